/*
 * Observes INI file events without acting on them: it offers no default tree root, returns null
 * for export and ignores newly loaded content.
 */
package de.pellerio.mst.libs.framework.mstapp.tabellendaten;

import de.pellerio.mst.libs.framework.mstapp.ini.IIniFileObserver;

/**
 * Tabellendaten im INI, als IIniFileObserver.
 */
public class TabellenDatenIni implements IIniFileObserver {

	@Override
	public Object getDefaultIniBaumRoot() {
		return null;
	}

	@Override
	public Object onPrepareForExport() {
		return null;
	}

	@Override
	public void onNewIniAvailable(final Object iniBaumRoot) {
	}

}
