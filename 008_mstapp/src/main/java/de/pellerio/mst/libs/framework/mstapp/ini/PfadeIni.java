/*
 * Path helper for ini files kept below the web server's "Ini/" folder. The file name is fixed once
 * in the constructor as the cleaned application name, a slash and the cleaned file name, with
 * ".xml" added when the given name has no dot.
 */
package de.pellerio.mst.libs.framework.mstapp.ini;

import de.pellerio.mst.libs.framework.mstapp.ApplicationInfo;
import de.pellerio.mst.libs.framework.mstapp.hilfe.AHilfePfadeAL;

/***
 * Verzeichnis fuer die Speicherung von Ini Dateien.
 */
public class PfadeIni extends AHilfePfadeAL
{
    /** Basisverzeichnis in dem alle Daten auf dem WebServer liegen.*/
    public static final String ROOT = WebHome.getHttp_Base_Address() + "Ini" + "/";
    

    private final String fileName;
    
    /**
     * c'tor
     */
    public PfadeIni(final ApplicationInfo applicationInfo)
    {
        // Without an explicit name, the application name also serves as the file name, giving
        // appName/appName.xml after cleaning.
        this(applicationInfo, applicationInfo.getAppName());
        
        return;
    }

    /**
     * Konstruktor mit Angabe des Dateinamens, unter der die Ini Datei liegt.
     */
    public PfadeIni(final ApplicationInfo applicationInfo, final String fileName)
    {
        super(applicationInfo);

        // decorateFileName reads getApplicationInfo(), which relies on the value already handed to
        // super.
        this.fileName = decorateFileName(fileName);
    }


    
    //+++++++++++++++++++++++++++++++++++ Ueberschreibungen  +++++++++++++++++++
    
    @Override
    public String getDateiName(String appName)
    {
        // The appName argument is ignored, and the name fixed in the constructor is always
        // returned.
        return fileName;
    }

    @Override
    public String getSubSystemRoot()
    {
      // A subsystem has no separate root here; it shares ROOT with the system.
      return getSystemRoot();
    }

    /** Gibt den Applikationsnamen. */
    @Override
    public String getAppOrALName(final ApplicationInfo applicationInfo)
    {
        return applicationInfo.getAppName();
    }
    
    @Override
    public String getSystemRoot()
    {
        return ROOT;
    }
    
    private String decorateFileName(final String fileName)
    {
        final String appName = this.getApplicationInfo().getAppName();
        final String bare = cleanName(appName) + "/" + cleanName(fileName);
        
        // The dot test uses the raw name, not the cleaned one. "settings" becomes
        // ".../settings.xml", while "data.ini" keeps its extension.
        return fileName.contains(".") ? bare : bare + ".xml";


    }
}
