/*
 * Single shared bridge between the application's log messages and TINE Clog records. It creates
 * one appender on first use that writes ClsLogInfo to the TINE writer and to an optional spy. It
 * builds ClogMapper objects that turn Clog entries back into LogMsg using the PC name taken from a
 * system message. It condenses system-info messages into summaries that sort by start date: run id
 * from the logger name, start date and PC name from the text, and the application from the tag.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.map_tinelogsrv;

import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.logging.appender.ILogAppender;
import de.pellerio.mst.libs.framework.mstapp.logging.appender.IWriter;
import de.pellerio.mst.libs.framework.mstapp.util.MstDateFormat;
import de.pellerio.tine.server.logger.Clog;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

public class MstLog4TineLog_Facade implements __IDataMapping {
  private static final MstLog4TineLog_Facade instance = new MstLog4TineLog_Facade();

  public static final MstLog4TineLog_Facade getInstance() {
    return instance;
  }

  /**
   * Used as the PC name when createClogMapper receives a null message.
   */
  public static final String UNKNOWN_PC_NAME = "?PCName?";

  private final AtomicReference<ILogAppender> tineLogAppender = new AtomicReference<>();

  private MstLog4TineLog_Facade() {
    // singleton
  }

  /**
   *
   * @param logMsg messages can be modified
   * @param optionalAppenderSpy optional usually used for logging and unit testing
   * @return an ILogAppender
   * @throws NullPointerException
   */
  public final ILogAppender getTineLogAppender(LogMsg logMsg, IWriter<ClsLogInfo> optionalAppenderSpy)
      throws NullPointerException {
    // lazily created on first use
    if (this.tineLogAppender.get() == null) {
      // Only the first call's logMsg and spy take effect; later calls get the stored appender
      // whatever arguments they pass.
      this.tineLogAppender.set(createTineLogAppender(logMsg, optionalAppenderSpy));
    }
    return this.tineLogAppender.get();
  }

  public final String getSystemContext() {
    return ClsLogInfo.getSystemContext();
  }

  public final boolean isSystemInfo(Clog clog) {
    // A null message yields false instead of an exception, so callers can test unchecked entries.
    return (clog != null && ClsLogInfo.isSystemContext(clog.getContext()));
  }


  /**
   * Eine SystemInfo-Zusammenfassung liegt vor.
   *
   */
  public static class SystemInfoSummary implements Comparable<SystemInfoSummary> {
    /**
     * Ein NULL_SIS ist ein SystemInfoSummary-Objekt, welches
     * in allen Faellen, wo ein konkreter Wert nicht existiert,
     * als Platzhalter fungiert.
     */
    public static final SystemInfoSummary NULL_SIS =
        new SystemInfoSummary("", new Date(), "###PCNAME###") {
          // The placeholder prints as an empty string, and its start date is the moment the class
          // was loaded, which is what compareTo uses for it.
          @Override
          public String toString() {
            return "";
          }
        };



    public final String sRunId;
    public final Date startDate;
    public final String pcName;

    public SystemInfoSummary(SystemInfoSummary sis) {
      this(sis.sRunId, sis.startDate, sis.pcName);
    }

    public SystemInfoSummary(String sRunId, Date startDate, String pcName) {
      // Every construction normalises the run id, including the copy constructor, which passes in
      // an id that was already normalised.
      this.sRunId = normalize(sRunId);
      this.startDate = startDate;
      this.pcName = pcName;
    }

    @Override
    public int compareTo(SystemInfoSummary o) {
      // Ordering uses only startDate, so two summaries with the same start date compare as equal
      // even when PC or run id differ.
      return this.startDate.compareTo(o.startDate);
    }

    @Override
    public String toString() {
      // Produces text of the form seit <short date> auf "<pc>" (<run id>).
      return "seit "+ MstDateFormat.KURZ.format(this.startDate)+" auf \""+this.pcName+"\" ("+this.sRunId+")";
    }

    /**
     * Wenn der Logger-Name mit dem alten Format (Trenner "[-]") geliefert wird,
     * wird dieser gewarnt und zu der heute existierenden Syntax umgestellt.
     *
     * @param sRunId irgendeine (alte) Instanz (Logger-Name)
     * @return Logger-Name, normalisiert
     */
    private String normalize(String sRunId) {
      // Only ids containing the old separator "[-]" are rewritten through __MapRunId; the warning
      // carries a new exception so that the stack trace shows the caller.
      if (sRunId != null && sRunId.contains("[-]")) {
        Logger.SWFW.warn(
            "MstLog4TineLog_Facade.SystemInfoSummary.normalize("+sRunId+")"
                +" unnormalized sRunId.", new IllegalArgumentException());
        return __MapRunId.get().mapSRunId(sRunId);
      }
      return sRunId;
    }

  }//inner class SystemInfoSummary

  public static class SystemInfoSummaryApp extends SystemInfoSummary {
    public final String appName;

    public SystemInfoSummaryApp(SystemInfoSummary sis, String appName) {
      super(sis);
      this.appName = appName;
    }

    public SystemInfoSummaryApp(String sRunId, Date startDate, String pcName, String appName) {
      super(sRunId, startDate, pcName);
      this.appName = appName;
    }

    public SystemInfoSummaryApp(UUID runId, Date startDate, String pcName, String appName) {
      // The UUID is turned into its logger-name form first, so it then passes through normalize
      // like any string id.
      this(__MapRunId.get().map(runId), startDate, pcName, appName);
    }

    @Override
    public String toString() {
      // The application name is put in front of the base summary text.
      return this.appName + " " + super.toString();
    }
  }//inner class SystemInfoSummaryApp

  public final SystemInfoSummary getSystemInfoSummary_FromSystemClog(Clog systemMessage) {
    // Null or non-system messages return the shared NULL_SIS, so callers always get a non-null
    // summary.
    if (systemMessage != null && isSystemInfo(systemMessage)) {
      String text = systemMessage.getText();
      __MapTextSystem mapSystemText = __MapTextSystem.create(text);

      // The run id comes from the logger name, while the start date and PC name are parsed out of
      // the message text.
      return new SystemInfoSummary(systemMessage.getLogger(), mapSystemText.start, mapSystemText.pcName);
    } else {
      // liefert einen NULL-Platzhalter
      return SystemInfoSummary.NULL_SIS;
    }
  }

  /**
   * Ermittelt die Zusammenfassung der kombinierten InfoTuples LoggerName:"Application Name" und Systemtext.
   * @param systemMessage TINE Message has to be a SystemInfoMessage
   * @return the summary together with the application name
   */
  public final SystemInfoSummaryApp getSystemInfoSummaryApp_FromSystemClog(Clog systemMessage) {
    SystemInfoSummary sis = getSystemInfoSummary_FromSystemClog(systemMessage);
    // The tag is read even when the summary is NULL_SIS, so systemMessage must not be null here,
    // because the tag lookup calls getTag on it.
    String appName= __MapAppName.get().map(systemMessage);

    return new SystemInfoSummaryApp(sis, appName);
  }

  public final UUID logger2RunId(String logger) {
    return __MapRunId.get().map(logger);
  }

  public String runId2Logger(UUID runID) {
    return __MapRunId.get().map(runID);
  }

  public ClogMapper createClogMapper(Clog systemMessage) throws IllegalArgumentException {
    // A null message passes this check, and a non-system message throws IllegalArgumentException
    // before any mapper is built.
    checkForNullOrSystemMessage(systemMessage);
    // A null message gives UNKNOWN_PC_NAME; otherwise the name is parsed from the message text.
    String pcName = extractPCName(systemMessage);
    return new ClogMapper() {
      // Each mapper owns one ___MapEntireMsg fixed to the PC name found above.
      final ___MapEntireMsg _map = new ___MapEntireMsg(pcName);
      @Override
      public LogMsg map(Clog wrappedLogMsg) {
        ClsLogInfo info = ClsLogInfo.create(wrappedLogMsg);
        boolean isSystemInfo = info.isSystemInfo();
        // ClsLogInfo.create decides the subtype, and the cast selects the matching map overload.
        return isSystemInfo ? _map.map((__ClsLogInfoSystem)info) : _map.map((__ClsLogInfoNonSystem)info);
      }
    };
  }

  public interface ClogMapper {
    LogMsg map(Clog wrappedLogMsg);
  }

  /**
   * Durchsucht die msgs nach passenden SystemInfoMessages und wertet diese aus.
   * @return Reduktion auf die passenden SystemInfoMessages
   */
  public SystemInfoSummary[] getSystemInfoSummaryArray(List<Clog> msgs, String appName) {
    // A null or empty application name gives an empty array without scanning msgs.
    if (appName==null || appName.isEmpty()) return new SystemInfoSummary[0];

    // The TreeSet sorts by start date, ascending, and keeps only the first summary for each start
    // date, so the array runs oldest first without date duplicates.
    Set<SystemInfoSummary> set = new TreeSet<>();
    __MapAppName mapAppName = __MapAppName.get();
    for (Clog clog : msgs) {
      // isSystemInfo is checked first, which also filters out null entries before the tag lookup
      // calls getTag.
      if (isSystemInfo(clog) && appName.equals(mapAppName.map(clog))) {
        set.add(getSystemInfoSummary_FromSystemClog(clog));
      }
    }

    return set.toArray(new SystemInfoSummary[0]);
  }

  private void checkForNullOrSystemMessage(Clog systemMessage) throws IllegalArgumentException {
    if (systemMessage != null) {
      ClsLogInfo logInfo = ClsLogInfo.create(systemMessage);
      if (logInfo.isSystemInfo() == false) {
        throw new IllegalArgumentException("Keine System Message uebergeben: "+systemMessage);
      }
    }
  }

  private String extractPCName(Clog systemMessage) {
    if (systemMessage == null) {
      return UNKNOWN_PC_NAME;
    } else {
      String text = systemMessage.getText();
      __MapTextSystem mapSystemText = __MapTextSystem.create(text);

      return mapSystemText.pcName;
    }
  }

  private final ILogAppender createTineLogAppender(LogMsg logMsg, IWriter<ClsLogInfo> optionalWriterSpy)
      throws NullPointerException {
    LinkedList<IWriter<ClsLogInfo>> dieWriter = new LinkedList<> ();

    dieWriter.add(new __ClsLogInfoAppender_Tine());
    // The TINE writer always comes first, and the spy, when given, is added after it.
    if (optionalWriterSpy != null) {
      dieWriter.add(optionalWriterSpy);
    }

    return new ___TineLogAppender(logMsg, dieWriter);
  }

}
