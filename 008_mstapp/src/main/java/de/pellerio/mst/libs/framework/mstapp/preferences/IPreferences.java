package de.pellerio.mst.libs.framework.mstapp.preferences;

import java.awt.Component;

/**
 * Buendelt alle Dinge, die mit einer Einstellung zusammenhaengen. Spezielle Dinge wie ein
 * Panel, um die Einstellung zu veraendern, ein aktueller SaveString, um die
 * Einstellungen persistent zu machen bis hin zu Dingen, die die Applikation dann tatsaechlich in der Welt bewegen.
 * 
 */
public interface IPreferences {

    /**
     * Name eines jeden Unteraspektes. Leerzeichen sind erlaubt. Case sensitiv.
     * 
     * @return
     */
    public String getTitle();

    /**
     * Case sensitiv. 0 bis n.
     * 
     * @return
     */
    public String[] getKeyWords();

    /**
     * Setzt den Parent
     * 
     * @param neu
     * @throws IllegalArgumentException
     */
    public void setParent(IPreferences neu) throws IllegalArgumentException;

    /**
     * Liefert den Parent
     * 
     * @return null moeglich
     */
    public IPreferences getParent();

    /**
     * Liefert einen {@link IPrefClient}, der genutzt werden kann, um direkte Applikationssteuerungen vorzunehmen.
     * 
     * @return
     */
    public IPrefClient getPrefClient();

    /**
     * Die gleiche Funktion wie {@link IPreferences#getPrefClient()}, jedoch mit Setzen des
     * {@link IPrefContainer}
     * 
     * @param prefC
     * @return
     */
    public Component getPrefComponent(final IPrefContainer prefC);

    /**
     * Benachrichtigung, dass der Preferenz Dialog aufgeloest wird.
     */
    public void onDispose();

    /**
     * Teilt der Preferenz mit, dass ein neuer SaveString vorliegt.
     * 
     * @param saveString
     * @throws Exception
     *             bei Feher
     */
    public void onNewSaveString(String saveString) throws Exception;
}
