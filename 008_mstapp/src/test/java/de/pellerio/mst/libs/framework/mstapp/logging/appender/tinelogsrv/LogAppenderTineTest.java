/*
 * Writes one message per LogLvl through LogAppenderTine, reads back the entries logged since the
 * start time, and checks the status and priority each level was mapped to. Every message ends with
 * its level, so the last word of an entry's text keys the map. Expected values are the ordinals of
 * ClogStatus and ClogPriority constants, compared with the integers the entries report.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.appender.tinelogsrv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.pellerio.mst.libs.framework.mstapp.logging.LogLvl;
import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.logging.filter.HauptLogFilter;
import de.pellerio.tine.server.logger.Clog;
import de.pellerio.tine.server.logger.ClsLog.ClogPriority;
import de.pellerio.tine.server.logger.ClsLog.ClogStatus;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Messages written to the central logger by LogAppenderTine. */
class LogAppenderTineTest {

	@Test
	void eachLevelReachesTheLogServerWithItsStatusAndPriority() throws Exception {
		LogAppenderTine appender = new LogAppenderTine(new HauptLogFilter());
		// Taken before any write, so the read window covers every message of this run.
		long start = System.currentTimeMillis();
		for (LogLvl lvl : LogLvl.values()) {
			appender.doWrite(new LogMsg(lvl, Logger.SWTine, "appender level " + lvl));
		}
		Map<String, String> got = new HashMap<>();
		for (Clog c : appender.read(start, System.currentTimeMillis())) {
			// For "appender level warn" the key is "warn", and the value is status and priority
			// joined by a slash. The lookups below use lower-case names, so they rely on each
			// LogLvl printing that way.
			got.put(c.getText().substring(c.getText().lastIndexOf(' ') + 1), c.getStatus() + "/" + c.getPriority());
		}

		// debug gets no status and no priority, while fatal shares the error status of error but
		// gets the important priority.
		assertEquals(ClogStatus.CLOG_STATUS_NONE.ordinal() + "/" + ClogPriority.CLOG_PRIORITY_NONE.ordinal(), got.get("debug"));
		assertEquals(ClogStatus.CLOG_STATUS_INFO.ordinal() + "/" + ClogPriority.CLOG_PRIORITY_USEFUL.ordinal(), got.get("info"));
		assertEquals(ClogStatus.CLOG_STATUS_WARN.ordinal() + "/" + ClogPriority.CLOG_PRIORITY_USEFUL.ordinal(), got.get("warn"));
		assertEquals(ClogStatus.CLOG_STATUS_ERR.ordinal() + "/" + ClogPriority.CLOG_PRIORITY_USEFUL.ordinal(), got.get("error"));
		assertEquals(ClogStatus.CLOG_STATUS_ERR.ordinal() + "/" + ClogPriority.CLOG_PRIORITY_IMPORTANT.ordinal(), got.get("fatal"));
	}
}
