/*
 * Holds the latest machine guess derived from a DeviceGruppe in static state shared by all
 * callers, and pushes each new guess to registered observers.
 */
package de.pellerio.mst.libs.framework.mstapp.mode;

import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.DeviceGruppe;

import java.util.ArrayList;
import java.util.List;

public class MaschineGuessBestSetting {
	
	private static Maschine maschine = null;
	
	private static ArrayList<Maschine> erlaubteMaschinen = new ArrayList<Maschine>();

	private static List<IMaschineGuessBestSettingObserver> observers = new ArrayList<IMaschineGuessBestSettingObserver>();
	
	/**
	 * A null group leaves the previous guess in place and notifies nobody.
	 */
	public static void guessBestSettings(DeviceGruppe deviceGruppe) {
		
		if(deviceGruppe == null)
			return;
		
		maschine = deviceGruppe.getMaschine();
		erlaubteMaschinen.clear();
		erlaubteMaschinen.addAll(deviceGruppe.getMaschinenGleicherBasisXML());
				
		
		fireOnNewGuess();
	}	
	
	public static void registerObserver(IMaschineGuessBestSettingObserver observer) {
		// Null observers and observers that are already registered are ignored.
		if (observer != null && !observers.contains(observer))
			observers.add(observer);	
	}
	
	public static void deregisterObserver(IMaschineGuessBestSettingObserver observer){
		observers.remove(observer);
	}
	
	private static void fireOnNewGuess() {
		// Iterating a copy lets an observer deregister during its callback. Each observer receives
		// the same shared list, which the next guess clears and refills.
		List<IMaschineGuessBestSettingObserver> copyOfObservers = new ArrayList<IMaschineGuessBestSettingObserver>(observers);
		for (IMaschineGuessBestSettingObserver observer : copyOfObservers) {
			observer.onNewGuess(maschine, erlaubteMaschinen);
		}

	}

}
