package de.pellerio.mst.libs.framework.mstapp.tabellendaten;

import de.pellerio.mst.libs.framework.mstapp.ini.IIniFileObserver;

/**
 * Die Tabellendaten im System-Ini, als IIniFileObserver.
 */
public class TabellenDatenSystemIni implements IIniFileObserver {

	@Override
	public Object getDefaultIniBaumRoot() {
		// No default INI tree; this observer contributes nothing.
		return null;
	}

	@Override
	public Object onPrepareForExport() {
		return null;
	}

	@Override
	public void onNewIniAvailable(final Object iniBaumRoot) {
		// New INI content is ignored.
		return;
	}

	/**
	 * @param tabellenDatenSystemIni das andere TabellenDatenSystemIni
	 * @return immer true
	 */
	public boolean inSeinenWertenGleich(final TabellenDatenSystemIni tabellenDatenSystemIni) {
		// There is no state to compare, so any two instances count as equal, even null.
		return true;
	}

}
