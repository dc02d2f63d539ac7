/*
 * Registers a preferences entry titled "Hilfe", which is also its only keyword, for one HelpMgr.
 * When the preferences container asks for its panel, it builds a PrefHilfePanel bound to that same
 * HelpMgr.
 */
package de.pellerio.mst.libs.framework.mstapp.hilfe;

import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefContainer;
import de.pellerio.mst.libs.framework.mstapp.preferences.helper.APrefClientPanel;
import de.pellerio.mst.libs.framework.mstapp.preferences.helper.APreferences;

class PrefHilfe extends APreferences	{
	
	// *************************************************************** [Constants] ****************************
	
	private static final String TITLE = "Hilfe";
	
	private static final String[] KEYWORDS = { TITLE };
	
	// ********************************************************** [init] ****************************
	
	
	/** Einstellungen zur Hilfe für den übergebenen HelpMgr. */
	public PrefHilfe(HelpMgr hMgr)	{
		super(TITLE, null, KEYWORDS);
		
		this.hMgr = hMgr;
	}

	@Override public String toString()	{return TITLE;}

	@Override
	public APrefClientPanel createPrefClientPanel(IPrefContainer prefContainer) {

		// A fresh panel is built on each call, and its constructor reads the HelpMgr flag, so each
		// new panel starts from the current stored setting rather than from an earlier, unapplied
		// edit.
		return new PrefHilfePanel(hMgr, prefContainer);
	}
	
	// ************************************************************** [Daten] ****************************

	private HelpMgr hMgr;
	
}
