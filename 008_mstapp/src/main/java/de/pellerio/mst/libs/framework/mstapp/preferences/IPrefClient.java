package de.pellerio.mst.libs.framework.mstapp.preferences;

/**
 * Client für die Nutzung der Einstellungen einer Applikation. 
 * 
 */
public interface IPrefClient {
    /**
     * Der Nutzer hat den "Set"-Button gesetzt
     */
    void onSet() throws Exception; 

    /**
     * Der Nutzer hat den "Cancel"-Button gesetzt
     */
    void onReset(); 

    /**
     * Falls gewuenscht liefert der PrefClient einen SaveString, ansonsten null.
     * @return evtl. ein Saveston fuer die Persistenz, ansonsten null
     */
    String getSaveString();
    
    /**
     * Liefert die Art der Persistenz
     */
    PrefSpeicherMode getSpeicherMode();
    
}
