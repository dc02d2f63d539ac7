package de.pellerio.mst.libs.framework.mstapp.preferences;

import java.io.Serializable;

/**
 * Ein Container fuer eine Eigenschaft der Applikation.
 * Liefert den Anzeigetext.
 * Zeigt an, ob die Applikationseigenschaft geaendert wurde.
 * Der Container bildet die Bruecke zwischen dem 
 * {@link IPreferences}-Objekt einer {@link IPrefClient}- Eigenschaft und dem Preferences-Dialog. 
 * 
 */
public interface IPrefContainer extends Serializable{
    /**
     * Setzt, ob die Eigenschaft geaendert wurde
     */
    void setChanged(boolean changed);
    /**
     * Abfrage, ob die Eigenschaft geaendert wurde
     */
    boolean isChanged();
    
    /**
     * Der Titel, welcher im Dialog angezeigt wird.
     * @return
     */
    String getTitle();

}
