/*
 * Builds the entries this logging appender sends to the log server, each carrying the same tag
 * (the application name) and caller (the run id without hyphens). Log messages are wrapped as
 * non-system entries whose text comes from the shared formatter. Their status and priority come
 * from the message's level. Heartbeats are wrapped as system entries under the fixed context
 * "MstLog". They read a single HeartBeat object that the manager owns and advances on each
 * createHeartBeat call. Because the inner classes read the outer manager's fields, entries only
 * exist through this manager's factory methods.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.appender.tinelogsrv;

import de.pellerio.mst.libs.framework.mstapp.logging.ILogFormatter;
import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.tine.server.logger.ClsLog;

import java.util.UUID;

class TineLogMgr {
    private static final String CTX = "MstLog";
    private static final ILogFormatter formatter = new ClogTextFormatter();
    private final String applikation;
    private final String pcName;
    private final UUID runId;
    private final HeartBeat hb;

    /**
     * Strips every hyphen from the UUID text. For example, 123e4567-e89b-12d3-a456-426614174000
     * becomes a 32-character hex string.
     */
    public static final String getTCaller(final UUID runId) {
	return runId.toString().replace("-", ""); // Keine Bindestriche in Tine
	// verwenden!
    }

    public TineLogMgr(final String applikation, final String pcName, final UUID runId, final long msStartzeit)
	    throws NullPointerException, IllegalArgumentException {
	// Null arguments throw NullPointerException and empty strings throw IllegalArgumentException,
	// before any field is assigned.
	check(applikation);
	check(pcName);
	check(runId);

	this.applikation = applikation;
	this.pcName = pcName;
	this.runId = runId;
	this.hb = new HeartBeat(msStartzeit);
    }

    public final String getSystemContext() {
	return CTX;
    }

    public final HeartBeat getHeartBeat() {
	return this.hb;
    }

    public final String getApplikation() {
	return this.applikation;
    }

    public final String getPcName() {
	return this.pcName;
    }

    public final UUID getRunId() {
	return this.runId;
    }

    public ITineLogInfos createTInfo(final LogMsg logMsg) {
	return new LogMsgMap(logMsg);
    }

    public ITineLogInfos createHeartBeat(final long currentTimeMillis) {
	final HeartBeat hb = getHeartBeat();
	// Advances the shared HeartBeat before wrapping it. Because the entry holds this same
	// instance, a later call also changes what earlier heartbeat entries report.
	hb.updateForNextHeartBeat(currentTimeMillis);
	return new HeartBeatTLInfo(hb);
    }

    public ITineLogInfos createTerminatorInfo() {
	return null; // Hinweis an Aufrufer, dass nichts gemacht werden soll.
    }

    public final String getTTag() {
	return getApplikation();
    }

    public final String getTCaller() {
	return TineLogMgr.getTCaller(getRunId());
    }

    public final ILogFormatter getFmter() {
	return TineLogMgr.formatter;
    }

    private void check(final String text) throws NullPointerException, IllegalArgumentException {
	// The cast selects the Object overload for the null check. Without it the call would resolve
	// to this method again and recurse endlessly. A null therefore fails here, before length() is
	// reached.
	check((Object) text);
	if (text.length() == 0) {
	    throw new IllegalArgumentException();
	}
    }

    private void check(final Object obj) throws NullPointerException {
	if (obj == null) {
	    throw new NullPointerException();
	}
    }

    /**
     * Entry bases supply tag and caller from the enclosing manager.
     */
    private abstract class AITineLogInfos implements ITineLogInfos {
	@Override
	public final String getTTag() {
	    return TineLogMgr.this.getTTag();
	}

	@Override
	public final String getTCaller() {
	    return TineLogMgr.this.getTCaller();
	}
    };

    /**
     * Base for per-message entries: not a system message and no context.
     */
    private abstract class AITineLogInfos_NonSystem extends AITineLogInfos {
	@Override
	public final boolean isSystemMsg() {
	    return false;
	}

	@Override
	public final String getTContext() {
	    return null;
	}
    };

    /**
     * Base for manager-generated entries: a system message under the manager's system context.
     */
    private abstract class AITineLogInfos_System extends AITineLogInfos {
	@Override
	public final boolean isSystemMsg() {
	    return true;
	}

	@Override
	public final String getTContext() {
	    return TineLogMgr.this.getSystemContext();
	}
    };

    class HeartBeatTLInfo extends AITineLogInfos_System {
	private static final String EQ = " = ";
	private static final String SEP = "; ";

	private static final String KEY_HEADER = "Header";
	private static final String KEY_STARTZEIT = "Startzeit";
	private static final String KEY_LAUFZEIT = "Laufzeit";
	private static final String KEY_PCNAME = "PCName";
	private static final String KEY_HEARTBEAT = "HeartBeat";

	private final HeartBeat hb;

	public HeartBeatTLInfo(final HeartBeat hb) {
	    super();
	    this.hb = hb;
	}

	@Override
	public final ClsLog.ClogPriority getTPriority() {
	    return ClsLog.ClogPriority.CLOG_PRIORITY_USEFUL;
	}

	@Override
	public final ClsLog.ClogStatus getTStatus() {
	    return ClsLog.ClogStatus.CLOG_STATUS_INFO;
	}

	/**
	 * Getter für den Text von einem Heartbeat.
	 */
	@Override
	public final String getTText() {
	    // Runtime is measured up to the moment the text is read, not the moment createHeartBeat
	    // ran.
	    return getTText(System.currentTimeMillis());
	}

	/**
	 * Getter für den Text von einem Heartbeat mit vorgegebener Zeit.
	 * 
	 * @param currentTimeMillis
	 *            der Zeitpunkt, bis zu dem die Laufzeit berechnet wird.
	 * @return der Heartbeat-Text zur Zeit <em>currentTimeMillis</em>.
	 */
	public final String getTText(final long currentTimeMillis) {
	    // Count and start time come from the shared HeartBeat, so they reflect its latest update.
	    final HeartBeat hb = getHeartBeat();
	    final long nHB = hb.getHBCount();
	    final String sta = hb.getTxStartzeit();
	    final String dau = hb.getTxDauer(currentTimeMillis);
	    final String pcN = TineLogMgr.this.getPcName();
	    final String txt = TineLogMgr.this.getFmter().getHeader(false);

	    // Each pair ends with "; ", so the final trim only removes the trailing space. This leaves
	    // the text ending in "Header = ...;".
	    final StringBuilder sb = new StringBuilder();
	    // Key = Wert SEP, für jeden Eintrag
	    sb.append(KEY_HEARTBEAT).append(EQ).append(nHB).append(SEP) //
		    .append(KEY_STARTZEIT).append(EQ).append(sta).append(SEP) //
		    .append(KEY_LAUFZEIT).append(EQ).append(dau).append(SEP) //
		    .append(KEY_PCNAME).append(EQ).append(pcN).append(SEP) //
		    .append(KEY_HEADER).append(EQ).append(txt).append(SEP);
	    // Damit hat man z.B.: "HeartBeat = nn; Startzeit = ...; Laufzeit =
	    // ...; PCName = ...; Header = ...;"

	    return sb.toString().trim();
	}

	private HeartBeat getHeartBeat() {
	    return this.hb;
	}
    }

    private class LogMsgMap extends AITineLogInfos_NonSystem {
	private final LogMsg logMsg;
	private final LogLvlMap lvlMap;

	public LogMsgMap(final LogMsg logMsg) throws NullPointerException, IllegalArgumentException {
	    super();
	    // The null check must come first, since the compatibility checks below dereference logMsg.
	    if (logMsg == null) {
		throw new NullPointerException("LogMsg may not be null.");
	    }
	    // Die LogMsg muss zu diesem Manager passen.
	    check("Applikation", TineLogMgr.this.getApplikation(), logMsg.getApplikation());
	    // Rejects a message built for another application, PC or run. It throws
	    // IllegalArgumentException naming the expected and actual values, which keeps the tag and
	    // caller consistent with the message content.
	    check("PC Name", TineLogMgr.this.getPcName(), logMsg.getPcName());
	    check("RunId", TineLogMgr.this.getRunId(), logMsg.getRunId());
	    this.logMsg = logMsg;
	    // Status and priority are resolved once here from the message level, and later getters
	    // reuse this mapping.
	    this.lvlMap = LogLvlMap.get(logMsg.getLevel());
	}

	@Override
	public final String getTText() {
	    return TineLogMgr.this.getFmter().format(getLogMsg());
	}

	@Override
	public final ClsLog.ClogStatus getTStatus() {
	    return getLvlMap().getStatus();
	}

	@Override
	public final ClsLog.ClogPriority getTPriority() {
	    return getLvlMap().getPriority();
	}

	private final LogMsg getLogMsg() {
	    return this.logMsg;
	}

	private final LogLvlMap getLvlMap() {
	    return this.lvlMap;
	}

	/**
	 * expected is always a manager field, which the manager's constructor guaranteed to be
	 * non-null, so equals is safe to call. A null actual simply counts as a mismatch.
	 */
	private void check(final String was, final Object expected, final Object actual) {
	    if (expected.equals(actual)) {
		return;
	    }
	    final String msg = "Inkompatible " + was + " in LogMsg. Expected " + expected + ", habe " + actual;
	    throw new IllegalArgumentException(msg);
	}
    }
}
