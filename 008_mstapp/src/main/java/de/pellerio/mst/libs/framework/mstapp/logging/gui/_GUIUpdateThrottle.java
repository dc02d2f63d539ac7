package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.Timer;

/**
 * Helfer zum {@link Timer} basierten Vermeiden von zu häufigen Updates
 * der GUI.
 * <p>
 * Zwischen zwei Aufrufen des Updates vergehen mindestens
 * {@link #minUpdateIntervalMS} Millisekunden; weitere Anfragen, während
 * ein Timer bereits läuft, werden zusammengefasst.
 */
class _GUIUpdateThrottle {
	/**
	 * The default minimum gap between updates is 500 ms.
	 */
	public static final int DEFAULTMINUPDATEINTERVAL = 500;

	/**
	 * Mindestabstand in Millisekunden zwischen zwei Updates.
	 */
	public final int minUpdateIntervalMS;
	public final ActionListener update;

	private final AtomicLong refLastUpdateMS = new AtomicLong(0);
	/**
	 * This is false while a timer is pending, so calls to update() in that time are merged into
	 * that one run.
	 */
	private volatile boolean needFreshTimer = true;

	_GUIUpdateThrottle(Runnable update) {
		this(update, DEFAULTMINUPDATEINTERVAL);
	}

	/**
	 * @param minUpdateIntervalMS Zeit in Millisekunden, die mindestens
	 * zwischen Aufrufen von {@link Runnable#run() Run} von {@code update}
	 * vergehen soll.
	 */
	_GUIUpdateThrottle(Runnable update, int minUpdateIntervalMS) {
		this.update = wrap(update);//Erzeuge ActionListener mit diesem Verzögerungsverhalten
		this.minUpdateIntervalMS = minUpdateIntervalMS;
	}

	/**
	 * Sorgt dafür, daß direkt oder zeitverzögert das Update ausgeführt wird,
	 * sofern nicht bereits ein Timer dafür läuft.
	 */
	public final void update() {
		// The check and the set are not one atomic step, so two threads may both schedule a timer;
		// the Swing Timer itself still fires on the EDT.
		if (needFreshTimer) {
			scheduleUpdate(update);
		}
	}

	/**
	 * Startet einen einmaligen Swing Timer, der {@code update}
	 * nach Ablauf der berechneten Verzögerung ausführt.
	 */
	private void scheduleUpdate(ActionListener update) {
		needFreshTimer = false;
		Timer swingTimer = new Timer(calcDelay(), update);
		swingTimer.setRepeats(false);
		swingTimer.start();
	}

	private int calcDelay() {
		return calcDelay(refLastUpdateMS.get(), minUpdateIntervalMS, System.currentTimeMillis());
	}

	@Deprecated
	static int calcDelay(long lastUpdateMS, long minUpdateIntervalMS, long currentTimeMillis) {
		final long lDelay = lastUpdateMS + minUpdateIntervalMS - currentTimeMillis;
		return lDelay < Integer.MIN_VALUE ? 0 : (lDelay > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) lDelay);
	}

	private final ActionListener wrap(final Runnable update) {
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The flag is reset before the update runs, so a request made during the update
				// schedules a new timer, delayed from the time stored next.
				needFreshTimer = true;
				refLastUpdateMS.set(System.currentTimeMillis());
				update.run();
			}
		};
	}
}
