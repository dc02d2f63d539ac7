/*
 * Shows the rows of an ALogSource as a Swing table, where each column is one field of the source's
 * message model and each cell is that field read from the message at that row. Column names,
 * classes and count all come from the message model, and row count comes from the source. If the
 * source can write, every cell is editable and edits go through the source's writer. Otherwise
 * only multiline cells report as editable, and setValueAt logs a debug message and drops the
 * value.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import java.io.Serializable;

import javax.swing.table.AbstractTableModel;

/**
 * Table Model dass die LogSource darstellt. Es existiert eine Spaltendefinition
 * aus dem zugehörigen AMsgModel. Die LogSource liefert neue Einträge in Form der Inhalte einer neuen Zeile.
 * 
 */
class LoggingTableModel<L, M extends AMsgModel<L>> extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;
	
	private final ALogSource<L,M> logSource;

	public LoggingTableModel(ALogSource<L,M> logSource)
	{
		this.logSource = logSource;
	}
	
	@Override
	public String getColumnName(int columnIndex) {
		return getField(columnIndex).getName(); 
	}

	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		return getField(columnIndex).getClazz();
	}

	@Override
	public int getColumnCount() {
		return getLogMsgModel().getSize(); 
	}

	@Override
	public int getRowCount()
	{
		return getLogSource().getSize();
	}

	@Override
	public Serializable getValueAt(final int rowIndex, final int columnIndex)
	{
		// Rows at or past the current row count yield null instead of being passed to getMessage.
		if(rowIndex>=getRowCount()) return null;
		
		final L logMsg = getLogSource().getMessage(rowIndex);
		return getField(columnIndex).get(logMsg);
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		if(canWriteSource()) return true;
		
		// Writes in LogSource not supported.
		// Only multiline fields can be edited.
		final AField<Serializable, L> field = getField(columnIndex);
		// With a read-only source, a cell is editable only if the field can be multiline at all
		// and this value is multiline; setValueAt still ignores any edit.
		return field.mightBeMultiline() && field.mightBeMultiline(getValueAt(rowIndex, columnIndex));
	}

	@Override
	public void setValueAt(final Object value, final int row, final int col) {
		if(!canWriteSource())
		{
			Logger.SWFW.debug("LoggingTableDisplay LoggingTableModel.setValueAt versuche Feld zu schreiben ohne schreibbare LogSource.");
			return;
		}
		
		final AField<Serializable, L> field = getField(col);
		getLogSource().getWriter().setValueAt((Serializable) value, row, field);
		// Listeners are told about the changed cell only after the writer has stored the value, so
		// a redraw reads the new value.
		fireTableCellUpdated(row, col);
	}

	
	
	
	
	
	/*######################*
	 *  Accessors & Helper  *
	 *######################*/
	
	final ALogSource<L, M> getLogSource() {return logSource;}
	
	boolean canWriteSource() {return getLogSource().canWrite();}
	
	AField<Serializable, L> getField(final int columnIndex) 
	{
		final AField<?, L> field = getLogMsgModel().getField(columnIndex);
		// Unchecked cast that treats the wildcard field as yielding Serializable, so getValueAt
		// and setValueAt can pass values through; the real value type is not checked here.
		return (AField<Serializable, L>) field;
	}

	M getLogMsgModel() {return getLogSource().getMsgModel();}
}
