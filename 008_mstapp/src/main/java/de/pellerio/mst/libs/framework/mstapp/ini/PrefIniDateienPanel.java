/*
 * Preference panel with three checkboxes: load initialisations from the web, write them to the
 * console, and write them to local disk. Every checkbox change runs updateSTATE, which maps the
 * three selections to a SELSTATE, applies that state's enablement to the boxes and marks the
 * container changed unless the state is EMPTY. onSet rejects the action while no local home is
 * wanted, then executes the current state against the IniFileIOMgr. onReset refreshes the tooltips
 * and clears all boxes. The GUI components are built lazily by their getters and reused
 * afterwards.
 */
package de.pellerio.mst.libs.framework.mstapp.ini;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefContainer;
import de.pellerio.mst.libs.framework.mstapp.preferences.helper.APrefClientPanelEinfach;
import de.pellerio.mst.libs.framework.mstapp.util.gui.GUIFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class PrefIniDateienPanel extends APrefClientPanelEinfach {

    private static final long serialVersionUID = 1L;

    private final IniFileIOMgr iniFileIOMgr;
    /**
     * Starts as EMPTY, so the panel reports no change until a box is selected.
     */
    private SELSTATE selState = SELSTATE.EMPTY;

    private static final String TO_PLATTE_TEXT = "Schreibe Initialisierungen auf die lokale Platte *)";
    private static final String TO_KONSOLE_TEXT = "<html> Schreibe Initialisierungen auf die Java-Konsole";
    private static final String LIES_WEBINI_TEXT = "Lies Initialisierungen vom Web-Server *)";
    private static final String FUSSNOTE = "*  Pfad-Informationen im ToolTipText";


    public PrefIniDateienPanel( IPrefContainer prefContainer, IniFileIOMgr iniFileIOMgr ) {
        super( prefContainer );
        this.iniFileIOMgr = iniFileIOMgr;

        initialize();
    }


    @Override
    public void onDispose() { }

    @Override
    public void onReset() { initFromSystem(); }

    @Override
    public void onSet() throws Exception {
        // Checked before executing, so while no local cache is wanted, every selection is refused,
        // including web and console ones.
        this.checkForWritePermissions();
        setSystemToValues();
    }

    private void initFromSystem() {
        ABaseData<? extends IIniFileRoot> baseData = getIniFileIOMgr().getBaseData();
        // The tooltips carry the web address and the local file name that the footnote refers to.
        String textW = baseData.getWebAddress();
        getJCBoxLoadFromWeb().setToolTipText(textW);

        String textL = baseData.getFileName();
        JCheckBox boxWriteToLocalDisc = getJCBoxWriteToLocalDisc();
        boxWriteToLocalDisc.setToolTipText( textL );

        // Writing to disk can only be chosen when a local home is wanted.
        boxWriteToLocalDisc.setEnabled( ! noLocalHomeWanted() );

        JCheckBox[] boxes = getJCBoxes();
        for( JCheckBox box: boxes ) {
            // Each box that was selected fires its item listener when cleared, so updateSTATE
            // recomputes the state. Boxes already clear fire nothing.
            box.getModel().setSelected( false );
        }
    }

    private void setSystemToValues() {
        // Whatever action the current state defines is applied to the manager.
        getSTATE().execute( getIniFileIOMgr() );
    }

    private void checkForWritePermissions() throws IllegalAccessException {
        if( noLocalHomeWanted() ) {
            String msg = "Benutzer moechte keinen lokale Cache.";
            // The exception aborts onSet before setSystemToValues runs.
            throw new IllegalAccessException( msg );
        }
    }

    private boolean noLocalHomeWanted() { return LocalHome.noLocalHomeWanted(); }

    @Override
    public final String getTitle() { return getIniFileIOMgr().getName() + " Einstellungen (Initialisierungen)"; }

    private final boolean isChanged() { return selState != SELSTATE.EMPTY; }

    private final void updateSTATE() {
        JCheckBox[] boxes = getJCBoxes();
        // The array order (web, console, disk) fixes which argument each selection feeds.
        SELSTATE selState = SELSTATE.getSTATE(
            boxes[0].getModel().isSelected(),
            boxes[1].getModel().isSelected(),
            boxes[2].getModel().isSelected()
            );
        // An unmapped combination is only logged; the previous state and enablement stay in place.
        if( selState == null ) {
            Logger.SWFW.warn( "Problem Selection State zu setzen ignorier." );
            return;
        }
        this.selState = selState;
        ENABLESTATE enablestate = selState.getEnablestate();
        // The chosen state decides which boxes remain selectable.
        enablestate.setEnablement( getJCBoxes() );

        getPrefContainer().setChanged( isChanged() );
    }

    public final SELSTATE getSTATE() { return selState; }

    public final IniFileIOMgr getIniFileIOMgr() { return iniFileIOMgr; }

    /*  ***************************************************************************************************************
     *
     * GUI builder
     *
     */

    private JPanel jPnlSystemeinstellungen = null;
    private JCheckBox jCBoxLoadFromWeb = null;
    private JCheckBox jCBoxWriteToConsole = null;
    private JCheckBox jCBoxWriteToLocalDisc = null;
    private JLabel jLbl = null;
    private void initialize() {
        // Called from the constructor after iniFileIOMgr is assigned, because the title and the
        // web checkbox read it.
        this.setSize(300, 200);
        this.add(getJPnlSystemeinstellungen(), null);
        initFromSystem();
    }


    private JPanel getJPnlSystemeinstellungen() {
        if (this.jPnlSystemeinstellungen == null) {
            this.jPnlSystemeinstellungen = new JPanel();
            this.jPnlSystemeinstellungen.setLayout(null);
            // The BoxLayout replaces the null layout set on the line before.
            this.jPnlSystemeinstellungen.setLayout(new BoxLayout(jPnlSystemeinstellungen, BoxLayout.Y_AXIS));
            this.jPnlSystemeinstellungen.setBorder(
                    BorderFactory.createTitledBorder(
                            BorderFactory.createLineBorder(Color.gray, 1), getTitle(),
                            TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
                            null, null));
            // The border title comes from getTitle, so it names the manager.
            jPnlSystemeinstellungen.setPreferredSize(new Dimension(350, 200));

            Component vertGlue = Box.createVerticalGlue();
            Component vertStrut = Box.createVerticalStrut(40);
            jPnlSystemeinstellungen.add(vertStrut, null);
            jPnlSystemeinstellungen.add(getJCBoxLoadFromWeb(), null);
            jPnlSystemeinstellungen.add(vertGlue, null);
            jPnlSystemeinstellungen.add(getJCBoxWriteToConsole(), null);
            jPnlSystemeinstellungen.add(vertGlue, null);
            jPnlSystemeinstellungen.add(getJCBoxWriteToLocalDisc(), null);
            jPnlSystemeinstellungen.add(vertGlue, null);
            jPnlSystemeinstellungen.add(getJLbl(), null);
        }
        return this.jPnlSystemeinstellungen;
    }

    /**
     * @return the jLbl
     */
    private JLabel getJLbl() {
        if( jLbl == null)  {
            jLbl = new JLabel( FUSSNOTE );
            jLbl.setFont( GUIFactory.createButtonFont());
        }
        return jLbl;
    }


    private JCheckBox getJCBoxLoadFromWeb() {
        if (this.jCBoxLoadFromWeb == null) {
            jCBoxLoadFromWeb = jcBOXCreationHelper( GUIFactory.createCheckBoxWithTooltip(), LIES_WEBINI_TEXT );
            // Loading from the web is selectable only when the manager has a web ini.
            jCBoxLoadFromWeb.setEnabled( getIniFileIOMgr().hasWebIni() );
        }
        return this.jCBoxLoadFromWeb;
    }

    private JCheckBox getJCBoxWriteToConsole() {
        if (this.jCBoxWriteToConsole == null) {
            jCBoxWriteToConsole = jcBOXCreationHelper( new JCheckBox(), TO_KONSOLE_TEXT );
        }
        return this.jCBoxWriteToConsole;
    }

    private JCheckBox getJCBoxWriteToLocalDisc() {
        if (this.jCBoxWriteToLocalDisc == null) {
            jCBoxWriteToLocalDisc = jcBOXCreationHelper( GUIFactory.createCheckBoxWithTooltip(), TO_PLATTE_TEXT );
        }
        return this.jCBoxWriteToLocalDisc;
    }

    /**
     * Applies font, text and the listener that drives updateSTATE; the same helper serves all
     * three boxes despite its parameter name.
     */
    private JCheckBox jcBOXCreationHelper( JCheckBox jCBoxLoadFromWeb, String text ) {
        jCBoxLoadFromWeb.createToolTip();
        jCBoxLoadFromWeb.setFont( GUIFactory.createButtonFont() );
        jCBoxLoadFromWeb.setText( text );
        jCBoxLoadFromWeb.addItemListener( new ItemListener() {
            @Override public void itemStateChanged(ItemEvent e) { updateSTATE(); }
        });
        return jCBoxLoadFromWeb;
    }

    private JCheckBox[] getJCBoxes() {
        // A new array is built on each call, but it always holds the same lazily created boxes in
        // the order updateSTATE relies on.
        return new JCheckBox[] { getJCBoxLoadFromWeb(), getJCBoxWriteToConsole(), getJCBoxWriteToLocalDisc() };
    }

}
