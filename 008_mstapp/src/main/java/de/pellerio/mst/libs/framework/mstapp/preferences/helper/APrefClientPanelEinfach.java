/*
 * Base for preference panels that keep their values only in memory: getSaveString always returns
 * null and logs a warning, while subclasses still supply onDispose, onSet and onReset.
 */
package de.pellerio.mst.libs.framework.mstapp.preferences.helper;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefContainer;
import de.pellerio.mst.libs.framework.mstapp.preferences.PrefSpeicherMode;

/**
 * Ein einfach zu implementierendes APrefClientPanel, das keine Persistenz vorsieht.
 * 
 */
public abstract class APrefClientPanelEinfach extends APrefClientPanel {

    private static final long serialVersionUID = 1L;

    public APrefClientPanelEinfach(final IPrefContainer prefContainer) {
	super(prefContainer);
    }

    /**
     * Konstruktor ohne {@link IPrefContainer}.
     */
    @Deprecated 
    public APrefClientPanelEinfach() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * de.pellerio.mst.libs.framework.mstapp.preferences.IPrefClient#getSaveString()
     */
    @Override
    public final String getSaveString() {
	final String msg = "Einen SaveString angefordert, obwohl keine Persistenz vorgesehen ist.";
	// The new IllegalStateException is only logged, not thrown, so the warning carries the stack
	// trace of whoever asked for a save string.
	Logger.SWFW.warn(msg, new IllegalStateException());
	return null;
    }

    /* (non-Javadoc)
     * @see de.pellerio.mst.libs.framework.mstapp.preferences.IPrefClient#getSpeicherMode()
     */
    @Override
    public PrefSpeicherMode getSpeicherMode() {
	// Not final, so a subclass may report another mode.
	return PrefSpeicherMode.MEMORYONLY;
    }


}
