/*
 * Derives help-document locations for an application from its ApplicationInfo. The final methods
 * read the accelerator and subsystem values, plus the name from getAppOrALName, and pass them to
 * the String overloads of getSubsystemVerzeichnis and getDateiPfad, which subclasses implement.
 * The parameterless variants run the same steps on the ApplicationInfo stored at construction.
 * getCacheDateiPfad maps the file path to a location under getCacheRoot, but only while LocalHome
 * allows a local home.
 */
package de.pellerio.mst.libs.framework.mstapp.hilfe;

import de.pellerio.mst.libs.framework.mstapp.ApplicationInfo;
import de.pellerio.mst.libs.framework.mstapp.ini.LocalHome;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import java.io.File;

public abstract class AHilfePfade
implements IHilfePfade
{
// INSTANZ von COMMON Methoden ==============
	// Datei-Pfade               ==============
	/** Symbol für "/" in Datei- und Webpfadangaben.*/
	protected static final String SEP = "/";

	public final ApplicationInfo applicationInfo;
	/**
	 * Null is rejected at once, because every parameterless path method dereferences the stored
	 * ApplicationInfo.
	 */
	public AHilfePfade(ApplicationInfo applicationInfo){
		if(applicationInfo==null){
			final String msg = "Das applicationInfo darf nicht null sein.";
			throw new NullPointerException(msg);
		}
		this.applicationInfo = applicationInfo;
	}

	/**
	 * Supplies the value that getDateiPfad(ApplicationInfo) passes as appName to the
	 * three-argument overload.
	 */
	public abstract String getAppOrALName(ApplicationInfo applicationInfo);

	@Override
	public final String getSubsystemVerzeichnis(ApplicationInfo applicationInfo){
		final String accelerator = applicationInfo.getInfo(ApplicationInfo.TYPE.ACCELERATOR);
		final String subSystem = applicationInfo.getInfo(ApplicationInfo.TYPE.SUBSYSTEM);
		return getSubsystemVerzeichnis(accelerator, subSystem);
	}

	@Override
	public final String getDateiPfad(ApplicationInfo applicationInfo){
		final String accelerator = applicationInfo.getInfo(ApplicationInfo.TYPE.ACCELERATOR);
		final String subSystem = applicationInfo.getInfo(ApplicationInfo.TYPE.SUBSYSTEM);
		final String appName = getAppOrALName(applicationInfo);

		return getDateiPfad(accelerator, subSystem, appName);
	}

	@Override
	public final String getDateiPfad(){
		return getDateiPfad(applicationInfo);
	}

	@Override
	public final String getSubsystemVerzeichnis(){
		return getSubsystemVerzeichnis(applicationInfo);
	}

	@Override
	public final String getCacheDateiPfad(){
		if(!isCachable()){
			final String msg ="Nach Datei Cache gefragt,aber der " +
					"Benutzer erlaubt keinen. Liefer NullString";
			Logger.SWFW.warn(msg);
			// Returns the empty string rather than null, so callers still receive a String.
			return "";
		}

		final String dateiPfad = getDateiPfad();

		// suche den ersten Slash nach dem 'BEGIN_OF_WEBADDRESS_MARKER'.
		final String BEGIN_OF_WEBADDRESS_MARKER = "//";
		final int beginIndex0 = dateiPfad.indexOf(BEGIN_OF_WEBADDRESS_MARKER) + BEGIN_OF_WEBADDRESS_MARKER.length();
		final int beginIndex1 = dateiPfad.indexOf(SEP, beginIndex0) + SEP.length();
		final String dateiPfadSpezifisch = dateiPfad.substring(beginIndex1);

		final String cacheDateiPfad =
				getCacheRoot() + dateiPfadSpezifisch.replace(SEP, File.separator);
		return cacheDateiPfad;
	}

	@Override
	public String getCacheRoot(){
		return LocalHome.getHome();
	}

	@Override
	public final boolean isCachable(){
		return !LocalHome.noLocalHomeWanted();
	}

	public final ApplicationInfo getApplicationInfo() {
		return applicationInfo;
	}

	/**Bereitet einen Namen fuer entlang eines Pfades vor.
	 * Entfernt alle Freizeichen.
	 */
	public static final String cleanName(String appName) {
		// entferne alle leerzeichen.
		final String name = appName.replace(" ", "");
		// Only the space character is removed; tabs and other whitespace remain. A null appName
		// fails with NullPointerException at replace.
		return name;
	}

}
