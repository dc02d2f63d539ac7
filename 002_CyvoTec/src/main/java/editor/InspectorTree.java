/*
 * A JTree that shows a live component hierarchy through InspectorTreeModel and keeps its selection
 * in step with other views in both directions. Selections from outside arrive through
 * DOOCSObjectSelected and are turned into tree paths. Selections made by the user arrive in
 * valueChanged, are forwarded to every registered DOOCSSelectEvent listener, and bring hidden
 * cases and tabs on the way up to the EditorPanel into view. Right clicks open an EditorPanelPopup
 * for the root panel, double clicks on include nodes pass a resolved file path to the open-include
 * listeners, and drops onto pane nodes add a component through the root EditorPanel.
 */
package editor;

import JalveZo.DOOCSComponent;
import JalveZo.DOOCSDynamicIncludes;
import JalveZo.DOOCSGroup;
import JalveZo.DOOCSIf;
import JalveZo.DOOCSIfCase;
import JalveZo.DOOCSIfOS;
import JalveZo.DOOCSIfOSCase;
import JalveZo.DOOCSIncludeComponent;
import JalveZo.DOOCSLayeredPane;
import JalveZo.DOOCSParameter;
import JalveZo.DOOCSSwitch;
import JalveZo.DOOCSSwitchCase;
import JalveZo.DOOCSTab;
import JalveZo.DOOCSTabbedPane;

import editor.events.DOOCSOpenIncludeComponentEvent;
import editor.events.DOOCSSelectEvent;
import editor.events.DOOCSUpdateTreeEvent;

import java.awt.Container;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class InspectorTree extends JTree implements DOOCSSelectEvent, TreeSelectionListener, DOOCSUpdateTreeEvent, MouseListener, DropTargetListener {

    /**
     * The tree's only model; changeModel swaps the model's root instead of installing a new model.
     */
    InspectorTreeModel m_tm;

    /**
     * Listeners are called in the order they were added, and duplicates are not filtered, so
     * adding a listener twice makes it fire twice.
     */
    protected ArrayList<DOOCSSelectEvent> selectionListener;
    protected ArrayList<DOOCSOpenIncludeComponentEvent> openIncludeComponentListener;

    public InspectorTree() {
        m_tm = new InspectorTreeModel();
        setModel(m_tm);
        addTreeSelectionListener(this);
        addMouseListener(this);
        getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        setCellRenderer(new IconTreeRenderer());
        selectionListener = new ArrayList<>();
        openIncludeComponentListener = new ArrayList<>();
        // The DropTarget attaches itself to this tree, so drop() is reached through this call
        // alone and the new object does not need to be stored.
        new DropTarget(this, this);
    }

    /**
     * Unlike the no-argument constructor, this one registers no mouse listener, cell renderer or
     * drop target, so right clicks, double clicks and drops do nothing here.
     */
    public InspectorTree(Container root) {
        m_tm = new InspectorTreeModel(root);
        setModel(m_tm);
        addTreeSelectionListener(this);
        getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        selectionListener = new ArrayList<>();
        openIncludeComponentListener = new ArrayList<>();
    }

    /**
     * The model fires no TreeModelEvents, so updateUI is what makes the tree re-read the new root.
     * Listeners then receive an empty array, which tells them that nothing is selected any more.
     */
    public void changeModel(Container root) {
        m_tm.setRoot(root);
        expandRow(0);
        updateUI();
        for (int i = 0; i < selectionListener.size(); i++) {
            selectionListener.get(i).DOOCSObjectSelected(new DOOCSComponent[0]);
        }
    }

    @Override
    public void DOOCSObjectSelected(DOOCSComponent[] comps) {
        
        // Clearing fires valueChanged, but getSelectionPaths is then null, so that call forwards
        // nothing to the listeners.
        clearSelection();
        ArrayList<TreePath> vtp = new ArrayList<>();
        TreePath[] dummy = new TreePath[0];
        for (DOOCSComponent comp : comps) {
            // The result is null when comp does not lead up to the current root through its
            // parents.
            TreePath tp = m_tm.getPathForNode((Container) comp);
            vtp.add(tp);
        }

        // The paths are computed now, but selecting, expanding and scrolling are queued to run
        // later on the event dispatch thread.
        SwingUtilities.invokeLater(()
                -> {
            setSelectionPaths(vtp.toArray(dummy));
            // Expansion happens only when exactly one switch or tabbed pane is selected, so that
            // its cases or tabs become visible.
            if (comps.length == 1 && comps[0] instanceof DOOCSSwitch) {
                expandPath(vtp.get(0));
            }
            if (comps.length == 1 && comps[0] instanceof DOOCSTabbedPane) {
                expandPath(vtp.get(0));
            }
            // With several paths selected, only the first one is scrolled into view.
            if (vtp.size() > 0) {
                scrollPathToVisible(vtp.get(0));
            }
        });
    }

    @Override
    public void valueChanged(final TreeSelectionEvent e) {
        // getSelectionPaths is null for an empty selection, so listeners hear nothing when the
        // selection is only cleared.
        final TreePath[] paths = getSelectionPaths();

        if (paths != null) {
            DOOCSComponent[] dummy = new DOOCSComponent[0];
            ArrayList<DOOCSComponent> selection = new ArrayList<>();
            for (TreePath path : paths) {
                selection.add((DOOCSComponent) path.getLastPathComponent());
            }
            // Each listener receives its own array copy of the same selection.
            for (int i = 0; i < selectionListener.size(); i++) {
                selectionListener.get(i).DOOCSObjectSelected(selection.toArray(dummy));
            }

            // The parent walk runs only for a single selection and starts at the selected node
            // itself.
            if (selection.size() == 1) {
                //expand Parents to display component (important for Tabbed Pane, IfOS, Switch,...)
                DOOCSComponent actComponent = selection.get(0);

                // The walk stops at the EditorPanel or at a null parent. On the way, every case or
                // tab found is switched to be shown, which makes the selected component visible
                // even inside an inactive tab or case.
                while (!(actComponent instanceof EditorPanel) && actComponent != null) {

                    //Switch / If / IfOS / Tab  wechseln                
                    if (actComponent instanceof DOOCSSwitchCase) {
                        ((DOOCSSwitchCase) actComponent).showThisCase();
                    }
                    if (actComponent instanceof DOOCSIfCase) {
                        ((DOOCSIfCase) actComponent).showThisCase();
                    }
                    if (actComponent instanceof DOOCSIfOSCase) {
                        ((DOOCSIfOSCase) actComponent).showThisCase();
                    }
                    if (actComponent instanceof DOOCSTab) {
                        ((DOOCSTab) actComponent).showThisTab();
                    }
                    
                    // If any level is one of these containers, the selected path itself is
                    // expanded, not the path of that ancestor.
                    if (actComponent instanceof DOOCSSwitchCase
                            || actComponent instanceof DOOCSIfCase
                            || actComponent instanceof DOOCSIfOSCase
                            || actComponent instanceof DOOCSTab
                            || actComponent instanceof DOOCSSwitch
                            || actComponent instanceof DOOCSIf
                            || actComponent instanceof DOOCSIfOS
                            || actComponent instanceof DOOCSTabbedPane) {
                        expandPath(paths[0]);
                    }

                    // A component that sits directly in a JViewport moves on to the viewport's
                    // parent, so the viewport itself is never cast to DOOCSComponent.
                    if (actComponent.getParent() instanceof JViewport) {
                        actComponent = (DOOCSComponent) actComponent.getParent().getParent();
                    } else {
                        actComponent = (DOOCSComponent) actComponent.getParent();
                    }
                }
            }
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // A right click replaces the selection with the nearest row only when fewer than two rows
        // are selected. This keeps a multi-selection intact so that the popup acts on all of it.
        if ((e.getClickCount() == 1) && SwingUtilities.isRightMouseButton(e) && getSelectionCount() < 2) {
            setSelectionPath(getClosestPathForLocation(e.getX(), e.getY()));
        }
        // The paths are read again because the line above may have just changed the selection.
        TreePath[] paths = getSelectionPaths();
        if ((e.getClickCount() == 1) && SwingUtilities.isRightMouseButton(e) && (paths != null) && (paths.length > 0)) {
            boolean group = false;
            // group is true only for exactly one selected DOOCSGroup.
            if (paths.length == 1 && getSelectionPath().getLastPathComponent() instanceof DOOCSGroup) {
                group = true;
            }
            // Row 0 is the model root, which is cast to EditorPanel here.
            EditorPanel epanel = (EditorPanel) this.getPathForRow(0).getLastPathComponent();
            EditorPanelPopup popup = new EditorPanelPopup(epanel, paths.length, group);
            popup.show(e.getComponent(), e.getX(), e.getY());
        }
        if (e.getClickCount() == 2) {
            if (getSelectionPath() == null) {
                return;
            }
            Object selection = getSelectionPath().getLastPathComponent();
            if (selection instanceof DOOCSIncludeComponent) {
                DOOCSIncludeComponent icomp = (DOOCSIncludeComponent) selection;
                String ifilename = icomp.getIncludeDoocsXmlFile();
                // The path is resolved once for the check and again for each listener call.
                if (ifilename != null && DOOCSParameter.getDoocsFilePath(ifilename, icomp) != null) {
                    for (int i = 0; i < openIncludeComponentListener.size(); i++) {
                        openIncludeComponentListener.get(i).DOOCSOpenIncludeComponent(DOOCSParameter.getDoocsFilePath(ifilename, icomp));
                    }
                }
            }
            // For dynamic includes, only the first child's include file is opened, and only when
            // that child is a DOOCSIncludeComponent.
            if (selection instanceof DOOCSDynamicIncludes
                    && ((Container) selection).getComponentCount() > 0
                    && ((Container) selection).getComponent(0) instanceof DOOCSIncludeComponent) {

                DOOCSIncludeComponent icomp = (DOOCSIncludeComponent) ((Container) selection).getComponent(0);
                String ifilename = icomp.getIncludeDoocsXmlFile();

                if (ifilename != null && DOOCSParameter.getDoocsFilePath(ifilename, icomp) != null) {
                    for (int i = 0; i < openIncludeComponentListener.size(); i++) {
                        openIncludeComponentListener.get(i).DOOCSOpenIncludeComponent(DOOCSParameter.getDoocsFilePath(ifilename, icomp));
                    }
                }
            }
        }
    }

    public void addDOOCSSelectionListener(DOOCSSelectEvent dse) {
        selectionListener.add(dse);
    }

    public void addDOOCSOpenIncludeComponentListener(DOOCSOpenIncludeComponentEvent due) {
        openIncludeComponentListener.add(due);
    }

    /**
     * The model never notifies the tree of changes, so updateUI is queued to make the UI re-query
     * the whole structure.
     */
    @Override
    public void DOOCSPanelStructureChanged() {
        javax.swing.SwingUtilities.invokeLater(() -> {
            updateUI();
        });
    }

    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
    }

    @Override
    public void dragOver(DropTargetDragEvent dtde) {
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    @Override
    public void dragExit(DropTargetEvent dte) {
    }

    @Override
    public void drop(DropTargetDropEvent dtde) {

        int x = dtde.getLocation().x;
        int y = dtde.getLocation().y;
        // The closest row is used, so a drop below the last row targets the last row. The result
        // is null only when the tree has no rows.
        TreePath path = getClosestPathForLocation(x, y);
        if (path == null) {
            return;
        }
        Object dropTarget = path.getLastPathComponent();
        //Insert only into panel or tab
        if ((dropTarget instanceof DOOCSLayeredPane) || (dropTarget instanceof DOOCSTabbedPane)) {
            EditorPanel epanel = (EditorPanel) getModel().getRoot();
            // The new component is placed at 0,0 inside the target.
            epanel.addDoocsComponent(0, 0, (DOOCSComponent) dropTarget);
            epanel.selection.clear();
            // If selectionComponent is null, the panel's selection is left empty and the inspector
            // tree is not updated.
            if (epanel.selectionComponent == null) {
                return;
            }
            epanel.selection.add(epanel.selectionComponent);
            epanel.add = false;
            epanel.updateInspectorTree();
        }
    }

}
