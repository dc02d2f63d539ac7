package de.pellerio.mst.libs.framework.mstapp.ini;

import de.pellerio.mst.libs.framework.mstapp.ApplicationInfo;
import de.pellerio.mst.libs.framework.mstapp.MstFrameMain;

/**
 * <h1>BaseDataForSystem</h1><br>
 * Die Implementierung liest und schreibt die ini Dateien mit den SYSTEM Einstellungen.<br>
 * 
 * <b>Abgeleitete Klasse von BaseDataForAnApplication</b><br>
 * 
 */
public class BaseDataForSystem extends BaseDataForAnApplication
{

    /** den Typ dieser Daten */
    public static final String FILETYP          = "Mst App System Einstellungen";
    /** die kurze Beschreibung dieser Daten */
    public static final String SHORTDESCRIPTION = FILETYP;
    /** den Namen dieser self-controlled ini Daten Einheit */
    public static final String NAME             = "System";

    /** der voll qualifizierte Klassenname von {@link de.pellerio.mst.libs.framework.mstapp.MstFrameMain} */
    public static final String SYSTEM_PACKAGE_NAME = MstFrameMain.class.getName();
    
    /** Erzeugt ein Objekt von BaseDataForSystem. */
    public BaseDataForSystem()
    {
        // Uses the shared system application info, so the paths come from the system entry, not
        // from a concrete application.
        super(NAME, ApplicationInfo.__SYSTEM_APP_INFO);
    }

    @Override
    public String getShortDescription()
    {
        return SHORTDESCRIPTION;
    }

    @Override
    protected String calcFileTyp()
    {
        // Overridden so that log comments name the system data, even though the paths are
        // inherited unchanged.
        return FILETYP;
    }
    
}

// EOF

/* Local variables: */
/* mode: java */
/* c-basic-offset: 4 */
/* End: */
