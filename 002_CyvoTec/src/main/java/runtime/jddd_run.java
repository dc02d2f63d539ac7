package runtime;

import JSVNBrowser.JSVNFileInfo;

import JalveZo.DOOCSLayeredPane;
import JalveZo.DOOCSParameter;
import JalveZo.ShowException;

import editor.DoocsFrameCache;
import editor.DoocsFramesSession;
import editor.jddd;

import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JFrame;

import ttf.doocs.clnt.EqAdr;

import xmlparser.DOOCSParser;

/**
 * The runtime viewer: shows panel files in run mode, each in a window of its own.
 * <pre>
 * jddd_run -file PANEL.xml [-address FACILITY/DEVICE/LOCATION/PROPERTY] [-params NAME=value;NAME2=value2]
 * </pre>
 * The file is found as DOOCSParameter.getDoocsFilePath finds it ("/svn/..." in the panel
 * repository, else on the disk). The address is merged into the address the panel declares and is
 * the base of its widgets' addresses; the parameters replace "$NAME" placeholders.
 */
public class jddd_run {

    /** Separator between panel name and address in a window title. */
    private static final String TITLE_SEPARATOR = "   ";

    public static void main(String[] args) {
        jddd.setLookAndFeel();
        jddd.setUncaughtExceptionHandler();

        String file = null;
        String address = null;
        String params = null;
        // An option takes the next argument as its value. A trailing option without a value is
        // ignored, as are unknown arguments. Option names are case-insensitive.
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equalsIgnoreCase("-file")) {
                file = args[++i];
            } else if (args[i].equalsIgnoreCase("-address")) {
                address = args[++i];
            } else if (args[i].equalsIgnoreCase("-params")) {
                params = args[++i];
            }
        }
        if (file == null) {
            System.err.println("usage: jddd_run -file PANEL.xml [-address FACILITY/DEVICE/LOCATION/PROPERTY] [-params NAME=value;...]");
            System.exit(1);
        }
        String f = file;
        String a = address;
        String p = params;
        // A one-element array, so the lambda can hand the opened frame back.
        JFrame[] frame = new JFrame[1];
        onEventThread(() -> frame[0] = open(f, a, p, true));
        // Still null when the file couldn't be read, or when opening threw or was interrupted on
        // the event thread.
        if (frame[0] == null) {
            System.exit(1);
        }
    }

    /**
     * Opens the panel file in a new window, or brings the window that already shows it with this
     * address to the front. With params "jar" the file is read from the class path (the panels
     * shipped with the program, such as xmlFiles/HistInfo.xml).
     */
    public static void startPanel(String file, String address, String params) {
        onEventThread(() -> open(file, address, params, false));
    }

    /**
     * Gives the panel its start parameters, "NAME=value" entries separated by ';' (entries without
     * '=' are ignored), and passes its address, with the "$NAME" placeholders replaced, down to its
     * widgets again.
     */
    public static void setParams(DOOCSLayeredPane panel, String params) {
        Map<String, String> map = new LinkedHashMap<>();
        if (params != null) {
            for (String entry : params.split(";")) {
                // eq > 0 also drops entries that start with '='. A repeated name keeps its last
                // value. Example: " A = 1 ;B=2;C" gives {A=1, B=2}.
                int eq = entry.indexOf('=');
                if (eq > 0) {
                    map.put(entry.substring(0, eq).trim(), entry.substring(eq + 1).trim());
                }
            }
        }
        panel.setDoocsParams(map);
        DOOCSParser.inherit(panel);
    }

    private static void onEventThread(Runnable r) {
        // Called on the dispatch thread, invokeAndWait would throw, so the task runs directly.
        if (EventQueue.isDispatchThread()) {
            r.run();
            return;
        }
        try {
            EventQueue.invokeAndWait(r);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException ex) {
            // The cause is shown when it is an Exception; an Error cause shows the wrapper
            // instead.
            ShowException.show(null, "jddd_run", ex.getCause() instanceof Exception ? (Exception) ex.getCause() : ex);
        }
    }

    /** Reads, builds and shows the panel; null when the file cannot be read. */
    private static JFrame open(String file, String address, String params, boolean first) {
        // a name without extension is a panel file
        if (!file.endsWith(".xml") && !file.contains(".")) {
            // "main" becomes "main.xml"; "main.txt" stays as it is.
            file = file + ".xml";
        }
        JSVNFileInfo fInfo = "jar".equals(params) ? fromClassPath(file) : DOOCSParameter.getDoocsFilePath(file, null);
        if (fInfo == null || fInfo.buf == null) {
            ShowException.show(null, "jddd_run", "Can't open: " + file);
            return null;
        }

        DOOCSLayeredPane panel = new DOOCSLayeredPane();
        panel.setEditMode(false);
        if (address != null) {
            panel.setDoocsAddress(address);
        }
        panel.setDoocsXmlFilePath(fInfo.filepath);
        DOOCSParser.parseStringBuffer(panel, fInfo.buf);
        // the base address is merged into the address the file declares
        if (panel.getDoocsAddress() != null || address != null) {
            EqAdr ba = new EqAdr(panel.getDoocsAddress());
            if (address != null) {
                ba.merge(address);
            }
            panel.setFullDoocsAddress(ba.show_adr());
        }
        // This must come after the full address is set, because setParams ends in
        // DOOCSParser.inherit, which passes that address down.
        setParams(panel, params);

        // A panel without a name is titled by its file name.
        String name = panel.getName() != null && !panel.getName().isEmpty() ? panel.getName() : fInfo.filename;
        String title = name + (panel.getFullDoocsAddress() != null ? TITLE_SEPARATOR + panel.getFullDoocsAddress() : "");
        // The title is the key: the same panel at the same address gets one window, which is
        // brought to the front and returned. Another address opens another window.
        DOOCSLayeredPane shown = DoocsFrameCache.getInstance().getDOOCSLayeredPane(title);
        if (shown != null && DOOCSParameter.getParentFrame(shown) != null) {
            DOOCSParameter.getParentFrame(shown).toFront();
            return DOOCSParameter.getParentFrame(shown);
        }

        // Only the first window ends the viewer when closed; the others are only disposed.
        JFrame frame = first ? new FirstFrame(title) : new JFrame(title);
        if (!first) {
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        }
        frame.setContentPane(panel);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                // Runs once the window is disposed. The panel stops running and leaves the frame
                // cache and the session, so opening the same title again creates a fresh window.
                panel.setRunMode(false);
                DOOCSParameter.disposeFrame(panel);
                DoocsFrameCache.getInstance().removeDOOCSLayeredPane(title);
                DoocsFramesSession.OpenFrames of = DoocsFramesSession.getInstance().getDOOCSLayeredPane(
                        DoocsFramesSession.getInstance().getDOOCSLayeredPaneIndex(panel));
                if (of != null) {
                    DoocsFramesSession.getInstance().removeFrame(of.frame_file, of.base_adr, of.paramString);
                }
            }
        });
        // Run mode starts before the window is shown; pack takes the panel's preferred size.
        panel.setRunMode(true);
        frame.pack();
        frame.setVisible(true);
        DoocsFrameCache.getInstance().addDOOCSLayeredPane(title, panel);
        DoocsFramesSession.getInstance().addDOOCSLayeredPane(panel, params, true);
        return frame;
    }

    private static JSVNFileInfo fromClassPath(String file) {
        try (InputStream in = jddd_run.class.getClassLoader().getResourceAsStream(file)) {
            if (in == null) {
                return null;
            }
            JSVNFileInfo fInfo = new JSVNFileInfo();
            fInfo.buf = in.readAllBytes();
            // The part after the last '/': "xmlFiles/HistInfo.xml" gives "HistInfo.xml"; a name
            // without '/' is kept whole.
            fInfo.filename = file.substring(file.lastIndexOf('/') + 1);
            fInfo.filepath = file;
            return fInfo;
        } catch (IOException ex) {
            System.err.println("jddd_run: " + ex);
            return null;
        }
    }
}
