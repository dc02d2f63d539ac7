package daq;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;

/** Swing parts (run under xvfb-run): the run catalog panel and the name browser. */
class GuiTest {
    static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    void runCatalogPanelLoadsSortsAndSaves(@TempDir File dir) throws Exception {
        File ctl = new File(dir, "runs.ctl");
        DaqFiles.Bytes b = new DaqFiles.Bytes().b(DaqFiles.ctl(0, 2014, "A", "s", 5, 1, 1, 10, 20))
            .b(DaqFiles.ctl(1, 2014, "B", "s", 9, 2, 1, 30, 40));
        DaqFiles.write(ctl, b.get());
        SwingUtilities.invokeAndWait(() -> {
            try {
                RunCatalogPanel p = new RunCatalogPanel();
                ((JTextField) get(p, "run_catalog_name")).setText(ctl.getPath());
                Method read = RunCatalogPanel.class.getDeclaredMethod("readFileButtonActionPerformed", java.awt.event.ActionEvent.class);
                read.setAccessible(true);
                read.invoke(p, (Object) null);
                sorted_table t = (sorted_table) get(p, "run_versions_table");
                assertEquals(2, t.table.getRowCount());
                assertEquals(9, t.table.getValueAt(0, 0)); // sorted descending on the run
                assertEquals("B", ((RunCtlEntry) t.getElementAt(0)).get_exp());
                File out = new File(dir, "saved.ctl");
                assertFalse(p.GetRunCatalog().write_to_file(out));
                assertArrayEquals(Files.readAllBytes(ctl.toPath()), Files.readAllBytes(out.toPath()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    void doocsTreeViewBrowsesNames() throws Exception {
        EqData d = new EqData();
        d.set(3.5f);
        new EqCall().set(new EqAdr("GUI.FAC/DEV1/LOC1/VALUE"), d, new EqData());
        SwingUtilities.invokeAndWait(() -> {
            DoocsTreeView v = new DoocsTreeView(null);
            TreeNode root = (TreeNode) v.getModel().getRoot();
            boolean found = false;
            for (int i = 0; i < root.getChildCount(); i++) found |= root.getChildAt(i).toString().equals("GUI.FAC");
            assertTrue(found);
            v.setDoocsAddr("GUI.FAC/DEV1/LOC1/VALUE");
            // walks down to the location and lists its properties from the store
            assertTrue(v.getDoocsAddr().startsWith("GUI.FAC/DEV1/LOC1/"), v.getDoocsAddr());
            TreeNode loc = (TreeNode) v.getLastSelectedPathComponent();
            assertTrue(loc.getChildCount() > 0 && loc.getChildAt(0).toString().startsWith("VALUE"), loc.getChildCount() + " " + (loc.getChildCount() > 0 ? loc.getChildAt(0).toString() : ""));
        });
    }
}
