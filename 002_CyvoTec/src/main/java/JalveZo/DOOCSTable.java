/*
 * Shows each reading of the address as rows of index and value, and writes a value cell the user
 * edits back to the address. runStarted subscribes through the WidgetSupport. Each reading is
 * turned into strings on the delivering thread and then put into the model on the Swing event
 * thread. The showing flag is set meanwhile, so the model's setValueAt does not send those values
 * back as writes. In run mode a right click builds a fresh popup, and its one item copies every
 * row to the system clipboard as tab-separated lines.
 */
package JalveZo;

import editor.jddd;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * <code>DOOCSTable</code> lists the elements of the value of its address, one row per element
 * (index, value); an edited value is written to its element. The popup copies the table as text.
 */
public class DOOCSTable extends JScrollPane implements DOOCSWidget {

    private final WidgetSupport w = new WidgetSupport(this);
    /** True while a reading is shown, so that it is not written back. */
    private boolean showing = false;
    public DefaultTableModel myModel;
    public JTable propertiesTable;
    /** The popup shown last (right button), null when none was opened. */
    public JPopupMenu popup = null;

    public DOOCSTable() {
        // The model's overrides decide both which cells may be edited and when a cell change
        // becomes a write, so every edit reaches the address through setValueAt.
        myModel = new DefaultTableModel(new Object[]{"Index", "Value"}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return column == 1 && isRunMode();
            }

            @Override
            public void setValueAt(Object aValue, int row, int column) {
                super.setValueAt(aValue, row, column);
                if (!showing) {
                    // A table with one row writes the whole value (index -1); with several rows
                    // the row number is the element index, e.g. row 2 of 5 writes element 2. A
                    // change made while showing is true comes from a reading and is not written.
                    w.write(String.valueOf(aValue), getRowCount() > 1 ? row : -1);
                }
            }
        };
        propertiesTable = new JTable(myModel);
        setViewportView(propertiesTable);
        propertiesTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (isRunMode() && e.getButton() == MouseEvent.BUTTON3) {
                    popup = new JPopupMenu();
                    JMenuItem copy = new JMenuItem("Copy");
                    copy.addActionListener(a -> copyToClipboard());
                    popup.add(copy);
                    popup.show(propertiesTable, e.getX(), e.getY());
                }
            }
        });
    }

    @Override
    public WidgetSupport support() {
        return w;
    }

    @Override
    public void runStarted() {
        w.monitor(data -> {
            // Row count: one row on an error, the array length for type codes from 100 up to 999,
            // else one row.
            int n = data.error() != 0 ? 1 : data.type() >= 100 && data.type() < 1000 ? data.array_length() : 1;
            String[] values = new String[n];
            for (int i = 0; i < n; i++) {
                // An array reading gives element i to each row; a single value is read whole.
                values[i] = n > 1 || data.type() >= 100 && data.type() < 1000 ? data.get_string(i) : data.get_string();
            }
            SwingUtilities.invokeLater(() -> {
                // A reading that arrives while a cell is being edited is dropped so it does not
                // overwrite the user's input; the next reading fills the table.
                if (propertiesTable.isEditing()) {
                    return;
                }
                // showing must be set before setRowCount and cleared only after the loop. This
                // block and user edits both run on the event thread, so an edit cannot fall in
                // between.
                showing = true;
                myModel.setRowCount(n);
                for (int i = 0; i < n; i++) {
                    myModel.setValueAt(i, i, 0);
                    myModel.setValueAt(values[i], i, 1);
                }
                showing = false;
            });
        });
    }

    private void copyToClipboard() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < myModel.getRowCount(); i++) {
            sb.append(myModel.getValueAt(i, 0)).append('\t').append(myModel.getValueAt(i, 1)).append('\n');
        }
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(sb.toString()), null);
    }

    /** The popup if it is showing, else null. */
    public JPopupMenu getVisiblePopup() {
        return popup != null && popup.isVisible() ? popup : null;
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        return WidgetSupport.list(WidgetSupport.p("adr", jddd.ParameterTypes.DOOCSADDRESS),
                WidgetSupport.p("updateTime", jddd.ParameterTypes.FLOAT));
    }
}
