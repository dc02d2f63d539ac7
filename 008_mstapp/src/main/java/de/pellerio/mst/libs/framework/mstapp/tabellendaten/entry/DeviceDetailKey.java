/*
 * Wraps a three-part CompositeKey in the order group number, device number, user key, and hands
 * ordering, equality, hashing and text form to it. The factories derive fallback keys by putting
 * the reserved device number -61 into the device slot, and for the super default key also into the
 * user slot.
 */
package de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry;

import de.pellerio.mst.libs.framework.mstapp.tabellendaten.CompositeKey;

public class DeviceDetailKey implements Comparable<DeviceDetailKey> {
    
    private final CompositeKey key;
    
    public static DeviceDetailKey createDefaultKey(DeviceDetailKey key) {
        return new DeviceDetailKey(key.getDevGrNr(), getMagicKeyValue(), key.getUserKey());
    }
    
    /**
     * For example, key (3, 7, 2) gives default key (3, -61, 2) and super default key (3, -61,
     * -61).
     */
    public static DeviceDetailKey createSuperDefaultKey(DeviceDetailKey key) {
        return new DeviceDetailKey(key.getDevGrNr(), getMagicKeyValue(), getMagicKeyValue());
    }
    
    public DeviceDetailKey(int devGrNr, int devNo, int userKey) {
        key = new CompositeKey(devGrNr, devNo, userKey);
    }
    
    public DeviceDetailKey(DeviceDetail deviceDetail) {
        this(deviceDetail.getDevGrNr(), deviceDetail.getDevNo(), deviceDetail.getUserKey());
    }
    
    public final int getDevGrNr() {
        return (Integer) key.getKey(0);
    }
    
    public final int getDevNo() {
        return (Integer) key.getKey(1);
    }
    
    public final int getUserKey() {
        return (Integer) key.getKey(2);
    }
    
    public final boolean isDefaultKey() {
        return getDevNo() == getMagicKeyValue();
    }
    
    public final boolean isSuperDefaultKey() {
        // A super default key is always also a default key, since both require the device number
        // to be -61.
        return isDefaultKey() && getUserKey() == getMagicKeyValue();
    }
    
    @Override
    public int compareTo(DeviceDetailKey other) {
        return key.compareTo(other.key);
    }
    
    @Override
    public boolean equals(Object other) {
        return (other instanceof DeviceDetailKey) && key.equals(((DeviceDetailKey) other).key);
    }
    
    @Override
    public int hashCode() {
        return key.hashCode();
    }
    
    @Override
    public String toString() {
        return key.toString();
    }
    
    private static int getMagicKeyValue() {
        return Device.RESERVED_DEV_NO_FOR_DEFAULT;
    }
    
}
