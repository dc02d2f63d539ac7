/*
 * Fixes the server name and HTTP addresses of the table-data web service, builds query addresses
 * from them and reads a table through IniFileIOMgr. Initializing the class also installs a
 * JVM-wide default Authenticator.
 */
package de.pellerio.mst.libs.framework.mstapp.ini;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.AlleTabellen;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.Tabelle;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.AEntry;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public class TabDataHome {

    /*
     * Service Name
     */
    public static final String SERVICE_NAME = "TabData";

    static {
            // Replaces the process-wide default Authenticator when this class is first
            // initialized. It answers only for requests whose host equals SERVERNAME, ignoring
            // case, and returns null, meaning no credentials, for every other host.
            Authenticator.setDefault(new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    if (!SERVERNAME.equalsIgnoreCase(getRequestingHost())) {
                        return null;
                    }
                    return new PasswordAuthentication("USERNAME",
                                                        new char[] { 'P','A','S','S','W','O','R','D'});
                }
            });
        
    }
    private static final String SERVERNAME = "tabdata.example";
    private static final String HTTP_BASE_ADDRESS = "http://" + getServerName() + "/";
    private static final String HTTP_SRV_ADDRESS = "Petra3XML";
    private static final String HTTP_ROOT_HUMAN = "http://" + getServerName() + "/TabellenDatenForm.htm";
    public static final String getServerName() {
        return SERVERNAME;
    }
    public static final String getHttp_Base_Address() {
        return HTTP_BASE_ADDRESS;
    }
    public static final String getHTTP_SRV_ADDRESS() {
        return HTTP_SRV_ADDRESS;
    }
    public static final String getHTTP_Root_Human() {
        return HTTP_ROOT_HUMAN;
    }
    /**
     * Joins the base address, the service path, "?SQL=" and the query exactly as passed; no
     * encoding is done here.
     */
    public static final String calcWebAddress(String abfrage) {
        return getHttp_Base_Address() + getHTTP_SRV_ADDRESS() + "?SQL=" + abfrage;
    }
    /**
     * Delegates to WebHome.isReachable(String), which returns true without contacting the server.
     */
    public static boolean isReachable() {
        return WebHome.isReachable(getServerName());
    }

    /**
     * Logs a warning and throws UnsupportedOperationException unless AlleTabellen is on the call
     * stack. It then reads the table through a new IniFileIOMgr that has DEFAULT_TABELLE as its
     * default, and casts the result to Tabelle.
     */
    public static Tabelle getTabelleImplementation(String tabId) {
        String msg = TabDataHome.class.getSimpleName() + ".getTabelleImplementation(" + tabId + ") will soon be turned off.";
        Logger.SWFW_.warn(msg);
        XMLUtil.checkIsCalledByClass(AlleTabellen.class.getName());
        ABaseData<? extends IIniFileRoot> baseData = new BaseDataForTabelle<>(tabId, DEFAULT_TABELLE);
        IniFileIOMgr fileIOMgr = new IniFileIOMgr(baseData, null);
        IIniFileRoot result = fileIOMgr.read();
        return (Tabelle) result;
    }
    final static Tabelle<Integer, AEntry<Integer>> DEFAULT_TABELLE = createDefaultTabelle();

    static Tabelle<Integer, AEntry<Integer>> createDefaultTabelle() {
        return new Tabelle<>("[[[defaultTabelle]]]");
    }
}
