package de.pellerio.mst.libs.framework.mstapp.logging.gui;

/** Zeichnet ein Throwable als seinen Text (Klasse und Meldung). */
class ThrowableTableCellRenderer<L, M extends AMsgModel<L>> extends LogTableCellRenderer<L, M> {
    /** for Serializable */
    private static final long serialVersionUID = 1L;

    public ThrowableTableCellRenderer() {
    }

    @Override
    protected void setValue(Object value) {
        // Null shows as empty text. Any other value must be a Throwable, or the cast fails.
        setText(value == null ? "" : ((Throwable) value).toString());
    }
}
