package editor;

import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * The editor's main frame. This part holds only the statics that the widgets and the runtime viewer
 * need: the parameter types and levels of the property editor, the address of the file search page,
 * and the look-and-feel and exception-handler setup shared by the editor and the viewer.
 */
public class jddd extends JFrame {

    /**
     * The kind of value a widget parameter takes; the property editor picks its cell editor by it.
     */
    public enum ParameterTypes {
        BOOLEAN, STRING, DOUBLE, COLOR, INTEGER, LAYER, CHOICE, BOUNDS, FONT, FLOAT, DOOCSADDRESS, ICONFILE, ALIGNX, ALIGNY
    }

    /**
     * The level at which the property editor shows a parameter.
     */
    public enum Levels {
        NORMAL, XAXIS, SCALE, EXPERT
    }

    /**
     * The HTTP page that answers which panels include or open a file (query
     * "?srch_path=FILE&amp;include="). It is read from the system property "jddd.searchFilesJsp".
     */
    public static String searchFilesJsp = System.getProperty("jddd.searchFilesJsp", "http://localhost/jddd/searchFiles.jsp");

    /**
     * Uses the look and feel of the platform. A failure keeps the default look and feel.
     */
    public static void setLookAndFeel() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex) {
            System.out.println("jddd.setLookAndFeel: " + ex);
        }
    }

    /**
     * Exceptions not caught by any thread are printed; with a display they are also shown in a
     * message window that does not block the thread that failed.
     */
    public static void setUncaughtExceptionHandler() {
        Thread.setDefaultUncaughtExceptionHandler((Thread t, Throwable e) -> {
            System.err.println("Uncaught exception in thread " + t.getName() + ":");
            e.printStackTrace();
            if (!GraphicsEnvironment.isHeadless()) {
                SwingUtilities.invokeLater(() -> {
                    JOptionPane pane = new JOptionPane(e.toString(), JOptionPane.ERROR_MESSAGE);
                    javax.swing.JDialog dialog = pane.createDialog("Uncaught exception");
                    dialog.setModal(false);
                    dialog.setVisible(true);
                });
            }
        });
    }
}
