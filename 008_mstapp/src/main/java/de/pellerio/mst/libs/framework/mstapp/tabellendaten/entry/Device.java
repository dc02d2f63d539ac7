/*
 * Represents a device entry identified by group number, device number and name, ordered by device
 * number through the inherited compareTo on getKey. The constructor rejects a negative number or a
 * null name. It then checks any subclass that implements IDeviceGenauEinerGruppe against its
 * expected group, and on a mismatch it logs an error instead of failing.
 */
package de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

public class Device extends AEntry2<Integer, String> {
    
    public static final String FIELD_DEV_GR_NR = "devGrNr";
    public static final String FIELD_DEV_NO = "devNo";
    public static final String FIELD_DEV_NAME = "devName";
    
    /**
     * Because the constructor rejects negative device numbers, this value (-61) can never be a
     * real device's number, which lets DeviceDetailKey use it as a default marker.
     */
    public static final int RESERVED_DEV_NO_FOR_DEFAULT = -61;
    
    public final int devGrNr;
    public final int devNo;
    public final String devName;
    
    public Device(int devGrNr, int devNo, String devName) {
        if (devNo < 0) {
            throw new IllegalArgumentException("Device Xtor: devN0 darf nicht kleiner Null sein.");
        }
        if (devName == null) {
            throw new NullPointerException("Device Xtor: devName darf nicht null sein.");
        }
        this.devGrNr = devGrNr;
        this.devNo = devNo;
        this.devName = devName;
        // getDevGrNoSoll runs here, before any subclass constructor body, so its result must not
        // depend on subclass fields.
        if (this instanceof IDeviceGenauEinerGruppe) {
            handleIDGEG((IDeviceGenauEinerGruppe) this);
        }
    }
    
    public int getDevGrNo() {
        return devGrNr;
    }
    
    public int getDevNo() {
        return devNo;
    }
    
    public String getDevName() {
        return new String(devName);
    }
    
    public DeviceDetailKey getDeviceDetailKey(int userKey) {
        return new DeviceDetailKey(getDevGrNo(), getDevNo(), userKey);
    }
    
    @Override
    public boolean inSeinenWertenGleich(AEntry<Integer> anderesObject) {
        if (anderesObject instanceof Device) {
            Device other = (Device) anderesObject;
            return (devGrNr == other.devGrNr) && (devNo == other.devNo) && devName.equals(other.devName);
        }
        return false;
    }
    
    @Override
    public String getKey2() {
        return getDevName();
    }
    
    @Override
    public Integer getKey() {
        return getDevNo();
    }
    
    private void handleIDGEG(IDeviceGenauEinerGruppe iDGEG) {
        final int devGrNoSoll = iDGEG.getDevGrNoSoll();
        if (devGrNr != devGrNoSoll) {
            String msg = "Schlechte Device Gruppen Nr.: Erwartet " + devGrNoSoll + ". Bekommen " + devGrNr + ". ";
            Logger.SWFW.error(msg);
        }
    }
}
