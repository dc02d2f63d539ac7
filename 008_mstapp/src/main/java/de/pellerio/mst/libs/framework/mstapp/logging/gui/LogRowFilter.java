package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import javax.swing.RowFilter;
import javax.swing.table.TableModel;

/** Der RowFilter informiert uns, welche Zeilen wir anzeigen sollen */
/*default*/ class LogRowFilter extends RowFilter<TableModel, Integer> {

	/** Filter, der Auskunft gibt, ob eine Zeile angezeigt werden soll. */
	private IFilter filter;

    /** Liefert true falls die Zeile angezeigt werden soll */
	@Override
	public boolean include(Entry<? extends TableModel, ? extends Integer> entry) {
		// Without a filter every row is shown.
		return (this.filter == null) ? true : this.filter.include(entry);
	}

	/** Setzt einen Filter, der Auskunft gibt, ob eine Zeile angezeigt werden soll. */
	public void setFilter(IFilter filter) { this.filter = filter; }
}
