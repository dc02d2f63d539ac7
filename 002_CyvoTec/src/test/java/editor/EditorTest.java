/*
 * Drives the editor end to end through its Swing interface: a one-time setup commits four panel
 * XML files into a fresh local Subversion repository and also writes them into a plain folder,
 * then each test starts the editor on /svn/panels/edit.xml and acts through menus, context menus,
 * synthetic mouse events and modal dialogs, checking bounds, stacking order, selection and
 * parameters. Every read and action goes through the event thread via edt, and waitFor polls there
 * until a window or value appears. Most edits are checked with undoRedo, which expects the step
 * already done, then undoes and redoes it. After each test every window is disposed so no dialog
 * or frame carries over.
 */
package editor;

import searchpage.SearchFilesPage;
import JalveZo.DOOCSComponent;
import JalveZo.DOOCSGroup;
import JalveZo.DOOCSLayeredPane;
import JalveZo.DOOCSParameter;

import editor.dialogs.DoocsAddrEditor;
import editor.dialogs.GridSizeEditor;
import editor.dialogs.PointsEditor;
import editor.dialogs.ReplaceAddressDialog;
import editor.dialogs.SearchDialog;
import editor.dialogs.SizeEditor;
import editor.dialogs.TemplateDialog;
import editor.dialogs.TextEditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.io.ISVNEditor;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.io.diff.SVNDeltaGenerator;

import runtime.jddd_run;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;

import static JalveZo.PanelFixture.edt;
import static JalveZo.PanelFixture.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The editor as its main starts it, on a panel repository (a local Subversion repository) whose
 * files are also the folder of the search page stand-in.
 */
class EditorTest {

    /**
     * Keys are repository paths whose first segment is the directory; the insertion order of the
     * LinkedHashMap decides the order in which files of one directory are added.
     */
    private static final Map<String, String> FILES = new LinkedHashMap<>();

    static {
        // Three direct children (a at 10,10, b at 50,60, include inc at 150,100) on address
        // F/D/L/; the coordinates below are all derived from these bounds.
        FILES.put("panels/edit.xml", "<DOOCSLayeredPane name=\"edit\" bounds=\"0,0,300,200\"><adr>F/D/L/</adr>"
                + "<DOOCSLabel name=\"a\" bounds=\"10,10,100,20\"><text>A</text></DOOCSLabel>"
                + "<DOOCSLabel name=\"b\" bounds=\"50,60,100,20\"><text>B</text></DOOCSLabel>"
                + "<DOOCSIncludeComponent name=\"inc\" bounds=\"150,100,60,30\"><file>inc.xml</file></DOOCSIncludeComponent>"
                + "</DOOCSLayeredPane>");
        // The file the include in edit.xml names; its label il is looked up through the opened
        // panel.
        FILES.put("panels/inc.xml", "<DOOCSLayeredPane name=\"inc\" bounds=\"0,0,60,30\">"
                + "<DOOCSLabel name=\"il\" bounds=\"5,5,50,20\"><text>in</text></DOOCSLabel></DOOCSLayeredPane>");
        // Same file name in another directory, so a repository search for inc.xml yields two hits,
        // and it is included nowhere.
        FILES.put("other/inc.xml", "<DOOCSLayeredPane name=\"inc2\" bounds=\"0,0,80,40\"></DOOCSLayeredPane>");
        // The only file under templates; its description becomes the tooltip and its label t
        // appears in a panel made from it.
        FILES.put("templates/small.xml", "<DOOCSLayeredPane name=\"small\" bounds=\"0,0,200,100\"><description>a small one</description>"
                + "<DOOCSLabel name=\"t\" bounds=\"5,5,50,20\"><text>T</text></DOOCSLabel></DOOCSLayeredPane>");
    }

    @TempDir
    static Path tmp;

    @BeforeAll
    static void repository() throws Exception {
        // Creates an empty repository under tmp/repo and returns its file URL.
        SVNURL url = SVNRepositoryFactory.createLocalRepository(tmp.resolve("repo").toFile(), true, false);
        // Registers the file-protocol repository access, needed before create(url) can open the
        // repository.
        FSRepositoryFactory.setup();
        // One commit editor, log message "panels", adds all three directories and their files in a
        // single commit.
        ISVNEditor ed = SVNRepositoryFactory.create(url).getCommitEditor("panels", null);
        // Revision -1 opens the root at the latest revision.
        ed.openRoot(-1);
        // Directories must be added before their files, so the loop adds one directory and then
        // picks its files out of FILES by prefix.
        for (String dir : new String[]{"panels", "other", "templates"}) {
            ed.addDir(dir, null, -1);
            for (Map.Entry<String, String> f : FILES.entrySet()) {
                if (f.getKey().startsWith(dir + "/")) {
                    ed.addFile(f.getKey(), null, -1);
                    // A null base checksum because each file is new.
                    ed.applyTextDelta(f.getKey(), null);
                    byte[] b = f.getValue().getBytes(StandardCharsets.UTF_8);
                    // sendDelta streams the whole content as a delta against nothing and returns
                    // the checksum that closeFile then checks.
                    ed.closeFile(f.getKey(), new SVNDeltaGenerator().sendDelta(f.getKey(), new ByteArrayInputStream(b), ed, true));
                    // The same bytes go to tmp/folder, so the folder the search page serves
                    // matches the repository content.
                    Files.createDirectories(tmp.resolve("folder").resolve(dir));
                    Files.write(tmp.resolve("folder").resolve(f.getKey()), b);
                }
            }
            // Closes the directory opened by addDir; the root is closed after the loop.
            ed.closeDir();
        }
        ed.closeDir();
        // closeEdit performs the commit; nothing is in the repository before it.
        ed.closeEdit();
        // StartParameters is a shared singleton, so these values hold for every test of the class.
        StartParameters.getInstance().setSvnRepository(url.toString());
        // Tests that change the grid set it back to 10,10 afterwards.
        StartParameters.getInstance().setGridXY("10,10");
        // Writes the value 1 to TF/DEV/LOC/VAL so the address editor's tree has an entry under
        // TF/DEV/LOC to select.
        EqData d = new EqData();
        d.set(1);
        new EqCall().set(new EqAdr("TF/DEV/LOC/VAL"), d);
    }

    @AfterEach
    void close() throws Exception {
        // Runs on the event thread and waits, so dialogs left open by a failed test are gone
        // before the next test starts.
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
    }

    @Test
    void opensPanelFromRepositoryAndTreeShowsItsWidgets() throws Exception {
        jddd editor = start();
        EditorPanel ep = edt(editor::currentPanel);
        assertEquals("/svn/panels/edit.xml", ep.getDoocsXmlFilePath());
        // The title carries two trailing spaces after the file name.
        assertEquals("edit.xml  ", edt(() -> editor.tabs.getTitleAt(0)));
        // The inspector tree's root is the panel itself, with a, b and inc as its three children.
        assertEquals(ep, editor.inspectorTree.getModel().getRoot());
        assertEquals(3, edt(() -> editor.inspectorTree.getModel().getChildCount(ep)));
        assertEquals("a", ((Component) editor.inspectorTree.getModel().getChild(ep, 0)).getName());
        assertEquals(new Rectangle(150, 100, 60, 30), find(ep, "inc").getBounds());
        assertNotNull(find(ep, "il"));

        edt(() -> {
            // Selects the include node, then a double click (click count 2) in the tree opens the
            // included file in a second tab.
            editor.inspectorTree.setSelectionPath(((InspectorTreeModel) editor.inspectorTree.getModel()).getPathForNode((Container) find(ep, "inc")));
            return mouse(editor.inspectorTree, MouseEvent.MOUSE_CLICKED, 1, 1, 0, 2);
        });
        assertEquals("/svn/panels/inc.xml", edt(editor::currentPanel).getDoocsXmlFilePath());
        // The close icon of tab 1; a click 2 pixels inside its bounds closes that tab, leaving
        // one.
        Rectangle close = edt(() -> ((CloseTabIcon) editor.tabs.getIconAt(1)).getBounds());
        edt(() -> mouse(editor.tabs, MouseEvent.MOUSE_CLICKED, close.x + 2, close.y + 2, 0));
        assertEquals(1, editor.tabs.getTabCount());
        // A missing file yields null and adds no tab.
        assertNull(edt(() -> editor.newPanel(DOOCSParameter.getDoocsFilePath("/svn/panels/none.xml", null))));
        assertEquals(1, editor.tabs.getTabCount());
        // File > Open... on a file that isn't there opens no tab and says so
        String none = tmp.resolve("none.xml").toString();
        // The file chooser sits inside a JDialog; approveSelection closes it with none.xml chosen.
        answer(() -> clickMenu(editor, "File", "Open..."), javax.swing.JDialog.class, w -> {
            JFileChooser chooser = (JFileChooser) all(w, JFileChooser.class).get(0);
            chooser.setSelectedFile(new java.io.File(none));
            chooser.approveSelection();
        });
        // Waits until a showing option pane carries exactly the "Can't open: " message.
        waitFor(() -> Arrays.stream(Window.getWindows()).filter(Window::isShowing).flatMap(w -> all(w, JOptionPane.class).stream())
                .filter(p -> ("Can't open: " + none).equals(((JOptionPane) p).getMessage())).findFirst().orElse(null));
        assertEquals(1, editor.tabs.getTabCount());
    }

    @Test
    void stackingOrderIsChangedAndUndone() throws Exception {
        jddd editor = start();
        EditorPanel ep = edt(editor::currentPanel);
        Component a = find(ep, "a");
        // A plain press selects a alone.
        edt(() -> mouse(a, MouseEvent.MOUSE_PRESSED, 5, 5, 0));
        popup(ep, "Arrange", "Move to Back");
        // Position counts from the front: a starts at 0 and Move to Back puts it at 2, the last of
        // three.
        undoRedo(editor, () -> ep.getPosition(a), 0, 2);
        popup(ep, "Arrange", "Move Forward");
        // Move Forward brings a from 2 to 1.
        undoRedo(editor, () -> ep.getPosition(a), 2, 1);
    }

    @Test
    void editsAreUndoneAndRedone() throws Exception {
        jddd editor = start();
        EditorPanel ep = edt(editor::currentPanel);
        Component a = find(ep, "a");
        Component b = find(ep, "b");

        menu(editor, "Insert", "DOOCSLabel");
        // With Insert DOOCSLabel chosen, a press at 200,150 places a 100 by 20 label there: 3
        // children become 4.
        edt(() -> mouse(ep, MouseEvent.MOUSE_PRESSED, 200, 150, 0));
        assertEquals(4, ep.getComponentCount());
        assertEquals(new Rectangle(200, 150, 100, 20), ep.selection.get(0).getBounds());
        undoRedo(editor, () -> ep.getComponentCount(), 3, 4);

        // Press at 5,5 and release at 25,15 drag a by 20,10: from 10,10 to 30,20.
        edt(() -> {
            mouse(a, MouseEvent.MOUSE_PRESSED, 5, 5, 0);
            mouse(a, MouseEvent.MOUSE_DRAGGED, 25, 15, 0);
            return mouse(a, MouseEvent.MOUSE_RELEASED, 25, 15, 0);
        });
        undoRedo(editor, () -> a.getLocation().toString(), "java.awt.Point[x=10,y=10]", "java.awt.Point[x=30,y=20]");

        // Shift adds b, and the selection keeps click order, giving [a, b].
        edt(() -> mouse(b, MouseEvent.MOUSE_PRESSED, 5, 5, InputEvent.SHIFT_DOWN_MASK));
        assertEquals(List.of(a, b), ep.selection);
        // Aligning left moves b to the x of a, the first selected: 50 becomes 30.
        popup(ep, "Align", "Left");
        undoRedo(editor, () -> b.getX(), 50, 30);

        // Shift-pressing an already selected a moves it to the end, giving [b, a], not a deselect.
        edt(() -> mouse(a, MouseEvent.MOUSE_PRESSED, 5, 5, InputEvent.SHIFT_DOWN_MASK));
        assertEquals(List.of(b, a), ep.selection);
        popup(ep, "Group");
        assertTrue(a.getParent() instanceof DOOCSGroup);
        // Group bounds start at a's 30,20, so a's bounds become relative to the group: 0,0.
        assertEquals(new Rectangle(0, 0, 100, 20), a.getBounds());
        // Undo puts a back on the panel at 30,20; redo regroups it.
        undoRedo(editor, () -> a.getParent() == ep && a.getBounds().equals(new Rectangle(30, 20, 100, 20)), true, false);
        popup(ep, "Ungroup");
        undoRedo(editor, () -> a.getParent() == ep && a.getBounds().equals(new Rectangle(30, 20, 100, 20)), false, true);

        edt(() -> mouse(a, MouseEvent.MOUSE_PRESSED, 5, 5, 0));
        popup(ep, "Cut");
        undoRedo(editor, () -> a.getParent() == ep, true, false);
        // The pasted copy keeps the name a and the bounds 30,20,100,20 it had when cut.
        popup(ep, "Paste");
        Component pasted = find(ep, "a");
        assertEquals(new Rectangle(30, 20, 100, 20), pasted.getBounds());
        undoRedo(editor, () -> pasted.getParent() == ep, false, true);

        edt(() -> mouse(b, MouseEvent.MOUSE_PRESSED, 5, 5, 0));
        // b sits at 30,60 after the align; its duplicate b_1 is offset by 10 in each direction to
        // 40,70.
        popup(ep, "Duplicate");
        Component copy = find(ep, "b_1");
        assertEquals(new Rectangle(40, 70, 100, 20), copy.getBounds());
        undoRedo(editor, () -> copy.getParent() == ep, false, true);
    }

    @Test
    void propertyChangeIsUndone() throws Exception {
        jddd editor = start();
        DOOCSComponent a = (DOOCSComponent) find(edt(editor::currentPanel), "a");
        // Pressing a makes the property table show a's parameters.
        edt(() -> mouse((Component) a, MouseEvent.MOUSE_PRESSED, 5, 5, 0));
        assertEquals(a, editor.propertyModel.comp);
        edt(() -> {
            // Column 1 holds values; the bounds row is found by name in column 0.
            editor.propertyTable.setValueAt("40,40,80,20", row(editor, "bounds"), 1);
            return null;
        });
        assertEquals(new Rectangle(40, 40, 80, 20), ((Component) a).getBounds());
        menu(editor, "Edit", "Undo");
        assertEquals(new Rectangle(10, 10, 100, 20), ((Component) a).getBounds());
    }

    @Test
    void savedPanelOpensInTheViewerWithTheChange() throws Exception {
        jddd editor = start();
        EditorPanel ep = edt(editor::currentPanel);
        edt(() -> {
            // setProperty runs on the event thread and marks the panel changed before Save writes
            // it.
            editor.setProperty((DOOCSComponent) find(ep, "a"), "text", "Saved");
            return null;
        });
        menu(editor, "File", "Save");
        // The viewer loads the saved file from the repository on address F/V/L/.
        jddd_run.startPanel("/svn/panels/edit.xml", "F/V/L/", "");
        // The cache key is the panel name, three spaces and the address.
        DOOCSLayeredPane shown = DoocsFrameCache.getInstance().getDOOCSLayeredPane("edit   F/V/L/");
        assertNotNull(shown);
        assertEquals("Saved", ((DOOCSComponent) find(shown, "a")).getDOOCSParameter("text"));
        assertEquals(3, shown.getComponentCount());
    }

    @Test
    void sizeGridPointsTextAndAddressDialogsSetValues() throws Exception {
        jddd editor = start();
        EditorPanel ep = edt(editor::currentPanel);
        // Width 320 and height 220 become the panel's bounds parameter 0,0,320,220.
        answer(() -> clickMenu(editor, "Panel", "Size..."), SizeEditor.class, w -> ok(w, "320", "220"));
        assertEquals("0,0,320,220", ep.getDOOCSParameter("bounds"));
        answer(() -> clickMenu(editor, "Panel", "Grid..."), GridSizeEditor.class, w -> ok(w, "20", "5"));
        assertEquals("20,5", StartParameters.getInstance().getGridXY());
        // An empty second field leaves the grid at 20,5.
        answer(() -> clickMenu(editor, "Panel", "Grid..."), GridSizeEditor.class, w -> ok(w, "10", ""));
        assertEquals("20,5", StartParameters.getInstance().getGridXY());
        // Restores the grid other tests rely on, since StartParameters outlives this test.
        StartParameters.getInstance().setGridXY("10,10");

        // Double-clicking the adr value opens the address editor; setDoocsAddr selects the
        // location node, and its first child is selected before OK.
        answer(() -> doubleClick(editor, "adr"), DoocsAddrEditor.class, w -> {
            DoocsTreeView tree = (DoocsTreeView) all(w, DoocsTreeView.class).get(0);
            tree.setDoocsAddr("TF/DEV/LOC/VAL");
            javax.swing.tree.TreePath loc = tree.getSelectionPath();
            tree.setSelectionPath(loc.pathByAddingChild(((javax.swing.tree.TreeNode) loc.getLastPathComponent()).getChildAt(0)));
            click(w, "OK");
        });
        assertEquals("TF/DEV/LOC/VAL", ep.getDoocsAddress());

        Component a = find(ep, "a");
        edt(() -> mouse(a, MouseEvent.MOUSE_PRESSED, 5, 5, 0));
        // The four fields are x, y, width and height in that order.
        answer(() -> doubleClick(editor, "bounds"), PointsEditor.class, w -> ok(w, "20", "30", "90", "25"));
        assertEquals(new Rectangle(20, 30, 90, 25), a.getBounds());
        // The text area keeps the line break in the stored parameter.
        answer(() -> doubleClick(editor, "text"), TextEditor.class, w -> {
            ((javax.swing.JTextArea) all(w, javax.swing.JTextArea.class).get(0)).setText("two\nlines");
            click(w, "OK");
        });
        assertEquals("two\nlines", ((DOOCSComponent) a).getDOOCSParameter("text"));
    }

    @Test
    void searchReplaceAndTemplateDialogsOpenAndAct() throws Exception {
        jddd editor = start();
        EditorPanel ep = edt(editor::currentPanel);
        // Replacing F/D/ by G/H/ turns the panel's F/D/L/ into G/H/L/.
        answer(() -> clickMenu(editor, "Edit", "Replace Address..."), ReplaceAddressDialog.class, w -> ok(w, "F/D/", "G/H/"));
        assertEquals("G/H/L/", ep.getDoocsAddress());

        answer(() -> clickMenu(editor, "File", "New from Template..."), TemplateDialog.class, w -> {
            // The templates directory holds one file, so one template is offered.
            assertEquals(1, ((TemplateDialog) w).getNumberOfTemplates());
            JLabel t = (JLabel) all(w, JLabel.class).get(0);
            // The preview icon is painted into an image; more than one distinct colour means it is
            // not blank.
            BufferedImage img = new BufferedImage(t.getIcon().getIconWidth(), t.getIcon().getIconHeight(), BufferedImage.TYPE_INT_RGB);
            t.getIcon().paintIcon(t, img.getGraphics(), 0, 0);
            assertTrue(Arrays.stream(img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth())).distinct().count() > 1);
            assertEquals("a small one", t.getToolTipText());
            // A double click on the template opens a new, unsaved panel from it, hence no file
            // path.
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false, MouseEvent.BUTTON1));
        });
        EditorPanel fromTemplate = edt(editor::currentPanel);
        assertNull(fromTemplate.getDoocsXmlFilePath());
        assertNotNull(find(fromTemplate, "t"));

        withSearchPage(() -> {
            // Searches the repository for inc.xml; the results list both panels/inc.xml and
            // other/inc.xml.
            answer(() -> clickMenu(editor, "File", "Open from Repository..."), javax.swing.JDialog.class, w -> ok(w, "inc.xml"));
            Window results = waitFor(() -> visible(SearchDialog.class));
            edt(() -> {
                List<Component> labels = all(results, JLabel.class);
                JLabel other = (JLabel) labels.stream().filter(l -> "/svn/other/inc.xml".equals(((JLabel) l).getText())).findFirst().get();
                return mouse(other, MouseEvent.MOUSE_CLICKED, 1, 1, 0);
            });
            // An empty task on the event thread lets the queued open finish before the check.
            edt(() -> null);
            assertEquals("/svn/other/inc.xml", edt(editor::currentPanel).getDoocsXmlFilePath());
            return null;
        });
    }

    @Test
    void dependenciesListWhereAPanelIsIncluded() throws Exception {
        jddd editor = start();
        withSearchPage(() -> {
            menu(editor, "File", "Dependencies...");
            DependenciesFrame deps = (DependenciesFrame) waitFor(() -> visible(DependenciesFrame.class));
            // ta2 lists the files edit.xml includes, and ta3 the panel's own path.
            assertTrue(deps.ta2.getText().contains("\ninc.xml\n"), deps.ta2.getText());
            assertTrue(deps.ta3.getText().contains("/svn/panels/edit.xml"), deps.ta3.getText());

            EditorPanel ep = edt(editor::currentPanel);
            edt(() -> editor.newPanel(DOOCSParameter.getDoocsPath("/svn/panels/inc.xml", null)));
            menu(editor, "File", "Dependencies...");
            // The first dependencies frame is still showing, so it is excluded to find the new
            // one.
            DependenciesFrame incDeps = (DependenciesFrame) waitFor(() -> Arrays.stream(Window.getWindows())
                    .filter(w -> w instanceof DependenciesFrame && w != deps && w.isShowing()).findFirst().orElse(null));
            assertTrue(incDeps.ta1.getText().contains("is included in:\n*****"), incDeps.ta1.getText());
            assertTrue(incDeps.ta1.getText().contains("/svn/panels/edit.xml"), incDeps.ta1.getText());
            // other/inc.xml has the same name but is not the included file, so it must not appear.
            assertFalse(incDeps.ta1.getText().contains("/svn/other/"), incDeps.ta1.getText());
            assertNotNull(ep);
            return null;
        });
    }

    @Test
    void codeSnippetIsCompiledAndRunOnThePanel() throws Exception {
        jddd editor = start();
        answer(() -> clickMenu(editor, "Panel", "Run Code..."), TextEditor.class, w -> {
            ((javax.swing.JTextArea) all(w, javax.swing.JTextArea.class).get(0)).setText("rootPane.setDOOCSParameter(\"description\", \"ran \" + rootPane.getComponentCount());");
            click(w, "OK");
        });
        assertEquals("ran 3", edt(editor::currentPanel).getDOOCSParameter("description"));
    }

    // ---------------------------------------------------------------- helpers

    private static jddd start() throws Exception {
        // main takes the panel path as argument and opens it in the editor frame.
        jddd.main(new String[]{"/svn/panels/edit.xml"});
        return (jddd) waitFor(() -> visible(jddd.class));
    }

    /** Starts the search page stand-in (module stubs/search) on the repository's folder. */
    private static void withSearchPage(Callable<Void> body) throws Exception {
        // Port 0 lets the system pick a free port; getAddress then tells the editor where to send
        // searches.
        SearchFilesPage server = SearchFilesPage.start("127.0.0.1", 0, tmp.resolve("folder"));
        String old = jddd.searchFilesJsp;
        // A static field, so it is swapped only for the body and restored in finally, together
        // with stopping the server, even when the body fails.
        jddd.searchFilesJsp = server.getAddress();
        try {
            body.call();
        } finally {
            jddd.searchFilesJsp = old;
            server.stop();
        }
    }

    /** Undoes and redoes the last step, checking state before (after undo) and after (after redo). */
    private static <T> void undoRedo(jddd editor, Callable<T> state, T undone, T redone) throws Exception {
        // The step must already be done when this is called; the first check sees its result.
        assertEquals(redone, edt(state));
        menu(editor, "Edit", "Undo");
        assertEquals(undone, edt(state));
        menu(editor, "Edit", "Redo");
        assertEquals(redone, edt(state));
    }

    /**
     * Menu clicks run on the event thread and wait for their actions.
     */
    private static Void menu(jddd editor, String menu, String item) throws Exception {
        return edt(() -> clickMenu(editor, menu, item));
    }

    /**
     * Only items directly in the named top menu are searched, not submenus; doClick(0) fires
     * without a visible press delay.
     */
    private static Void clickMenu(jddd editor, String menu, String item) {
        for (int i = 0; i < editor.getJMenuBar().getMenuCount(); i++) {
            JMenu m = editor.getJMenuBar().getMenu(i);
            for (Component c : m.getText().equals(menu) ? m.getMenuComponents() : new Component[0]) {
                if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(item)) {
                    ((JMenuItem) c).doClick(0);
                    return null;
                }
            }
        }
        // Fails the test when no menu or item has that text.
        throw new AssertionError("no menu item " + menu + "/" + item);
    }

    /** Clicks the entry of the canvas' context menu for the current selection. */
    private static void popup(EditorPanel ep, String... path) throws Exception {
        edt(() -> {
            // The context menu is built as the canvas builds it, from the count of selected
            // components and whether the only selected one is a group.
            boolean group = ep.selection.size() == 1 && ep.selection.get(0) instanceof DOOCSGroup;
            MenuElement m = new EditorPanelPopup(ep, ep.selection.size(), group);
            // Each name of the path selects one element; if names repeat, the last matching
            // element wins.
            for (String name : path) {
                MenuElement next = null;
                for (MenuElement e : m.getSubElements()) {
                    if (name.equals(((AbstractButton) e).getText())) {
                        next = e;
                    }
                }
                assertNotNull(next, name);
                // A submenu's own items are only reachable through its popup menu.
                m = next instanceof JMenu ? ((JMenu) next).getPopupMenu() : next;
            }
            ((JMenuItem) m).doClick(0);
            return null;
        });
    }

    /**
     * Looks up the parameter's row by its name in column 0 of the property model.
     */
    private static int row(jddd editor, String parameter) {
        for (int i = 0; i < editor.propertyModel.getRowCount(); i++) {
            if (editor.propertyModel.getValueAt(i, 0).equals(parameter)) {
                return i;
            }
        }
        throw new AssertionError("no property " + parameter);
    }

    private static void doubleClick(jddd editor, String parameter) {
        // Column 1 is the value cell; a double click (click count 2) two pixels inside it opens
        // that parameter's editor.
        Rectangle cell = editor.propertyTable.getCellRect(row(editor, parameter), 1, true);
        editor.propertyTable.dispatchEvent(new MouseEvent(editor.propertyTable, MouseEvent.MOUSE_CLICKED, 0, 0,
                cell.x + 2, cell.y + 2, 2, false, MouseEvent.BUTTON1));
    }

    /** Opens a modal dialog of the type, acts in it on the event thread and waits until it is closed. */
    private static void answer(Runnable open, Class<? extends Window> type, Consumer<Window> act) throws Exception {
        // invokeLater, not invokeAndWait, because a modal dialog would block the caller until it
        // closes.
        SwingUtilities.invokeLater(open);
        Window w = waitFor(() -> visible(type));
        SwingUtilities.invokeAndWait(() -> act.accept(w));
        // Returns once the dialog is no longer showing, since waitFor keeps polling on null.
        waitFor(() -> w.isShowing() ? null : w);
        // Flushes events the dialog's closing queued before the caller checks results.
        edt(() -> null);
    }

    /** Fills the text fields of the window in their order and clicks OK. */
    private static void ok(Window w, String... texts) {
        // Fields come in depth-first component order; fields beyond the given texts are left as
        // they are.
        List<Component> fields = all(w, JTextField.class);
        for (int i = 0; i < texts.length; i++) {
            ((JTextField) fields.get(i)).setText(texts[i]);
        }
        click(w, "OK");
    }

    private static void click(Window w, String text) {
        // The first button with that text is clicked; orElseThrow fails the test if there is none.
        all(w, AbstractButton.class).stream().filter(b -> text.equals(((AbstractButton) b).getText())).findFirst()
                .map(b -> (AbstractButton) b).orElseThrow().doClick(0);
    }

    /**
     * Depth-first: a matching container is listed before the matching components inside it.
     */
    private static List<Component> all(Container c, Class<?> type) {
        List<Component> list = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                list.add(child);
            }
            if (child instanceof Container) {
                list.addAll(all((Container) child, type));
            }
        }
        return list;
    }

    private static Window visible(Class<?> type) {
        // Of several showing windows of the type, the last in Window.getWindows order is returned,
        // or null when none shows.
        Window found = null;
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing() && (!(w instanceof Frame) || type != Frame.class)) {
                found = w;
            }
        }
        return found;
    }

    private static Void mouse(Component c, int id, int x, int y, int modifiers) {
        return mouse(c, id, x, y, modifiers, 1);
    }

    private static Void mouse(Component c, int id, int x, int y, int modifiers, int clicks) {
        // BUTTON1_DOWN_MASK is added to every event, so drags and presses look like left-button
        // actions, with any modifiers passed ORed in.
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers | InputEvent.BUTTON1_DOWN_MASK, x, y, clicks, false, MouseEvent.BUTTON1));
        return null;
    }

    private static <T> T waitFor(Callable<T> c) throws Exception {
        // Gives the condition 10 seconds, polling every 50 ms on the event thread; null means not
        // yet, and the deadline fails the test.
        long end = System.currentTimeMillis() + 10000;
        T t;
        while ((t = edt(c)) == null) {
            assertFalse(System.currentTimeMillis() > end, "not within 10 s");
            Thread.sleep(50);
        }
        return t;
    }
}
