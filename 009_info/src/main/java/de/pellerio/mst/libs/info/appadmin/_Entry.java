package de.pellerio.mst.libs.info.appadmin;

/**
 * One key/value pair of a _Msg; on the wire it becomes a JMS string property.
 * equals stays identity: use equalByValue to compare the contents.
 *
 * @param <V> type of the value
 */
abstract class _Entry<V> {

    private final String key;
    private final V value;
    private final Class<V> classType;

    _Entry(String key, V value, Class<V> classType) {
        this.key = key;
        this.value = value;
        this.classType = classType;
    }

    public String getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }

    public Class<V> getClassType() {
        return classType;
    }

    /**
     * @return True, if both entries have the same key, class type and value (or are both null).
     */
    static boolean equalByValue(_Entry<?> e1, _Entry<?> e2) {
        // The same reference counts as equal, and that includes both being null, which is why it
        // is checked before the null test.
        if (e1 == e2) {
            return true;
        }
        if (e1 == null || e2 == null) {
            return false;
        }
        // The class type counts as well, so entries with the same key and printed value still
        // differ. A Long 7 and a String "7" under LongTag are not equal.
        return java.util.Objects.equals(e1.getKey(), e2.getKey())
                && java.util.Objects.equals(e1.getClassType(), e2.getClassType())
                && java.util.Objects.equals(e1.getValue(), e2.getValue());
    }

    @Override
    public String toString() {
        return getKey() + "=" + getValue();
    }
}
