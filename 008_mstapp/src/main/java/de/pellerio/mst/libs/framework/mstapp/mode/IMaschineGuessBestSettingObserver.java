/*
 * Receives a guessed machine together with the list of machines allowed with it.
 */
package de.pellerio.mst.libs.framework.mstapp.mode;

import java.util.List;

public interface IMaschineGuessBestSettingObserver {
	
	void onNewGuess(Maschine selectedMaschine, List<Maschine> erlaubteMaschinen);
}
