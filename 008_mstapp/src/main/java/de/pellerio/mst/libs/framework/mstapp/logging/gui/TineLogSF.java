package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import java.io.File;
import java.io.IOException;

/**
 * Detect if the file can be loaded with TineStdLogSource.
 */
class TineLogSF extends File_LogSourceFactory {

    TineLogSF() {
    }

    /**
     * Create Log Source
     * @throws java.io.IOException
     */
    public ALogSource createLogSource(File logFile) throws IOException {
        return TineStdLogSource.create( logFile );
    }

    String getName() {
        return "TineLog Factory";
    }

    /**
     * A file name ending in .log or .bak scores 7, and a rotated name such as x.log.1 scores 5.
     */
    int scoreByFileName(String fileName) {
        if (    fileName.endsWith(".log") 
             || fileName.endsWith(".bak") ) {
            return 7;
        } else if (    fileName.contains(".log.") 
                     || fileName.contains(".bak.") ) {
            return 5;
        }
        return 0;
    }

    /** Fokusiere zur Vorauswahl auf "log" und "controls" Directories */
    int scoreByFilePath( String fileName, String filePath ) {
        // Each of the path parts "log" and "controls" can add 3 to the score.
        return   pathPartBonus( "log", 3, 0, filePath ) 
               + pathPartBonus( "controls", 3, 0, filePath );
    }


}
