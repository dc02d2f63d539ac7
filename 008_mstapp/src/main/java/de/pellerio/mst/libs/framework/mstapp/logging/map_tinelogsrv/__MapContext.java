package de.pellerio.mst.libs.framework.mstapp.logging.map_tinelogsrv;

/**
 * Encodes a context as a "{ctx} " prefix on the message text and splits it off again.
 */
class __MapContext {

  private static final String CONTEXT_PREFIX = "{";
  private static final String CONTEXT_SUFFIX = "} ";

  private __MapContext() {
    throw new IllegalStateException("pure static class");
  }

  /**
   * Extrahiert den MetaKontext
   * - wenn vorhanden - aus der Message und liefert diesen separat.
   */
  public static Context_RawLogMsgMsg_Pair map(String logMsgMessage) {
    // Null input throws NullPointerException here. Text without the "{" prefix is returned as-is
    // with a null context.
    if (!logMsgMessage.startsWith(CONTEXT_PREFIX)) return createTrivialPair(logMsgMessage);

    int lPref = CONTEXT_PREFIX.length();
    // The search starts after the "{", and the suffix must be "}" followed by a space. "{x}msg"
    // has no such suffix and stays unsplit.
    int beginSuff = logMsgMessage.indexOf(CONTEXT_SUFFIX, lPref);
    if (beginSuff < 0) return createTrivialPair(logMsgMessage);

    String context = logMsgMessage.substring(lPref, beginSuff);
    String rawMsg = logMsgMessage.substring(beginSuff+CONTEXT_SUFFIX.length());
    // "{} msg" gives a null context, and the prefix is removed from the message.
    if (context.isEmpty()) return createTrivialPair(rawMsg);

    return new Context_RawLogMsgMsg_Pair(context, rawMsg);
  }

  public static String map(String cLogContext, String rawLogMsgMessage) {
    return decorate(cLogContext)+rawLogMsgMessage;
  }

  private static String decorate(String cLogContext) {
    // Null or empty context adds no prefix, so map("", m) gives m back. A context that contains "}
    // " does not split back into the same parts.
    return cLogContext==null || cLogContext.isEmpty() ?
        "" :
        CONTEXT_PREFIX+cLogContext+CONTEXT_SUFFIX;
  }

  private static __MapContext.Context_RawLogMsgMsg_Pair createTrivialPair(String logMsgMessage) {
    String logContext = null;
    return new Context_RawLogMsgMsg_Pair(logContext, logMsgMessage);
  }

  static class Context_RawLogMsgMsg_Pair {
    /**
     * Der ursprüngliche Logkontext, der in der LogMessage mit abgespeichert wurde.
     * Beispiel-String: "{Service} BLCD/TELNET: RECEIVED EVENT REQUEST message"
     */
    final String cLogContext;

    /**
     * Die LoggerMessage ohne Kontext.
     * Beispiel-String: "BLCD/TELNET: RECEIVED EVENT REQUEST message"
     */
    final String rawLogMsgMessage;

    Context_RawLogMsgMsg_Pair(String logContext, String rawLogMsgMessage) {
      this.cLogContext = logContext;
      this.rawLogMsgMessage = rawLogMsgMessage;
    }

  }//class Context_RawLogMsgMsg_Pair
}
