/*
 * Builds the preferences window: a tree of all preference pages from the PrefManager on the left
 * and a PrefContainer showing the selected page on the right. Construction first registers a TNode
 * for every page in the nodes map, then links each node under its parent's node in the
 * DefaultTreeModel, and only then builds the components, since getJTree takes its root from the
 * map. Selecting a tree node puts that page into the container; hiding or disposing the window
 * calls onDispose on the current page. A key dispatcher on the global KeyboardFocusManager hides
 * the window when Escape is pressed inside it.
 */
package de.pellerio.mst.libs.framework.mstapp.preferences.implementation;

import de.pellerio.mst.libs.framework.mstapp.Main;
import de.pellerio.mst.libs.framework.mstapp.MstApp;
import de.pellerio.mst.libs.framework.mstapp.MstFrame;
import de.pellerio.mst.libs.framework.mstapp.ParamDecoder;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPreferences;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class PrefFrame extends MstFrame {

    private static final long     serialVersionUID     = 1L;

    /**
     * Same value as KeyEvent.VK_ESCAPE.
     */
    private static final int      ESCAPE_KEY_CODE      = 27;

    /**
     * Shows the window on its own through the no-argument constructor, after setting fixed start
     * parameters.
     */
    public static void main(final String[] args) {
        Main.setStartParameter(new ParamDecoder(new String[] { "faked" }));
        final PrefFrame pF = new PrefFrame();
        pF.setVisible(true);
    }

    private javax.swing.JPanel    jContentPane         = null;

    private PrefContainer         jPrefContainer       = null;

    private JScrollPane           jPnlTree             = null;

    private javax.swing.JTree     jTree                = null;

    private javax.swing.JSplitPane jSplitPane          = null;

    private final PrefManager     prefManager;

    /**
     * Maps every registered page to its tree node; entries exist for all pages before any node is
     * linked into the model.
     */
    private final Map<IPreferences, TNode> nodes;

    private final DefaultTreeModel model;

    /**
     * Registered with the application-wide KeyboardFocusManager, so it sees key events of every
     * window. Returning false passes on everything that is not Escape from inside this frame, and
     * true consumes the one it handles.
     */
    private final KeyEventDispatcher keyEventDispatcher = new KeyEventDispatcher() {

        @Override
        public boolean dispatchKeyEvent(final KeyEvent evt) {
            if (evt.getKeyCode() != PrefFrame.ESCAPE_KEY_CODE) {
                return false;
            }

            if (!(evt.getSource() instanceof Component)) {
                return false;
            }

            if (!PrefFrame.this.isInParentChain((Component) evt.getSource())) {
                return false;
            }

            // Hiding goes through the overridden setVisible, so the current page is disposed just
            // as when the window is closed.
            PrefFrame.this.setVisible(false);

            return true;
        }

    };

    /**
     * Walks getParent() upward until it reaches this frame, another window or null; the
     * self-parent check stops a component that is its own parent from recursing forever.
     */
    private boolean isInParentChain(final Component source) {
        if (this == source) {
            return true;
        }

        // Another window (for example a message box) is never part of this frame.
        if (source instanceof Window) {
            return false;
        }

        if (source != null) {
            final Component parent = source.getParent();
            if (source != parent) {
                return this.isInParentChain(parent);
            }
        }

        return false;
    }

    public PrefFrame() throws HeadlessException {
        // Builds a PrefManager around a new MstApp made from fixed arguments, passing null as the
        // manager's second argument.
        this(new PrefManager(new MstApp(new Main("Dummy"), new ParamDecoder(
                new String[] { "faked" })), null));
    }

    public PrefFrame(final PrefManager prefManager) {
        super(prefManager.getMstApp());

        this.prefManager = prefManager;
        this.nodes = new HashMap<IPreferences, TNode>();
        // The model starts without a root; getJTree sets it once the nodes exist.
        this.model = new DefaultTreeModel(null);

        this.initialize();
        // Registration is global, not per window; isInParentChain limits the dispatcher to this
        // frame.
        KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .addKeyEventDispatcher(this.keyEventDispatcher);
    }

    final PrefManager getPrefManager() {
        return this.prefManager;
    }

    /**
     * This method initializes jContentPane
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {
        if (this.jContentPane == null) {
            this.jContentPane = new JPanel();
            this.jContentPane.setLayout(new BorderLayout());
            this.jContentPane.add(this.getJSplitPane(), BorderLayout.CENTER);
        }
        return this.jContentPane;
    }

    PrefContainer getPrefContainer() {
        // Created lazily and then reused, so the tree listener, setPrefSelection and the cleanup
        // all work on the same container.
        if (this.jPrefContainer == null) {
            this.jPrefContainer = new PrefContainer(this.getPrefManager());
            this.jPrefContainer.setPreferredSize(new Dimension(200, 300));
            this.jPrefContainer.setMaximumSize(new Dimension(200, 300));
            this.jPrefContainer.setMinimumSize(new Dimension(200, 300));
        }

        return this.jPrefContainer;
    }

    private JScrollPane getJPnlTree() {
        if (this.jPnlTree == null) {
            this.jPnlTree = new JScrollPane(this.getJTree());
            this.jPnlTree.setPreferredSize(new Dimension(200, 100));
            this.jPnlTree.setMaximumSize(new Dimension(200, 100));
            this.jPnlTree.setMinimumSize(new Dimension(200, 100));

        }
        return this.jPnlTree;
    }

    /**
     * This method initializes jSplitPane
     * 
     * @return javax.swing.JSplitPane
     */
    private JSplitPane getJSplitPane() {
        if (this.jSplitPane == null) {
            this.jSplitPane = new JSplitPane();
            this.jSplitPane.setRightComponent(this.getPrefContainer());
            this.jSplitPane.setLeftComponent(this.getJPnlTree());
        }
        return this.jSplitPane;
    }

    /**
     * This method initializes jTree
     * 
     * @return javax.swing.JTree
     */
    private JTree getJTree() {
        if (this.jTree == null) {

            final PrefGeneral root = this.getPrefManager().getRoot();
            // The root page's node becomes the tree root; the nodes must already be in the map,
            // which initialize ensures before the content pane is built.
            this.model.setRoot(this.nodes.get(root));

            this.jTree = new JTree(this.model);
            this.jTree.putClientProperty("JTree.lineStyle", "Angled");
            this.jTree.setShowsRootHandles(false);
            this.jTree.setFont(new java.awt.Font("Dialog",
                    java.awt.Font.PLAIN, 11));

            this.jTree.addTreeSelectionListener(new TreeSelectionListener() {

                @Override
                public void valueChanged(final TreeSelectionEvent evt) {
                    // Every node in the model is a TNode, so the cast holds; the title comes from
                    // TNode.toString, that is the page's title.
                    final TNode node = (TNode) evt.getPath()
                            .getLastPathComponent();

                    PrefFrame.this.getPrefContainer().setTitle(
                            node.toString());
                    PrefFrame.this.getPrefContainer().setActualIPref(
                            node.getUserObject());
                }

            });
        }

        return this.jTree;
    }

    /**
     * This method initializes this
     * 
     */
    private void initialize() {
        this.setSize(575, 402);
        this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

        // Nodes are built and linked before the content pane, because building the pane builds the
        // tree from them.
        this.initialize(this.getPrefManager().getIPreferences());

        this.setContentPane(this.getJContentPane());
    }

    private void initialize(final List<IPreferences> allPreferences) {
        this.setTitle(Main.calcAnnotatedTitle("Preferences"));

        // The first pass creates a node for each page and gives each page other than the root that
        // has no parent the root as parent.
        for (final IPreferences preference : allPreferences) {
            this.initialize(preference);
        }

        // Alle nodes müssen vorhanden sein:
        for (final IPreferences preference : allPreferences) {
            // Children are appended in list order, so siblings appear in the order getIPreferences
            // returns them.
            this.synchWithTreeModel(preference);
        }
    }

    private void initialize(final IPreferences preference) {
        final TNode iNode = new TNode(preference);
        this.nodes.put(preference, iNode);
        this.assureParent(preference);
    }

    private void assureParent(final IPreferences preference) {
        final IPreferences root = this.getPrefManager().getRoot();

        // Compared by identity, so only the exact root object is left without a parent.
        if ((preference != root) && (preference.getParent() == null)) {
            preference.setParent(root);
        }

    }

    private void synchWithTreeModel(final IPreferences preference) {
        final IPreferences iPParent = preference.getParent();

        // A page without a parent, such as the root, is not inserted; the root is the model root
        // instead.
        if (iPParent == null) {
            return;
        }

        // Beide Nodes müssen vohanden sein!
        final TNode iParentNode = this.nodes.get(iPParent);
        final TNode node = this.nodes.get(preference);

        // Inserting at index getChildCount appends the node as the last child and notifies the
        // tree.
        this.model.insertNodeInto(node, iParentNode, iParentNode
                .getChildCount());
    }

    /**
     * Registers a page added after construction: node, default parent and link into the tree in
     * one step; its parent must already have a node.
     */
    void add(final IPreferences preference) {
        this.initialize(preference);
        this.synchWithTreeModel(preference);
    }

    void remove(final IPreferences preference) {
        // Removing through the model detaches the node together with its subtree and updates the
        // tree view; pages without a node are ignored.
        final TNode node = this.nodes.remove(preference);

        if (node != null) {
            if (this.model != null) {
                this.model.removeNodeFromParent(node);
            } else {
                node.removeFromParent();
            }
        }
    }

    public void setPrefSelectionToRoot() {
        this.setPrefSelection(this.getPrefManager().getRoot());
    }

    public void setPrefSelection(final IPreferences iP) {
        if (!this.nodes.containsKey(iP)) {
            return;
        }

        final TNode node = this.nodes.get(iP);
        final TreeNode[] pathToRoot = this.model.getPathToRoot(node);
        final TreePath treePath = new TreePath(pathToRoot);

        // The tree listener fires only if the selection changes, so the explicit setActualIPref
        // below makes sure the page is shown even when its node was already selected.
        this.getJTree().setSelectionPath(treePath);
        this.getPrefContainer().setActualIPref(iP);
    }

    @Override
    public void dispose() {
        this.cleanUpPrefContainer();
        super.dispose();
    }

    @Override
    public void setVisible(final boolean b) {
        // Only hiding triggers cleanup; showing the frame leaves the current page as it is.
        if (!b) {
            this.cleanUpPrefContainer();
        }

        super.setVisible(b);
    }

    private void cleanUpPrefContainer() {
        final PrefContainer pC = this.getPrefContainer();
        // Falls back to the root page if nothing was selected yet, so the null check only matters
        // when the manager has no root.
        final IPreferences iPref = pC.getActualIPref();

        if (iPref != null) {
            iPref.onDispose();
        }
    }

    /**
     * Tree node holding an IPreferences. It displays the page's title and rejects any other user
     * object in setUserObject with an IllegalArgumentException, which keeps the cast in
     * getUserObject valid.
     */
    private static class TNode extends DefaultMutableTreeNode {

        private static final long serialVersionUID = 1L;

        public TNode(final IPreferences preferenc) {
            super(preferenc);
        }

        @Override
        public String toString() {
            return this.getUserObject() == null ? null : this.getUserObject()
                    .getTitle();
        }

        @Override
        public IPreferences getUserObject() {
            return (IPreferences) super.getUserObject();
        }

        @Override
        public void setUserObject(final Object iPreference) {
            if (iPreference instanceof IPreferences) {
                super.setUserObject(iPreference);
            } else {
                throw new IllegalArgumentException("nicht vom Typ IPreferences");
            }
        }
    }

}
