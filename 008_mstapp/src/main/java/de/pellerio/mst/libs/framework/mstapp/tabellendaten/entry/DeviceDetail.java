/*
 * Base for entries keyed by a DeviceDetailKey made of group number, device number and user key.
 * The accessors read those parts from the key, and value equality compares only that key.
 */
package de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry;

public abstract class DeviceDetail extends AEntry<DeviceDetailKey> {
    
    final DeviceDetailKey key;
    
    public DeviceDetail(DeviceDetailKey key) {
        super();
        this.key = key;
    }
    
    /**
     * The third argument becomes the key's user key.
     */
    public DeviceDetail(int devGrNr, int devNo, int gruppe) {
        this(new DeviceDetailKey(devGrNr, devNo, gruppe));
    }
    
    @Override
    public DeviceDetailKey getKey() {
        return key;
    }
    
    public final int getDevGrNr() {
        return getKey().getDevGrNr();
    }
    
    public final int getDevNo() {
        return getKey().getDevNo();
    }
    
    public final int getUserKey() {
        return getKey().getUserKey();
    }
    
    @Override
    public boolean inSeinenWertenGleich(AEntry<DeviceDetailKey> anderesObject) {
        if (anderesObject instanceof DeviceDetail) {
            final DeviceDetail other = (DeviceDetail) anderesObject;
            // Subclass fields play no part here, so two details with the same key count as equal
            // in value.
            return key.equals(other.key);
        }
        return false;
    }
    
}
