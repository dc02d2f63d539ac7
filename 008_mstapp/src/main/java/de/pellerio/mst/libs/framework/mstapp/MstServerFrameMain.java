/*
 * Builds and runs the Swing window of a server-type application: a header with the machine title,
 * an icon image and the current server state, a status box with start time, device bus and last
 * update, and two log lists fed by lazily created SwingLoggerManager instances. Below them sits a
 * service area that setContentPaneMST can replace. The window's bounds follow the operating mode
 * and the iconized flag; onOpModeChange, the window and resize listeners and setServerPosition
 * each choose among the icon, normal and service rectangles of Screen.SERVER. afterFrameCreated
 * finishes setup and sets frameCreationReady, which gates the timer-driven title and the position
 * handling, and afterUpdate needs a preceding beforeUpdate.
 */
package de.pellerio.mst.libs.framework.mstapp;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.logging.gui.SwingLoggerManager;
import de.pellerio.mst.libs.framework.mstapp.mode.OpMode;
import de.pellerio.mst.libs.framework.mstapp.mode.OpModeListe;
import de.pellerio.mst.libs.framework.mstapp.mode.ServerAnwahlListe;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPreferences;
import de.pellerio.mst.libs.framework.mstapp.preferences.implementation.optionPanels.PrefPositionServer;
import de.pellerio.mst.libs.framework.mstapp.server.ServerIcon;
import de.pellerio.mst.libs.framework.mstapp.server.ServerState;
import de.pellerio.mst.libs.framework.mstapp.util.MstDateFormat;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Server variant of the main frame; initialize registers it with Main for exit callbacks and sets
 * the application's server selections and operating modes.
 */
public class MstServerFrameMain extends MstFrameMain implements IOnExit
{

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Fields
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public final static int MAX_SERVER_NO = 35;

    private static final long serialVersionUID = 1L;

    /**
     * Definition der implementierten Server-Anwahlen
     */
    private final static ServerAnwahlListe implementierteServerAnwahlen = ServerAnwahlListe.D_;

    /**
     * Definition der implementierten Betriebsarten
     */
    private final static OpModeListe implementierteOpModes = OpModeListe.BBE;

    /**
     * Created on first use by getSwingLoggerManagerKommandos with capacity 100 and the AUFTRAG
     * logger category; it feeds jListKommandos.
     */
    private SwingLoggerManager swingLoggerManagerKommandos = null;

    /**
     * Created on first use by getSwingLoggerManagerEreignisse with capacity 100 and the SWApp
     * logger category; it feeds jListEreignisse.
     */
    private SwingLoggerManager swingLoggerManagerEreignisse = null;

    /** In welcher Spalte in der Icon-Leiste soll dieser Server um Gui gebracht werden ? */
    public int serverPosition;

    /** für serverFrameResizeTest */
    public int xtraServiceWidth = 0;

    /**
     * Set in afterFrameCreated from the frame height minus Screen.SERVER.SERVICE_HEIGHT; the
     * private setter ignores zero or negative values, so a frame no taller than the service height
     * leaves it at 0. Used with the width in expert mode.
     */
    public int xtraServiceHeight = 0;

    // in welchem Zustand befindet sich dieser Server gerade
    public ServerState serverState;

    // der Titel zeigt den Namen der Maschine und den Anwendungsnamen z.B.:"Linac MH-RP Relais"
    private String title;

    private String lastCommand; // das zuletzt ausgeführte oder das gerde ausgeführte Commando

    // auf welchem Transport- Bus liegen die Daten, auf denen hier gearbeitet wird
    private String deviceBus = "nicht initialisiert";

    /**
     * True while the frame is shown as an icon tile at its server position; cleared when a
     * maximize is turned into the normal size and set again on deiconify. It decides which
     * rectangle onOpModeChange and setServerPosition use and whether onTimer rewrites the title.
     */
    private boolean iconized = true;

    /**
     * Set only at the end of afterFrameCreated; until then onTimer leaves the title alone and
     * setServerPosition always moves the frame to the icon rectangle.
     */
    private boolean frameCreationReady = false;

    /**
     * Set by beforeUpdate and read by afterUpdate to compute the update duration; it is null until
     * the first beforeUpdate.
     */
    private Date startTime = null;

    /**
     * Time of the last completed update as passed to afterUpdate.
     */
    private Date endTime = null;

    /**
     * Root content pane: BorderLayout with the common area in the north and the service area in
     * the center; setContentPane routes other containers into its center.
     */
    private JPanel jPanelHauptLayoutServer = null;

    private JPanel jPanelGemeinsamerBereich = null;

    /**
     * Center area with the "Expert:" border; setContentPaneMST swaps it for the caller's panel.
     */
    private JPanel jPanelServiceBereich = null;

    private JPanel jPanelKommandos = null;

    private JPanel jPanelEreignisse = null;

    private JScrollPane jScrollPaneKommandos = null;

    private JScrollPane jScrollPaneEreignisse = null;

    private JList jListKommandos = null;

    private JList jListEreignisse = null;

    private JLabel jLabelMaschine = null;

    private JLabel jLabelImage = null;

    private JPanel jPanelNotizen = null;

    private JLabel jLabelStart = null;

    private JLabel jLabelBus = null;

    private JLabel jLabelLetzteAktion = null;

    private JLabel jLabelLetztesUpdate = null;

    /**
     * Shows the long name of the current ServerState in that state's foreground color; written by
     * setServerState.
     */
    private JLabel jLabelAktion = null;

    /**
     * Receives the frame creation time in afterFrameCreated.
     */
    private JLabel jLabelLabelStartValue = null;

    /**
     * Copied from deviceBus once in afterFrameCreated; later setDeviceBus calls do not update it.
     */
    private JLabel jLabelBusValue = null;

    /**
     * Shows the end time and duration of the last update, written by afterUpdate.
     */
    private JLabel jLabelLetztesUpdateValue = null;

    private JLabel jLabelLetzteAktionValue = null;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public MstServerFrameMain(final MstApp mstApp)
    {
        // The superclass must hold the app first, because initialize reads getMstApp() for the
        // machine name and start parameters.
        super(mstApp);

        // Marks the application as a server before the window is built.
        mstApp.setTyp(MstApp.Typ.SERVER);

        initialize();
    } // constructor

    /**
     * Builds the same window without setting the application type; initialize still reads
     * getMstApp() to compose the title.
     */
    public MstServerFrameMain()
    {
        initialize();
    }

    /**
     * Nothing to release here; the two log lists deregister through their own exit callbacks
     * registered in getJListKommandos and getJListEreignisse.
     */
    @Override
    public void onExit()
    {

    }

    /**
     * On each base-class timer tick, the title of an iconized, fully created frame is replaced by
     * the current time in the short date format.
     */
    @Override
    protected void onTimer()
    {
        super.onTimer();

        // invokeLater queues the title change on the Swing event thread, where Swing components
        // are meant to be changed.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                if ((frameCreationReady) && (!isInsideVisualEditor) && (iconized))
                {
                    setTitle(MstDateFormat.KURZ.format(new Date()));
                }
            }
        });

    }

    /**
     * Expert mode enlarges the frame to the service rectangle plus the measured extra width and
     * height; every other mode picks the normal rectangle or the icon rectangle at serverPosition,
     * depending on iconized.
     */
    @Override
    public void onOpModeChange(final OpMode opMode)
    {

        super.onOpModeChange(opMode);

        if (opMode == OpMode.EXPERT)
        {
            setBounds(Screen.SERVER.calcServiceRectangle(getXtraServiceWidth(),
                    getXtraServiceHeight()));
        } else
        {
            if (!iconized)
            {
                // Server wird NICHT minimiert dargestellt
                setBounds(Screen.SERVER.calcNormalRectangle());
            } else
            {
                setBounds(Screen.SERVER.calcIconRectangle(getServerPosition()));
            }
        }

    }

    /**
     * Builds the component tree, composes the title and installs window and resize listeners that
     * keep the frame from staying minimized or maximized.
     */
    private void initialize()
    {
        UncaughtExceptionHandler.setShowMsgBox(false);
        this.setSize(new Dimension(640, 770));
        this.setPreferredSize(new Dimension(640, 770));
        // getJPanelHauptLayoutServer runs first and creates every label, including jLabelMaschine
        // used below; since the root field is then set and equals the argument, setContentPane
        // takes its super branch and installs the root as the frame's pane.
        this.setContentPane(getJPanelHauptLayoutServer());
        this.setTitle("Server Framework");

        // Title is the machine's long name, a space and the application name, so "A" and "B" give
        // "A B"; the resize listener restores it when a maximize is undone.
        title = getMstApp().getMaschineMgr().getMaschine().getLangenNamen() + " "
                + getMstApp().getStartParameter().appName;

        jLabelMaschine.setText(title);

        // Serverframecontrol
        this.getMstApp().setImplServerAnwahlen(implementierteServerAnwahlen);
        // Registers the fixed server selections and operating modes of this frame type with the
        // application.
        this.getMstApp().setImplOpModes(implementierteOpModes);

        // listener für Änderungen am Frame Status hinzufügen
        addWindowListener(new WindowAdapter() {
            // Restoring the window puts it back at the icon rectangle for its position and marks
            // it as iconized, so the timer title resumes.
            public void windowDeiconified(WindowEvent e)
            {
                MstServerFrameMain.this.setBounds(Screen.SERVER
                        .calcIconRectangle(MstServerFrameMain.this.getServerPosition()));

                MstServerFrameMain.this.iconized = true;
            }

            // A minimize is undone at once by returning to the normal state, and the operating
            // mode is set to BETRACHTEN.
            public void windowIconified(WindowEvent e)
            {
                MstServerFrameMain.this.setExtendedState(Frame.NORMAL);

                MstServerFrameMain.this.getMstApp().setOpMode(OpMode.BETRACHTEN);
            }
        });

        // listener für Änderungen an der Framegröße hinzufügen
        // ein maximiertes Fenster wird auf die normale Servergröße zurückgesetzt
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(final ComponentEvent e)
            {
                // Only a full maximize is handled: the frame is reset to the normal rectangle,
                // leaves icon mode, gets its title back instead of the timer time, and the mode is
                // set to BETRACHTEN.
                if (MstServerFrameMain.this.getExtendedState() == Frame.MAXIMIZED_BOTH)
                {
                    MstServerFrameMain.this.setExtendedState(Frame.NORMAL);

                    MstServerFrameMain.this.setBounds(Screen.SERVER.calcNormalRectangle());

                    MstServerFrameMain.this.iconized = false;

                    MstServerFrameMain.this.setTitle(title);

                    MstServerFrameMain.this.getMstApp().setOpMode(OpMode.BETRACHTEN);
                }
            }
        });

        // Registers this frame for the application's exit callbacks.
        Main.registerForOnExit(this);
    }

    /**
     * This method initializes jPanelNotizen
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelNotizen()
    {
        // Created on first call: a null-layout box with captions in a left column at x 8 and value
        // labels at x 116, each value showing "---" until afterFrameCreated or afterUpdate fills
        // it.
        if (jPanelNotizen == null)
        {
            jLabelLetzteAktionValue = new JLabel();
            jLabelLetzteAktionValue.setBounds(new Rectangle(116, 90, 125, 18));
            jLabelLetzteAktionValue.setText("---");
            jLabelLetztesUpdateValue = new JLabel();
            jLabelLetztesUpdateValue.setBounds(new Rectangle(116, 65, 179, 18));
            jLabelLetztesUpdateValue.setText("---");
            jLabelBusValue = new JLabel();
            jLabelBusValue.setBounds(new Rectangle(116, 43, 125, 18));
            jLabelBusValue.setText("---");
            jLabelLabelStartValue = new JLabel();
            jLabelLabelStartValue.setBounds(new Rectangle(116, 21, 125, 18));
            jLabelLabelStartValue.setText("---");
            jLabelLetztesUpdate = new JLabel();
            jLabelLetztesUpdate.setBounds(new Rectangle(8, 65, 94, 18));
            jLabelLetztesUpdate.setText("Letztes Update:");
            jLabelLetzteAktion = new JLabel();
            jLabelLetzteAktion.setBounds(new Rectangle(9, 90, 88, 18));
            jLabelLetzteAktion.setText("Letzte Aktion:");
            jLabelBus = new JLabel();
            jLabelBus.setBounds(new Rectangle(8, 43, 76, 18));
            jLabelBus.setText("Gerätebus:");
            jLabelStart = new JLabel();
            jLabelStart.setBounds(new Rectangle(8, 21, 55, 18));
            jLabelStart.setText("Start:");
            jPanelNotizen = new JPanel();
            jPanelNotizen.setLayout(null);
            jPanelNotizen.setBounds(new Rectangle(201, 8, 420, 114));
            jPanelNotizen.setBorder(BorderFactory.createTitledBorder(null, "Status:",
                    TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font(
                            "Dialog", Font.BOLD, 12), null));
            jPanelNotizen.add(jLabelStart, null);
            jPanelNotizen.add(jLabelBus, null);
            jPanelNotizen.add(jLabelLetzteAktion, null);
            jPanelNotizen.add(jLabelLetztesUpdate, null);
            jPanelNotizen.add(jLabelLabelStartValue, null);
            jPanelNotizen.add(jLabelBusValue, null);
            jPanelNotizen.add(jLabelLetztesUpdateValue, null);
            jPanelNotizen.add(jLabelLetzteAktionValue, null);
        }
        return jPanelNotizen;
    }

    /**
     * This method initializes jPanelHauptLayoutServer
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelHauptLayoutServer()
    {
        // Created on first call; also builds the common and service areas through their getters.
        if (jPanelHauptLayoutServer == null)
        {
            jPanelHauptLayoutServer = new JPanel();
            jPanelHauptLayoutServer.setLayout(new BorderLayout());
            jPanelHauptLayoutServer.setPreferredSize(new Dimension(640, 770));
            jPanelHauptLayoutServer.add(getJPanelGemeinsamerBereich(), BorderLayout.NORTH);
            jPanelHauptLayoutServer.add(getJPanelServiceBereich(), BorderLayout.CENTER);
        }
        return jPanelHauptLayoutServer;
    }

    /**
     * This method initializes jPanelGemeinsamerBereich
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelGemeinsamerBereich()
    {
        if (jPanelGemeinsamerBereich == null)
        {
            jLabelAktion = new JLabel();
            // Spans the full ICON_SIZE width below the 80 pixel image, which ends at y 106.
            jLabelAktion.setBounds(new Rectangle(0, 108, Screen.SERVER.ICON_SIZE, 17));
            jLabelAktion.setHorizontalAlignment(SwingConstants.CENTER);
            jLabelAktion.setText("Server State");
            jLabelImage = new JLabel();
            // Centers the 80 pixel image in the ICON_SIZE column: with an ICON_SIZE of 120 it
            // starts at x 20.
            jLabelImage.setBounds(new Rectangle((Screen.SERVER.ICON_SIZE - 80) / 2, 26, 80, 80));
            jLabelImage.setOpaque(true);
            jLabelImage.setBackground(Color.white);
            jLabelImage.setIconTextGap(0);
            jLabelImage.setHorizontalAlignment(SwingConstants.CENTER);
            jLabelMaschine = new JLabel();
            jLabelMaschine.setBounds(new Rectangle(0, 2, Screen.SERVER.ICON_SIZE, 22));
            jLabelMaschine.setFont(new Font("Dialog", Font.BOLD, 14));
            jLabelMaschine.setHorizontalAlignment(SwingConstants.CENTER);
            jLabelMaschine.setText("Server Aufgabe");
            jPanelGemeinsamerBereich = new JPanel();
            jPanelGemeinsamerBereich.setLayout(null);
            // Null layout with a fixed preferred size, so the absolutely placed children must fit
            // 534 by 454; the event panel at y 294 with height 161 ends at 455.
            jPanelGemeinsamerBereich.setPreferredSize(new Dimension(534, 454));
            jPanelGemeinsamerBereich.add(getJPanelKommandos(), null);
            jPanelGemeinsamerBereich.add(getJPanelEreignisse(), null);
            jPanelGemeinsamerBereich.add(jLabelMaschine, null);
            jPanelGemeinsamerBereich.add(jLabelImage, null);
            jPanelGemeinsamerBereich.add(getJPanelNotizen(), null);
            jPanelGemeinsamerBereich.add(jLabelAktion, null);
        }
        return jPanelGemeinsamerBereich;
    }

    /**
     * This method initializes jPanelServiceBereich
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelServiceBereich()
    {
        if (jPanelServiceBereich == null)
        {
            jPanelServiceBereich = new JPanel();
            jPanelServiceBereich.setLayout(null);
            jPanelServiceBereich.setBorder(BorderFactory.createTitledBorder(null, "Expert:",
                    TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font(
                            "Dialog", Font.BOLD, 12), null));

            // Preferred size of the placeholder service area; setContentPaneMST sets the same size
            // on this panel before replacing it.
            jPanelServiceBereich.setPreferredSize(new Dimension(236, 236));

            jPanelServiceBereich.setOpaque(false);
        }
        return jPanelServiceBereich;
    }

    /**
     * This method initializes jPanelKommandos
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelKommandos()
    {
        if (jPanelKommandos == null)
        {
            jPanelKommandos = new JPanel();
            jPanelKommandos.setLayout(null);
            // Command box at y 128, directly below the icon column and beside the status box that
            // ends at y 122.
            jPanelKommandos.setBounds(new Rectangle(9, 128, 612, 161));
            jPanelKommandos.setBorder(BorderFactory.createTitledBorder(null, "Kommandos:",
                    TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font(
                            "Dialog", Font.BOLD, 12), null));
            jPanelKommandos.add(getJScrollPaneKommandos(), null);
        }
        return jPanelKommandos;
    }

    /**
     * This method initializes jPanelEreignisse
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelEreignisse()
    {
        if (jPanelEreignisse == null)
        {
            jPanelEreignisse = new JPanel();
            jPanelEreignisse.setLayout(null);
            // Event box at y 294, five pixels below the command box that ends at y 289.
            jPanelEreignisse.setBounds(new Rectangle(9, 294, 612, 161));
            jPanelEreignisse.setBorder(BorderFactory.createTitledBorder(null, "Ereignisse:",
                    TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font(
                            "Dialog", Font.BOLD, 12), null));
            jPanelEreignisse.add(getJScrollPaneEreignisse(), null);
        }
        return jPanelEreignisse;
    }

    /**
     * This method initializes jScrollPaneKommandos
     *
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJScrollPaneKommandos()
    {
        if (jScrollPaneKommandos == null)
        {
            jScrollPaneKommandos = new JScrollPane();
            // Scroll pane placed inside the titled border, leaving room for the title at the top.
            jScrollPaneKommandos.setBounds(new Rectangle(8, 19, 595, 131));
            jScrollPaneKommandos.setViewportView(getJListKommandos());
        }
        return jScrollPaneKommandos;
    }

    /**
     * This method initializes jScrollPaneEreignisse
     *
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJScrollPaneEreignisse()
    {
        if (jScrollPaneEreignisse == null)
        {
            jScrollPaneEreignisse = new JScrollPane();
            jScrollPaneEreignisse.setBounds(new Rectangle(8, 19, 595, 131));
            jScrollPaneEreignisse.setViewportView(getJListEreignisse());
        }
        return jScrollPaneEreignisse;
    }

    /**
     * This method initializes jListKommandos
     *
     * @return javax.swing.JList
     */
    /* package */JList getJListKommandos()
    {
        if (jListKommandos == null)
        {
            // Created on first call; registering it with the command logger manager also creates
            // that manager, and an exit callback deregisters the list again.
            jListKommandos = new JList<String>();
            jListKommandos.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            jListKommandos.setName("Liste der Kommandos");

            getSwingLoggerManagerKommandos().register(jListKommandos);

            Main.registerForOnExit(new IOnExit()
            {
                public void onExit()
                {
                    getSwingLoggerManagerKommandos().deregister(jListKommandos);
                }
            });
        }
        return jListKommandos;
    }

    /**
     * This method initializes jListEreignisse
     *
     * @return javax.swing.JList
     */
    /* package */JList getJListEreignisse()
    {
        if (jListEreignisse == null)
        {
            // Same setup as the command list, but fed by the event logger manager.
            jListEreignisse = new JList<String>();
            jListEreignisse.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            jListEreignisse.setName("Liste der Ereignisse");

            getSwingLoggerManagerEreignisse().register(jListEreignisse);

            Main.registerForOnExit(new IOnExit()
            {
                public void onExit()
                {
                    getSwingLoggerManagerEreignisse().deregister(jListEreignisse);
                }
            });
        }
        return jListEreignisse;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Getter/Setter
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public final ServerState getServerState()
    {
        return serverState;
    }

    /**
     * Stores the state and shows its long name in its color; state must not be null, and
     * jLabelAktion must already exist, which initialize ensures.
     */
    public final void setServerState(final ServerState state)
    {
        this.serverState = state;

        jLabelAktion.setText(state.getLangenNamen());
        jLabelAktion.setForeground(serverState.getForeColor());

    }

    public int getServerPosition()
    {
        return serverPosition;
    }

    /**
     * Clamps the position to 1..MAX_SERVER_NO with a warning, so 0 becomes 1 and 40 becomes 35.
     * The frame moves only while iconized or before creation is finished; otherwise the value is
     * used at the next deiconify or mode change.
     */
    public void setServerPosition(int serverNo)
    {
        final Logger log = Logger.SWFW;

        // Begrenzung der serverPosition
        if (serverNo < 1)
        {
            serverNo = 1;
            log.warn("Die erste erlaubte ServerNo ist 1. Die serverNo auf 1 gesetzt.");
        } else if (serverNo > MAX_SERVER_NO)
        {
            serverNo = MAX_SERVER_NO;
            log.warn("Die höchste erlaubte ServerNo ist " + MAX_SERVER_NO
                    + ". Die serverNo auf " + MAX_SERVER_NO + " gesetzt.");
        }

        serverPosition = serverNo;

        if ((iconized) || (!frameCreationReady))
        {
            setBounds(Screen.SERVER.calcIconRectangle(serverPosition));
        }
    }

    public String getDeviceBus()
    {
        return deviceBus;
    }

    /**
     * Only a value set before afterFrameCreated reaches the status label.
     */
    public void setDeviceBus(final String theDeviceBus)
    {
        this.deviceBus = theDeviceBus;
    }

    /**
     * for serverFrameResizeTest
     */

    public int getXtraServiceHeight()
    {
        return this.xtraServiceHeight;
    }

    /**
     * Ignores zero and negative values, leaving the previous height in place.
     */
    private void setXtraServiceHeight(final int xtraServiceHeight)
    {
        if (xtraServiceHeight > 0)
        {
            this.xtraServiceHeight = xtraServiceHeight;
        }
    }

    public int getXtraServiceWidth()
    {
        return this.xtraServiceWidth;
    }

    /**
     * Ignores zero and negative values, leaving the previous width in place.
     */
    private void setXtraServiceWidth(final int xtraServiceWidth)
    {
        if (xtraServiceWidth > 0)
        {
            this.xtraServiceWidth = xtraServiceWidth;
        }
    }

    /**
     * Ruft auf, nach dem ein Update fertig ist
     *
     * @param date
     *            Zeitpunkt des Update-Endes
     *
     */
    public void afterUpdate(final Date date)
    {
        endTime = date;
        String updateDuration = MstDateFormat.KURZ.format(endTime) + ", "
                + (endTime.getTime() - startTime.getTime()) + " ms";

        jLabelLetztesUpdateValue.setText(updateDuration);
        setServerState(ServerState.IDL);
    }

    /**
     * Ruft auf, bevor ein Update gefeuert wird
     *
     * @param date
     *            Zeitpunkt der Updateaufforderung
     *
     */
    public void beforeUpdate(final Date date)
    {
        // Records the start time that afterUpdate subtracts and shows the UPDATE state.
        startTime = date;
        setServerState(ServerState.UPDATE);
    }

    /**
     * Measures the extra service size from the frame's current size before it is moved to the icon
     * rectangle, fills the start and bus labels, then positions the frame, shows IDL and scales
     * the frame icon to the image label; frameCreationReady is set last so the timer and
     * setServerPosition switch behavior only after this.
     */
    @Override
    protected void afterFrameCreated()
    {

        // for serverFrameResizeTest
        setXtraServiceHeight(this.getHeight() - Screen.SERVER.SERVICE_HEIGHT);
        if (Math.abs(getXtraServiceHeight()) < 10)
        {
            setXtraServiceHeight(0);
        }

        setXtraServiceWidth(this.getWidth() - Screen.SERVER.SERVICE_WIDTH);
        if (Math.abs(getXtraServiceWidth()) < 10)
        {
            setXtraServiceWidth(0);
        }

        jLabelBusValue.setText(getDeviceBus());
        jLabelLabelStartValue.setText(MstDateFormat.KURZ.format(new Date()));

        super.afterFrameCreated();

        // Die erste erlaubte ServerPosition ist 1
        if (serverPosition == 0) serverPosition = 1;

        setBounds(Screen.SERVER.calcIconRectangle(serverPosition));

        setServerState(ServerState.IDL);
        jLabelImage.setIcon(new ServerIcon(getIconImage(), jLabelImage.getWidth(), jLabelImage
                .getHeight()));

        frameCreationReady = true;
    }

    /**
     * Does nothing but log that server frames are not placed under CAM control.
     */
    @Override
    void addToCAM(Frame framesToAdd)
    {
        Logger.SWFW.info("CAMframeControl: MstServerFrameMain.addToCAM(...) tut rein gar nichts, da Server nicht von CAM kontrolliert werden sollen (AB 2008-10-30).");
    }

    /**
     * Once the root panel exists, any other container is added to its center instead of replacing
     * the frame's pane; the root itself, or any call before it exists, goes to the frame.
     */
    @Override
    public void setContentPane(Container contentPane)
    {
        if ((jPanelHauptLayoutServer != null) && (jPanelHauptLayoutServer != contentPane))
        {
            jPanelHauptLayoutServer.add(contentPane, BorderLayout.CENTER);
        } else
        {
            super.setContentPane(contentPane);
        }
    }

    /**
     * Replaces the service area with the given panel and revalidates and repaints the root so the
     * change shows in a window that is already displayed.
     */
    @Override
    public void setContentPaneMST(final JPanel contentPane)
    {
        super.setContentPaneMST(contentPane);

        jPanelServiceBereich.setPreferredSize(new Dimension(236, 236));
        getJPanelHauptLayoutServer().remove(jPanelServiceBereich);
        jPanelServiceBereich = contentPane;
        getJPanelHauptLayoutServer().add(getJPanelServiceBereich(), BorderLayout.CENTER);
        getJPanelHauptLayoutServer().revalidate();
        getJPanelHauptLayoutServer().repaint();
    }

    /**
     * Created on first call with capacity 100 and the AUFTRAG category, and told to keep the last
     * element visible.
     */
    public SwingLoggerManager getSwingLoggerManagerKommandos()
    {
        if (swingLoggerManagerKommandos == null)
        {
            final int CAPACITY = 100;
            final Logger kategorie = Logger.AUFTRAG;

            swingLoggerManagerKommandos = new SwingLoggerManager(getMstApp(), CAPACITY, kategorie);
            swingLoggerManagerKommandos.setEnsureLastElementIsVisible(true);
        }
        return swingLoggerManagerKommandos;
    }

    /**
     * Created on first call with capacity 100 and the SWApp category, and told to keep the last
     * element visible.
     */
    public SwingLoggerManager getSwingLoggerManagerEreignisse()
    {
        if (swingLoggerManagerEreignisse == null)
        {
            final int CAPACITY = 100;
            final Logger kategorie = Logger.SWApp;

            swingLoggerManagerEreignisse = new SwingLoggerManager(getMstApp(), CAPACITY, kategorie);
            swingLoggerManagerEreignisse.setEnsureLastElementIsVisible(true);
        }
        return swingLoggerManagerEreignisse;
    }

    public String getLastCommand()
    {
        return lastCommand;
    }

    @Override
    protected IPreferences createPrefPosition()
    {
        // Supplies the server-specific position preferences, bound to this frame.
        return new PrefPositionServer(this);
    }
} // class MstServerFrameMain
