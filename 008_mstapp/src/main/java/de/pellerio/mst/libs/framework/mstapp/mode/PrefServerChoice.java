/*
 * Registers a preferences entry titled "Server Anwahl", with search keywords, that builds a
 * PrefServerChoicePanel bound to one ServerAnwahlMgr when asked.
 */
package de.pellerio.mst.libs.framework.mstapp.mode;

import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefContainer;
import de.pellerio.mst.libs.framework.mstapp.preferences.helper.APrefClientPanelEinfach;
import de.pellerio.mst.libs.framework.mstapp.preferences.helper.APreferences;

public class PrefServerChoice extends APreferences
{
    private static final String[] KEYWORDS = new String[] { "Server", "Simulation" };
    private static final String TITLE = "Server Anwahl";

    private final ServerAnwahlMgr serverAnwahlMgr;

    public PrefServerChoice(final ServerAnwahlMgr serverAnwahlMgr)
    {
        super(TITLE, null, KEYWORDS);

        // The manager is required up front, so a missing one fails here rather than later when a
        // panel is built.
        if (serverAnwahlMgr == null)
        {
            throw new NullPointerException();
        }

        this.serverAnwahlMgr = serverAnwahlMgr;
    }

    @Override
    public APrefClientPanelEinfach createPrefClientPanel(IPrefContainer prefContainer)
    {
        // Each call builds a fresh panel that shares the same manager.
        return new PrefServerChoicePanel(prefContainer, this.serverAnwahlMgr);
    }
}
