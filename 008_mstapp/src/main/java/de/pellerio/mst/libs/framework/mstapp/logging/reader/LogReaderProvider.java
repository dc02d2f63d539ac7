package de.pellerio.mst.libs.framework.mstapp.logging.reader;

import de.pellerio.mst.libs.framework.mstapp.logging.ILogProvider;
import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.LogUtil;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.logging.appender.ILogAppenderKern;
import de.pellerio.mst.libs.framework.mstapp.util.Convert;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/** Stellt die LogMsgs bereit, die {@link LogReader} im Bereich 'start' - 'stop' gelesen hat.
 * <br>
 * Registrierte Beobachter erhalten die geladenen Meldungen bei {@link #isRegistered(ILogAppenderKern)}.
 */
public abstract class LogReaderProvider implements ILogProvider {

	// API ------------------------------------------------------------------------------------------------

	/** Stellt Log Meldungen aus einer Datei bereit. 
	 * Nutzt {@link LogReader}. 
	 * Vom Anfang an bis Meldung 9999.
	 * @param file Log Datei
	 * @return Provider mit den geladenen Meldungen
	 * @throws IOException
	 */
	public static LogReaderProvider createFrom( File file) throws IOException {
		// Covers messages with index 0 to 9999.
		return createFrom( file, 0, 9999);
	}

	/** Stellt Log Meldungen aus einer Datei bereit. 
	 * Nutzt {@link LogReader}. 
	 * von start bis stop.
	 * @param file Log Datei
	 * @return Provider mit den geladenen Meldungen
	 * @throws IOException
	 */
	public static LogReaderProvider createFrom( File file, int start, int stop) throws IOException {
		return new LRPFile( start, stop, file);
	}
	
	/** Stellt Log Meldungen aus einem Text bereit. 
	 * Nutzt {@link LogReader}. 
	 * Vom Anfang an bis zum Ende.
	 * @param content Log Text
	 * @return Provider mit den geladenen Meldungen, null bei Lesefehler
	 */
	public static LogReaderProvider createFrom( String content) {
		return createFrom( content, 0, Integer.MAX_VALUE);
	}
	
	/** Stellt Log Meldungen aus einem Text bereit. 
	 * Nutzt {@link LogReader}. 
	 * von start bis stop.
	 * @param content Log Text
	 * @return Provider mit den geladenen Meldungen, null bei Lesefehler
	 */
	public static LogReaderProvider createFrom( String content, int start, int stop) {
		try {
			return new LRPString( start, stop, content);
		} catch (IOException e) {
			return null;
		}
	}
	
	/** Index der ersten Meldung, die beim Laden gelesen wird.
	 * Beginnt Meldungen zaehlen mit Index 0.
	 * @return ersten zu lesenden Meldung
	 */
	public long getStart() {
		return this.start;
	}
	
	/** Index der letzen Meldung, die beim Laden gelesen wird.
	 * Beginnt Meldungen zaehlen mit Index 0.
	 * @return letzte zu lesende Message ID
	 */
	public long getStop() {
		return this.stop;
	}
	
	/** Wird beim Lesen der Meldungen gesetzt, ob es mehr gibt.
	 * 'True' bedeutet, dass dieser Provider nicht alle Log Meldungen gelesen hat,
	 * die der LogReader bereitgestellt hat.
	 * @return 'true', falls weitere Meldungen vorhanden sind
	 */
	public boolean hasMoreMessages() { return hasMoreMessages; }
	
	/** Definiert Index der ersten Meldung, die beim Laden gelesen wird.
	 * Beginnt Meldungen zaehlen mit Index 0. Negative Werte werden zu 0.
	 * 
	 * @param start Beginn Index des zu lesenden Bereiches
	 */
	public void setStart(long start) { this.start = Math.max(0, start); }	
	
	/** Definition letzen Meldung, bis zu der beim Laden gelesen wird.
	 * Beginnt Meldungen zaehlen mit Index 0.
	 * @param stop Index der letzten Meldung
	 */
	public void setStop( long stop) { this.stop = stop; }
	
	/** Anzahl der geladenen Meldungen, plus 1 falls es weitere Meldungen gibt.
	 * @return geschaetzte Anzahl der Meldungen
	 */
	public long countTotalAmountOfMessages() throws IOException { 
		// Only an estimate: at most one extra message is counted when more exist.
		return getSize() + (hasMoreMessages() ? 1 : 0);  
	}

	@Override
	public LogMsg getMessage( int i) {
		return logMsgs.get(i);
	}
	
	@Override
	public List<LogMsg> getMessages() {
		return Collections.unmodifiableList( this.logMsgs);
	}
	
	@Override
	public int getSize() {
		return logMsgs.size();
	}
	
	/**
	 * The current messages go to the appender even if it was never registered; the return value
	 * only says whether it is registered.
	 */
	@Override
	public boolean isRegistered( ILogAppenderKern appender) {
		appender.doLog(getMessages());
		appender.flush();
		return observers.contains( appender);
	}

	@Override
	public boolean register( ILogAppenderKern logAppenderKern) {
		return observers.add( logAppenderKern);
	}


	@Override
	public boolean deregister( ILogAppenderKern logAppenderKern) {
		return observers.remove( logAppenderKern);
	}
	
	public boolean hasMassiveDecodingProblems() {
		return hasMassiveDecodingProblems;
	}

// Interne Helfer ----------------------------------------------------------------------------------------------

	/** Setzt den zu lesenden Bereich von start bis stop.
	 */
	LogReaderProvider(long start, long stop) throws IOException {
		setStart(start);
		setStop(stop);
	}

	/** Laedt die Meldungen von diesem LogReader und schliesst ihn zuletzt.
	 * @param reader Quelle der Meldungen
	 * @throws IOException 
	 */
	void reloadAllData(LogReader reader) throws IOException {
		// The reader is always closed after loading, even when loading stopped early.
		this.logMsgs = readAllMessages(reader);
		reader.close();
	}
	
	/** Geladene Meldungen.
	 */
	private List<LogMsg> logMsgs = new LinkedList<LogMsg>();
	
	private long start;
	private long stop;
	private boolean hasMoreMessages = true;
	private boolean hasMassiveDecodingProblems = false;

	private final List<ILogAppenderKern> observers = new LinkedList<ILogAppenderKern>();

	private static final class LRPString extends LogReaderProvider {

		private final String s;

		private LRPString( long start, long stop, String s) throws IOException {
			super(start, stop);
			this.s = s;
			reloadAllData();
		}

		@Override
		public void reloadAllData() throws IOException {
			final LogReader lr = new LogReader( new StringReader(s));
			reloadAllData( lr);
			// Second close of a reader already closed in reloadAllData(LogReader).
			lr.close();
		}
		
	}
	
	private static final class LRPFile extends LogReaderProvider {

		private static AtomicLong nReload = new AtomicLong(0);		
		private final File file;

		private LRPFile( long start, long stop, File file) throws IOException {
			super(start, stop);
			
			this.file = file;			
			reloadAllData();
		}
		
		/** Laedt neu oder zum ersten mal die Meldungen aus der Datei.
		 * @throws IOException 
		 */
		@Override
		public void reloadAllData() throws IOException {
	
			final long _start = System.currentTimeMillis();
			reloadAllData( LogReader.createFileReader(file));
			
			// nur die ersten Ladevorgaenge werden protokolliert
			if(nReload.incrementAndGet() >= 5) return;
			
			final String msg = 
					"LogReaderProviderLRPFile " +
					(getStart() <= 0 ? "" : getStart() + " Meldungen übersprungen, ") +
					this.getSize()+ " Meldungen geladen."+
					" " +
					file; 
			
			Logger.SWFW.debug(LogUtil.timedMsg(_start,msg));
		}
		
		@Override
		public long countTotalAmountOfMessages() throws IOException {
			// Once everything is loaded the count is exact; otherwise the whole file is read again
			// just to count lines.
			if(!hasMoreMessages()) {
				return getSize();
			}
	
			final LogReader reader = LogReader.createFileReader(file);
			// The count excludes the header line, since the constructor read it without counting
			// it.
			reader.skipMsgs(Long.MAX_VALUE);
			final long nMsgs = reader.getNumberOfMessagesRead();
			reader.close();
			return nMsgs;
		}
		
		@Override
		public String toString() {
			return file.toString();
		}
		
	}
	
	/** Liest die Meldungen von start bis stop aus dem Reader.
	 * @throws IOException 
	 */
	@SuppressWarnings("resource")
	private List<LogMsg> readAllMessages( final LogReader reader) throws IOException {
		
		LinkedList<LogMsg> msgs = new LinkedList<LogMsg>();
		
		// Skipped lines raise getNumberOfMessagesRead, so the loop below uses absolute indices:
		// start 10 and stop 20 load messages 10 through 20.
		reader.skipMsgs( getStart());
		
		while ( reader.getNumberOfMessagesRead() <= getStop()) {
			try {
				LogMsg msg = reader.readMsg();
				if(msg != null) {
					msgs.add(msg);
				}
				else {
					break;
				}
				
			} catch(OutOfMemoryError x) {
				// Example: with 5000 loaded messages, max(1000, 3000) gives 3000 removed from the
				// end; with 800 loaded, all 800 are removed.
				final int nReduce = Math.max(1000, Convert.toInt(msgs.size()*0.60));				
				removeLastMessages(nReduce, msgs);
				System.gc();
				
				final String msg = "Out of Memory: reduziere geladene Meldungen um mindestens 60% und lese nicht weiter.";
				Logger.SWFW.error(msg);
				break;
			}
		}		
		
		// Taken from the reader after the loop: stopping at stop while lines remain leaves this
		// true.
		hasMoreMessages = reader.hasMoreMessages();	
		hasMassiveDecodingProblems = reader.hasMassiveDecodingProblems();		
		return msgs;
	}

	private static void removeLastMessages(final int nReduce, LinkedList<LogMsg> msgs) {
		int i = nReduce;
		while(i-- > 0 && msgs.size() > 0) {
			msgs.removeLast();
		}
	}
}
