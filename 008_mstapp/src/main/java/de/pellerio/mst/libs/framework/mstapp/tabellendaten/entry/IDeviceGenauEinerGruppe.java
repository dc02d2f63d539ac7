package de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry;

/**
 * Implemented by Device subclasses; Device checks the group number on construction and only logs a
 * mismatch.
 */
public interface IDeviceGenauEinerGruppe {
    
    /**
     * 
     * @return Gruppennummer zu der das Device gehören müsste. Diese Nummer ist der Wert von
     * DeviceGruppe.getDevGrNr()
     */
    int getDevGrNoSoll();
    
}
