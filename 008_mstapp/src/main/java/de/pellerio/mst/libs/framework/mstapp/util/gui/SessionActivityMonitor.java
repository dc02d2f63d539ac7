package de.pellerio.mst.libs.framework.mstapp.util.gui;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Timer;

/**
 * Ueberwacht Tastatur- und Maus-Events und meldet den registrierten ActionListenern
 * "session expired", wenn die eingestellte Zeit ohne Aktivitaet abgelaufen ist.
 * 
 * Zum Start: Methode setMaxIdleTimeMs() muss aufgerufen werden um die Überwachung zu starten.
 * 
 * Zum Stoppen: Methode stop() haelt den Timer an. D.h. die Restzeit geht verloren.
 * 
 * Die Zeit kann nachtraeglich verlaengert oder verkuerzt werden durch
 * nochmaligen Aufruf der Methode setMaxIdleTimeMs().
 * 
 * AWT-Events werden ignoriert, ausser eine Taste oder Maustaste wurde gedrueckt, dann wird der
 * Timer mit der vollen maxIdleTimeMs neu gestartet (falls er schon laeuft).
 */
public class SessionActivityMonitor {

	/**
	 * This is captured so the events carry the monitor as their source, not the anonymous
	 * listener.
	 */
	private final Object eventSource = this;

	private final Timer timer;

	private final List<ActionListener> actionListeners = new LinkedList<ActionListener>();

	private int maxIdleTimeMs;

	private long lastStartTime;

	public SessionActivityMonitor() throws Exception {
		timer = createTimer();

		// KEY_EVENT_MASK | MOUSE_EVENT_MASK
		long mask = 0x18;
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		// The listener is registered on the global toolkit and is never removed.
		toolkit.addAWTEventListener(new AwtEventListener(), mask);
	}

	public void stop() {
		timer.stop();
	}

	/**
	 * Ueber diese Methode wird die Überwachung gestartet.
	 * 
	 * @param maxIdleTimeMs
	 */
	public void setMaxIdleTimeMs(int maxIdleTimeMs) {
		this.maxIdleTimeMs = maxIdleTimeMs;
		// Only the initial delay matters, since the timer does not repeat.
		timer.setInitialDelay(maxIdleTimeMs);
		timer.restart();
		// The start time is kept to compute the remaining time.
		lastStartTime = System.currentTimeMillis();
	}

	public int getMaxIdleTimeMs() {
		return maxIdleTimeMs;
	}

	public boolean isRunning() {
		return timer.isRunning();
	}

	public int getMinRestTimeMS() {
		// Remaining time is start plus max minus now, e.g. started 4000 ms ago with a maximum of
		// 10000 gives 6000.
		return isRunning() ? toInt(lastStartTime - System.currentTimeMillis() + maxIdleTimeMs) : 0;
	}

	public synchronized void addActionListener(ActionListener lst) {
		actionListeners.add(lst);
	}

	public synchronized void removeActionListener(ActionListener lst) {
		actionListeners.remove(lst);
	}

	private Timer createTimer() {
		// The 999000 ms delay is overwritten by setMaxIdleTimeMs before the timer is started.
		Timer timer = new Timer(999000, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				fireActionEvent(new ActionEvent(eventSource, evt.getID(), "session expired"));
			}
		});
		timer.stop();
		// Expiry fires only once; a new setMaxIdleTimeMs call is needed to watch again.
		timer.setRepeats(false);
		return timer;
	}

	private synchronized void fireActionEvent(ActionEvent evt) {
		for (ActionListener lst : actionListeners)
			lst.actionPerformed(evt);
	}

	private int toInt(long l) {
		return (int) l;
	}

	private class AwtEventListener implements AWTEventListener {
		@Override
		public void eventDispatched(AWTEvent evt) {
			// Matching "PRESSED" in the event text covers KEY_PRESSED and MOUSE_PRESSED; other
			// events and a stopped monitor are ignored.
			if (evt.toString().contains("PRESSED") && isRunning()) {
				stop();
				// Restarts with the full idle time.
				setMaxIdleTimeMs(maxIdleTimeMs);
			}
		}
	}
}
