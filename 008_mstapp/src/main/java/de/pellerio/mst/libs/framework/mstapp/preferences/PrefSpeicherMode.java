package de.pellerio.mst.libs.framework.mstapp.preferences;

/**
 * Fuer einen PrefClient wird ein Speicher-Modus ausgewaehlt
 * 
 */
public enum PrefSpeicherMode {
    /**
     * gespeichert wird nichts
     */
    MEMORYONLY,
    /**
     * lokal fuer die Applikation gespeichert
     */
    APPLOCAL;
    
    private final static PrefSpeicherMode defaultMode;
    
    static {
	// Every caller of get_default() gets MEMORYONLY, so nothing is persisted unless a client asks
	// for it.
	defaultMode = MEMORYONLY;
    }
    
    public final static PrefSpeicherMode get_default() {
	return defaultMode;
    }
}
