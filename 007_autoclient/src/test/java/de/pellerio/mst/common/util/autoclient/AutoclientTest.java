/*
 * Runs Autoclient through its main in the test JVM, next to a small line server on the loopback
 * address at ClientPanel.PORT. The server records every command it receives and answers it with
 * two echo lines and a "." line. Tests find components by type and text, click through
 * invokeAndWait, and compare text areas and recorded commands; log file texts come from StubStore
 * under keys built from LOG. The frame, the tabs and the received list are static and shared, and
 * received is cleared before each test.
 */
package de.pellerio.mst.common.util.autoclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pellerio.tine.stub.StubStore;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The jobs of Autoclient, started through its main. host01.example is 127.0.0.1 by the hosts file
 * of the surefire run (src/test/resources/hosts); host02.example is not in it.
 */
class AutoclientTest {

    /**
     * Prefix of the StubStore keys; a full key is this prefix followed by a file name or path.
     */
    private static final String LOG = "/LINAC2/L2TRIM.CDI/SRVLOGFILE?";
    /**
     * A copy-on-write list, because the server thread adds to it while the test thread reads it.
     */
    private static final List<String> received = new CopyOnWriteArrayList<>();
    private static ServerSocket lineServer;
    private static Autoclient frame;
    private static JTabbedPane tabs;

    @BeforeAll
    static void start() throws Exception {
        // the autoproc line server: every command line is answered by two lines and a line "."
        lineServer = new ServerSocket(ClientPanel.PORT, 5, InetAddress.getByName("127.0.0.1"));
        // Serves one connection at a time and reads command lines until the client closes; then it
        // accepts the next connection.
        final Thread accept = new Thread(() -> {
            while (true) {
                try (Socket s = lineServer.accept();
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                        PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
                    for (String cmd; (cmd = in.readLine()) != null;) {
                        received.add(cmd);
                        out.print(cmd + ": line 1\n" + cmd + ": line 2\n.\n");
                        out.flush();
                    }
                } catch (Exception e) {
                    // Once the socket is closed, the failing accept ends the thread. Any other
                    // error only drops the current connection.
                    if (lineServer.isClosed())
                        return;
                }
            }
        }, "line-server");
        // A daemon thread does not keep the JVM alive after the tests.
        accept.setDaemon(true);
        accept.start();

        Autoclient.main(new String[0]);
        // The frame is found among the showing frames once main has created it.
        frame = await(() -> (Autoclient) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof Autoclient && f.isShowing()).findFirst().orElse(null));
        // The first JTabbedPane under the frame holds the CDI and Mag tabs.
        tabs = find(frame, JTabbedPane.class, t -> true);
    }

    @AfterAll
    static void stop() throws Exception {
        // Closing the socket makes accept throw, which ends the server thread through the check
        // above.
        lineServer.close();
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    @BeforeEach
    void reset() {
        // Clearing here lets each test compare only the commands it sent.
        received.clear();
    }

    @Test
    void windowShowsTabsContextsAndServers() throws Exception {
        assertTrue(frame.getTitle().startsWith("Autoclient: PC104 Server File Transfer Tool - Version: 1.2.0"));
        assertEquals(List.of("CDI", "Mag"), List.of(tabs.getTitleAt(0), tabs.getTitleAt(1)));
        // The context box is told apart from the other combo boxes by having more than two items.
        final JComboBox<?> contexts = find(frame, JComboBox.class, c -> c.getItemCount() > 2);
        final List<String> names = new ArrayList<>();
        for (int i = 0; i < contexts.getItemCount(); i++)
            names.add(contexts.getItemAt(i).toString());
        assertEquals(List.of("LINAC2", "REGAE", "AMTF", "DESY2", "PETRA", "PETRA_TEST", "XFEL", "TEST"), names);

        // Each context fills the server list with its own servers.
        select("REGAE", null);
        assertEquals(List.of("RGVAC.CDI"), servers());
        select("LINAC2", null);
        assertEquals(List.of("L2KICKER.CDI", "L2TRIM.CDI", "L2VAC.CDI"), servers());
        // the file buttons wait for a server; picking one shows its host
        assertFalse(button(0, "fec.log").isEnabled());
        select("LINAC2", "L2TRIM.CDI");
        assertTrue(button(0, "fec.log").isEnabled());
        assertTrue(button(1, "fec.log").isEnabled());
        // The host is shown in the JLabel that has a titled border.
        assertEquals("host01.example", find(frame, JLabel.class, l -> l.getBorder() instanceof TitledBorder).getText());
    }

    @Test
    void linkSendsAutoprocCommandsAndShowsReplies() throws Exception {
        select("LINAC2", "L2TRIM.CDI");
        // The command buttons stay disabled until a link is made.
        assertFalse(button(0, "PS").isEnabled());
        link(0);
        // Each pair is a button text and the command line it sends. Start and stop add l2trim for
        // the selected server.
        final String[][] commands = { { "PS", "ps" }, { "Stat", "st" }, { "Start", "start l2trim" }, { "Stop", "stop l2trim" },
                { "Load cdiaddr", "exec cdiget" } };
        for (String[] c : commands) {
            click(button(0, c[0]));
            // The area holds the connect line, a "cmd:" line and the two reply lines. Since it
            // matches exactly, each click replaces the previous reply.
            assertEquals("Autoproc Connected to host01.example\ncmd: " + c[1] + "\n" + c[1] + ": line 1\n" + c[1] + ": line 2\n", area("Autoproc Info"));
        }
        // The server received all five commands in click order.
        assertEquals(List.of("ps", "st", "start l2trim", "stop l2trim", "exec cdiget"), received);
        click(button(0, "Close"));
        // Close clears the area and disables the command buttons again.
        assertEquals("", area("Autoproc Info"));
        assertFalse(button(0, "PS").isEnabled());
    }

    @Test
    void logButtonsShowTheServersLogText() throws Exception {
        // These entries supply the texts that the fec.log and cdi.log buttons fetch for the
        // selected server.
        StubStore.put(LOG + "fec.log", "12.03.24 10:00:00 fec started\n");
        StubStore.put(LOG + "cdi.log", "12.03.24 10:00:01 cdi bus ok\n");
        select("LINAC2", "L2TRIM.CDI");
        click(button(0, "fec.log"));
        assertEquals("12.03.24 10:00:00 fec started\n", area("View Files"));
        click(button(0, "cdi.log"));
        assertEquals("12.03.24 10:00:01 cdi bus ok\n", area("View Files"));
    }

    @Test
    void unknownOrUnreachableServerGivesTheCodesMessages() throws Exception {
        // This server has no entry in the store, and its host is not in the hosts file, so both
        // buttons give error messages.
        select("LINAC2", "L2KICKER.CDI");
        click(button(0, "cdi.log"));
        assertEquals("TINE Error: address not found (1)\n", area("View Files"));
        click(button(0, "Link"));
        // The link result comes in later, so the area is polled.
        await(() -> area("Autoproc Info").equals("Host unreachable host02.example\n") ? "" : null);
        assertFalse(button(0, "PS").isEnabled());
    }

    @Test
    void magTabDoesTheSameForItsServer() throws Exception {
        StubStore.put(LOG + "fec.log", "fec of magserv\n");
        // For myurl the key is the full path after LOG.
        StubStore.put(LOG + "/export/tine/server/magserv/database/myurl", "http://files.example/mag/\n");
        select("LINAC2", "L2TRIM.CDI");
        // Tab changes run on the event thread.
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(1));
        link(1);
        click(button(1, "PS"));
        click(button(1, "Start"));
        click(button(1, "Stop"));
        // Ld first sends "exec magget" for the default file; after GROUPS is chosen, the second Ld
        // sends "exec grpget".
        click(button(1, "Ld"));
        final JComboBox<?> files = find((Container) tabs.getComponentAt(1), JComboBox.class, c -> true);
        SwingUtilities.invokeAndWait(() -> files.setSelectedItem(ClientPanel.GROUPS));
        click(button(1, "Ld"));
        // Only the last command's reply is left in the area.
        assertEquals("Autoproc Connected to host01.example\ncmd: exec grpget\nexec grpget: line 1\nexec grpget: line 2\n", area("Autoproc Info"));
        // Start and stop on this tab add magserv.
        assertEquals(List.of("ps", "start magserv", "stop magserv", "exec magget", "exec grpget"), received);
        click(button(1, "Close"));

        click(button(1, "fec.log"));
        assertEquals("fec of magserv\n", area("View Files"));
        click(button(1, "myurl"));
        assertEquals("http://files.example/mag/\n", area("View Files"));
        // Switching back to tab 0 matters because the frame is shared, and other tests expect the
        // CDI tab.
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(0));
    }

    @Test
    void hilfeOpensTheVersionDialog() throws Exception {
        // The first item of the second menu opens the information dialog.
        click((AbstractButton) frame.getJMenuBar().getMenu(1).getItem(0));
        // The dialog is found among the showing windows.
        final JDialog dialog = await(() -> (JDialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing()).findFirst().orElse(null));
        assertEquals("Information about the application Autoclient: PC104 Server File Transfer Tool", dialog.getTitle());
        final JTabbedPane info = find(dialog, JTabbedPane.class, t -> true);
        assertEquals(List.of("System", "Developers", "Versions"), List.of(info.getTitleAt(0), info.getTitleAt(1), info.getTitleAt(2)));
        // The System tab shows the application's name with its version line, and the user's name
        // with the home directory.
        assertTrue(labels(info.getComponentAt(0)).contains("Autoclient: PC104 Server File Transfer Tool, version 1.2.0 [build ID:$Revision: 73838 $], date: 2016/11/16"));
        assertTrue(labels(info.getComponentAt(0)).contains(System.getProperty("user.name") + " (" + System.getProperty("user.home") + ")"));
        assertEquals(List.of("Alex Example", "(alex.example[at]mail[dot]example)", "phone: 0000, group: MCS 1, building: 00/000"),
                labels(info.getComponentAt(1)));
        final List<String> versions = labels(info.getComponentAt(2));
        // From index 2 on, the Versions tab lists pairs of a name and a version line: the
        // application, the helper library and the communication protocol.
        assertEquals(List.of("Autoclient: PC104 Server File Transfer Tool", "version 1.2.0 [build ID:$Revision: 73838 $], date: 2016/11/16",
                "MCS Helper Library", "version 2.0.2 [build ID:$Revision: 73895 $], date: 2016/11/16",
                "TINE Communication Protocol", "stand-in [build ID: stand-in]"), versions.subList(2, versions.size()));
        // OK hides the dialog.
        click(find(dialog, AbstractButton.class, b -> "OK".equals(b.getText())));
        assertFalse(dialog.isVisible());
    }

    // ------------------------------------------------------------------ helpers

    private static void link(final int tab) throws Exception {
        // Link completes when the area shows the connected message.
        click(button(tab, "Link"));
        await(() -> area("Autoproc Info").equals("Autoproc Connected to host01.example\n") ? "" : null);
    }

    /** Picks a context and, unless null, a server, as the user does. */
    private static void select(final String context, final String server) throws Exception {
        final JComboBox<?> contexts = find(frame, JComboBox.class, c -> c.getItemCount() > 2);
        final JList<?> list = find(frame, JList.class, l -> true);
        // Both selections run in one event-thread task; the server is searched in the list after
        // the context selection has run.
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < contexts.getItemCount(); i++)
                if (contexts.getItemAt(i).toString().equals(context))
                    contexts.setSelectedIndex(i);
            if (server != null)
                list.setSelectedValue(server, true);
        });
    }

    private static List<String> servers() {
        final JList<?> list = find(frame, JList.class, l -> true);
        final List<String> result = new ArrayList<>();
        // Reads all entries of the list model, not just the visible ones.
        for (int i = 0; i < list.getModel().getSize(); i++)
            result.add(list.getModel().getElementAt(i).toString());
        return result;
    }

    private static AbstractButton button(final int tab, final String text) {
        // The search stays inside the given tab, because both tabs have buttons with the same
        // texts.
        return find((Container) tabs.getComponentAt(tab), AbstractButton.class, b -> text.equals(b.getText()));
    }

    private static String area(final String title) {
        // Text areas are told apart by the titles of their titled borders.
        return find(frame, JTextArea.class, a -> ((TitledBorder) a.getBorder()).getTitle().equals(title)).getText();
    }

    private static List<String> labels(final Component root) {
        final List<Component> result = new ArrayList<>();
        collect(root, JLabel.class, l -> true, result);
        // Labels come in depth-first order, which the list assertions depend on.
        return result.stream().map(c -> ((JLabel) c).getText()).toList();
    }

    private static void click(final AbstractButton button) throws Exception {
        // invokeAndWait returns only after the click's handlers have run on the event thread.
        SwingUtilities.invokeAndWait(button::doClick);
    }

    private static <T extends Component> T find(final Component root, final Class<T> type, final Predicate<T> test) {
        final List<Component> result = new ArrayList<>();
        collect(root, type, test, result);
        // Returns the first match in depth-first order; with no match, get(0) throws
        // IndexOutOfBoundsException.
        return type.cast(result.get(0));
    }

    private static <T extends Component> void collect(final Component c, final Class<T> type, final Predicate<T> test, final List<Component> result) {
        if (type.isInstance(c) && test.test(type.cast(c)))
            result.add(c);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                collect(child, type, test, result);
    }

    /**
     * Polls up to 200 times, 50 ms apart (about ten seconds), computing the value on the event
     * thread each time.
     */
    private static <T> T await(final Supplier<T> value) throws Exception {
        for (int i = 0; i < 200; i++) {
            final Object[] v = new Object[1];
            SwingUtilities.invokeAndWait(() -> v[0] = value.get());
            if (v[0] != null) {
                @SuppressWarnings("unchecked")
                final T t = (T) v[0];
                return t;
            }
            Thread.sleep(50);
        }
        // The test fails if no try returned a non-null value.
        throw new AssertionError("timed out");
    }
}
