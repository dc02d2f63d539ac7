package de.pellerio.mst.libs.framework.mstapp.logging.appender.tinelogsrv;

import de.pellerio.mst.libs.framework.mstapp.logging.EinfacherLogFormatter;
import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Konvertiert {@link LogMsg}s in einen für Clog geeigneten Text.
 */
class ClogTextFormatter extends EinfacherLogFormatter
{
	public final static String SEPARATOR_InMSG = "|";
	
	private static final List<StringPair> escapedSubStrings;
	private static final List<StringPair> reverseEscapedSubStrings;
	static
	{
		LinkedList<StringPair> list = new LinkedList<StringPair>();
		LinkedList<StringPair> reverseList = new LinkedList<StringPair>();
		// "&" must come first, so the "&" characters brought in by later escapes are not escaped
		// again.
		add(list, reverseList, "&", "&amp;");
		add(list, reverseList, "\t", "&tab;");
		add(list, reverseList, "\"", "&quot;");
		add(list, reverseList, "|", "&bar;");
		// The newline pair goes into both lists and is then removed from the forward list again.
		add(list, reverseList, NEWLINEPAIR);
		// Newlines are therefore not escaped in messages; they are only turned back on decoding,
		// after encodeTheNewLine has produced them in format.
		list.remove(NEWLINEPAIR); // das NL-Paar bleibt nur in der Rückübersetzung erhalten
		escapedSubStrings = Collections.unmodifiableList(list);
		reverseEscapedSubStrings = Collections.unmodifiableList(reverseList);
	}
	
	/**
	 * Feste Liste von {@link StringPair}n, die selektiv in der Meldung ersetzt werden sollen.
	 */
	@Override
	protected List<StringPair> getEscapedSubStrings()
	{
		 return escapedSubStrings;
	}
	
	@Override
	protected List<StringPair> getReverseEscapedSubStrings()
	{
		 return reverseEscapedSubStrings;
	}	
	
	// ******************************************************** Formatierung
	@Override
	public String getHeader(boolean withMultiMessageSeparator)
	{
		// Column order and separator must match format(LogMsg), since the deformatter reads the
		// titles from this header.
		return // @checkstyle:off
				"Nr" + getSEPARATOR_InMSG()
				+ "Datum" + getSEPARATOR_InMSG()
				+ "Kategorie" + getSEPARATOR_InMSG()
				+ "Meldung" + (withMultiMessageSeparator?getMultiMessageSeparator():"")
				; // @checkstyle:on
	}
	
	@Override
	public String format(LogMsg logMsg)
	{
		String msg= nrFormat(logMsg.nr)
				+ getSEPARATOR_InMSG()
				+ getFormatDate().format(logMsg.date)
				+ getSEPARATOR_InMSG()
				+ kategorieFormat(logMsg.kategorie)
				+ getSEPARATOR_InMSG()
				+ msgAndThrowableFormat(logMsg.message, logMsg.throwable);
		// getReduceThrowable() is always true here, so newlines are always encoded and each entry
		// stays on a single line.
		return getReduceThrowable() ? encodeTheNewLine(msg) : msg;
	}
	
	/**
	 * Kein Padding: gibt {@code string} unverändert zurück.
	 */
	@Override
	public String pad(String string)
	{
		return string;
	}
	
	/**
	 * Reicht den Wert an die Oberklasse weiter; {@link #getReduceThrowable()} liefert hier dennoch immer {@code true}.
	 */
	@Override
	public void setReduceThrowable(boolean reduceThrowable)
	{
		// The stored value has no effect on this class's own output because the getter is
		// overridden.
		super.setReduceThrowable(reduceThrowable);
	}
	
	/**
	 * Antwortet hier im Gegensatz zum Vorgänger dauerhaft mit {@code true}.
	 */
	@Override
	public boolean getReduceThrowable()
	{
		return true;
	}	
	
	// ******************************************* Hilfsmethoden f. Erben
	@Override
	public String getSEPARATOR_InMSG()
	{
		 return SEPARATOR_InMSG;
	}
}
