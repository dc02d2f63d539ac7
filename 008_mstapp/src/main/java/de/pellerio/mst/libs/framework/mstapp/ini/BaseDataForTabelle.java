package de.pellerio.mst.libs.framework.mstapp.ini;

import de.pellerio.mst.libs.framework.mstapp.ApplicationInfo;

/**
 * Die Implementierung liest und schreibt die xml Datei mit den Einstellungen einer Tabelle
 * (<b>TabData/TabId.xml</b>)<br>
 * 
 * <b>Abgeleitete Klasse von ABaseData</b><br>
 * <br>
 * Nutzer koennen diese Klasse enstsprechend ableiten.<br>
 * 
 */
public class BaseDataForTabelle<FR extends IIniFileRoot> extends ABaseData<FR>
{
    /** den Typ dieser Daten */
    public static final String FILETYP          = "Tabellen Daten Settings";
    /** die kurze Beschreibung dieser Daten */
    public final String        SHORTDESCRIPTION;

    BaseDataForTabelle(final String tabId, final FR defaultFileRoot)
    {
        // Each table gets its own system app info derived from tabId, so getAppName returns tabId
        // for the file name and web address.
        super(tabId, ApplicationInfo.createSystemAppInfo(tabId));
        SHORTDESCRIPTION = "Tabellen Daten Settings: " + tabId;
        // The caller's root is required to be non-null; setFileRoot throws NullPointerException
        // otherwise.
        this.setFileRoot(defaultFileRoot);
    }

    // der standard Datendateiname in der LocalHome: TabData/FileName.FILE_SUFFIX
    @Override
    protected String calcFileName(final String fileName)
    {
        // Here the parameter is the app name, which is the tabId, so the path ends in TabData with
        // tabId + ".xml".
        return LocalHome.calcLocalPath("TabData", "", fileName, FILE_SUFFIX);
    }

    @Override
    protected String calcWebAddress()
    {
        return TabDataHome.calcWebAddress(this.getAppName());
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

    /**
     * (Neu) Initialisieren des Root Objektes, mit den uebergebenen Daten
     *
     * @see de.pellerio.mst.libs.framework.mstapp.ini.ABaseData#onNewIniAvailable(java.lang.Object)
     */
    @Override
    public void onNewIniAvailable(Object iniBaumRoot)
    {
        // Replaces the whole root with the new tree; null is ignored and the current root is kept.
        if (iniBaumRoot instanceof IIniFileRoot)
        {
            this.setFileRoot((FR) iniBaumRoot);
        }
        else if (null != iniBaumRoot)
        {
            final String errMsg = "iniBaumRoot is not of Type '" + IIniFileRoot.class.getName() + //
                "', but of Type '" + iniBaumRoot.getClass().getName() + "'.";
            throw new IllegalArgumentException(errMsg);
        }
    }

}

// EOF

/* Local variables: */
/* mode: java */
/* c-basic-offset: 4 */
/* End: */
