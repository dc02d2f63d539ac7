package de.pellerio.mst.libs.framework.mstapp.ini;

import de.pellerio.mst.libs.framework.mstapp.ApplicationInfo;
import de.pellerio.mst.libs.framework.mstapp.security.MstSecurity;

/**
 * Basisimplementierung fuer self-controlled ini Daten eines .ini Inhalts fuer <b>Standard</b> Konfigurationen des
 * Benutzers (PREFerences)
 * 
 * 
 * <b>Abgeleitete Klasse von ABaseDataOfMstIni</b><br>
 * <br>
 */
public class BaseDataForTheUserPreferences extends ABaseDataOfMstIni
{

    /** den Typ dieser Daten */
    public final static String FILETYP          = "Benutzer Preference Einstellungen";
    /** die kurze Beschreibung dieser Daten */
    public final static String SHORTDESCRIPTION = FILETYP;
    /** den Namen dieser self-controlled ini Daten Einheit */
    public final static String NAME             = "BenutzerPref";

    private final static String PREF = "Pref_";
    
    /**
     * Erzeugt die Daten Basis der Konfigurationen {@link BaseDataForTheUserPreferences} mit Namen
     * {@link BaseDataForTheUserPreferences#NAME} und AppInformations Daten <b>appInfo</b>
     * 
     * @param appInfo
     *                    die AppInformations Daten
     * 
     */
    BaseDataForTheUserPreferences(ApplicationInfo appInfo)
    {
        super(NAME, appInfo);
    }

    @Override
    protected String calcFileName(String appName)
    {
        final PfadeIni pfadeIni = createPfadeIni();
        return pfadeIni.getCacheDateiPfad();
    }

    @Override
    protected String calcWebAddress()
    {
        // An empty address means there is no web source; reads always come from the local cache
        // file.
        return "";
    }

    @Override
    protected String calcFileTyp()
    {
        return FILETYP;
    }

    @Override
    public String getShortDescription()
    {
        return SHORTDESCRIPTION;
    }

    private PfadeIni createPfadeIni()
    {
        // The prefix keeps the preference file separate from the user file, for example
        // "Pref_abc.xml" beside "abc.xml".
        final String fileName = PREF+ MstSecurity.get().getUser() + FILE_SUFFIX;
        return new PfadeIni(getApplicationInfo(), fileName);
    }

}

// EOF

/* Local variables: */
/* mode: java */
/* c-basic-offset: 4 */
/* End: */
