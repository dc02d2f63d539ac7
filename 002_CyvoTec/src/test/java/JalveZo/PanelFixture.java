package JalveZo;

import editor.DoocsFrameCache;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import runtime.jddd_run;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/** Opens test panels in the viewer and reads and seeds the control-system stand-in. */
public final class PanelFixture {

    private PanelFixture() {
    }

    /** Writes the panel XML to dir/name.xml and shows it in the viewer at the address. */
    public static DOOCSLayeredPane open(Path dir, String name, String widgets, String address) throws Exception {
        // The widgets are wrapped in a root DOOCSLayeredPane with fixed 400x300 bounds under the
        // given name.
        Path file = dir.resolve(name + ".xml");
        Files.writeString(file, "<DOOCSLayeredPane name=\"" + name + "\" bounds=\"0,0,400,300\">" + widgets + "</DOOCSLayeredPane>");
        jddd_run.startPanel(file.toString(), address, null);
        // The frame cache keys a shown panel by its name, three spaces and its address, for
        // example "dial   F/DI/L/".
        return shown(name + "   " + address);
    }

    public static DOOCSLayeredPane shown(String title) {
        DOOCSLayeredPane panel = DoocsFrameCache.getInstance().getDOOCSLayeredPane(title);
        // Fails the test with the title as message when no panel is cached under it.
        assertNotNull(panel, title);
        return panel;
    }

    /** Closes every window the viewer opened. */
    public static void closeAll() throws Exception {
        // Disposes every window of the JVM, not only the viewer's, on the event thread, and
        // returns when it is done.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /** The component of that name inside c. */
    @SuppressWarnings("unchecked")
    public static <T extends Component> T find(Component c, String name) {
        if (name.equals(c.getName())) {
            return (T) c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T f = find(child, name);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    public static void seed(String address, EqData d) {
        new EqCall().set(new EqAdr(address), d);
    }

    public static void seed(String address, int value) {
        EqData d = new EqData();
        d.set(value);
        seed(address, d);
    }

    public static void seed(String address, float value) {
        EqData d = new EqData();
        d.set(value);
        seed(address, d);
    }

    /** The stored value as text. */
    public static String stored(String address) {
        // Reads into a fresh EqData and returns its text, so tests compare values such as "13.5".
        return new EqCall().get(new EqAdr(address), new EqData()).get_string();
    }

    /**
     * Runs the callable on the event thread and blocks until it ends. The one-element arrays carry
     * the result and any Exception out of the lambda, and the Exception is rethrown unchanged
     * here.
     */
    public static <T> T edt(Callable<T> c) throws Exception {
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = c.call();
            } catch (Exception ex) {
                failure[0] = ex;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    public static void onEdt(Runnable r) throws Exception {
        // An exception from r arrives wrapped by invokeAndWait, unlike in edt.
        SwingUtilities.invokeAndWait(r);
    }

    /** Waits (up to 8 s) until the condition, checked on the event thread, holds. */
    public static void until(BooleanSupplier condition) throws Exception {
        // The condition is checked before the deadline, so one that already holds returns at once.
        // Otherwise it is polled every 50 ms, and the assertion fails once 8000 ms have passed.
        long end = System.currentTimeMillis() + 8000;
        while (!edt(condition::getAsBoolean)) {
            assertFalse(System.currentTimeMillis() > end, "condition not met within 8 s");
            Thread.sleep(50);
        }
    }
}
