package de.pellerio.mst.libs.framework.mstapp.hilfe;

import de.pellerio.mst.libs.framework.mstapp.ApplicationInfo;

/**
 * Lays paths out as root, accelerator, subsystem, then file name, each directory ending in SEP.
 */
public abstract class AHilfePfadeAL extends AHilfePfade {
	// INSTANZ von ABSTRACT und abgeleiteten Methoden ==============

	public AHilfePfadeAL(ApplicationInfo applicationInfo) {
		super(applicationInfo);
	}


	public abstract String getSubSystemRoot();

	@Override
	public String getSubsystemVerzeichnis(String accelerator, String subSystem){
		// Example: root "R/", accelerator "A", subsystem "S" gives "R/A/S/". getSubSystemRoot must
		// end with SEP, since none is inserted after it.
		return getSubSystemRoot() + accelerator + SEP + subSystem + SEP;
	}

	@Override
	public String getDateiPfad(String accelerator, String subSystem, String appName){
		final String dateiName = getDateiName(appName);
		// The file name goes directly after the trailing SEP of the subsystem directory.
		return getSubsystemVerzeichnis(accelerator, subSystem) + dateiName;
	}

//
// NAME von fertigen Pfaden abhängig von AhilfePfadAL.class =========
//
	/** Liefert den Namen des Dokumentes.
	 * @param appName Applikationsname oder AL-Name.
	 * @return String ist der Dateiname.
	 */
	public abstract String getDateiName(String appName);
}
