/*
 * Builds and shows the main window of the file transfer tool. main queues construction on the
 * Swing event thread, the constructor runs initialize, and initialize sets the title from this
 * class's version data, loads the window icon, adds a right-aligned help menu and places a
 * ClientPanel as the content. The help menu's single item opens a version dialog built once, up
 * front, from the TINE initializer's version and build ID, this application's version and the
 * helper library's version.
 */
package de.pellerio.mst.common.util.autoclient;

import de.pellerio.mst.libs.util.helper.ADeveloper;
import de.pellerio.mst.libs.util.helper.AVersion;
import de.pellerio.mst.libs.util.helper.CHelperLib;
import de.pellerio.mst.libs.util.helper.Version;
import de.pellerio.mst.libs.util.helper.ui.version.UIVersion;
import de.pellerio.tine.startup.TInitializerFactory;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

@AVersion(application = "Autoclient: PC104 Server File Transfer Tool",
        major = 1, minor = 2, revision = 0, buildId = "$Revision: 73838 $",
        releaseDate = "2016/11/16",
        developers = {@ADeveloper(fullName = "Alex Example", email = "alex.example[at]mail[dot]example", group = "MCS 1", phone = "0000", room = "00/000"),})
public class Autoclient extends JFrame {

    private static final long serialVersionUID = 1004442170202355260L;
    private static final Version version = new Version(Autoclient.class);

    public static void main(final String[] args) {
        // Swing components must be created on the event dispatch thread, so the frame is built
        // inside the queued task rather than on the main thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                new Autoclient().setVisible(true);
            }
        });
    }

    private JMenuItem createVersionMenu() {
        final String tineVersion = TInitializerFactory.getInstance().getInitializer().getVersion() + " [build ID: " + TInitializerFactory.getInstance().getInitializer().getBuildId() + "]";
        // The dialog is created once here and reused; each menu click only makes it visible again,
        // so it shows the versions read at startup.
        final JDialog dialogVersionInfo = UIVersion.createVersionDialog(this, tineVersion, Autoclient.getVersion(), new Version[]{CHelperLib.getVersion()});

        // Menu Punkt erzeugen
        final JMenuItem menuItemVersionInfo = new JMenuItem();
        menuItemVersionInfo.setText("Information about the application");
        menuItemVersionInfo.addActionListener(_event -> dialogVersionInfo.setVisible(true));
        return menuItemVersionInfo;
    }

    private static Version getVersion() {
        return version;
    }

    ClientPanel clientPanel;

    /**
     * Create the frame.
     */
    public Autoclient() {
        initialize();
    }

    void initialize() {
        // Closing the window ends the whole JVM, not just this frame.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        final String title = Autoclient.getVersion().application() + " - Version: " + Autoclient.getVersion().toString();
        setTitle(title);

        final URL url = getClass().getResource("/resources/webstart/Autoclient.png");
        final Image image = Toolkit.getDefaultToolkit().getImage(url);
        setIconImage(image);

        final JMenuBar menuBar = new JMenuBar();
        setJMenuBar(menuBar);

        final JMenu menuHilfe = new JMenu("Hilfe");
        menuHilfe.add(createVersionMenu());

        // The glue takes up the free width of the bar, pushing the help menu to the right edge.
        menuBar.add(Box.createHorizontalGlue());
        menuBar.add(menuHilfe);

        clientPanel = new ClientPanel();
        add(clientPanel);

        // pack sizes the frame to the preferred sizes of the menu bar and the client panel, so it
        // must run after both are added.
        pack();
    }
}
