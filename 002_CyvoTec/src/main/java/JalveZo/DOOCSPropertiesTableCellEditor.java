package JalveZo;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits the value column of a DOOCSPropertiesTable with a DOOCSTextField on the property of the
 * row: Enter writes the text to the property and ends the edit.
 */
public class DOOCSPropertiesTableCellEditor extends AbstractCellEditor implements TableCellEditor {

    /** The text field that edits (and writes) the value. */
    public DOOCSTextField component = new DOOCSTextField();
    /** Address of the device, ending in '/', that the property names follow. */
    private String path = "";

    public DOOCSPropertiesTableCellEditor() {
        component.setDOOCSParameter("updateTime", "0");
        // Enter in the field fires an action, and stopCellEditing then makes the table take
        // getCellEditorValue.
        component.addActionListener(e -> stopCellEditing());
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The text field on the row's property (the name in column 0, as "&lt;html&gt;NAME..."),
     * showing value (or the cell's value when value is null), in run mode.
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        String name = String.valueOf(table.getValueAt(row, 0));
        // "<html>NAME<br>..." gives "NAME": the text after the first '>' and before the next '<'.
        name = name.substring(name.indexOf('>') + 1);
        if (name.contains("<")) {
            name = name.substring(0, name.indexOf('<'));
        }
        // path must end with '/', e.g. "F/D/L/" + "NAME".
        component.setFullDoocsAddress(path + name);
        component.setText(String.valueOf(value != null ? value : table.getValueAt(row, column)));
        // Run mode is entered on the first edit only; later edits keep it with the new address.
        if (!component.isRunMode()) {
            component.setRunMode(true);
        }
        return component;
    }

    @Override
    public Object getCellEditorValue() {
        return component.getText();
    }
}
