package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.IMstAppKernel;
import de.pellerio.mst.libs.framework.mstapp.io.PrintDialogText;
import de.pellerio.mst.libs.framework.mstapp.logging.ILogFormatter;
import de.pellerio.mst.libs.framework.mstapp.logging.ILogProvider;
import de.pellerio.mst.libs.framework.mstapp.logging.LogLvl;
import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.logging.LoggerManager;
import de.pellerio.mst.libs.framework.mstapp.logging.appender.ILogAppenderKern;
import de.pellerio.mst.libs.framework.mstapp.logging.filter.HauptLogFilter;
import de.pellerio.mst.libs.framework.mstapp.logging.filter.ILogFilter;
import de.pellerio.mst.libs.framework.mstapp.logging.filter.StdLogFilter;
import de.pellerio.mst.libs.framework.mstapp.util.xml.AXmlBeschreibung;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Der <code>SwingLoggerManager</code> verwaltet die Ausgabe für einen Logger. Die zu betrachtenden Meldungen können über einen
 * Filter bestimmt werden. Zur Anzeige der Meldungen wird eine {@link JList} angemeldet.
 */
public class SwingLoggerManager extends AXmlBeschreibung {

    private static final String NAME = "SwingLoggerManager";
    private JList jList = null;
    private MouseListener popupMouseListener = null;
    /**
     * The model is shared with every registered JList and is only mutated on the Swing thread once
     * a list is connected.
     */
    private final LogMsgListModel<LogMsg> dataModel = new LogMsgListModel<LogMsg>();
    private final JListLogCellRenderer cellRenderer = new JListLogCellRenderer();
    private ILogFilter filter;
    private boolean ensureLastElementIsVisible = true;
    private final LogAppender appender;
    private final IMstAppKernel mstApp;

    /**
     * Stellt die Schnittstelle zwischen LogSystem und der Visualisierung (jList) zur Verfügung.
     * 
     */
    private class LogAppender extends AXmlBeschreibung implements ILogAppenderKern {

        private final ILogProvider logProvider;

        public LogAppender(ILogProvider logProvider) {

            this.logProvider = logProvider;
        }

        public void doLog(final LogMsg msg) {
            // Filtering happens on the logging thread, before the hop to Swing, so rejected
            // messages never reach the event queue.
            if (!getFilter().pass(msg)) {
                return;
            }

            // Das Modell wird nur im Swing-Thread verändert.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    getModel().addElement(msg);

                    if (ensureLastElementIsVisible) {
                        ensureIndexIsVisible();

                    }
                }

                /**
                 * Stellt sicher, dass der Index sichtbar ist.
                 */
                private void ensureIndexIsVisible() {
                    // The list is read at run time, not at logging time, because it may have been
                    // deregistered while the runnable was queued.
                    JList jList = SwingLoggerManager.this.jList;
                    if (jList == null) {
                        return;
                    }

                    // An empty model gives -1 here, so no scrolling is attempted.
                    int index = getModel().getSize() - 1;

                    if (index >= 0) {
                        jList.ensureIndexIsVisible(index);
                    }

                }

            });
        }

        /**
         * Die default Implementierung ruft {@link #doLog(LogMsg) } für jede Meldung auf.
         * Meldungen werden in der Reihenfolge {@code it.next()} bearbeitet.
         * {@inheritDoc }
         */
        public void doLog(final List<LogMsg> msgList) {
            for (LogMsg msg : msgList) {
                doLog(msg);
            }
        }
        /**
         * da wir keine Puffer haben nichts zu tun.
         * {@inheritDoc }
         */
        public void flush() {
        }

        /**
         * The model is cleared and refilled from the provider's backlog before registering, so the
         * list starts with the provider's history and then receives live messages.
         */
        public boolean connect() {
            //löschen und als startnachrichten die Nachrichten des Providers übernehmen
            getModel().clear();

            doLog(getLogProvider().getMessages());

            return getLogProvider().register(this);
        }

        public boolean disconnect() {
            return getLogProvider().deregister(this);
        }

        public Element getBeschreibungAsElement(Document doc) {
            if (doc == null) {
                doc = createDocument();
            }

            if (doc == null) {
                return null;
            }

            Element xml = doc.createElement(NAME + "-Appender");
            xml.setAttribute("isConnected", Boolean.toString(getLogProvider().isRegistered(this)));
            return xml;
        }

        private ILogProvider getLogProvider() {
            return logProvider;
        }
    }

    /**
     * Erzeugt einen <code>SwingLoggerManager</code> mit einer Kapazität von 100 Nachrichten.
     *
     * @param mstApp
     */
    public SwingLoggerManager(IMstAppKernel mstApp) {
        // Delegates with a default capacity of 100 messages.
        this(mstApp, 100);
    }

    /**
     * Erzeugt
     *
     * @param mstApp : die Anwendung
     * @param capacity : die Anzahl der Nachrichten welche maximal dargestellt werden sollen
     */
    public SwingLoggerManager(IMstAppKernel mstApp, int capacity) {
        this(mstApp, capacity, new HauptLogFilter(), LoggerManager.getSystemLogProvider());
    }

    /**
     * Erzeugt
     *
     * @param mstApp : die Anwendung
     * @param capacity : die Anzahl der Nachrichten welche maximal dargestellt werden sollen
     * @param kategorie
     */
    public SwingLoggerManager(IMstAppKernel mstApp, int capacity, Logger kategorie) {
        // The HauptLogFilter set by the delegated constructor is replaced by the category filter
        // right after.
        this(mstApp, capacity);
        StdLogFilter filter = new StdLogFilter(kategorie);
        setFilter(filter);
    }

    /**
     * Erzeugt
     *
     * @param mstApp : die Anwendung
     * @param capacity : die Anzahl der Nachrichten welche maximal dargestellt werden sollen
     * @param kategorie
     * @param logLvl
     */
    public SwingLoggerManager(IMstAppKernel mstApp, int capacity, Logger kategorie, LogLvl logLvl) {
        this(mstApp, capacity);
        StdLogFilter filter = new StdLogFilter(kategorie, logLvl);
        setFilter(filter);
    }

    /**
     * Erzeugt
     *
     * @param mstApp : die Anwendung
     * @param capacity : die Anzahl der Nachrichten welche maximal dargestellt werden sollen
     * @param filter : der zu verwendent Filter.
     */
    public SwingLoggerManager(IMstAppKernel mstApp, int capacity, ILogFilter filter) {
        this(mstApp, capacity, filter, LoggerManager.getSystemLogProvider());
    }

    /**
     * Erzeugt
     *
     * @param mstApp
     * @param capacity
     * @param filter
     * @param logProvider
     */
    public SwingLoggerManager(IMstAppKernel mstApp, int capacity, ILogFilter filter, ILogProvider logProvider) {
        // Capacity and filter are set before the null check on mstApp, so an invalid filter is
        // reported first.
        setCapacity(capacity);
        setFilter(filter);
        if (mstApp == null) {
            throw new NullPointerException("IMstAppKernel darf nicht null sein.");
        }
        this.mstApp = mstApp;

        // The appender is created but not connected; it only starts receiving messages once a
        // JList is registered.
        appender = new LogAppender(logProvider);

    }

    /**
     * Meldet eine JList an. Nach Anmeldung der JList werden alle Meldungen in der JList zu gelassen und neue Meldungen Zeilenweise angefügt.
     * Mit {@link #deregister(javax.swing.JList)} wird sie wieder abgemeldet.
     *
     * @param jList
     */
    public final void register(JList jList) {
        // Registering the same list again, including null when none is registered, does nothing.
        if (this.jList == jList) {
            return;
        }

        if (jList == null) {
            // melde ab
            disconnect();
        } else {
            // Only one list is served at a time; a previously registered list is detached first.
            if (this.jList != null) {
                disconnect();
            }
            connect(jList);
        }
    }

    /**
     * Löscht die Referenz auf die interne JList und sollte nicht mehr verwendet werden können.
     *
     * @param jList
     */
    public final void deregister(JList jList) {
        // The argument is ignored; whichever list is currently registered gets detached.
        disconnect();
    }

    /**
     *
     * @return
     */
    public final int getSize() {
        return getModel().getSize();
    }

    /**
     * Liefert die maximale Kapazität (Anzahl an dargestellten Nachrichten).
     *
     * @return
     */
    public final int getCapacity() {
        return getModel().getCapacity();
    }

    /**
     * Setzt die maximale Kapazität.
     *
     * @param capacity
     */
    public final void setCapacity(int capacity) {
        // Negative capacities are silently ignored and the old capacity stays in effect.
        if (capacity < 0) {
            return;
        }
        getModel().setCapacity(capacity);
    }

    /**
     * Löscht die vom <code>LoggerManager</code> angezeigten Nachrichten.
     */
    public final void clear() {
        getModel().clear();
    }

    /**
     * Liefert den aktuellen Filter.
     * <p/>
     * Beachten Sie bitte, daß wenn Sie den Filter nicht genau wissen
     * der durch das Setzen über {@link #setFilter(ILogFilter)} ersetzt werden
     *
     * @return
     */
    public final ILogFilter getFilter() {
        return filter;
    }

    /**
     * Setzt einen Filter. Es findet keine Filterung von bereits Dargestellten Daten statt.
     * Wenn Sie die Daten des Loggers erneut bearbeiten wollen löschen Sie diese und fordern
     * den Logger erneut auf diese auszugeben.
     *
     * @param filter darf nicht null sein.
     */
    public final void setFilter(ILogFilter filter) {
        // The filter is used on every message without a null check, so null is rejected here.
        if (filter == null) {
            throw new NullPointerException("Der filter darf nicht null sein.");
        }
        this.filter = filter;
    }

    /**
     * Anzeige nur der letzten Zeile, so daß diese immer zu sehen ist.
     *
     * @return
     */
    final public boolean isEnsureLastElementIsVisible() {
        return ensureLastElementIsVisible;
    }

    /**
     *
     * @param ensureLastElementIsVisible
     */
    final public void setEnsureLastElementIsVisible(boolean ensureLastElementIsVisible) {
        this.ensureLastElementIsVisible = ensureLastElementIsVisible;
    }

    /**
     * Liefert eine Meldung. Index 0 bezeichnet die älteste Meldung. zu Beachten ist nun noch die
     * Reihenfolge in der Liste. Das größte Element ist ganz unten
     *
     * @param listIndex
     * @return
     */
    public LogMsg getMessage(int listIndex) {
        return getModel().getEntry(listIndex);
    }

    /**
     * Liefert alle Meldungen des Buffers.
     *
     * @return
     */
    public final List<LogMsg> getMessages() {
        return getModel().getEntries();
    }

    /**
     * Liefert (wenn möglich) die selektierte Zeile in Form einer Meldung.
     *
     * @return
     */
    public LogMsg getSelectedMessage() {
        int jListIndex;
        // With no registered list or no selection the lookup throws, and an error message is
        // returned in place of null.
        try {
            jListIndex = jList.getSelectedIndex();
            return getMessage(jListIndex);
        } catch (Exception e) {
            return new LogMsg(LogLvl.error, Logger.SWFW, "Kann den Eintrag nicht zuorden.", e);
        }

    }

    /**
     * Liefert alle Meldungen des Buffers.
     *
     * @return
     */
    public final String[] getMessagesAsStringArray() {
        return getMessagesAsStringArray(getCellRenderer().getLogFormatter());
    }

    /**
     * Liefert alle Meldungen des Logger's. Der verwendete Formatter kann durch formatter gesetzt werden
     * 
     * @return
     */
    public final String[] getMessagesAsStringArray(ILogFormatter formatter) {
        List<LogMsg> e = getMessages();
        String[] result = new String[e.size()];
        for (int i = 0; i < result.length; i++) {

            result[i] = formatter.format(e.get(i));
        }
        return result;
    }
    
    /**
     * Liefert eine kurze Beschreibung der wichtigsten Kennzeichen für diesen Manager.
     * @return
     */
    public final String getBeschreibung() {
        return getXMLBeschreibung(0);
    }

    /**
     * {@inheritDoc }
     */
    public Element getBeschreibungAsElement(Document doc) {
        if (doc == null) {
            doc = createDocument();
        }

        if (doc == null) {
            return null;
        }

        Element xml = doc.createElement(NAME);
        xml.setAttribute("ensureLastElementIsVisible", Boolean.toString(isEnsureLastElementIsVisible()));

        // The child order is model, appender, filter.
        xml.appendChild(getModel().BESCHREIBUNG.getBeschreibungAsElement(doc));
        xml.appendChild(getAppender().getBeschreibungAsElement(doc));
        xml.appendChild(getFilter().getBeschreibungAsElement(doc));

        return xml;
    }

    @Override
    @SuppressWarnings("FinalizeDeclaration")
    protected void finalize() throws Throwable {
        // A list still registered at collection time means deregister was never called; only a log
        // entry is written.
        if (jList != null) {
            Logger.SWFW.error(getClass().getName() + " Fehler in der Benutzung. Vergessen jList zu deregistrieren.");
        }
        super.finalize();
    }

    private void connect(JList jList) {

        this.jList = jList;
        // The model is set only when it differs, so listeners and selection on a list that already
        // uses it are kept.
        if (jList.getModel() != getModel()) {
            jList.setModel(getModel());
        }
        jList.setCellRenderer(getCellRenderer());
        registerSpecialPopup();
        popupMouseListener = getMstApp().getPopUpMenuMgr().getStandardPopUpMouseListener();
        jList.addMouseListener(popupMouseListener);




        // jetzt muß noch der Appender eingeschaltet werden
        getAppender().connect();
    }

    /**
     * Meldet die Liste ab
     */
    private void disconnect() {

        try {
            // Only the popup listener added in connect is removed; a failure is swallowed, including when no
            // list is registered.
            jList.removeMouseListener(popupMouseListener);
        } catch (Exception exception) {
        }
        // The appender is disconnected even when removing the listener failed.
        getAppender().disconnect();

        jList = null;
    }

    /** Liefert das Model über welches mit dem <code>LoggerManager</code> interargiert wird.
     * Wenn <code>LoggerManager</code> mit einer <code>JList</code> verknüpft ist so wird dieses 
     * Modell in der Regel für diese <code>JList</code> verwendet.
     *
     * @return das Datenmodell.
     */
    private final LogMsgListModel<LogMsg> getModel() {
        return dataModel;
    }

    /** Liefert den Renderer für die Anzeige der Daten. Wenn <code>LoggerManager</code> 
     * mit einer <code>JList</code> verknüpft ist so wird dieser Renderer in der Regel
     * für diese <code>JList</code> verwendet.
     *
     * @return den Renderer für die Anzeige.
     */
    private final JListLogCellRenderer getCellRenderer() {
        return cellRenderer;
    }

    private final LogAppender getAppender() {
        return appender;
    }

    /**
     * Liefert den Kern der Anwendung
     * @return
     */
    final IMstAppKernel getMstApp() {
        return mstApp;
    }

    public MouseListener getStandardSwingLoggerListMouseListener() {
        MouseListener ml = new MouseAdapter() {

            public void mousePressed(MouseEvent e) {
                doMouseEvent(e);
            }

            public void mouseReleased(MouseEvent e) {
                doMouseEvent(e);
            }
        };
        return ml;
    }

    private void doMouseEvent(MouseEvent e) {
        if (e.isPopupTrigger()) {

            // The menu items are registered for this single display only and deregistered right
            // after showMenu.
            getMstApp().getPopUpMenuMgr().addSeparator();
            getMstApp().getPopUpMenuMgr().register(getJCheckBoxMenuItemLastElement());
            getMstApp().getPopUpMenuMgr().register(getJMenuItemListeDrucken());
            //
            // Zeige das Popup Menu
            //		 
            getMstApp().getPopUpMenuMgr().showMenu(e.getComponent(), e.getX(), e.getY());

            getMstApp().getPopUpMenuMgr().deRegister(getJCheckBoxMenuItemLastElement());
            getMstApp().getPopUpMenuMgr().deRegister(getJMenuItemListeDrucken());
        }
    }
    private JCheckBoxMenuItem jCheckBoxMenuItemLastElement = null;
    private JMenuItem jMenuItemListeDrucken = null;

    private JCheckBoxMenuItem getJCheckBoxMenuItemLastElement() {
        if (jCheckBoxMenuItemLastElement == null) {
            jCheckBoxMenuItemLastElement = new JCheckBoxMenuItem();
            jCheckBoxMenuItemLastElement.setText("Letztes Element der Liste anwählen");
            // Starts selected to match the default of ensureLastElementIsVisible being true.
            jCheckBoxMenuItemLastElement.setSelected(true);
            jCheckBoxMenuItemLastElement.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    setEnsureLastElementIsVisible(jCheckBoxMenuItemLastElement.isSelected());
                }
            });
        }
        return jCheckBoxMenuItemLastElement;
    }

    private JMenuItem getJMenuItemListeDrucken() {
        if (jMenuItemListeDrucken == null) {
            jMenuItemListeDrucken = new JMenuItem();
            jMenuItemListeDrucken.setText("Inhalt der Liste drucken");
            jMenuItemListeDrucken.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    PrintDialogText myPrinter = new PrintDialogText();
                    myPrinter.setText(getMessagesAsStringArray());
                    // Uses jList, so this action assumes a list is registered while the menu is
                    // shown.
                    myPrinter.setHeadLine(jList.getName());
                    myPrinter.setPageLine(getMstApp().getMaschineMgr().getMaschine().getLangenNamen() + " " + getMstApp().getStartParameter().appName);
                    myPrinter.setHeaderFontSize(14);
                    myPrinter.setTextFontSize(10);
                    myPrinter.setFontName("Monospaced");
                    myPrinter.setDefaultMaschine(getMstApp().getMaschineMgr().getMaschine());
                    myPrinter.showdialog();
                }
            });
        }
        return jMenuItemListeDrucken;
    }

    /**
     * Needs this.jList set, so it is only called from connect after the assignment.
     */
    private void registerSpecialPopup() {
        List<JMenuItem> popup = new LinkedList<JMenuItem>();
        popup.add(getJCheckBoxMenuItemLastElement());
        popup.add(getJMenuItemListeDrucken());
        //
        // jetzt hinzufügen
        //
        getMstApp().getPopUpMenuMgr().registerCopmponentForAdditionalPopup(jList, popup);
    }

    public final ILogProvider getLogProvider() {
        return appender.logProvider;
    }

}
