package de.pellerio.mst.libs.framework.mstapp.logging.appender;

import de.pellerio.mst.libs.framework.mstapp.logging.filter.StdLogFilter;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefContainer;

/**
 * Panel zum Setzen des Logging ByPass Filters.
 *
 */
final class PrefLoggingPanelByPass extends PrefLoggingPanel {

    /** Standard Eintrag */
    private static final long serialVersionUID = 1L;

    /**
     * Erzeugt das Panel fuer den ByPass Filter.
     * @param prefContainer der container in dem es verwendet wird, also etwa ein dialog.
     * @param logAppender der Logging Appender, dessen ByPass Filter konfiguriert wird.
     */
    PrefLoggingPanelByPass(IPrefContainer prefContainer, ILogAppender logAppender) {
        // The two null arguments are passed on to PrefLoggingPanel unchanged; this panel only
        // picks which filter it edits.
        super(prefContainer, logAppender, null, null);
    }
    
    @Override
    StdLogFilter getFilterSystem() {
        return getLogAppender().getBypassFilter();
    }


 }
