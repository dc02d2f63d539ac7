/*
 * Describes the page titled "Suchen", which has no parent and no keywords. It is the type the
 * PrefManager returns as root, and its component is a PrefGeneralPnl that lets the user jump to
 * any page by keyword.
 */
package de.pellerio.mst.libs.framework.mstapp.preferences.implementation;

import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefContainer;
import de.pellerio.mst.libs.framework.mstapp.preferences.helper.APrefClientPanel;
import de.pellerio.mst.libs.framework.mstapp.preferences.helper.APreferences;

public class PrefGeneral extends APreferences {

    private static final String TITLE = "Suchen";

    private static final String[] KEYWORDS = new String[] {};

    private PrefManager prefMgr;

    public PrefGeneral(final PrefManager prefMgr) {
        super(PrefGeneral.TITLE, null, PrefGeneral.KEYWORDS);
        this.prefMgr = prefMgr;
    }

    @Override
    public String toString() {
        return PrefGeneral.TITLE;
    }

    @Override
    public APrefClientPanel createPrefClientPanel(
            final IPrefContainer prefContainer) {
        return new PrefGeneralPnl(this.prefMgr, prefContainer);
    }
}
