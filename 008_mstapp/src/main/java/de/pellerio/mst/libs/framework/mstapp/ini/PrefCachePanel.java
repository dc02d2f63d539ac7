/*
 * Preference panel for the local cache, where the user edits the base directory and whether local
 * caching is allowed. The panel compares this GUI state with the system state held by LocalHome.
 * Every edit of the text field or the checkbox runs updateFromGuiState, which sets the container's
 * changed flag, colours the field, enables the dependent controls and registers or deregisters the
 * alternate-protocol preferences. The field shows the base directory without its trailing mst_app
 * segment, and transfVerz adds that segment back whenever the GUI value is read. onSet writes the
 * GUI values to LocalHome and reloads from it; onReset only reloads.
 */
package de.pellerio.mst.libs.framework.mstapp.ini;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefContainer;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPreferences;
import de.pellerio.mst.libs.framework.mstapp.preferences.helper.APrefClientPanelEinfach;
import de.pellerio.mst.libs.framework.mstapp.preferences.implementation.PrefContainer;
import de.pellerio.mst.libs.framework.mstapp.preferences.implementation.PrefManager;
import de.pellerio.mst.libs.framework.mstapp.util.gui.GUIFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PrefCachePanel extends APrefClientPanelEinfach {

    /**
     * Marker used as the directory value while caching is not allowed. transfVerz returns any
     * value containing "###" unchanged, so the marker is never given a separator or mst_app
     * suffix.
     */
    static final String GESPERRT = "###GESPERRT###";

    private static final long serialVersionUID = 1L;

    /*
     *
     * Statische Operationen
     *
     */

    /**
     * @param west
     * @param center
     * @param east
     * @return Komponente enthaltendes Panel
     */
    static JPanel createWestCenterEastPanel(Component west, Component center, Component east) {
        // Any null slot is left empty, so the other regions take its space.
        JPanel panel = new JPanel( new BorderLayout() );

        if( west != null ) { panel.add( west, BorderLayout.WEST ); }
        if( center != null ) { panel.add( center, BorderLayout.CENTER ); }
        if( east != null ) { panel.add( east, BorderLayout.EAST ); }
        return panel;
    }

    /*
     *
     * Dynamische Operationen
     *
     */

    @Deprecated
    public PrefCachePanel() {
        // With a null manager and null alternate-protocol preferences, manageAbweichendesProtokoll
        // returns at once, so this panel never registers anything.
        this( new PrefContainer(null), null, null );
    }


    public PrefCachePanel(  IPrefContainer prefContainer, PrefManager prefManager, IPreferences prefAbweichendesProtokoll ) {
        super( prefContainer );
        this.prefManager = prefManager;
        this.prefAbweichendesProtokoll = prefAbweichendesProtokoll;
        setLayout( new BorderLayout());

        JPanel panelOuter = new JPanel( new BorderLayout() );
        add( panelOuter, BorderLayout.NORTH );
        panelOuter.add( new JLabel("   "), BorderLayout.WEST );
        panelOuter.add( new JLabel("   "), BorderLayout.EAST );

        JPanel panel = new JPanel();
        panelOuter.add( panel, BorderLayout.CENTER );
        panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ));

        // Components are stacked top to bottom by the BoxLayout, with struts giving fixed vertical
        // gaps.
        panel.add( createWestEastPanel( createJLBasisVerzeichnis(), null ));
        panel.add( Box.createVerticalStrut( 20 ) );

        jTFVerzeichnis = createTFVerzeichnisEditierbar();
        // The editable field sits in CENTER and takes the spare width; the disabled field in EAST
        // shows the fixed mst_app part the user does not type.
        panel.add( createWestCenterEastPanel( null, jTFVerzeichnis, createTFVerzeichnisReadOnly() ));
        panel.add( Box.createVerticalStrut( 10 ) );

        JButton jBDurchsuchen = createJBDurchsuchen();
        jBOeffnen = createJBOeffnen();
        panel.add( createWestEastPanel( jBDurchsuchen, jBOeffnen ));
        panel.add( Box.createVerticalStrut( 10 ) );

        jCBIsChecked = createCBCachingErlaubt();
        panel.add( createWestEastPanel( jCBIsChecked, null ));
        panel.add( Box.createVerticalStrut( 10 ) );

        jLMessages = createJLMessages();
        panel.add( jLMessages );

        // The text field and both buttons follow the checkbox's enabled state. jBOeffnen is
        // additionally gated on the directory existing in updateFromGuiState.
        followersOfCachingErlaubt = createList( jTFVerzeichnis, jBDurchsuchen, jBOeffnen );

        // Must come last, because it reaches updateFromGuiState, which uses every component field
        // assigned above.
        initFromSystem();
    }

    private JTextField createTFVerzeichnisReadOnly() {
        JTextField textField = new JTextField( getTFVReadOnlyText() );
        textField.setEnabled( false );
        return textField;
    }

    private JLabel createJLBasisVerzeichnis() {
        JLabel label = new JLabel();
        label.setFont( GUIFactory.createHeaderFont() );
        label.setText( getLabelText() );
        label.setToolTipText( getLabelTTText() );
        label.getAccessibleContext().setAccessibleName( getLabelText() );

        return label;
    }

    private String getLabelText() { return "Basis-Verzeichnis"; }

    String getTFVReadOnlyText() { return File.separator + "mst_app" + File.separator; }

    String getLabelTTText() {
        return "Unter welchem Verzeichnis ist der lokale Cache angelegt (PC Weit und User spezifisch). Bitte beachten: " +
            "die Applikationen braucht Schreibrechte.";
    }

    String getCBText() { return "Lokales Caching ist erlaubt."; }


    String getCBTTText() { return "Nur wenn lokales Caching erlaubt ist, wird auch von konformen Applikationen in " +
                "das Wurzelverzeichnis geschrieben."; }


    boolean isChecked_System() { return static_isCachingErlaubt_System(); }

    /**
     * When caching is not allowed, GESPERRT stands in place of the home directory.
     */
    String getVerzeichnis_System() { return isChecked_System() ? LocalHome.getHome() : GESPERRT; }

    /**
     * @param verzeichnis
     * @param isCachingErlaubt
     */
    void setSystem( String verzeichnis, boolean isCachingErlaubt ) {
        // Reloading right after the write makes the GUI match the system, so isChanged becomes
        // false again.
        LocalHome.setHome( verzeichnis, isCachingErlaubt );
        initFromSystem();
    }

    private JTextField createTFVerzeichnisEditierbar() {
        JTextField tf = new JTextField();
        tf.setFont( GUIFactory.createButtonFont() );

        // The initial text is set before the document listener is attached, so construction fires
        // no update while other fields are still unassigned.
        tf.setText( stripVerzeichnis( getVerzeichnis_System() ));

        tf.setToolTipText( "Das Basis-Verzeichnis kann von Hand (mit abschließendem enter) oder mittels Durchsuchen eingegeben werden. "+
            "Die Applikationen brauchen hier eine Schreibberechtigung." );

        tf.setHorizontalAlignment( JTextField.RIGHT );
        tf.setEnabled( isChecked_System() );

        tf.getDocument().addDocumentListener( new DocumentListener() {

            @Override
            public void changedUpdate(DocumentEvent evt) { updateFromGuiState(); }

            @Override
            public void insertUpdate(DocumentEvent evt) { updateFromGuiState(); }

            @Override
            public void removeUpdate(DocumentEvent evt) { updateFromGuiState(); }
        });

        return tf;
    }

    private JButton createJBDurchsuchen( ) {
        JButton button = new JButton();

        button.setText( "Durchsuchen" );

        button.setToolTipText( "Hierbei kann interaktiv ein neues Wurzelverzeichnis ausgewählt werden." );
        button.addActionListener(  new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent evt ) {
                // askTheUser starts from the current GUI directory. setVerzeichnis_GUI ignores a
                // result that equals the current normalized value.
                setVerzeichnis_GUI( LocalHome.askTheUser( getVerzeichnis_GUI() ) );
            }
        });

        return button;
    }

    private JButton createJBOeffnen( ) {
        JButton button = new JButton();

        button.setText( "Öffnen" );

        button.setToolTipText( "Das Wurzelverzeichnis wird geöffnet." );

        button.addActionListener(  new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent evt ) {
                String verzeichnis = getVerzeichnis_GUI();

                // The full path (with mst_app) is tried first, then the base directory. For
                // example, if "/home/u/mst_app/" is missing but "/home/u" exists, "/home/u" is
                // opened.
                if( dirExists( verzeichnis ) ) {
                    show( verzeichnis );
                } else if( dirExists( stripVerzeichnis( verzeichnis ) )) {
                    show( stripVerzeichnis( verzeichnis ) );
                } else {
                    jLMessages.setText(  "Das Verzeichnis '" + verzeichnis + "' existiert nicht. Ignoriere die Aktion." );
                    jLMessages.setVisible( true );
                }
            }

            private void show( String verzeichnis ) {
                try {
                    // A failure to open is only logged; the message label is not shown for it.
                    Desktop.getDesktop().open( new File( verzeichnis ) );
                }
                catch( Exception ex ) {
                    String msg = "Kann das Verzeichnis '" + verzeichnis + "' nicht im anzeigen.";
                    Logger.SWFW.warn( msg, ex );
                }
            }
        });

        return button;
    }

    /**
     * @param west
     * @param east
     * @return Komponente enthaltendes Panel
     */
    private JPanel createWestEastPanel(Component west, Component east) {
        JPanel panel = new JPanel( new BorderLayout() );

        if( west != null ) {
            panel.add( west, BorderLayout.WEST );
        }
        if( east != null ) {
            panel.add( east, BorderLayout.EAST );
        }
        return panel;
    }

    private JCheckBox createCBCachingErlaubt() {
        JCheckBox cb = new JCheckBox();
        cb.setFont( GUIFactory.createButtonFont() );

        cb.setText( getCBText() );
        cb.setToolTipText( getCBTTText() );

        cb.setBorder(  BorderFactory.createEmptyBorder(0, 0, 0, 0) );
        cb.setMargin( new Insets( 0, 0, 0, 0 ) );
        // Selection is set before the item listener is added, so construction does not trigger
        // updateFromGuiState.
        cb.setSelected( isChecked_System() );

        cb.addItemListener( new ItemListener() {

            @Override
            public void itemStateChanged( ItemEvent evt ) { updateFromGuiState(); }
        });

        return cb;
    }

    private JLabel createJLMessages() {
        JLabel label = new JLabel();
        label.setFont( GUIFactory.createButtonFont() );
        label.setForeground( Color.red );

        String dummyTxt = "Hier koennen Messages angezeigt werden.";
        // Placeholder text only; initFromSystem hides the label until the open action reports a
        // missing directory.
        label.setText( dummyTxt + dummyTxt + dummyTxt + dummyTxt );

        label.setVerticalAlignment(JLabel.TOP);

        label.setAutoscrolls( true );
        label.setPreferredSize( new Dimension( 300, 100) );

        return label;
    }

    /**
     * @param cmpts
     * @return Liste der Komponenten in der uebergebenen Reihenfolge
     */
    private List<JComponent> createList( JComponent... cmpts ) {
        // Arrays.asList gives a fixed-size list backed by the argument array.
        return Arrays.asList( cmpts );
    }


    @Override public void onDispose() {
        // nothing to do
    }

    @Override
    public void onReset() {
        initFromSystem();
    }

    @Override
    public void onSet() throws Exception {
        // setSystem already reloads the GUI. The following refresh recomputes the changed flag and
        // re-registers the alternate protocol from the new system state.
        setSystem( getVerzeichnis_GUI(), isChecked_GUI() );
        updateFromGuiState();
    }

    final void initFromSystem() {
        jLMessages.setVisible( false );

        // getVerzeichnis_GUI returns the system directory while the box is unchecked. If the box
        // stayed unchecked, setVerzeichnis_GUI would see an equal value and leave a stale field
        // text.
        setIsChecked_GUI( isChecked_System() );  // das muss vor setVerzeichnis_GUI() stehen
        setVerzeichnis_GUI( getVerzeichnis_System() );

        updateUI();
    }

    private void updateFromGuiState() {
        // Changed means the checkbox or the normalized directory differs from the system.
        getPrefContainer().setChanged( isChanged() );

        String verzeichnis = getVerzeichnis_GUI();
        // Existence is tested on the stripped base directory. A missing directory is shown in blue
        // rather than black.
        boolean dirExists = dirExists( stripVerzeichnis( verzeichnis ) );
        jTFVerzeichnis.setForeground( dirExists ? Color.black : Color.blue );

        boolean cachingErlaubt_GUI = isChecked_GUI();
        updateFollowersOfCachingErlaubt( cachingErlaubt_GUI );
        jBOeffnen.setEnabled( dirExists && cachingErlaubt_GUI );

        // Registration depends on the system setting, not on the checkbox, so it changes only
        // after onSet.
        manageAbweichendesProtokoll( getPrefManager(), getPrefAbweichendesProtokoll() );
    }

    private static boolean static_isCachingErlaubt_System() {
        // Caching counts as allowed exactly when LocalHome does not report that no local home is
        // wanted.
        return ! LocalHome.noLocalHomeWanted();
    }

    /**
     * Registriert bzw. deregistriert die Preferences des abweichenden Protokolls,
     * je nachdem ob lokales Caching erlaubt ist.
     *
     * @param pm
     * @param prefAbweichendesProtokoll
     */
    static void manageAbweichendesProtokoll( PrefManager pm, IPreferences prefAbweichendesProtokoll ) {
        // Does nothing when either argument is null; otherwise registers when caching is allowed
        // and deregisters when it is not.
        if( pm == null || prefAbweichendesProtokoll == null )
            return;
        if( static_isCachingErlaubt_System() ) {
            pm.register( prefAbweichendesProtokoll );
        }
        else {
            pm.deRegister( prefAbweichendesProtokoll );
        }
    }

    private PrefManager getPrefManager() { return prefManager; }
    private final PrefManager prefManager;

    private IPreferences getPrefAbweichendesProtokoll() { return prefAbweichendesProtokoll; }
    private final IPreferences prefAbweichendesProtokoll;

    private boolean isChecked_GUI() { return jCBIsChecked.isSelected(); }
    private void setIsChecked_GUI( boolean isChecked ) {
        // An unchanged value leaves everything as it is.
        if( isChecked == isChecked_GUI() )
            return;

        jCBIsChecked.setSelected( isChecked );

        updateFollowersOfCachingErlaubt( isChecked );

        updateFromGuiState();
    }

    private String getVerzeichnis_GUI() {
        // Unchecked: the system value (home or GESPERRT) is returned, whatever the field contains.
        // Checked: the field text is normalized.
        return isChecked_GUI() ? transfVerz( jTFVerzeichnis.getText() ) : getVerzeichnis_System();
    }

    private String transfVerz( String verzeichnis ) {
        // Example: " /home/u " trims to "/home/u", gains "/" and then "mst_app/", giving
        // "/home/u/mst_app/". An input of "/home/u/mst_app" only gains the final "/".
        verzeichnis = verzeichnis.trim();
        if( verzeichnis.contains( "###" ) ) {
            return verzeichnis;
        }
        if( ! verzeichnis.endsWith( File.separator ) )
            verzeichnis += File.separator;
        String sollEnde = "mst_app" + File.separator;
        if( ! verzeichnis.endsWith( sollEnde ) )
            verzeichnis += sollEnde;
        return verzeichnis;
    }

    private void setVerzeichnis_GUI( String verzeichnis ) {
        // Comparison uses the normalized form, so inputs with or without the mst_app suffix count
        // as equal.
        String verzeichnis_GUI_vorher = getVerzeichnis_GUI();
        if( verzeichnis.equals( verzeichnis_GUI_vorher ) ) {
            return;
        }

        jTFVerzeichnis.setText( stripVerzeichnis( verzeichnis ) );
        updateFromGuiState();
    }


    String stripVerzeichnis( String verzeichnis ) {
        if( verzeichnis == null )
            return "";

        // Removes at most one trailing separator, then "mst_app", then one more separator.
        // Example: "/home/u/mst_app/" becomes "/home/u". A null input yields "".
        verzeichnis = stripVerzeichnis( verzeichnis, File.separator );
        verzeichnis = stripVerzeichnis( verzeichnis, "mst_app" );
        verzeichnis = stripVerzeichnis( verzeichnis, File.separator );
        return verzeichnis;
    }

    /**
     * Entfernt das Suffix vom Ende des Verzeichnisses; besteht das Verzeichnis nur
     * aus dem Suffix, wird ein Leerstring geliefert.
     *
     * @param verzeichnis
     * @param suffix
     * @return
     */
    final String stripVerzeichnis( String verzeichnis, String suffix ) {
        // The suffix is removed at most once from the end; any other input is returned unchanged.
        int stripLength = suffix.length();
        int length = verzeichnis.length();
        // An input that is exactly the suffix gives ""; for example "mst_app" alone strips to "".
        if( length <= stripLength && verzeichnis.endsWith( suffix ) )
            return "";

        if( verzeichnis.endsWith( suffix ) ) {
            return verzeichnis.substring( 0, length - stripLength );
        }
        return verzeichnis;
    }

    private boolean isChanged() {
        // While the box is unchecked, the GUI directory equals the system directory, so only the
        // checkbox comparison can report a change.
        boolean isChanged =
            ( isChecked_System() != isChecked_GUI() )
            ||
            ( ! getVerzeichnis_System().equals( getVerzeichnis_GUI() ) );
        return isChanged;
    }

    private final List<JComponent> getFollowersOfCachingErlaubt() { return followersOfCachingErlaubt; };
    private final List<JComponent> followersOfCachingErlaubt;

    /**
     * Assigned in the constructor; updateFromGuiState reads all four.
     */
    private final JCheckBox  jCBIsChecked;
    private final JTextField jTFVerzeichnis;
    private final JButton    jBOeffnen;
    private final JLabel     jLMessages;

    private void updateFollowersOfCachingErlaubt( boolean enabled ) {
        // Enables or disables the text field and both buttons together.
        for( JComponent component : getFollowersOfCachingErlaubt() )
            component.setEnabled(enabled);
    }

    private boolean dirExists( String verzeichnis ) {
        try {
            // Only existence is checked, not whether the path is a directory or writable. Any
            // exception is logged and counts as not existing.
            File dir = new File( verzeichnis );
            return dir.exists();
        }
        catch( Exception e ) {
            Logger.SWFW.warn( "PrefCachePanel: Kann das Verzeichnis '" + verzeichnis + "' nicht oeffnen. No action taken." );

        }
        return false;
    }
}
