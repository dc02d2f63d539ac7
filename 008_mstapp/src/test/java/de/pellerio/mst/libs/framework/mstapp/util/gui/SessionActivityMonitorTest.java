/*
 * Checks that setting a longer idle time while the monitor runs drops the earlier, shorter
 * deadline, so no expiry event fires.
 */
package de.pellerio.mst.libs.framework.mstapp.util.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The idle watch that reports "session expired". */
class SessionActivityMonitorTest {

	@Test
	void aNewIdleTimeWhileRunningReplacesTheOldDeadline() throws Exception {
		SessionActivityMonitor monitor = new SessionActivityMonitor();
		AtomicInteger expired = new AtomicInteger();
		monitor.addActionListener(e -> expired.incrementAndGet());

		monitor.setMaxIdleTimeMs(150);
		monitor.setMaxIdleTimeMs(5000);
		// 400 ms is well past the first 150 ms deadline but far short of 5000 ms. invokeAndWait
		// then lets any event already queued on the event dispatch thread run before the count is
		// read.
		Thread.sleep(400);
		SwingUtilities.invokeAndWait(() -> { });
		monitor.stop();

		assertEquals(0, expired.get(), "session expired at the old deadline");
	}
}
