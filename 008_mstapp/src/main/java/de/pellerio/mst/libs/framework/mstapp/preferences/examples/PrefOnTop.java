package de.pellerio.mst.libs.framework.mstapp.preferences.examples;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefContainer;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPreferences;
import de.pellerio.mst.libs.framework.mstapp.preferences.helper.APrefClientPanel;
import de.pellerio.mst.libs.framework.mstapp.preferences.helper.APreferences;

import java.awt.Frame;

/**
 * Zeigt das Hauptfenster immer oben oder nicht.
 * 
 */
public class PrefOnTop extends APreferences {

    private static final String TITLE = "Hauptfenster immer vorn";
    private static final String[] KEYWORDS = {"OnTop","vorn"};

    //
    private final Frame frame;

    /**
     * Der Kontruktor entspricht dem von {@link APreferences}. Er fuegt nur den Frame noch als Parameeter mit hinzu.
     * 
     * @param parent
     * @param frame
     *            der Frame, der on Top gesetzt werden soll
     * @throws NullPointerException
     *             falls frame==null ist.
     */
    public PrefOnTop(final IPreferences parent, final Frame frame) {
	super(TITLE, parent, KEYWORDS);
	// Checked after super() because Java allows no statement before the super call; the parent is
	// already built when this throws.
	if (frame == null) {
	    throw new NullPointerException("Der frame darf nicht null sein");
	}
	this.frame = frame;
    }

    @Override
    public APrefClientPanel createPrefClientPanel(final IPrefContainer prefContainer) {
	return new PrefClientPanelOnTop(prefContainer, frame);
    }

    @Override
    public void onDispose() {
	super.onDispose();
    }

    @Override
    public void onNewSaveString(final String saveString) {
	// The current frame state becomes the fallback if the save string cannot be read.
	final boolean _default = frame.isAlwaysOnTop();
	final boolean alwaysOnTop = decodeSaveString(saveString, _default);

	frame.setAlwaysOnTop(alwaysOnTop);
	Logger.SWFW.info("PrefOnTop.onNewSaveString den frame gesetzt zu " + alwaysOnTop);
    }

    // //////////////////////////////////
    // Daten fuer die Save-Strings
    //

    public static String encodeSaveString(final boolean alwaysOnTop) {
	// Produces "true" or "false", which decodeSaveString reads back.
	return "" + alwaysOnTop;
    }

    public static boolean decodeSaveString(final String saveString, final boolean _default) {
	try {
	    // Boolean.parseBoolean never throws; null or any text other than "true" (case ignored)
	    // yields false, so the fallback is not reached in practice.
	    return Boolean.parseBoolean(saveString);
	} catch (final Exception e) {
	    final String msg = "Kann den SaveString für PrefOnTop = '" + saveString + "' nicht interpretieren. Assume default: " + _default;
	    Logger.SWFW.warn(msg, e);
	    return _default;
	}
    }
}
