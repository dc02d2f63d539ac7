package de.pellerio.mst.libs.framework.mstapp.preferences.helper;

import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefContainer;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPreferences;
import de.pellerio.mst.libs.framework.mstapp.util.gui.GUIFactory;

import java.awt.BorderLayout;

import javax.swing.JLabel;

/**
 * Erzeugt einen Knoten fuer den allgemeinen Zusammenzug von Prefsobjekten
 */
public class PrefGenericParent extends APreferences {

    /**
     * Text, der angezeigt wird
     */
    private final String kommentar;

    public PrefGenericParent(final String title, final String kommentar, final IPreferences pref) {
	// No keywords are passed, so getKeyWords returns an empty array.
	super(title, pref);
	this.kommentar = kommentar;
    }

    /**
     * @param title
     * @param kommentar
     */
    public PrefGenericParent(final String title, final String kommentar) {
	this(title, kommentar, null);
    }

    /**
     * Erzeugt ein PrefsEntry-Panel, in dem nur der Kommentartext gezeigt wird
     */
    @Override
    public APrefClientPanel createPrefClientPanel(final IPrefContainer prefContainer) {
	return new PrefGenericParentPanel(prefContainer,kommentar);
    }

    /**
     * Das Panel, in dem nur der Kommentar dargestellt wird
     * 
     */
    private class PrefGenericParentPanel extends APrefClientPanelEinfach {

	private static final long serialVersionUID = 1L;

	/**
	 * Zeigt ein Kommentar-Panel
	 */
	public PrefGenericParentPanel(final IPrefContainer prefContainer, final String kommentar) {
	    super(prefContainer);
	    // parent
	    this.setLayout(new BorderLayout());
	    // Kommentar
	    final JLabel label = new JLabel("<html> <center>" + kommentar);
	    label.setFont(GUIFactory.createButtonFont());
	    add(label, BorderLayout.CENTER);
	}

	@Override
	public void onDispose() {
	}

	/**
	 * Empty reset and set: this node only groups children and holds no value of its own.
	 */
	@Override
	public void onReset() {
	}

	@Override
	public void onSet() throws Exception {
	}
    }

}
