package de.pellerio.mst.libs.info.appadmin;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

/**
 * A message is a map from key to entry, so each key appears at most once.
 */
final class _Msg implements Iterable<_Entry<?>> {

    /**
     * The size should match the number of fields, that are created in
     * the constructor.
     */
    private static final int N_GENERAL_ENTRIES = 7;

    /**
     * The JMS - Filter string is independent from the _Msg information itself.
     */
    static final String _TEST_MSG_FILTER = _TestEntry._KEY + " = '" + Boolean.TRUE + "'";

    // ####################################################################################
    // Constructors & initialization
    // ####################################################################################
    static final _Msg _createTestMessage(String name) {
        // TE_TRUE is then replaced by TE_FALSE in the constructor, since the general entries are
        // put first and the extra entries come after.
        return new _Msg(_TestEntry.TE_TRUE, new _NameEntry(name));
    }

    private final Map<String, _Entry<?>> entries;
    /**
     * @param extraEntries null elements and elements with a null key are
     * skipped.
     */
    public _Msg(_Entry<?>... extraEntries) {
        // Throws NullPointerException when called with a null array instead of varargs.
        final int initialCapacity = N_GENERAL_ENTRIES + extraEntries.length;
        entries = new HashMap<>(initialCapacity);
        // General Information
        put(_TestEntry.TE_FALSE);
        put(_NrGeneratorEntry.create());
        put(_TimeEntry.create());
        put(_RunIDEntry.RUNID_ENTRY);
        final _HostInfo hostInfo = _HostInfo.getInstance();
        put(hostInfo.hostAddressEntry);
        put(hostInfo.hostNameEntry);
        put(hostInfo.computerUserEntry);
        // Own Entries. Type safe (ReplaceOnlyIfTypeOK)
        put_ReplaceOnlyIfTypeOK(getEntries(), extraEntries);
    }

    /**
     * Rebuilds a message from a given entry set, with no general entries and no type check; a
     * later entry with the same key replaces an earlier one, including the system entry.
     */
    _Msg(_ExternalSystemEntry sysEnty, Set<_Entry<?>> entrySet) {
        final int initialCapacity = entrySet.size() + 1;
        entries = new HashMap<>(initialCapacity);
        put(sysEnty);
        for (final _Entry<?> entry : entrySet) {
            put(entry);
        }
    }

    // ####################################################################################
    // Getter & Setter
    // ####################################################################################
    @Override
    public final Iterator<_Entry<?>> iterator() {
        return getEntries().values().iterator();
    }

    // ####################################################################################
    // toString
    // ####################################################################################
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        final Map<String, _Entry<?>> entries = getEntries();
        sb.append("_Msg(");
        toStringBuilder(sb, entries);
        sb.append(")");
        return sb.toString();
    }

    // ####################################################################################
    // Getter offers type save access. the generic [E] and parameter prototypeType are used to
    // calculate the _Entry.getClassType() at runtime.
    @SuppressWarnings("unchecked")
    public <E> E get(String key, E[] prototypeType) {
        try {
            final _Entry<E> entry = (_Entry<E>) getEntries().get(key);
            // Returns null when the stored type differs from the prototype's component type, e.g.
            // get("Nr", new String[0]) gives null because Nr holds a Long.
            if (!prototypeType.getClass().getComponentType().equals(entry.getClassType())) {
                return null;
            }
            return entry.getValue();
        } catch (Throwable th) {
            // A missing key makes entry null, and the resulting NullPointerException ends here as
            // a null result.
            return null;
        }
    }

    // Convenience accessor for String entries.
    public String getString(String key) {
        return get(key, new String[0]);
    }

    public Long getLong(String key) {
        return get(key, new Long[0]);
    }

    public final Long getTimeMS() {
        return get(_TimeEntry._KEY, new Long[0]);
    }

    public final Long getNr() {
        return get(_NrGeneratorEntry._KEY, new Long[0]);
    }

    public final String getRunId() {
        return getString(_RunIDEntry._KEY);
    }

    public final String getHostAddress() {
        return getString(_StringEntry.KEY_HOSTADDRESS);
    }

    public final String getHostName() {
        return getString(_StringEntry.KEY_HOSTNAME);
    }

    public final String getComputerUser() {
        return getString(_StringEntry.KEY_COMPUTERUSER);
    }

    public final boolean isTestMsg() {
        final Boolean retVal = get(_TestEntry._KEY, new Boolean[0]);
        // A missing or mistyped test entry counts as false.
        return (retVal != null) ? retVal : false;
    }

    public void setTestMsg(boolean isTestMsg) {
        // Puts the entry directly, with no type check, replacing whatever was under isTest.
        getEntries().put(_TestEntry._KEY, _TestEntry.get(isTestMsg));
    }

    /**
     * DO NOT USE THIS METHOD! It is necessary only in JUnit-Tests.
     */
    @Deprecated
    void setTimeMs(long newTimeMS) {
        getEntries().put(_TimeEntry._KEY, new _TimeEntry(newTimeMS));
    }

    // ####################################################################################
    // Methods
    // ####################################################################################
    /**
     * @param entry
     * @return True, if this exact entry is contained in the message.
     */
    public boolean contains(_Entry<?> entry) {
        // Uses the entries' equals, which decides whether this means identity or value.
        return getEntries().containsValue(entry);
    }

    /**
     * Checks whether the entry itself or an entry equal by value is contained
     * in this message.
     *
     * This can be useful to investigate the true contents of a received
     * _Msg.
     *
     * @param entry
     * @return True, if a matching entry was found.
     */
    public boolean containsByValue(_Entry<?> entry) {
        if (contains(entry)) {
            return true;
        }
        for (final _Entry<?> e : getEntries().values()) {
            if (_Entry.equalByValue(entry, e)) {
                return true;
            }
        }
        return false;
    }

    // ####################################################################################
    // Private Stuff
    // ####################################################################################
    private final Map<String, _Entry<?>> getEntries() {
        return entries;
    }

    /**
     * Null entries are ignored; a later entry with an existing key replaces the earlier one.
     */
    private void put(_Entry<?> entry) {
        if (entry != null) {
            getEntries().put(entry.getKey(), entry);
        }
    }

    /**
     *
     * @param extraEntries null elements and elements with a null key are
     * skipped.
     */
    private void put_ReplaceOnlyIfTypeOK(Map<String, _Entry<?>> entries, _Entry<?>... extraEntries) {
        for (final _Entry<?> entry : extraEntries) {
            // Skipped, because a null key would go into the map as a valid key.
            if ((entry == null) || (entry.getKey() == null)) {
                continue;
            }
            put_ReplaceOnlyIfTypeOK(entries, entry);
        }
    }

    /**
     * In order to protect against two entries with same key but different type,
     * this method uses the key lookup and checks the class-type of the value.
     * The value is globally definite, because _Entry's do not allow a
     * modification of their internal value.
     *
     * Therefore, if the key is already known and the value-types are different,
     * then the new entry will NOT be put into the map, but the original entry
     * be kept.
     *
     * @param entries
     * @param newEntry
     */
    private _Entry<?> put_ReplaceOnlyIfTypeOK(Map<String, _Entry<?>> entries, _Entry<?> newEntry) {
        final String key = newEntry.getKey();
        if (!entries.containsKey(key)
                || entries.get(key).getClassType().equals(newEntry.getClassType())) {
            // Returns the replaced entry or null. When the key is absent, get(key) is never
            // evaluated, thanks to the short-circuit.
            return entries.put(key, newEntry);
        } else {
            final _Entry<?> oldEntry = entries.get(key);
            // Logs and keeps the old entry; the caller does not see the rejection as an exception.
            _Logging.log(Level.WARNING, complainMsg(key, oldEntry.getClassType(), newEntry), null);
            return oldEntry;
        }
    }

    private String complainMsg(String key, Class<?> oldClassType, _Entry<?> newEntry) {
        return "AppAdmin.put_ReplaceOnlyIfTypeOK(key = "
                + key + ", classType = " + (oldClassType == null ? "null" : oldClassType.getSimpleName()) + ", ...) encountered incompatible new entry: '" + newEntry + "' keep the original entry to enforce type"
                + " safety";
    }

    /**
     * Creates a String representation of the _Msg. IEntries Types and Values are
     * comma separated.
     */
    private void toStringBuilder(StringBuilder sb, Map<String, _Entry<?>> entries) {
        final String entrySep = ", ";
        for (final _Entry<?> entry : entries.values()) {
            sb.append(entry).append(entrySep);
        }
        if (entries.size() > 0) {
            // Cuts off the trailing ", ", for example "a, b, " becomes "a, b". An empty map leaves
            // "_Msg()".
            sb.setLength(sb.length() - entrySep.length());
        }
    }

}
