package de.pellerio.mst.libs.framework.mstapp.logging;

import de.pellerio.mst.libs.framework.mstapp.util.IFormatAsString;
import de.pellerio.mst.libs.framework.mstapp.util.MstDateFormat;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * Formatiert {@link LogMsg}s zeilenweise: die Spalten
 * Nr, Level, Datum, Applikation, PCName, Kategorie, Meldung, RunId, getrennt durch
 * {@link #getSEPARATOR_InMSG()} (ein Tabulator). Die Meldung steht in Anführungszeichen,
 * darin sind "&amp;", Tabulator und Anführungszeichen maskiert ({@link #msgFormat(String)}).
 * Mit {@link #getReduceThrowable()} werden die Zeilenumbrüche kodiert, so dass jede Meldung
 * genau eine Zeile ergibt. {@link EinfacherLogDeformatter} liest die Ausgabe zurück.
 */
public class EinfacherLogFormatter implements ILogFormatter {

	/**
	 * Ein Paar aus Originaltext und seiner maskierten Form.
	 */
	protected static class StringPair {
		private final String original;
		private final String escaped;

		public StringPair(String original, String escaped) {
			this.original = original;
			this.escaped = escaped;
		}
	}

	/**
	 * Der Zeilenumbruch und sein Code; nur {@link #encodeTheNewLine(String)} kodiert ihn.
	 */
	protected static final StringPair NEWLINEPAIR = new StringPair("\n", "&nl;");

	private static final String SEPARATOR_InMSG = "\t";

	/**
	 * This is the platform separator. It goes after each message, including the last one.
	 */
	private static final String MULTI_MESSAGE_SEPARATOR = System.getProperty("line.separator");

	private static final int PAD_LENGTH = 8;

	private static final List<StringPair> escapedSubStrings;
	private static final List<StringPair> reverseEscapedSubStrings;
	static {
		List<StringPair> list = new LinkedList<StringPair>();
		List<StringPair> reverseList = new LinkedList<StringPair>();
		// "&" zuerst, damit die "&" der folgenden Codes nicht nochmals maskiert werden.
		add(list, reverseList, "&", "&amp;");
		add(list, reverseList, "\t", "&tab;");
		add(list, reverseList, "\"", "&quot;");
		add(list, reverseList, NEWLINEPAIR);
		// Without reduceThrowable the stack trace keeps real line breaks. decode still turns
		// "&nl;" back into "\n".
		list.remove(NEWLINEPAIR); // das NL-Paar bleibt nur in der Rückübersetzung erhalten
		escapedSubStrings = Collections.unmodifiableList(list);
		// The reverse list decodes "&amp;" last. For example, the text "&tab;" is written as
		// "&amp;tab;" and decodes back to "&tab;". Decoding "&amp;" first would turn it into a
		// tab.
		reverseEscapedSubStrings = Collections.unmodifiableList(reverseList);
	}

	/**
	 * Hängt das Paar an die Liste und stellt es der Rückübersetzung voran, so dass diese in
	 * umgekehrter Reihenfolge dekodiert.
	 */
	protected static void add(List<StringPair> list, List<StringPair> reverseList,
			String original, String escaped) {
		add(list, reverseList, new StringPair(original, escaped));
	}

	protected static void add(List<StringPair> list, List<StringPair> reverseList,
			StringPair pair) {
		list.add(pair);
		// Prepending each pair is what builds the reverse order.
		reverseList.add(0, pair);
	}

	/**
	 * Ohne Padding, Zeilenumbrüche (auch die des Throwable) kodiert: eine Zeile je Meldung.
	 */
	public static EinfacherLogFormatter createNopadNothrowableFormatter() {
		// This anonymous subclass turns padding off.
		EinfacherLogFormatter formatter = new EinfacherLogFormatter() {
			@Override
			public String pad(String string) {
				return string;
			}
		};
		formatter.setReduceThrowable(true);
		return formatter;
	}

	private IFormatAsString<Date> formatDate = MstDateFormat.ISO.getIFormatAsString();

	private boolean reduceThrowable = false;

	public EinfacherLogFormatter() {
	}

	protected List<StringPair> getEscapedSubStrings() {
		return escapedSubStrings;
	}

	protected List<StringPair> getReverseEscapedSubStrings() {
		return reverseEscapedSubStrings;
	}

	// ******************************************************** Formatierung

	public String getHeader(boolean withMultiMessageSeparator) {
		return "Nr" + getSEPARATOR_InMSG()
				+ "Level" + getSEPARATOR_InMSG()
				+ "Datum" + getSEPARATOR_InMSG()
				+ "Applikation" + getSEPARATOR_InMSG()
				+ "PCName" + getSEPARATOR_InMSG()
				+ "Kategorie" + getSEPARATOR_InMSG()
				+ "Meldung" + getSEPARATOR_InMSG()
				+ "RunId" + (withMultiMessageSeparator ? getMultiMessageSeparator() : "");
	}

	public String format(LogMsg logMsg) {
		String msg = nrFormat(logMsg.nr) + getSEPARATOR_InMSG()
				+ levelFormat(logMsg.level) + getSEPARATOR_InMSG()
				+ getFormatDate().format(logMsg.date) + getSEPARATOR_InMSG()
				+ applikationFormat(logMsg.applikation) + getSEPARATOR_InMSG()
				+ pcNameFormat(logMsg.pcName) + getSEPARATOR_InMSG()
				+ kategorieFormat(logMsg.kategorie) + getSEPARATOR_InMSG()
				+ msgAndThrowableFormat(logMsg.message, logMsg.throwable) + getSEPARATOR_InMSG()
				+ runIdFormat(logMsg.runId);
		// Encoding covers the whole line, not just the message, so every column stays on one line.
		return getReduceThrowable() ? encodeTheNewLine(msg) : msg;
	}

	public String format(List<LogMsg> logMsgs) {
		StringBuilder sb = new StringBuilder();
		for (LogMsg logMsg : logMsgs) {
			// An empty list gives "".
			sb.append(format(logMsg)).append(getMultiMessageSeparator());
		}
		return sb.toString();
	}

	public String getMultiMessageSeparator() {
		return MULTI_MESSAGE_SEPARATOR;
	}

	public String getSEPARATOR_InMSG() {
		return SEPARATOR_InMSG;
	}

	// ******************************************************** Spalten

	public String nrFormat(long nr) {
		return Long.toString(nr);
	}

	public String levelFormat(LogLvl level) {
		// Pads to 8 characters, e.g. "INFO" becomes "INFO    ".
		return pad(level.name());
	}

	public String kategorieFormat(Logger logKategorie) {
		return pad(logKategorie.name());
	}

	public String applikationFormat(String application) {
		return application;
	}

	public String pcNameFormat(String pcName) {
		return pcName;
	}

	public String runIdFormat(UUID runId) {
		// A null runId leaves the last column empty.
		return runId == null ? "" : runId.toString();
	}

	/**
	 * Die maskierte Meldung in Anführungszeichen; ein Throwable folgt auf einer neuen Zeile.
	 */
	public String msgAndThrowableFormat(String message, Throwable throwable) {
		// The newline before the stack trace is left alone by msgFormat. Only encodeTheNewLine
		// replaces it.
		String text = (throwable == null) ? message : message + NEWLINEPAIR.original + throwableFormat(throwable);
		return decorate(msgFormat(text));
	}

	/**
	 * Der Stacktrace als Text.
	 */
	public String throwableFormat(Throwable throwable) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// printStackTrace ends its lines with the platform separator, which may be "\r\n".
		throwable.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}

	/**
	 * Maskiert nach {@link #getEscapedSubStrings()}.
	 */
	public String msgFormat(String message) {
		String result = message;
		for (StringPair pair : getEscapedSubStrings()) {
			result = result.replace(pair.original, pair.escaped);
		}
		return result;
	}

	/**
	 * Kodiert die Zeilenumbrüche ("\r\n" und "\n").
	 */
	public String encodeTheNewLine(String string) {
		// "\r\n" is folded first so it becomes a single "&nl;", e.g. "a\r\nb" becomes "a&nl;b". A
		// lone "\r" stays.
		return string.replace("\r\n", NEWLINEPAIR.original).replace(NEWLINEPAIR.original, NEWLINEPAIR.escaped);
	}

	/**
	 * Setzt den Text in Anführungszeichen.
	 */
	public String decorate(String string) {
		return "\"" + string + "\"";
	}

	/**
	 * Macht die Maskierung nach {@link #getReverseEscapedSubStrings()} rückgängig.
	 */
	public String decode(String string) {
		String result = string;
		for (StringPair pair : getReverseEscapedSubStrings()) {
			result = result.replace(pair.escaped, pair.original);
		}
		return result;
	}

	/**
	 * Füllt mit Leerzeichen auf {@value #PAD_LENGTH} Zeichen auf; längere Texte bleiben unverändert.
	 */
	public String pad(String string) {
		StringBuilder sb = new StringBuilder(string);
		while (sb.length() < PAD_LENGTH) {
			sb.append(' ');
		}
		return sb.toString();
	}

	// ******************************************************** Einstellungen

	public IFormatAsString<Date> getFormatDate() {
		return formatDate;
	}

	public void setFormatDate(IFormatAsString<Date> formatDate) {
		this.formatDate = formatDate;
	}

	public boolean getReduceThrowable() {
		return reduceThrowable;
	}

	public void setReduceThrowable(boolean reduceThrowable) {
		this.reduceThrowable = reduceThrowable;
	}

}
