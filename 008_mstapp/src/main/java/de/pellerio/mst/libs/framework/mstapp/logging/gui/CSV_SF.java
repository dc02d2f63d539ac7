/*
 * Factory that turns a file into a CSVSource and rates files by name and path for this format.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import java.io.File;
import java.io.IOException;

/**
 * Erzeugt zu einem File eine {@link CSVSource}.
 */
class CSV_SF extends File_LogSourceFactory {


    @Override
    public ALogSource createLogSource(final File file) throws IOException {
        return CSVSource.create(file);
    }


    @Override
    String getName() {
        return "CSV Factory";
    }


    @Override
    int scoreByFileName(String fileName) {
        // The check is case-sensitive, so a name ending in ".CSV" scores 2 like any other.
        return fileName.endsWith(".csv") ? 20 : 2;
    }


    @Override
    int scoreByFilePath(String fileName, String filePath) {
        return pathPartBonus("database", 3, 0, filePath)+pathPartBonus("controls", 3, 0, filePath);
    }
}
