/*
 * A read-only TreeModel that answers every query directly from the current AWT container
 * hierarchy, with no cache, so it always reflects the components as they are now. Each type in the
 * long instanceof list is a leaf with no children. Dynamic lists and zoom panes are flattened, so
 * their children are the components of the layered pane that is child 0 of their viewport.
 * getPathForNode reverses that flattening when it walks upward through the parents. The listener
 * methods do nothing, so the model never fires events and the view has to refresh itself.
 */
package editor;

import JalveZo.DOOCSDeviceTree;
import JalveZo.DOOCSDial;
import JalveZo.DOOCSDynamicIncludes;
import JalveZo.DOOCSDynamicList;
import JalveZo.DOOCSHtmlAreaSwing;
import JalveZo.DOOCSIncludeComponent;
import JalveZo.DOOCSLayeredPane;
import JalveZo.DOOCSLocationChooser;
import JalveZo.DOOCSPlugin;
import JalveZo.DOOCSPropertiesTable;
import JalveZo.DOOCSRadioButtons;
import JalveZo.DOOCSSlider;
import JalveZo.DOOCSTabbedPane;
import JalveZo.DOOCSTable;
import JalveZo.DOOCSTextArea;
import JalveZo.DOOCSXmlViewer;
import JalveZo.DOOCSZoomPane;

import CyvoTec.CyvoTec_2;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JViewport;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class InspectorTreeModel implements TreeModel {

    /**
     * This is null after the no-argument constructor; getPathForNode then climbs until getParent
     * is null and always returns null.
     */
    Container m_Root;

    public InspectorTreeModel() {
        m_Root = null;
    }

    public InspectorTreeModel(Container root) {
        m_Root = root;
    }

    public Object getChild(Object parent, int index) {
        
        // For a tabbed pane the child is the content component of tab index.
        if (parent instanceof DOOCSTabbedPane) {
            return ((DOOCSTabbedPane) parent).getComponentAt(index);
        } else if (parent instanceof DOOCSDynamicList) {
            // The cast requires the viewport's first child to be a DOOCSLayeredPane; the same
            // assumption holds in getChildCount, getIndexOfChild and isLeaf.
            return ((DOOCSLayeredPane) ((DOOCSDynamicList) parent).getViewport().getComponent(0)).getComponent(index);
        } else if (parent instanceof DOOCSZoomPane) {
            return ((DOOCSLayeredPane) ((DOOCSZoomPane) parent).getViewport().getComponent(0)).getComponent(index);
        } else {
            return ((Container) parent).getComponent(index);
        }
    }

    /**
     * The type list here must match isLeaf, or the tree would treat a node as a leaf while still
     * reporting children for it, or the other way round.
     */
    public int getChildCount(Object parent) {
        if ((parent instanceof DOOCSPlugin)
                || (parent instanceof DOOCSDial)
                || (parent instanceof DOOCSIncludeComponent)
                || (parent instanceof DOOCSSlider)
                || (parent instanceof DOOCSTextArea)
                || (parent instanceof CyvoTec_2)
                || (parent instanceof DOOCSHtmlAreaSwing)
                || (parent instanceof DOOCSXmlViewer)
                || (parent instanceof DOOCSTable)
                || (parent instanceof DOOCSDeviceTree)
                || (parent instanceof DOOCSPropertiesTable)
                || (parent instanceof JComboBox)
                || (parent instanceof DOOCSLocationChooser)
                || (parent instanceof DOOCSDynamicIncludes)
                || (parent instanceof DOOCSRadioButtons)) {
            return 0;
        } else if (parent instanceof DOOCSDynamicList) {
            return ((DOOCSLayeredPane) ((DOOCSDynamicList) parent).getViewport().getComponent(0)).getComponentCount();
        } else if (parent instanceof DOOCSZoomPane) {
            return ((DOOCSLayeredPane) ((DOOCSZoomPane) parent).getViewport().getComponent(0)).getComponentCount();
        } else {
            return ((Container) parent).getComponentCount();
        }
    }

    public int getIndexOfChild(Object parent, Object child) {
        // Searches the children getChild exposes and returns -1 for anything else.
        Container parentContainer = (Container) parent;
        if (parent instanceof DOOCSDynamicList) {
            parentContainer = (DOOCSLayeredPane) ((DOOCSDynamicList) parent).getViewport().getComponent(0);
        } else if (parent instanceof DOOCSZoomPane) {
            parentContainer = (DOOCSLayeredPane) ((DOOCSZoomPane) parent).getViewport().getComponent(0);
        }
        for (int count = 0; count < parentContainer.getComponentCount(); count++) {
            // Children are matched by identity, not equals.
            if (parentContainer.getComponent(count) == (Component) child) {
                return count;
            }
        }
        return -1;
    }

    /**
     * Builds the root-to-node path by walking up the parents. The viewport and layered pane inside
     * dynamic lists and zoom panes are skipped so the path holds only nodes the tree shows. The
     * start node is always included, even
     * if it is unnamed.
     */
    public TreePath getPathForNode(Container node) {
        // Example: component C in layered pane L, in viewport V, in DOOCSDynamicList D, under root
        // R. The list starts as [C]. L and V are skipped as hidden levels, D is kept, giving [D,
        // C], and R is added as [R, D, C], which ends the loop.
        ArrayList<Container> components = new ArrayList<>();
        //Root nicht vergessen
        components.add(0, node);
        while (node != m_Root && node != null) {
            node = node.getParent();
            if (node == null) {
                return null;
            }
            // The root is always kept, even when it would count as a hidden level.
            if ((node == m_Root) || !isHiddenLevel(node)) {
                components.add(0, node);
            }
        }

        if (node == null) {
            return null;
        }

        return new TreePath(components.toArray());
    }

    /**
     * Returns true for a JViewport whose parent is a dynamic list or zoom pane, and for the
     * component directly inside such a viewport.
     */
    private boolean isHiddenLevel(Container node) {
        Container parent = node.getParent();
        Container owner = (node instanceof JViewport) ? parent
                : ((parent instanceof JViewport) ? parent.getParent() : null);
        return (owner instanceof DOOCSDynamicList) || (owner instanceof DOOCSZoomPane);
    }

    public Object getRoot() {
        return m_Root;
    }

    public void setRoot(Container root) {
        m_Root = root;
    }

    public boolean isLeaf(Object node) {
        if ((node instanceof DOOCSPlugin)
                || (node instanceof DOOCSDial)
                || (node instanceof DOOCSIncludeComponent)
                || (node instanceof DOOCSSlider)
                || (node instanceof DOOCSTextArea)
                || (node instanceof CyvoTec_2)
                || (node instanceof DOOCSHtmlAreaSwing)
                || (node instanceof DOOCSXmlViewer)
                || (node instanceof DOOCSTable)
                || (node instanceof DOOCSDeviceTree)
                || (node instanceof DOOCSPropertiesTable)
                || (node instanceof JComboBox)
                || (node instanceof DOOCSLocationChooser)
                || (node instanceof DOOCSDynamicIncludes)
                || (node instanceof DOOCSRadioButtons)) {
            return true;
        } else if ((node instanceof DOOCSDynamicList)
                && ((DOOCSLayeredPane) ((DOOCSDynamicList) node).getViewport().getComponent(0)).getComponentCount() == 0) {
            return true;
        } else if ((node instanceof DOOCSZoomPane)
                && ((DOOCSLayeredPane) ((DOOCSZoomPane) node).getViewport().getComponent(0)).getComponentCount() == 0) {
            return true;
        } else {
            return ((Container) node).getComponentCount() == 0;
        }
    }

    /**
     * Edits through the tree are ignored, and listeners are never stored, so no model events reach
     * the JTree.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    public void addTreeModelListener(TreeModelListener l) {
    }

    public void removeTreeModelListener(TreeModelListener l) {
    }
}
