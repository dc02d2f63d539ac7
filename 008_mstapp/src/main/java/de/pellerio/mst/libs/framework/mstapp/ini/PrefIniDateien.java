/*
 * Preference node for the initialisation settings of one IniFileIOMgr, keyed by BASE_KEYWORD and
 * the manager's name. Its client panel is a PrefIniDateienPanel bound to that same manager.
 */
package de.pellerio.mst.libs.framework.mstapp.ini;

import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefContainer;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPreferences;
import de.pellerio.mst.libs.framework.mstapp.preferences.helper.APrefClientPanelEinfach;
import de.pellerio.mst.libs.framework.mstapp.preferences.helper.APreferences;

public class PrefIniDateien extends APreferences {

    private final IniFileIOMgr iniFileIOMgr;

    static final String BASE_KEYWORD = "Initialisierung";

    public PrefIniDateien( IPreferences parent, IniFileIOMgr iniFileIOMgr ) {
        // The display name joins the keyword and the manager name with a space, for example
        // "Initialisierung" followed by that name.
        super( BASE_KEYWORD + " " + iniFileIOMgr.getName(),
               parent,
               BASE_KEYWORD, iniFileIOMgr.getName() );
        this.iniFileIOMgr = iniFileIOMgr;
    }

    @Override
    public APrefClientPanelEinfach createPrefClientPanel( IPrefContainer prefContainer ) {
        // A fresh panel is built for each call.
        return new PrefIniDateienPanel( prefContainer, iniFileIOMgr );
    }
}
