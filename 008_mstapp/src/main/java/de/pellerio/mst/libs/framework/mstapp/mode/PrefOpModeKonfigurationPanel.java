/*
 * Shows the operation-mode access entry returned by MstSecurity as a three-column table. It lists
 * the configured default and maximal modes, then the user, PC and app name from the entry next to
 * the values MstSecurity reports, then technical identifiers. The table is built once in the
 * constructor, and a print button below it prints the whole table. Heading rows are drawn bold.
 * Tooltips repeat a cell's content and mark values of the last column as inputs.
 */
package de.pellerio.mst.libs.framework.mstapp.mode;

import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefContainer;
import de.pellerio.mst.libs.framework.mstapp.preferences.helper.APrefClientPanelEinfach;
import de.pellerio.mst.libs.framework.mstapp.security.MstSecurity;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.OPModeACLEntry;
import de.pellerio.mst.libs.framework.mstapp.util.gui.GUIFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import java.text.MessageFormat;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * <p>
 * Preferences fuer die Konfiguration der Operations Modi.
 * Das ist in sich also FAST App unabhaengige Funktionalitaet.
 * <p>
 * Falls mal moeglicherweise die Apps sich in der Wertigkeit von Modi unterscheiden
 * (also z. B. nur betrieb und expert oder auch mal nur TEST)
 * muss man das bei folgendem Code beachten.
 */
public class PrefOpModeKonfigurationPanel extends APrefClientPanelEinfach
{
	private static final long serialVersionUID = 1L;

	final JTable table;

	/**
	 * <p>
	 * Preferences fuer die Konfiguration der Operations Modi.
	 */
	public PrefOpModeKonfigurationPanel(IPrefContainer theContainer)
	{
		super(theContainer);
		setLayout(new BorderLayout());

		// The values are copied into the table when the panel is built, so the table does not
		// follow later changes of the entry.
		table = createTable(MstSecurity.get());
		add(new JScrollPane(table), BorderLayout.CENTER);

		//	Vom Nutzer sofort direkt veraenderbare Buttons
		javax.swing.Box southBox = javax.swing.Box.createHorizontalBox();
		// The glue pushes the print button to the right edge.
		southBox.add(Box.createHorizontalGlue());
		southBox.add(createJBPrint());
		add(southBox, BorderLayout.SOUTH);
	}

	@Override
	public void onReset()
	{
	}

	@Override
	public void onSet() throws Exception
	{
	}

	@Override
	public void onDispose()
	{
	}

	private JTable getTable()
	{
		return table;
	}

	private JButton createJBPrint()
	{
		final String toolTip = "Die ganze Tabelle ausdrucken (sichtbarer und so vorhanden unsichtbarer Teil).";
		ActionListener listener = new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent evt)
			{
				final String documentName = "Operations Modus Konfiguration";

				final MessageFormat headerFormat = null;
				// JTable.print replaces {0} with the page number, so each page's footer ends with
				// its own page number.
				final MessageFormat footerFormat = new MessageFormat(calcFooterString());

				final HashPrintRequestAttributeSet attr = new HashPrintRequestAttributeSet();
				attr.add(OrientationRequested.LANDSCAPE);
				attr.add(new JobName("Tabelle: " + documentName, null));

				try
				{
					// Fits the table to the page width and shows a print dialog first; the result
					// is false when the user cancels.
					final boolean notCanceled = getTable().print(JTable.PrintMode.FIT_WIDTH, headerFormat, footerFormat, true, attr, true);
					Logger.SWFW.info("PrefOpModeKonfigurationPanel Ausdruck von: " + documentName + (notCanceled ? "" : " CANCELED"));
				}
				catch (final PrinterException ex)
				{
					// Error printing file
					final String msg = "PrefOpModeKonfigurationPanel: Kann " + documentName + " nicht drucken: " + ex;
					Logger.SWFW.error(msg);
					JOptionPane.showMessageDialog(PrefOpModeKonfigurationPanel.this, msg);
				}
			}

			private String calcFooterString()
			{
				final MstSecurity sec = MstSecurity.get();
				return "Quelle: \"" + sec.getAppName() + " (" + LogMsg.THIS_RUN_RUNID + ") auf dem PC " + sec.getHostName() + "\"" + "\t - {0} -";
			}
		};
		return GUIFactory.createImageButton("print24.gif", toolTip, listener, getClass());
	}

	private JTable createTable(MstSecurity sec)
	{
		final OPModeACLEntry acl = sec.getOPModeACLEntry();

		final Object []	columnNames = {"Was","Wert",""};
		// Rows whose only text is in the first column act as section headings. The third column
		// holds what MstSecurity itself reports, for comparison with the entry's value in the
		// second column.
		final Object [][] rowData = {
				{"KONFIGURATION:",					"",								""},
				{"Default",      					acl.defaultOpMode.name,			""},
				{"Maximal",       					acl.maxOpMode.name,     		""},
				{"Maximal Test",      				acl.maxTestServerOpMode.name,	""},
				{"INPUT:",   		 	 	 		"",								""},
				{"Benutzer",               		    acl.pcUser,						sec.getUser()},
				{"PC Name",              		    acl.pcName,						sec.getHostName()},
				{"App Name",              		    acl.appName,					sec.getAppName()},
				{"TECHNISCHES:", 	            	 "",			                    ""},
				{"ACL Name",  						 acl.aclName,               	""},
				{"OAZ Nummer",  					 acl.oazNr,                 	""}
		};

		JTable result = new JTable(new DefaultTableModel(rowData, columnNames))
		{
			@Override
			public String getToolTipText(MouseEvent e)
			{
				java.awt.Point p = e.getPoint();
				int rowIndex = rowAtPoint(p);
				// rowAtPoint and columnAtPoint return -1 outside the cells, and then no tooltip is
				// shown.
				if (rowIndex < 0)
				{
					return null;
				}
				int colIndex = columnAtPoint(p);
				if (colIndex < 0)
				{
					return null;
				}

				// Concatenating with "" turns a null cell into the text "null" instead of
				// throwing.
				final String contents = "" + getModel().getValueAt(rowIndex, colIndex);
				if (contents.isEmpty()  ||  !letzteSpalte(colIndex))
					return contents;
				else
					return contents + TOOLTIP_SUFFIX_1;
			}
			private boolean letzteSpalte(int colIndex)
			{
				// Converted to the model index so that the suffix stays on the third column even
				// after the user drags the columns into another order. For example, the "Benutzer"
				// row's third cell shows the user from MstSecurity plus the suffix.
				return convertColumnIndexToModel(colIndex) == columnNames.length-1;
			}
			private static final long serialVersionUID = 1L;
			private static final String TOOLTIP_SUFFIX_1 = " (Input, aber nicht notwendig verwendet - im Gegensatz zu Spalte Wert)";
		};

		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer()
		{
			private static final long serialVersionUID = 1L;

			/**
			 * Zeilen, die nur in der ersten Spalte Text haben, werden fett dargestellt.
			 */
			@Override
			public Component getTableCellRendererComponent

				(JTable 	table,
				 Object 	value,	 			// value to display
				 boolean 	isSelected,
				 boolean 	cellHasFocus,
				 int 		row,
				 int 		column)
			{
				// The base renderer resets the font to the table's font on each call, so bold from
				// one cell does not carry over to the next.
				Component cmp = super.getTableCellRendererComponent(table, value, isSelected, cellHasFocus, row, column);

				// A cell is bold only if its own value is non-empty and columns 1 and 2 of its row
				// are empty. That holds only for the first cell of heading rows such as
				// "KONFIGURATION:".
				if (!value.toString().isEmpty() && table.getValueAt(row,1).toString().isEmpty() && table.getValueAt(row,2).toString().isEmpty())
				{
					final Font f = cmp.getFont();
					if (!f.isBold())
						cmp.setFont(GUIFactory.createFont(f, Font.BOLD));
				}
				return cmp;
			}
		};
		// Registered for both Object and String so that it covers whichever column class the model
		// reports.
		result.setDefaultRenderer(Object.class, renderer);
		result.setDefaultRenderer(String.class, renderer);
		
		return result;
	}



}
