package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

/** Ueberall verwendbarer Null Objekt, um if != null raus zu bekommen. */
final class NullLogSourceListener implements ILogSourceListener {
    
    /** Nehmen wir als info zur Kenntnis. */
    @Override
    public void onNewLogSource(ALogSource logSource, String title, String tip) {
        // Events are only logged, so callers can hold this listener instead of checking for null.
        Logger.SWFW.info("NullALogSource: neue Logsource '" + title +"'.");
    }
    
    /** Nehmen wir als info zur Kenntnis. */
    @Override
    public void onNewDisplayText(String contents, String textType, String title, String tip) {
        Logger.SWFW.info("NullALogSource: neue Textdarstelleung '" + title +"'.");
    }
    
}
