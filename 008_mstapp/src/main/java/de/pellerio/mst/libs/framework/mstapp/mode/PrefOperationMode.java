/*
 * Registers a preferences entry for choosing the operation mode. It holds the mode manager and the
 * server-selection manager and hands both to a new PrefOperationModePanel whenever the preferences
 * container asks for a panel.
 */
package de.pellerio.mst.libs.framework.mstapp.mode;

import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefContainer;
import de.pellerio.mst.libs.framework.mstapp.preferences.helper.APrefClientPanelEinfach;
import de.pellerio.mst.libs.framework.mstapp.preferences.helper.APreferences;

/**
 * Preferences fuer die Modus des Programms. (betrachten/betrieb/expert)
 */
public class PrefOperationMode extends APreferences
{
	private final OpModeMgr		opModeMgr;
	private final ServerAnwahlMgr	serverAnwahlMgr;

	private static final String	TITLE		= "Operations Modus";

	private static final String[]	KEYWORDS	= {
													"Modus",
													"Operating",
													"Betrieb",
													"Expert",
													"Betrachten",
												};

	/**
	 * @param theServerAnwahlMgr 	Darf nicht null sein
	 * @param opModeMgr 			Darf nicht null sein
	 */
	public PrefOperationMode(final ServerAnwahlMgr theServerAnwahlMgr, final OpModeMgr opModeMgr)
	{
		// Passes no parent to the base class; the null checks come after it because the super call
		// has to be the first statement.
		super(TITLE, null, KEYWORDS);
		if (theServerAnwahlMgr == null)
			throw new NullPointerException("ServerAnwahlMgr");
		if (opModeMgr == null)
			throw new NullPointerException("OpModeMgr");
		this.serverAnwahlMgr = theServerAnwahlMgr;
		this.opModeMgr = opModeMgr;
	}

	@Override
	public APrefClientPanelEinfach createPrefClientPanel(final IPrefContainer theContainer)
	{
		// A fresh panel is created on each call, and every panel shares the same two managers.
		return new PrefOperationModePanel(theContainer, this.opModeMgr, this.serverAnwahlMgr);
	}

}
