/*
 * Holds a map of system properties plus a table-data object and serves as its own ini-file
 * observer. A fresh instance with an empty property map is the default tree, and export hands out
 * this instance itself. A newly read tree contributes only its property map; its table data is not
 * taken over. The deprecated getters read two name-server entries from the property map and fall
 * back to built-in defaults. inSeinenWertenGleich compares two instances by both the property map
 * and the table data.
 */
package de.pellerio.mst.libs.framework.mstapp.ini;

import de.pellerio.mst.libs.framework.mstapp.tabellendaten.TabellenDatenSystemIni;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Haelt die System Properties und das {@link #tabellenDatenSystemIni}.
 */
public class SystemIni implements IIniFileObserver {

    /**
     * der TineNameServer im Produktivbetrieb
     */
    @Deprecated /* use systemProperties */
    public static final String TINE_NAME_SERVER_DEFAULT_ADDRESS = "nameserver1.example";
    @Deprecated /* use systemProperties */
    public static final String TINE_NAME_SERVER_ADDRESS_KEY = "TINE_NAME_SERVER_ADDRESS";
    @Deprecated /* use systemProperties */
    public static final String TINE_NAME_SERVER_DEFAULT_ADDRESS_BACKUP = "nameserver2.example";
    @Deprecated /* use systemProperties */
    public static final String TINE_NAME_SERVER_ADDRESS_BACKUP_KEY = "TINE_NAME_SERVER_ADDRESS_BACKUP";
    /**
     * Starts as an empty map, and setSystemProperties replaces null with an empty map, so lookups
     * here need no null check.
     */
    private Map<String, String> systemProperties = new HashMap<>();
    private TabellenDatenSystemIni tabellenDatenSystemIni;
    
    static SystemIni createDefaultIniBaumRoot() {
        SystemIni retVal = new SystemIni();
        Map<String, String> properties = new HashMap<> ();
        retVal.setSystemProperties(properties);
        return retVal;        
    }

    @Override
    public Object getDefaultIniBaumRoot() {
        return createDefaultIniBaumRoot();
    }

    @Override
    public Object onPrepareForExport() {
        return this;
    }

    @Override
    public void onNewIniAvailable(Object iniBaumRoot) {
        // A tree of another type, or one whose property map is null, leaves the current properties
        // untouched. Otherwise the other instance's map object is adopted as it is.
        if (! (iniBaumRoot instanceof SystemIni)) {
            return;
        }
        Map<String, String> properties;
        properties = ((SystemIni) iniBaumRoot).getSystemProperties();
        if (properties == null) {
            return;
        }    
        setSystemProperties(properties);
    }

    @Deprecated /* use systemProperties */
    public String getTine_Name_Server_Address() {
        return getSystemStringProperty(TINE_NAME_SERVER_ADDRESS_KEY, TINE_NAME_SERVER_DEFAULT_ADDRESS);
    }

    @Deprecated /* use systemProperties */
    public String getTine_Name_Server_Backup_Address() {
        return getSystemStringProperty(TINE_NAME_SERVER_ADDRESS_BACKUP_KEY, TINE_NAME_SERVER_DEFAULT_ADDRESS_BACKUP);
    }
    

    public final Map<String, String> getSystemProperties() {
        return systemProperties;
    }

    public final void setSystemProperties(Map<String, String> properties) {
        systemProperties = (properties == null) ? new HashMap<String, String> () : properties;
    }

    public final TabellenDatenSystemIni getTabellenDatenSystemIni() {
        return tabellenDatenSystemIni;
    }

    public final void setTabellenDatenSystemIni(TabellenDatenSystemIni tabellenDatenSystemIni) {
        this.tabellenDatenSystemIni = tabellenDatenSystemIni;
    }
    
    /**
     * True only when both the property maps and the table data compare equal; the other instance
     * must not be null.
     */
    public boolean inSeinenWertenGleich(SystemIni otherSystemIni) {
        return this.inSeinenWertenGleich(otherSystemIni.getSystemProperties())
                && this.inSeinenWertenGleich(otherSystemIni.getTabellenDatenSystemIni());
    }

    /**
     * Returns the default when the key is absent or maps to a non-String value such as null.
     */
    private String getSystemStringProperty(String key, String defaultString) {
        Object candidateRetVal = systemProperties.get(key);
        if (candidateRetVal instanceof String) {
            return (String) candidateRetVal;
        }
        return defaultString;
    }

    /**
     * A null map gives false. Otherwise the sizes must match, and then each key of either map must
     * map to equal values under Objects.equals, so null equals null. Example: {a=1, b=2} against
     * {a=1, b=3} fails at key b.
     */
    private boolean inSeinenWertenGleich(Map<String, String> otherSystemProperties) {
        if (otherSystemProperties == null) {
            return false;
        }
        if (systemProperties.size() != otherSystemProperties.size()) {
            return false;
        }
        for (String string : systemProperties.keySet()) {
            if (!Objects.equals(otherSystemProperties.get(string), systemProperties.get(string))) {
                return false;
            }
        }
        for (String string : otherSystemProperties.keySet()) {
            if (!Objects.equals(systemProperties.get(string), otherSystemProperties.get(string))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The same reference, including both null, counts as equal, and a null here with a non-null
     * other counts as unequal. Every other case is delegated to TabellenDatenSystemIni.
     */
    private boolean inSeinenWertenGleich(TabellenDatenSystemIni otherTabellenDatenSystemIni) {
       TabellenDatenSystemIni thisTabellenDatenSystemIni = this.getTabellenDatenSystemIni();
       if (thisTabellenDatenSystemIni == otherTabellenDatenSystemIni) {
           return true;
       }
       if (thisTabellenDatenSystemIni == null) {
           return false;
       }
       return (thisTabellenDatenSystemIni).inSeinenWertenGleich(otherTabellenDatenSystemIni);
    }
}
