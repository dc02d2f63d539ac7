package de.pellerio.mst.libs.framework.mstapp.mode;

import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefContainer;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPreferences;
import de.pellerio.mst.libs.framework.mstapp.preferences.helper.APrefClientPanelEinfach;
import de.pellerio.mst.libs.framework.mstapp.preferences.helper.APreferences;

/**
 * <p>
 * Preferences fuer die Konfiguration der Operation Modi wie betrachten/betrieb/expert.
 * Das ist in sich also FAST App unabhaengige Funktionalitaet.
 * <p>
 * Falls mal m&ouml;glcih die Apps sich in der Wertigkeit von Modi unterscheiden
 * (also z. B. nur betrieb und expert oder auch mal nur TEST)
 * muss man die PrefOpModeKonfigurationPanel irgwie nutzerwerden.
 */
public class PrefOpModeKonfiguration extends APreferences
{
	/**
	 * Shown as the preferences page title; KEYWORDS are passed to APreferences with it.
	 */
	private static final String TITLE = "Operations Modus Konfiguration";
	private static final String[] KEYWORDS = { "Modus", "Operating", "Konfiguration", "Betrieb", "Expert", "Betrachten" };

	/**
	 * <p>
	 * Preferences fuer die Konfiguration der Operations Modi.
	 */
	public PrefOpModeKonfiguration(IPreferences theParent)
	{
		// Registered under the given parent preferences.
		super(TITLE, theParent, KEYWORDS);
	}

	@Override
	public APrefClientPanelEinfach createPrefClientPanel(IPrefContainer theContainer)
	{
		// A fresh panel is created for every container passed in.
		return new PrefOpModeKonfigurationPanel(theContainer);
	}

}
