package de.pellerio.mst.libs.util.helper.ui.version;

import de.pellerio.mst.libs.util.helper.Version;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Helper Class to create version dialog around main window.
 */
public final class UIVersion {

    /**
     * Default title for information menu items
     */
    public static final String MENU_ITEM_INFO = "Information about the application";

    /**
     * Builds the UI to display library and application versions. The first
     * information entry corresponds always to the java version information.
     *
     * @param parent The frame on which to place the dialog box.
     * @param tineVersion A tine specific version number.
     * @param applicationVersion The main application revision information.
     * @param libraryVersions A variable argument list for the versions of the
     * libraries being used.
     * @return A JDialog with the display elements for the version data.
     */
    public static JDialog createVersionDialog(final Frame parent, final String tineVersion, final Version applicationVersion, final Version... libraryVersions) {

        // The anonymous subclass re-centres the dialog over the parent on every show, so moving
        // the main window between openings is followed.
        final JDialog result = new JDialog(parent) {

            /**
             * The serial number of this class.
             */
            private static final long serialVersionUID = 1L;

            @Override
            public void setVisible(final boolean visible) {
                // place the dialog onto the screen at the position relative to the main window
                if (visible && (parent != null)) {
                    // A null parent would skip this and leave the dialog wherever it last was.
                    super.setLocationRelativeTo(parent);
                }
                super.setVisible(visible);
            }
        };

        // The parent's icon is reused both as the dialog icon and as the header icon of the panel;
        // without one the header stays text only.
        final Icon headerIcon;
        if ((parent != null) && (parent.getIconImage() != null)) {
            headerIcon = new ImageIcon(parent.getIconImage());
            result.setIconImage(parent.getIconImage());
        } else {
            headerIcon = null;
        }
        // VersionPanel throws NullPointerException for a null dialog or null application version,
        // so applicationVersion must be set here.
        final JPanel versionPanel = new VersionPanel(result, headerIcon, tineVersion, applicationVersion, libraryVersions);
        result.setContentPane(versionPanel);

        // the close button will be handled through dialog as default
        result.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

        // adds the dialog listener
        result.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(final WindowEvent e) {
                result.setVisible(false);
            }
        });
        result.setResizable(true);
        // Uses applicationVersion before any null check of its own, so a null value fails here or
        // earlier in VersionPanel.
        result.setTitle(MENU_ITEM_INFO + " " + applicationVersion.application());
        // Pack after the content pane is set so the preferred sizes of all tabs are taken into
        // account.
        result.pack();
        return result;
    }

}
