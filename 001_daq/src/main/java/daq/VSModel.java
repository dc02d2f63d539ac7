/*
 * Presents a Vector of catalog entries as table rows. Each cell value is chosen by the runtime
 * class of the row object and by the column index. header supplies each column's display name in
 * [0] and its type name in [1]. getColumnClass turns that type name into Integer, Long, Boolean or
 * String, so a table renders numbers as numbers. Start and end times stored in seconds are shown
 * as formatted date strings.
 */
package daq;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model over a Vector of catalog entries (RunCtlEntry, DccpCtlEntry or IndexCtlEntry), one
 * row each, with the columns that get_table_header gives (name, class name). detail is the row
 * that counts as the default one.
 */
public class VSModel extends AbstractTableModel {
    private Vector rows;
    private String[][] header;
    public Object[] longValues;
    /**
     * Index of the row given as the default, kept only while it lies inside the row range.
     */
    private int detail;

    public VSModel(Vector rw, String[][] hd, Object[] lv, int det) {
        rows = rw;
        header = hd;
        longValues = lv;
        detail = det;
    }

    public int get_default() {
        // With detail 3 and only 2 rows, or a negative detail, the result is -1, meaning no
        // default row.
        if (detail >= 0 && detail < getRowCount()) return detail;
        return -1;
    }

    public int getRowCount() {
        // A null Vector is shown as an empty table instead of failing.
        return rows == null ? 0 : rows.size();
    }

    public int getColumnCount() {
        return header.length;
    }

    public String getColumnName(int col) {
        return header[col][0];
    }

    public Class getColumnClass(int col) {
        String cl = header[col][1];
        if (cl.equals("Integer")) return Integer.class;
        if (cl.equals("Long")) return Long.class;
        if (cl.equals("Boolean")) return Boolean.class;
        // Any other type name, "String" included, falls back to String.class.
        return String.class;
    }

    private static String time_string(long sec) {
        // Seconds are scaled to milliseconds for Date and formatted in the JVM's default time
        // zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(sec * 1000L));
    }

    public Object getValueAt(int row, int col) {
        Object o = rows.elementAt(row);
        // The column name is kept as the cell value for row objects of any other class.
        String name = header[col][0];
        if (o instanceof RunCtlEntry) {
            RunCtlEntry e = (RunCtlEntry) o;
            // Column positions are fixed for each entry class, and every column past 6 shows the
            // file id.
            switch (col) {
                case 0: return Integer.valueOf(e.get_run());
                case 1: return e.get_type_str();
                case 2: return time_string(e.get_start());
                case 3: return time_string(e.get_end());
                case 4: return e.get_exp();
                case 5: return e.get_stream();
                case 6: return Integer.valueOf(e.get_files());
                default: return Integer.valueOf(e.get_fid());
            }
        } else if (o instanceof DccpCtlEntry) {
            DccpCtlEntry e = (DccpCtlEntry) o;
            switch (col) {
                // For these entries, columns 0 and 2 both show the run number.
                case 0: case 2: return Integer.valueOf(e.get_run());
                case 1: return e.get_type_str();
                case 3: return Long.valueOf(e.get_removed());
                case 4: return e.get_exp();
                case 5: return e.get_stream();
                case 6: return Integer.valueOf(e.get_files());
                default: return Integer.valueOf(e.get_fid());
            }
        } else if (o instanceof IndexCtlEntry) {
            IndexCtlEntry e = (IndexCtlEntry) o;
            switch (col) {
                case 0: return Integer.valueOf(e.get_filen());
                case 1: return Integer.valueOf(e.get_run());
                case 2: return Integer.valueOf(e.get_events());
                case 3: return Long.valueOf(e.get_tfile());
                case 4: return Integer.valueOf(e.event_first);
                case 5: return Integer.valueOf(e.event_last);
                case 6: return Long.valueOf(e.evfirst);
                default: return Long.valueOf(e.evlast);
            }
        }
        return name;
    }
}
