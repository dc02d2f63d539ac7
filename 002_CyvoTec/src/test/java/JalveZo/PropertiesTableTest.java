package JalveZo;

import java.awt.Window;
import java.nio.file.Path;

import javax.swing.JButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ttf.doocs.clnt.EqData;

import static JalveZo.PanelFixture.edt;
import static JalveZo.PanelFixture.find;
import static JalveZo.PanelFixture.onEdt;
import static JalveZo.PanelFixture.open;
import static JalveZo.PanelFixture.seed;
import static JalveZo.PanelFixture.stored;
import static JalveZo.PanelFixture.until;
import static org.junit.jupiter.api.Assertions.assertEquals;

/** The properties table of a panel the viewer shows, on the control-system stand-in seeded here. */
class PropertiesTableTest {

    @TempDir
    Path tmp;

    @AfterEach
    void close() throws Exception {
        PanelFixture.closeAll();
    }

    @Test
    void listsTheDevicesPropertiesAndItsValueDialogSetsOne() throws Exception {
        seed("F/PT/L/GAIN", 1.5f);
        EqData text = new EqData();
        text.set("probe");
        seed("F/PT/L/NAME", text);
        // The table has no adr of its own; it lists the device at the panel address F/PT/L/.
        DOOCSLayeredPane p = open(tmp, "props", "<DOOCSPropertiesTable name=\"pt\" bounds=\"10,10,300,200\"/>", "F/PT/L/");
        DOOCSPropertiesTable t = find(p, "pt");
        // The second column's header counts the listed properties; "2 Values" means both seeded
        // ones have been read.
        until(() -> "2 Values".equals(t.propertiesTable.getColumnModel().getColumn(1).getHeaderValue()));
        // Names are shown as HTML; GAIN is row 0 and NAME row 1.
        assertEquals("<html>GAIN</html>", edt(() -> t.myModel.getValueAt(0, 0)));
        assertEquals("probe", edt(() -> t.myModel.getValueAt(1, 1)));

        // Selecting a row's cell opens the value dialog for that property.
        onEdt(() -> t.propertiesTable.changeSelection(0, 0, false, false));
        until(() -> dialog() != null);
        DOOCSValueDialog d = edt(PropertiesTableTest::dialog);
        onEdt(() -> {
            ((DOOCSTextField) find(d, "input")).setText("2.5");
            ((JButton) find(d, "set")).doClick();
        });
        until(() -> stored("F/PT/L/GAIN").equals("2.5"));
    }

    /**
     * Returns the first visible DOOCSValueDialog among all windows, or null when none is open yet.
     */
    private static DOOCSValueDialog dialog() {
        for (Window w : Window.getWindows()) {
            if (w instanceof DOOCSValueDialog && w.isVisible()) {
                return (DOOCSValueDialog) w;
            }
        }
        return null;
    }
}
