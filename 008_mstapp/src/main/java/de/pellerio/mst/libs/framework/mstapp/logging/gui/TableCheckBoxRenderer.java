package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import java.awt.Component;
import java.io.Serializable;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Renderer für eine CheckBox, die einem AField vom Typ E zugeordnet wird.
 *
 * @param <E> - der Typ des Filter-Felds
 * @param <L> - der Typ der Meldung
 * @param <M> - der Typ des Tabellenmodells
 */
class TableCheckBoxRenderer<E extends Serializable, 
								L, 
								M extends AMsgModel<L>> extends JCheckBox implements ListCellRenderer {

	
	
    /**
     * Checkbox rendering for a filter value list; a single instance is reused for every cell.
     */
    private static final long serialVersionUID = 1L;
	private static final Border NO_FOCUS_BORDER = new EmptyBorder(1,1,1,1);	
	private final AField<E,L>.FieldFilter filter;
	private final LoggingTableModel<L, M> model;
	private final AField<E,L> field;
	
    /** <code>TableCheckBoxRenderer</code> wird dem definierten Feld field zugeordnet.
     * 
     * @param filter - der Filter, für den das Feld field Bezugs-Feld ist.
     * @param model - das AField verwendende Modell.
     * @param field - das AField, dem der Filter zugeordnet ist.
     */
	public TableCheckBoxRenderer( final AField<E,L>.FieldFilter filter,
								  final LoggingTableModel<L, M> model,
								  final AField<E,L> field ) {
		super();
		if ( null == filter ) throw new NullPointerException( "Der Filter darf nicht null sein."); 
		if ( null == model ) throw new NullPointerException( "Das Tabellen Modell darf nicht null sein.");
		if ( null == field ) throw new NullPointerException( "Das Feld darf nicht null sein.");
		this.filter = filter;
		this.model  = model;
		this.field  = field;
	}
	
	
	/**
	 * Gibt diese CheckBox zurück, beschriftet mit dem Wert und seiner Anzahl und
	 * angewählt, wenn der Wert den Filter passiert.
	 * 
	 * {@inheritDoc}
	 */
	public Component getListCellRendererComponent(final JList list, 
			                                                      final Object value, 
			                                                      int index, 
			                                                      boolean isSelected, 
			                                                      boolean cellHasFocus) {
		// List values are assumed to be of the field type E; the cast is unchecked.
		@SuppressWarnings("unchecked") final E e = (E) value;
	    int anzahl = getAuswertung().getFieldInfo( getField() ).getAnzahl(e);
		// The label shows the long form of the value followed by its count, for example "ERROR
		// (12)".
		final String text = getFilter().getField().asStringLong(e) + "   (" + anzahl + ")";
        this.setText( text );
        // The box is ticked exactly when the filter lets this value pass.
        this.setSelected( getFilter().passes( e ) );

        this.setComponentOrientation( list.getComponentOrientation());

        this.setBackground( isSelected ? list.getSelectionBackground() : list.getBackground());
        this.setForeground( isSelected ? list.getSelectionForeground() : list.getForeground());
        this.setEnabled(list.isEnabled());
        this.setFont(list.getFont());
        // The focused cell gets the look-and-feel focus border; other cells get a 1-pixel empty
        // border so the text does not shift.
        this.setBorder((cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : NO_FOCUS_BORDER );
        return this;
	}

	
    private final AField<E,L>.FieldFilter getFilter() {
        return filter;
    }
    private final AField<E,L> getField() {
        return field;
    }
    private final LoggingTableModel<L, M> getTModel() {
        return model;
    }

    private LogMsgAuswertung<L, M> getAuswertung() {
        return getTModel().getLogSource().getAuswertung();
    }

    
}
