/*
 * Loads Clog entries through ClsLog for a time range and an optional logger, tag and context, at
 * most maxChunkSize per read, and serves them as the messages of an ALogSource. ClogFilterHandler
 * keeps one stop time and a list of start times, one per chunk. After a load of the last known
 * chunk that fills it, the time of its last entry becomes the start of a further chunk, so the
 * user can page forward with setChunk. Clog_Filter_TimeRange takes the date range from the user's
 * filter and limits the defaults to [0, MAX_STOP]. When that range reaches earlier or later than
 * what is loaded, the handler falls back to a single chunk and the entries are reloaded.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.logging.LogUtil;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.util.Convert;
import de.pellerio.mst.libs.framework.mstapp.util.MstDate;
import de.pellerio.mst.libs.framework.mstapp.util.MstDateFormat;
import de.pellerio.tine.server.logger.Clog;
import de.pellerio.tine.server.logger.ClogFilter;
import de.pellerio.tine.server.logger.ClsLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * <h2>Quelle der Logmeldungen, nutzt <code>de.pellerio.tine.server.logger.Clog</code>.</h2>
 */
@SuppressWarnings("boxing")
/*default*/class LogSource_Clog extends ALogSource<Clog, MsgModel_Clog> {

	/**
	 * Number of read attempts getEntries makes before it gives up and returns an empty array.
	 */
	private static final int MAXRETRY_ON_TINE_NODATA = 10;
    
    final ClogFilterHandler clogFilterHandler; 
    
    /** <p>Alle im aktuellen Suchzeitraum vorhandenen ClogEintraege</p> */
    private Clog[] entries = new Clog[0];
    /**
     * Upper bound passed to ClsLog.getEntries. A result of exactly this length is taken to mean
     * more entries follow, and it opens a further chunk.
     */
    private final int maxChunkSize = 10000;
    
    
    /**
     * Used only by toString; the handler receives the same values through its constructor.
     */
    private final String logger, tag, context;
    
    /*default*/
    LogSource_Clog(int seitTagen, String logger, String tag, String context) {
        
        super(MsgModel_Clog.getInstance(), null);
        this.logger = logger;
        this.tag = tag;
        this.context = context;
        // The handler must exist before reloadAllData, which reads the current chunk start and the
        // stop from it.
        this.clogFilterHandler = new ClogFilterHandler(getMsgModel(), seitTagen, logger, tag, context);
        
        reloadAllData();
    }
    
    
    @Override
    public void reloadAllData() {
        // Loads the current chunk by assigning a new array reference instead of changing the old
        // array, then lets onNewEntries extend the chunk list.
        entries = getEntries();
        onNewEntries();
    }

    @Override
    public void onNewEntries() {
        super.onNewEntries();
        // wir wollen wissen ob wir auf dem maximalen Abschnitt sind !?
        Clog lastClog = 
                (getSize() == getMaxChunkSize()) ? // wir wollen wissen ob wir auf dem maximalen Abschnitt sind 
                        getMessage(getSize()-1) :   // Ja, letzte Nachricht
                         null;                      // Nein, keine weiteren Daten
        // lastClog is non-null only when the load returned exactly maxChunkSize entries; the
        // handler then uses its timestamp as the start of the next chunk.
        getClogFilterHandler().onNewEntries(Convert.toInt(getChunkIndexOfCurrent()), lastClog);
    }
    
    @Override
    public String toString() {
        
        // Null filter values are shown as empty text, and the identity hash tells apart sources
        // that have the same values.
        String _logger = (logger == null) ? "" : logger;
        String _tag = (tag == null) ? "" : tag;
        String _context = (context == null) ? "" : context;
        int _hash_hible = System.identityHashCode(this); 
        return "Tine Log Source ltc ("
            + _logger + ", "
            + _tag + ", " 
            + _context + ") " + _hash_hible;
    }

    @Override
    public String getBezeichnung() { return getBezeichnung("Tine Logging"); }
    
    @SuppressWarnings("boxing")
    @Override
    public __ListAdapt<Clog> getMessages() {
        // Arrays.asList views the current array. Because a reload assigns a new array, a list
        // obtained earlier keeps the entries it was created with.
        return new __ListAdapt<Clog>(Collections.unmodifiableList(Arrays.asList(entries)));
    }
    
    @Override
    public Clog getMessage(int index) {
        // An index outside [0, getSize()) throws ArrayIndexOutOfBoundsException.
        return entries[index]; 
    }
    
    @Override
    public int getSize() { return entries.length; }
    
    @Override
    public void initFilter(HauptFilter hauptFilter, LoggingTable<Clog, MsgModel_Clog> table) {
        MsgModel_Clog msgModel = getMsgModel();
        // The default filter covers the handler's first start up to its stop. Passing it through
        // onFilterChanged reloads only if it reaches beyond what is already loaded.
        AndOfFieldsFilter defaultFilter = getClogFilterHandler().createDefaultFilter(msgModel, table);
        hauptFilter.setFilter(defaultFilter);
        onFilterChanged(defaultFilter, table);
    }
    
    @Override
    public void onFilterChanged(AndOfFieldsFilter filter, LoggingTable<Clog, MsgModel_Clog> table) {
        // Reloads only when the handler has reset its range because the filter widened it.
        if (getClogFilterHandler().updateClogFilters(filter, getMsgModel(), table)) {
            reloadAllData();
        }
    }
    // -------------------------------------------------------------------------------------
    //   Umgang mit ClogFiltern
    // -------------------------------------------------------------------------------------

    @Override
    public long getChunkAnzahl() { return getClogFilterHandler().getChunkAnzahl(); }
    
    @Override
    public long getChunkIndexOfCurrent() { return getClogFilterHandler().getChunkIndexOfCurrent(); }
    
    @SuppressWarnings("boxing")
    @Override
    public void setChunk(long chunkIndex) throws IOException {
        
        // Selecting the current chunk again reloads nothing.
        if (getChunkIndexOfCurrent() == chunkIndex) return;
        
        // Throws IllegalArgumentException for an index outside the known chunks, before any reload
        // happens.
        getClogFilterHandler().setChunkIndexOfCurrent(Convert.toInt(chunkIndex));
        
        reloadAllData();
    }
    
    @Override
    public boolean hasMassiveDecodingProblems() {
        return false; 
    }
    
    public int getMaxChunkSize() {
        return maxChunkSize;
    }
    
    private ClogFilterHandler getClogFilterHandler() {
        return clogFilterHandler;
    }
    
    @SuppressWarnings("boxing")
    /** Liest die Daten ein und testet dabei auch, ob es uninitialisierte Daten waren.
     *  Falls ja wird nochmal probiert.
     */
    private Clog[] getEntries() {
        
        long _start = System.currentTimeMillis();
        
        Clog[] entries = getEntries(MAXRETRY_ON_TINE_NODATA);
        
        doLogGetEntries(_start, entries);
        
        return entries;
    }
  
    private Clog[] getEntries(int maxTry) {
        
        // Only a null result, which getEntries_SingleTry returns after an IOException, causes
        // another try; an empty array ends the loop. After maxTry failures an empty array is
        // returned, so callers never receive null.
        for (int i=0; i<maxTry; i++) {
            Clog[] entries = getEntries_SingleTry();
            if (entries != null) return entries;
            
            String msg = "LogSource_Clog.getEntries(..) failed on try " + (i+1) + " of maximum " + maxTry + ".";
            Logger.SWFW.info(msg);
        }
        
        return new Clog[0];
    }
    
    /** Liefert null, falls das Lesen fehlschlaegt. */
    private Clog[] getEntries_SingleTry() {      
        
        // The filter uses the start of the current chunk and the stop time shared by all chunks.
        ClogFilter[] clogFilters = getClogFilterHandler().createClogFilters();
        Logger.SWFW.info("TineLogSource der ClogFilter ist: '" + ClogFilterHandler.asString(clogFilters) + "'.");
        
        try {
            Clog[] entries = ClsLog.getEntries(clogFilters, getMaxChunkSize());
            // A null result from ClsLog counts as an empty read, not a failure, so it is not
            // retried.
            return (entries == null) ? new Clog[0] : entries;
        } catch (IOException ex) {
            Logger.SWFW.warn("Kann die Tine Entr\u00e4ge nicht lesen. " + ex.getMessage());
            return null;
        }
    }

    private void doLogGetEntries(long _start, Clog[] entries) {
        // The 1-based chunk number is added only when there is more than one chunk.
        String msg =
            "TineLogSource hat " + entries.length + " entries gefunden." +
            ((getChunkAnzahl() <= 1) ? "" : (" Abschnitt = " + (getChunkIndexOfCurrent()+1)));
        Logger.SWFW.info(LogUtil.timedMsg(_start, msg));
    }

	
	
	/** <p>Mehr Kopfschmerzen es es sich zeigen, nun mit was der Benutzer will und was als Clog Filter uebrig bleibt!</p> 
	 */
	/*default*/ static class ClogFilterHandler {
		
		/**
		 * Holds one "name comparator 'value'" part of the log text. Nulls become empty strings,
		 * and a pair with an empty value prints as nothing.
		 */
		private static class Pair {
	        final String was, komparator, wert;
	        
	        public Pair(String was, String komparator, String wert) {
	            super();
	            this.was = deNullify(was);
	            this.komparator = deNullify(komparator);
	            this.wert = deNullify(wert);
	        }
	        
	        @Override
	        public String toString() {
	            if (wert == null || wert.length() == 0) return "";
	            return was + " " + komparator +  " '" + wert + "'";
	        }
	        
	        private String deNullify(String s) {
	        	return s == null ? "" : s;
	        }
	    }

		static final String DEFAULT_KOMPARATOR = "=";

		/**
		 * The constructor fixes text, priority and status to null and 0, and caller holds the
		 * logger passed in.
		 */
		private final String text, context, tag, caller;
		private final int priority, status;
		/**
		 * Joins the text of each filter with " UND "; null or empty input gives "".
		 */
		public static String asString(ClogFilter[] clogFilters) {
	        if (clogFilters == null || clogFilters.length == 0) return "";
	        if (clogFilters.length == 1) return asString(clogFilters[0]);
	        StringBuilder sb = new StringBuilder();
	        sb.append(asString(clogFilters[0]));
	        for (int i=1; i<clogFilters.length; i++) {
	            sb.append(" UND ").append(asString(clogFilters[i]));
	        }
	        return sb.toString();
	    }

	    /**
	     * Adds or updates the start of the next chunk only when the current chunk is the last
	     * known one. Example: with startList [S], chunk 0 returns maxChunkSize entries and the
	     * last is logged at T, so startList becomes [S, T] and getChunkAnzahl is 2. Reloading
	     * chunk 0 later leaves [S, T] unchanged.
	     */
	    public void onNewEntries(int iChunk, Clog lastClog) {
	        if (lastClog == null) return;
	        if ((iChunk + 1) >= getChunkAnzahl()) { // wir sind auf der letzten Seite
	            setStart(lastClog.getTimeLogged(), iChunk + 1);
	        }
	    }
	
	    /**
	     * Lists only criteria whose cleaned value is non-empty, and lists priority and status only
	     * when they are above 0. The List's toString wraps the pairs in brackets, separated by
	     * commas.
	     */
	    private static String asString(ClogFilter clogFilter) {
	        List<Pair> list = new ArrayList<Pair>();
	        asString_add(list, "text", clogFilter.getText());
	        asString_add(list, "context", clogFilter.getContext());
	        asString_add(list, "tag", clogFilter.getTag());
	        asString_add(list, "logger", clogFilter.getLogger());
	        asString_add(list, "start", formatTime(clogFilter.getTimeStart()));
	        asString_add(list, "stop", formatTime(clogFilter.getTimeStop()));
	        
	        int priority = clogFilter.getPriority();
	        int status = clogFilter.getStatus();
	        if (priority > 0) asString_add(list, "priority", "<=", MsgModel_Clog.asClogPriority(priority).toString());
	        if (status > 0) asString_add(list, "status", "<=", MsgModel_Clog.asClogStatus(status).toString());
	        
	        return list.toString();
	    }
	    
	    private static String formatTime(long millis) {
	        // Shows the time both as ISO text and as raw milliseconds.
	        return MstDateFormat.ISO.format(new Date(millis)) + " = " + millis;
	    }
	    
	    private static void asString_add(List<Pair> list, String name, String komparator, String inWert) {
	        String wert = MsgModel_Clog.cleanString(inWert);
	        if (wert == null || wert.length() <= 0) return;
	        list.add(new Pair(name, komparator, wert));
	    }
	    private static void asString_add(List<Pair> list, String name, String inWert) {
	        asString_add(list, name, DEFAULT_KOMPARATOR, inWert);
	    }
		    
	    /**
	     * startList.get(i) is the start time of chunk i, and all chunks share the same stop.
	     */
	    private final ArrayList<Long> startList = new ArrayList<Long>();
	    private long stop;
	    
	    private int chunkIndex = 0;

		public ClogFilterHandler(MsgModel_Clog msgModel, int seitTagen,
				String logger, String tag, String context) {
			super();
			
			this.text = null;
			this.context = context;
			this.tag = tag;
			this.caller = logger;
			this.priority = 0;
			this.status = 0;
			
			// Wir legen den start auf den Tagesanfang
			final long start = MstDate.abrundenAufTage(seitTagen, new Date()).getTime();
			// Open end: the search reaches up to MAX_STOP.
			final long stop = Clog_Filter_TimeRange.MAX_STOP;
			
			initFilters(start, stop); 
		}

	    public int getChunkIndexOfCurrent() { return this.chunkIndex; }
	    
	    public void setChunkIndexOfCurrent(int chunkIndex) {
	    	// Valid indexes are [0, chunk count); with startList [S, T], index 2 throws.
	    	if ((chunkIndex < 0) || (chunkIndex >= getChunkAnzahl())) {
	    		throw new IllegalArgumentException("ChunkIndex == " + chunkIndex +
	    				" muss im Bereich [0, " + getChunkAnzahl() + ") liegen.");
	    	}
	    	this.chunkIndex = chunkIndex;
	    }
	    
	    
	    
		private AndOfFieldsFilter createDefaultFilter(MsgModel_Clog msgModel, LoggingTable<Clog, MsgModel_Clog> table) {
			AndOfFieldsFilter filter = new AndOfFieldsFilter();
			// The date field filter of the default uses the first chunk's start and the handler's
			// stop.
			Clog_Filter_TimeRange clog_Filter_TimeRange = new Clog_Filter_TimeRange(null, msgModel, getStart(0), this.stop);
			filter.add(clog_Filter_TimeRange.createDefaultFilter(table));
			return filter;
		}

	    private long getChunkAnzahl() {
	        return startList.size(); 
	    }
	    
	    private long getStart(int iChunk) {
	        return startList.get(iChunk);
	    }

	    private ClogFilter[] createClogFilters() {
	        Long start = getStart(getChunkIndexOfCurrent());
	        return createClogFilters(start, this.stop);
	    }
	    
	    private ClogFilter[] createClogFilters(long start, long stop) {
	        return new ClogFilter[] { new ClogFilter(text, context, tag, caller, priority, status, start, stop) };
	    }

	    /**
	     * Appends when iChunk equals the list size and overwrites otherwise; an iChunk beyond the
	     * size throws from ArrayList.set.
	     */
	    private void setStart(long start, int iChunk) {
	        if (startList.size() == iChunk) {
	            startList.add(start);
	        } else {
	            startList.set(iChunk, start);
	        }
	    }
	    
	    /**
	     * Reads the filter's date range, with the loaded range as its default. A reload is needed
	     * only if the range starts earlier than the first chunk or ends later than the stop.
	     * Example: data loaded from S to MAX_STOP, and a range starting a day before S resets to a
	     * single chunk starting there. A narrower range returns false and keeps the data.
	     */
	    private boolean updateClogFilters(AndOfFieldsFilter filter, MsgModel_Clog msgModel, LoggingTable<Clog, MsgModel_Clog> table) {
	    	
	    	Clog_Filter_TimeRange timeRange = new Clog_Filter_TimeRange(filter, msgModel, getStart(0), this.stop);
	    	long startNeu = timeRange.start;
	    	long stopNeu = timeRange.stop;
	    	
	        boolean needNewClogFilters = ((startNeu < getStart(0)) || (this.stop < stopNeu));
	        if (needNewClogFilters) {
	            initFilters(startNeu, stopNeu);
	        }
	        return needNewClogFilters;
	    }

	    
	    /**
	     * The first start must be in the list before setChunkIndexOfCurrent(0) runs, because its
	     * range check fails on an empty list.
	     */
	    private void initFilters(long start, long stop) {
	    	startList.clear();
	        this.stop = stop;
	        setStart(start, 0);
	        setChunkIndexOfCurrent(0);
	    }

	}

	/** Zeitbereich, den der Benutzer im Filter fuer das Datumsfeld gewaehlt hat. */
	/*default*/ static class Clog_Filter_TimeRange {

		/**
		 * cal.clear() zeroes every other field, so the value is the first millisecond of the day
		 * set in calcMaxStop, in the default time zone.
		 */
		public static final long MAX_STOP = calcMaxStop();

		public final MsgModel_Clog msgModel; 
		public final long defaultStart, defaultStop;
		public final long start, stop;
		public final String asString;
		
		/*default*/
		Clog_Filter_TimeRange(AndOfFieldsFilter filter, MsgModel_Clog msgModel, long defaultStart, long defaultStop) {
			super();
			this.msgModel = msgModel;
			this.defaultStart = defaultStart;
			this.defaultStop = defaultStop;
			
			// start and stop come from the filter's date range, or from the defaults when the
			// filter gives none.
			FFERange<Date, Clog> dateRange = getDateRange(filter, msgModel.getDateField());
			this.start = dateRange.von.getTime();
			this.stop = dateRange.bis.getTime();
			
			this.asString = dateRange.asString();				
		}
		
		public AField.FieldFilter createDefaultFilter(LoggingTable<Clog, MsgModel_Clog> table) {
			AField<Date, Clog> dateField = this.msgModel.getDateField();
			AField.FieldFilter fieldFilter = dateField.createFieldFilter(table);
			fieldFilter.add(createDefaultDateRange(dateField));
			return fieldFilter;
		}
			
		/**
		 * Looks first for a range in the date field's filter, then for an equality date, and
		 * otherwise falls back to the defaults. A range found in the filter is returned as set,
		 * while the other two cases are limited by fenceStartStop.
		 */
		private FFERange<Date, Clog> getDateRange(AndOfFieldsFilter filter, AField dateField) {

			if (filter != null) {
				if (filter.get(dateField) != null) {

					// Suche nach dem ersten Range
					{
						int size = filter.get(dateField).size();
						for (int i = 0; i < size; i++) {
							Object anFFE = getFFE(i, filter, dateField);
							if (anFFE instanceof FFERange) {
								return (FFERange) anFFE;
							}
						}
					}

					// Suche nach dem ersten EQ Date
					{
						int size = filter.get(dateField).size();
						for (int i = 0; i < size; i++) {
							Object anFFE = getFFE(i, filter, dateField);
							if (anFFE instanceof FFEValueEquality) {
								FFEValueEquality _FFEValueEquality = (FFEValueEquality) anFFE;
								// An equality date opens a range from that time up to the latest
								// allowed stop.
								return createDateRange(_FFEValueEquality, dateField);
							}
						}
					}
				}

				return createDefaultDateRange(dateField);

			} else {
				return createDefaultDateRange(dateField);
			}
		}

		private FFERange<Date, Clog> createDefaultDateRange(AField dateField) {
			return createDateRange(this.defaultStart, this.defaultStop, dateField);
		}

		@SuppressWarnings("boxing")
		private static FFERange<Date, Clog> createDateRange(FFEValueEquality<Date, Clog> firstFFE, AField dateField) {
			long start = firstFFE.getRefValue().getTime();
			// fenceStartStop cuts Long.MAX_VALUE down to MAX_STOP.
			long stop = Long.MAX_VALUE;

			return createDateRange(start, stop, dateField);
		}

		@SuppressWarnings("boxing")
		private static FFERange<Date, Clog> createDateRange(long von, long bis, AField dateField) {
			return new FFERange<Date, Clog>(dateField, new Date(fenceStartStop(von)), new Date(fenceStartStop(bis)));
		}

		private static Object getFFE(int i, AndOfFieldsFilter filter, AField dateField) {
			return filter.get(dateField).getFFEs().get(i);
		}

		private static long calcMaxStop() {
			Calendar cal = Calendar.getInstance();
			cal.clear();
			cal.set(2037+1, Calendar.JANUARY, 1);
			return cal.getTimeInMillis();
		}

		/** Begrenzt den Zeitstempel auf den Bereich [0, MAX_STOP]. */
		private static final long fenceStartStop(long ms) {

	        // Example: -5 becomes 0, and Long.MAX_VALUE becomes MAX_STOP.
	        if (ms < 0L) {
	            return 0L;
	        }
			
			if (ms > MAX_STOP) {
				return MAX_STOP;
			}
			return ms;
		}

	}
}
