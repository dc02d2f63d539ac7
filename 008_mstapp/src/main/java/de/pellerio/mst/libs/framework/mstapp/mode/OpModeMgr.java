/*
 * Keeps the application's current operation mode, which is held by an OpModeKonfiguration, and
 * pushes every change out to a radio-button menu, to captions and to a set of observers. Two
 * built-in observers enable or show registered components depending on whether the mode lies in
 * the OpModeListe they were registered with. A mode change goes from a menu click through
 * setOpMode into the configuration, then through fireOpModeObservers to the menu items, captions
 * and observers. A new configuration arrives through onKonfigurationChange and refreshes item
 * texts and enablement before the mode is fired again. The menu exists only after
 * initAndRegisterOptionMenu has run once; until then, firing skips the menu items.
 */
package de.pellerio.mst.libs.framework.mstapp.mode;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.security.MstSecurity;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.OPModeACLEntry;
import de.pellerio.mst.libs.framework.mstapp.util.observables.setvalue.SetTextManager;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.security.AccessControlException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * Verwaltet den Operations-Modus dieser App und deren zugeh&ouml;rige Menueleiste. 
 * <br>
 * Ist Container und verwaltet im Wesentlichen nur alles, hat aber keine Funktionalit&auml;t.
 * <br>
 * <p>Wird genutzt um an Eventhandler anzulegen und damit zu Informieren.
 * <br>
 * 
 */


public final class OpModeMgr
	implements IOpModeKonfigurationObserver, IRegisterForCaption
{
	/**
	 * Replaced as a whole by onKonfigurationChange; getOpMode reads the mode from whichever
	 * configuration is held here.
	 */
	private OpModeKonfiguration opModeKonfiguration;

	// Aktueller Wert und Speicherplaetze fuer Observer
	private JMenu jMenuOpMode = null;
	/**
	 * Indexed like OpMode.VALUES, because the menu builds one item per mode in that order. Stays
	 * null until the menu is built, and the fire methods use that to skip the item updates.
	 */
	private JRadioButtonMenuItem[] opModeJMenuItems = null;

	/** Nur 1x initialisiert. */
	private final AtomicReference<__OpModeRubberband> refRubberband = new AtomicReference<__OpModeRubberband>(null);

	/** Setzt die Ueberschriften aller registrierten Komponenten.
	 */
	private final SetTextManager captionMgr;

	/**
	 * A HashSet, so an observer registered twice is notified only once, and the order of
	 * notification is not defined.
	 */
	private final Set<IOpModeObserver> lowLevelOpModeObservers = new HashSet<IOpModeObserver>();

	/**
	 * Setzt enabled der registrierten Komponenten je nach OpMode.
	 */
	final ASetComponentValueByOpModeAndListe enableMgr = new ASetComponentValueByOpModeAndListe(OpMode.BETRACHTEN)
	{
		@Override
		void setValue(Component theComponent, boolean theBValue)
		{
			theComponent.setEnabled(theBValue);
		}
	};

	/**
	 * Setzt visible der registrierten Komponenten je nach OpMode.
	 */
	final ASetComponentValueByOpModeAndListe visibleMgr = new ASetComponentValueByOpModeAndListe(OpMode.BETRIEB)
	{
		@Override
		void setValue(Component theComponent, boolean theBValue)
		{
			theComponent.setVisible(theBValue);
		}
	};

	/**
	 * Falls theOpModeKonfiguration null ist, wird sie aus dem OPModeACLEntry von MstSecurity erzeugt.
	 */
	public OpModeMgr(OpModeKonfiguration theOpModeKonfiguration)
	{
		// A null configuration is built from the OPModeACLEntry that MstSecurity supplies, and
		// that entry is logged first.
		if (theOpModeKonfiguration == null)
		{
			final OPModeACLEntry opModeACLEntry = MstSecurity.get().getOPModeACLEntry();
			Logger.SWFW.info(opModeACLEntry.toLoggerInfo());
			theOpModeKonfiguration = OpModeKonfiguration.createKonfiguration(opModeACLEntry);
		}
		opModeKonfiguration = theOpModeKonfiguration;
		captionMgr = new SetTextManager("OpModeMgr.XTor sollte nie zu sehen sein.");
		// Both component managers must be in the set before the first firing so that they learn
		// the starting mode. The instance fields they come from are already initialized when this
		// body runs.
		this.lowLevelOpModeObservers.add(this.enableMgr);
		this.lowLevelOpModeObservers.add(this.visibleMgr);
		// No menu exists yet at this point, so only the captions and the two observers added above
		// are updated.
		this.fireOpModeObservers(getOpMode());
	}

	/**
	 * Identisch zum Konstruktor mit null als Argument.
	 */
	public OpModeMgr()
	{
		this(null);
	}

	/**
	 * Einmalige Initialisierung des OpMode-Menus
	 * @param jMenuOption			Ueber welches Menu erfolgt es
	 * @param theOptionMenuIndex	Wird nicht verwendet
	 * @param theObserver			Der Callback der bei Aenderungen zu informieren ist
	 */
	public final void initAndRegisterOptionMenu(JMenu jMenuOption, int theOptionMenuIndex, IOpModeObserver theObserver)
	{
		final String msgPrefix = "OpModeMgr.initAndRegisterServerAnwahlMenu(theOptionMenu): ";

		if (jMenuOption == null)
			throw new NullPointerException(msgPrefix + "theOptionMenu may not be null");

		// A second call would add a second submenu and replace the item array, so it is refused.
		if (this.jMenuOpMode != null)
			throw new IllegalStateException(msgPrefix + "was called more than once.");

		// Aufbau des UserMenus
		this.jMenuOpMode = new JMenu();
		jMenuOption.add(this.jMenuOpMode);


		final OpMode[] opModes = OpMode.VALUES;
		this.opModeJMenuItems = new JRadioButtonMenuItem[opModes.length];
		for (int i = 0; i < opModes.length; i++)
		{
			// Item i belongs to the mode whose index is i; fireOpModeObservers and
			// fireOpModeKonfigurationObservers depend on that pairing.
			opModeJMenuItems[i] = initMenuItem(this.jMenuOpMode, opModes[i]);
		}

		registerForCaption(this.jMenuOpMode);
		// Sets each item's enabled state and text from the configuration, and through the
		// re-firing also selects the item of the current mode.
		fireOpModeKonfigurationObservers(getOpModeKonfiguration());

		// Registered last, after the menu is complete; registration calls the observer at once
		// with the current mode.
		registerIOpModeObserver(theObserver);
	}

	private final JRadioButtonMenuItem initMenuItem(final JMenu jMenuOpMode, final OpMode theOpMode)
	{
		String itemName = theOpMode.name;
		// This text is provisional: the call to fireOpModeKonfigurationObservers in
		// initAndRegisterOptionMenu overwrites it with getItemName.
		if (this.getOpModeKonfiguration().isGeschuetzt(theOpMode))
		{
			itemName += " (Passwort)";
		}
		final JRadioButtonMenuItem result = new JRadioButtonMenuItem(itemName);
		result.addItemListener(new OpModeChangedListener(theOpMode));
		jMenuOpMode.add(result);
		return result;
	}

	/**
	 * Turns selection of a mode's radio item into a call of setOpMode for that mode; deselection
	 * events are ignored.
	 */
	private class OpModeChangedListener implements ItemListener
	{
		private final OpMode opMode;

		public OpModeChangedListener(final OpMode opMode)
		{
			this.opMode = opMode;
		}

		@Override
		public void itemStateChanged(final ItemEvent e)
		{
			if (e.getStateChange() == ItemEvent.SELECTED)
			{
				try
				{
					// When fireOpModeObservers selects items itself, this listener runs too, but
					// setOpMode then finds the mode unchanged and does nothing, so no loop arises.
					OpModeMgr.this.setOpMode(opMode);
				}
				catch (final AccessControlException ex)
				{
					Logger.SWFW.error("OpModeChangedListener: Tried to access a mode without correct authorisation");
					// Firing the unchanged mode again reselects the old item, which undoes the
					// radio selection the user just made.
					OpModeMgr.this.fireOpModeObservers(OpModeMgr.this.getOpMode()); // zurueckstellen auf den alten Modus
				}
				catch (final Exception ex)
				{
					Logger.SWFW.error("OpModeChangedListener: Unexpected exception. " + ex.toString());
					OpModeMgr.this.fireOpModeObservers(OpModeMgr.this.getOpMode()); // zurueckstellen auf den alten Modus
				}
			}
		}

		@Override
		public String toString()
		{
			return super.toString() + " (" + opMode.toString() + ")";
		}
	}
	
	
	/** Weicher Uebergang von einem Modus zu einem anderen.
	 */
	public static interface IRubberband
	{
		public OpMode getDestinationMode();

		public OpMode setDestinationMode(OpMode theOpModeScheusal);
		
		public int getMaxIdleTimeMS();

		public int setMaxIdleTimeMS(int theMS);

		public boolean isPossibleToEnable();

		public boolean isEnabled();

		public boolean setEnabled(boolean theB);

		public boolean isActive();
		
		public int getMinRestTimeMS();
		
		/** 
		 * Fortschritt in Prozent.
		 */
		public int getProgress();
	}
	

	/**
	 * Der App-Level kann sich hiermit den aktuellen Wert abholen.
	 */
	public final OpMode getOpMode()
	{
		return this.opModeKonfiguration.getOpMode();
	}

	/**
	 * Setzt den aktuellen OpMode - feuert bei einer Aenderung die onOpModeChanged-Methoden
	 * <p>
	 * @param theOpMode Neue Mode
	 * @param passwort Passwort fuer geschuetzte Modes
	 */
	public final void setOpMode(final OpMode theOpMode, String passwort)
	{
		// Skipping an unchanged mode is what stops the listener of an item reselected during
		// firing from starting another round.
		if (theOpMode != this.getOpMode())
		{
			// This call may throw, for example an AccessControlException for a protected mode; in
			// that case the observers below are not fired.
			getOpModeKonfiguration().setOpMode(theOpMode, passwort);
			fireOpModeObservers(theOpMode);
		}
	}
	@Deprecated
	public final void setOpMode(final OpMode theOpMode)
	{
		setOpMode(theOpMode, "");
	}

	public final void registerIOpModeObserver(IOpModeObserver theObserver)
	{
		if (theObserver != null)
		{
			this.lowLevelOpModeObservers.add(theObserver);
			// Called immediately so that a new observer starts in step with the current mode
			// instead of waiting for a change.
			theObserver.onOpModeChange(this.getOpMode());
		}
	}

	public final void deregisterIOpModeObserver(IOpModeObserver theObserver)
	{
		this.lowLevelOpModeObservers.remove(theObserver);
	}

	@Override
	public final void registerForCaption(JLabel theComponent)
	{
		this.captionMgr.add(theComponent);
	}

	@Override
	public final void registerForCaption(AbstractButton theMenuItemOrButtonOrEtc)
	{
		this.captionMgr.add(theMenuItemOrButtonOrEtc);
	}

	@Override
	public final void deregisterForCaption(Object theAlreadyRegisteredLabelOrEtc)
	{
		this.captionMgr.remove(theAlreadyRegisteredLabelOrEtc);
	}

	/**
	 * Enabled/disabled theController wenn this.getOpMode() in enabledFallsInListe enthalten.
	 */
	public final void registerForEnablement(Component theController, OpModeListe enabledFallsInListe)
	{
		this.enableMgr.add(theController, enabledFallsInListe);
	}

	public final void deregisterForEnablement(Component theController)
	{
		this.enableMgr.remove(theController);
	}

	/**
	 * Zeigt/versteckt theController wenn this.getOpMode() in visibleFallsInListe enthalten.
	 */
	public final void registerForVisibility(Component theController, OpModeListe visibleFallsInListe)
	{
		this.visibleMgr.add(theController, visibleFallsInListe);
	}

	public final void deregisterForVisibility(Component theController)
	{
		this.visibleMgr.remove(theController);
	}

	public final OpModeKonfiguration getOpModeKonfiguration()
	{
		return this.opModeKonfiguration;
	}


	@Override
	public final void onKonfigurationChange(OpModeKonfiguration neueKonfiguration)
	{
		checkNotNull(this.opModeKonfiguration, "opModeKonfiguration");
		this.opModeKonfiguration = neueKonfiguration;
		// Refreshes item texts and enablement for the new configuration, then fires the mode that
		// this configuration reports.
		fireOpModeKonfigurationObservers(neueKonfiguration);
	}

	public final boolean setRubberbandEnabled(boolean theMode)
	{
		// Disabling while no rubberband exists returns false without creating one; any other call
		// creates the rubberband on demand.
		if (!theMode && !hasIRubberBand())
			return theMode;
		else
			return getIRubberband().setEnabled(theMode);
	}

	public final OpModeMgr.IRubberband getIRubberband()
	{
		// The rubberband is created on the first request and kept from then on; the recursive call
		// returns the instance that was just stored.
		final __OpModeRubberband rr = this.refRubberband.get();
		if (rr != null)
			return rr;
		else
		{
			this.refRubberband.set(new __OpModeRubberband(this));
			return getIRubberband();
		}
	}

	public final int getIRubberbandProgress()
	{
		// Reports 100 while no rubberband exists, so asking for progress never creates one.
		return hasIRubberBand() ? getIRubberband().getProgress() : 100;
	}
	final boolean hasIRubberBand()
	{
		return null != this.refRubberband.get();
	}
	
	////////////////////////////////////////////////////////////////////////////////////////
	// privates

	private static final void checkNotNull(Object theO, String theName)
	{
		if (theO == null)
			throw new NullPointerException(theName + " darf nicht null sein.");
	}


	private final void fireOpModeObservers(OpMode theNewOpMode)
	{
		final int axeIndex = theNewOpMode.index;
		// n is -1 before the menu is built, so the loops below are skipped.
		final int n = opModeJMenuItems == null ? -1 : opModeJMenuItems.length;
		
		// Menueitems nachziehen
		for (int i = 0; i < n; i++)
		{
			// The items are not grouped here, so this loop alone keeps exactly one item checked:
			// the one whose position equals the mode's index.
			this.opModeJMenuItems[i].setSelected(i == axeIndex);
		}

		// Ueberschriften
		this.captionMgr.setText(theNewOpMode.toString());
		
		// notify
		Iterator<IOpModeObserver> iter = this.lowLevelOpModeObservers.iterator();
		while (iter.hasNext())
		{
			IOpModeObserver obs = iter.next();
			if (obs != null)
				obs.onOpModeChange(theNewOpMode);
		}

	}

	private final void fireOpModeKonfigurationObservers(OpModeKonfiguration theNeueKonfiguration)
	{
		final int n = opModeJMenuItems == null ? -1 : opModeJMenuItems.length;

		for (int i = 0; i < n; i++)
		{
			OpMode om = OpMode.VALUES[i];
			// Modes that the configuration does not implement stay in the menu but cannot be
			// chosen.
			this.opModeJMenuItems[i].setEnabled(theNeueKonfiguration.isImplemented(om));
			this.opModeJMenuItems[i].setText(theNeueKonfiguration.getItemName(om));
		}

		// Fired again so that the selection, captions and observers match the mode of the new
		// configuration.
		this.fireOpModeObservers(this.getOpMode());
	}



}
