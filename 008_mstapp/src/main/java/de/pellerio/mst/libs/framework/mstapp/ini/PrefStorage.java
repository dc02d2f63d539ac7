/*
 * Keeps one preference string per IPreferences class in an in-memory map and persists that map
 * through an IniFileIOMgr. The constructor reads once through the manager and then registers an
 * observer. The observer hands the live map out for export and, when the manager offers a new ini
 * tree, replaces the map's contents with the usable entries of that tree. store() only asks the
 * manager to write, so whatever the map holds at that moment is what gets exported. The static
 * extract and serialize helpers read and build strings of the form "key = value; key2 = value2"
 * and do not touch the map.
 */
package de.pellerio.mst.libs.framework.mstapp.ini;

import de.pellerio.mst.libs.framework.mstapp.ApplicationInfo;
import de.pellerio.mst.libs.framework.mstapp.ParamDecoder;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Der PrefStorage speichert Objekte vom Typ {@link IPreferences} im eigenen Format ab.
 * Objekte vom Typ {@link IPreferences} werden auf Strings abgebildet und 
 * im Format
 * key = wert; key2 = wert2
 * gespeichert.
 * 
 * !Achtung! Ein Speichern schreibt immer alle Preferences Strings aus der internen Map.
 */
public final class PrefStorage {

    /**
     * Finds the first occurrence of key followed by " = " and returns the text up to the next "; "
     * or to the end of the string. It returns null when saveString is null or the key is absent.
     * Example: for "a = 1; b = 2" and key "b", the match is at 7, the value starts at 11 and, with
     * no later "; ", ends at 12, giving "2".
     */
    public static String extract(final String saveString, final String key) {
        if (saveString == null) {
            return null;
        }
        final String keyWithSep = key + KV_INT_SEP;
        final int beginIndex = saveString.indexOf(keyWithSep);
        if (beginIndex < 0) {
            return null;
        }
        final int beginIndexVal = beginIndex +  keyWithSep.length();
        // The separator search starts at the value's first character, so a "; " standing before
        // the key is not picked up as the end.
        int endIndex = saveString.indexOf(KV_EXT_SEP, beginIndexVal);
        if (endIndex < 0) {
            endIndex = saveString.length();
        }
        try {
            return saveString.substring(beginIndexVal, endIndex);
        } catch (IndexOutOfBoundsException ex) {
            Logger.SWFW.warn("PrefStorage.extract(" + saveString + ", " + key + ") unexpected Exception.", ex);
            return null;
        }
    }

    /**
     * Appends "key = value" to saveString after normalizeSaveString has checked it and added "; ".
     * Example: ("a = 1", "b", "2") gives "a = 1; b = 2", and (null, "b", "2") gives "b = 2".
     */
    public static String serialize(final String saveString, final String key, final String value) throws IllegalArgumentException {
        return normalizeSaveString(saveString, key, value) + key + KV_INT_SEP + value;
    }

    private static String normalizeSaveString(final String saveString, final String key, final String value) throws IllegalArgumentException {
        if (saveString == null) {
            return "";
        }
        // The separator and duplicate checks below run only when there is an earlier pair to
        // append to; null and empty input return at once.
        if (saveString.isEmpty()) {
            return saveString;
        }
        if (key.contains(KV_EXT_SEP)) {
            throw new IllegalArgumentException("Der Schluessel darf nicht '" + KV_EXT_SEP + "' enthalten.");
        }
        if (value.contains(KV_EXT_SEP)) {
            throw new IllegalArgumentException("Der Wert darf nicht '" + KV_EXT_SEP + "' enthalten.");
        }
        // A duplicate is found with the same "key = " substring search that extract uses, so a
        // second pair with this key would be shadowed by the first when read back.
        if (saveString.contains(key + KV_INT_SEP)) {
            throw new IllegalArgumentException("Der Schluessel existiert schon.");
        }
        return saveString + KV_EXT_SEP;
    }
    /**
     * A key or value containing "; " would split one pair into two, which is why
     * normalizeSaveString rejects such input.
     */
    private static final String KV_INT_SEP = " = ";
    private static final String KV_EXT_SEP = "; ";
    private static final String MSG_PREFIX = "PreferencesStorage: ";

    /**
     * Used by the one-argument constructor. The manager gets BaseDataForTheUserPreferences for the
     * application and null as its second argument, and it is read here before the main constructor
     * reads again through load().
     */
    private static IniFileIOMgr createAndReadIniFileIOMgr(ApplicationInfo appInfo) {
        final IniFileIOMgr iniFileIOMgr = new IniFileIOMgr(new BaseDataForTheUserPreferences(appInfo), null);
        iniFileIOMgr.read();
        return iniFileIOMgr;
    }
    /**
     * The anonymous methods read prefStrings only when they are called, so it does not matter that
     * this field is set before the constructor assigns prefStrings. Export returns the same map
     * object, so changes made through setPrefString show up in the next write without copying.
     */
    private final IIniFileObserver iniFileObserver = new IIniFileObserver() {

        @Override
        public Object getDefaultIniBaumRoot() {
            return prefStrings;
        }

        @Override
        public Object onPrepareForExport() {
            return prefStrings;
        }

        @Override
        public void onNewIniAvailable(Object iniBaumRoot) {
            tryToRefillPrefStrings(iniBaumRoot, prefStrings);
        }
    };

    public PrefStorage(final ApplicationInfo appInfo) {
        this(appInfo, createAndReadIniFileIOMgr(appInfo));
    }

    /**
     * load() runs before the observer is registered; afterwards this instance's map is tied to
     * later notifications from the given manager.
     */
    public PrefStorage(final ApplicationInfo appInfo, IniFileIOMgr iniFileIOMgr) {
        this.appInfo = appInfo;
        this.prefStrings = new HashMap<>();
        this.iniFileIOMgr = iniFileIOMgr;
        load();
        iniFileIOMgr.getObserverMgr().register(iniFileObserver);
    }

    /**
     * Returns "" rather than null when no string is stored for the preference's class.
     */
    public String getPrefString(final IPreferences pref) {
        return hasPrefString(pref) ? prefStrings.get(prefToKey(pref)) : "";
    }

    public boolean hasPrefString(final IPreferences pref) {
        return prefStrings.containsKey(prefToKey(pref));
    }

    /**
     *
     * @param pref der Preferenze Type
     * @param prefString kann null sein
     * @return putRetVal
     */
    public String setPrefString(final IPreferences pref, final String prefString) {
        // A null or empty string removes the entry instead of storing it, so hasPrefString then
        // returns false. The return value is the previous string for that class, or null if there
        // was none.
        return (prefString == null || prefString.isEmpty()) 
                ? remove(prefStrings, pref)
                : put(prefStrings, pref, prefString);
    }

    public ApplicationInfo getApplicationInfo() {
        return appInfo;
    }

    /**
     * Speichert alle Preferences Strings.
     */
    public final void store() {
        iniFileIOMgr.write();
    }

    /**
     * Holt alle Preferences Strings aus dem Storage, ausser im Debug Modus ohne Preferences.
     */
    final void load() {
        if (noPreferences()) {
            Logger.SWFW.warn("IM JUNIT DEBUG MODUS. Lade keine Preferences.");
        } else {
            iniFileIOMgr.read();
        }
    }

    private String remove(final Map<Class<? extends IPreferences>, String> map, final IPreferences pref) {
        return map.remove(prefToKey(pref));
    }

    private String put(final Map<Class<? extends IPreferences>, String> map,
            final Class<? extends IPreferences> classOfTypeIPreferences,
            final String prefString) {
        return map.put(classOfTypeIPreferences, (prefString == null ? "" : prefString));
    }

    private String put(final Map<Class<? extends IPreferences>, String> map, final IPreferences pref, final String prefString) {
        return put(map, prefToKey(pref), prefString);
    }

    /**
     * Keys are the runtime class, so any two instances of the same IPreferences class share one
     * entry.
     */
    private Class<? extends IPreferences> prefToKey(final IPreferences pref) {
        return pref.getClass();
    }

    /**
     * Builds a fresh map from the entries whose key is a Class and whose value is a String,
     * logging and skipping all others, then clears and refills the given map in place. The map
     * object is kept because the observer returns it for export. When the tree is not a Map, the
     * current entries stay and only a log line is written. The cast of the key is unchecked, so
     * any Class key is accepted.
     */
    private void tryToRefillPrefStrings(Object iniBaumRoot, Map<Class<? extends IPreferences>, String> prefStrings) {
        final Map<Class<? extends IPreferences>, String> map = new HashMap<>();
        if (iniBaumRoot instanceof Map) {
            final Map root = (Map) iniBaumRoot;
            Logger.SWFW.info(MSG_PREFIX + "Load new User Preferences (" + root.size() + ") from " + iniFileIOMgr.getBaseData().getFileName() + ".");
            for (Object key : root.keySet()) {
                final Object value = root.get(key);
                if ((key instanceof Class) && (value instanceof String)) {
                    @SuppressWarnings("unchecked")
                    Class<? extends IPreferences> c = (Class<? extends IPreferences>) key;
                    put(map, c, (String) value);
                } else {
                    String msg = "(Key, Value) nicht vom Typ (IPreferences, String) toString = .('" + key + "', '" + value + "'). Ignore diesen Eintrag.";
                    Logger.SWFW.warn(MSG_PREFIX + msg);
                }
            }
            prefStrings.clear();
            prefStrings.putAll(map);
        } else {
            if (iniBaumRoot == null) {
                String msg = "Keine Preferences vorhanden. Ignore.";
                Logger.SWFW.info(MSG_PREFIX + "Keine Preferences vorhanden. Ignore.");
            } else {
                String msg = "Keine legalen Preferences geladen. Ignore.";
                Logger.SWFW.warn(MSG_PREFIX + "Keine legalen Preferences geladen. Ignore.");
            }
        }
    }

    private final Map<Class<? extends IPreferences>, String> prefStrings;
    private final ApplicationInfo appInfo;
    private final IniFileIOMgr iniFileIOMgr;

    /**
     * Reads a debug switch; when it is on, load() skips reading so that tests run without stored
     * preferences.
     */
    private static boolean noPreferences() {
        return ParamDecoder._ImplementationSwitches.DEBUGSWITCHES.NOPREFERENCES.isOn();
    }

}
