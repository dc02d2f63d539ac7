/*
 * Wraps another TableModel and shows its rows in the order held in view, an array of model row
 * indices. Every read or write by view row goes through modelIndex to reach the underlying row.
 * sort rebuilds that array whenever the sort status changes or the wrapped model reports a change.
 * Each rebuild is followed by fireTableDataChanged so that attached tables repaint. Column count,
 * names and classes pass straight through to the wrapped model.
 */
package daq;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Sorting view of a TableModel. The sort column and direction (1 ascending, -1 descending,
 * 0 unsorted) are set with setSortingStatus or by clicking a column header, which steps the
 * direction of that column 0 -> 1 -> -1 -> 0. modelIndex maps a view row to its model row.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {
    private TableModel model;
    private Integer[] view;
    /**
     * Together with direction 0, a column of -1 means unsorted, which is the starting state.
     */
    private int column = -1;
    private int direction = 0;

    public TableSorter(TableModel m) {
        model = m;
        // Registering here makes every change in the wrapped model rebuild the view order.
        model.addTableModelListener(this);
        sort();
    }

    public void setTableHeader(JTableHeader header) {
        header.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int col = header.columnAtPoint(e.getPoint());
                if (col < 0) return;
                // Sorting is keyed on the model column, so it stays on the same data after the
                // user moves columns.
                col = header.getTable().convertColumnIndexToModel(col);
                // Clicking a column other than the current one starts from 0, so the first click
                // sorts ascending; clicking the current ascending column gives -1, and clicking it
                // again gives 0.
                int dir = (col == column) ? direction : 0;
                dir = dir == 0 ? 1 : (dir == 1 ? -1 : 0);
                setSortingStatus(col, dir);
            }
        });
    }

    public void setSortingStatus(int col, int dir) {
        column = col;
        direction = dir;
        sort();
        fireTableDataChanged();
    }

    private void sort() {
        int n = model.getRowCount();
        // view starts as the identity order, so an unsorted state or an out-of-range column leaves
        // rows in model order.
        view = new Integer[n];
        for (int i = 0; i < n; i++) view[i] = i;
        if (direction == 0 || column < 0 || column >= model.getColumnCount()) return;
        Arrays.sort(view, new Comparator<Integer>() {
            public int compare(Integer a, Integer b) {
                Object x = model.getValueAt(a, column);
                Object y = model.getValueAt(b, column);
                int r;
                // A null value against a non-null one gives -1, so nulls come first when
                // ascending; two nulls compare as equal.
                if (x == null || y == null) r = (x == null ? 0 : 1) - (y == null ? 0 : 1);
                else if (x instanceof Comparable && x.getClass() == y.getClass()) r = ((Comparable) x).compareTo(y);
                else r = x.toString().compareTo(y.toString());
                // Multiplying by -1 reverses the order; Arrays.sort on objects is stable, so equal
                // rows keep their model order.
                return direction * r;
            }
        });
    }

    public int modelIndex(int viewRow) {
        return view[viewRow];
    }

    public void tableChanged(TableModelEvent e) {
        sort();
        fireTableDataChanged();
    }

    public int getRowCount() {
        return model.getRowCount();
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public String getColumnName(int col) {
        return model.getColumnName(col);
    }

    public Class getColumnClass(int col) {
        return model.getColumnClass(col);
    }

    public boolean isCellEditable(int row, int col) {
        // Cell calls translate the view row first, so edits land on the model row shown at that
        // position.
        return model.isCellEditable(modelIndex(row), col);
    }

    public Object getValueAt(int row, int col) {
        return model.getValueAt(modelIndex(row), col);
    }

    public void setValueAt(Object value, int row, int col) {
        model.setValueAt(value, modelIndex(row), col);
    }
}
