/*
 * Tracks the percent done of one startup phase, along with a short status text. The three shared
 * constants are single global instances, one per phase, so every caller that updates a constant
 * changes the same state. A value of -1 means the phase has not started. Updates can only raise
 * the value, and it is capped at 100. getName combines the phase's display name with the latest
 * text for the progress display.
 */
package de.pellerio.mst.libs.framework.mstapp.flash;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

/**
 * der daten Container für Informationen über den Fortschritt beim Hochfahren der GUI.
 * 
 */
public final class Progress {
    private static final int START = 0;
    private static final int FERTIG = 100;

    /***********
     * die Auflistung der von verschiednen Stellen gemeldeten Teilprozesse.
     **********/
    public final static Progress READ_INI_FILES = new Progress(ProgressSorte.READ_INI_FILES);
    public final static Progress READ_TABLE_DATA = new Progress(ProgressSorte.READ_TABLE_DATA);
    public final static Progress FORM_INIT = new Progress(ProgressSorte.FORM_INIT);
    /**
     * These are the same instances as the three constants above, so updates made through either
     * one are visible through the other.
     */
    public final static Progress[] VALUES = { READ_INI_FILES, READ_TABLE_DATA, FORM_INIT };

    /**
     * die Maske um aus dem "Anderen"-Code, die Sorte des zu initialisierenden
     * Teils der GUI zu bekommen.
     * <p>
     * 
     */
    public final static class ProgressSorte {
	/**
	 * The index follows each constant's position in VALUES, from 0 to 2.
	 */
	public final static ProgressSorte READ_INI_FILES = new ProgressSorte("Lesen der Initialisierungsdatei", 0);
	public final static ProgressSorte READ_TABLE_DATA = new ProgressSorte("Lesen der Tabellen Daten", 1);
	public final static ProgressSorte FORM_INIT = new ProgressSorte("Initialisierung der Hauptform", 2);
	/**
	 * Lookup by name only covers the types listed here.
	 */
	public final static ProgressSorte[] VALUES = { READ_INI_FILES, READ_TABLE_DATA, FORM_INIT };

	public final String name;
	public final int index;

	private ProgressSorte(String name, int index) {
	    this.name = name;
	    this.index = index;
	}

	/**
	 * A linear search on the display name. An unknown name, or null, finds no match and returns
	 * null.
	 */
	public static final ProgressSorte valueOf(String name) {
	    for (int index = 0; index < VALUES.length; index++) {
		if (VALUES[index].name.equals(name)) {
		    return VALUES[index];
		}
	    }

	    return null;
	}

	public String toString() {
	    return "Progress Sorte [" + name + "]";
	}
    }

    /**********
     * Felder
     *********/
    private final ProgressSorte sorte;
    /**
     * -1 marks the phase as not started, which isInitialized reports as false.
     */
    private int prozentFertig = -1;
    private String kleinerText = "";

    /**********
     * Methoden
     *********/
    /**
     * Konstruktor, auch zum Erzeugen der Konstanten.
     * 
     * @param sorte
     */
    public Progress(ProgressSorte sorte) {
	this.sorte = sorte;
    }

    public Progress setProgress(int prozentFertig, String kleinerText) {
        if( prozentFertig < getProzentFertig() ) {
            Logger.SWFW.warn("on " + toString() + " tried to set Progress to " + prozentFertig + " (since <= silently ignored)");
            
        }
	// Lower requests are ignored: at 40, a request for 30 stays at 40, and a request for 150 is
	// capped to 100. A request below -1 leaves the value at -1.
	this.prozentFertig = Math.min(FERTIG, Math.max(getProzentFertig(), prozentFertig));
	// The text is replaced on every update, and null becomes an empty string.
	this.kleinerText = (kleinerText == null ? "" : kleinerText);
	return this;
    }

    public synchronized Progress setProgress(int prozentFertig) {
	return setProgress(prozentFertig, "");
    }

    public synchronized Progress setStart() {
	// The value is set to 0 directly first, because setProgress never lowers it. Without this, a
	// phase that already reached 80 could not start again.
	prozentFertig = START;
	return setProgress(START);
    }

    public synchronized Progress setFertig() {
	return setProgress(FERTIG);
    }

    public synchronized int getProzentFertig() {
	return prozentFertig;
    }

    public boolean isInitialized() {
        return getProzentFertig() >= 0;
    }
    
    public boolean isFertig() {
        // The value is capped at 100, so this becomes true once setFertig or any request of 100 or
        // more is applied.
        return getProzentFertig() >= FERTIG;
    }

    public final String getName() {
	// With empty text the result keeps a trailing space, for example "Lesen der Tabellen Daten ".
	return sorte.name + " " + kleinerText;
    }

    public String toString() {
	return sorte.toString() + " " + getProzentFertig() + "% fertig.";
    }
}
