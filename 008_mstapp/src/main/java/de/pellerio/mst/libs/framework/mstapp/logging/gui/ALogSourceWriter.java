/*
 * Records edits to a log source's messages and writes the whole source as UTF-8 text. setValueAt
 * compares the new value with the current one to decide on the dirty flag, then passes the change
 * to the subclass's updateMessage. write stores the output of the source's serialize method and
 * clears the flag.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;

abstract class ALogSourceWriter<L> implements ILogSourceWriter<L> {

    private static final String DEFAULT_CHARSETNAME = "UTF-8";

    private final ALogSource<L, ? extends AMsgModel<L>> logSource;

    /**
     * Once set, this is only reset by write or by a direct setDirty(false).
     */
    private boolean isDirty;

    ALogSourceWriter(final ALogSource<L, ? extends AMsgModel<L>> logSource) {
        super();
        this.logSource = logSource;
        this.isDirty = false;
    }

    /**
     * @param value Der neue Wert
     * @param index
     * @param field
     */
    public abstract <E extends Serializable> void updateMessage(Object value, int index, final AField<E, L> field);

    @Override
    public final <E extends Serializable> void setValueAt(final E newValue, final int index, final AField<E, L> field) {
        try {
            // Only a value that differs marks the writer dirty, and once it is dirty the
            // comparison is skipped. Setting an equal value still reaches updateMessage.
            if (!isDirty() && !getOldValue(index, field).equals(newValue)) {
                setDirty(true);
            }
            updateMessage(newValue, index, field);
        }
        catch (final Exception e) {
        }
    }

    @Override
    public final void setDirty(final boolean isDirty) {
        this.isDirty = isDirty;
    }

    @Override
    public final boolean isDirty() {
        return this.isDirty;
    }

    @Override
    public void write(final File file) throws IOException {
        final OutputStream fos = new FileOutputStream(file);
        final OutputStreamWriter osw;
        osw = new OutputStreamWriter(fos, DEFAULT_CHARSETNAME);
        final BufferedWriter buf = new BufferedWriter(osw);
        // The full serialized model is written, including the header and all messages, regardless
        // of any filtering.
        buf.write(getLogSource().serialize());
        setDirty(false);
        buf.close();
        osw.close();
        fos.close();
    }

    public ALogSource<L, ? extends AMsgModel<L>> getLogSource() {
        return this.logSource;
    }

    private <E extends Serializable> E getOldValue(final int index, final AField<E, L> field) {
        return field.get(getLogSource().getMessage(index));
    }

}
