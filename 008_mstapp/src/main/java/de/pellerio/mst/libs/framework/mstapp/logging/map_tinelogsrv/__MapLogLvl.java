/*
 * Maps each LogLvl to a ClsLog status and priority pair and back, using one static table that is
 * built once when the class loads. MyHashMap keeps the forward map from LogLvl to entry, and an
 * inverse map keyed by Pair; both are filled by the same put call. get(LogLvl) adds an emergency
 * (ERR, URGENT) entry for a level that is not in the table. get(status, priority) returns a fresh,
 * unstored error entry for a pair that is not in the table.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.map_tinelogsrv;

import de.pellerio.mst.libs.framework.mstapp.logging.LogLvl;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.tine.server.logger.ClsLog.ClogPriority;
import de.pellerio.tine.server.logger.ClsLog.ClogStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * maps LogLvl to ClsLog status and priority and back
 */
class __MapLogLvl {
	
	/**
	 * additional helper class for Map_LogLvl_StatusPriority<br>
	 *
	 */
	static class Pair {
		private final ClogStatus status;
		private final ClogPriority priority;
		/**
		 * Both parts are required, so a null status or priority throws NullPointerException here,
		 * before any lookup can use the pair.
		 */
		public Pair(ClogStatus status, ClogPriority priority) {
			checkNonNull(status);
			checkNonNull(priority);
			this.status=status;
			this.priority=priority;
		}
		public ClogPriority getPriority() {return priority;}
		public ClogStatus getStatus() {return status;}
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + getStatus().hashCode();
			result = prime * result + getPriority().hashCode();
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null || getClass() != obj.getClass())
				return false;
			Pair other = (Pair) obj;
			return getPriority().equals(other.getPriority())
					&& getStatus().equals(other.getStatus())
					;
		}
		@Override
		public String toString() {
			return "("+getStatus()+", "+getPriority()+")";
		}
	}

	/**
	 * MyHashMap
	 *
	 * <p>
	 * a HashMap with an additional inverse map from (status, priority) to the entry.<br>
	 */
	private static class MyHashMap extends HashMap<LogLvl, __MapLogLvl> {
		private static final long serialVersionUID = 1L;

		/**
		 * Inverse index from (status, priority) to the same entry objects held as forward values,
		 * sized by the number of LogLvl constants.
		 */
		private final Map<Pair, __MapLogLvl> inverseMap=new HashMap<Pair, __MapLogLvl>(
				LogLvl.values().length
		);
		
		public MyHashMap() {
			super(LogLvl.values().length);
		}
		/**
		 * Null arguments are rejected before anything is stored. A duplicate level only logs a
		 * warning and then overwrites the forward entry. The inverse map is written with the same
		 * entry, so a lookup in either direction returns one object.
		 */
		void put(LogLvl logLvl, ClogStatus status, ClogPriority priority) throws NullPointerException {
			checkNonNull(logLvl);checkNonNull(status);checkNonNull(priority);
			__MapLogLvl logLvlMap=new __MapLogLvl(logLvl, status, priority);
			if (containsValue(logLvlMap)) {
				Logger.SWFW.warn("Map_LogLvl_StatusPriority class init mit doppelter Map_LogLvl_StatusPriority: "+logLvlMap);
			}
			if (containsKey(logLvl)) {
				Logger.SWFW.warn("Map_LogLvl_StatusPriority class init mit doppeltem LogLvl: "+logLvlMap);
			}
			put(logLvl, logLvlMap);
			inverseMap.put(logLvlMap.getPair(), logLvlMap);
		}
		boolean containsKey(ClogStatus status, ClogPriority priority) {
			return inverseMap.containsKey(new Pair(status, priority));
		}
		__MapLogLvl get(ClogStatus status, ClogPriority priority) {
			return inverseMap.get(new Pair(status, priority));
		}
	}

	/**
	 * Shared by all lookups; the static initializer fills it before any get can run.
	 */
	private static final MyHashMap theMap;
	static {
		theMap =createTheMap();
	}
	private static MyHashMap createTheMap() {
		MyHashMap hashMap=new MyHashMap();

		// The five pairs in this table are all distinct, so every table entry can be found again
		// by status and priority: for example, (ERR, USEFUL) gives error and (ERR, IMPORTANT)
		// gives fatal.
		hashMap.put(
				LogLvl.debug,
				ClogStatus.CLOG_STATUS_NONE,
				ClogPriority.CLOG_PRIORITY_NONE
				);

		hashMap.put(
				LogLvl.info,
				ClogStatus.CLOG_STATUS_INFO,
				ClogPriority.CLOG_PRIORITY_USEFUL
				);

		hashMap.put(
				LogLvl.warn,
				ClogStatus.CLOG_STATUS_WARN,
				ClogPriority.CLOG_PRIORITY_USEFUL
				);

		hashMap.put(
				LogLvl.error,
				ClogStatus.CLOG_STATUS_ERR,
				ClogPriority.CLOG_PRIORITY_USEFUL
				);

		hashMap.put(
				LogLvl.fatal,
				ClogStatus.CLOG_STATUS_ERR,
				ClogPriority.CLOG_PRIORITY_IMPORTANT
				);
		return hashMap;
	}
	
	/**
	 * nur um Notfall nicht vorhandene Einträge hinzuzufügen ...
	 */
	private static void createNotfallMap(LogLvl logLvl) {
		// The added entry stays in the shared map, so later get calls for this level find it and
		// skip this path.
		theMap.put(
				logLvl,
				ClogStatus.CLOG_STATUS_ERR,
				ClogPriority.CLOG_PRIORITY_URGENT
				);
		Logger.SWFW.warn("Map_LogLvl_StatusPriority.createNotMap(..): "+theMap.get(logLvl));
	}

	private static void checkNonNull(Object object) {
		if (object==null) {
			throw new NullPointerException();
		}
	}
	
	/**
	 * For a level outside the table, the emergency entry is created first, so the result is never
	 * null for a non-null level.
	 */
	public static __MapLogLvl get(LogLvl logLvl) {
		if (!theMap.containsKey(logLvl)) {
			createNotfallMap(logLvl);
		}
		return theMap.get(logLvl);
	}
	/**
	 * An unknown combination, e.g. (WARN, IMPORTANT), yields a new error entry that is not added
	 * to the map. A null status or priority throws NullPointerException from the Pair built in
	 * containsKey.
	 */
	public static __MapLogLvl get(ClogStatus status, ClogPriority priority) {
		if (!theMap.containsKey(status, priority)) {
			return new __MapLogLvl(
					LogLvl.error,
					status,
					priority
					);
		}
		return theMap.get(status, priority);
	}


	private final LogLvl logLvl;
	private final Pair pair;
	
	/**
	 * status and priority are null-checked by the Pair constructor.
	 */
	private __MapLogLvl(LogLvl logLvl, ClogStatus status, ClogPriority priority) throws NullPointerException {
		checkNonNull(logLvl);
		this.logLvl=logLvl;
		this.pair=new Pair(status, priority);
	}
	
	public LogLvl getLogLvl() {return logLvl;}
	public Pair getPair() {return pair;}

	public ClogPriority getPriority() {return getPair().getPriority();}
	public ClogStatus getStatus() {return getPair().getStatus();}

	@Override
	public String toString() {
		return ""+getLogLvl()+" -> "+getPair();
	}
}
