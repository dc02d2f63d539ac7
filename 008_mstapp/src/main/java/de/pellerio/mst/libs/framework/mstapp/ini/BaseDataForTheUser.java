package de.pellerio.mst.libs.framework.mstapp.ini;

import de.pellerio.mst.libs.framework.mstapp.ApplicationInfo;
import de.pellerio.mst.libs.framework.mstapp.security.MstSecurity;

/**
 * Basisimplementierung fuer self-controlled ini Daten eines .ini Inhalts fuer Konfigurationen des Benutzers.
 * 
 * 
 * <b>Abgeleitete Klasse von ABaseDataOfMstIni</b><br>
 * <br>
 */
class BaseDataForTheUser extends ABaseDataOfMstIni
{

    /** den Typ dieser Daten */
    public final static String FILETYP          = "Benutzer Einstellungen";
    /** die kurze Beschreibung dieser Daten */
    public final static String SHORTDESCRIPTION = FILETYP;
    /** den Namen dieser self-controlled ini Daten Einheit */
    public final static String NAME             = "Benutzer";

    /**
     * Erzeugt die Daten Basis der Konfigurationen {@link BaseDataForTheUser} mit Namen
     * {@link BaseDataForTheUser#NAME} und AppInformations Daten
     * <b>appInfo</b>
     * 
     * @param appInfo
     *                    die AppInformations Daten
     * 
     */
    BaseDataForTheUser(ApplicationInfo appInfo)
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
        // An empty address makes hasWebAddress false, so reads use only the local cache and
        // backupWebToFile has no source.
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
        // The file name depends on the current user, for example user "abc" gives "abc.xml", and
        // it is computed again on each call, so a change of user changes the path.
        final String fileName = MstSecurity.get().getUser() + FILE_SUFFIX;
        return new PfadeIni(getApplicationInfo(), fileName);
    }

}

// EOF

/* Local variables: */
/* mode: java */
/* c-basic-offset: 4 */
/* End: */
