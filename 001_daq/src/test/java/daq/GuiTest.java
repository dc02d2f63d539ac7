/*
 * Drives the Swing catalog panels, the DAQ channel chooser and the name browser, reaching their
 * private fields and action handlers by reflection through get, call and load. Every widget step
 * runs inside SwingUtilities.invokeAndWait on the event thread. Checked exceptions inside those
 * blocks are rethrown as RuntimeException, so the failure surfaces and the test fails. The catalog
 * tests build binary catalog files with DaqFiles, load them through the panel's read handler and
 * check the sort order. They then write the catalog back and require the same bytes. The chooser
 * and browser tests first store a reply or a value through EqCall.set, so the widgets have
 * something to list.
 */
package daq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;

/** Swing parts (run under xvfb-run): the catalog panels, the DAQ channel chooser and the name browser. */
class GuiTest {
    /**
     * Reads a field by name. getDeclaredField looks only at the object's own class, so the field
     * must be declared there and not inherited.
     */
    static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    void runCatalogPanelLoadsSortsAndSaves(@TempDir File dir) throws Exception {
        File ctl = new File(dir, "runs.ctl");
        // Two entries, experiments A and B. Row 0 is expected to show 9 and experiment B, so B's
        // entry, with 9 where A has 5, sorts ahead.
        DaqFiles.Bytes b = new DaqFiles.Bytes().b(DaqFiles.ctl(0, 2014, "A", "s", 5, 1, 1, 10, 20))
            .b(DaqFiles.ctl(1, 2014, "B", "s", 9, 2, 1, 30, 40));
        DaqFiles.write(ctl, b.get());
        SwingUtilities.invokeAndWait(() -> {
            try {
                RunCatalogPanel p = new RunCatalogPanel();
                ((JTextField) get(p, "run_catalog_name")).setText(ctl.getPath());
                Method read = RunCatalogPanel.class.getDeclaredMethod("readFileButtonActionPerformed", java.awt.event.ActionEvent.class);
                read.setAccessible(true);
                // The ActionEvent is passed as null. The cast to Object makes it one argument
                // instead of a null varargs array.
                read.invoke(p, (Object) null);
                sorted_table t = (sorted_table) get(p, "run_versions_table");
                assertEquals(2, t.table.getRowCount());
                assertEquals(9, t.table.getValueAt(0, 0)); // sorted descending on the run
                assertEquals("B", ((RunCtlEntry) t.getElementAt(0)).get_exp());
                File out = new File(dir, "saved.ctl");
                // write_to_file returns false when it succeeds, like the fill methods. The
                // byte-for-byte comparison then shows that reading kept every field of both
                // entries.
                assertFalse(p.GetRunCatalog().write_to_file(out));
                assertArrayEquals(Files.readAllBytes(ctl.toPath()), Files.readAllBytes(out.toPath()));
            } catch (Exception e) {
                // invokeAndWait reports this as an InvocationTargetException in the test thread,
                // which fails the test.
                throw new RuntimeException(e);
            }
        });
    }

    /** Types the file name into the panel's name field and presses its "Read from file" handler. */
    static sorted_table load(Object panel, String readHandler, File f) throws Exception {
        ((JTextField) get(panel, "run_catalog_name")).setText(f.getPath());
        // Each panel names its read handler differently, so the caller passes the name. It is
        // looked up with an exact ActionEvent parameter.
        Method read = panel.getClass().getDeclaredMethod(readHandler, java.awt.event.ActionEvent.class);
        read.setAccessible(true);
        read.invoke(panel, (Object) null);
        return (sorted_table) get(panel, "run_versions_table");
    }

    @Test
    void indexAndDccpCatalogPanelsLoadSortAndSave(@TempDir File dir) throws Exception {
        File idev = DaqFiles.write(new File(dir, "run.idev"),
            new DaqFiles.Bytes().b(DaqFiles.idev(1, 10, 11, 100, 101, 10, 2)).b(DaqFiles.idev(2, 12, 13, 102, 103, 12, 2)).get());
        DaqFiles.Bytes b = new DaqFiles.Bytes();
        // Each dccp record is built as two ints, two 32-byte strings, then four ints. The second
        // record's 9000 is the value expected in row 0.
        b.i(0, 2013).s("GMD_DATA", 32).s("gmd_data", 32).i(8955, 3, 1, 17);
        b.i(1, 2014).s("linac", 32).s("main", 32).i(9000, 1, 1, 0);
        File dccp = DaqFiles.write(new File(dir, "runs.dccp"), b.get());
        SwingUtilities.invokeAndWait(() -> {
            try {
                IndexCatalogPanel ip = new IndexCatalogPanel();
                sorted_table t = load(ip, "jButton4ActionPerformed", idev);
                assertEquals(2, t.table.getRowCount());
                assertEquals(2, t.table.getValueAt(0, 0)); // sorted descending on the file number
                // 103 appears only in the second idev record, so row 0 holds file 2.
                assertEquals(103, ((IndexCtlEntry) t.getElementAt(0)).event_last);
                File out = new File(dir, "saved.idev");
                assertFalse(ip.GetIndexCatalog().write_to_file(out));
                assertArrayEquals(Files.readAllBytes(idev.toPath()), Files.readAllBytes(out.toPath()));

                DccpCatalogPanel dp = new DccpCatalogPanel();
                t = load(dp, "read_fileActionPerformed", dccp);
                assertEquals(2, t.table.getRowCount());
                assertEquals(9000, t.table.getValueAt(0, 0));
                assertEquals("GMD_DATA", ((DccpCtlEntry) t.getElementAt(1)).get_exp());
                out = new File(dir, "saved.dccp");
                assertFalse(dp.GetDccpCatalog().write_to_file(out));
                assertArrayEquals(Files.readAllBytes(dccp.toPath()), Files.readAllBytes(out.toPath()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** A non-linac experiment asks the DAQ server (the stand-in's DAQ.REP) for the channel list. */
    @Test
    void daqAddrEditorListsTheChannels() throws Exception {
        String[] chans = {"TTF2.DAQ/ADC/CH1/TD", "TTF2.DAQ/ADC/CH2/TD"};
        EqData rep = new EqData();
        // The reply wraps the FLASH request XML and the description of both channels in a DAQREP
        // element, the layout daq_xml_reply parses in XmlTest.
        rep.set_from_string("<DAQREP>" + new daq_xml_request("FLASH").get_xml_request() + DaqFiles.chan_xml(chans, 9) + "</DAQREP>");
        // EqCall.set stores the reply under the DAQ.REP address, where the editor for GMD_DATA
        // looks for its channel list.
        new EqCall().set(new EqAdr("TTF2.DAQ/DAQ.SERVER1/DAQ.DATA.SVR/DAQ.REP"), rep, new EqData());
        DAQAddrEditor ed = new DAQAddrEditor("GMD_DATA");
        ed.start_proc();
        // The tree appears some time after start_proc returns. The private treeView field is
        // polled every 100 ms, for about 10 seconds at most.
        for (int i = 0; i < 100 && get(ed, "treeView") == null; i++) Thread.sleep(100);
        DAQChansView v = (DAQChansView) get(ed, "treeView");
        assertNotNull(v, "no channel list");
        SwingUtilities.invokeAndWait(() -> {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) v.getModel().getRoot();
            while (!n.isLeaf() && n.getChildCount() > 0) n = (DefaultMutableTreeNode) n.getChildAt(n.getChildCount() - 1);
            v.setSelectionPath(new TreePath(n.getPath()));
            assertEquals(chans[1], ed.getTextFieldAddr());
            ed.dispose();
        });
    }

    /** A right click on a row of the channel tree opens its popup menu. */
    @Test
    void daqChansViewShowsItsPopupMenu() throws Exception {
        chan_descriptions cd = new chan_descriptions(DaqFiles.chan_xml(new String[] {"TTF2.DAQ/ADC/CH1/TD"}, 9));
        assertEquals(0, cd.parse_chan_descr());
        SwingUtilities.invokeAndWait(() -> {
            try {
                DAQChansView v = new DAQChansView(null, "DAQ channels", cd);
                JFrame f = new JFrame();
                f.add(v);
                // getRowCount grows as rows open, so this loop runs until every level is expanded.
                for (int i = 0; i < v.getRowCount(); i++) v.expandRow(i);
                // The frame is packed and shown so that rows have real bounds and the popup can be
                // displayed.
                f.pack();
                f.setVisible(true);
                int row = v.getRowCount() - 1;
                assertEquals(5, v.getPathForRow(row).getPathCount());
                Rectangle r = v.getRowBounds(row);
                // Simulates a right click one pixel inside the last row's bounds, with the
                // popup-trigger flag set.
                v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                                               r.x + 1, r.y + 1, 1, true, MouseEvent.BUTTON3));
                JPopupMenu menu = (JPopupMenu) get(v, "pupTreeMenu");
                assertTrue(menu.isVisible());
                assertTrue(((JMenuItem) get(v, "setPropertyMenuItem")).isEnabled());
                // The popup and the frame are closed so that no window outlives the test.
                menu.setVisible(false);
                f.dispose();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    void doocsTreeViewBrowsesNames() throws Exception {
        EqData d = new EqData();
        // This stored value gives the browser a GUI.FAC entry at the root and a VALUE property
        // under LOC1.
        d.set(3.5f);
        new EqCall().set(new EqAdr("GUI.FAC/DEV1/LOC1/VALUE"), d, new EqData());
        SwingUtilities.invokeAndWait(() -> {
            DoocsTreeView v = new DoocsTreeView(null);
            TreeNode root = (TreeNode) v.getModel().getRoot();
            boolean found = false;
            // |= keeps scanning every top-level child; any one named GUI.FAC is enough.
            for (int i = 0; i < root.getChildCount(); i++) found |= root.getChildAt(i).toString().equals("GUI.FAC");
            assertTrue(found);
            v.setDoocsAddr("GUI.FAC/DEV1/LOC1/VALUE");
            // walks down to the location and lists its properties from the store
            assertTrue(v.getDoocsAddr().startsWith("GUI.FAC/DEV1/LOC1/"), v.getDoocsAddr());
            TreeNode loc = (TreeNode) v.getLastSelectedPathComponent();
            assertTrue(loc.getChildCount() > 0 && loc.getChildAt(0).toString().startsWith("VALUE"), loc.getChildCount() + " " + (loc.getChildCount() > 0 ? loc.getChildAt(0).toString() : ""));
        });
    }

    /** Remove Selected and adding an entry work before any catalog was read. */
    @Test
    void catalogPanelsRemoveAndAddBeforeAnyCatalog() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                RunCatalogPanel rp = new RunCatalogPanel();
                // Remove is pressed with no catalog read and nothing selected. It must return
                // without throwing.
                call(rp, "removeSelectedButtonActionPerformed", java.awt.event.ActionEvent.class, null);
                RunCtlEntry re = new RunCtlEntry("", "FLASH");
                re.run = 5;
                // Adding to a panel that never read a catalog must leave a catalog holding just
                // this entry.
                call(rp, "add_run_ctl_entry", RunCtlEntry.class, re);
                assertEquals(1, rp.GetRunCatalog().ents.size());

                DccpCatalogPanel dp = new DccpCatalogPanel();
                call(dp, "remlineActionPerformed", java.awt.event.ActionEvent.class, null);
                DccpCtlEntry de = new DccpCtlEntry();
                de.run = 5;
                call(dp, "add_dccp_ctl_entry", DccpCtlEntry.class, de);
                assertEquals(1, dp.GetDccpCatalog().ents.size());

                // For the index panel, the only check is that the handler does not throw.
                call(new IndexCatalogPanel(), "jButton1ActionPerformed", java.awt.event.ActionEvent.class, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * Invokes a one-argument method by its exact parameter type. Like get, it sees only methods
     * declared on the object's own class.
     */
    static void call(Object o, String name, Class<?> type, Object arg) throws Exception {
        Method m = o.getClass().getDeclaredMethod(name, type);
        m.setAccessible(true);
        m.invoke(o, arg);
    }
}
