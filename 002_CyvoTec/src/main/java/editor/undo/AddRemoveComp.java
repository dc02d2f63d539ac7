package editor.undo;

import JalveZo.DOOCSComponent;

import java.awt.Component;

/**
 * One component added to or removed from a panel (a layered pane or a tabbed pane), kept for undo
 * and redo. constraints are the layout constraints it is added back with.
 */
public class AddRemoveComp {

    /**
     * The fields are public and set once here; the record keeps the same component instance, not a
     * copy.
     */
    public Component comp;
    public DOOCSComponent panel;
    public Object constraints;

    public AddRemoveComp(Component comp, DOOCSComponent panel, Object constraints) {
        this.comp = comp;
        this.panel = panel;
        this.constraints = constraints;
    }
}
