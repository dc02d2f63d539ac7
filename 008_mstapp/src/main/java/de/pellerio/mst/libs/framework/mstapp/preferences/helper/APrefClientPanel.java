package de.pellerio.mst.libs.framework.mstapp.preferences.helper;

import de.pellerio.mst.libs.framework.mstapp.Main;
import de.pellerio.mst.libs.framework.mstapp.MstApp;
import de.pellerio.mst.libs.framework.mstapp.ParamDecoder;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefClient;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefContainer;
import de.pellerio.mst.libs.framework.mstapp.preferences.implementation.PrefContainer;
import de.pellerio.mst.libs.framework.mstapp.preferences.implementation.PrefManager;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Ein IPrefClient ist ein Panel, das einem {@link IPrefContainer} zugeordnet ist.
 * 
 */
public abstract class APrefClientPanel extends JPanel implements IPrefClient {

    private static final long serialVersionUID = 1L;

    private final IPrefContainer prefContainer;

    public APrefClientPanel(final IPrefContainer prefContainer) {
	if (prefContainer == null)
	    throw new NullPointerException("prefContainer");
	this.prefContainer = prefContainer;

	// Fixes minimum, preferred and maximum size all to 200 by 300, so layouts cannot stretch or
	// shrink the panel.
	final Dimension panelSize = new Dimension(200, 300);
	this.setMaximumSize(panelSize);
	this.setMinimumSize(panelSize);
	this.setPreferredSize(panelSize);
    }

    @Deprecated
    public APrefClientPanel() {
	// Builds a whole dummy application just to get a container; avoid this constructor outside
	// tests.
	this(new PrefContainer(new PrefManager(new MstApp(new Main("Dummy"), new ParamDecoder(new String[] { "faked" })),
		null)));

    }

    /**
     * Liefert den Container des Panels.
     */
    public final IPrefContainer getPrefContainer() {
	return prefContainer;
    }

    /**
     * Liefert den Titel des Containers.
     * 
     * @return
     */
    public String getTitle() {
	return getPrefContainer().getTitle();
    }

    /**
     * Bewirkt, dass alle Ressourcen freigegeben werden, so dass der Garbage Collector aufraeumen kann
     */
    public abstract void onDispose();

    /**
     * Ruft auf
     * <ul>
     * <li>setVisible(false)
     * <li>my onDispose()
     * </ul>
     */
    void onDisposeForSystemUseOnly() {

	// die Applikationsseite disposen
	this.setVisible(false);

	// Errors in application onDispose are logged and swallowed so that disposing the dialog still
	// completes.
	try {
	    onDispose();
	} catch (final Exception e) {
	    final String msg = "Applikations Programm Fehler in onDispose() einer Einstellung.";
	    Logger.SWFW.error(msg, e);
	}
    }

}
