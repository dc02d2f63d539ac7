package de.pellerio.mst.libs.framework.mstapp.mode;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefContainer;
import de.pellerio.mst.libs.framework.mstapp.preferences.helper.APrefClientPanelEinfach;
import de.pellerio.mst.libs.framework.mstapp.util.CanceledByUserException;
import de.pellerio.mst.libs.framework.mstapp.util.gui.GUIFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.AccessControlException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * PrefOperationModePanel provides a GUI for the user to change
 * the current OpMode and checks if a password is required.
 * The currently active OpMode is always selected.
 */
public class PrefOperationModePanel extends APrefClientPanelEinfach
{
    private static final long serialVersionUID = 5052867769787200829L;

    /**
     * Both managers are held for the panel's lifetime; the observers registered in the constructor
     * must be removed from the same instances in onDispose.
     */
    private final OpModeMgr opModeMgr;
    private final ServerAnwahlMgr serverAnwahlMgr;

    private JPanel jPnlOperationMode = null;
    private JRadioButton[] jRButtons = null;
    private ButtonGroup buttonGroup = null;

    private OpMode opMode;

    /**
     * Any server selection change rebuilds the border title and discards an unsaved OpMode choice
     * in favour of the active one.
     */
    private final IServerAnwahlObserver anwahlObserver = new IServerAnwahlObserver()
    {
        @Override
        public void onServerAnwahlChange(ServerAnwahl anwahl)
        {
            initServerAnwahlFromSystem();
        }
    };

    /**
     * An OpMode change made elsewhere resets this panel to the new active mode, so a pending
     * selection is lost.
     */
    private final IOpModeObserver opModeObserver = new IOpModeObserver()
    {
        @Override
        public void onOpModeChange(OpMode opMode)
        {
            initServerAnwahlFromSystem();
        }
    };

    /**
     * PrefOperationModePanel create a new panel.
     * @param prefContainer is used by the super class.
     * @param opModeMgr
     * @param serverAnwahlMgr
     */
    public PrefOperationModePanel(IPrefContainer prefContainer, OpModeMgr opModeMgr, ServerAnwahlMgr serverAnwahlMgr)
    {
        super(prefContainer);

        this.opModeMgr = opModeMgr;
        this.serverAnwahlMgr = serverAnwahlMgr;

        // initialize must run before registering the observers, because their callbacks use the
        // button panel and the border.
        initialize();

        // Registering last means no observer callback can reach a half-built panel from within the
        // constructor.
        registerForFrameworkinfo();
    }


    @Override
    public void onReset()
    {
        initServerAnwahlFromSystem();
    }


    @Override
    public void onSet() throws AccessControlException, CanceledByUserException
    {
        // The password prompt and the manager call run only on set, so a radio click alone never
        // changes the active mode.
        setOriginalOpMode(getOpMode());
    }


    @Override
    public void onDispose()
    {
        deregisterForFrameworkinfo();
    }

    private void initialize()
    {
        // The layout expects to be sized by its container, so this size and the inner preferred
        // size of 300 by 100 are only hints.
        setSize(126, 200);

        add(getJPnlOperationMode(), null);

        initServerAnwahlFromSystem();
    }

    /**
     * The function lazily creates a radio button for each OpMode
     * via the function createJRButton().
     * @return the array of radiobuttons.
     */
    private final JRadioButton[] getJRButtons()
    {
        if (this.jRButtons == null)
        {
            // Buttons are created in OpMode.VALUES order, so setButtonGroupToSelectedValue relies
            // on each mode's index matching its position in that array.
            final OpMode[] opModes = OpMode.VALUES;
            this.jRButtons = new JRadioButton[opModes.length];

            for (int i = 0; i < opModes.length; i++)
            {
                this.jRButtons[i] = createJRButton(opModes[i]);
            }
        }
        return this.jRButtons;
    }

    /**
     * The function creates a radio button and sets it enabled
     * depending on whether the mode is implemented.
     * Additionally, it sets a font and an action listener
     * (function setOpMode).
     * @param opMode is used for the ActionListener.
     * @return a JRadioButton.
     */
    private JRadioButton createJRButton(final OpMode opMode)
    {
        final OpModeKonfiguration opModeKonfiguration = getOpModeMgr().getOpModeKonfiguration();
        final JRadioButton jRButton = new JRadioButton();

        jRButton.setText(opMode.text + calcSuffix(opMode));
        // Modes not in the implemented list stay visible but disabled, so they cannot be picked;
        // the list is read once, at creation.
        jRButton.setEnabled(opModeKonfiguration.getImplementierteModes().isInList(opMode));

        jRButton.setFont(GUIFactory.createButtonFont());

        jRButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                setOpMode(opMode);
            }
        });

        return jRButton;
    }

    /**
     * The function appends the 'Passwort benötigt' hint on the button text, if a password is needed.
     * @param opMode where the password is needed.
     * @return the suffix text for the button.
     */
    private String calcSuffix(final OpMode opMode)
    {
        return isPasswortBenoetigt(opMode) ? " (Passwort benötigt.)" : "";
    }

    /**
     * The function informs the caller if a Password is needed for that opMode.
     * @return <code>true</code> if a password is needed
     */
    private boolean isPasswortBenoetigt(final OpMode opMode)
    {
        return getOpModeMgr().getOpModeKonfiguration().getGeschuetzteModes().isInList(opMode);
    }

    /**
     * sets the jPnlOperationMode layout to BoxLayout.Y_AXIS and the preferred size to (300, 100).
     * @return the created panel
     */
    private JPanel getJPnlOperationMode()
    {
        if (this.jPnlOperationMode == null)
        {
            this.jPnlOperationMode = new JPanel();
            this.jPnlOperationMode.setLayout(new BoxLayout(this.jPnlOperationMode, BoxLayout.Y_AXIS));// setLayout freihalten !
            this.jPnlOperationMode.setBorder(createBorder());

            this.buttonGroup = new ButtonGroup();
            JRadioButton[] butArr = getJRButtons();
            for (JRadioButton button : butArr)
            {
                this.buttonGroup.add(button);
                this.jPnlOperationMode.add(button);
            }

            this.jPnlOperationMode.setPreferredSize(new Dimension(300, 100));
        }

        return this.jPnlOperationMode;
    }

    private TitledBorder createBorder()
    {
        // The title includes the current server selection, so the border is rebuilt rather than
        // cached whenever that selection changes.
        return BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.gray, 1), getBetriebsart(), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null);
    }

    private String getBetriebsart()
    {
        return "Betriebsart (ServerAnwahl: " + getServerAnwahlMgr().getAnwahl().name + ")";
    }

    private void updateBetriebsart()
    {
        getJPnlOperationMode().setBorder(createBorder());
    }

    public void setButtonGroupToSelectedValue()
    {
        final OpMode opMode = getOpMode();
        try
        {
            final JRadioButton[] arr = getJRButtons();
            // A mode whose index lies outside the button array is logged and skipped, leaving the
            // previous selection visible.
            arr[opMode.index].setSelected(true);
        }
        catch (Exception e)
        {
            final String msg = "PrefOperationModePanel: Kann den OpMode '" + opMode + "' Index = '" + opMode.index + "' nicht setzen. Ignorier die Aktion.";
            Logger.SWFW.error(msg, e);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    //
    // Kapselung des Zugriffs auf die Datenquellen

    /**
     * The function is the own access method for the private variable opModeMgr.
     * @return opModeMgr as OpModeMgr
     */
    private final OpModeMgr getOpModeMgr()
    {
        return this.opModeMgr;
    }

    /**
     * The function is the own access method for the private variable serverAnwahlMgr.
     * @return serverAnwahlMgr as ServerAnwahlMgr
     */
    private final ServerAnwahlMgr getServerAnwahlMgr()
    {
        return this.serverAnwahlMgr;
    }

    /**
     * The function returns the OpMode currently active in the OpModeMgr.
     * @return the active OpMode
     */
    private final OpMode getOriginalOpMode()
    {
        return getOpModeMgr().getOpMode();
    }

    /**
     * The function sets the given OpMode in the OpModeMgr.
     * It asks for a password if the OpMode is protected.
     * @param opMode new operation mode
     * @throws AccessControlException, CanceledByUserException
     */
    private final void setOriginalOpMode(OpMode opMode) throws CanceledByUserException, AccessControlException
    {
        try
        {
            // An unprotected mode gets an empty string here, so only a closed or cancelled
            // password dialog yields null.
            final String passwort = getPasswort(isPasswortBenoetigt(opMode));
            if (dialogIsCanceled(passwort))
            {
                throw new CanceledByUserException();
            }
            getOpModeMgr().setOpMode(opMode, passwort);
            // The panel is reset to the mode the manager now reports, which also clears the
            // container's changed flag.
            initServerAnwahlFromSystem();
        }
        catch (final AccessControlException e)
        {
            final String msg = "Das Passwort ist nicht ausreichend mächtig.";
            // Whatever message the manager gave is replaced by this fixed message when the
            // exception is re-thrown.
            throw new java.security.AccessControlException(msg);
        }
    }

    private boolean dialogIsCanceled(final String passwort)
    {
        return passwort == null;
    }

    /**
     * The function returns the private variable opMode.
     * @return opMode as OpMode
     */
    private final OpMode getOpMode()
    {
        return this.opMode;
    }

    /**
     * The function sets the private variable opMode with the opMode value,
     * called from function createJRButton with specific parameter depending on the clicked button
     * or from function initServerAnwahlFromSystem,
     * and reports to the container whether it differs from the active OpMode.
     */
    private final void setOpMode(OpMode opMode)
    {
        this.opMode = opMode;
        // The container's changed flag is recomputed against the manager's active mode after every
        // assignment.
        getPrefContainer().setChanged(isChanged());
    }

    /**
     * The function compares the Operation Modes (old/original and new).
     * @return <code>true</code> for changed/different OpModes
     */
    private boolean isChanged()
    {
        // Identity comparison is enough here because OpModes are compared as shared constants.
        return getOriginalOpMode() != getOpMode();
    }

    /**
     * The function updates the border title with the current Server Anwahl,
     * resets the selected OpMode to the active one from the system
     * and updates the radio buttons.
     * It is also called by the observers on server or OpMode changes.
     */
    private void initServerAnwahlFromSystem()
    {
        updateBetriebsart();
        // setOpMode also updates the changed flag, which comes out false since the panel now
        // equals the active mode.
        setOpMode(getOriginalOpMode());
        setButtonGroupToSelectedValue();
    }

    /**
     * Fragt das Passwort ab, falls eines benötigt wird.
     * @return Das eingelesene Passwort, <code>null</code> bei Abbruch, sonst ein leerer String.
     */
    private String getPasswort(boolean required)
    {
        if (required)
        {
            final String msg = "Bitte ein gültiges Passwort eingeben.";
            // JOptionPane returns null when the dialog is cancelled or closed, and an empty string
            // when OK is pressed with no input.
            return JOptionPane.showInputDialog(msg);
        }
        return "";
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    //
    // Observer / Listener only

    private void registerForFrameworkinfo()
    {
        getServerAnwahlMgr().registerAnwahlObserver(this.anwahlObserver);
        getOpModeMgr().registerIOpModeObserver(this.opModeObserver);
    }

    private void deregisterForFrameworkinfo()
    {
        // Observers are removed in the reverse order of registration.
        getOpModeMgr().deregisterIOpModeObserver(this.opModeObserver);
        getServerAnwahlMgr().deregisterAnwahlObserver(this.anwahlObserver);
    }

}
