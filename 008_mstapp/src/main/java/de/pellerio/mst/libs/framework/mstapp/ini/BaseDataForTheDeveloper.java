/*
 * Handles one ini data unit for a developer-specific file name, where both the local cache path
 * and the web address come from a PfadeIni built from the application info and that name. The
 * constructor stores the name and installs a file root that holds whatever content object was last
 * set into it. The inherited read path in ABaseData passes text it has read into this root through
 * setContentRoot. onNewIniAvailable can later swap the root for any IIniFileRoot it receives.
 */
package de.pellerio.mst.libs.framework.mstapp.ini;

import de.pellerio.mst.libs.framework.mstapp.ApplicationInfo;

/**
 * <h1>BaseDataForTheDeveloper</h1><br>
 * Die Implementierung liest und schreibt eine Datei in dem alle developerspezifischen Einstellungen
 * einer 'Anwendung' liegen.<br>
 * 
 * <b>Abgeleitete Klasse von ABaseData</b><br>
 * 
 */
class BaseDataForTheDeveloper<FR extends IIniFileRoot> extends ABaseData<FR>
{

    /** den Namen dieser self-controlled ini Daten Einheit */
    public static final String NAME                   = "EntwicklerDatei";
    /** den Typ dieser Daten */
    public static final String FILETYP                = "Entwicklerspezifische Applications Einstellungen";
    /** die kurze Beschreibung dieser Daten */
    public static final String SHORTDESCRIPTION       = FILETYP;

    /** ein leerer Datei Suffix */
    public static final String FILE_SUFFIX_DUMMY      = "";

    private final String       developerFileName;

    BaseDataForTheDeveloper(ApplicationInfo appInfo, String developerFileName)
    {
        // ABaseData's constructor calls calcFileTyp before developerFileName is assigned; this
        // works only because calcFileTyp here returns a constant and reads no field.
        super(NAME, appInfo);

        if (null == appInfo)
            throw new NullPointerException("The appName can not be null.");

        if (null == developerFileName)
            throw new NullPointerException("The fileName can not be null.");

        this.developerFileName = developerFileName;
        // setFileRoot throws on null, so this step installs the in-memory root built by
        // createFileRoot.
        this.setFileRoot(this.createFileRoot());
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

    /**
     * {@inheritDoc}
     * 
     * @see de.pellerio.mst.libs.framework.mstapp.ini.ABaseData#onNewIniAvailable(java.lang.Object)
     * @deprecated
     */
    @SuppressWarnings("unchecked")
    @Deprecated
    @Override
    public void onNewIniAvailable(Object iniBaumRoot)
    {
        // A null argument matches neither branch and leaves the current root unchanged, while any
        // other non-root object throws.
        if (iniBaumRoot instanceof IIniFileRoot)
        {
            // The cast is unchecked, since the test covers only IIniFileRoot and not the concrete
            // type FR.
            this.setFileRoot((FR) iniBaumRoot);
        }
        else if (null != iniBaumRoot)
        {
            final String errMsg = "iniBaumRoot is not of Type '" + IIniFileRoot.class.getName() + //
                "', but of Type '" + iniBaumRoot.getClass().getName() + "'.";
            throw new IllegalArgumentException(errMsg);
        }
    }

    /**
     * Liefert den Developer File Name.
     * 
     * @return the developerFileName
     */
    public String getDeveloperFileName()
    {
        return this.developerFileName;
    }

    @SuppressWarnings("unchecked")
    private FR createFileRoot()
    {
        return (FR) new IIniFileRoot()
        {
            // Starting as an empty string means getContentRoot returns a non-null value even
            // before any read.
            private Object content = "";

            @Override
            public Object getContentRoot()
            {
                return this.content;
            }

            @Override
            public void setContentRoot(Object contentRoot)
            {
                this.content = contentRoot;
            }
        };
    }

    private PfadeIni createPfadeIni()
    {
        // A fresh PfadeIni is built on each call, so both paths follow the current application
        // info and developer file name.
        return new PfadeIni(getApplicationInfo(), getDeveloperFileName());
    }

}

// EOF

/* Local variables: */
/* mode: java */
/* c-basic-offset: 4 */
/* End: */
