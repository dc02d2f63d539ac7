package de.pellerio.mst.libs.framework.mstapp.mode;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.util.observables.setvalue.SetTextManager;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * Die ServerAnwahlMgr-Klasse verwaltet den Zustand der ServerAnwahl sowie die zugehoerigen
 * OpModeKonfigurationen fuer Default- und Simulationsserver.
 * Registrierten Observern wird die ServerAnwahl mitgeteilt.
 */
public final class ServerAnwahlMgr implements IRegisterForCaption  {
    private ServerAnwahl  anwahl      	= ServerAnwahl.DEFAULT;
    private ServerAnwahlListe  implAnwahlen 	= ServerAnwahlListe.DS;

    /**
     * One slot per ServerAnwahl, addressed by ServerAnwahl.index; only the DEFAULT and
     * SIMULATIONSSERVER slots are filled in the constructor.
     */
    private final OpModeKonfiguration[] konfigurations = new OpModeKonfiguration[ServerAnwahl.VALUES.length];
    private final IOpModeKonfigurationObserver observer;

    /**
     * Konstruktor: Hier muss die OpModeKonfiguration im ServerAnwahlMgr angelegt werden.
     * @param observer Wird ueber Aenderungen der OpModeKonfiguration benachrichtigt, darf nicht null sein.
     * @param defaultModeKonfiguration Konfiguration fuer die Default-Anwahl, darf nicht null sein.
     */
    public ServerAnwahlMgr(
    		IOpModeKonfigurationObserver observer,
			OpModeKonfiguration defaultModeKonfiguration) {
        super();

        if (null == observer) { throw new NullPointerException(
        		"Der IOpModeKonfigurationObserver kann nicht null sein."); }
        if (null == defaultModeKonfiguration) { throw new NullPointerException(
        		"Die OpModeKonfiguration kann nicht null sein."); }
        this.observer = observer;
        // Konfigurationen fuer Default und Simulation.
        konfigurations[ServerAnwahl.DEFAULT.index]   
                       = defaultModeKonfiguration;
        // The simulation configuration is derived from the default one, so both start from the
        // same implemented modes.
        konfigurations[ServerAnwahl.SIMULATIONSSERVER.index] 
                       = OpModeKonfiguration.makeTestKonfiguration(defaultModeKonfiguration);
        // The placeholder caption is overwritten by fireSrvAnwahlChanged a few lines later, so it
        // should never appear on screen.
        captionMgr = new SetTextManager("ServerAnwahlMgr.XTor sollte nie zu sehen sein.");
        // The observer receives the configuration for the initial DEFAULT anwahl at once.
        // fireSrvAnwahlChanged then sends the same configuration a second time.
        fireKonfigurationChange(getAnwahl());
        fireSrvAnwahlChanged(getAnwahl());
    }

    // ================================================================================================
    // PUBLIC API
    // ================================================================================================

    public final ServerAnwahl getAnwahl() { return anwahl; }

    /**
     * An anwahl that is not in the implemented list is rejected with IllegalArgumentException and
     * leaves the current anwahl unchanged. Passing the current anwahl does nothing, and no
     * observer is notified.
     */
    public final void setServerAnwahl(ServerAnwahl anwahl) {
        // Nichts zu tun?
        if (this.anwahl == anwahl) { return; }
        // Status ok?
        if (!hatAnwahlImplementiert(anwahl)) {
            // The warning always names SIMULATIONSSERVER, whichever anwahl was passed, and the
            // attached Exception records the caller's stack.
            Logger.SWFW.warn ("ServerAnwahl setMode(ServerAnwahl.SIMULATIONSSERVER) strange usage ignored, obwohl kein Simulationsmode vorhanden.", new Exception());
            throw new IllegalArgumentException("Die ServerAnwahl "+anwahl.name+" ist nicht implementiert.");
        }
        // Also: Umschaltung zum neuen Zugangs-Modus.
        Logger.SWFW.info("ServerAnwahlMgr: Neue ServerAnwahl: '"+anwahl+"', alt '"+getAnwahl()+"'.");
        // State is updated before notification, so observers that call getAnwahl see the new
        // value.
        this.anwahl = anwahl;
        // Reaktionen, kommuniziere Aenderungen.
        fireSrvAnwahlChanged(anwahl);
    }

    /**
     * Abfrage, ob eine bestimmte ServerAnwahl angezeigt oder 
     * genutzt werden darf, d.h. ob sie in der Liste der implementierten Anwahlen enthalten ist.
     * @param anwahl Zu pruefende ServerAnwahl
     */
    public boolean hatAnwahlImplementiert(ServerAnwahl anwahl) {
        return getImplAnwahlen().isInList(anwahl); 
    }

    /**
     * The index overload is used to enable menu items by array position.
     */
    public boolean hatAnwahlImplementiert(int index) {
        return getImplAnwahlen().isInList(index);
    }

    /**
     * Diese Operation ist vor der ersten Nutzung durchzufuehren. 
     * Sie initialisiert diejenigen Menues, die ueber die Bedienung der ServerAnwahl 
     * entscheiden. 
     * @param jMenuOptions Das Menu, in das die Anwahl eingefuegt wird, z.B.: &lt;Optionen&gt;
     */
    public final void initAndRegisterServerAnwahlMenu(
    		JMenu jMenuOptions, 
    		int insertPosition, 
    		IServerAnwahlObserver anwahlObserver) {
        final String msgPrefix = "ServerAnwahlMgr.initAndRegisterServerAnwahlMenu(theOptionMenu): ";
        // Check
        if (null == jMenuOptions) {
            NullPointerException e = new NullPointerException(msgPrefix+"theOptionMenu may not be null");
            Logger.SWFW.error(e);
            throw e;
        }
        // jMenuSrvAnwahl doubles as the "already initialised" flag. A second call would add a
        // duplicate submenu, so it is refused.
        if (null != jMenuSrvAnwahl) {
            IllegalStateException e = new IllegalStateException(msgPrefix+"was called more than once.");
            Logger.SWFW.error(e);
            throw e;
        }
        // Eroeffne Menu "Server Anwahl", in dem nachfolgend
        // immer die aktuelle Anwahl angezeigt wird.
        jMenuSrvAnwahl = new JMenu("Server Anwahl");
        // The submenu is appended at the end of jMenuOptions; insertPosition is not used.
        jMenuOptions.add(jMenuSrvAnwahl);
        // Die Menu-Beschriftung folgt der aktuellen Anwahl.
        registerForCaption(jMenuSrvAnwahl);        
        // Initialisiere für jeden ServerMode einen JMenuItem
        srvAnwahlJMenuItems = new JRadioButtonMenuItem[konfigurations.length];
        // The items are created in the same order as their index. Only DEFAULT and
        // SIMULATIONSSERVER get items, so fireImplChanged and fireSrvAnwahlChanged assume that
        // konfigurations.length equals the number of created items.
        initAndRegisterJMenuItem(ServerAnwahl.DEFAULT);
        initAndRegisterJMenuItem(ServerAnwahl.SIMULATIONSSERVER);
        // Refreshe aktive / inaktive Anzeige.
        fireImplChanged();
        // Notifiziere Observer
        registerAnwahlObserver(anwahlObserver);
        // registerAnwahlObserver has already told the new observer the current anwahl. This call
        // marks the selected menu item and notifies every observer again.
        fireSrvAnwahlChanged(getAnwahl());
    }

    /** 
     * Aktualisiert die JMenuItems.
     * Die ServerAnwahl-Typen werden nur dann als aktiv anwaehlbar
     * gesetzt, wenn sie implementiert sind.
     */
    private void fireImplChanged() {
        // Before the menu exists there is nothing to enable, so this is a no-op.
        if (null == srvAnwahlJMenuItems) { return; }
        for (int i=0; i<srvAnwahlJMenuItems.length; i++) {
            srvAnwahlJMenuItems[i].setEnabled(hatAnwahlImplementiert(i));
        }
    }

    // ================================================================================================
    // IRegisterFor Implementierung
    // ================================================================================================

    @Override
    public final void registerForCaption(AbstractButton menuItemOrButtonOrEtc) {
        captionMgr.add(menuItemOrButtonOrEtc);
    }

    @Override
    public final void registerForCaption(JLabel label) {
        captionMgr.add(label);
    }

    @Override
    public final void deregisterForCaption(Object object) {
        captionMgr.remove(object);
    }


    // Manager implementation
    private final SetTextManager captionMgr;

    // ================================================================================================
    // Implementierte Anwahlen
    // ================================================================================================

    public final ServerAnwahlListe getImplAnwahlen() { return implAnwahlen; }

    /** Falls die Liste nicht ok ist, wird IllegalArgumentException geworfen. */
    public final void setImplAnwahlen(ServerAnwahlListe implAnwahlen) {
        // EMPTY_LISTE is compared by identity. Another empty list instance passes this check.
        if (null==implAnwahlen) { throw new NullPointerException("implAnwahlen muss nichttrivial sein"); }
        if (implAnwahlen==ServerAnwahlListe.EMPTY_LISTE ) { throw new IllegalArgumentException("implAnwahlen muss mindestens eine gueltige Anwahl haben"); }
        // Ermittle Veraenderungen
        if (this.implAnwahlen != implAnwahlen) {
            // Neue Liste uebernehmen
            this.implAnwahlen = implAnwahlen;
            // Ist die aktuelle Anwahl weiterhin implementiert?
            if (!implAnwahlen.isInList(getAnwahl())) {
                // Nicht implementiert, deshalb die Default-Anwahl der neuen Liste verwenden.
                setServerAnwahl(implAnwahlen.getDefaultServerAnwahl());
            }

            // Updaten der berechtigungsabhaengigen Anzeigen
            fireImplChanged();
        }
    }

    /**
     * Falls die Liste nicht ok ist, wird IllegalArgumentException geworfen.
     */
    public void setImplOpModes(OpModeListe opModeListe) {
        if (null==opModeListe) { throw new NullPointerException("Implementierte OpModeListe muss nichttrivial sein"); }
        if (opModeListe==OpModeListe.EMPTY_LISTE ) { throw new IllegalArgumentException("Implementierte OpModeListe muss mindestens einen gueltigen OpMode haben"); }
        // The comparison is by identity, so an equal but distinct list still rebuilds every
        // configuration.
        if (opModeListe != getImplOpModeListe()  )   {
            // Also doch neue Kombination, also neue OpModes.
            for (int i=0; i<konfigurations.length; i++) {
                OpModeKonfiguration theKonfiguration = konfigurations[i];
                // Each slot is replaced with a new configuration, and every slot must be non-null
                // here. The observer then receives only the configuration for the current anwahl.
                konfigurations[i] = theKonfiguration.createKonfigurationForImplOpModes(opModeListe);
            }
            // Meldung / Propagierung der Veraenderungen
            fireKonfigurationChange(getAnwahl());
        }
    }

    // ================================================================================================
    // Oberflaechen Implementierungen
    // ================================================================================================

    /**
     * Registriere Komponente, deren Farben an die aktive Server-Anwahl gekoppelt werden. 
     * @param component
     */
    public void registerForServerAnwahlColor(JComponent component) {
        colorObserver.add(component);
    }

    public void deregisterForServerAnwahlColor(JComponent component) {
        colorObserver.remove(component);
    }

    /**
     * @param anwahlObserver Allgemeine Observer.
     * @return true, wenn der Observer vorher nicht registriert war.
     */
    public boolean registerAnwahlObserver(
            IServerAnwahlObserver anwahlObserver) {
        // A null observer is ignored and returns false. A non-null one always gets the current
        // anwahl immediately, even if it was already registered.
        if (anwahlObserver != null) {
            // Merke mir den Observer
            boolean implObserver 
            = lowLevelAnwahlObserver.add(anwahlObserver);
            // Teile dem Observer die aktuelle Anwahl mit
            anwahlObserver.onServerAnwahlChange(getAnwahl());
            return implObserver;
        }
        return false;
    }

    public boolean deregisterAnwahlObserver(
            IServerAnwahlObserver anwahlObserver) {
        return lowLevelAnwahlObserver.remove(anwahlObserver);
    }

    // ================================================================================================
    // PRIVATE
    // ================================================================================================

    // Event Handling für das Menu
    private class SrvAnwahlChangedListener implements ItemListener {
        private final ServerAnwahl anwahl;
        public SrvAnwahlChangedListener( ServerAnwahl anwahl   ) {
            this.anwahl = anwahl;
        }
        @Override
        public void itemStateChanged(ItemEvent e) {
            // Deselecting the other radio item also fires an event, so only SELECTED triggers a
            // switch.
            if (e.getStateChange() == ItemEvent.SELECTED)
            {
                // The listener fires again when fireSrvAnwahlChanged calls setSelected. This
                // terminates because setServerAnwahl returns early for the same anwahl.
                setServerAnwahl(this.anwahl);
            }
        } 
    }

    /** Menu Auswahl fuer den ServerTyp */
    private  JMenu jMenuSrvAnwahl = null;

    /** Menu Items fuer die Auswahl des Servertyps */
    private JRadioButtonMenuItem[] srvAnwahlJMenuItems = null;

    private final Set<IServerAnwahlObserver> lowLevelAnwahlObserver    = new HashSet<IServerAnwahlObserver>();

    private final Set<JComponent>       colorObserver 	= new HashSet<JComponent>();

    private void initAndRegisterJMenuItem(ServerAnwahl anwahl) {
        srvAnwahlJMenuItems[anwahl.index] = new JRadioButtonMenuItem(anwahl.name);
        srvAnwahlJMenuItems[anwahl.index].addItemListener(new SrvAnwahlChangedListener(anwahl));
        jMenuSrvAnwahl.add(srvAnwahlJMenuItems[anwahl.index]);
    }

    /**
     * Notification order: menu selection, anwahl observers, caption and colours, and finally the
     * OpModeKonfiguration observer.
     */
    private void fireSrvAnwahlChanged(ServerAnwahl anwahl) {
        // Markiere die aktuelle Anwahl im JMenu
        if (null != srvAnwahlJMenuItems)
        {
            int index = anwahl.index;
            for (int i=0; i<srvAnwahlJMenuItems.length; i++)
            {
                srvAnwahlJMenuItems[i].setSelected(i==index);
            }
        }
        // Meldung / Propagierung der Veraenderungen fuer Observer
        for (Iterator iter = lowLevelAnwahlObserver.iterator();iter.hasNext();) {
            IServerAnwahlObserver  observer = 
                (IServerAnwahlObserver) iter.next();
            if (observer != null) { observer.onServerAnwahlChange(anwahl); }
        }
        // Beschriftung und Farbgebung
        captionMgr.setText(anwahl.toString());
        for (Iterator iter = colorObserver.iterator(); iter.hasNext(); ) {
            JComponent component = (JComponent) iter.next();
            if (component != null) {
                component.setBackground(anwahl.backColor);
                component.setForeground(anwahl.foreColor);
            }
        }
        // Meldung / Propagierung der Veraenderungen fuer die OpMode-Konfiguration
        fireKonfigurationChange(anwahl);
    }

    // Meldung / Propagierung der Veraenderungen an IOpModeKonfigurationObserver
    private void fireKonfigurationChange(ServerAnwahl anwahl) { 
        // A null slot for the given anwahl would be passed to the observer as null.
        observer.onKonfigurationChange(konfigurations[anwahl.index]); 
    }

    // Ermittle die OpModeListe ueber die OpModeKonfiguration
    private OpModeListe getImplOpModeListe() { 
        // Slot 0 is read as representative. setImplOpModes keeps all slots on the same
        // OpModeListe.
        return konfigurations[0].getImplementierteModes();
    }

    // Zugriff per default Sichtbarkeit.
    IOpModeKonfigurationObserver getAnwahlObserver() { return observer; }


}
