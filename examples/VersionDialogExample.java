import de.pellerio.mst.libs.util.helper.ADeveloper;
import de.pellerio.mst.libs.util.helper.AVersion;
import de.pellerio.mst.libs.util.helper.CHelperLib;
import de.pellerio.mst.libs.util.helper.Version;
import de.pellerio.mst.libs.util.helper.ui.version.UIVersion;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Example of 010_helper: the version dialog (tabs System, Developers, Versions) of this class,
 * read from its @AVersion annotation, with the helper library as used library. OK ends the
 * program. With an argument N the dialog closes itself after N seconds (for runs without a user).
 */
@AVersion(application = "Version Dialog Example", major = 1, minor = 0, revision = 3, buildId = "42", releaseDate = "2024/01/31",
        developers = { @ADeveloper(fullName = "Jane Doe", email = "jane.doe[at]mail[dot]example", group = "MCS 1", phone = "0000", room = "00/000") })
public class VersionDialogExample {

    public static void main(final String[] args) {
        // Builds and shows the dialog on the event thread; main returns at once.
        SwingUtilities.invokeLater(() -> {
            final JDialog dialog = UIVersion.createVersionDialog(null, "", new Version(VersionDialogExample.class), CHelperLib.getVersion());
            // OK and the close box only hide the dialog; hiding ends this example
            dialog.addComponentListener(new ComponentAdapter() {
                @Override
                public void componentHidden(final ComponentEvent e) {
                    System.exit(0);
                }
            });
            if (args.length > 0) {
                // N seconds become milliseconds, so 3 gives 3000. The timer repeats, but the first
                // hiding already ends the program.
                new Timer(Integer.parseInt(args[0]) * 1000, e -> dialog.setVisible(false)).start();
            }
            dialog.setVisible(true);
        });
    }
}
