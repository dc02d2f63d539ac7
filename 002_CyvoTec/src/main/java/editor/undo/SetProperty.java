package editor.undo;

import JalveZo.DOOCSComponent;

/**
 * One changed parameter of a widget, kept for undo and redo.
 */
public class SetProperty {

    public DOOCSComponent comp;
    public String property;
    /**
     * oldValue is the value before the change and newValue the one after it, both kept as strings.
     */
    public String oldValue;
    public String newValue;

    public SetProperty(DOOCSComponent comp, String property, String oldValue, String newValue) {
        this.comp = comp;
        this.property = property;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }
}
