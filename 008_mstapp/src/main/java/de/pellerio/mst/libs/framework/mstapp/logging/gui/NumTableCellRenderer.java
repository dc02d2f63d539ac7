package de.pellerio.mst.libs.framework.mstapp.logging.gui;

/** Zeichnet die Meldungs Nummer rechts .*/
class NumTableCellRenderer<L, M extends AMsgModel<L>>  extends LogTableCellRenderer<L,M> {
    /** for Serializable */
    private static final long serialVersionUID = 1L;

    public NumTableCellRenderer() {
        // Numbers are right-aligned so their digits line up.
        setHorizontalAlignment(RIGHT);
    }
    
}
