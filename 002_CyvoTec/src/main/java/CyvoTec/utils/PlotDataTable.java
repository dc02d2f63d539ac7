package CyvoTec.utils;

import CyvoTec.CyvoTec_2;
import CyvoTec.DOOCSChannel;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * The table of the channels of a plot, one row per channel (see PlotDataTableModel): name,
 * visibility, line style, colour, stroke, mark, unit and math result. Style and mark are chosen
 * from the model's combo boxes.
 */
public class PlotDataTable extends JTable {

    private final PlotDataTableModel model;
    private final PlotDataTableCellRenderer renderer = new PlotDataTableCellRenderer();
    private final CyvoTec_2 plot;

    public PlotDataTable(CyvoTec_2 p) {
        plot = p;
        model = new PlotDataTableModel(this);
        setModel(model);
        setRowHeight(20);
    }

    /** Puts channel ch into row idx (appends when idx is the next row). */
    public void setRow(int idx, DOOCSChannel ch) {
        model.setRow(idx, ch);
        // The whole table is told to refresh after every row set.
        model.fireTableDataChanged();
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        // A single renderer instance serves every cell.
        return renderer;
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        // Columns are compared by model index, so moved columns keep their editors: 2 is style, 5
        // is mark. A new editor is made on each call. If a combo box is null, the default editor
        // is used.
        if (convertColumnIndexToModel(column) == 2 && model.styleComboBox != null) return new DefaultCellEditor(model.styleComboBox);
        if (convertColumnIndexToModel(column) == 5 && model.markComboBox != null) return new DefaultCellEditor(model.markComboBox);
        return super.getCellEditor(row, column);
    }
}
