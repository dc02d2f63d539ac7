package de.pellerio.mst.libs.framework.mstapp.logging.map_tinelogsrv;

import de.pellerio.mst.libs.framework.mstapp.logging.LMTag;
import de.pellerio.mst.libs.framework.mstapp.logging.LogLvl;
import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.logging.appender.ALogAppender;
import de.pellerio.mst.libs.framework.mstapp.logging.appender.IWriter;
import de.pellerio.mst.libs.framework.mstapp.logging.filter.HauptLogFilter;
import de.pellerio.mst.libs.framework.mstapp.logging.filter.StdLogFilter;
import de.pellerio.mst.libs.framework.mstapp.util.threads.Sleep;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Log Appender fuer den Tine Log Server.
 *  Schickt beim Start, periodisch (konfigurierbar) und beim Beenden
 *  der Applikation eine System Meldung. 
 */
class ___TineLogAppender extends ALogAppender {

	private static final String   NAME                         = "TineLogAppender";
	private static final long     EINTAG_IN_MS                 = 86400000L;
	
	private static final String  HB_THREADNAME            = NAME + "HeartBeat";
	private static final long    HB_DEFAULT_INTERVALL_MS  = EINTAG_IN_MS;
	private static final long    HB_LOOP_WAIT_TOCHECK_MS  = 1000L;

	/** Konstruktor des Appenders.
	 * 
	 * Der LogMsg innerhalb des Paramter logMsg informiert ueber
	 * <ul>
	 * <li>PC, 
	 * <li>Applikation  Name,
	 * <li>Instanz Id,
	 * <li>Startzeitpunkt.
	 * </ul>
	 * Daraus wird ein Log Msg fuer den Server gemacht, der diese Daten enthaelt und im Appender
	 * regelmaessig wiederholt wird.
	 *
	 * @param logMsg         hat Start Zeitpunkt und Identifikation der Applikation
	 * @param writers        Ziele der Log Infos
	 * @throws NullPointerException, falls logMsg oder writers null
	 * 
	 */
	___TineLogAppender( LogMsg logMsg, List<IWriter<ClsLogInfo>> writers) throws NullPointerException {
		this( logMsg, HB_DEFAULT_INTERVALL_MS, writers);
	}

	/** Konstruktor des Appenders mit einstellbarem HB Intervall.
	 * 
	 * @param logMsg        hat Start Zeitpunkt und Identifikation der Applikation
	 * @param intervallHBMS HB Intervall in [ms]
	 * @param writers       Ziele der Log Infos
	 * @throws NullPointerException, falls writers null
	 */
	___TineLogAppender( LogMsg logMsg, long intervallHBMS, List<IWriter<ClsLogInfo>> writers) throws NullPointerException {
		// The filter must go to the superclass first, so writers is checked only after super().
		super(createTineHauptLogFilter());
		if ( writers == null) throw new NullPointerException("writers darf nicht null sein.");
		this.writers = writers;
		// logMsg is dereferenced here, so a null logMsg raises NullPointerException even though
		// only writers is checked explicitly.
		this.mapper = new ___MapEntireMsg(logMsg.getPcName());
		this.systemInfoFactory = new __SystemInfoFactory("", logMsg);
		// Heartbeat timing starts at the time of the start message, not at construction time.
		this.heartBeat = new __HeartBeat(logMsg.date.getTime(), intervallHBMS);
		// Starts the heartbeat thread and the shutdown hook from the constructor, so each appender
		// instance adds one more thread and one more hook.
		manageSystemMessages();
	}

	private static HauptLogFilter createTineHauptLogFilter() {
		// Main filter lets only fatal messages of any logger with tag NachSrvTineLog through; the
		// bypass below also admits SWFW messages from error upward.
		final HauptLogFilter f = new HauptLogFilter(Logger.Any, LogLvl.fatal, LMTag.NachSrvTineLog);
		final StdLogFilter stdLogFilter = new StdLogFilter(Logger.SWFW, LogLvl.error, LMTag.NachSrvTineLog);
		f.getBypassFilter().set(stdLogFilter);
		return f;
	}
	
	/** Appender schreibt Log Msg an alle Writer.
	 *
	 * Implementiert
	 */
	@Override
	public void doWrite(LogMsg msg) {
		// Every mapped message goes to all writers in list order; an exception from one writer
		// stops delivery to the rest.
		doWrite( map( msg));
	}
	
	/** Schreibt naechste System Meldung zum Log Server. 
	 * Aktueller Zeitstempel & wiederholte System Daten aus Konstruktor.
	 * Wird fuer periodische Meldungen vom Appender verwendet und koennte von aussen gewuenscht sein.
	 */
	public void doWriteNextSystemMessage() {
		doWrite( createNextSystemMessage());
	}
	
	/** Definierter Name des Appenders.
	 * 
	 * Implementiert
	 */
	@Override
	public String getName() { return NAME;};

	@Override
	public void flush() { /* kein Puffer */ };

	/** Beschreibung Appender als XML Element.
	 * 
	 * Implementiert
	 */
	@Override
	public Element getBeschreibungAsElement(Document doc) {
		return getBeschreibungAsElement(doc, NAME);
	}
	
	private final ___MapEntireMsg mapper;
	private final __SystemInfoFactory systemInfoFactory;
	private final __HeartBeat heartBeat;
	private final List<IWriter<ClsLogInfo>> writers;
	
	private final ___MapEntireMsg getMapper() {
		return mapper;
	}
	
	private final __SystemInfoFactory getSystemInfoFactory() {
		return systemInfoFactory;
	}
	
	private final __HeartBeat getHeartBeat() {
		return heartBeat;
	}

	private final List<IWriter<ClsLogInfo>> getWriters() {
		return writers;
	}
	
	private final ClsLogInfo map(LogMsg msg) {
		return getMapper().map(msg);
	}
	
	private final void doWrite(ClsLogInfo csl) {
		for( IWriter<ClsLogInfo> writer : getWriters()) {
			writer.doWrite(csl);
		}
	}
	
	/** Startet die periodischen System Meldungen und registriert eine letzte System Meldung beim Beenden.
	 */
	private void manageSystemMessages() {
		manageNextPotentialHBs();
		registerFinalCleanup();
	}
	
	/** Erzeugt unmittelbar naechste System Meldung.
	 * 
	 * @return Log Info mit Stand der Zeit und HB Zaehler, ansonsten Abbild von Konstruktor Log Msg.
	 */
	private __ClsLogInfoSystem createNextSystemMessage() {
		// Only the time and the heartbeat count change; all other fields repeat the constructor's
		// start message.
		final long msNow     = System.currentTimeMillis();
		final long nHB       = getHeartBeat().getHBCount();
		return getSystemInfoFactory().create( msNow, nHB);
	}

	private void manageNextPotentialHBs() {
		final Thread thread = new Thread( createHBRunnable());
		thread.setName( HB_THREADNAME);
		// Daemon, so the heartbeat thread never keeps the JVM alive; the final message is sent by
		// the shutdown hook instead.
		thread.setDaemon(true);
		thread.start();
	}

	private Runnable createHBRunnable() {
		return new Runnable() {
			
			@Override
			public void run() {
				// The first system message is written right away; later ones follow the interval
				// computed by __HeartBeat.
				final AtomicLong nextHBZeit = new AtomicLong( updateForNextHeartBeat());
				while( continueRun()) {
					doWriteNextSystemMessage();
					nextHBZeit.set(updateForNextHeartBeat());
					waitForHBorShutdown(nextHBZeit);	
					
					final long nextHBin = nextHBZeit.get() - System.currentTimeMillis();
					final String msg = "__TineLogAppender nextHB in " + nextHBin + "[ms].";
					Logger.SWFW.debug(msg);
				}
			}
			
			private boolean continueRun() {
				return !refIsInShutdown.get();
			}
			
			// Polls every second instead of sleeping the whole interval (one day by default), so a
			// shutdown ends the wait within about one second.
			private void waitForHBorShutdown( final AtomicLong nextHBZeit) {
				while( System.currentTimeMillis() < nextHBZeit.get()) {
					if(!continueRun()) break;
					Sleep.sleep(HB_LOOP_WAIT_TOCHECK_MS);
				}
			}

			private long updateForNextHeartBeat() {
				final long msNow = System.currentTimeMillis();
				return getHeartBeat().updateForNextHeartBeat(msNow);
			}
		};
	}
	
	private final AtomicBoolean refIsInShutdown = new AtomicBoolean(false);
	private final void registerFinalCleanup() {
		final Thread cleanup =new Thread() {
			@Override
			public void run() {
				// Set the flag before writing, so the heartbeat loop stops and does not send
				// another message after the final one.
				refIsInShutdown.set(true);
				doWriteNextSystemMessage();
			}
		};
		Runtime.getRuntime().addShutdownHook(cleanup);
	}
	
}
