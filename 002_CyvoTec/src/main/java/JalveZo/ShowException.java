package JalveZo;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Reports an error: always on the error stream and, with a display, in a message window that does
 * not block the caller.
 */
public class ShowException {

    public static void show(Object parent, String title, Exception e) {
        // The stack trace goes to the error stream, and then the message follows.
        e.printStackTrace();
        show(parent, title, e.toString());
    }

    public static void show(Object parent, String title, String message) {
        System.err.println(title + ": " + message);
        // Without a display, the report ends on the error stream.
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        // The window is built on the event thread, so show can be called from any thread; it is
        // not modal.
        SwingUtilities.invokeLater(() -> {
            JOptionPane pane = new JOptionPane(message, JOptionPane.ERROR_MESSAGE);
            JDialog dialog = pane.createDialog(parent instanceof Component ? (Component) parent : null, title);
            dialog.setModal(false);
            dialog.setVisible(true);
        });
    }
}
