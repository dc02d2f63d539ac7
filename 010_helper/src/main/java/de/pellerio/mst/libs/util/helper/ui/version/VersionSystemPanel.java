package de.pellerio.mst.libs.util.helper.ui.version;

import de.pellerio.mst.libs.util.helper.Version;

import java.awt.Font;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang3.SystemUtils;

/**
 * The "System" tab of the version dialog: application, operating system, Java,
 * host, user and memory of the running process, above the institute's logo.
 */
public class VersionSystemPanel extends JPanel {

    /**
     * The serial number of this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The global default font size of all fonts in this panel.
     */
    private static final int FONT_SIZE = 12;

    /**
     * One mega byte in bytes.
     */
    private static final long MB = 1024L * 1024L;

    /**
     * Creates the system information panel.
     *
     * @param applicationVersion An instance of an application version.
     */
    public VersionSystemPanel(final Version applicationVersion) {
        final GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setAutoCreateContainerGaps(true);
        layout.setAutoCreateGaps(true);

        final GroupLayout.ParallelGroup names = layout.createParallelGroup(Alignment.LEADING);
        final GroupLayout.ParallelGroup values = layout.createParallelGroup(Alignment.LEADING);
        final GroupLayout.SequentialGroup rows = layout.createSequentialGroup();

        final Runtime runtime = Runtime.getRuntime();
        addRow(names, values, rows, layout, "Application:", applicationVersion.application() + ", version " + applicationVersion.toString());
        addRow(names, values, rows, layout, "Operating system:", SystemUtils.OS_NAME + " " + SystemUtils.OS_VERSION + " (" + SystemUtils.OS_ARCH + ")");
        addRow(names, values, rows, layout, "Java:", SystemUtils.JAVA_VERSION + ", " + SystemUtils.JAVA_VENDOR);
        addRow(names, values, rows, layout, "Java VM:", ManagementFactory.getRuntimeMXBean().getVmName() + " " + ManagementFactory.getRuntimeMXBean().getVmVersion());
        addRow(names, values, rows, layout, "Java home:", SystemUtils.JAVA_HOME);
        addRow(names, values, rows, layout, "Host:", hostName());
        addRow(names, values, rows, layout, "User:", SystemUtils.USER_NAME + " (" + SystemUtils.USER_HOME + ")");
        addRow(names, values, rows, layout, "Working directory:", SystemUtils.USER_DIR);
        addRow(names, values, rows, layout, "Processors:", String.valueOf(runtime.availableProcessors()));
        // Used memory is total minus free of the current heap. Integer division truncates:
        // 3,000,000 bytes show as 2 MB.
        addRow(names, values, rows, layout, "Memory:", ((runtime.totalMemory() - runtime.freeMemory()) / MB) + " MB used, "
                + (runtime.totalMemory() / MB) + " MB allocated, " + (runtime.maxMemory() / MB) + " MB maximum");

        final VersionDesyIconPanel logo = new VersionDesyIconPanel();
        // The logo spans the full width below both label columns.
        layout.setHorizontalGroup(layout.createParallelGroup()
                .addGroup(layout.createSequentialGroup().addGroup(names).addGroup(values))
                .addComponent(logo));
        // A gap that may grow to Short.MAX_VALUE takes all spare height, which keeps the logo at
        // the bottom.
        layout.setVerticalGroup(rows.addGap(0, 0, Short.MAX_VALUE).addComponent(logo));
    }

    /**
     * The host name from the environment (HOSTNAME or COMPUTERNAME), else the one of the local
     * address.
     */
    private static String hostName() {
        // A name from the environment avoids a network lookup. The lookup is only the fallback.
        if (SystemUtils.getHostName() != null) {
            return SystemUtils.getHostName();
        }
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException exception) {
            // A failed lookup shows "unknown" rather than stopping the panel from being built.
            return "unknown";
        }
    }

    /**
     * Adds one line of a name and its value.
     */
    private static void addRow(final GroupLayout.Group names, final GroupLayout.Group values, final GroupLayout.SequentialGroup rows,
            final GroupLayout layout, final String name, final String value) {
        final JLabel lblName = new JLabel(name);
        // A null family name gives the default font family.
        lblName.setFont(new Font(null, Font.BOLD, FONT_SIZE));
        // SystemUtils gives null for properties the security manager hides; they show as "null".
        final JLabel lblValue = new JLabel(value);
        lblValue.setFont(new Font(null, Font.PLAIN, FONT_SIZE));

        names.addComponent(lblName);
        values.addComponent(lblValue);
        // Baseline alignment keeps a name and its value on one text line. Adding each label to its
        // column group lines up all names and all values.
        rows.addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(lblName).addComponent(lblValue));
    }
}
