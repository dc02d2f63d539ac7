/*
 * Row filter contract: include tests a row by index or table entry; filtert and getBeschreibung
 * report state.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import javax.swing.RowFilter;
import javax.swing.table.TableModel;

interface IFilter {

    public boolean include(int row);

    public boolean include(RowFilter.Entry<? extends TableModel, ? extends Integer> entry);

    public boolean filtert();

    public String getBeschreibung();
}
