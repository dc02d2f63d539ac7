/*
 * Builds system-info heartbeat entries for one run, from the run's first log message and a context
 * string. The caller id is computed once in the constructor by removing the hyphens from the first
 * message's run UUID. Each create call passes the current time and heartbeat count to
 * __MapTextSystem, together with the stored start date, PC name and context. It wraps only the
 * resulting text in a __ClsLogInfoSystem tagged with the application, with status INFO and
 * priority USEFUL.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.map_tinelogsrv;

import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.tine.server.logger.ClsLog;

import java.util.Date;

/**
 * ClsLog -> MstInfoLogerStarted<br>
 * erzeugt die string für SystemInfo-Meldungen von diesem MstLog<br>
 * 
 * <br>
 * wird erzeugt from der ersten LogMessage<br>
 *
 */
class __SystemInfoFactory {
	
	__SystemInfoFactory(String tContext, LogMsg firstLogMsg) {
		this.tContext=tContext;
		this.firstLogMsg=firstLogMsg;
		callerOrLogger=__MapRunId.get().map(firstLogMsg.runId);
	}
	
	private final String tContext;
	private final LogMsg firstLogMsg;
	private final String callerOrLogger;

	public final Date getDateStart() {return getFirstLogMsg().date;}
	public final String getPcName() {return getFirstLogMsg().pcName;}
	public final String getTag() {return getFirstLogMsg().applikation;}
	public final String getCallerOrLogger() {return callerOrLogger;}

	/**
	 * Only the full text of the __MapTextSystem is used; its other fields are discarded.
	 */
	public final __ClsLogInfoSystem create(long msNow, long nHB) {
		return new __ClsLogInfoSystem(
				createMapTextSystem(msNow, nHB).tText,
				getTag(),
				getCallerOrLogger(),
				ClsLog.ClogPriority.CLOG_PRIORITY_USEFUL,
				ClsLog.ClogStatus.CLOG_STATUS_INFO
				);
	}

	private __MapTextSystem createMapTextSystem(long msNow, long nHB) {
		return __MapTextSystem.create(
				msNow,
				nHB,
				getDateStart(),
				getPcName(),
				getTContext()
				);
	}
	private final LogMsg getFirstLogMsg() {return firstLogMsg;}
	private final String getTContext() {return tContext;}
}
