package de.pellerio.mst.libs.framework.mstapp.preferences.helper;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefClient;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefContainer;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPreferences;

import java.awt.Component;

/**
 * Standardimplementierung mit Methoden zur Vereinfachung des Handlings fuer Nutzer-Programmierer. <br>
 * <br>
 */
public abstract class APreferences implements IPreferences {

    // Die Grundbausteine
    private APrefClientPanel prefClientPanel;
    private IPreferences parent;
    private final String title;
    private final String[] keyWords;
    
    // Der PrefContainer, welcher ueber getPrefComponent gesetzt wird
    private IPrefContainer prefContainer; // NICHT Final, da er in onDispose()auf null gesetzt wird

    /**
     * 
     * @param title
     *            darf null sein. Dann wird der volle Klassenname genutzt.
     * @param parent
     * @param keyWords
     */
    public APreferences(final String title, final IPreferences parent, final String... keyWords) {
	// A null title falls back to the full class name so the dialog always has a label.
	this.title = title == null ? this.getClass().getName() : title;
	this.parent = parent;
	// The array is kept as given, not copied; changes by the caller are visible through
	// getKeyWords.
	this.keyWords = keyWords;
    }

    /**
     * Erzeugt ein neues Panel mit dem Container.
     * 
     * @return
     */
    public abstract APrefClientPanel createPrefClientPanel(final IPrefContainer prefC);

    /**
     * Wird nicht ueberschrieben
     */
    @Override
    public final String[] getKeyWords() {
        return keyWords;
    }

    /**
     * Wird nicht ueberschrieben
     */
    @Override
    public final IPreferences getParent() {
        return parent;
    }

    /**
     * Wird NICHT ueberschrieben. Liefert das Panel, erzeugt es bei Bedarf.
     * 
     * @return
     */
    @Override
    public final IPrefClient getPrefClient() {
        return getOrCreatePrefClient();
    }

    /**
     * Setzt den {@link IPrefContainer} und liefert das Panel.
     * 
     * @param prefContainer
     * @return
     */
    @Override
    public final Component getPrefComponent(final IPrefContainer prefContainer) {
        
        // The container must be set before the panel is created; a panel created earlier through
        // getPrefClient keeps the container that was current then, possibly null.
        setPrefContainer(prefContainer);
        // Liefert immer den PrefClient, die Componente ist das Panel
        return getOrCreatePrefClient();
    }

    /**
     * Wird NICHT ueberschrieben.
     */
    @Override
    public final String getTitle() {
        return title;
    }

    /**
     * Disposed die Ressourcen, wenn eine erzeugt worden ist.
     */
    @Override
    public void onDispose() {
        if (prefClientPanel != null) {
            prefClientPanel.onDisposeForSystemUseOnly();
            prefClientPanel = null;
            // The container is dropped only when a panel existed; the next getPrefComponent call
            // creates a fresh panel.
            setPrefContainer(null);
        }
    }

    @Override
    public void onNewSaveString(final String saveString) {

        final String msg = "Einen SaveString bekommen, obwohl keine Persistenz vorgesehen ist.";
        Logger.SWFW.warn(msg, new IllegalStateException());
    }

    /**
     * Wird nicht ueberschrieben, erlaubt das Anhaengen an andere Objekte. Der Parent darf null sein.
     */
    @Override
    public final void setParent(final IPreferences parent) {
        // Only direct self-reference is rejected; longer cycles through other parents are not
        // detected.
        if (parent == this)
            throw new IllegalArgumentException("Der Parent ist identisch mit sich selbst.");
        else
            this.parent = parent;
    }

    /**
     * Liefert das Panel, null falls noch keins erzeugt wurde.
     * 
     * @return
     */
    final APrefClientPanel getAPrefClientPanelForTestingOnly() {
        return prefClientPanel;
    }

    private APrefClientPanel getOrCreatePrefClient() {
        if (prefClientPanel == null) {
            // Created lazily once and reused until onDispose clears it.
            prefClientPanel = createPrefClientPanel(getPrefContainer());
        }
        return prefClientPanel;
    }

    /**
     * Setzt den PrefContainer.
     * 
     * @param prefC
     */
    private void setPrefContainer(final IPrefContainer prefC) {
        this.prefContainer = prefC;
    }

    /**
     * Direkter Zugriff auf den PrefContainer.
     */
    public final IPrefContainer getPrefContainer() {
        return prefContainer;
    }
    
    @Override
    public String toString() {
	return getTitle();
    }


}
