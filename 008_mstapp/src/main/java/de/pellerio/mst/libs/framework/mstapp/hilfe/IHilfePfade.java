package de.pellerio.mst.libs.framework.mstapp.hilfe;

import de.pellerio.mst.libs.framework.mstapp.ApplicationInfo;

/**
 * <h1><font class="text" color="#990066">Vertrag / Interface für Hilfefad-Informationen</font></h1>
 * <dl>
 * <dt><b>Title:</b></dt>
 * <dd>IHilfePfade-Vertrag</dd>
 * <dt><b>Description here:</b></dt>
 * <dd>Eine Vereinigung aller notwendigen Informationen zur Gestaltung 
 * eines Hilfefades zwischen Anwendung und HelpMgr.</dd>
 * </dl>
 */
public interface IHilfePfade	{
	
	// *************************************************************** [HTML-root] ****************************
	
	/** Hilfefad in URI-Address-String für den Webbrowser, für das Dateisystem .. je nach Implementierung
     * Bsp.: "file:S:/doc/"  */
    public String getSystemRoot();
    
	// ********************************************************* [HTML-Verzeichnis] ***************************
	
	/** URI-Address-String zum Hilfeverzeichnis des SubSystems der Anwendung. */
    public String getSubsystemVerzeichnis();
	
	/** URI-Address-String zum Hilfeverzeichnis für einen Accelerator und ein SubSystem. 
     * Referenziert das ganze Subsystem, nicht nur eine Anwendung. */
    public String getSubsystemVerzeichnis(String accelerator, String subSystem);
	
    /** URI-Address-String zum Hinweis-Verzeichnis für ein SubSystem. 
     * Referenziert das ganze Subsystem, nicht nur eine Anwendung. */
    public String getSubsystemVerzeichnis(ApplicationInfo appInfo);
    
    
    
    // *************************************************************** [HTML-Datei] ****************************
	
    /** URI-Address-String zur Hilfedatei der Anwendung. */
    public String getDateiPfad();
    
    /** URI-Address-String zur Hilfedatei für einen Accelerator, ein SubSystem und einer Anwendung. */
    public String getDateiPfad(String accelerator, String subSystem, String appName );
    
    /** URI-Address-String zur Hilfedatei für SubSystem */
    public String getDateiPfad(ApplicationInfo appInfo);
    
    
    
    // **************************************************************** [Cache] ****************************

    
    /** Pfad zur Cache-Datei */
    public String getCacheDateiPfad();
    
    /** Ob die Hilfe gecacht werden kann. */
    public boolean isCachable();
    
    /** Hilfe-Root für den Http-Daemon. */
    public String getCacheRoot();
	
    
    
}
