/*
 * Tests jddd_run opening panels, either through main with -file/-address/-params or through
 * startPanel. Each open panel is found by its frame title, the panel name followed by three spaces
 * and the address. shown() records that frame, and close() disposes it after each test. Tests that
 * need channel values write them with seed and wait with until. One test builds a local SVN
 * repository to read panels from. Another writes main.xml back out and parses the result again,
 * comparing the two widget trees.
 */
package runtime;

import JSVNBrowser.JSVNBrowser_2;

import JalveZo.DOOCSComponent;
import JalveZo.DOOCSLayeredPane;
import JalveZo.DOOCSParameter;
import JalveZo.DOOCSTabbedPane;
import JalveZo.PanelFixture;

import editor.StartParameters;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.io.ISVNEditor;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.io.diff.SVNDeltaGenerator;

import xmlparser.DOOCSParser;

import static JalveZo.PanelFixture.edt;
import static JalveZo.PanelFixture.find;
import static JalveZo.PanelFixture.seed;
import static JalveZo.PanelFixture.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The runtime viewer as its main (or startPanel) opens panels: test panels main.xml (a label, a
 * switch, includes of part.xml and $PART.xml, tabs), part.xml and up.xml (an include and a button) under src/test/resources/panels.
 */
class ViewerTest {

    /**
     * This holds the frames of every panel found by shown(), so that frames from one test do not
     * stay open into the next.
     */
    private final List<JFrame> opened = new ArrayList<>();

    @TempDir
    Path tmp;

    @AfterEach
    void close() throws Exception {
        // The frames are disposed on the event thread, and invokeAndWait returns only once that is
        // done.
        SwingUtilities.invokeAndWait(() -> opened.forEach(JFrame::dispose));
    }

    @Test
    void showsWidgetsAtTheirBoundsInRunMode() throws Exception {
        DOOCSLayeredPane panel = openMain("F/A1/L/", "CH=1");
        JFrame frame = DOOCSParameter.getParentFrame(panel);
        assertTrue(frame instanceof FirstFrame);
        assertEquals("main   F/A1/L/", frame.getTitle());
        Component title = find(panel, "title");
        assertEquals(new Rectangle(10, 10, 200, 20), title.getBounds());
        // Run mode must hold for both the panel and its widgets.
        assertTrue(panel.isRunMode() && ((DOOCSComponent) title).isRunMode());
    }

    @Test
    void replacesPlaceholdersFromAddressAndParameters() throws Exception {
        DOOCSLayeredPane panel = openMain("F/DEV1/L/", "CH=3");
        // With address F/DEV1/L/ and CH=3, the label text takes DEV1 from the address and 3 from
        // CH.
        assertEquals("DEV1 channel 3", edt(() -> ((JLabel) find(panel, "title")).getText()));
        assertEquals("F/DEV1/L/MODE_3", ((DOOCSComponent) find(panel, "sw")).getFullDoocsAddress());
    }

    @Test
    void containersShowSwitchCaseIncludeAndTabs() throws Exception {
        // The switch reads MODE_2 here, and the seeded value 2 makes case c2 visible and c1
        // hidden.
        seed("F/S1/L/MODE_2", 2);
        DOOCSLayeredPane panel = openMain("F/S1/L/", "CH=2;PART=part");
        until(() -> find(panel, "c2").isVisible() && !find(panel, "c1").isVisible());

        // part.xml (50x25) is included into 100x50, so its label is drawn twice its size
        Component included = find(find(panel, "inc"), "pl");
        assertEquals(new Rectangle(10, 10, 80, 30), included.getBounds());
        assertEquals("at L", edt(() -> ((JLabel) included).getText()));
        // inc2 names $PART.xml, and PART=part makes it the same file, so it shows the same label.
        assertEquals("at L", edt(() -> ((JLabel) find(find(panel, "inc2"), "pl")).getText()));

        DOOCSTabbedPane tabs = (DOOCSTabbedPane) find(panel, "tabs");
        assertEquals(2, tabs.getTabCount());
        assertEquals("First", tabs.getTitleAt(0));
        assertEquals("Second", tabs.getTitleAt(1));
        assertNotNull(find(tabs.getComponentAt(0), "tl"));
    }

    @Test
    void panelScalesWithItsWindow() throws Exception {
        DOOCSLayeredPane panel = openMain("F/W1/L/", "CH=1");
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = DOOCSParameter.getParentFrame(panel);
            // The frame grows by 400x300. The title's bounds go from 10,10,200,20 to 20,20,400,40,
            // so position and size both scale by 2.
            frame.setSize(frame.getWidth() + 400, frame.getHeight() + 300);
            frame.validate();
        });
        assertEquals(new Rectangle(20, 20, 400, 40), edt(() -> find(panel, "title").getBounds()));
    }

    @Test
    void readsPanelFromTheRepository() throws Exception {
        // This creates a repository on disk under tmp. setup() registers the file protocol, which
        // is needed before create() can open the file URL.
        SVNURL url = SVNRepositoryFactory.createLocalRepository(tmp.resolve("repo").toFile(), true, false);
        FSRepositoryFactory.setup();
        SVNRepository repo = SVNRepositoryFactory.create(url);
        // The editor calls must nest: openRoot, then for each directory addDir and its files, each
        // file taking addFile, applyTextDelta, sendDelta and closeFile, then closeDir. The loop
        // commits panels/main.xml, panels/part.xml and other/up.xml.
        ISVNEditor ed = repo.getCommitEditor("panels", null);
        ed.openRoot(-1);
        for (String dir : new String[]{"panels", "other"}) {
            ed.addDir(dir, null, -1);
            for (String name : dir.equals("panels") ? new String[]{"main.xml", "part.xml"} : new String[]{"up.xml"}) {
                String path = dir + "/" + name;
                ed.addFile(path, null, -1);
                ed.applyTextDelta(path, null);
                byte[] content = Files.readAllBytes(panels().resolve(name));
                // With its last argument true, sendDelta returns the content's checksum, which
                // closeFile takes.
                ed.closeFile(path, new SVNDeltaGenerator().sendDelta(path, new ByteArrayInputStream(content), ed, true));
            }
            ed.closeDir();
        }
        // This closes the root, and closeEdit then commits the change.
        ed.closeDir();
        ed.closeEdit();
        // With the repository set, paths beginning /svn/ are read from it, so the panels directory
        // lists its two files.
        StartParameters.getInstance().setSvnRepository(url.toString());

        assertEquals(2, JSVNBrowser_2.getInstance().getFileList("/svn/panels").size());
        jddd_run.startPanel("/svn/panels/main.xml", "F/R1/L/", "CH=1");
        DOOCSLayeredPane panel = shown("main   F/R1/L/");
        assertEquals("/svn/panels/main.xml", panel.getDoocsXmlFilePath());
        assertNotNull(find(find(panel, "inc"), "pl"));
        // "../" in an include of a repository panel
        jddd_run.startPanel("/svn/other/up.xml", "F/R1/L/", null);
        DOOCSLayeredPane up = shown("up   F/R1/L/");
        assertNotNull(find(find(up, "inc"), "pl"));
        // a button's window named without extension, found at the repository's top
        Component top = find(up, "top");
        edt(() -> {
            // The click is sent on the event thread, at (5,5) with button 1 and a click count of
            // 1.
            top.dispatchEvent(new MouseEvent(top, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        assertEquals("/svn/panels/part.xml", shown("part   F/R1/L/").getDoocsXmlFilePath());
    }

    @Test
    void writtenPanelParsesBackToTheSameWidgets() throws Exception {
        byte[] file = Files.readAllBytes(panels().resolve("main.xml"));
        DOOCSLayeredPane first = edt(() -> parse(file));
        // The first panel's XML structure is written out as UTF-8 text and parsed again.
        byte[] written = first.getDOOCSXmlStructure().toString().getBytes(StandardCharsets.UTF_8);
        DOOCSLayeredPane second = edt(() -> parse(written));
        assertEquals(13, DOOCSParameter.getDoocsComponentCount(first, 0));
        // This is the private assertSame below, which compares two widget trees, not the JUnit
        // method.
        assertSame(first, second);
    }

    @Test
    void iconSwitchPicksTheIconOfTheValue() throws Exception {
        // The icons differ only in size, 16 against 8 pixels wide, so the preferred width shows
        // which one is displayed.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "png", tmp.resolve("on.png").toFile());
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", tmp.resolve("off.png").toFile());
        Files.writeString(tmp.resolve("icons.xml"), "<DOOCSLayeredPane name=\"icons\" bounds=\"0,0,100,50\">"
                + "<DOOCSIconSwitch name=\"is\" bounds=\"10,10,20,20\"><adr>///STATE</adr><updateTime>0.1</updateTime>"
                + "<statusValue1>0</statusValue1><statusIcon1>off.png</statusIcon1>"
                + "<statusValue2>1</statusValue2><statusIcon2>on.png</statusIcon2></DOOCSIconSwitch></DOOCSLayeredPane>");
        // The value 1 selects on.png (width 16); after writing 0, the widget must change to
        // off.png (width 8).
        seed("F/I1/L/STATE", 1);
        jddd_run.main(new String[]{"-file", tmp.resolve("icons.xml").toString(), "-address", "F/I1/L/"});
        Component is = find(shown("icons   F/I1/L/"), "is");
        until(() -> is.getPreferredSize().width == 16);
        seed("F/I1/L/STATE", 0);
        until(() -> is.getPreferredSize().width == 8);
    }

    // ---------------------------------------------------------------- helpers

    private static Path panels() throws Exception {
        // The directory is taken from the classpath resource main.xml. Paths.get of its URI needs
        // the resources as plain files, not inside a jar.
        return Paths.get(ViewerTest.class.getResource("/panels/main.xml").toURI()).getParent();
    }

    private DOOCSLayeredPane openMain(String address, String params) throws Exception {
        jddd_run.main(new String[]{"-file", panels().resolve("main.xml").toString(), "-address", address, "-params", params});
        return shown("main   " + address);
    }

    private DOOCSLayeredPane shown(String title) {
        DOOCSLayeredPane panel = PanelFixture.shown(title);
        opened.add(DOOCSParameter.getParentFrame(panel));
        return panel;
    }

    /**
     * Both parses in the round-trip test use main.xml's path as the panel's file path, set before
     * parsing.
     */
    private static DOOCSLayeredPane parse(byte[] buf) throws Exception {
        DOOCSLayeredPane pane = new DOOCSLayeredPane();
        pane.setDoocsXmlFilePath(panels().resolve("main.xml").toString());
        DOOCSParser.parseStringBuffer(pane, buf);
        return pane;
    }

    /** Same classes, names and parameter values, widget by widget. */
    private static void assertSame(Component a, Component b) {
        // String.valueOf makes a null parameter and the string "null" compare equal. A failure
        // message names the widget and the parameter.
        assertEquals(a.getClass(), b.getClass());
        if (a instanceof DOOCSComponent) {
            for (DOOCSParameter p : ((DOOCSComponent) a).getDOOCSParameterList()) {
                assertEquals(String.valueOf(((DOOCSComponent) a).getDOOCSParameter(p.parameter)),
                        String.valueOf(((DOOCSComponent) b).getDOOCSParameter(p.parameter)), a.getName() + "." + p.parameter);
            }
        }
        // The children are compared pairwise and recursively, and their counts must match first.
        List<Component> ca = widgets(a);
        List<Component> cb = widgets(b);
        assertEquals(ca.size(), cb.size(), a.getName());
        for (int i = 0; i < ca.size(); i++) {
            assertSame(ca.get(i), cb.get(i));
        }
    }

    /**
     * A tabbed pane yields its tab contents and a layered pane its direct children. Any other
     * component yields an empty list, which ends the recursion there.
     */
    private static List<Component> widgets(Component c) {
        List<Component> list = new ArrayList<>();
        if (c instanceof DOOCSTabbedPane) {
            for (int i = 0; i < ((DOOCSTabbedPane) c).getTabCount(); i++) {
                list.add(((DOOCSTabbedPane) c).getComponentAt(i));
            }
        } else if (c instanceof DOOCSLayeredPane) {
            for (Component child : ((Container) c).getComponents()) {
                list.add(child);
            }
        }
        return list;
    }
}
