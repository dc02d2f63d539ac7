package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.util.MstDateFormat;

import javax.swing.table.AbstractTableModel;

/** Dieses Table Model stellt die Werte eines LogMsg dar. */
/*default*/ class LogMsgTableModel extends AbstractTableModel {

    /** Version-Serial-String */
    private static final long serialVersionUID = 1L;

    /** Texte für die Spaltenüberschriften */
    private static final String[] columnNames = { "Nr.", "Level", "Datum", "Applikation", "PC-Name", "Kategorie", "Run Id" };
    
    /** Anzuzeigender LogMsg */
    private LogMsg msg = null;

    /** .ctor */
    /*default*/ LogMsgTableModel() {
    	super();
    }

    /* (kein Javadoc ) @see javax.swing.table.TableModel#getColumnCount() */
    @Override
    public int getColumnCount() {
		return columnNames.length;
    }

    /* (kein Javadoc) @see javax.swing.table.TableModel#getRowCount() */
    @Override
    public int getRowCount() {
    	// Kopfzeile + eine Zeile für den eigentlichen LogMsg
    	return 2;
    }

    /** Liefert den Wert innerhalb der Tabelle zurück. Wir haben nur 2 Zeilen in der Tabelle:
     * <UL>
     *  <LI> Kopfzeile
     *  <LI> Werte des aktuellen LogMsg args
     * </UL> 
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
    	
    	LogMsg msg = getMsg();
    			
    	// Erste Zeile = Kopfzeile
    	if ( rowIndex == 0) return columnNames[columnIndex];
    	
    	// With no message set, the header row still shows and every value cell is empty.
    	if (msg == null) return "";
    		
    	// Zweite Zeile = Werte des LogMsg
    	if (columnIndex == 0) {
    		return msg.getNr();
    	} else if (columnIndex == 1) {
    		return msg.getLevel();
    	} else if (columnIndex == 2) {
    		// The date column is the only value formatted here; the others are returned as the
    		// message supplies them.
    		return MstDateFormat.ISO.format( msg.getDate() );
    	} else if (columnIndex == 3) {
    		return msg.getApplikation();
    	} else if (columnIndex == 4) {
    		return msg.getPcName();
    	} else if (columnIndex == 5) {
    		return msg.getKategorie();
       	} else if (columnIndex == 6) {
    		return msg.getRunId();
    	} else {
    		// Columns beyond the header count never reach this under a normal table, because
    		// getColumnCount bounds the index.
    		return "Huch (" + rowIndex + ", " + columnIndex + ")"; 
    	}
    }

	/** @return the msg */ 
	public final LogMsg getMsg() { return this.msg; }

	/** @param msg the msg to set */
	public final void setMsg(LogMsg msg) {
		this.msg = msg;
		// Only row 1 holds message values; row 0 is the fixed header and never changes.
		fireTableRowsUpdated(1, 1);
	}
}
