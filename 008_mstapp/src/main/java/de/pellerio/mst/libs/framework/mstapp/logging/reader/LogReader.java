package de.pellerio.mst.libs.framework.mstapp.logging.reader;

import de.pellerio.mst.libs.framework.mstapp.logging.EinfacherLogDeformatter;
import de.pellerio.mst.libs.framework.mstapp.logging.EinfacherLogFormatter;
import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.concurrent.atomic.AtomicLong;

/** Leser eines Logs.
 *  Voraussetzung:
 *  <li>Log formatiert wie {@link EinfacherLogFormatter}.
 *  <li>Erste Zeile ist der Spalten Titel.
 */
class LogReader extends BufferedReader {

	private static final String  CHARSETNAME = "UTF-8";
	private static final int     MAX_LOG_BAD_MSG_LINES_TO_SHOW = 10;

// API -----------------------------------------------------------------------------------------------------

	public boolean isClosed() {
		return isClosed;
	}

	public long getNumberOfMessagesRead() {
		return nMessagesRead.get();
	}

	/** Liest eine Textzeile vom Reader.
	 * Merkt sich, ob weitere Zeilen vorhanden sind.
	 */
	@Override
	public String readLine() throws IOException {
		// Every line read, including the header, goes through here; reaching the end of input
		// clears hasMoreMessages.
		String line = super.readLine();
		hasMoreMessages = line != null;
		return line;
	}

	/** Parsed eine Log Msg Linie.
	 *  {@link EinfacherLogDeformatter#deformatMessageEntry(String)} auf Quelle.
	 *  Mit Fehler Behandlung:
	 *  <li>die ersten schlecht formatierten Meldungen werden als Fehler Meldung geliefert
	 *  <li>weitere schlecht formatierte Meldungen werden uebersprungen
	 *  <li>sind nur schlecht formatierte Meldungen gelesen, wird das Lesen eingestellt
	 * @throws IOException
	 */
	public LogMsg readMsg() throws IOException {
		// At end of input line is null; whether the deformatter then returns null or throws
		// decides between a normal end and counting a bad line.
		String line = readLine();
		if (line != null) nMessagesRead.incrementAndGet();

		try {
			return deformatter.deformatMessageEntry(line);
			
		} catch (OutOfMemoryError e) {
			throw e;// leitet an Aufrufer darueber weiter
			
		} catch (Throwable e) {
			// Schlechtformatiertes LogMsg von Parser
			nBadMsgLines += 1;
			
			// From the 11th bad line on, bad lines are skipped without a message by reading the
			// next entry recursively; a long run of bad lines therefore deepens the stack.
			if(!(nBadMsgLines <= MAX_LOG_BAD_MSG_LINES_TO_SHOW)) {
				// statt dessen wird rekursiv der naechste Eintrag gelesen
				return readMsg();
			}
			
			final LogMsg msg = deformatter.createBadDeformatMsg(line, e);
			Logger.doLog(msg);

			// On the 10th bad line: if every message read so far was bad, reading stops and null
			// marks the end.
			if (nBadMsgLines == MAX_LOG_BAD_MSG_LINES_TO_SHOW) {
				
				Logger.SWFW.warn("Schlecht formatierte Meldungen werden ab jetzt fuer diese Quelle ignoriert.");
				
				if ( getNumberOfMessagesRead() == nBadMsgLines) {
					Logger.SWFW.warn("Da alle Meldungen schlecht, stelle lesen ein.");
					hasMoreMessages = false;
					return null;
				}
			}				
			return msg;
		}
	}

	/** Springt ueber die ersten nSkipMsgs Log Meldungen.
	 * 
	 * @throws IOException
	 */
	public void skipMsgs(long nSkipMsgs) throws IOException {
		// Stops early at end of input; skipped lines count as read messages, so the counter keeps
		// following the position in the file.
		while (nSkipMsgs-- > 0) {
			if (readLine() == null) return;
			nMessagesRead.incrementAndGet();
		}
	}
	
	public boolean hasMoreMessages() {
		return hasMoreMessages;
	}

	/**
	 * @return 'true', falls wenig lesbare Messages vorhanden sind.
	 */
	public boolean hasMassiveDecodingProblems() {
		// Example for the third rule: 60 bad out of 250 read gives 60 > 50 and 60 >= 50, so this
		// is true.
		return deformatter.hasBadHeader()
		       || (nBadMsgLines > 0 && nBadMsgLines == getNumberOfMessagesRead())
		       || (nBadMsgLines > 50 && nBadMsgLines >= getNumberOfMessagesRead()*0.2)// mehr als 50 und mindestens 20%
		       ;
	}

    // Implementation ----------------------------------------------------------------------------------------
	
	private boolean isClosed;
	private final String header;
	/**
	 * The stream is handed to the reader; closing the LogReader closes the file.
	 */
	public static LogReader createFileReader(File f) throws IOException {
		FileInputStream fis = new FileInputStream(f);
		InputStreamReader isr = new InputStreamReader(fis, CHARSETNAME);
		return new LogReader(isr);
	}

	public LogReader(Reader in) throws IOException {
		super(in);
		this.isClosed = false;
		// The first line must be the column title; it sets how deformatter splits the following
		// lines.
		header = readHeader();
		deformatter = new EinfacherLogDeformatter(new EinfacherLogFormatter());
		deformatter.deformatSpaltenTitel(header);
	}

	@Override
	public void close() throws IOException {
		super.close();
		isClosed = true;
	}

	/** Erster Eintrag dieser Log Quelle. Ist Spalten Titel.
	 *  Wird im Konstruktor beim ersten mal ausgelesen.
	 *  Diese LogReader Klasse liest immer mit Objekten der {@link EinfacherLogFormatter} Klasse,
	 *  die deshalb den Header schreiben.
	 */
	public String getHeader() {
		return header;
	}

    private final AtomicLong nHeaderLinesR  = new AtomicLong(0);
	private final AtomicLong nMessagesRead = new AtomicLong(0);
	private final EinfacherLogDeformatter deformatter;
	private boolean hasMoreMessages = true;
	private long nBadMsgLines = 0;

	private String readHeader() throws IOException {
		// In the constructor the counter is always 0, so the header line is read every time.
		if (nMessagesRead.get() > 0 || nMessagesRead.get() != 0) {
			return this.header;
		}

		String header = readLine();
		nHeaderLinesR.incrementAndGet();
		return header;
	}

}
