package de.pellerio.mst.libs.framework.mstapp.ini;

import de.pellerio.mst.libs.framework.mstapp.ApplicationInfo;

/**
 * Basisimplementierung fuer self-controlled ini Daten eines .ini Inhalts.
 * 
 * <b>Unterklasse</b><br>
 * <br>
 */
public abstract class ABaseDataOfMstIni extends ABaseData<MstIni>
{

    /** Erzeugt ein Objekt von ABaseDataOfMstIni. */
    public ABaseDataOfMstIni(String name, ApplicationInfo appInfo)
    {
        super(name, appInfo);

        // The root is set in the constructor, so getFileRoot is never null for this hierarchy and
        // the delegating methods below can rely on it.
        this.setFileRoot(new MstIni(this));
    }

    final Object getContentRoot()
    {
        // Returns whatever was last set by setContentRoot, for example the text read in
        // readAsStringWithoutIOManager.
        return this.getFileRoot().getContentRoot();
    }

    /**
     * Liefert den Default Root des {@link MstIni} Objekts.<br>
     * 
     * @see de.pellerio.mst.libs.framework.mstapp.ini.ABaseData#getDefaultIniBaumRoot()
     */
    @Override
    public Object getDefaultIniBaumRoot()
    {
        return this.getFileRoot().getDefaultIniBaumRoot();
    }

    /**
     * Reicht den neuen root an das {@link MstIni} Objekt weiter.<br>
     * 
     * @see de.pellerio.mst.libs.framework.mstapp.ini.ABaseData#onNewIniAvailable(java.lang.Object)
     */
    @Override
    public void onNewIniAvailable(Object iniBaumRoot)
    {
        // Passes the tree on to MstIni instead of replacing the root, unlike the Tabelle and
        // Developer variants.
        this.getFileRoot().onNewIniAvailable(iniBaumRoot);
    }

    /**
     * Delegiert die Export-Vorbereitung an das {@link MstIni} Objekt.<br>
     * 
     * @see de.pellerio.mst.libs.framework.mstapp.ini.ABaseData#onPrepareForExport()
     */
    @Override
    public Object onPrepareForExport()
    {
        return this.getFileRoot().onPrepareForExport();
    }

}

// EOF

/* Local variables: */
/* mode: java */
/* c-basic-offset: 4 */
/* End: */
