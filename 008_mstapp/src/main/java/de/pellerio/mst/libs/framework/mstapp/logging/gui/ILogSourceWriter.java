package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

interface ILogSourceWriter<L> {

    /**
     * Writes the current content to the given file.
     */
    void write(File file) throws IOException;

    /**
     * Sets the value of the given field in the given row.
     */
    public <E extends Serializable> void setValueAt(E newValue, int row, AField<E, L> field);

    /**
     * Dirty tracks unsaved changes.
     */
    boolean isDirty();

    void setDirty(boolean b);
}
