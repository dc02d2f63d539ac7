/*
 * Base for sources whose messages come from one file, which is also reported as the default file.
 * calcInputLines reads that file whole and splits it into lines.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.ini.TextInputStreamUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

abstract class ALogSource_File<L, M extends AMsgModel<L>> extends ALogSource<L, M> {

    private final File file;

    static String[] calcInputLines(final File file) throws FileNotFoundException, IOException {
        final FileInputStream fis = new FileInputStream(file);
        final TextInputStreamUtility tisu = new TextInputStreamUtility(fis);
        final String contentsAsString = tisu.getContentsAsString();
        // String.split at "\n" drops trailing empty lines and leaves any "\r" at the ends of
        // lines.
        final String[] inputLines = contentsAsString.split("\n");
        fis.close();
        return inputLines;
    }

    ALogSource_File(final M logMsgModel, final File file) {
        super(logMsgModel, null);
        this.file = file;
    }

    public File getFile() {
        return this.file;
    }

    @Override
    public File getDefaultFile() {
        return getFile();
    }

}
