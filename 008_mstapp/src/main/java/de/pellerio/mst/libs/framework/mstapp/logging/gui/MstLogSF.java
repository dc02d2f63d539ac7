/*
 * Recognizes MstLog log files by scoring their lower-case file names and paths, and opens a
 * matching file as a reader-based log source. A ".mlp" ending scores 7 and ".log" scores 5. Path
 * parts "protokoll" and "mst_app" add bonus points.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import java.io.File;
import java.io.IOException;

class MstLogSF extends File_LogSourceFactory {

    /**
     * The constants are lower-cased so they compare correctly with the lower-case name and path
     * passed to the scoring methods.
     */
    private static final String FILE_SUFFIX = ".mlp".toLowerCase();
    private static final String SRV_NAME = "Protokoll".toLowerCase();
    private static final String HOME_DIR_NAME = "mst_app".toLowerCase();

    @Override
    public ALogSource createLogSource(File file) throws IOException {
        return ALogSource.createLogSource_ReaderProvider(file);
    }



    /** Name der Factory. */
    @Override
    String getName() {
        return "MstLog Factory";
    }

    /** Bewertung anhand der Dateiendung (0 wenn unpassend). */
    @Override
    int scoreByFileName(String fileNameLC) {
        // this suffix (ending) is *perfect*
        if (fileNameLC.endsWith(FILE_SUFFIX)) {
            return 7;
        }

        // other suffix (ending) are also valid
        if (fileNameLC.endsWith(".log")) {
            return 5;
        }

        return 0;
    }

    @Override
    int scoreByFilePath(String fileNameLC, String filePathLC) {
        // The path score is the sum of the bonuses for the two directory names, each passed with
        // the arguments 3 and 0.
        int score = pathPartBonus(SRV_NAME, 3, 0, filePathLC);

        score += pathPartBonus(HOME_DIR_NAME, 3, 0, filePathLC);

        return score;
    }


}
