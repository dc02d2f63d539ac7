package de.pellerio.mst.libs.framework.mstapp.logging.appender.tinelogsrv;

import de.pellerio.mst.libs.framework.mstapp.logging.LogLvl;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.tine.server.logger.ClsLog;

import java.util.HashMap;

/**
 * Stellt das Übersetzungsschema von einem unserer Level in ein Status/Priority-Paar (TINE-Clog) dar.
 */
class LogLvlMap
{
	/**
	 * Stellt die beiden benötigten Konfig-Aspekte {@link ClsLog.ClogPriority}, und {@link ClsLog.ClogStatus} zu einem Paar zusammen.<br>
	 * Stellt bewusst eine <b>immutable</b> Klasse dar. 
	 */
	static class Pair
	{
		private final ClsLog.ClogStatus status;
		private final ClsLog.ClogPriority priority;
		
		/**
		 * Erzeugt ein Objekt, welches die beiden benötigten Konfig-Aspekte {@link ClsLog.ClogStatus} und {@link ClsLog.ClogPriority} unveränderlich zusammenfasst.
		 * 
		 * @param status Übergebene Konfig-Aspekte, sollten nullfrei sein.
		 * @param priority Übergebene Konfig-Aspekte, sollten nullfrei sein.
		 * @throws NullPointerException, wenn einer der beiden Parameter 'null' ist.
		 */
		public Pair(ClsLog.ClogStatus status, ClsLog.ClogPriority priority)
		{
			checkNonNull(status);
			checkNonNull(priority);
			this.status = status;
			this.priority = priority;
		}
		
		public ClsLog.ClogPriority getPriority()
		{
			return priority;
		}
		
		public ClsLog.ClogStatus getStatus()
		{
			return status;
		}
		
		/**
		 * {@inheritDoc}
		 * 
		 * <p>
		 * Bestimmt abhängig von den Bestandteilen ihren (Hash-)Code. Eignet sich deswegen auch zum Nachschlagen.
		 * </p>
		 * 
		 * @return Hash-Code des Pair-Objekts aus Status und Priorität.
		 * */
		@Override
		public int hashCode()
		{
			final int prime = 31;
			int result = 1;
			// Only status and priority go into the hash, matching equals; the enums give stable
			// per-run hashes.
			result = prime * result + getStatus().hashCode();
			result = prime * result + getPriority().hashCode();
			return result;
		}
		
		/**
		 * {@inheritDoc}
		 * 
		 * <p>
		 * Vergleicht Klasse sowie Status und Priorität.
		 * </p>
		 * 
		 * @param obj Zu vergleichendes Objekt.
		 * 
		 * @return Wahrheitswert, ob beide Objekte in Status und Priorität &uuml;bereinstimmen.
		 * */
		@Override
		public boolean equals(Object obj)
		{
			if(this == obj)
				return true;
			if(obj == null)
				return false;
			// An exact class match, so a subclass instance is never equal to a plain Pair.
			if(getClass() != obj.getClass())
				return false;
			Pair other = (Pair) obj;
			if(!getPriority().equals(other.getPriority()))
				return false;
			if(!getStatus().equals(other.getStatus()))
				return false;
			return true;
		}
		
		/**
		 * {@inheritDoc}
		 * 
		 * @return Textuelle Repräsentation.
		 */
		@Override
		public String toString()
		{
			return "(" + getStatus() + ", " + getPriority() + ")";
		}
	}
	
	/**
	 * Einmalige Abbildung.
	 */
	private static class MyHashMap extends HashMap<LogLvl, LogLvlMap>
	{
		private static final long serialVersionUID = 1L;
		
		public MyHashMap()
		{
			// Sized to the number of levels, since the table holds at most one entry per level.
			super(LogLvl.values().length);
		}
		
		/**
		 * Prüft auf null, legt den Eintrag an und warnt bei doppelten Einträgen.
		 */
		void put(LogLvl logLvl, ClsLog.ClogStatus status, ClsLog.ClogPriority priority) throws NullPointerException
		{
			checkNonNull(logLvl);
			checkNonNull(status);
			checkNonNull(priority);
			LogLvlMap logLvlMap = new LogLvlMap(logLvl, status, priority);
			// containsValue uses LogLvlMap equality, which is not overridden, so a fresh object
			// never matches and this warning never fires.
			if(containsValue(logLvlMap))
				Logger.SWFW.warn("LogLvlMap class init mit doppelter LogLvlMap: " + logLvlMap);
			// A duplicate level only warns; the put below replaces the earlier entry.
			if(containsKey(logLvl))
				Logger.SWFW.warn("LogLvlMap class init mit doppeltem LogLvl: " + logLvlMap);
			put(logLvl, logLvlMap);
		}
	}
	
	/**
	 * Built during class initialisation; a null check failing in createTheMap stops class loading.
	 */
	private final static MyHashMap theMap = createTheMap();
	
	private static MyHashMap createTheMap()
	{
		MyHashMap hashMap = new MyHashMap();
		hashMap.put(LogLvl.debug, ClsLog.ClogStatus.CLOG_STATUS_NONE, ClsLog.ClogPriority.CLOG_PRIORITY_NONE);
		hashMap.put(LogLvl.info, ClsLog.ClogStatus.CLOG_STATUS_INFO, ClsLog.ClogPriority.CLOG_PRIORITY_USEFUL);
		hashMap.put(LogLvl.warn, ClsLog.ClogStatus.CLOG_STATUS_WARN, ClsLog.ClogPriority.CLOG_PRIORITY_USEFUL);
		hashMap.put(LogLvl.error, ClsLog.ClogStatus.CLOG_STATUS_ERR, ClsLog.ClogPriority.CLOG_PRIORITY_USEFUL);
		hashMap.put(LogLvl.fatal, ClsLog.ClogStatus.CLOG_STATUS_ERR, ClsLog.ClogPriority.CLOG_PRIORITY_IMPORTANT);
		return hashMap;
	}
	
	private static void createNotfallMap(LogLvl logLvl)
	{
		// Unmapped levels are treated as urgent errors so they stand out, and are cached so the
		// warning is logged only once per level.
		theMap.put(logLvl, ClsLog.ClogStatus.CLOG_STATUS_ERR, ClsLog.ClogPriority.CLOG_PRIORITY_URGENT);
		Logger.SWFW.warn("LogLvlMap.createNotMap(..): " + theMap.get(logLvl));
	}

	private final LogLvl logLvl;
	private final Pair pair;
	
	private static void checkNonNull(Object obj)
	{
		if(obj == null)
			throw new NullPointerException();
	}

	public static LogLvlMap get(LogLvl logLvl)
	{
		// The check and the insert are not synchronised; parallel first lookups of an unmapped
		// level can write and warn twice.
		if(!theMap.containsKey(logLvl))
			createNotfallMap(logLvl);
		return theMap.get(logLvl);
	}
	
	private LogLvlMap(LogLvl logLvl, ClsLog.ClogStatus status, ClsLog.ClogPriority priority) throws NullPointerException
	{
		checkNonNull(logLvl);
		this.logLvl = logLvl;
		// Pair checks status and priority for null, so any null argument throws here.
		this.pair = new Pair(status, priority);
	}
	
	public LogLvl getLogLvl()
	{
		return logLvl;
	}
	
	public Pair getPair()
	{
		return pair;
	}
	
	public ClsLog.ClogPriority getPriority()
	{
		return getPair().getPriority();
	}
	
	public ClsLog.ClogStatus getStatus()
	{
		return getPair().getStatus();
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @return Textuelle Repräsentation.
	 */
	@Override
	public String toString()
	{
		return "" + getLogLvl() + " -> " + getPair();
	}
}
