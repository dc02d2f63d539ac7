/*
 * Builds the editor's main window and routes the user's actions and the panels' change reports
 * through it. Each open panel is an EditorPanel wrapped in a scroll pane inside a tab, with its
 * own UndoManager kept in undoManagers from newPanel until DOOCSTabClosed. The frame listens to
 * every panel for selections and for the five kinds of undoable change, wraps each report in the
 * matching undoable edit, and records it on the current panel's UndoManager. The inspector tree
 * and the property editor are refreshed whenever the selected tab or the selection changes. Panels
 * are read through DOOCSParameter and written either to a local file or by an SVNKit commit,
 * depending on the path prefix.
 */
package editor;

import JSVNBrowser.JSVNFileInfo;

import JalveZo.DOOCSComponent;
import JalveZo.DOOCSLayeredPane;
import JalveZo.DOOCSParameter;
import JalveZo.ShowException;

import editor.dialogs.DoocsAddrEditor;
import editor.dialogs.GridSizeEditor;
import editor.dialogs.PointsEditor;
import editor.dialogs.SearchDialog;
import editor.dialogs.SizeEditor;
import editor.dialogs.TemplateDialog;
import editor.dialogs.TextEditor;
import editor.events.DOOCSCloseTabEvent;
import editor.events.DOOCSOpenIncludeComponentEvent;
import editor.events.DOOCSSelectEvent;
import editor.events.UNDOAddComponentEvent;
import editor.events.UNDOGroupComponentsEvent;
import editor.events.UNDOMoveComponentEvent;
import editor.events.UNDOPropertyChangeEvent;
import editor.events.UNDORemoveComponentEvent;
import editor.undo.AddRemoveComp;
import editor.undo.MoveComp;
import editor.undo.SetProperty;
import editor.undo.UndoableAddComponent;
import editor.undo.UndoableGroupComponents;
import editor.undo.UndoableMoveComponent;
import editor.undo.UndoableRemoveComponent;
import editor.undo.UndoableSetProperty;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.table.AbstractTableModel;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.io.ISVNEditor;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.io.diff.SVNDeltaGenerator;
import org.tmatesoft.svn.core.wc.SVNWCUtil;

import xmlparser.DOOCSParser;

/**
 * The editor's main frame.
 * <pre>
 * jddd [PANEL.xml ...]
 * </pre>
 * The start parameters come from ~/.jddd (StartParameters): svnRepository names the panel
 * repository (a Subversion URL); panel names starting with "/svn/" are read from and saved to it,
 * other names are local files. On the left the inspector tree of the current panel above the
 * property editor of the selected widget, in the middle the tabs of the open panels (each a scroll
 * pane around an EditorPanel), on the right the device tree. The frame records every change the
 * panels report as an undoable step of the panel's UndoManager, and opens the editor's dialogs.
 */
public class jddd extends JFrame implements DOOCSOpenIncludeComponentEvent, DOOCSSelectEvent, DOOCSCloseTabEvent,
        UNDOPropertyChangeEvent, UNDOAddComponentEvent, UNDORemoveComponentEvent, UNDOMoveComponentEvent, UNDOGroupComponentsEvent {


    /**
     * The kind of value a widget parameter takes; the property editor picks its cell editor by it.
     */
    public enum ParameterTypes {
        /**
         * Every constant is compared by identity in isCellEditable and editProperty, so a new type
         * gets a table cell editor unless it is added to both of those lists.
         */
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
            // Only the four reflective and look-and-feel failures are caught here; any other
            // exception still reaches the caller.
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
            // Without a display, creating the dialog would throw, so the failure is only printed.
            if (!GraphicsEnvironment.isHeadless()) {
                SwingUtilities.invokeLater(() -> {
                    JOptionPane pane = new JOptionPane(e.toString(), JOptionPane.ERROR_MESSAGE);
                    javax.swing.JDialog dialog = pane.createDialog("Uncaught exception");
                    // A non-modal dialog returns at once, so the event thread keeps dispatching
                    // while the message is open.
                    dialog.setModal(false);
                    dialog.setVisible(true);
                });
            }
        });
    }

    /** The widget classes the Insert menu offers; those not in the build are left out. */
    private static final String[] WIDGETS = {"JalveZo.DOOCSLabel", "JalveZo.DOOCSValue", "JalveZo.DOOCSTextField",
        "JalveZo.DOOCSButton", "JalveZo.DOOCSCheckBox", "JalveZo.DOOCSComboBox", "JalveZo.DOOCSToggleButton",
        "JalveZo.DOOCSRadioButtons", "JalveZo.DOOCSSlider", "JalveZo.DOOCSDial", "JalveZo.DOOCSIcon", "JalveZo.DOOCSIconSwitch",
        "JalveZo.DOOCSRect", "JalveZo.DOOCSOval", "JalveZo.DOOCSLine", "JalveZo.DOOCSTriangle", "JalveZo.DOOCSStatusRegister",
        "JalveZo.DOOCSTextArea", "JalveZo.DOOCSTable", "JalveZo.DOOCSPropertiesTable", "JalveZo.DOOCSGroup",
        "JalveZo.DOOCSIncludeComponent", "JalveZo.DOOCSDynamicIncludes", "JalveZo.DOOCSTabbedPane", "JalveZo.DOOCSTab",
        "JalveZo.DOOCSSwitch", "JalveZo.DOOCSSwitchCase", "JalveZo.DOOCSIf", "JalveZo.DOOCSIfCase", "JalveZo.DOOCSCameraImage",
        "JalveZo.DOOCSDropTarget", "CyvoTec.CyvoTecSpectrum", "CyvoTec.CyvoTecXY2", "CyvoTec.CyvoTecDFT",
        "CyvoTec.CyvoTecHISTOGRAM", "CyvoTec.CyvoTecLocation", "DalsaBex.dial.DalsaBex_2"};

    /**
     * Holds one tab per open panel; panelAt relies on the tab layout that newPanel builds.
     */
    final JTabbedPaneWithCloseIcons tabs = new JTabbedPaneWithCloseIcons();
    final InspectorTree inspectorTree = new InspectorTree();
    final PropertyModel propertyModel = new PropertyModel();
    final JTable propertyTable = new JTable(propertyModel);
    final DoocsTreeView deviceTree = new DoocsTreeView();
    private final JSplitPane leftSplit;
    private final JSplitPane mainSplit;
    private final JSplitPane rightSplit;
    /**
     * The keys are exactly the panels that have a tab: newPanel adds the entry and DOOCSTabClosed
     * removes it, so editGrid can use the key set to reach every open panel.
     */
    private final Map<EditorPanel, UndoManager> undoManagers = new HashMap<>();

    /** After an undo or redo: the panel selects what the step selects and shows the change. */
    private final DOOCSSelectEvent undoSelection = comps -> {
        EditorPanel ep = currentPanel();
        if (ep != null) {
            ep.DOOCSObjectSelected(comps);
            ep.revalidate();
            ep.updateInspectorTree();
        }
    };

    public jddd() {
        super("jddd editor");
        StartParameters sp = StartParameters.getInstance();
        // Closing the window does nothing by itself, so every close passes through exit() and the
        // window size and divider positions are saved.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                exit();
            }
        });

        inspectorTree.addDOOCSSelectionListener(this);
        inspectorTree.addDOOCSOpenIncludeComponentListener(this);
        tabs.addDOOCSCloseTabListener(this);
        // Switching tabs points the inspector tree and the property editor at the newly shown
        // panel, or clears both when currentPanel() is null.
        tabs.addChangeListener(e -> {
            inspectorTree.changeModel(currentPanel());
            propertyModel.show(currentPanel());
        });
        propertyTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int row = propertyTable.rowAtPoint(e.getPoint());
                // Only a double click in the Value column opens a dialog; editProperty opens one
                // just for the four types that the table itself does not edit.
                if (e.getClickCount() == 2 && row >= 0 && propertyTable.columnAtPoint(e.getPoint()) == 1) {
                    editProperty(row);
                }
            }
        });
        deviceTree.fillDefault();

        leftSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(inspectorTree), new JScrollPane(propertyTable));
        rightSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tabs, new JScrollPane(deviceTree));
        mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftSplit, rightSplit);
        // The divider positions come back in the same order exit() stores them: Ver1 for
        // leftSplit, Hor1 for mainSplit, and Hor2 for rightSplit.
        leftSplit.setDividerLocation(sp.getDividerVer1());
        mainSplit.setDividerLocation(sp.getDividerHor1());
        rightSplit.setDividerLocation(sp.getDividerHor2());
        getContentPane().add(mainSplit, BorderLayout.CENTER);
        setJMenuBar(createMenuBar());
        setSize(sp.getWidth(), sp.getHeight());
    }

    private JMenuBar createMenuBar() {
        JMenuBar bar = new JMenuBar();
        JMenu file = new JMenu("File");
        item(file, "New", null, e -> newPanel(null));
        item(file, "New from Template...", null, e -> newFromTemplate());
        item(file, "Open...", KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK), e -> openLocal());
        item(file, "Open from Repository...", null, e -> openFromRepository());
        // With no tab open the panel and the path are both null, and save returns at once on the
        // null panel.
        item(file, "Save", KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK), e -> save(currentPanel(), currentPanel() == null ? null : currentPanel().getDoocsXmlFilePath()));
        item(file, "Save As...", null, e -> saveAs());
        item(file, "Dependencies...", null, e -> {
            if (currentPanel() != null && currentPanel().getDoocsXmlFilePath() != null) {
                new DependenciesFrame(currentPanel().getDoocsXmlFilePath(), this);
            }
        });
        // With no tab selected the index is -1, and DOOCSTabClosed's range check turns the command
        // into a no-op.
        item(file, "Close", null, e -> DOOCSTabClosed(tabs.getSelectedIndex()));
        item(file, "Exit", null, e -> exit());
        bar.add(file);

        JMenu edit = new JMenu("Edit");
        item(edit, "Undo", KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK), e -> undo(true));
        item(edit, "Redo", KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK), e -> undo(false));
        item(edit, "Cut", KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK), e -> panelDo(EditorPanel::doCut));
        item(edit, "Copy", KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK), e -> panelDo(EditorPanel::doCopy));
        item(edit, "Paste", KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK), e -> panelDo(EditorPanel::doPaste));
        item(edit, "Duplicate", KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_DOWN_MASK), e -> panelDo(EditorPanel::doDuplicate));
        item(edit, "Delete", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), e -> panelDo(EditorPanel::doDelete));
        // doReplaceAddress receives the panel it is called on as its argument.
        item(edit, "Replace Address...", null, e -> panelDo(ep -> ep.doReplaceAddress(ep)));
        bar.add(edit);

        JMenu panel = new JMenu("Panel");
        item(panel, "Size...", null, e -> editPanelSize());
        item(panel, "Grid...", null, e -> editGrid());
        item(panel, "Run Code...", null, e -> runCode());
        bar.add(panel);

        JMenu insert = new JMenu("Insert");
        for (String className : WIDGETS) {
            try {
                // Loading without initialising checks that the class is present without running
                // its static initialisers; LinkageError also drops classes whose dependencies
                // cannot be linked.
                Class.forName(className, false, getClass().getClassLoader());
            } catch (ClassNotFoundException | LinkageError ex) {
                continue;
            }
            // The menu label is the simple class name, e.g. "JalveZo.DOOCSLabel" gives
            // "DOOCSLabel"; choosing it only stores the class name and sets the add flag on the
            // current panel.
            item(insert, className.substring(className.lastIndexOf('.') + 1), null, e -> panelDo(ep -> {
                ep.addClassName = className;
                ep.add = true;
            }));
        }
        bar.add(insert);

        JMenu view = new JMenu("View");
        item(view, "Console", null, e -> Console.getInstance().setVisible(true));
        bar.add(view);
        return bar;
    }

    private static void item(JMenu menu, String text, KeyStroke key, ActionListener action) {
        JMenuItem mi = new JMenuItem(text);
        // A null key leaves the item without a keyboard shortcut.
        mi.setAccelerator(key);
        mi.addActionListener(action);
        menu.add(mi);
    }

    // ---------------------------------------------------------------- panels

    /** The EditorPanel of the tab shown, or null. Each tab is a panel around a scroll pane around the EditorPanel. */
    EditorPanel currentPanel() {
        int i = tabs.getSelectedIndex();
        // When no tab is open the selected index is -1 and the result is null.
        return i < 0 ? null : panelAt(i);
    }

    private EditorPanel panelAt(int i) {
        // This cast chain works only for tabs built by newPanel: a JPanel whose first child is a
        // JScrollPane viewing the EditorPanel. Any other tab content throws ClassCastException.
        return (EditorPanel) ((JScrollPane) ((JPanel) tabs.getComponentAt(i)).getComponent(0)).getViewport().getView();
    }

    private void panelDo(java.util.function.Consumer<EditorPanel> action) {
        if (currentPanel() != null) {
            action.accept(currentPanel());
        }
    }

    /** Opens the panel file in a new tab; a null file opens a new empty panel, an unread one none (null). */
    public EditorPanel newPanel(JSVNFileInfo fInfo) {
        // A file info whose buffer could not be read opens no tab and returns null; a null file
        // info falls through to an empty panel.
        if (fInfo != null && fInfo.buf == null) {
            return null;
        }
        EditorPanel ep = new EditorPanel();
        if (fInfo != null && fInfo.buf != null) {
            ep.setDoocsXmlFilePath(fInfo.filepath);
            DOOCSParser.parseStringBuffer(ep, fInfo.buf);
        } else {
            // A new panel is named "panel" and sized 600 by 400 at the origin.
            ep.setDOOCSParameter("name", "panel");
            ep.setDOOCSParameter("bounds", "0,0,600,400");
        }
        // The inspector tree and this frame both follow the panel's selections; the tree also
        // redraws when the structure changes.
        ep.addDOOCSSelectionListener(inspectorTree);
        ep.addDOOCSSelectionListener(this);
        ep.addDOOCSUpdateTreeListener(inspectorTree);
        // The frame receives all five kinds of change report, so every edit made on the canvas is
        // turned into an undo step by the handlers below.
        ep.addUNDOPropertyChangeListener(this);
        ep.addUNDOAddComponentListener(this);
        ep.addUNDORemoveComponentListener(this);
        ep.addUNDOMoveComponentListener(this);
        ep.addUNDOGroupComponentsListener(this);
        // The undo manager must exist before the first change is reported, because record looks it
        // up for the current panel.
        undoManagers.put(ep, new UndoManager());

        JPanel tab = new JPanel(new BorderLayout());
        tab.add(new JScrollPane(ep), BorderLayout.CENTER);
        // Panels without a file name, including new ones, get the title "untitled".
        String title = fInfo != null && fInfo.filename != null ? fInfo.filename : "untitled";
        tabs.addTab(title, tab, fInfo != null ? fInfo.filepath : null);
        // Selecting the new tab fires the change listener, which points the inspector tree and the
        // property editor at this panel.
        tabs.setSelectedComponent(tab);
        if (ep.getDoocsXmlFilePath() != null) {
            StartParameters.getInstance().addFile(ep.getDoocsXmlFilePath());
        }
        inspectorTree.changeModel(ep);
        ep.updateInspectorTree();
        return ep;
    }

    @Override
    public void DOOCSOpenIncludeComponent(JSVNFileInfo jsvnfile) {
        // Include references that could not be read are ignored, with no message.
        if (jsvnfile != null && jsvnfile.buf != null) {
            newPanel(jsvnfile);
        }
    }

    @Override
    public void DOOCSTabClosed(int index) {
        if (index < 0 || index >= tabs.getTabCount()) {
            return;
        }
        // The panel must be looked up before the tab is removed, since panelAt reads it from the
        // tab.
        EditorPanel ep = panelAt(index);
        tabs.removeTabAt(index);
        // Removing the undo manager also takes the panel out of the set that editGrid walks.
        undoManagers.remove(ep);
        DOOCSParameter.disposeFrame(ep);
        inspectorTree.changeModel(currentPanel());
        propertyModel.show(currentPanel());
    }

    private void newFromTemplate() {
        TemplateDialog dialog = TemplateDialog.getInstance();
        if (dialog.showDialog(this) == TemplateDialog.OK_OPTION && dialog.getSelectedFile() != null) {
            JSVNFileInfo template = new JSVNFileInfo();
            template.buf = dialog.getSelectedFile().buf;
            // The template's content is opened, but its file path is cleared, so a later Save goes
            // to Save As instead of overwriting the template.
            newPanel(template).setDoocsXmlFilePath(null);
        }
    }

    private void openLocal() {
        JFileChooser chooser = new JFileChooser(StartParameters.getInstance().getDirectory());
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            // The chosen folder is remembered as the start folder for the next Open or Save As
            // dialog.
            StartParameters.getInstance().setDirectory(chooser.getSelectedFile().getParent());
            openPath(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    /**
     * Asks for a panel name and opens the panel of the repository that has it, found through the
     * search page (jddd.searchFilesJsp); SearchDialog lets choose among several.
     */
    private void openFromRepository() {
        String name = JOptionPane.showInputDialog(this, "Panel file name:", "Open from Repository", JOptionPane.QUESTION_MESSAGE);
        if (name == null || name.trim().isEmpty()) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        try {
            // The trimmed name is URL-encoded, so spaces and special characters survive the query
            // string.
            URL url = new URL(searchFilesJsp + "?fexact=" + URLEncoder.encode(name.trim(), "UTF-8"));
            try (BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
                String line;
                // Each response line that contains "path:" yields the text after that marker, e.g.
                // "path: /svn/a/b.xml" gives "/svn/a/b.xml"; all other lines are skipped.
                while ((line = br.readLine()) != null) {
                    if (line.contains("path:")) {
                        paths.add(line.substring(line.indexOf("path:") + 5).trim());
                    }
                }
            }
        } catch (IOException ex) {
            ShowException.show(this, "Open from Repository", ex);
            return;
        }
        if (paths.isEmpty()) {
            ShowException.show(this, "Open from Repository", "No panel named " + name);
        } else if (paths.size() == 1) {
            // A single match is opened directly; with several matches the user picks one, and the
            // dialog's file info is passed on to newPanel.
            openPath(paths.get(0));
        } else if (SearchDialog.getInstance().showDialog(paths, null) == SearchDialog.OK_OPTION) {
            newPanel(SearchDialog.getInstance().selectedFileInfo);
        }
    }

    /** Opens the panel file at path in a new tab, or says that it can't be opened. */
    private void openPath(String path) {
        // When nothing can be read, fInfo is null and an error is shown; a result whose buffer is
        // null reaches newPanel, which then opens no tab.
        JSVNFileInfo fInfo = DOOCSParameter.getDoocsPath(path, null);
        if (fInfo == null) {
            ShowException.show(this, "Open", "Can't open: " + path);
        } else {
            newPanel(fInfo);
        }
    }

    private void saveAs() {
        if (currentPanel() == null) {
            return;
        }
        // The chooser starts in the remembered folder but does not update it, unlike openLocal.
        JFileChooser chooser = new JFileChooser(StartParameters.getInstance().getDirectory());
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            save(currentPanel(), chooser.getSelectedFile().getAbsolutePath());
        }
    }

    /**
     * Writes the panel's XML to path: "/svn/..." is committed to the panel repository, any other
     * name is a local file. A panel without a file goes to Save As.
     */
    void save(EditorPanel ep, String path) {
        if (ep == null) {
            return;
        }
        // A panel that has never been saved has a null path, so Save falls through to Save As.
        if (path == null) {
            saveAs();
            return;
        }
        // The XML declaration is prepended and the whole text is encoded as UTF-8, matching the
        // encoding it declares.
        byte[] xml = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + ep.getDOOCSXmlStructure()).getBytes(StandardCharsets.UTF_8);
        try {
            // Backslashes are turned into slashes before the prefix check, so "\svn\x.xml" is also
            // committed. The five characters "/svn/" are removed, so the repository sees a path
            // relative to its root.
            if (path.replace('\\', '/').startsWith("/svn/")) {
                commit(path.replace('\\', '/').substring(5), xml);
            } else {
                Files.write(new File(path).toPath(), xml);
            }
        } catch (IOException | SVNException ex) {
            ShowException.show(this, "Save " + path, ex);
            // On failure the panel keeps its old path and title, and the file is not added to the
            // recent-file list.
            return;
        }
        // Any cached copy of the file is dropped only after a successful write.
        DoocsCache.getInstance().removeFileInfo(path);
        ep.setDoocsXmlFilePath(path);
        // The tab is retitled with the last path element, e.g. "C:\p\x.xml" gives "x.xml".
        tabs.setTitleAt(tabs.getSelectedIndex(), path.substring(path.replace('\\', '/').lastIndexOf('/') + 1));
        StartParameters.getInstance().addFile(path);
    }

    /** Commits the file at path (below the repository's top folder, in existing folders). */
    private static void commit(String path, byte[] content) throws SVNException {
        StartParameters sp = StartParameters.getInstance();
        SVNRepository repo = SVNRepositoryFactory.create(SVNURL.parseURIEncoded(sp.getSvnRepository()));
        repo.setAuthenticationManager(SVNWCUtil.createDefaultAuthenticationManager(sp.getSvnName(),
                sp.getSvnPassword() == null ? new char[0] : sp.getSvnPassword().toCharArray()));
        try {
            // A revision of -1 means the latest one; the result decides between opening the
            // existing file and adding a new one.
            boolean exists = repo.checkPath(path, -1) == SVNNodeKind.FILE;
            ISVNEditor ed = repo.getCommitEditor("jddd: " + path, null);
            ed.openRoot(-1);
            // For "panels/a/x.xml", the loop opens "panels" and then "panels/a"; the last element
            // is the file itself, and every folder must already exist.
            String[] dirs = path.split("/");
            StringBuilder dir = new StringBuilder();
            for (int i = 0; i < dirs.length - 1; i++) {
                dir.append(i == 0 ? "" : "/").append(dirs[i]);
                ed.openDir(dir.toString(), -1);
            }
            if (exists) {
                ed.openFile(path, -1);
            } else {
                ed.addFile(path, null, -1);
            }
            ed.applyTextDelta(path, null);
            // The whole content is sent as a delta against an empty base, and the checksum that is
            // returned is passed to closeFile so the server can verify it.
            String checksum = new SVNDeltaGenerator().sendDelta(path, new ByteArrayInputStream(content), ed, true);
            ed.closeFile(path, checksum);
            // The loop runs dirs.length times: once for each folder opened above plus once for the
            // root from openRoot, e.g. three closes for "panels/a/x.xml".
            for (int i = 0; i < dirs.length; i++) {
                ed.closeDir();
            }
            ed.closeEdit();
        } finally {
            // The session is closed whether the commit succeeds or throws.
            repo.closeSession();
        }
    }

    private void exit() {
        // Stores width, height and the main, right and left dividers in the order the constructor
        // reads them back.
        StartParameters.getInstance().save(getWidth(), getHeight(), mainSplit.getDividerLocation(),
                rightSplit.getDividerLocation(), leftSplit.getDividerLocation());
        dispose();
        System.exit(0);
    }

    // ---------------------------------------------------------------- dialogs

    /** Sets the panel's size (SizeEditor) as an undoable step. */
    private void editPanelSize() {
        EditorPanel ep = currentPanel();
        if (ep == null) {
            return;
        }
        SizeEditor dialog = SizeEditor.getInstance();
        dialog.setText(ep.getWidth() + "," + ep.getHeight());
        if (dialog.showDialog(this) == SizeEditor.OK_OPTION && dialog.getText() != null) {
            // The panel stays at the origin, e.g. a dialog text of "800,600" becomes bounds
            // "0,0,800,600", and the change goes through setProperty, so it can be undone.
            setProperty(ep, "bounds", "0,0," + dialog.getText());
        }
    }

    /** Sets the grid of all panels (GridSizeEditor) and keeps it in the start parameters. */
    private void editGrid() {
        GridSizeEditor dialog = GridSizeEditor.getInstance();
        dialog.setText(StartParameters.getInstance().getGridXY());
        if (dialog.showDialog(this) == GridSizeEditor.OK_OPTION && dialog.getText() != null) {
            StartParameters.getInstance().setGridXY(dialog.getText());
            // Applies to every open panel, not only the current one; the grid values are rounded
            // to whole pixels.
            for (EditorPanel ep : undoManagers.keySet()) {
                ep.setGrid(Math.round(dialog.getGridX()), Math.round(dialog.getGridY()));
            }
        }
    }

    /**
     * Compiles and runs Java code typed into the TextEditor; the code gets the panel as rootPane
     * and is named after the selected widget (or the panel).
     */
    private void runCode() {
        EditorPanel ep = currentPanel();
        if (ep == null) {
            return;
        }
        TextEditor dialog = TextEditor.getInstance();
        dialog.setBorderText("Java code (rootPane is the panel)");
        if (dialog.showDialog(this) == TextEditor.OK_OPTION) {
            // A single selected widget becomes the code's target; with none or several selected,
            // the panel itself is used.
            DOOCSComponent comp = ep.selection.size() == 1 ? (DOOCSComponent) ep.selection.get(0) : ep;
            try {
                CodeExecutor.execute(comp, dialog.getText());
            } catch (Exception ex) {
                ShowException.show(this, "Run Code", ex);
            }
            // The inspector tree is refreshed whether or not the code failed.
            ep.updateInspectorTree();
        }
    }

    /** Edits a value of the property editor in the dialog of its type. */
    private void editProperty(int row) {
        DOOCSComponent comp = propertyModel.comp;
        DOOCSParameter p = propertyModel.params[row];
        String value = String.valueOf(propertyModel.getValueAt(row, 1));
        String newValue = null;
        // Only these four types have a dialog; for any other type newValue stays null and nothing
        // changes, because those values are edited directly in the table.
        if (p.type == ParameterTypes.COLOR) {
            // An empty colour value opens the chooser at white; cancelling returns null and leaves
            // the value unchanged.
            Color c = JColorChooser.showDialog(this, p.parameter, value.isEmpty() ? Color.WHITE : DOOCSParameter.convertToColor(value));
            newValue = c == null ? null : DOOCSParameter.getDoocsColor(c);
        } else if (p.type == ParameterTypes.DOOCSADDRESS) {
            DoocsAddrEditor dialog = DoocsAddrEditor.getInstance();
            dialog.setAddr(value);
            newValue = dialog.showDialog(this) == DoocsAddrEditor.OK_OPTION ? dialog.getTextFieldAddr() : null;
        } else if (p.type == ParameterTypes.BOUNDS) {
            PointsEditor dialog = PointsEditor.getInstance();
            dialog.setText(value);
            newValue = dialog.showDialog(this) == PointsEditor.OK_OPTION ? dialog.getText() : null;
        } else if (p.type == ParameterTypes.STRING) {
            TextEditor dialog = TextEditor.getInstance();
            dialog.setBorderText(p.parameter);
            dialog.setText(value);
            newValue = dialog.showDialog(this) == TextEditor.OK_OPTION ? dialog.getText() : null;
        }
        // Every dialog yields null on cancel, so a cancelled edit records no undo step.
        if (newValue != null) {
            setProperty(comp, p.parameter, newValue);
        }
    }

    /** Gives the widget's parameter a new value as an undoable step. */
    void setProperty(DOOCSComponent comp, String parameter, String value) {
        Object old = comp.getDOOCSParameter(parameter);
        // A missing parameter counts as "", so setting "" on it does nothing and records nothing.
        String oldValue = old == null ? "" : old.toString();
        if (oldValue.equals(value)) {
            return;
        }
        comp.setDOOCSParameter(parameter, value);
        // Bounds also reset the widget's initial bounds and revalidate it, so the new position and
        // size take effect at once.
        if (parameter.equalsIgnoreCase("bounds")) {
            comp.setInitialBounds(DOOCSParameter.convertToBounds(value));
            ((Component) comp).revalidate();
        }
        ArrayList<SetProperty> change = new ArrayList<>();
        change.add(new SetProperty(comp, parameter, oldValue, value));
        // The change is recorded through the same path as canvas edits, so it lands in the current
        // panel's undo history.
        DOOCSPropertyChanged(change);
        if (currentPanel() != null) {
            currentPanel().updateInspectorTree();
        }
    }

    /**
     * The property editor: the parameters of the selected widget (of the panel when none is
     * selected) and their values. Colours, addresses, bounds and texts are edited in their dialogs
     * (double click), the other values in the table.
     */
    class PropertyModel extends AbstractTableModel {

        /**
         * Null when no panel is open; params is then empty, so the table shows no rows and
         * getValueAt is never called.
         */
        DOOCSComponent comp = null;
        DOOCSParameter[] params = new DOOCSParameter[0];

        void show(DOOCSComponent c) {
            comp = c;
            params = c == null ? new DOOCSParameter[0] : c.getDOOCSParameterList();
            fireTableDataChanged();
        }

        @Override
        public int getRowCount() {
            return params.length;
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int column) {
            return column == 0 ? "Property" : "Value";
        }

        @Override
        public Object getValueAt(int row, int column) {
            if (column == 0) {
                return params[row].parameter;
            }
            Object value = comp.getDOOCSParameter(params[row].parameter);
            return value == null ? "" : value.toString();
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            ParameterTypes t = params[row].type;
            // Only the Value column of the remaining types is edited in place; the four types
            // excluded here are edited through editProperty's dialogs.
            return column == 1 && t != ParameterTypes.COLOR && t != ParameterTypes.DOOCSADDRESS
                    && t != ParameterTypes.BOUNDS && t != ParameterTypes.STRING;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            // Table edits go through setProperty, so they are undoable and an unchanged value
            // records nothing.
            setProperty(comp, params[row].parameter, String.valueOf(value));
        }
    }

    // ---------------------------------------------------------------- selection and undo

    /** A selection made on the canvas, in the tree or by an undo: the panel and the property editor follow it. */
    @Override
    public void DOOCSObjectSelected(DOOCSComponent[] comps) {
        EditorPanel ep = currentPanel();
        if (ep == null) {
            return;
        }
        ep.DOOCSObjectSelected(comps);
        // Any cell edit in progress is cancelled, so it is not applied to the newly shown
        // component.
        if (propertyTable.isEditing()) {
            propertyTable.getCellEditor().cancelCellEditing();
        }
        // The first selected component fills the property editor; an empty selection shows the
        // panel's own parameters.
        propertyModel.show(comps.length > 0 ? comps[0] : ep);
    }

    private void record(UndoableEdit edit) {
        EditorPanel ep = currentPanel();
        if (ep != null) {
            // Steps go into the undo history of the panel in the selected tab; with no tab open,
            // the step is dropped.
            undoManagers.get(ep).addEdit(edit);
        }
    }

    /** Undoes (or, with undo false, redoes) the last step of the current panel. */
    void undo(boolean undo) {
        EditorPanel ep = currentPanel();
        if (ep == null) {
            return;
        }
        UndoManager um = undoManagers.get(ep);
        // Checking first avoids the exception UndoManager throws when there is nothing to undo or
        // redo; in that case the command does nothing.
        if (undo ? um.canUndo() : um.canRedo()) {
            if (undo) {
                um.undo();
            } else {
                um.redo();
            }
            ep.revalidate();
            ep.repaint();
        }
    }

    @Override
    public void DOOCSPropertyChanged(ArrayList<SetProperty> change) {
        UndoableSetProperty edit = new UndoableSetProperty(change);
        // Each recorded edit gets undoSelection, which, per its own comment, re-selects on the
        // current panel and refreshes the tree after an undo or redo.
        edit.addDOOCSSelectionListener(undoSelection);
        record(edit);
    }

    @Override
    public void DOOCSAddComponent(ArrayList<AddRemoveComp> change) {
        UndoableAddComponent edit = new UndoableAddComponent(change);
        edit.addDOOCSSelectionListener(undoSelection);
        record(edit);
    }

    @Override
    public void DOOCSRemoveComponent(ArrayList<AddRemoveComp> change) {
        UndoableRemoveComponent edit = new UndoableRemoveComponent(change);
        edit.addDOOCSSelectionListener(undoSelection);
        record(edit);
    }

    @Override
    public void DOOCSMoveComponent(ArrayList<MoveComp> change) {
        UndoableMoveComponent edit = new UndoableMoveComponent(change);
        edit.addDOOCSSelectionListener(undoSelection);
        record(edit);
    }

    @Override
    public void DOOCSGroupComponents(ArrayList<AddRemoveComp> changeRem, ArrayList<AddRemoveComp> changeAdd) {
        // The removal list and the addition list are kept in one edit, so a grouping is undone or
        // redone as one step.
        UndoableGroupComponents edit = new UndoableGroupComponents(changeRem, changeAdd);
        edit.addDOOCSSelectionListener(undoSelection);
        record(edit);
    }

    // ---------------------------------------------------------------- start

    /**
     * Starts the editor: start parameters (~/.jddd), splash screen, console, then the frame with
     * the panels named as arguments ("/svn/..." from the repository, else local files).
     */
    public static void main(String[] args) throws Exception {
        setLookAndFeel();
        setUncaughtExceptionHandler();
        StartParameters sp = StartParameters.getInstance();
        // A one-element array lets the event-thread lambda assign the splash screen that this
        // thread then uses.
        SplashScreen[] splash = new SplashScreen[1];
        // The splash screen is built with three progress steps, matching the three
        // setProgressValue calls that follow.
        SwingUtilities.invokeAndWait(() -> splash[0] = new SplashScreen(null, 3));
        splash[0].setProgressValue(1, "Console");
        SwingUtilities.invokeAndWait(() -> Console.getInstance().setVisible(sp.getShowConsole()));
        splash[0].setProgressValue(2, "Editor");
        // Building the frame on the event thread and waiting for it means "Ready" is shown only
        // after all argument panels have been opened.
        SwingUtilities.invokeAndWait(() -> {
            jddd frame = new jddd();
            frame.setVisible(true);
            for (String file : args) {
                // Each argument is resolved by getDoocsFilePath; a null result opens an empty
                // untitled panel, and a result with an unread buffer opens none.
                frame.newPanel(DOOCSParameter.getDoocsFilePath(file, null));
            }
        });
        splash[0].setProgressValue(3, "Ready");
    }
}
