package de.pellerio.mst.libs.framework.mstapp.logging.appender;

import de.pellerio.mst.libs.framework.mstapp.logging.ILogProvider;
import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.logging.filter.FilterModus;
import de.pellerio.mst.libs.framework.mstapp.logging.filter.HauptLogFilter;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefManager;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPreferences;
import de.pellerio.mst.libs.framework.mstapp.util.xml.IXmlBeschreibung;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <code>LogAppenderBuffer</code> kann in Memory Loggen Nachrichten
 * <code>logMsg</code> zwischenspeichern werden.
 * 
 */
public class LogAppenderBuffer implements ILogAppenderKern, IXmlBeschreibung, ILogProvider {

	// ///////////////////////////////
	// Constants
	// ///////////////////////////////
	
	public static final String NAME = "LogAppenderBuffer";
	public static final int DEFAULT_CAPACITY = 500;
	
	// ///////////////////////////////
	// Static
	// ///////////////////////////////
	
	private static final int CAPACITY_MIN = 5;
	private static final int CAPACITY_RISKY_LARGE = 10000;
	/**
	 * Half of the int range, so capacity plus one message added before trimming can never overflow
	 * the list size bound.
	 */
	private static final int CAPACITY_MAX = Integer.MAX_VALUE / 2;
	
	// ///////////////////////////////
	// Internal Classes
	// ///////////////////////////////
		
	private class LogAppender extends ALogAppender {
		public LogAppender() { 
			// The buffer itself keeps every message; filtering only happens on demand in doFilter,
			// which replaces the filter settings.
			this.turnFilterOff();
		}
		@Override
		public void doWrite(LogMsg msg) {
			LogAppenderBuffer.this.doWrite(msg);
		}
		@Override
		public void flush() {}
		
		@Override
		public Element getBeschreibungAsElement(Document document) {
			return getBeschreibungAsElement(document, NAME);
		}
		
		@Override
		public String getName() {
			return "In Memory Log Puffer";
		}
		
		private void turnFilterOff() {
			this.getFilter().setModus(FilterModus.ALWAYS_PASS);
		}
		
		/**
		 * <code>doFilter()</code> wendet den übergebenen Filter auf den
		 * Puffer an.
		 * <p>
		 * @param wegWirfFilter wird in den Filter des Puffers übernommen und
		 *        auf dessen Inhalt angewendet. {@linkplain HauptLogFilter} bietet einige
		 *        Möglichkeiten, den abzuarbeitenden Filter abzuleiten.
		 */
		private synchronized void doFilter(HauptLogFilter wegWirfFilter) {
			// Holding the list lock while copying, clearing and re-logging keeps concurrent
			// writers from interleaving with the rebuild.
			synchronized(msgList) {
				HauptLogFilter hauptLogFilter = ((HauptLogFilter)this.getFilter());
				// The given filter's settings are copied into this appender's filter, so the
				// caller's object stays a throwaway.
				hauptLogFilter.set(wegWirfFilter);
				
				final List<LogMsg> msgListOri = LogAppenderBuffer.this.getMsgList();
				final List<LogMsg> msgListCopy = new ArrayList<LogMsg>(msgListOri); 
				// The list is emptied before re-logging, so only messages that pass the new filter
				// are written back through doWrite.
				msgListOri.clear();
				
				// Auf dem Puffer arbeiten.
				this.doLog(msgListCopy);
				
			}
		}
	}
	
	private class ClientMgr implements ILogAppenderKern {
		/**
		 * Copy-on-write lets register and deregister run while a doLog loop iterates, without a
		 * ConcurrentModificationException.
		 */
		private final CopyOnWriteArrayList<ILogAppenderKern> clients = new CopyOnWriteArrayList<ILogAppenderKern>();
		
		@Override
		public void doLog(LogMsg msg) {
			for (ILogAppenderKern client : this.clients) {				
				doLog(client, msg);
			}
		}

		@Override
		public void doLog(List<LogMsg> msgList) {
			for (ILogAppenderKern client : this.clients) {
				doLog(client, msgList);
			}
		}

		@Override
		public void flush() {
			for (ILogAppenderKern client : this.clients) {
				flush(client);
			}
		}
		
		public boolean register(ILogAppenderKern logAppenderKern) {
			// Null is refused, and addIfAbsent keeps a client from being registered twice.
			return logAppenderKern == null ? false : 
				clients.addIfAbsent(logAppenderKern);
		}
		
		public boolean deregister(ILogAppenderKern logAppenderKern) {
			return clients.remove(logAppenderKern);
		}
		
		public boolean isRegistered(ILogAppenderKern appender) {
			return clients.contains(appender);
		}
		
		/**
		 * Each client is wrapped separately so one failing client does not stop delivery to the
		 * others.
		 */
		private void doLog(ILogAppenderKern client, LogMsg msg) {
			try {
				client.doLog(msg);
			} catch (Exception e) {
				// Eine eigene Logger Instanz wäre an dieser Stelle wenig
				// sinnvoll.
				Logger.SWFW.warn(e);
			}
		}
		
		private void doLog(ILogAppenderKern client, List<LogMsg> msgList) {
			try {
				client.doLog(msgList);
			} catch (Exception e) {
				// Eine eigene Logger Instanz wäre an dieser Stelle wenig
				// sinnvoll.
				Logger.SWFW.warn(e);
			}
		}
		
		private void flush(ILogAppenderKern client) {
			try {
				client.flush();
			} catch (Exception e) {
				// Eine eigene Logger Instanz wäre an dieser Stelle wenig
				// sinnvoll.
				Logger.SWFW.warn(e);
			}
		}
	}
	
	// ///////////////////////////////
	// Instance
	// ///////////////////////////////
	
	/*
	 * Membervariablen
	 */
		private final LogAppender logAppender = new LogAppender();
			/**
			 * Kein Zugriff auf Members untereinander erlaubt.
			 */
		private final List<LogMsg> msgList;
	
		private volatile int capacity;
			/**
			 * Volatile, damit eine Synchronisation nicht zwingend notwendig
			 * ist.
			 */
		
		private final ClientMgr clientMgr;
		private volatile LogMsg lastMessage;
	
	/*
	 * Konstruktoren 
	 */
		public LogAppenderBuffer() {
			this(DEFAULT_CAPACITY);
		}
		
		public LogAppenderBuffer(int capacity) {
			this(capacity, null);
		}
		
		/**
		 * Ein neuer Puffer mit den bereits enthaltenen Nachrichten.
		 *  
		 * @param msgList die duplizierte Liste wird im Konstruktor kopiert.
		 */
		public LogAppenderBuffer(List<LogMsg> msgList) {
			this(DEFAULT_CAPACITY, msgList);
		}
		
		/**
		 * @param msgList die duplizierte Liste wird im Konstruktor kopiert. 
		 */
		public LogAppenderBuffer(int capacity, List<LogMsg> msgList) {
			// The given list is copied, so later changes by the caller do not reach the buffer; it
			// is not trimmed to capacity here.
			this.msgList = msgList == null ? new LinkedList<LogMsg>() : new LinkedList<LogMsg>(msgList);
			this.capacity = capacity;
			
			this.clientMgr = new ClientMgr();
		}
	
	// ///////////////////////////////
	// Implementierung - ILogAppenderKern
	// ///////////////////////////////
		@Override
		public void doLog(LogMsg msg) {
			// The buffer stores the message first, then clients receive it; a client exception is
			// caught and does not affect the buffer.
			this.getLogAppender().doLog(msg);
			this.getClientMgr().doLog(msg);
		}
		
		@Override
		public void doLog(List<LogMsg> msgList) {
			this.getLogAppender().doLog(msgList);
			this.getClientMgr().doLog(msgList);
		}
		
		@Override
		public void flush() {
			this.getLogAppender().flush();
			this.getClientMgr().flush();
		}

	// ///////////////////////////////
	// Implementierung - IXmlBeschreibung
	// ///////////////////////////////
		
		@Override
		public Element getBeschreibungAsElement(Document document) {
			return this.getLogAppender().getBeschreibungAsElement(document);
		}

		@Override
		public String getXMLBeschreibung(final int nTabs) {
			return this.getLogAppender().getXMLBeschreibung(nTabs);
		}
		
	// ///////////////////////////////
	// Zugriff
	// ///////////////////////////////
		
		/**
		 * Programmierfehler und somit Exceptions sind nicht zu erwarten.
		 * <p>
		 * Während eines zurzeit laufenden doLog() Aufrufs kann es aber sehr
		 * wohl dazu kommen, dass der neue appender <code>logAppenderKern</code>
		 * gleich im ersten doLog Aufruf berücksichtigt wird; andere wiederum
		 * noch nicht. Dies wird nicht als Problem angesehen.
		 */
		@Override
		public boolean register(ILogAppenderKern logAppenderKern) {
			return this.getClientMgr().register(logAppenderKern);
		}
		
		@Override
		public boolean deregister(ILogAppenderKern logAppenderKern) {
			return this.getClientMgr().deregister(logAppenderKern);
		}
		
		@Override
		public boolean isRegistered(ILogAppenderKern appender) {
			return this.getClientMgr().isRegistered(appender);
		}
		
	// ///////////////////////////////
	// Implementierung - ILogProvider 
	// ///////////////////////////////

		@Override
		public void reloadAllData() {
			Logger.SWFW.debug("LogAppenderBuffer ignored wish to reload data.");
		}

		@Override
		public final List<LogMsg> getMessages() {
			try {
				synchronized (this.msgList) {
					return new ArrayList<LogMsg>(this.getMsgList());
				}
			} catch (Exception e) {
				// Retries on any exception without a limit; a failure that repeats every time
				// recurses until the stack overflows.
				return this.getMessages();  // second round.
			}
		}
		
		@Override
		public LogMsg getMessage(int index) {
			synchronized (this.msgList) {
				return this.getMsgList().get(index);
			}
		}

		@Override
		public final int getSize() {
			synchronized (this.msgList) {
				return this.getMsgList().size();
			}
		}
		
	// ##############################
	// getXXX() / setXXX() - Zugriffe
	// ##############################
		
		public final int getCapacity() {
			return this.capacity;
		}
		
		/**
		 * Begrenzt die Kapazität auf Minimum und Maximum; bei einer
		 * Verkleinerung wird vorher geflusht.
		 */
		public final void setCapacity(int capacity) {
			// Dies erfolgt *vor* dem Check von capacity == getCapacity();
			// ansonsten Verwirrung bei geringfügigen Änderungen!
			
			if (capacity < this.getCapacityMinimum()) {
				// Clamping happens before the equality check, so e.g. 3 and 2 both become 5 and
				// count as no change when capacity is already 5.
				capacity = this.getCapacityMinimum();
			}
			
			if(capacity > this.getCapacityMaximum()) {
				capacity = this.getCapacityMaximum();
			}
						
			if (capacity == this.getCapacity()) {
				return;
			}
			
			if (capacity < this.getCapacity()) {
				// Clients are flushed before shrinking, because adjustListSize then drops the
				// oldest entries.
				this.flush();
			}
			
			this.capacity = capacity;
			this.adjustListSize();
		}
		
		public final LogMsg getLastMessage() {
			return this.lastMessage;
		}
		
	// ##############################
	// Filter
	// ##############################
		
		/**
		 * Changes made to the returned object have no effect to the appender.
		 * This method is usually used for filter backup.
		 *  
		 * @return a deep copy is returned.
		 */
		public final synchronized HauptLogFilter getFilterClone() {
			return new HauptLogFilter((HauptLogFilter)this.getLogAppender().getFilter());
		}
		
		/**
		 * Achtung:
		 * Wenn ALLE Puffers Nachrichten gefiltert werden, kann dies IMMER
		 * dazu führen, dass keinerlei Nachricht passt.Daher ist von ausreichend
		 * sinnvoll gewählten Filters zu empfehlen.
		 * <p>
		 * Eine Bereinigung des nachfolgenden Logging kann man nur mit einem
		 * zweiten Appender hinreichend sicherstellen.
		 */
		public final synchronized void doFilter(HauptLogFilter wegWirfFilter) {
			this.getLogAppender().doFilter(wegWirfFilter);
			// After the buffer has been rebuilt, clients are flushed so they see the filtered
			// result.
			this.getClientMgr().flush();
		}
	
	// ##############################
	// Einstellungen
	// ##############################
		
		/**
		 * Methode, um per Default Einstellungen für den Puffer zur Verfügung
		 * zu stellen.
		 *
		 * @param prefMgr
		 *            nicht <code>null</code>
		 * @param parent
		 *            kann <code>null</code> sein.
		 */
		public void registerPreference(IPrefManager prefMgr,
				IPreferences parent) {
			prefMgr.register(new PrefLoggingAppenderBuffer(this, parent));
		}
		
		public int getCapacityDefault() {
			return DEFAULT_CAPACITY;
		}
		
		public int getCapacityMinimum() {
			return CAPACITY_MIN;
		}

		public int getCapacityMaximum() {
			return CAPACITY_MAX;
		}

		public int getCapacityRiskyLarge() {
			return CAPACITY_RISKY_LARGE;
		}
		
	// ###########################################
	// Framework und Package internal
	// ###########################################
		
		/**
		 * Wird vor allem für die Preferences genutzt.
		 */
		void clearBuffer() {
			this.flush();
			// Flush first so clients have written out before the stored messages are dropped.
			this.msgList.clear();
		}
		
	// ###########################################
	// Private
	// ###########################################
		
		private synchronized void doWrite(LogMsg msg) {
	    	// A null message is still added to the list, but never replaces lastMessage.
	    	if (msg != null) {
	    		this.setLastMessage(msg);
	    	}
			
			synchronized (this.msgList) {
				this.getMsgList().add(msg);
				this.adjustListSize();
			}
		}
		
		private void adjustListSize() {
			synchronized (this.msgList) {
				final List<LogMsg> msgList = this.getMsgList();
				while (true) {
					// Oldest entries are removed from the front; with capacity 500 and 501
					// entries, one is dropped. Removing from the front of a LinkedList is cheap.
					if (msgList.size() <= 0) break; // Schleifenausgang
					if (msgList.size() <= this.getCapacity()) break;
					
					msgList.remove(0);
				}
			}
		}
		
		private final ClientMgr getClientMgr() {
			return this.clientMgr;
		}
		
		private final LogAppender getLogAppender() {
			return this.logAppender;
		}
		
		private final List<LogMsg> getMsgList() {
			synchronized (this.msgList) {
				return this.msgList;
			}
		}
		
		private final void setLastMessage(LogMsg msg) {
			this.lastMessage = msg;
		}
	
}
