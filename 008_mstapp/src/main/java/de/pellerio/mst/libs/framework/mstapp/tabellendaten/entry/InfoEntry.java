/*
 * Holds one info record of a group igid, keyed and ordered by its iid. Each group lives in its own
 * table, whose id the static methods build and look up in AlleTabellen. Constructor arguments
 * beyond the nine fields are kept and logged as a warning through AEntry.
 */
package de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry;

import de.pellerio.mst.libs.framework.mstapp.tabellendaten.AlleTabellen;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.Tabelle;

public class InfoEntry extends AEntry<Integer> {
    
    private static final String TABID_BASE_NAME = "InfoEntryXML1";
    
    public static final Tabelle<Integer, InfoEntry> getInfoEntryTabelle(int igid) {
        String tabId = calcTabID(igid);
        return AlleTabellen.getTabelle(tabId);
    }
    
    /**
     * For igid 4 this yields "InfoEntryXML1+4"; the char '+' is appended as text because the left
     * operand is already a String.
     */
    public static String calcTabID(int igid) {
        return TABID_BASE_NAME + '+' + igid;
    }
    
    public final int igid;
    public final int iid;
    public final String kurz;
    public final String lang;
    public final int int1;
    public final int int2;
    public final int int3;
    public final int int4;
    public final int int5;
    
    public InfoEntry(int igid, int iid, String kurz, String lang, int int1, int int2, int int3, int int4, int int5) {
        super();
        this.igid = igid;
        this.iid = iid;
        this.kurz = kurz;
        this.lang = lang;
        this.int1 = int1;
        this.int2 = int2;
        this.int3 = int3;
        this.int4 = int4;
        this.int5 = int5;
    }
    
    /**
     * Java picks the fixed-arity constructor when no extras are passed, so this one runs only with
     * at least one extra argument and then always logs a warning.
     */
    public InfoEntry(int igid, int iid, String kurz, String lang, int int1, int int2, int int3, int int4, int int5,
            Object... unsupportedExtraParams) {
        this(igid, iid, kurz, lang, int1, int2, int3, int4, int5);
        super.handleUnsupportedExtraParams(this, unsupportedExtraParams);
    }
    
    @Override
    public Integer getKey() {
        // The key is iid alone, so entries of different groups with the same iid are equal in
        // ordering.
        return getIid();
    }
    
    @Override
    public boolean inSeinenWertenGleich(AEntry<Integer> anderesObject) {
        if (this.equals(anderesObject)) {
            return true;
        }
        if (!(anderesObject instanceof InfoEntry)) {
            return false;
        }
        final InfoEntry other = (InfoEntry) anderesObject;
        // The texts kurz and lang match ignoring case, while all int fields, including igid and
        // iid, must match exactly.
        return (other.igid == igid) && (other.iid == iid) && other.kurz.equalsIgnoreCase(kurz)
                && other.lang.equalsIgnoreCase(lang) && (other.int1 == int1) && (other.int2 == int2)
                && (other.int3 == int3) && (other.int4 == int4) && (other.int5 == int5);
    }
    
    public final int getIgid() {
        return igid;
    }
    
    public final int getIid() {
        return iid;
    }
    
    public final String getKurz() {
        return kurz;
    }
    
    public final String getLang() {
        return lang;
    }
    
    public final int getInt1() {
        return int1;
    }
    
    public final int getInt2() {
        return int2;
    }
    
    public final int getInt3() {
        return int3;
    }
    
    public final int getInt4() {
        return int4;
    }
    
    public final int getInt5() {
        return int5;
    }
}
