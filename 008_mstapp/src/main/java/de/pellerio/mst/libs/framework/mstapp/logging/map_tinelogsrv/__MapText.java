/*
 * Converts between log message data (number, date, category, message) and one line of text whose
 * fields are separated by "|", paired with a context string. One shared ClogTextFormatter does
 * both directions. create(text, context) parses text into data, and create(nr, date, kategorie,
 * pair) formats data into text. Each __MapText instance keeps the data, the text and the context
 * together, and equality compares all three.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.map_tinelogsrv;

import de.pellerio.mst.libs.framework.mstapp.logging.EinfacherLogDeformatter;
import de.pellerio.mst.libs.framework.mstapp.logging.EinfacherLogFormatter;
import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * handle conversion between this logger and ClsLogSrvInfo
 *
 */
class __MapText {

	/**
	 * Narrows the formatter to the two conversions the create methods need.
	 */
	private static interface ISimpleFormatter {
		String format(LogMsgTextData lmtd);
		LogMsgTextData deformat(String x, String context);
	}

	/**
	 * ein SEPARATOR für einfaches zerlegen in die LogMessage Daten ohne context<br>
	 * private, public contract regelt die Umrechnung
	 */
	private static class ClogTextFormatter extends EinfacherLogFormatter implements ISimpleFormatter {
		
		/**
		 * Separates the four fields. Inside field values it is listed for escaping as "&bar;".
		 */
		private static final String TEXT_SEPARATOR ="|";
		private static final List<StringPair> escapedSubStrings;
		private static final List<StringPair> reverseEscapedSubStrings;
		static {
			List<StringPair> list=new LinkedList<StringPair>();
			List<StringPair> reverseList=new LinkedList<StringPair>();
			
			add(list, reverseList, "&", "&amp;");
			add(list, reverseList, "\t", "&tab;");
			add(list, reverseList, "\"", "&quot;");
			add(list, reverseList, TEXT_SEPARATOR, "&bar;");
			
			// The newline pair goes into both lists, then is removed from the forward list only.
			// Newlines are therefore decoded when deformatting, while encoding them is left to
			// encodeTheNewLine in the format methods.
			add(list, reverseList,NEWLINEPAIR);
			list.remove(NEWLINEPAIR);
			
			escapedSubStrings=Collections.unmodifiableList(list);
			reverseEscapedSubStrings=Collections.unmodifiableList(reverseList);
		}
		
		/**
		 * wird von der Oberklasse für Initialisierungen benutzt<br>
		 */
		@Override
		protected List<StringPair> getEscapedSubStrings() {return escapedSubStrings;}
		/**
		 * wird von der Oberklasse für deFormatierung benutzt<br>
		 */
		@Override
		protected List<StringPair> getReverseEscapedSubStrings() {return reverseEscapedSubStrings;}

		/**
		 * The deformatter field is initialized before this body runs. It learns the column titles
		 * from the header without the multi-message separator, so it can split entries in the same
		 * column order.
		 */
		private ClogTextFormatter() {
			deformatter.deformatSpaltenTitel(getHeader(false));
		}

		/**
		 * Produces "Nr|Datum|Kategorie|Meldung", with the multi-message separator appended when
		 * requested.
		 */
		public String getHeader(boolean withMultiMessageSeparator) {
			return
			"Nr"			+ getSEPARATOR_InMSG() +
			"Datum"			+ getSEPARATOR_InMSG() +
			"Kategorie"		+ getSEPARATOR_InMSG() +
			"Meldung"
			+ ((withMultiMessageSeparator) ? getMultiMessageSeparator() : "");
		}

		/**
		 * für eine LogMessage
		 */
		public String format(LogMsg logMsg) {
			String msg=
					nrFormat(logMsg.nr) + getSEPARATOR_InMSG() +
					getFormatDate().format(logMsg.date) + getSEPARATOR_InMSG() +
					kategorieFormat(logMsg.kategorie) + getSEPARATOR_InMSG() +
					msgAndThrowableFormat(logMsg.message, logMsg.throwable);
			// getReduceThrowable always returns true here, so newlines in the message or stack
			// trace are always encoded and the entry stays on one line.
			return (getReduceThrowable()) ? encodeTheNewLine(msg) : msg;
		}
		
		@Override
		public String pad(String string) {
			return string;
		}
		@Override
		public void setReduceThrowable(boolean reduceThrowable) {
			// The value is passed to the superclass, but the getter below ignores it.
			super.setReduceThrowable(reduceThrowable);
		}
		// immer true, damit Zeilenumbrüche im Text stets kodiert werden
		@Override
		public boolean getReduceThrowable() {
			return true;
		}
		@Override
		public String getSEPARATOR_InMSG() {
			return TEXT_SEPARATOR;
		}

		private final EinfacherLogDeformatter deformatter=new EinfacherLogDeformatter(this);
		public final EinfacherLogDeformatter getDeformatter() {return deformatter;}


		/**
		 * The four fields are parsed from the text. The stored message is then derived by
		 * __MapContext.map from the context and the parsed message.
		 */
		public LogMsgTextData deformat(String text, String context) {
			LogMsg lm = getDeformatter().deformatMessageEntry(text);
			String logMsgMessage = __MapContext.map(context, lm.message);
			return new LogMsgTextData(lm.nr, lm.date, lm.kategorie, logMsgMessage);
		}
		/**
		 * The message goes through msgFormat and decorate before the line is assembled, and
		 * newlines are encoded unconditionally.
		 */
		public String format(final LogMsgTextData lmtd) {
			String msg=
					nrFormat(lmtd.nr) + getSEPARATOR_InMSG() +
					getFormatDate().format(lmtd.date) + getSEPARATOR_InMSG() +
					kategorieFormat(lmtd.kategorie) + getSEPARATOR_InMSG() +
					decorate(msgFormat(lmtd.message))
					;
			return encodeTheNewLine(msg);
		}
	}
	
	/**
	 * A single instance is shared by both create methods.
	 */
	private static final ISimpleFormatter formatter=new ClogTextFormatter();

	public static final __MapText create(String text, String context) {
		LogMsgTextData lmtd = formatter.deformat(text, context);
		return new __MapText(lmtd, text, context);
	}
	
	/**
	 * The message text comes from pair.rawLogMsgMessage and the context from pair.cLogContext, so
	 * the data and the text both describe the same message.
	 */
	public static final __MapText create(long nr, Date date, Logger kategorie, __MapContext.Context_RawLogMsgMsg_Pair pair) {
		LogMsgTextData lmtd = new LogMsgTextData(nr, date, kategorie, pair.rawLogMsgMessage);
		String text =formatter.format(lmtd);
		return new __MapText(lmtd, text, pair.cLogContext);
	}
	
	/**
	 * Data and text are stored as given, without checks, so callers must pass a matching pair.
	 */
	public __MapText(LogMsgTextData lmtd, String text, String context) {
		this.lmtd=lmtd;this.text=text;this.context=context;
	}
	
	private final LogMsgTextData lmtd;
	private final String text;
	private final String context;
	
	private final LogMsgTextData getLmtd() {return lmtd;}

	public final long getNr() {return getLmtd().nr;}
	public final Date getDate() {return getLmtd().date;}
	public final Logger getKategorie() {return getLmtd().kategorie;}
	public final String getMessage() {return getLmtd().message;}
	
	public final String getText() {return text;}
	public final String getContext() {return context;}

	/**
	 * Uses the same three fields as equals, with null contributing 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((context == null) ? 0 : context.hashCode());
		result = prime * result + ((lmtd == null) ? 0 : lmtd.hashCode());
		result = prime * result + ((text == null) ? 0 : text.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		__MapText other = (__MapText) obj;
		if (context == null) {
			if (other.context != null)
				return false;
		} else if (!context.equals(other.context))
			return false;
		if (lmtd == null) {
			if (other.lmtd != null)
				return false;
		} else if (!lmtd.equals(other.lmtd))
			return false;
		if (text == null) {
			if (other.text != null)
				return false;
		} else if (!text.equals(other.text))
			return false;
		return true;
	}
	
	/**
	 * Immutable value holder. Equality and hash cover all four fields, with null allowed in each
	 * reference field.
	 */
	private static class LogMsgTextData {
		public final long nr;
		public final Date date;
		public final Logger kategorie;
		public final String message;
		LogMsgTextData(long nr, Date date, Logger kategorie, String message) {
			this.nr=nr; this.date=date; this.kategorie=kategorie; this.message=message;
		}
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((date == null) ? 0 : date.hashCode());
			result = prime * result
					+ ((kategorie == null) ? 0 : kategorie.hashCode());
			result = prime * result + ((message == null) ? 0 : message.hashCode());
			// Folds the 64-bit number into an int by XOR of its high and low halves.
			result = prime * result + (int) (nr ^ (nr >>> 32));
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			LogMsgTextData other = (LogMsgTextData) obj;
			if (date == null) {
				if (other.date != null)
					return false;
			} else if (!date.equals(other.date))
				return false;
			if (kategorie == null) {
				if (other.kategorie != null)
					return false;
			} else if (!kategorie.equals(other.kategorie))
				return false;
			if (message == null) {
				if (other.message != null)
					return false;
			} else if (!message.equals(other.message))
				return false;
			if (nr != other.nr)
				return false;
			return true;
		}
	}
}
