/*
 * Shows one radio button per ServerAnwahl and lets the user pick a pending selection that is
 * written to the ServerAnwahlMgr only in onSet. The field server holds that pending choice; after
 * every change, setServer or initServerAnwahlFromSystem reports to the preference container
 * whether it differs from the manager's current selection. Buttons are enabled only for selections
 * in the manager's implemented list. An observer registered in the constructor and removed in
 * onDispose re-reads the manager's state whenever its selection changes, which discards any
 * pending choice.
 */
package de.pellerio.mst.libs.framework.mstapp.mode;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefContainer;
import de.pellerio.mst.libs.framework.mstapp.preferences.helper.APrefClientPanelEinfach;
import de.pellerio.mst.libs.framework.mstapp.util.gui.GUIFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class PrefServerChoicePanel extends APrefClientPanelEinfach
{
    private static final long serialVersionUID = 4568663259196637290L;

    private final ServerAnwahlMgr serverAnwahlMgr;

    private JPanel jPnlServerAnwahl = null;
    private JRadioButton[] jRButtons = null;
    private ButtonGroup buttonGroup = null;

    private ServerAnwahl server;

    private final IServerAnwahlObserver observer = new IServerAnwahlObserver()
    {
        @Override
        public void onServerAnwahlChange(ServerAnwahl anwahl)
        {
            initServerAnwahlFromSystem();
        }
    };

    public PrefServerChoicePanel(final IPrefContainer prefContainer, final ServerAnwahlMgr serverAnwahlMgr)
    {
        super(prefContainer);

        if (serverAnwahlMgr == null)
        {
            throw new NullPointerException("serverAnwahlMgr");
        }

        this.serverAnwahlMgr = serverAnwahlMgr;
        this.server = serverAnwahlMgr.getAnwahl();

        initialize();
        // Registration follows initialize, so a notification can only arrive once the buttons
        // exist and the first sync is done.
        register();
    }

    /**
     * This method initializes this
     */
    private void initialize()
    {
        setSize(126, 200);
        // Like the OpMode panel, this calls initServerAnwahlFromSystem, so buttons show the
        // current selection and enabled state from the start.
        add(getJPnlServerAnwahl(), null);
        initServerAnwahlFromSystem();
    }

    private JPanel getJPnlServerAnwahl()
    {
        if (this.jPnlServerAnwahl == null)
        {
            this.jPnlServerAnwahl = new JPanel();
            this.jPnlServerAnwahl.setLayout(new BoxLayout(this.jPnlServerAnwahl, BoxLayout.Y_AXIS));//LayoutManager.setLayout freihalten !
            this.jPnlServerAnwahl.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.gray, 1), "Server Anwahl", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));

            // The ButtonGroup keeps at most one button selected; buttons are added in
            // ServerAnwahl.VALUES order, which the index-based lookups below rely on.
            this.buttonGroup = new ButtonGroup();
            JRadioButton[] butArr = getJRButtons();
            for (JRadioButton button : butArr)
            {
                this.buttonGroup.add(button);
                this.jPnlServerAnwahl.add(button);
            }

            this.jPnlServerAnwahl.setPreferredSize(new Dimension(300, 100));
        }

        return this.jPnlServerAnwahl;
    }

    private final JRadioButton[] getJRButtons()
    {
        if (this.jRButtons == null)
        {
            final ServerAnwahl[] anwahlen = ServerAnwahl.VALUES;
            this.jRButtons = new JRadioButton[anwahlen.length];

            // Position i holds the button for VALUES[i]; with DEFAULT at index 0 and
            // SIMULATIONSSERVER at 1, jRButtons[1] is the simulation button.
            for (int i = 0; i < anwahlen.length; i++)
            {
                this.jRButtons[i] = createJRButton(anwahlen[i]);
            }
        }
        return this.jRButtons;
    }

    private JRadioButton createJRButton(final ServerAnwahl anwahl)
    {
        final JRadioButton jRButton = new JRadioButton();

        jRButton.setText(anwahl.name);

        jRButton.setFont(GUIFactory.createButtonFont());

        jRButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // A click only changes the pending choice and the changed flag; the manager is
                // untouched until onSet.
                setServer(anwahl);
            }
        });

        return jRButton;
    }

    public void setButtonGroupToSelectedValue()
    {
        final ServerAnwahl server = getServer();
        try
        {
            final JRadioButton[] arr = getJRButtons();
            // The array position is the ServerAnwahl's index, e.g. SIMULATIONSSERVER.index 1
            // selects jRButtons[1]; an index outside the array is caught and logged, leaving the
            // selection as it was.
            arr[server.index].setSelected(true);
        }
        catch (Exception e)
        {
            final String msg = "PrefServerChoicePanel: Kann die ServerAnwahl '" + server + "' Index = '" + server.index + "' nicht setzen. Ignorier die Aktion.";
            Logger.SWFW.error(msg, e);
        }
    }

    @Override
    public void onReset()
    {
        initServerAnwahlFromSystem();
    }

    @Override
    public void onSet() throws Exception
    {
        // The pending choice is written first; re-reading afterwards makes the buttons and the
        // changed flag reflect what the manager now reports.
        getServerAnwahlMgr().setServerAnwahl(getServer());

        initServerAnwahlFromSystem();
        updateIsChanged();
    }

    @Override
    public void onDispose()
    {
        // Removing the observer stops the manager from calling back into a disposed panel.
        deregister();
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    //
    // Kapselung des Zugriffs auf die Datenquellen

    private ServerAnwahlMgr getServerAnwahlMgr()
    {
        return this.serverAnwahlMgr;
    }

    private void initServerAnwahlFromSystem()
    {
        // The pending choice is reset to the manager's value before the buttons are touched, so
        // setButtonGroupToSelectedValue selects it and updateIsChanged then reports no change.
        this.server = getOriginalServerAnwahl();

        // Enabled states are recomputed on each sync, not only once at construction.
        updateIsImplemented();
        setButtonGroupToSelectedValue();
        updateIsChanged();
    }

    private ServerAnwahl getOriginalServerAnwahl()
    {
        return getServerAnwahlMgr().getAnwahl();
    }

    private ServerAnwahl getServer()
    {
        return this.server;
    }

    private void setServer(ServerAnwahl server)
    {
        this.server = server;
        updateIsChanged();
    }

    private void updateIsChanged()
    {
        getPrefContainer().setChanged(isChanged());
    }

    private boolean isChanged()
    {
        // Reference comparison; ServerAnwahl.equals is identity as well, and the shown instances
        // are the shared constants.
        return getServer() != getOriginalServerAnwahl();
    }

    private void updateIsImplemented()
    {
        JRadioButton[] buttons = getJRButtons();

        final ServerAnwahl[] anwahlen = ServerAnwahl.VALUES;
        // Relies on buttons[i] belonging to VALUES[i], since getJRButtons builds both from the
        // same VALUES array.
        for (int i = 0; i < buttons.length; i++)
        {
            buttons[i].setEnabled(isImplemented(anwahlen[i]));
        }
    }

    private boolean isImplemented(ServerAnwahl serverAnwahl)
    {
        return getServerAnwahlMgr().getImplAnwahlen().isInList(serverAnwahl);
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    //
    // Observer / Listener only

    private void register()
    {
        getServerAnwahlMgr().registerAnwahlObserver(getObserver());
    }

    private void deregister()
    {
        getServerAnwahlMgr().deregisterAnwahlObserver(getObserver());
    }

    /**
     * The same observer instance is used for registering and deregistering, so the removal matches
     * the earlier registration.
     */
    private final IServerAnwahlObserver getObserver()
    {
        return this.observer;
    }
}
