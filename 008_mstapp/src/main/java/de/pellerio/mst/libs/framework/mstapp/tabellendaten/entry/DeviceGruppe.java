package de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry;

import de.pellerio.mst.libs.framework.mstapp.mode.Maschine;

import java.util.ArrayList;
import java.util.List;

/**
 * Wird das Enum direkt für komplize Geräteschlüssel verwendet, so ist darauf zu achten, dass die tabelle auch in
 * DeviceManager zur DeviceManagermap hinzugefügt wird.
 *
 */
public enum DeviceGruppe {
    
    /**
     * Eintrag, der verhindern soll, dass Gruppe null verwendet wird. Das Konzept ist jedoch suspekt, weil das
     * Auftauchen eines dgNr=0 anscheinebd mit einen init error zusammenhängt.
     */
    ZZ_BAD_ENTRY("BAD ENTRY check for dgNr = 0 init error", false),
    /**
     * Ordinal is the group number via getDevGrNr, so the order of constants must not change;
     * ZZ_BAD_ENTRY occupies 0.
     */
    PeKlimaFuehler("devPeKlimaFuehlerXML2"),
    PeMag("devPeMagXML2"),
    PeKlimaAnlage("devPeKlimaAnlageXML2"),
    /**
     * The text after "+" is dropped by getBasisTabId, so all Trim groups share base "devTrimXML3".
     */
    D2Trim("devTrimXML3+4"),
    L2Trim("devTrimXML3+5"),
    PeTrim("devTrimXML3+6"),
    DoTrim("devTrimXML3+7"),
    D3Trim("devTrimXML3+8", false),
    D2Lage("devLageXML2+9"),
    L2TempAllg("devTempXML2+10"),
    L2TempSLED("devTempXML2+11"),
    L2TempAbschnitt("devTempXML2+12"),
    D2Seki("devSekiXML1+13"),
    
    ;
    
    public final String tabId;
    public final boolean isLegalDeviceGruppe;
    
    private DeviceGruppe(String tabId, boolean isLegalDeviceGruppe) {
        this.tabId = tabId;
        this.isLegalDeviceGruppe = isLegalDeviceGruppe;
    }
    
    private DeviceGruppe(String tabId) {
        this(tabId, true);
    }
    
    public static final DeviceGruppe getByDgNr(int dgNr) {
        // Numbers outside the constant range throw ArrayIndexOutOfBoundsException.
        return DeviceGruppe.values()[dgNr];
    }
    
    public final int getDevGrNr() {
        return ordinal();
    }
    
    /**
     * Diese Methode basiert auf der Annahme, dass die Gruppe einem Enum-Namen mit Maschinenname Prefixed entspricht.
     * Wenn die Maschineinzelent sind bisher tabellen umzubenamen.
     * 
     * @return die Maschine, deren Name den Enum-Namen einleitet, sonst Maschine.NA
     */
    public Maschine getMaschine() {
        final String name = name();
        for (Maschine maschine : Maschine.values()) {
            // First matching Maschine in declaration order wins, so a machine name that is a
            // prefix of another hides it if declared earlier.
            boolean nameFaengtMitMaschinenNamenAn = name.toUpperCase().startsWith(maschine.name().toUpperCase());
            if (nameFaengtMitMaschinenNamenAn) {
                return maschine;
            }
        }
        return Maschine.NA;
    }
    
    /**
     * Für Gruppen, die die gleiche XML Tabelle verwenden, dürfen einzelne Tabelleneinträge für unterschiedliche
     * Maschinen gemeint sein. Derzeit ist k. bekannt wie genau, vermutlich über eine Konvention im Namen.
     * 
     * @return die Maschinen aller gültigen Gruppen (und dieser Gruppe) mit gleicher Basis-TabId
     */
    public List<Maschine> getMaschinenGleicherBasisXML() {
        final String basisTabId = getBasisTabId();
        List<Maschine> maschinen = new ArrayList<Maschine>();
        
        for (DeviceGruppe deviceGruppe : DeviceGruppe.values()) {
            // Illegal groups are skipped except this one, so the result always contains this
            // group's machine. Example: D2Trim yields D2, L2, PE, DO machines but not D3.
            if (deviceGruppe.isLegalDeviceGruppe || deviceGruppe == this) {
                final String refBasisTabId = deviceGruppe.getBasisTabId();
                if (basisTabId.equals(refBasisTabId)) {
                    final Maschine neueMaschine = deviceGruppe.getMaschine();
                    // Duplicates are kept when several groups map to the same machine.
                    maschinen.add(neueMaschine);
                }
            }
        }
        
        return maschinen;
    }
    
    private String getBasisTabId() {
        // Example: "devTrimXML3+4" gives "devTrimXML3"; an id without "+" is returned whole.
        final String[] teile = tabId.split("\\+");
        return teile[0];
    }
    
}
