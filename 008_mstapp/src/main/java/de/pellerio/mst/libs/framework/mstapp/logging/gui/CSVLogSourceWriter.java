/*
 * Writes an edited table value back into the CSVRow at that row of the log source, and only for
 * CSVField columns; any exception from the lookup or the write is caught and the edit is dropped.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import java.io.Serializable;

class CSVLogSourceWriter extends ALogSourceWriter<CSVRow> {

	CSVLogSourceWriter(final CSVSource aSource) {
		super(aSource);
	}

	@Override
	public <E extends Serializable> void updateMessage(final Object aValue, final int aRow,
			final AField<E, CSVRow> aField) {
		if(aField instanceof CSVField) {
			try {
				((CSVField) aField).set(getLogSource().getMessage(aRow), (Serializable) aValue);
			} catch(final Exception exc) {
			}
		}
	}
}
