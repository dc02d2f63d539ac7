/*
 * Converts log messages between the framework's LogMsg and the log server's ClsLogInfo in both
 * directions. The forward map splits the message text into a context and raw text, turns the level
 * into a server priority and status, and chooses a system or non-system info object depending on
 * the context. The two reverse overloads parse the server text back into number, date, category
 * and message, turn status and priority back into a level, and build a LogMsg through a nested
 * factory. The run-id mapper, app-name mapper and factory are static and shared by every instance;
 * only the PC name belongs to an instance.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.map_tinelogsrv;

import de.pellerio.mst.libs.framework.mstapp.logging.EinfacherLogDeformatter;
import de.pellerio.mst.libs.framework.mstapp.logging.EinfacherLogFormatter;
import de.pellerio.mst.libs.framework.mstapp.logging.LogLvl;
import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.tine.server.logger.ClsLog;

import java.util.Date;
import java.util.UUID;

/** Mapping einer gesamten Log Meldung von {@link LogMsg} zu {@link ClsLogInfo}
 *  und umgekehrt.
 *
 */
class ___MapEntireMsg {
	
	public ___MapEntireMsg(String pcName) {
		this.pcName = pcName;
	}
	
	public ClsLogInfo map( LogMsg logMsg) {
		final __MapContext.Context_RawLogMsgMsg_Pair pair = __MapContext.map(logMsg.message);
		final String         context         = pair.cLogContext;
		final String         app             = logMsg.applikation;
		// The run id becomes the caller logger string here; both reverse overloads pass
		// callerLogger through this same shared mapper.
		final String         callerLogger    = mapRunId.map(logMsg.runId);
		
		final __MapLogLvl            l        = __MapLogLvl.get(logMsg.level);
		final ClsLog.ClogPriority    priority = l.getPriority();
		final ClsLog.ClogStatus      status   = l.getStatus();

		// A system context sends the raw message unchanged, so number, date and category are not
		// packed into the text; only non-system messages get them through __MapText.
		if ( isSystemContext(context) ) {
			final String rawLogMsgMessage = pair.rawLogMsgMessage;
			return new __ClsLogInfoSystem(rawLogMsgMessage, app, callerLogger, priority, status);
		}
		
		__MapText   mapText = __MapText.create( logMsg.nr, logMsg.date, logMsg.kategorie, pair);
		String text = mapText.getText();
		return new __ClsLogInfoNonSystem(text, context, app, callerLogger, priority, status);
	}
	
	/**
	 * The PC name comes from this instance, not from the info, and the throwable is always null
	 * because the server text carries none.
	 */
	public LogMsg map(__ClsLogInfoNonSystem nonSystemLogInfo) {
		__MapText   mapText = __MapText.create( nonSystemLogInfo.text, nonSystemLogInfo.context);
		__MapLogLvl mapLogLvl = __MapLogLvl.get(nonSystemLogInfo.status, nonSystemLogInfo.priority);
		 
		final __MapRunId  mapRunId = getMapRunId();
		
		final __MapAppName mapAppName = getMapAppName();
		final LogMsg lm = getILMFactory().create(mapText.getNr(), 
												 mapLogLvl.getLogLvl(), mapText.getDate(), 
												 mapAppName.map(nonSystemLogInfo), getPcName(), mapText.getKategorie(), 
												 mapText.getMessage(),
												 null, 
												 mapRunId.map(nonSystemLogInfo.callerLogger));
		return lm;
	}
	
	/**
	 * Unlike the non-system path, the PC name is parsed from the system text itself and the
	 * category is fixed to Logger.SWFW_.
	 */
	public LogMsg map(__ClsLogInfoSystem systemInfo) {
		__MapTextSystem mapText = __MapTextSystem.create( systemInfo.text);
		__MapLogLvl mapLogLvl = __MapLogLvl.get(systemInfo.status, systemInfo.priority);
		final __MapRunId  mapRunId = getMapRunId();
		
		final __MapAppName mapAppName = getMapAppName();
		final LogMsg lm = getILMFactory().create(mapText.getLogMsgNr(), 
												 mapLogLvl.getLogLvl(), 
												 mapText.getLogMsgDate(), 
												 mapAppName.map(systemInfo), 
												 mapText.pcName,
												 Logger.SWFW_, 
												 mapText.getLogMsgMessage(),
												 null, 
												 mapRunId.map(systemInfo.callerLogger));
		return lm;
	}

	private final __MapRunId getMapRunId() {
		return mapRunId;
	}

	private final __MapAppName getMapAppName() {
		return mapAppName;
	}

	private final ILogMsgFactory getILMFactory() {
		return lmFactory;
	}

	private final String getPcName() {
		return pcName;
	}

	private boolean isSystemContext(String context) {
		return ClsLogInfo.isSystemContext(context);
	}

	/**
	 * Static, so all mapper instances share one factory and one run-id and one app-name mapping.
	 */
	private static final ILogMsgFactory lmFactory = new LogMsgFactory();
	private static final __MapRunId          mapRunId  = __MapRunId.get();
	private static final __MapAppName        mapAppName = __MapAppName.get();

	private final String pcName;
	
	private static interface ILogMsgFactory {
		
		LogMsg create( long             nr,
					   LogLvl           level,
					   Date             date,
					   String           applikation,
					   String           pcName,
					   Logger           kategorie,
					   String           message,
					   Throwable        throwable,
					   UUID             runId);		
	}

	/** Erzeugt LogMsg ueber Wrapper von {@link EinfacherLogDeformatter}.
	 */
	private static class LogMsgFactory extends EinfacherLogDeformatter implements ILogMsgFactory{

		/**
		 * The deformatter needs a formatter to know the column layout it builds messages from.
		 */
		public LogMsgFactory() {
			super(new EinfacherLogFormatter());
		}

		@Override
		public LogMsg create( long             nr,
				               LogLvl           level,
				               Date             date,
				               String           applikation,
				               String           pcName,
				               Logger           kategorie,
				               String           message,
				               Throwable        throwable,
				               UUID             runId) {
			// Delegates to the inherited createLogMsg, which is otherwise not reachable through
			// the ILogMsgFactory interface.
			return createLogMsg(nr, level, date, applikation, pcName, kategorie, message, throwable, runId);
		}
	}

}
