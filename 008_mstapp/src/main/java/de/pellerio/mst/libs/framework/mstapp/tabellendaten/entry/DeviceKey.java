/*
 * Two-part key of group number and device number held in a CompositeKey, so ordering, equality,
 * hashing and text all follow CompositeKey.
 */
package de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry;

import de.pellerio.mst.libs.framework.mstapp.tabellendaten.CompositeKey;

public class DeviceKey implements Comparable<DeviceKey> {
    
    private final CompositeKey key;
    
    public DeviceKey(int devGrNr, int devNo) {
        key = new CompositeKey(devGrNr, devNo);
    }
    
    public final int getDevGrNr() {
        // The getters unbox by casting, relying on both parts having been stored as int in the
        // constructor.
        return (Integer) key.getKey(0);
    }
    
    public final int getDevNo() {
        return (Integer) key.getKey(1);
    }
    
    @Override
    public int compareTo(DeviceKey other) {
        return key.compareTo(other.key);
    }
    
    @Override
    public boolean equals(Object other) {
        return (other instanceof DeviceKey) && key.equals(((DeviceKey) other).key);
    }
    
    @Override
    public int hashCode() {
        return key.hashCode();
    }
    
    @Override
    public String toString() {
        return key.toString();
    }
}
