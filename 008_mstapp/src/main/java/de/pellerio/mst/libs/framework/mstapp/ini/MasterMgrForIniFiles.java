package de.pellerio.mst.libs.framework.mstapp.ini;

import de.pellerio.mst.libs.framework.mstapp.ApplicationInfo;
import de.pellerio.mst.libs.framework.mstapp.Main;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.messages.ISetMessage;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPreferences;
import de.pellerio.mst.libs.framework.mstapp.preferences.implementation.PrefManager;

import java.util.Objects;

import javax.swing.JMenu;

/**
* Hier wird die UI zu den ini Files zusammengefaßt.
* Dabei ist der Focus beim Standard (PC - System, Application, User).
* <br>
* Es werden ein IO- und ein UI-Manager für jeden Ort erzeugt.<br>
*/
public class MasterMgrForIniFiles
{
    /**
     * Message text for a repeated menu initialisation; nothing in this class reads it.
     */
    private static final String BAD_INIT_JMENU_STATE = "You tried to initAndRegisterAppKonfig after it already has been initialised.";

	private static final String MENU_SETTINGS_TEXT = "Einstellungen";

    private static final String MENUOPTIONS_NULL = "The menuOptions may not be null.";
    
    /**
     * Timeout für das Lesen beim Applikationsstart.
     */
    static final long TIMEOUT_READ_SYSTEM_MS = 20 * 1000;
	
    private final ISetMessage messageRcv;
    private final IniFileUIMgr iniFileUIMgrSystem;
    private final IniFileUIMgr iniFileUIMgrApplication;
    private final IniFileUIMgr iniFileUIMgrUser;
    private final IniFileUIMgr iniFileUIMgrUserPref;
    private final PrefStorage  prefStorage;

	/**
	 * Always false, since the final field is set here and never changed.
	 */
	private final boolean aMenuWasInitialised = false;
    
    /**
     * Initialisierung und Menuanmeldung
     * @param appInfo          MStApp bzw. Applikation oder ApplicationLogViewer (Subsystem)
     * @param messageReceiver Message Rcv
     */
    public MasterMgrForIniFiles
    (    final ApplicationInfo   appInfo
    ,    final ISetMessage messageReceiver
    )
    {
        if (appInfo == null)
        {
            throw new NullPointerException("The appName may not be null.");
        }

        if (messageReceiver == null)
        {
            throw new NullPointerException("ISetMessage may not be null.");
        }

        // Must be set before the createFileUIMgr calls below, because each IO manager is built
        // with messageRcv.
        messageRcv = messageReceiver;
        
        iniFileUIMgrSystem      = createFileUIMgr(new BaseDataForSystem());
        iniFileUIMgrApplication = createFileUIMgr(new BaseDataForAnApplication(appInfo));
        iniFileUIMgrUser        = createFileUIMgr(new BaseDataForTheUser(appInfo));
        // The user preference IO manager is shared by PrefStorage and its UI manager, so both see
        // the same file state.
        final IniFileIOMgr iniFileIOMgrUserPref = new IniFileIOMgr(new BaseDataForTheUserPreferences(appInfo), messageReceiver);
        prefStorage             = new PrefStorage(appInfo, iniFileIOMgrUserPref);  //Teilt den message receiver mit dem darunterliegenden Speicher.
        iniFileUIMgrUserPref    = new IniFileUIMgr(iniFileIOMgrUserPref);
    }
    
    /** Gibt den Haupt Registrar fuer den PC. */
    public final IIniFileObserverRegistrar getSystemRegistrar()
    {
        return iniFileUIMgrSystem;
    }
    
    /** Gibt den Haupt Registrar fuer die Applikation. */
    public final IIniFileObserverRegistrar getApplicationRegistrar()
    {
        return iniFileUIMgrApplication;
    }
    
    
    /** Gibt den Haupt Registrar fuer den User. */
    public final IIniFileObserverRegistrar getUserRegistrar()
    {
        return iniFileUIMgrUser;
    }
    
    /** Gibt den Haupt Registrar fuer die User Preferences. */
    public final IIniFileObserverRegistrar getUserPrefRegistrar()
    {
        return iniFileUIMgrUserPref;
    }
    
    /** 
     * Getter fuer beliebige Applikationsdefiniert Parameter.
     * @return nie null.
     */
    public final PrefStorage getPrefStorage()
    {
    	return prefStorage;
    }
    
    /**
     * Intitialisiert das Daten Menu fuer alle Programm INI Dateien
     * und meldet es bei dem Vater an.
     * @param menuOptions nicht null.
     */
    public final void initAndRegisterJMenuForIniFiles(final JMenu menuOptions)
    {
        // Has no effect, since this is never null inside an instance method.
        Objects.requireNonNull(this);
        if (menuOptions == null)
        {
            throw new NullPointerException(MENUOPTIONS_NULL);
        }

        // Each call adds a new "Einstellungen" submenu, so calling this twice gives two submenus
        // with duplicate entries.
        final JMenu menuSettings = new JMenu(MENU_SETTINGS_TEXT);
        menuOptions.add(menuSettings);
        
        // Initialisieren und gleichzeitig an den Parent anmelden.
        iniFileUIMgrUser.initAndRegisterJMenu(menuSettings);
        iniFileUIMgrApplication.initAndRegisterJMenu(menuSettings);
        iniFileUIMgrSystem.initAndRegisterJMenu(menuSettings);
    }

    /**
     * Liest die Files Konvetionsgemäß ein. (d.h. es werden alle Registrierten Observer benachrichtigt).
     * Dies ist gedacht für einen ersten Start bzw. auf ein Neu Einlesen der Parameter.
     * <p>
     * Ist {@link Main#mstwebUsageSettings} und isUse_mstweb4ini() == true, werden System, Application und User
     * gelesen.<br> 
     * Ansonsten wird nur die Application gelesen.
     */
    public void readAll()
    {
        // Only the first read, system or application, gets the timeout; the later reads use the
        // no-argument read.
        if (Main.mstwebUsageSettings.isUse_mstweb4ini())
        {
            getIniFileUIMgrSystem().read(MasterMgrForIniFiles.TIMEOUT_READ_SYSTEM_MS);
            getIniFileUIMgrApplication().read();
            getIniFileUIMgrUser().read();
        }
        else
        {
            // Without mstweb only the application file is read, and this is logged at info level,
            // so system and user observers get no new values here.
            getIniFileUIMgrApplication().read(MasterMgrForIniFiles.TIMEOUT_READ_SYSTEM_MS);
            
            String msg = this.getClass().getSimpleName() + ".readAll() ignored except application, "
                    +   "since Main.mstwebUsageSettings.isUse_mstweb4ini() == " + Main.mstwebUsageSettings.isUse_mstweb4ini();
            Logger.SWFW_.info(msg);
        }

    }

    /**
     * Registers one preference page per IO manager, for application, user and system; user
     * preferences get none.
     */
    public void doPrefInit(PrefManager pm, IPreferences einstellungen)
    {
        pm.register(new PrefIniDateien(einstellungen, iniFileUIMgrApplication.getIniFileIOMgr()));
        pm.register(new PrefIniDateien(einstellungen, iniFileUIMgrUser.getIniFileIOMgr()));
        pm.register(new PrefIniDateien(einstellungen, iniFileUIMgrSystem.getIniFileIOMgr()));
    }
    
    // ++++++++++++++++++++++++++++ Interne Funktionen ++++++++++++++++++++++++++++++
    private final IniFileUIMgr createFileUIMgr(final ABaseDataOfMstIni baseData)
    {
        // Every manager made here shares the single message receiver given to the constructor.
        IniFileIOMgr iniFileIOMgr = new IniFileIOMgr(baseData, messageRcv);
        return new IniFileUIMgr(iniFileIOMgr);
    }
    
    private final IniFileUIMgr getIniFileUIMgrSystem()
    {
        return iniFileUIMgrSystem;
    }

    private final IniFileUIMgr getIniFileUIMgrApplication()
    {
        return iniFileUIMgrApplication;
    }

    private final IniFileUIMgr getIniFileUIMgrUser()
    {
        return iniFileUIMgrUser;
    }

}
