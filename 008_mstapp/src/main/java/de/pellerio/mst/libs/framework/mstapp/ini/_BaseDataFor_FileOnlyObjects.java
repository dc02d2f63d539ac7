/*
 * Describes where one OPModeACLEntry is stored as a local XML file, and supplies no web address.
 * The file path is built from the service name, the entry's simple class name and the entry's own
 * file name. New ini data is ignored, and delete removes the file after a write-permission check.
 */
package de.pellerio.mst.libs.framework.mstapp.ini;

import de.pellerio.mst.libs.framework.mstapp.ApplicationInfo;
import de.pellerio.mst.libs.framework.mstapp.Main;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.OPModeACLEntry;

import java.io.File;

/**
 * Basisdaten fuer einen Datei Cache, in dem selbstserialisierende Objekte als XML Datei
 * unter dem lokalen Pfad ObjectCache, simpleClassName, nakedSimpleFileName abgelegt werden.
 */
class _BaseDataFor_FileOnlyObjects extends ABaseData<IIniFileRoot> {

    /*
     * Filetyp,
     */
    public static final String FILETYP = "Datei Cache fuer selbstserialisierende Objekte";
    /*
     * Servicename,
     */
    public static final String SERVICE_NAME = "ObjectCache";

    public final String shortDescription;
    public final OPModeACLEntry acl;
    _BaseDataFor_FileOnlyObjects(OPModeACLEntry acl) {
        // The application info comes from Main rather than from a parameter, and acl must not be
        // null.
        super(acl.getClass().getSimpleName(), retrieveApplicationInfo());
        this.shortDescription = "Datei Cache fuer selbstserialisierende Objekte: " + acl.toString();
        this.acl = acl;
    }

    @Override
    public String getShortDescription() {
        return shortDescription;
    }

    @Override
    protected String calcFileTyp() {
        return FILETYP;
    }

    @Override
    protected String calcFileName(String appName) {
        // The path depends only on the entry: its simple class name and the name it computes
        // itself.
        final String simpleClassName = acl.getClass().getSimpleName();
        final String nakedSimpleFileName = acl.calcFileName();
        return calcFileName(simpleClassName, nakedSimpleFileName);
    }

    public static final String calcFileName(final String simpleClassName, final String nakedSimpleFileName) {
        return LocalHome.calcLocalPath(SERVICE_NAME, simpleClassName, nakedSimpleFileName, ".xml");
    }

    @Override
    protected String calcWebAddress() {
        return null;
    }

    /**
     * Neue Ini Daten werden ignoriert.
     * @param iniBaumRoot
     */
    @Override
    public void onNewIniAvailable(Object iniBaumRoot) {
    }

    private static ApplicationInfo retrieveApplicationInfo() {
        return Main.getApplicationInfo();
    }
    
    boolean delete(final OPModeACLEntry e) {
        // The write-permission check runs before the file is touched; File.delete returns false
        // when nothing was deleted.
        checkUserOkForWriting();
        return new File(this.getFileName()).delete();
    }
}
