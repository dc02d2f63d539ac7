/*
 * Shows four DOOCS parameters (max, value, min and errMsg) of a data exchange in a three-column
 * Swing table: a label, the current value and an editable input. The rows start with placeholder
 * values. canNowUseDataExchange must run once the exchange is usable: it reads every row from the
 * exchange, then attaches a model listener that writes each changed Input cell back to it.
 * setDOOCSParameter lets the exchange push new values into the Current column only, so those
 * pushes never come back as writes.
 */
package DalsaBex.dcpeers.dcpedatacons;

import DalsaBex.dcpeers.IDC_Data_Drain;
import DalsaBex.dcpeers.IDC_Data_Exchange;
import DalsaBex.dcpeers.IDC_Data_Source;
import DalsaBex.dcutil.DCAlgUtil;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class DCPE_DataCon_Helper_MaxValMinIOJTable extends JTable
       implements IDC_Data_Drain
{


	/**
	 * Columns of the table: label, current value and editable input
	 */
	enum _EColumn
	{
		__				(false, 	String.class),
		Current			(false,		Object.class),
		Input			(true,		Double.class);
		
		
		
		
		
		
		
		/**
		 * Only Input is editable, and isCellEditable reads this flag.
		 */
		private final boolean editable;
		private final Class<?> columnClass;

		_EColumn(boolean editable, Class<?> columnClass)
		{
			this.editable = editable;
			this.columnClass = columnClass;
		}

		Class<?> getColumnClass()
		{
			return this.columnClass;
		}

		final boolean isEColumn(int iCol)
		{
			// Compares by ordinal, so the enum order must match the model's column order; the
			// index -1 that TableModelEvent uses for all columns matches no constant.
			return this.ordinal() == iCol;
		}

		boolean isEditable()
		{
			return this.editable;
		}

		static int size()
		{
			return values().length;
		}

		static _EColumn getFromIndex(int columnIndex)
		{
			// An index outside 0..2 throws ArrayIndexOutOfBoundsException.
			return values()[columnIndex];
		}

	}// class _EColumn

	/**
	 * Rows of the table, each bound to a DOOCS parameter
	 */	
	public
	enum _ERow
	{

		Maximum("max"),
		Value("value"),
		Minimum("min"),
		ErrorMsg("errMsg");
		
		
		
		/**
		 * Name used both to read from the data source and to write to the exchange;
		 * getFromDoocsParameter matches it exactly, case-sensitively.
		 */
		final String doocsParm;
		 _ERow(String doocsParm)
		{
			this.doocsParm = doocsParm;
		}

		final boolean isERow(int iRow)
		{
			return this.ordinal() == iRow;
		}

		void updateFromDataSourceToModel(IDC_Data_Source dataSource, TableModel model)
		{
			Object oDCVal = dataSource.getDOOCSParameter(this.doocsParm, null);
			// A Double is kept, null becomes a fixed Double placeholder, and anything else goes
			// through convertDouble by its string form, so the ErrorMsg row keeps a String while
			// "3.5" on the value row becomes a Double.
			Object dcVal = oDCVal instanceof Double ? oDCVal : 
				   oDCVal == null ? (Double) (-9876.54321) 
	        		: 
	        		convertDouble(""+oDCVal);
			// Both Current and Input are set, so the input starts at the current value.
			model.setValueAt(dcVal, this.ordinal(), _EColumn.Current.ordinal());
			model.setValueAt(dcVal, this.ordinal(), _EColumn.Input.ordinal());
		}

		static int size()
		{
			return values().length;
		}

		static _ERow getFromIndex(int columnIndex)
		{
			return values()[columnIndex];
		}

		/**
		 * this data are default values that will be changed according to the value on DataSource 
		 */
		static final Object[][] createRowData()
		{
			// Placeholder rows in enum order; the first cell of each row is its enum constant,
			// which the label column shows.
			return new Object[][] {{Maximum,	-999.,  	0., false}
								,  {Value,		-999.,  	0., false}
								,  {Minimum,	-999., 		0., false}
								, {ErrorMsg, -123., 0., false}};
		}

		public static _ERow getFromDoocsParameter(String parameter)
		{
			for (_ERow eRow : values())
			{
				if (eRow.doocsParm.equals(parameter))
				{
					return eRow;
				}
			}
			// setDOOCSParameter ignores a parameter that gets here.
			return null; // NOT FOUND
			
		}

		/**
		 * if the given row is the ErrorMsg-Row, the value is returned unchanged, else converted to Double.
		 */
		public Object convertDouble(String value)
		{
			return this.equals( ErrorMsg ) ? value : DCAlgUtil.toDouble(value);
		}

	}// class _ERow


	private volatile IDC_Data_Exchange dataExchange;

	DCPE_DataCon_Helper_MaxValMinIOJTable( IDC_Data_Exchange dataExchange )
	{
		// The column identifiers are the _EColumn constants, so the headers show their names.
		super(_ERow.createRowData(), _EColumn.values() );
		this.dataExchange = dataExchange;
		this.setEnabled(false); // disable until we have a connection/can now use
								// dataExchange
	}

	public boolean isCellEditable(int row, int column)
	{
		// Converts the view index to the model index first, so the flags stay right after the user
		// moves columns.
		return _EColumn.getFromIndex(this.convertColumnIndexToModel(column)).isEditable();
	}

	public Class<?> getColumnClass(int column)
	{
		final int iCol = this.convertColumnIndexToModel(column);
		return _EColumn.getFromIndex(iCol).getColumnClass();
	}

	public Object getCurrent(_ERow eRow)
	{
		return super.getValueAt(eRow.ordinal(), _EColumn.Current.ordinal()) ;
	}
	
	public void setDOOCSParameter(String parameter, String value,
			Component dc)
	{
		_ERow eRow = _ERow.getFromDoocsParameter(parameter);
		if(eRow != null)
		{
			// Only Current is written, so the listener, which reacts to Input changes alone, does
			// not send the value back to the exchange.
			this.getModel().setValueAt(eRow.convertDouble(value), eRow.ordinal(), _EColumn.Current.ordinal());
		}
	}

	// for catching wrong type Exception and to avoid exception
	// because of wrong type declaration:
	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
	{
		Component ret = null;
		try
		{
			ret = super.prepareRenderer(renderer, row, column);
		}
		catch (Exception e)
		{
			System.err.println(this.getClass().getSimpleName() + ".prepareRenderer(...): " + this.getModel().getValueAt(row, 0) + ": value = \"" + this.getModel().getValueAt(row, column) + "\" (" + row + ", "
					+ column + ") with error: " + e.getMessage());
			// Falls back to the Object renderer when the column-class renderer throws, for example
			// when the ErrorMsg row puts a String into the Double-typed Input column.
			ret = super.prepareRenderer(getDefaultRenderer(Object.class), row, column);
		}

		return ret;
	}

	private IDC_Data_Exchange getDataExchange()
	{
		return dataExchange;
	}

	@Deprecated
	void setDataExchange(IDC_Data_Exchange dataExchange)
	{
		// Dereferencing the argument makes a null exchange fail here with NullPointerException,
		// not later inside the listener.
		dataExchange.toString();
		this.dataExchange = dataExchange;
	}

	void canNowUseDataExchange()
	{
		// Filling the model before the listener is attached keeps these initial values from being
		// written back to the exchange.
		updateRowDataFromDataSource(this.getDataExchange());// MUST be called for geting current local and remote
															// data

		this.getModel().addTableModelListener( // forwards edited input values to the data exchange
			new TableModelListener()
			{

				public void tableChanged(TableModelEvent evt)
				{
					final int iCol = evt.getColumn();
					// Only the first changed row is used, so a change that spans several rows
					// forwards just that row.
					final int iRow = evt.getFirstRow();


					if (_EColumn.Input.isEColumn(iCol))
					{
						// Sends the cell's string form; a Double 2.0, for example, is sent as
						// "2.0".
						DCPE_DataCon_Helper_MaxValMinIOJTable.this.getDataExchange()
								.setDOOCSParameter(
								_ERow.getFromIndex(iRow).doocsParm, 
								""+DCPE_DataCon_Helper_MaxValMinIOJTable.this.getModel().getValueAt(iRow, iCol),
								null);
					}
				}

			});

		// Enabled only now, so no edit can happen before the listener exists.
		this.setEnabled(true);
	}

	
	
	private void updateRowDataFromDataSource(IDC_Data_Source dataSource)
	{
		for (_ERow eRow : _ERow.values())
		{
			eRow.updateFromDataSourceToModel(dataSource, this.getModel());
		}

	}

	void printDebugData()
	{
		final int numRows = this.getRowCount();
		final int numCols = this.getColumnCount();

		System.out.println("Value of data: ");
		for (int i = 0; i < numRows; i++)
		{
			System.out.print("    row " + i + ":");
			for (int j = 0; j < numCols; j++)
			{
				System.out.print("  " + this.getModel().getValueAt(i, j));
			}
			System.out.println();
		}
		System.out.println("--------------------------");
	}

}// class DCPE_DataCon_Helper_MaxValMinIOJTable
