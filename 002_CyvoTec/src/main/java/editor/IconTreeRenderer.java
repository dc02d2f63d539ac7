package editor;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows each node of the inspector tree as the component's name followed by its kind, the class
 * name without "DOOCS" (for example "title (Label)").
 */
public class IconTreeRenderer extends DefaultTreeCellRenderer {

    /**
     * Nodes that are not Components keep the text the default renderer gave them.
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        // Called first for its selection colours and icons; only the text is replaced afterwards.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        if (value instanceof Component) {
            setText(((Component) value).getName() + " (" + value.getClass().getSimpleName().replace("DOOCS", "") + ")");
        }
        return this;
    }
}
