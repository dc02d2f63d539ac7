/*
 * Preference page for the PC-wide cache directory, whose panel is a PrefCachePanel. The
 * constructor also builds a child preference for a separate log directory. Its panel is a
 * PrefCachePanel subclass that reads and writes the LocalHome log settings instead of the cache
 * ones. The child is handed to PrefCachePanel.manageAbweichendesProtokoll and also passed to the
 * main panel, which ties the two pages together.
 */
package de.pellerio.mst.libs.framework.mstapp.ini;

import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefContainer;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPreferences;
import de.pellerio.mst.libs.framework.mstapp.preferences.helper.APrefClientPanel;
import de.pellerio.mst.libs.framework.mstapp.preferences.helper.APrefClientPanelEinfach;
import de.pellerio.mst.libs.framework.mstapp.preferences.helper.APreferences;
import de.pellerio.mst.libs.framework.mstapp.preferences.implementation.PrefManager;

import java.io.File;

public class PrefCache extends APreferences {

    private static final String TITLE = "Cache Einstellungen  (PC Weit)";
    private static final String[] KEYWORDS = new String[] { "Cache", "Puffer" };

    private final PrefManager prefManager;
    private final IPreferences prefAbweichendesProtokoll;

    /**
     *
     * @param prefManager nicht null.
     * @param parent kann null sein.
     */
    public PrefCache(PrefManager prefManager, IPreferences parent) {
        super(TITLE, parent, KEYWORDS);
        this.prefManager = prefManager;
        // The child uses this page as its parent and adds English and German log keywords to the
        // shared cache keywords, so searches for either find it.
        this.prefAbweichendesProtokoll = new APreferences("Abweichendes Protokoll (PC Weit)", this, KEYWORDS[0], KEYWORDS[1], "Extra Protokoll", "Extra Logging") {

            @Override
            public APrefClientPanel createPrefClientPanel(IPrefContainer prefContainer) {
                // The third argument is null because this panel has no further nested preference,
                // unlike the main panel created in createPrefClientPanel.
                return new PrefCachePanel(prefContainer, PrefCache.this.getPrefManager(), null) {

                    private static final long serialVersionUID = 1L;

                    @Override
                    String getTFVReadOnlyText() { return super.getTFVReadOnlyText() + "Protokoll" + File.separator; }

                    @Override
                    String getLabelTTText() { return "Unter welchem Verzeichnis ist das 'lokale' Protokoll angelegt (PC Weit und User Spezifisch). Bitte beachten: die Applikationen braucht Schreibrechte."; }

                    @Override
                    String getCBText() { return "Spezielles Protokoll Verzeichnis"; }

                    @Override
                    String getCBTTText() { return "Falls angekreuzt kann ein extra Protokollverzeichnis genommen werden."; }

                    @Override
                    boolean isChecked_System() {
                        // The checkbox state comes from LocalHome's flag for a separate log
                        // directory, not from the cache setting.
                        return LocalHome.hatAbweichendesProtokollVerzeichnis();
                    }

                    @Override
                    String getVerzeichnis_System() {
                        return LocalHome.getHomeProtokoll();
                    }

                    @Override
                    void setSystem(String verzeichnis, boolean isAbweichendesProtokoll) {
                        // Directory and flag are stored together, and initFromSystem then reloads
                        // the panel so it shows what was actually stored.
                        LocalHome.setHomeProtokoll(verzeichnis, isAbweichendesProtokoll);
                        initFromSystem();
                    }

                    /** Bereinigt das Verzeichnis vom angehängten Protokoll Unterverzeichnis. */
                    @Override
                    String stripVerzeichnis(String verzeichnis) {
                        // Null becomes an empty string, so the later calls never get null.
                        if (verzeichnis == null) { return ""; }
                        // The separator, "Protokoll" and separator strips undo, from the end, the
                        // suffix that getTFVReadOnlyText appends. The first strip removes a
                        // trailing separator that would otherwise hide the folder name.
                        verzeichnis = stripVerzeichnis(verzeichnis, File.separator);
                        verzeichnis = stripVerzeichnis(verzeichnis, "Protokoll");
                        verzeichnis = stripVerzeichnis(verzeichnis, File.separator);
                        return super.stripVerzeichnis(verzeichnis);
                    }


                };
            }
        };
        // This must follow the assignment at 739, because it reads prefAbweichendesProtokoll
        // through its getter.
        PrefCachePanel.manageAbweichendesProtokoll(getPrefManager(), getPrefAbweichendesProtokoll());
    }
    
    @Override
    public APrefClientPanelEinfach createPrefClientPanel(IPrefContainer prefContainer) {
        // The main panel gets the child preference, which links the cache page to the log page.
        return new PrefCachePanel(prefContainer, getPrefManager(), getPrefAbweichendesProtokoll());
    }



    private PrefManager getPrefManager() { return prefManager; }
    private IPreferences getPrefAbweichendesProtokoll() { return prefAbweichendesProtokoll; }

}
