/*
 * Wraps a vector of run, DCCP or index control entries in a sortable Swing table. The constructor
 * detects the entry type from the class name of the first element and merges DCCP entries that
 * share a run and experiment into one row. It then builds a VSModel over the resulting list, a
 * TableSorter over the model, and a JTable over the sorter. Row numbers from the table are view
 * positions, so each accessor maps them through sorter.modelIndex before indexing the entry list,
 * which is built from the same list as the model. Column widths and Boolean combo-box editors come
 * from the header description loaded for the table name.
 */
package daq;

import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class sorted_table implements TableModelListener {

    /**
     * Entry list behind the model; it is replaced by the merged list, so indexes from
     * sorter.modelIndex address it directly.
     */
    private Vector vec;
    public VSModel model;
    public JTable table;
    public TableSorter sorter; 
    /**
     * Header description whose rows hold a column title at [0] and a type name at [1].
     */
    private get_table_header tbh;

    /**
     * An empty vector or an unsupported entry type returns early and leaves model, sorter and
     * table null, so the other methods need a non-empty vector of a supported type.
     */
    public sorted_table(Vector v, String name, int det) {
        vec = v;
        // A run of -1 and detailed of 0 make every DCCP entry eligible and select the merged view.
        int run = -1;
        int detailed = 0;
        Vector out = new Vector();
        if (v.size() == 0) {
            return;
        }
        // combines check for class name in string to determine type of entry and to do conversion from general vector buffer to defined one
        if (v.elementAt(0).getClass().getName().contains("RunCtlEntry")) {
            for (int i = 0; i < v.size(); i++) {
                RunCtlEntry  entry = (RunCtlEntry) v.elementAt(i);
                out.add(entry);
            }
        } else 
        if (v.elementAt(0).getClass().getName().contains("DccpCtlEntry")) {
            // Merging example: three entries for run 5 with the same experiment and 2, 3 and 4
            // files become one row with 9 files, fid 3 and the removed counts summed. The first
            // entry of each group is modified in place, and it is also an element of the caller's
            // vector.
            for (int i = 0; i < v.size(); i++) {
                DccpCtlEntry entry = (DccpCtlEntry) v.elementAt(i);
                if (run < 0 || run == entry.get_run()) {
                    if (detailed == 0) {
                        int j = 0;
                        for (j = 0; j < out.size(); j++) {
                            DccpCtlEntry  entry_out = (DccpCtlEntry) out.elementAt(j);
                            if (entry.get_run() == entry_out.get_run() &&
                                entry.get_exp().equals(entry_out.get_exp())) {
                                entry_out.set_files(entry_out.get_files() + entry.get_files());
                                entry_out.set_fid(entry_out.get_fid() + 1);
                                entry_out.set_removed(entry_out.get_removed() + entry.get_removed());
                                break;
                            }
                        }
                        // No earlier row matched, so this entry starts a new group with a count of
                        // 1 in fid.
                        if (j == out.size()) {
                            entry.set_fid(1);
                            out.add(entry);
                        }
                    } else {
                        out.add(entry);
                    }
                }
            }
        } else 
        if (v.elementAt(0).getClass().getName().contains("IndexCtlEntry")) {
            for (int i = 0; i < v.size(); i++) {
                IndexCtlEntry entry = (IndexCtlEntry) v.elementAt(i);
                out.add(entry);
            }
        } else {
            System.out.println("sorted_table: unsupported class type" + v.elementAt(0).getClass().getName());
            return;
        }
        
        vec = out;

        tbh = new get_table_header(name);

        model = new VSModel(out, tbh.get_header(), tbh.get_long_values(), det);
        sorter = new TableSorter(model);
        table = new JTable(sorter);
        sorter.setTableHeader(table.getTableHeader());

        table.setGridColor(new Color(204, 204, 255));

        initColumnSizes(table);

        sorter.setSortingStatus(0, -1);

    }
    
    /**
     * Converts the model's default row index into a view row by searching for the row whose model
     * index matches; returns -1 if none does.
     */
    public int get_default(){
        int def = model.get_default();
        for(int i = 0; i < model.getRowCount(); ++i)
            if(sorter.modelIndex(i) == def)
                return i;
        return -1;
    }

    public void tableChanged(TableModelEvent e) {
        int row = e.getFirstRow();
        int column = e.getColumn();
        TableModel model = (TableModel) e.getSource();
        String columnName = model.getColumnName(column);
        Object data = model.getValueAt(row, column);
    }

    /**
     * Reapplies the sort set in the constructor, column 0 with status -1.
     */
    public void update_view() {
        sorter.setSortingStatus(0, -1);
    }

    /**
     * Returns null when nothing is selected; otherwise maps the selected view row to its entry.
     */
    public Object getSelectedElement() {
        int idx = table.getSelectedRow();
        if (idx == -1) {
            return null;
        }
        return vec.elementAt(sorter.modelIndex(idx));
    }

    /**
     * With no selection, the entry list itself is returned rather than a copy, so changes to the
     * result affect this table's entries.
     */
    public Vector getSelectedElements() {
        int[] idx = table.getSelectedRows();
        Vector out = new Vector();
        if (idx.length == 0) {
            out = vec;
        } else {
            for (int i = 0; i < idx.length; i++) {
                if (idx[i] == -1) {
                    continue;
                }
                out.add(vec.elementAt(sorter.modelIndex(idx[i])));
            }
        }
        return out;
    }

    public Object getElementAt(int idx) {
        return vec.elementAt(sorter.modelIndex(idx));
    }

    /**
     * Starts at column 1 and takes each sample value from row 0, so the table needs at least one
     * row.
     */
    public void set_boxes() {
        for (int i = 1; i < sorter.getColumnCount(); i++) {
            System.out.println("SET BOX for clmn: " + i);
            setColumnBox(table, table.getColumnModel().getColumn(i), 
                         table.getColumnName(i), table.getValueAt(0, i));
        }
    }

    /**
     * Finds the header row whose title matches cl_name. Only Boolean columns get a combo-box
     * editor, listing the current value first, e.g. No then Yes when obj is false, so obj must be
     * a Boolean for such a column. An unknown title leaves the column unchanged.
     */
    public void setColumnBox(JTable table, TableColumn Column, 
                             String cl_name, Object obj) {
        String[][] hd = tbh.get_header();
        System.out.println(cl_name + obj.toString());
        int i = 0;
        while (i < hd.length && !cl_name.equals(hd[i][0])) {
            i++;
        }
        JComboBox comboBox = null;
        if (i == hd.length) {
            System.out.println("Failed to find header title");
            return;
        }
        if (hd[i][1].equals("String")) {
            System.out.println("String");
        } else if (hd[i][1].equals("Boolean")) {
            comboBox = new JComboBox();
            if ((Boolean) obj) {
                comboBox.addItem("Yes");
                comboBox.addItem("No");
            } else {
                comboBox.addItem("No");
                comboBox.addItem("Yes");
            }
            System.out.println("Boolean");
        } else if (hd[i][1].equals("Number")) {
            System.out.println("Number");
        } else {
            System.out.println("Something else");
        }

        if (comboBox != null) {
            Column.setCellEditor(new DefaultCellEditor(comboBox));
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setToolTipText("Click for combo box");
            Column.setCellRenderer(renderer);
            System.out.println("Combobox added");
        }
    }

    /**
     * Sets each column's preferred width to the larger of a header width and a cell width. The
     * header width is measured on a fixed sample string for the first eight columns and on the
     * real header for any later ones. The cell width is measured on the model's long value for
     * that column, so longValues needs an entry for each column.
     */
    private void initColumnSizes(JTable table) {
        String[] maxstring = {"AAAAAA", "AAAAA", "AAAAAAAAAAAAAAAAAAAAA",
                              "AAAAAAAAAAAAAAAAAAAAA", "AAAA", "AAAA",
                              "AAAA","AAAA"};
        TableColumn column = null;
        Component comp = null;
        int headerWidth = 0;
        int cellWidth = 0;

        Object[] longValues = model.longValues;
        TableCellRenderer headerRenderer = 
            table.getTableHeader().getDefaultRenderer();
        for (int i = 0; i < table.getColumnCount(); i++) {
            column = table.getColumnModel().getColumn(i);
            if(i < maxstring.length)
                comp = headerRenderer.getTableCellRendererComponent(table,
                                                                    maxstring[i],
                                                                    false, false, 0,
                                                                    0);
            else
                comp = headerRenderer.getTableCellRendererComponent(table, 
                                                                    column.getHeaderValue(),
                                                                    false, false,
                                                                    0, 0);
                    
            headerWidth = comp.getPreferredSize().width;

            comp = table.getDefaultRenderer(model.getColumnClass(i)).
                getTableCellRendererComponent(table, longValues[i], false,
                                              false, 0, i);
            cellWidth = comp.getPreferredSize().width;

            column.setPreferredWidth(Math.max(headerWidth, cellWidth));
        }

    }

}
