package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import javax.swing.SwingUtilities;

/**
 * Gibt Diagnosen (Stacktrace) auf System.err aus, wenn Code außerhalb des
 * EDT (Event Dispatch Thread) läuft, obwohl der EDT erwartet wird.<br />
 * Die Anzahl der Ausgaben ist begrenzt.
 */
final class __EDTBuster {
	/**
	 * Obere Grenze der Anzahl der Meldungen.
	 */
	static final long maxOutput = 10;

	static volatile long iOutput = 0;

	/**
	 * Während der GUI Erzeugung werden keine Diagnosen ausgegeben.
	 */
	static volatile boolean inConstruction = false;

	static final void outputDiagnosticsIfUnexpectedThread() {
		// Output stops after 10 reports for the whole JVM; the counter is not atomic, so racing
		// threads may print a little more.
		if (inConstruction == false && iOutput < maxOutput) {
			if (SwingUtilities.isEventDispatchThread() == false) {
				iOutput++;
				final String msg = "Expected EDT but is: '" + Thread.currentThread().getName() + "'.";
				// The exception is never thrown; it only carries the stack trace of the caller.
				final IllegalStateException throwable = new IllegalStateException(msg);
				System.err.println("\n\n===START======================================");
				throwable.printStackTrace();
				System.err.println("===END========================================\n\n");
			}
		}
	}
}
