/*
 * Provides one shared window that mirrors the process's standard output and error in three tabs:
 * everything, output only, and errors only in red. getInstance creates the window on first use.
 * setVisible and the window-closed callback keep the frame's visibility and the ShowConsole start
 * parameter in step. Buttons clear all three views or open a mail draft containing the full log.
 */
package editor;

import JalveZo.ShowException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;

public class Console extends WindowAdapter implements WindowListener {
    
    /**
     * Created by the first getInstance call and reused by every later one.
     */
    private static Console instance;
    
    private final JFrame frame;
    private final JTabbedPane tpane;

    private MessageConsole mc1;
    private MessageConsole mc2;
    private MessageConsole mc3;

    private Console() {
        frame = new JFrame("jddd Java Console");
        frame.setSize(new Dimension(600, 450));
        // Closing disposes the frame but leaves the singleton and its redirections in place. A
        // later setVisible(true) therefore shows the same window with its text.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        tpane = new JTabbedPane();

        mc1 = new MessageConsole(new JTextPane());
        mc2 = new MessageConsole(new JTextPane());
        mc3 = new MessageConsole(new JTextPane());
        // Each stream feeds two views: output goes to the All and Infos tabs, and error goes to
        // the All and Errors tabs, with error text shown in red. Each view is given a line limit
        // of 1000.
        mc1.redirectOut(null, System.out);
        mc1.redirectErr(Color.RED, System.err);
        mc1.setMessageLines(1000);
        mc2.redirectOut(null, System.out);
        mc2.setMessageLines(1000);
        mc3.redirectErr(Color.RED, System.err);
        mc3.setMessageLines(1000);
        JPanel panel = new JPanel();
        JButton buttonClear = new JButton("clear");
        JButton buttonMail = new JButton("mail2expert");
        panel.add(buttonClear);
        panel.add(buttonMail);

        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(tpane, BorderLayout.CENTER);
        // Tabs must exist before setTitleAt can name them. Indices 0 to 2 follow the order the
        // tabs are added.
        tpane.add(new JScrollPane(mc1.textComponent));
        tpane.add(new JScrollPane(mc2.textComponent));
        tpane.add(new JScrollPane(mc3.textComponent));
        tpane.setTitleAt(0, "All");
        tpane.setTitleAt(1, "Infos");
        tpane.setTitleAt(2, "Errors");
        frame.getContentPane().add(panel, BorderLayout.SOUTH);
        frame.addWindowListener(this);
        buttonClear.addActionListener((ActionEvent ev) -> {
            mc1.textComponent.setText("");
            mc2.textComponent.setText("");
            mc3.textComponent.setText("");
        });
        buttonMail.addActionListener((ActionEvent ev) -> {
            try {
                // The whole All log is form-encoded, and each plus is then turned back into %20
                // because mailto bodies do not read a plus as a space. For example, "a b" becomes
                // a%20b.
                Desktop.getDesktop().mail(new URI("mailto:support@helpdesk.example?subject=jddd%20Error%20Report&body=" + URLEncoder.encode(mc1.textComponent.getText(), "UTF-8").replace("+", "%20")));
            } catch (URISyntaxException | IOException e) {
                // Reached when the mail URI can't be built or the mail client fails to launch. The
                // user is then asked to send the log by hand.
                ShowException.show(null, "Console", "Desktop is not supported. Please copy the content of the jddd Java Console and sent it as email to support@helpdesk.example\n" + e);
            }
        });
    }

    public static synchronized Console getInstance() {
        if (instance == null) {
            instance = new Console();
        }
        return instance;
    }

    /**
     * Showing or hiding the console also records that choice in the start parameters.
     */
    public void setVisible(boolean vis) {
        frame.setVisible(vis);
        StartParameters.getInstance().setShowConsole(vis);
    }

    @Override
    public synchronized void windowClosed(WindowEvent evt) {
        frame.setVisible(false);
        StartParameters.getInstance().setShowConsole(false);
    }
    
}
