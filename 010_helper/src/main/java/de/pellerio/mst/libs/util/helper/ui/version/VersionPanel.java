package de.pellerio.mst.libs.util.helper.ui.version;

import de.pellerio.mst.libs.util.helper.LogProvider;
import de.pellerio.mst.libs.util.helper.Version;
import de.pellerio.mst.libs.util.helper.Version.Developer;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * The panel which displays the version information about the running
 * application.
 */
public class VersionPanel extends JPanel {

    //
    // *** global constants
    //
    /**
     * Platform independent logging.
     */
    private static final Logger log = LogProvider.getLogger(VersionPanel.class, Level.INFO, true, LogProvider.ELoggingProperty.MCS_LOGGING);

    /**
     * Some global debug switch.
     */
    private static final boolean IS_DEBUG = false;

    /**
     * The global default font size of all fonts in this panel.
     */
    private static final int FONT_SIZE = 12;

    /**
     * The global default empty space for all items.
     */
    private static final int GAP_SPACE = 20;

    /**
     * The global default space between the entries.
     */
    private static final int GAP_BETWEEN_ENTRIES = 4;

    /**
     * The global default space between the elements.
     */
    private static final int GAP_BETWEEN_ELEMENTS = 2;

    //
    // *** global variables
    //
    /**
     * [automatically set] The parent which controls the panel.
     */
    private final JDialog parent;

    /**
     * A decission tab pane.
     */
    private JTabbedPane descissionTab;

    /**
     * An interactive button.
     */
    private JButton btnOk;

    /**
     * A label to display the application name.
     */
    private javax.swing.JLabel lblHeader;

    /**
     * Creates an instance of VersionPanel.
     *
     * @param parent An instance of parent dialog.
     * @param applicationVersion An instance of an application version.
     * @param libraryVersions An array of instances of library versions.
     */
    public VersionPanel(final JDialog parent, final Icon icon, final Version applicationVersion, final Version... libraryVersions) {
        // Arguments are checked before any component is built, so a bad call creates nothing.
        verify(parent, applicationVersion);
        initComponents();

        this.parent = parent;
        // The first constructor shows no TINE entry because it passes a null TINE version.
        initVersions(icon, null, applicationVersion, libraryVersions);
    }
    
    /**
     * Creates an instance of VersionPanel.
     *
     * @param parent An instance of parent dialog.
     * @param applicationVersion An instance of an application version.
     * @param libraryVersions An array of instances of library versions.
     */
    public VersionPanel(final JDialog parent, final Icon icon, final String tineVersion, final Version applicationVersion, final Version... libraryVersions) {
        verify(parent, applicationVersion);
        initComponents();

        this.parent = parent;
        initVersions(icon, tineVersion, applicationVersion, libraryVersions);
    }

    /**
     * A verify method to check input variables.
     *
     * @param parent An instance of parent dialog.
     * @param applicationVersion An instance of an application version.
     */
    private void verify(final JDialog parent, final Version applicationVersion) {
        if (parent == null) {
            // The OK button hides this dialog, so a panel without one could never be closed by it.
            throw new NullPointerException("parent instance must be set");
        }

        if (applicationVersion == null) {
            throw new NullPointerException("application version instance must be set");
        }
    }

    private void initComponents() {
        this.lblHeader = new javax.swing.JLabel();
        this.btnOk = new JButton();
        this.descissionTab = new JTabbedPane();

        //---- lblHeader ----
        this.lblHeader.setFont(new Font("Dialog", Font.BOLD, 18));
        // Same colour values as the link text in VersionDesyIconPanel.
        this.lblHeader.setForeground(new Color(110, 170, 240));
        this.lblHeader.setHorizontalAlignment(SwingConstants.RIGHT);
        this.lblHeader.setText("Information about the application");

        //---- btnOk ----
        this.btnOk.setText("OK");
        this.btnOk.setToolTipText("");
        this.btnOk.setActionCommand("CMD_OK");
        this.btnOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                btnOkActionPerformed(e);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // The OK button is fixed at 72 pixels and pushed right by a zero-minimum stretch gap; the
        // header may shrink or grow from 391 pixels.
        layout.setHorizontalGroup(
                layout.createParallelGroup()
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                        .addComponent(this.descissionTab)
                        .addGroup(layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(this.btnOk, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE))
                        .addComponent(this.lblHeader, javax.swing.GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 391, Short.MAX_VALUE))
                        .addContainerGap())
        );
        // The tab pane takes all extra height, the header and button keep their preferred height.
        layout.setVerticalGroup(
                layout.createParallelGroup()
                        .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(this.lblHeader)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(this.descissionTab, GroupLayout.DEFAULT_SIZE, 234, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(this.btnOk)
                        .addContainerGap())
        );
    }

    /**
     * A button action.
     *
     * @param evt An event object.
     */
    private void btnOkActionPerformed(final ActionEvent evt) {
        // set the panel to invisible inside the hosting dialog
        this.parent.setVisible(false);
    }

    /**
     * A general method to add all elements to the panel.
     *
     * @param applicationVersion An instance of an application version.
     * @param libraryVersions An array of instances of library versions.
     */
    private void initVersions(final Icon icon,final String tineVersion, final Version applicationVersion, final Version... libraryVersions) {
        // system tab
        this.descissionTab.addTab("System", null, new VersionSystemPanel(applicationVersion), "Select for system information.");

        // developers
        this.descissionTab.addTab("Developers", null, createDevelopers(icon, applicationVersion), "Select to see the responsible developers.");

        // version
        this.descissionTab.addTab("Versions", null, createVersions(applicationVersion, tineVersion, libraryVersions), "Select to see the used versions.");
    }

    /**
     * Gives the 'developer' part of the version GUI elements.
     *
     * @param applicationVersion An instance of an application version.
     * @return A scoll pane for the GUI components.
     */
    private JComponent createDevelopers(final Icon icon, final Version applicationVersion) {
        // Each developer becomes one row in a single column, stacked top to bottom with auto gaps.
        final JPanel pnlDevelopers = new JPanel();
        final GroupLayout layoutDevelopers = new GroupLayout(pnlDevelopers);
        pnlDevelopers.setLayout(layoutDevelopers);

        layoutDevelopers.setAutoCreateContainerGaps(true);
        layoutDevelopers.setAutoCreateGaps(true);

        final GroupLayout.Group horizontalDevelopers = layoutDevelopers.createParallelGroup();
        final GroupLayout.Group verticalDevelopers = layoutDevelopers.createSequentialGroup();
        layoutDevelopers.setHorizontalGroup(horizontalDevelopers);
        layoutDevelopers.setVerticalGroup(verticalDevelopers);

        // Side effect: the header icon of the whole panel is set here, not in initComponents.
        if (icon != null) {
            this.lblHeader.setIcon(icon);
        }

        // An empty developer list leaves an empty but still scrollable tab.
        applicationVersion.developers().stream().forEach((developer) -> {
            addDeveloper(horizontalDevelopers, verticalDevelopers, developer);
        });
        return new JScrollPane(pnlDevelopers);
    }

    /**
     * Helper method to fill the UI with the version information of the
     * application and its libraries.
     *
     * @param applicationVersion An instance of an application version.
     * @return A scoll pane for the GUI components.
     */
    private JComponent createVersions(final Version applicationVersion, final String tineVersion, final Version... libraryVersions) {
        final JPanel pnlVersions = new JPanel();
        final GroupLayout layoutVersions = new GroupLayout(pnlVersions);
        pnlVersions.setLayout(layoutVersions);

        layoutVersions.setAutoCreateContainerGaps(true);
        layoutVersions.setAutoCreateGaps(true);

        final GroupLayout.Group horizontalVersions = layoutVersions.createParallelGroup();
        final GroupLayout.Group verticalVersions = layoutVersions.createSequentialGroup();
        layoutVersions.setHorizontalGroup(horizontalVersions);
        layoutVersions.setVerticalGroup(verticalVersions);

        //
        // java version (default)
        //
        addJavaVersion(horizontalVersions, verticalVersions);
        // Extra 5 pixel gap separates the Java and application entries from the library list.
        verticalVersions.addGap(5);

        //
        // application version
        //
        addVersion(horizontalVersions, verticalVersions, applicationVersion);
        verticalVersions.addGap(5);

        //
        // libraries
        //
        for (final Version libraryVersion : libraryVersions) {
            addVersion(horizontalVersions, verticalVersions, libraryVersion);
        }
        
        //
        // AcopBeans
        //
        addAcopBeansVersion(horizontalVersions, verticalVersions);
        
        //
        // TINE
        //
        addTineVersion(horizontalVersions, verticalVersions, tineVersion);        

        return new JScrollPane(pnlVersions);
    }

    /**
     * Helper method to fill the UI developer information for a developer.
     *
     * @param horizontal The horizontal row builder which to use.
     * @param vertical The vertical row builder which to use.
     * @param developer An instance of an application version.
     */
    void addDeveloper(final GroupLayout.Group horizontal, final GroupLayout.Group vertical, final Developer developer) {
        // Each entry is its own small panel so the outer layout only stacks rows.
        final JPanel pnlDeveloper = new JPanel();
        final GroupLayout tmpLayout = new GroupLayout(pnlDeveloper);
        pnlDeveloper.setLayout(tmpLayout);

        final JLabel lblTmpHeader = new JLabel(developer.fullName());
        lblTmpHeader.setFont(new Font(null, Font.BOLD, FONT_SIZE));

        final JLabel lblEMail = new JLabel("(" + developer.email() + ")");
        lblEMail.setFont(new Font(null, Font.PLAIN, FONT_SIZE));

        // Null fields of the developer are printed as the text "null".
        final JLabel lblLocation = new JLabel("phone: " + developer.phone() + ", group: " + developer.group() + ", building: " + developer.room());
        lblLocation.setFont(new Font(null, Font.PLAIN, FONT_SIZE));

        // First line is name and e-mail side by side; the second line is indented by GAP_SPACE.
        tmpLayout.setHorizontalGroup(tmpLayout.createParallelGroup(Alignment.LEADING).addGroup(tmpLayout.createSequentialGroup()
                .addComponent(lblTmpHeader)
                .addGap(GAP_BETWEEN_ENTRIES)
                .addComponent(lblEMail))
                .addGroup(tmpLayout.createSequentialGroup()
                .addGap(GAP_SPACE)
                .addComponent(lblLocation)));

        tmpLayout.setVerticalGroup(tmpLayout.createSequentialGroup()
                .addGroup(tmpLayout.createParallelGroup(Alignment.LEADING)
                .addComponent(lblTmpHeader)
                .addComponent(lblEMail))
                .addGap(GAP_BETWEEN_ENTRIES)
                .addGroup(tmpLayout.createParallelGroup()
                .addComponent(lblLocation)));

        horizontal.addComponent(pnlDeveloper);
        vertical.addComponent(pnlDeveloper);
        // Every entry is followed by a 2 pixel gap on top of the automatic gaps.
        vertical.addGap(GAP_BETWEEN_ELEMENTS);
    }

    /**
     * Helper method to add an UI component with version information.
     *
     * @param horizontal The horizontal row builder which to use.
     * @param vertical The vertical row builder which to use.
     * @param version An instance of a version.
     */
    void addVersion(final GroupLayout.Group horizontal, final GroupLayout.Group vertical, final Version version) {
        final JPanel pnlVersion = new JPanel();
        final GroupLayout tmpLayout = new GroupLayout(pnlVersion);
        pnlVersion.setLayout(tmpLayout);

        final JLabel lblTmpHeader = new JLabel(version.application());
        lblTmpHeader.setFont(new Font(null, Font.BOLD, FONT_SIZE));

        // The version text depends on Version.toString.
        final JLabel lblVersion = new JLabel("version " + version.toString());
        lblVersion.setFont(new Font(null, Font.PLAIN, FONT_SIZE));

        tmpLayout.setHorizontalGroup(tmpLayout.createParallelGroup(Alignment.LEADING).addGroup(tmpLayout.createSequentialGroup()
                .addComponent(lblTmpHeader)
        )
                .addGroup(tmpLayout.createSequentialGroup()
                .addGap(GAP_SPACE)
                .addComponent(lblVersion)));

        tmpLayout.setVerticalGroup(tmpLayout.createSequentialGroup()
                .addGroup(tmpLayout.createParallelGroup(Alignment.LEADING)
                .addComponent(lblTmpHeader)
        )
                .addGap(GAP_BETWEEN_ENTRIES)
                .addGroup(tmpLayout.createParallelGroup()
                .addComponent(lblVersion)));

        horizontal.addComponent(pnlVersion);
        vertical.addComponent(pnlVersion);
        vertical.addGap(GAP_BETWEEN_ELEMENTS);
    }

    /**
     * Helper method to add an UI component with version information.
     *
     * @param horizontal The horizontal row builder which to use.
     * @param vertical The vertical row builder which to use.
     * @param tineVersion A tine specific version number.
     */
    void addTineVersion(final GroupLayout.Group horizontal, final GroupLayout.Group vertical, final String tineVersion) {
        // A null or empty TINE version adds no entry at all.
        if ((tineVersion == null) || (tineVersion.isEmpty())) {
            return;
        }

        final JPanel pnlVersion = new JPanel();
        final GroupLayout layout = new GroupLayout(pnlVersion);
        pnlVersion.setLayout(layout);

        final JLabel lblTmpHeader = new JLabel("TINE Communication Protocol");
        lblTmpHeader.setFont(new Font(null, Font.BOLD, FONT_SIZE));

        final JLabel lblVersion = new JLabel(tineVersion);
        lblVersion.setFont(new Font(null, Font.PLAIN, FONT_SIZE));

        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup()
                .addComponent(lblTmpHeader)
        )
                .addGroup(layout.createSequentialGroup()
                .addGap(GAP_SPACE)
                .addComponent(lblVersion)));

        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addComponent(lblTmpHeader)
        )
                .addGap(GAP_BETWEEN_ENTRIES)
                .addGroup(layout.createParallelGroup()
                .addComponent(lblVersion)));

        horizontal.addComponent(pnlVersion);
        vertical.addComponent(pnlVersion);
        vertical.addGap(GAP_BETWEEN_ELEMENTS);
    }

    /**
     * Helper method to add a standard java version.
     *
     * @param horizontal The horizontal row builder which to use.
     * @param vertical The vertical row builder which to use.
     */
    void addJavaVersion(final GroupLayout.Group horizontal, final GroupLayout.Group vertical) {
        final JPanel pnlVersion = new JPanel();
        final GroupLayout layout = new GroupLayout(pnlVersion);
        pnlVersion.setLayout(layout);

        final JLabel lblTmpHeader = new JLabel("Java VM " + ManagementFactory.getRuntimeMXBean().getVmName());
        lblTmpHeader.setFont(new Font(null, Font.BOLD, FONT_SIZE));

        // The implementation version may be null on some runtimes and is then printed as "null".
        final JLabel lblVersion = new JLabel("version "
                + Runtime.class.getPackage().getImplementationVersion()
                + " (VM: " + ManagementFactory.getRuntimeMXBean().getVmVersion() + "), "
                + "vendor " + ManagementFactory.getRuntimeMXBean().getSpecVendor()
                );
        lblVersion.setFont(new Font(null, Font.PLAIN, FONT_SIZE));

        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup()
                .addComponent(lblTmpHeader)
        )
                .addGroup(layout.createSequentialGroup()
                .addGap(GAP_SPACE)
                .addComponent(lblVersion)));

        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addComponent(lblTmpHeader)
        )
                .addGap(GAP_BETWEEN_ENTRIES)
                .addGroup(layout.createParallelGroup()
                .addComponent(lblVersion)));

        horizontal.addComponent(pnlVersion);
        vertical.addComponent(pnlVersion);
        vertical.addGap(GAP_BETWEEN_ELEMENTS);
    }
    
    /**
     * Helper method to add a CosyLab's AcopBeans version
     *
     * @param horizontal The horizontal row builder which to use.
     * @param vertical The vertical row builder which to use.
     */
    void addAcopBeansVersion(final GroupLayout.Group horizontal, final GroupLayout.Group vertical) {
        
        try {
        
            Enumeration<URL> resEnum;
            // Scans every manifest visible to the context class loader for the one from
            // acopbeans.jar.
            resEnum = Thread.currentThread().getContextClassLoader().getResources("META-INF/MANIFEST.MF");
            while (resEnum.hasMoreElements()) {
                URL url = resEnum.nextElement();
                // Matching is by the substring of the URL, so a renamed jar is not found and no
                // entry is shown.
                if ( url.toString().contains("acopbeans.jar")) {
                    try (InputStream is = url.openStream()) {
                        Manifest manif = new Manifest(is);
                        Attributes mainAttribs = manif.getMainAttributes();
                        // Missing attributes yield null and are shown as "null".
                        String version = mainAttribs.getValue("Build-Version");
                        String time = mainAttribs.getValue("Build-Time");
                        
                        final JPanel pnlVersion = new JPanel();
                        final GroupLayout layout = new GroupLayout(pnlVersion);
                        pnlVersion.setLayout(layout);

                        final JLabel lblTmpHeader = new JLabel("AcopBeans (CosyLab)");
                        lblTmpHeader.setFont(new Font(null, Font.BOLD, FONT_SIZE));

                        final JLabel lblVersion = new JLabel("version " + version
                                + ", date: " + time);
                        lblVersion.setFont(new Font(null, Font.PLAIN, FONT_SIZE));

                        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup()
                                .addComponent(lblTmpHeader)
                        )
                                .addGroup(layout.createSequentialGroup()
                                .addGap(GAP_SPACE)
                                .addComponent(lblVersion)));

                        layout.setVerticalGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(lblTmpHeader)
                        )
                                .addGap(GAP_BETWEEN_ENTRIES)
                                .addGroup(layout.createParallelGroup()
                                .addComponent(lblVersion)));

                        // Unlike the other entries, no trailing gap is added after this one.
                        horizontal.addComponent(pnlVersion);
                        vertical.addComponent(pnlVersion);
                    }
                    // Only the first matching manifest is shown.
                    break;
                }
            }
        } catch (IOException ex) {
            // A failure to read is only logged; the rest of the versions tab is still built.
            log.log(Level.SEVERE,"unable to load manifest file",ex);
        }
    }
}
