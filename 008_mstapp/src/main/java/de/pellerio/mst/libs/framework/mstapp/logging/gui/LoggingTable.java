/*
 * A Swing table over a LoggingTableModel that shows the messages of a log source, keeps a cell
 * selected, and sizes its columns from the header text and sample cell values. Any change to the
 * row or column selection calls ensureASelectedCell, which falls back to the last selected field
 * and the last row. selectCell moves the selection and then uses an AWT Robot to click that cell
 * on screen, putting the pointer back afterwards. postCreationInit sets each column's identifier
 * to the message model's AField, and tooltips, getField, isStringColumn and getColumn(AField)
 * depend on that, so it must run before them. saveViaGui writes the log source to a file the user
 * picks.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.Screen;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.util.Convert;
import de.pellerio.mst.libs.framework.mstapp.util.MstDateFormat;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Container;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIDefaults;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

class LoggingTable<L, M extends AMsgModel<L>> extends JTable {

    private static final long serialVersionUID = 1L;

    /**
     * Upper limit for the initial preferred width of any column, 80% of the full screen width; on
     * a 1920 pixel wide screen this is 1536.
     */
    private static final int MAX_COLUMN_INIT_WIDTH = Convert.toInt(Screen.FULL_SCREEN.width * 0.8);

    /**
     * Null when the Robot could not be created; mouseLeftClick then does nothing, so selection
     * still works but no real click is sent.
     */
    private final Robot robot;

    /**
     * Fragt via Gui in welche Datei geschrieben werden soll und schreibt ggf., wenn Datei
     * nicht existiert oder (nach Nachfrage) ueberscheibbar ist.
     *
     * @param compToCenterFileDialog
     * @return JFileChooser.APPROVE_OPTION, JFileChooser.CANCEL_OPTION or JFileChooser.ERROR_OPTION.
     */
    public static int saveViaGui(final Component compToCenterFileDialog, final LoggingTableModel tableModel) {

        final ALogSource logSource = tableModel.getLogSource();

        final File defaultFile = logSource.getDefaultFile();
        // The chooser opens in the default file's location, and that file is preselected only when
        // it already exists.
        final JFileChooser fc = new JFileChooser(defaultFile);
        if ((defaultFile != null) && defaultFile.exists()) {
            fc.setSelectedFile(defaultFile);
        }

        int returnVal = fc.showOpenDialog(compToCenterFileDialog);

        if (returnVal == JFileChooser.APPROVE_OPTION) {

            final File file = fc.getSelectedFile();

            final String msg = "'" + logSource.toString() + "' nach '" + file.getAbsolutePath() + "' schreiben.";

            // An existing file is overwritten only on an explicit YES. NO, cancel or closing the
            // dialog logs and returns APPROVE_OPTION without writing anything.
            if (file.exists()) {
                if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(null, "Die Datei existiert schon. \u00dcberschreiben?")) {
                    Logger.SWFW.info("Doch nicht: " + msg);
                    return returnVal;
                }
            }
            Logger.SWFW.info(msg);

            try {
                logSource.getWriter().write(file);
                // After a successful write every row is reported as changed, so the table repaints
                // from the log source.
                tableModel.fireTableDataChanged();

            } catch (IOException ex) {
                // A failed write is logged and shown to the user, and the method still returns
                // APPROVE_OPTION.
                final String ms = "Problem beim Schreiben von '" + file.getAbsolutePath() + "'.";
                Logger.SWFW.warn(ms, ex);
                JOptionPane.showMessageDialog(null, ms);
            }

        } else {
            Logger.SWFW.info("Benutzer will doch nicht schreiben.");
        }

        return returnVal;
    }

    /**
     * Read lazily by the Date renderer from createDateRenderer; setDateFormat replaces it and then
     * re-sizes and repaints the date columns.
     */
    private DateFormat dateFormat = MstDateFormat.ISO;

    /**
     * Remembers the column by its AField identifier rather than by index, so
     * calcToBeSelectedColumn can find it again after columns move or the column selection is lost.
     */
    private AField<Serializable, L> lastSelectedField;

    public LoggingTable(final LoggingTableModel<L, M> loggingTableModel, final HauptFilter hauptFilter) {

        // The JTable constructor already calls the overridden createDefaultRenderers. The Date
        // renderer reads dateFormat only when it paints, so it does not depend on this class's
        // field initializers having run.
        super(loggingTableModel);

        this.robot = createRobot();

        // The log source gets both the main filter and this table to set up its filtering.
        getModel().getLogSource().initFilter(hauptFilter, this);

        // keeps a cell selected whenever row or column selection changes
        final ListSelectionListener listener = new ListSelectionListener() {
            @Override
            public void valueChanged(final ListSelectionEvent evt) {
                ensureASelectedCell();
            }
        };

        // The same listener watches both the column and the row selection models, so a change in
        // either direction triggers ensureASelectedCell.
        getColumnModel().getSelectionModel().addListSelectionListener(listener);
        getSelectionModel().addListSelectionListener(listener);
    }

    private Robot createRobot() {
        try {
            return new Robot();
        } catch (final AWTException ex) {
            Logger.SWFW.warn("LoggingTable can not create robot. Just ignore", ex);
        }
        return null;
    }

    public void onNewChunk() {

        try {
            // Any exception from the sorter is logged and ignored so that the data change is still
            // fired and the last row is still selected.
            getRowSorter().allRowsChanged();
        } catch (final Exception ex) {
            Logger.SWFW.warn("Ignore Rowsorter Problem.", ex);
        }
        getModel().fireTableDataChanged();
        // scroll automatically to the last row
        selectLastRowFirstCell();
        requestFocusInWindow();
    }

    public void afterCreated() {
        initTableColumnSizes();
        // scroll automatically to the last row
        selectLastRowFirstCell();
        requestFocusInWindow();
    }

    /**
     * Column i is bound to the model's field i, so this relies on the columns still being in model
     * order when it runs. The identifiers it sets are what getField and getColumn(AField) resolve
     * later.
     */
    void postCreationInit() {
        final TableColumnModel columnModel = getColumnModel();
        final int n = columnModel.getColumnCount();
        for (int iCol = 0; iCol < n; iCol++) {
            final TableColumn column = columnModel.getColumn(iCol);
            final AField<?, L> field = getLogMsgModel().getField(iCol);
            column.setIdentifier(field);
        }
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setCellSelectionEnabled(true);
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        setFillsViewportHeight(true);

        // Rows are sorted and filtered in the view through LogRowFilter, so view and model row
        // indices can differ from here on.
        final TableRowSorter<TableModel> sorter = new TableRowSorter<>(getModel());
        sorter.setRowFilter(new LogRowFilter());
        setRowSorter(sorter);
    }

    private void selectLastRowFirstCell() {
        // On an empty table getRowLastIndex returns -1, and selectCell then returns without doing
        // anything.
        selectCell(getRowLastIndex(), 0);
    }

    void selectCell(final int row, final int col) {

        // A negative row, for example -1 when nothing was selected, leaves the selection
        // unchanged.
        if (row < 0) {
            return;
        }
        if (!hasColumns() || !hasRows()) {
            return;
        }

        final boolean toggle = false;
        final boolean extend = false;
        // With toggle and extend both false, any earlier selection is replaced by this single
        // cell, and JTable scrolls it into view when autoscrolls is on.
        changeSelection(row, col, toggle, extend);

        // Changing the selection fires the selection listeners again. By then a row and a column
        // are selected, so ensureASelectedCell returns without selecting anything else.
        clickTableCell(row, col);
    }

    private void clickTableCell(final int row, final int col) {
        printCellSelectionInfo("       clickTableCell");

        // Returns null when the table is not showing on screen, because getLocationOnScreen throws
        // and pointFromCell catches it; no click is sent then.
        final Point position = pointFromCell(row, col);
        if (position == null) {
            return;
        }

        mouseLeftClickInsideComponentAt(position);
    }

    private Point pointFromCell(final int row, final int col) {

        try {
            // get cell position
            final Point locationInTable = getCellRect(row, col, true).getLocation();

            // x and y relative to screen
            final Point tableLocationOnScreen = getLocationOnScreen();

            // Converts from table to screen coordinates. A cell at (120,40) in a table placed at
            // (300,200) gives (420,240), and pointJustInsideComponentAt moves that to (425,245).
            final Point where = new Point(locationInTable.x + tableLocationOnScreen.x,
                    locationInTable.y + tableLocationOnScreen.y);

            return where;

        } catch (final Exception ex) {
            return null;
        }
    }

    private void mouseLeftClickInsideComponentAt(final Point position) {
        mouseLeftClick(pointJustInsideComponentAt(position));
    }

    private Point pointJustInsideComponentAt(final Point position) {

        final int toTheRight = 5;
        final int below = 5;

        // Adds 5 pixels in x and y so the click lands inside the cell and not on its border.
        return new Point(position.x + toTheRight, position.y + below);
    }

    private void mouseLeftClick(final Point where) {

        if (robot == null) {
            return;
        }

        // The pointer position is saved before the Robot moves it, so the last move can put it
        // back.
        final Point oldWhere = MouseInfo.getPointerInfo().getLocation();

        robot.mouseMove(where.x, where.y);
        robot.mousePress(InputEvent.BUTTON1_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_MASK);

        // be nice and leave user's mouse where it was
        robot.mouseMove(oldWhere.x, oldWhere.y);
    }

    /**
     * delRow is an offset from the selected row; with row 10 selected, -3 selects row 7, and
     * calcRow clamps results that fall outside the table.
     */
    void selectNavigateRow(final long delRow) {

        final int rowCount = getRowCount();

        // An empty table has nothing to navigate, so the selection stays as it is.
        if (rowCount <= 0) {
            return;
        }

        final int row = calcRow(delRow);

        if ((0 <= row) && (row < rowCount)) {
            selectRow(row);
        }
    }

    void selectRow(final int row) {
        // The column is kept while moving between rows, falling back to the remembered field when
        // no column is selected.
        selectCell(row, calcToBeSelectedColumn());
    }

    /**
     * With no selected column but at least one column, the remembered field's current view index
     * is used, or 0 if no field was remembered yet. Otherwise getSelectedColumn is returned, which
     * is -1 when the table has no columns.
     */
    private int calcToBeSelectedColumn() {

        if (!hasSelectedColumn() && hasColumns()) {

            if (lastSelectedField == null) {
                return 0;
            }

            return getColumnModel().getColumnIndex(lastSelectedField);
        }

        return getSelectedColumn();
    }

    private int calcToBeSelectedRow() {

        // With no selected row the last row is chosen, which follows the newest messages. An empty
        // table gives getSelectedRow, that is -1.
        if (!hasSelectedRow() && hasRows()) {
            return getRowCount() - 1;
        }

        return getSelectedRow();
    }

    private int calcRow(final long delRow) {

        // The long offset is added to the selected view row; with no selection that row is -1, so
        // delRow 1 gives row 0.
        final int rowCandidate = Convert.toInt(getSelectedRow() + delRow);

        if (rowCandidate < 0) {
            return 0;
        }

        // Clamps to the table. With 5 rows and row 3 selected, delRow 10 gives 13 and becomes 4,
        // while delRow -10 gives -7 and becomes 0.
        if (rowCandidate >= getRowCount()) {
            return getRowLastIndex();
        }

        return rowCandidate;
    }

    /**
     *
     * @param row In view coordinates.
     * @param column In view coordinates.
     */
    void setRowColorToComponent(final int row, final int column, final Component component) {
        final int modelRow = convertRowIndexToModel(row);
        final int modelCol = convertColumnIndexToModel(column);

        // The log source picks the color for the model cell, and that color is applied to the
        // renderer component.
        getModel().getLogSource().getAppColor(modelRow, modelCol).set(component);
    }

    void setDateFormat(final DateFormat dateFormat) {
        this.dateFormat = dateFormat;
        // Only date columns depend on the format. A date field that has no column is skipped, and
        // each other date column is re-measured and repainted with the new format.
        final List<AField<Date, L>> dateFields = getLogMsgModel().getDateFields();
        for (final AField<Date, L> dateField : dateFields) {
            final TableColumn column = getColumn(dateField);
            if (column == null) {
                continue;
            }
            initTableColumnSize(column);
            fireTableColumnUpdated(column);
        }
    }

    /**
     * Installs the log specific renderers per column class.
     */
    @Override
    protected void createDefaultRenderers() {
        // Replaces JTable's default renderers. JTable looks renderers up by column class and walks
        // up the superclasses, so classes without their own entry end at the Object renderer.
        defaultRenderersByColumnClass = new UIDefaults(8, 0.75f);
        defaultRenderersByColumnClass.put(Object.class, new LogTableCellRenderer<L, M>());
        defaultRenderersByColumnClass.put(Number.class, new NumTableCellRenderer<L, M>());
        defaultRenderersByColumnClass.put(Throwable.class, new ThrowableTableCellRenderer<L, M>());
        defaultRenderersByColumnClass.put(Date.class, createDateRenderer());
    }

    @Override
    public TableCellEditor getCellEditor(final int row, final int column) {
        // An editable source gets the normal editor. Otherwise the editor is a combo box of the
        // stack trace elements or of the text's lines, for example "a\nb" gives two entries, so
        // long values can be browsed.
        if (getModel().canWriteSource()) {
            return super.getCellEditor(row, column);
        }
        final Object value = getValueAt(row, column);
        if ((value instanceof Throwable)) {
            return new DefaultCellEditor(new JComboBox(((Throwable) value).getStackTrace()));
        }
        return new DefaultCellEditor(new JComboBox((value == null ? "" : value.toString()).split("\n")));
    }

    @Override
    public String getToolTipText(final MouseEvent e) {
        final FieldPair pair = getPairByMouseEvent(e);
        // Outside any cell, or when the row cannot be mapped, the tooltip is an empty string
        // instead of null.
        return pair == null ? "" : pair.toString();
    }

    @Override
    protected JTableHeader createDefaultTableHeader() {
        return new JTableHeader(columnModel) {

            private static final long serialVersionUID = 1L;

            @Override
            public String getToolTipText(final MouseEvent e) {
                final int xPos = e.getPoint().x;
                // Finds the column under the mouse's x position, then looks its field up by header
                // text and shows that field's description.
                final int index = columnModel.getColumnIndexAtX(xPos);
                if (index < 0) {
                    return "###Huch### " + index;
                }
                final String name = columnModel.getColumn(index).getHeaderValue().toString();
                final AField<?, L> field = getLogMsgModel().getField(name);
                return field.getDescription();
            }
        };
    }

    @Override
    public LoggingTableModel<L, M> getModel() {
        return (LoggingTableModel<L, M>) super.getModel();
    }

    @Override
    public int convertRowIndexToModel(final int viewRowIndex) {
        // Returns -1 for a negative index, an empty log source, or an index the sorter rejects
        // with ArrayIndexOutOfBoundsException; callers test for a negative result.
        if ((viewRowIndex < 0) || (getModel().getLogSource().getSize() == 0)) {
            return -1;
        }
        try {
            return super.convertRowIndexToModel(viewRowIndex);
        } catch (final ArrayIndexOutOfBoundsException ex) {
            return -1;
        }
    }

    public boolean isDirty() {
        return getModel().getLogSource().isDirty();
    }

    public M getLogMsgModel() {
        return getModel().getLogMsgModel();
    }

    public TableColumn getColumn(final AField<?, L> field) {
        try {
            // JTable's getColumn(Object) searches by identifier and throws
            // IllegalArgumentException when none matches; that case and a null field both give
            // null.
            return field != null ? getColumn((Object) field) : null;
        } catch (final IllegalArgumentException e) {
            return null;
        }
    }

    FieldPair getPairBySelection() {
        // in view coordinates
        final int column = getSelectedColumn();
        if (column < 0) {
            return null;
        }
        final int row = getSelectedRow();
        if (row < 0) {
            return null;
        }
        // Column stays in view coordinates for getField, and the row is converted so the message
        // can be read from the log source.
        final int rowInLogSource = convertRowIndexToModel(row);
        return getFieldPair(column, rowInLogSource);
    }

    private FieldPair getFieldPair(final int column, final int rowInLogSource) {
        final L message = getModel().getLogSource().getMessage(rowInLogSource);
        final AField<Serializable, L> field = getField(column);
        final M logMsgModel = getLogMsgModel();
        // For a comment message the pair holds the message's comment rather than the field's
        // value.
        return logMsgModel.isComment(message) ? new FieldCommentPair(field, logMsgModel.getComment(message))
                : new FieldValuePair(field, field.get(message));
    }

    private AField<Serializable, L> getField(final int column) {
        // Takes a view index, because the column model is in view order, and returns the AField
        // identifier set in postCreationInit.
        return (AField<Serializable, L>) getColumnModel().getColumn(column).getIdentifier();
    }

    private DateFormat getDateFormat() {
        return dateFormat;
    }

    private TableCellRenderer createDateRenderer() {
        return new LogTableCellRenderer<L, M>() {
            private static final long serialVersionUID = 1L;

            @Override
            public void setValue(final Object value) {
                if (value instanceof Date) {
                    // Values that are not Dates, null included, are shown as empty text.
                    setText(getDateFormat().format((Date) value));
                } else {
                    setText("");
                }
            }
        };
    }

    private FieldPair getPairByMouseEvent(final MouseEvent e) {
        final Point p = e.getPoint();
        final int row = rowAtPoint(p);
        if (row < 0) {
            return null;
        }
        final int col = columnAtPoint(p);
        if (col < 0) {
            return null;
        }
        // The model column serves only as a check here; getFieldPair is given the view column
        // because getField reads the column model.
        final int modCol = convertColumnIndexToModel(col);
        if (modCol < 0) {
            return null;
        }
        final int rowInLogSource = convertRowIndexToModel(row);
        if (rowInLogSource < 0) {
            return null;
        }
        return getFieldPair(col, rowInLogSource);
    }

    void initTableColumnSizes() {

        // to be safe. it is possible that model is empty while starting up.
        final int nCol = getColumnCount();
        if (nCol <= 0) {
            return;
        }

        // Column 0 is the starting candidate whatever its type, and it is replaced only by a wider
        // String column.
        TableColumn widestColumn = getColumnModel().getColumn(0);
        int sumColWidth = 0;
        for (int iCol = 0; iCol < nCol; iCol++) {
            final TableColumn column = getColumnModel().getColumn(iCol);
            initTableColumnSize(column);

            final int colWidth = column.getPreferredWidth();
            sumColWidth += colWidth;

            if ((colWidth > widestColumn.getPreferredWidth()) && isStringColumn(column)) {
                widestColumn = column;
            }
        }

        final Container parent = getParent();
        // Without a laid-out parent only the per-column sizes are applied. Example: parent 1000,
        // preferred widths 100, 150, 300 (String) and 50 add up to 600. The String column would
        // take 300+400=700, at least the average 250, at most max(100,900)=900, so it gets 700.
        if ((parent == null) || (parent.getWidth() <= 0)) {
            return;
        }

        // the widest string column takes the remaining space of the parent
        final int calcWidth = widestColumn.getPreferredWidth() + (parent.getWidth() - sumColWidth);

        // at least the average column width
        final int finalWidth = Math.max(parent.getWidth() / nCol, calcWidth);

        // but not more than three times its preferred width
        final int maxWidth = Math.max(100, widestColumn.getPreferredWidth() * 3);

        widestColumn.setPreferredWidth(Math.min(finalWidth, maxWidth));
    }

    private boolean isStringColumn(final TableColumn column) {
        return String.class.equals(((AField<?, ?>) column.getIdentifier()).getClazz());
    }

    private void initTableColumnSize(final TableColumn column) {
        final String title = column.getHeaderValue().toString();

        // The header text is measured with three spaces added on each side, which gives the header
        // room to breathe.
        final int headerWidth = calcPrefWidthHeader("   " + title + "   ");
        final int cellWidth = calcPrefWidthCells(column);

        // The wider of header and cells is used, capped by MAX_COLUMN_INIT_WIDTH; a header of 80
        // and cells of 1900 on a 1920 screen give 1536.
        column.setPreferredWidth(Math.min(MAX_COLUMN_INIT_WIDTH, Math.max(headerWidth, cellWidth)));
    }

    /**
     * Assume that the data are sorted in any manner that the cell with the largest entry is close to either the start or
     * the end of the data. This will work for most date related routines...
     */
    private int calcPrefWidthCells(final TableColumn column) {

        int cellWidth;

        final int iColModel = column.getModelIndex();
        // -1 when the column is not in the view, and the cell width is then 0.
        final int iCol = convertColumnIndexToView(iColModel);

        final int rowCount = getRowCount();

        if ((iCol >= 0) && (rowCount > 0)) {

            final AField<Serializable, L> field = (AField<Serializable, L>) column.getIdentifier();

            final Class<Object> columnClass = (Class<Object>) getColumnClass(iCol);

            final int firstRow = 0;
            final int lastRow = calcLastRowAndTryToBeNonTrivial(rowCount, iColModel);

            // Only two rows are measured, the first and a late non-empty one, rather than every
            // row, which keeps sizing cheap on large logs; 5 pixels of padding are added.
            cellWidth = Math.max(calcPrefWidthCell(firstRow, iCol, field, columnClass),
                    calcPrefWidthCell(lastRow, iCol, field, columnClass));

        } else {
            cellWidth = 0;
        }

        return cellWidth + 5;
    }

    // Heuristic: looks for a non-empty value near the end of the data.
    private int calcLastRowAndTryToBeNonTrivial(final int rowCount, final int iColModel) {

        // Scans back at most 100 rows. With 500 rows and an empty row 499, rows 498 down to 399
        // are checked, and row 499 is used if all of them are empty.
        final int lastRow = rowCount - 1;

        if (isNotTrivial(iColModel, lastRow)) {
            return lastRow;
        }

        final int NROWS_TO_SCAN = 100;
        final int minRow = Math.max(0, lastRow - NROWS_TO_SCAN);
        for (int iCandidate = lastRow - 1; iCandidate >= minRow; iCandidate--) {
            if (isNotTrivial(iColModel, iCandidate)) {
                return iCandidate;
            }
        }

        return lastRow;
    }

    private boolean isNotTrivial(final int iColModel, final int candidate) {
        final Object value = getModel().getValueAt(candidate, iColModel);
        return (value != null) && !value.toString().isEmpty();
    }

    private int calcPrefWidthCell(final int row, final int col, final AField<Serializable, L> field,
            final Class<Object> columnClass) {
        final Object entry = getValueAt(row, col);
        // The field may replace the cell value with one that is typical for measuring, and it is
        // rendered with the column-class renderer to read its preferred width.
        final Object value = field.getValueForPrefSize((Serializable) entry);
        final Component comp = getDefaultRenderer(columnClass).getTableCellRendererComponent(this, value, false, false,
                0, 0);
        return comp.getPreferredSize().width;

    }

    private int calcPrefWidthHeader(final String title) {
        return getTableHeader().getDefaultRenderer().getTableCellRendererComponent(this, title, false, false, 0, 0)
                .getPreferredSize().width;
    }

    private void fireTableColumnUpdated(final TableColumn column) {
        if (column == null) {
            return;
        }
        final LoggingTableModel<L, M> model = getModel();
        // One UPDATE event for a single model column covers every row, from 0 to
        // Integer.MAX_VALUE, so only that column repaints.
        final TableModelEvent event = new TableModelEvent(model, 0, Integer.MAX_VALUE, column.getModelIndex(),
                TableModelEvent.UPDATE);
        model.fireTableChanged(event);
    }

    void ensureASelectedCell() {

        printCellSelectionInfo("  ensureASelectedCell");

        if (hasSelectedColumn()) {
            // Records the field of the current column before checking the row, so a later loss of
            // the column selection can return to this field.
            lastSelectedField = getField(calcToBeSelectedColumn());
            if (hasSelectedRow()) {
                return;
            }
        }

        // Runs when a row or a column is missing; it falls back to the last row and the remembered
        // field.
        selectCell(calcToBeSelectedRow(), calcToBeSelectedColumn());
    }

    void printCellSelectionInfo(final String routine) {
        // debug output, always switched off
        final boolean noInfo = System.currentTimeMillis() > Long.MIN_VALUE;
        if (noInfo) {
            return;
        }

        System.out.println(routine + "()\t selectedRow = " + getSelectedRow() + " selectedColumn = "
                + calcToBeSelectedColumn() + " rowLastIndex = " + getRowLastIndex() + " lastSelectedField = "
                + lastSelectedField + " pair = " + getPairBySelection());
    }

    private boolean hasRows() {
        return getRowCount() > 0;
    }

    private boolean hasSelectedRow() {
        return getSelectedRow() >= 0;
    }

    private int getRowLastIndex() {
        return getRowCount() - 1;
    }

    private boolean hasSelectedColumn() {
        return getSelectedColumn() >= 0;
    }

    private boolean hasColumns() {
        return getColumnCount() > 0;
    }

    void doSelectionPreservingTotalDataRefresh() {

        // The selection is captured and restored by view index, not by message, so after
        // re-sorting or filtering the same position may show a different message.
        final int row = getSelectedRow();
        final int col = getSelectedColumn();

        // The sorter is refreshed before the model event so that view indices match the new data
        // when the cell is selected again.
        getRowSorter().allRowsChanged();
        getModel().fireTableDataChanged();

        selectCell(row, col);
    }
}
