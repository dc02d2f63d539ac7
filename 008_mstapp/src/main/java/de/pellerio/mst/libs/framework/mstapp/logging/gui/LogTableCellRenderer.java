/*
 * Renders log table cells with the row colours supplied by LoggingTable. Values whose text spans
 * more than one line are marked by appending " ..." and switching to italics.
 * valueToStringNumberOfLines makes this decision by counting line breaks, ignoring trailing ones.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.util.gui.GUIFactory;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Diese Klasse implementiert den TableCellRenderer. 
 * <br><br>
 * Die Farben der Zeilen liefert die LoggingTable. Mehrzeilige Werte werden 
 * mit einem Marker und kursiver Schrift gekennzeichnet.
 * 
 * @param <L> type of the Messages
 * @param <M> type of the MessageModel 
 */
@SuppressWarnings("nls")
/*default*/  class LogTableCellRenderer<L, M extends AMsgModel<L>> extends DefaultTableCellRenderer {

	/** Version-Serial-String */
	private static final long serialVersionUID = 1L;
	
	private static final String NL = "\n";

	/*default*/
	static int valueToStringNumberOfLines(Object value) {

		// Null values, null or empty text, and text without a newline all count as one line.
		if (value == null) {
			return 1;
		}

		String txt = value.toString();
		if (txt == null) {
			return 1;
		}
		if (txt.isEmpty()) {
			return 1;
		}

		if (!txt.contains(NL)) {
			return 1;
		}

		// Each recursion strips one trailing newline, so "a\n\n" counts as one line.
		if (txt.endsWith(NL)) {
			String txtIgnoringEmptyLastLine = txt.substring(0, txt.length() - NL.length());
			return valueToStringNumberOfLines(txtIgnoringEmptyLastLine);
		}

		int lastIndex = txt.length() - 1;
		int nLines = 1;
		// Each newline before the last character adds a line. For "a\nb" the first newline sits at
		// 1, below lastIndex 2, giving 2, and the next search returns -1.
		for (int index = txt.indexOf(NL); 0 <= index && index < lastIndex; index = txt.indexOf(NL, index + 1)) {
			nLines++;
		}

		return nLines;
	}

	
    /* (kein Javadoc) @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int) */
    @SuppressWarnings("unchecked")
	@Override
    public Component getTableCellRendererComponent(
            JTable table, Object value,
            boolean isSelected, boolean hasFocus,
            int row, int column) {
    	
    	Component cmp = super.getTableCellRendererComponent(
                table, value, isSelected, hasFocus, row, column);
    	
    	((LoggingTable<L, M>) table).setRowColorToComponent(row, column, cmp);
    	
    	if ( valueToStringNumberOfLines(value) > 1) {
    		markAsMultiLine(cmp);
    	}
    	
    	return cmp;
    }
	
    void markAsMultiLine(Component cmp) {
    	
    	if (cmp == null) return;
    	

    	String MULTILINE_MARKER = " ...";
    	// DefaultTableCellRenderer is itself a JLabel, so this branch is the usual one. Other
    	// components get only a debug message plus the italic font.
    	if (cmp instanceof JLabel ) {
    		((JLabel) cmp).setText(((JLabel) cmp).getText() + MULTILINE_MARKER);
    		
    	} else {
    		Logger.SWFW.debug("LoggingTableDisplay " + LogTableCellRenderer.class.getSimpleName() + ".markAsMultiLine(cmp) Implementation fuer die Klasse fehlt:" + cmp.getClass() );
    	}
    	cmp.setFont(GUIFactory.createFont(getFont(), Font.ITALIC));
    }

}
