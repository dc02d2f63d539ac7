package de.pellerio.mst.libs.framework.mstapp.logging.appender.file;

import de.pellerio.mst.libs.framework.mstapp.ApplicationInfo;
import de.pellerio.mst.libs.framework.mstapp.hilfe.AHilfePfadeAL;
import de.pellerio.mst.libs.framework.mstapp.ini.LocalHome;
import de.pellerio.mst.libs.framework.mstapp.ini.WebHome;

import java.io.File;

/**
 * Erzeugt die Protokoll relevanten Dateinamen und -Pfade.
 * 
 *
 */
public class PfadeProtokoll extends AHilfePfadeAL {

    /** Der Server Name der URL. */
    public static final String SRV_NAME = "Protokoll";

    /** Alle Dateien ohne eigene Endung erhalten ".mlp". */
    public static final String FILE_SUFFIX = ".mlp";

    /** Der Remote Pfad auf dem Server. */
    private static final String ROOT = WebHome.getHttp_Base_Address() + SRV_NAME + "/";
    
    /** Der Dateiname *ohne* Pfad. */
    private final String fileName;
    
    /** 
     * Erzeuge einen Dateianteil, der die Protokoll relevanten Dateien und Pfade ableitet.
     * 
     * @param applicationInfo
     *            zur Erzeugung von Pfad Anteilen.
     * */
    public PfadeProtokoll(ApplicationInfo applicationInfo) {
        this(applicationInfo, null);
    }

    /**
     * Erzeuge einen Dateianteil, der die Protokoll relevanten Dateien und Pfade ableitet.
     * 
     * @param applicationInfo
     *            zur Erzeugung von Pfad Anteilen, NIE null.
     * @param fileName der Protokoll Dateiname; bei null wird SRV_NAME verwendet.
     * */
    public PfadeProtokoll(ApplicationInfo applicationInfo, String fileName) {
        super(applicationInfo);

        // decorateFileName uses getApplicationInfo(), so it works only once the superclass
        // constructor has stored applicationInfo.
        this.fileName = (fileName == null) ? decorateFileName(SRV_NAME) : decorateFileName(fileName);
    }

    @Override
    public String getDateiName(String appName) {
        return fileName;
    }

    @Override
    public String getSubSystemRoot() {
        return getSystemRoot();
    }

    @Override
    public String getSystemRoot() {
        return ROOT;
    }

    @Override
    public String getAppOrALName(ApplicationInfo applicationInfo) {
        return applicationInfo.getAppName();
    }

    @Override
    public String getCacheRoot() {
        return LocalHome.getHomeProtokoll();
    }

    /** 
     * Erhalte den Pfad auf dem LocalSystem ermittels des {@link LocalHome}-Tools.
     * 
     * @return der derzeit gueltige Pfad als String, NIE null.
     */
    public String getSystemRoot_Datei() {
        // The local path ends with the file separator and SRV_NAME; the remote ROOT ends with "/".
        return LocalHome.getHomeProtokoll() + SRV_NAME + File.separator;
    }

    //
    //
    // Hilfsmethoden

    /** Setzt den Namen aus App-Name und Dateiname zusammen und haengt ohne vorhandene Endung FILE_SUFFIX an. */
    private String decorateFileName(String fileName) {
        String appName = getApplicationInfo().getAppName();
        String bare = cleanName(appName) + "/" + cleanName(fileName);
        // The check is made on the raw name before cleaning: "Fehler.log" stays as it is, while
        // "Fehler" becomes "<app>/Fehler.mlp".
        return fileName.contains(".") ? bare : bare + FILE_SUFFIX;
    }
}
