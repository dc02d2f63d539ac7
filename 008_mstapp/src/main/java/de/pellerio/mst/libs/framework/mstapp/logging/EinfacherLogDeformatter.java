/*
 * Turns lines written by EinfacherLogFormatter back into LogMsg objects. deformatSpaltenTitel must
 * be called first with the header line: it splits the titles at the formatter's separator and
 * records in the inner SpaltenIndex which column holds each known field. deformatMessageEntry then
 * splits each data line at the same separator, picks columns through those indexes and converts
 * each text into the LogMsg field type. Unparseable values become null, a surrogate number or the
 * epoch date. Until a header is read every index is invalid, so every column lookup yields an
 * empty string.
 */
package de.pellerio.mst.libs.framework.mstapp.logging;

import de.pellerio.mst.libs.framework.mstapp.util.MstDateFormatISOParser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class EinfacherLogDeformatter {

	/**
	 * Initial capacity of the column list in splitMsgToList; the list still grows if a line has
	 * more columns.
	 */
	private final int NCOLUMNS = 9;

	/**
	 * Shared by all instances and starts at Long.MIN_VALUE, so the first surrogate from
	 * getNextNrSurrogate is Long.MIN_VALUE + 1 and later ones count upward from there.
	 */
	private static final AtomicLong nrSurrogate = new AtomicLong(
			Long.MIN_VALUE);

	private static long getNextNrSurrogate() {
		return nrSurrogate.incrementAndGet();
	}

	/**
	 * Holds the header column position of each known field; deformatMessageEntry(List) reads these
	 * fields directly.
	 */
	private class SpaltenIndex {

		/**
		 * Negative marker for a missing title, so extractOrEmpty treats it as out of range and
		 * returns an empty string.
		 */
		public static final int INVALID = Integer.MIN_VALUE;

		private int nr;
		private int level;
		private int datum;
		private int applikation;
		private int pcName;
		private int kategorie;
		private int meldung;
		private int runId;

		private boolean hasBadHeader = false;

		public SpaltenIndex() {
			invalidate();
		}

		public void updateIndexes(String[] dieTitel) {

			// Reset before the lookups, which set it back to true for each expected title that is
			// absent.
			hasBadHeader = false;

			// If a title appears twice, the later position overwrites the earlier one.
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			for (int i = 0; i < dieTitel.length; i++) {
				map.put(dieTitel[i], i);
			}

			// Each lookup removes its key from the map, so after these eight calls only unknown
			// titles remain in it.
			this.nr = updateIndex(map, "Nr");
			this.level = updateIndex(map, "Level");
			this.datum = updateIndex(map, "Datum");
			this.kategorie = updateIndex(map, "Kategorie");
			this.meldung = updateIndex(map, "Meldung");
			this.applikation = updateIndex(map, "Applikation");
			this.runId = updateIndex(map, "RunId");
			this.pcName = updateIndex(map, "PCName");

			// Leftover titles are only warned about; their columns are never read.
			if (map.size() > 0) {
				String msg = "EinfacherLogReader$SpaltenIndex.updateIndexes hat unbekannte Titel gefunden. Folgende Titel werden ignoriert: "
						+ map.toString();
				Logger.SWFW.warn(msg);
			}
		}

		private int updateIndex(HashMap<String, Integer> map, String key) {
			if (map.containsKey(key)) {
				Integer retVal = map.get(key);
				map.remove(key);
				return retVal;
			} else {
				hasBadHeader = true;
				return SpaltenIndex.INVALID;
			}
		}

		/**
		 * An empty header leaves every key missing, so all indexes become INVALID and hasBadHeader
		 * stays true until a real header is read.
		 */
		private void invalidate() {
			String[] empty = new String[0];
			updateIndexes(empty);
		}

		public boolean hasBadHeader() {
			return hasBadHeader;
		}
	}

	private final SpaltenIndex index = new SpaltenIndex();

	private final EinfacherLogFormatter formatter;

	private String[] spaltenTitel = new String[0];

	public EinfacherLogDeformatter(EinfacherLogFormatter formatter) {
		if (formatter == null) {
			String msg = "Der LogFormatter darf nicht null sein.";
			throw new NullPointerException(msg);
		}

		this.formatter = formatter;
	}

	public void deformatSpaltenTitel(String dieSpaltenTitel) {
		String sep = formatter.getSEPARATOR_InMSG();
		// String.split takes a regex; wrapping a single character in brackets makes it a character
		// class, so a separator such as '|' or '.' matches literally. Longer separators are passed
		// on as a regex unchanged.
		if (sep.length() == 1) {
			sep = squareBracket(sep);
		}
		// Unlike splitMsgToList, String.split drops trailing empty titles.
		this.spaltenTitel = dieSpaltenTitel.split(sep);

		index.updateIndexes(spaltenTitel);
	}

	private String squareBracket(String sep) {
		return "[" + sep + "]";
	}

	/**
	 * 
	 * Diese Methode parst eine LogMsg in Form eines String und wandelt ihn in
	 * ein LogMsg um. Achtung filtert momentan noch ungültige Werte heraus. Kann
	 * bei den nullable Member zu null führen.
	 */
	public LogMsg deformatMessageEntry(String logMsgSerialized) {

		// Null or empty lines yield null instead of an exception.
		if (logMsgSerialized == null || logMsgSerialized.isEmpty()) {
			return null;
		}

		List<String> colValues = splitMsgToList(logMsgSerialized, formatter
				.getSEPARATOR_InMSG());

		// A line without any separator gives a single column and is rejected here.
		if (colValues.size() <= 1) {
			throw new IllegalArgumentException("Message hat zu wenige Spalten ("
					+ colValues.size() + ").");
		}

		LogMsg logMsg = deformatMessageEntry(colValues);

		return logMsg;
	}

	public boolean hasBadHeader() {
		return index.hasBadHeader();
	}

	List<String> getSpaltenTitel() {
		return Arrays.asList(spaltenTitel);
	}

	/**
	 * Splits literally with indexOf, not as a regex, and keeps empty columns: with separator ';',
	 * the line 'a;;b;' yields [a, '', b, ''].
	 */
	private List<String> splitMsgToList(String logMsgSerialized, String sep) {

		List<String> list = new ArrayList<String>(NCOLUMNS);

		String string = logMsgSerialized;

		while (true) {
			int beginIndex = string.indexOf(sep);

			boolean noMoreFound = beginIndex == -1;
			if (noMoreFound)
				break;

			String item = string.substring(0, beginIndex);
			list.add(item);

			string = string.substring(beginIndex + sep.length());

			continue;

		}

		// The text after the last separator, or the whole line when none was found, is the final
		// column.
		list.add(string);

		return list;
	}

	/**
	 * No throwable is stored, so the result's throwable is null; a null level or category is
	 * replaced by LogMsg's defaults, while a null runId stays null.
	 */
	private LogMsg deformatMessageEntry(List<String> colValues) {
		LogMsg logMsg = createLogMsg( //
				deformat_Nr(extractOrEmpty(colValues, index.nr)), //
				deformat_Level(extractOrEmpty(colValues, index.level)), //
				deformat_Date(extractOrEmpty(colValues, index.datum)),
				extractOrEmpty(colValues, index.applikation), //
				extractOrEmpty(colValues, index.pcName), //
				deformat_Kategorie(extractOrEmpty(colValues, index.kategorie)),
				deformat_Meldung(extractOrEmpty(colValues, index.meldung)),
				null, // die Stackexception kann hier nicht zurückgeholt werden
				deformat_RunId(extractOrEmpty(colValues, index.runId)));
		return logMsg;
	}

	/**
	 * Returns '' for INVALID or for a column past the end of this line, so short lines do not
	 * throw.
	 */
	private String extractOrEmpty(List<String> colValues, int i) {
		return 0 <= i && i < colValues.size() ? colValues.get(i) : "";
	}

	/**
	 * An empty column takes the next surrogate; non-numeric text throws NumberFormatException out
	 * of deformatMessageEntry.
	 */
	private long deformat_Nr(String value) {
		return value != null && !value.isEmpty() ? new Long(value).longValue()
				: getNextNrSurrogate();
	}

	/**
	 * The text must match a constant name exactly, e.g. 'warn'; anything else, including '', gives
	 * null, which LogMsg turns into info.
	 */
	private LogLvl deformat_Level(String value) {
		try {
			return LogLvl.valueOf(value);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * On a ParseException the date becomes the epoch and a warning is logged, so the entry is
	 * still kept.
	 */
	private Date deformat_Date(String value) {

		Date date;
		try {
			date = MstDateFormatISOParser.parse(value);
		} catch (ParseException e) {
			Logger.SWFW
					.warn("EinfacherLogReader.deformat_Date("
							+ value
							+ ") kann nicht parsen setze zu new Date(0).");

			date = new Date(0);
		}

		return date;
	}

	/**
	 * Unknown category names give null, which LogMsg replaces with Logger.Any.
	 */
	private Logger deformat_Kategorie(String value) {
		try {
			return Logger.valueOf(value);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * Quotes are stripped from the decoded text, not from the raw column.
	 */
	protected String deformat_Meldung(String value) {

		String decodedMeldung = formatter.decode(value);

		String deDecoratedMeldung = deDecorate(decodedMeldung);

		return deDecoratedMeldung;
	}

	String deDecorate(String decodedMeldung) {
		// A lone quote is handled here because the general path would compute begin 1 and end 0,
		// and substring would throw.
		if (decodedMeldung == null || decodedMeldung.isEmpty()
				|| decodedMeldung.equals("\"")) {
			decodedMeldung = "";
		} else {

			int beginIndex = 0;
			int lMin1 = decodedMeldung.length() - 1;
			int endIndex = lMin1 + 1;

			// Removes at most one quote at each end: '"abc"' becomes 'abc', '"a' becomes 'a' and
			// '""' becomes ''.
			if (decodedMeldung.charAt(beginIndex) == '\"') {
				beginIndex++;
			}

			if (decodedMeldung.charAt(lMin1) == '\"') {
				endIndex--;
			}

			decodedMeldung = decodedMeldung.substring(beginIndex, endIndex);
		}

		return decodedMeldung;
	}

	/**
	 * Malformed or empty text gives null, so the LogMsg carries no run id.
	 */
	private UUID deformat_RunId(String value) {
		try {
			return UUID.fromString(value);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * Builds an error entry in category SWFW that quotes the unparseable line and keeps the cause;
	 * through the public LogMsg constructors it gets a fresh number and the current run id.
	 */
	public LogMsg createBadDeformatMsg(String line, Throwable e) {
		String msg = "Eine LogMsg kann nicht konstruiert werden aus: '" + line
				+ "'.";
		return new LogMsg(LogLvl.error, Logger.SWFW, msg, e);
	}

	protected EinfacherLogFormatter getFormatter() {
		return formatter;
	}

	/**
	 * Uses the package-private LogMsg constructor, so the parsed number and run id are kept
	 * instead of a new number from createNr.
	 */
	protected final LogMsg createLogMsg(long nr, LogLvl level, Date date,
			String applikation, String pcName, Logger kategorie,
			String message, Throwable throwable, UUID runId) {
		LogMsg logMsg = new LogMsg(nr, level, date, applikation, pcName,
				kategorie, message, throwable, runId);
		return logMsg;
	}

}
