package de.pellerio.mst.libs.framework.mstapp.ini;

import de.pellerio.mst.libs.framework.mstapp.ApplicationInfo;

/**
 * <h1>BaseDataForAnApplication</h1>
 * <br>
 * Die Implementierung liest und schreibt die ini Dateien einer Anwendung.<br>
 * 
 * <b>Abgeleitete Klasse von ABaseDataOfMstIni</b><br>
 * <br>
 * Nutzer koennen diese Klasse enstsprechend ableiten.<br>
 * 
 */
public class BaseDataForAnApplication extends ABaseDataOfMstIni
{

    /** den Typ dieser Daten */
    public final static String FILETYP          = "Applications Einstellungen";
    /** die kurze Beschreibung dieser Daten */
    public final static String SHORTDESCRIPTION = FILETYP;
    /** den Namen dieser self-controlled ini Daten Einheit */
    public final static String NAME             = "Applikation";

    BaseDataForAnApplication(String name, ApplicationInfo appInfo)
    {
        super(name, appInfo);
    }
    
    /**
     * Uses the default unit name NAME; the other constructor lets subclasses such as
     * BaseDataForSystem pass their own name.
     */
    BaseDataForAnApplication(ApplicationInfo appInfo)
    {
        this(NAME, appInfo);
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
        // A new PfadeIni is built on every call, so path changes in the ApplicationInfo take
        // effect at once.
        final PfadeIni pfadeIni = createPfadeIni();
        return pfadeIni.getDateiPfad();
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
        return new PfadeIni(getApplicationInfo());
    }

}

// EOF

/* Local variables: */
/* mode: java */
/* c-basic-offset: 4 */
/* End: */
