package de.pellerio.mst.libs.framework.mstapp.mode;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.util.gui.SessionActivityMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

/**
 * Der Rubberband beschreibt das automatische Ruecksetzen eines aktuellen Betriebsmodus
 * in einen anderen Betriebsmodus nach einer Standard-Zeit mit keiner Aktivitaet.
 * 
 * Der Rubberband wird dann nicht eingesetzt, wenn der aktuelle Betriebsmodus
 * gleich dem Zielbetriebsmodus ist oder einen kleineren Index als dieser hat.
 */
class __OpModeRubberband implements OpModeMgr.IRubberband {

	/**
	 * 5 * 60 * 1000 = 300000 ms, which is five minutes of inactivity.
	 */
	private final static int DEFAULT_MAX_IDLE_TIME_MS = 5 * 60 * 1000;

	private final SessionActivityMonitor sam;

	private final OpModeMgr opModeMgr;
	

	private final AtomicReference<OpMode> refDestinationMode = new AtomicReference<OpMode>(OpMode.BETRACHTEN);
	private final AtomicInteger refMaxIdleTimeMS = new AtomicInteger(DEFAULT_MAX_IDLE_TIME_MS);
	private final AtomicBoolean refIsEnabled = new AtomicBoolean(false);

	
	__OpModeRubberband(final OpModeMgr opModeMgr) {
		// createSAM may return null. The rubberband then stays unable to enable, and every sam
		// access is guarded by isPossibleToEnable.
		this.sam = createSAM();
		this.opModeMgr = opModeMgr;
		// This runs before checkNotNull, so a null opModeMgr fails here with a
		// NullPointerException anyway.
		this.setDestinationMode(getOpModeMgr().getOpMode());
		checkNotNull(opModeMgr);
		this.getOpModeMgr().registerIOpModeObserver(
				new IOpModeObserver(){
					@Override
					public void onOpModeChange(OpMode theOpMode) {
						// Reaktion immer im Event Dispatch Thread
						if (SwingUtilities.isEventDispatchThread()) {
							// The SAM timer and the Swing state are only touched on the Event
							// Dispatch Thread; calls from other threads are queued.
							__OpModeRubberband.this.onOpModeChange();
						} else {
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									__OpModeRubberband.this.onOpModeChange();
								}});
						}
					}
		});
	}
	
    // 
    // R U B B E R B A N D    A P I
    //

    @Override
    public final OpMode getDestinationMode() { return refDestinationMode.get(); }

    /**
     * A non-public mode is ignored and the previous destination kept. Only if none was set does
     * the current mode become the destination. The effective destination is returned.
     */
    @Override
    public final OpMode setDestinationMode(final OpMode destinationMode) {
    	if (isPublic(destinationMode)) {
    		refDestinationMode.set(destinationMode);
    	} else if (getDestinationMode() == null) { // Zustandssichernd
    		refDestinationMode.set(getOpModeMgr().getOpMode());
    	}
		return getDestinationMode();
    }

	@Override
	public final int getMaxIdleTimeMS() { return refMaxIdleTimeMS.get(); }

    /**
     * A running timer is stopped and restarted so that the new limit takes effect at once. The
     * recursive call goes to the else branch because the timer is inactive after deactivate.
     */
    @Override
    public final int setMaxIdleTimeMS(final int maxIdleTime) {
        if (isActive()) {
            deactivate();
            setMaxIdleTimeMS(maxIdleTime);
            activate();
        } else {
            refMaxIdleTimeMS.set(maxIdleTime);
        }
        return getMaxIdleTimeMS();
    }

	@Override
	public final boolean isPossibleToEnable() { return getSam() != null; }

	@Override
	public final boolean isEnabled() { return refIsEnabled.get(); }

    @Override
    public final boolean setEnabled(final boolean enabled) {
        if (isEnabled() != enabled) {
            refIsEnabled.set(enabled);
            if(!enabled) {
                deactivate();
            } else {
                // Enabling re-evaluates the current mode at once rather than waiting for the next
                // mode change.
                onOpModeChange();
            }
        }
        return isEnabled();
    }

	@Override
	public final boolean isActive() {
	    return isPossibleToEnable() && getSam().isRunning();
    }
    

    /** 
     * Die verbleibende Zeit bis zum Zuruecksetzen des OpModes.
     * @return [MS], Integer.MAX_VALUE falls nicht aktiv
     */
    @Override
    public int getMinRestTimeMS() {
    	if (isActive()) {
    		return getSam().getMinRestTimeMS();
		} else {
			return Integer.MAX_VALUE;
		}
    }
	
    /** 
     * Liefert den Fortschritt beim aktiven Rubberband, ansonsten 100%.
     * Waehrend der Aktivitaet liegt der Wert im Bereich 0..99%.
     *
     * @return [%]
     */
    @Override
    public int getProgress() {
    	// Progress example: with a 300000 ms limit and 60000 ms remaining, 100 - 100*60000/300000
    	// = 80%. A limit of 0 or less yields 100 and avoids division by zero.
    	final double maxIdleTimeMS = getMaxIdleTimeMS();
    	return isActive() && maxIdleTimeMS > 0 
			? 	getProgress(maxIdleTimeMS)
			:	100 // fake rubberband inactive
			;
    }
    // 
    // ==============================================================================
    // IMPLEMENTATION
    // ==============================================================================
    //

    /**
     * Stoppt SAM, falls der Rubberband aktiv ist.
     * @return isActive()
	 */
    private final boolean deactivate() {
    	if(isActive()) { getSam().stop();	}
    	return isActive();
    }

    
    /**
     * Setzt die maximale Idle-Zeit am SAM.
     * @return isActive()
     */
    private final boolean activate() {
        // Ohne SAM ist der Rubberband inaktiv
        if (!isPossibleToEnable()) { return isActive(); }
        getSam().setMaxIdleTimeMs(getMaxIdleTimeMS());
        return isActive();
    }

    final OpModeMgr getOpModeMgr() { return opModeMgr; }
    
    /**
     * This is triggered by the SAM action when the idle time runs out.
     */
    private final void setOpModeToDestination() { getOpModeMgr().setOpMode(getDestinationMode(), ""); }

    private final SessionActivityMonitor getSam() { return sam; }

    private final OpModeKonfiguration getOpModeKonfiguration() { return getOpModeMgr().getOpModeKonfiguration(); }

    private void checkNotNull(final Object anyNulleableObject) {
    	if (anyNulleableObject == null) {
    		throw new NullPointerException();
    	}
	}

    
    /**
     * @return true, wenn der OpMode zu den oeffentlichen Modi der OpModeKonfiguration gehört
     */
	private boolean isPublic(final OpMode opMode) {
        return getOpModeKonfiguration().getPublicModes().isInList(opMode);
	}


	private final SessionActivityMonitor createSAM() {
        try {
            SessionActivityMonitor sam = new SessionActivityMonitor();
            sam.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {setOpModeToDestination();} 
            });
            return sam;
        } catch (Exception ex) {
            Logger.SWFW.warn(
                    "_OpModeRubberband kann den SessionActivityMonitor nicht erzeugen."
                    + " Kein automatisches Ruecksetzen der OpModes moeglich.", ex);
        }
        return null;
    }



    private void onOpModeChange() {
        // Nur wenn der Rubberband eingeschaltet ist.
		if (!isEnabled()) { return; }
        // Den Rubberband nur dann bewegen, wenn das die Einstellungen rechtfertigen.
    	if(needRubberBand()) { activate(); } else { deactivate(); }
    }


    private boolean needRubberBand() {
		final OpMode currentOpMode = getOpModeMgr().getOpMode();
		final OpMode destOpMode = getDestinationMode();
    	return needRubberBand(currentOpMode, destOpMode);
	}

	static boolean needRubberBand(final OpMode currentOpMode, final OpMode destOpMode) {
		// A rubberband is needed only when the destination has a lower index than the current
		// mode. An equal or lower current index leaves the mode as it is.
		return destOpMode.index < currentOpMode.index;
	}

	
	/**
	 * Berechnet den Fortschritt.
	 * @param maxIdleTimeMS Idle Timeout Begrenzung.
	 * @return Fortschritt im Bereich [0..99], solange der Rubberband aktiv ist.
	 */
	private int getProgress(final double maxIdleTimeMS) {
		// The result is capped at 99 while active, so 100 always means inactive.
		int progress = boundItFrom0To100(100.0 - (100.0 * getMinRestTimeMS() / maxIdleTimeMS));
		if(progress == 100 && isActive()) {
			return 99;
		}
		return progress;
	}


	private int boundItFrom0To100(double progress) {
		// A negative value arises when the remaining time exceeds the limit.
		if (progress < 0) {
			return 0;
		}
		// NaN erfuellt die Bedingung >100 nicht und wird daher gesondert geprueft.
		return !(progress > 100) && !Double.isNaN(progress) ? (int) progress : 100;
	}




}
