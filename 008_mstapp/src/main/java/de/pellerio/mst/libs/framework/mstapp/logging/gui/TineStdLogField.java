package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import java.io.Serializable;

/**
 * Definiert ein Format, damit komplette Tine Log-Formate in Tabellen behandelt
 * und nach ihrem Inhalt gefiltert werden können.
 */
class TineStdLogField<E extends Serializable> extends AField<E, TineStdLogRow> {

    private static final long serialVersionUID = 1L;
    static final TineStdLogField<String> DATE_FIELD;
    static final TineStdLogField<String> CLASS_FIELD;
    static final TineStdLogField<String> MSG_FIELD;

    static {
        // Only the message column gets a wide text editor.
        boolean isWideEditor = true;
        DATE_FIELD = new TineStdLogField<String>(0, "Datum",
                "Datum im Original Textformat", String.class, "22.07.08 16:41:49.316 CDT", false);
        // The column name is the literal "[.*]", which is also the key this field is stored under
        // in the model map.
        CLASS_FIELD = new TineStdLogField<String>(1, "[.*]",
                "[.*]", String.class, "[IPLRF.3]", false);
        MSG_FIELD = new TineStdLogField<String>(2, "Meldung",
                "Meldung", String.class, "Eine Meldung wwwwwwwwwwwwww", isWideEditor);
    }

    private static AFieldFilterGUIFactory.AsJTextArea<String, TineStdLogRow, TineStdLogMsgModel> createFFFactory(String name, String description, boolean isWideEditor) {
        return new AFieldFilterGUIFactory.AsJTextArea<String, TineStdLogRow, TineStdLogMsgModel>(name,description, isWideEditor);
    }

    /**
     * @param index nonneg. Spaltenindex
     * @param name A short name; must not be null.
     * @param description A longer description; must not be null.
     * @param clazz Class for the commn access concept; must not be null
     * @param valueForPrefSize must not be null.
     * @param isWideEditor bestimmt maximale Breite des Text-Editors
     */
    public TineStdLogField(int index, String name, String description, Class<E> clazz, E valueForPrefSize, boolean isWideEditor) {
        this(index, name, description, clazz, valueForPrefSize, createFFFactory(name, description, isWideEditor));
    }

    private TineStdLogField(int index, String name, String description, Class<E> clazz, E valueForPrefSize, AFieldFilterGUIFactory filterFactory) {
        super(index, name, description, clazz, valueForPrefSize, filterFactory);
    }


    @Override
    E get(TineStdLogRow logRow) {
        // The row's part at this field's column index is cast to E unchecked.
        return (E) logRow.get(getIndex());
    }
}
