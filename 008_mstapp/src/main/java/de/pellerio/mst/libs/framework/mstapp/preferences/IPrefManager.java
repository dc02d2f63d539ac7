package de.pellerio.mst.libs.framework.mstapp.preferences;

/**
 * Verwaltet die Einstellungen der Applikation und den Einstellungs-Dialog.
 * 
 */
public interface IPrefManager {
    /**
     * Meldet eine Preferenz an.
     */
    void register(IPreferences pref);

    /**
     * Entfernt eine Preferenz.
     */
    void deRegister(IPreferences pref);
    
    /**
     * Zeigt den Dialog ohne besondere Vorauswahl
     */
    void showPreferencesFrame();
    /**
     * Zeigt den Dialog und waehlt das Selektierte aus
     * @param selektiert
     */
    void showPreferencesFrame(IPreferences selektiert);
}
