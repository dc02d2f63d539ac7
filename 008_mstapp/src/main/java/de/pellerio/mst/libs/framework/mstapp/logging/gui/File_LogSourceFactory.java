package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Factory to create an ALogSource implementation from a File.
 *
 */
abstract class File_LogSourceFactory {
    /**
     * To recognize which implementation should be used to process a given file 
     * the known implementations are scored by the file's name and path.
     * 
     * DEFAULT_FACTORY is used if the file gives no hints.
     */
    private static final File_LogSourceFactory DEFAULT_FACTORY = new CSV_SF();
    
    /**
     * All known implementations of File_LogSourceFactory.
     */
    private static final File_LogSourceFactory[] factories;
    /**
     * List containing only DEFAULT_FACTORY.
     */
    private static final List<File_LogSourceFactory> DEFAULT_LIST;

    static {
        // This array order only breaks ties. Arrays.sort is stable, so equal scores keep the order
        // given here.
        File_LogSourceFactory[] tmp = {new MstLogSF(), DEFAULT_FACTORY, new TineLogSF(), new WDogLogSF()};
        factories = tmp;

        LinkedList<File_LogSourceFactory> sfList = new LinkedList<File_LogSourceFactory>();
        sfList.add(DEFAULT_FACTORY);
        DEFAULT_LIST = Collections.unmodifiableList(sfList);
    }

    /**
     * Try to use the file's name to get a list of LogMsg from them.
     *
     * If none of the known implementations can be used
     * the CSV implementation tries to get some information from the unknown file.
     *
     * @param file not null
     * @return successfully filled LogMessage or unsuccessfully filled LogMessage
     */
    public static ALogSource createBestLogSource(File file) throws IOException {
        // Factories are tried in descending score order. The first source without massive decoding
        // problems wins.
        List<File_LogSourceFactory> factories = getFactories(file);

        for (File_LogSourceFactory factory : factories) {
            ALogSource logSource = factory.createLogSource(file);
            if (!logSource.hasMassiveDecodingProblems()) {
                return logSource;
            }
            Logger.SWFW.info("File_LogSourceFactory.createBestLogSource(" +""+'"'+""+ file.getAbsolutePath() +""+'"'+""
                    + ") hat massive Dekodierungsprobleme mit \"" + factory.getName() + "\".");
        }
        
        // If every factory fails, the result falls back to a plain CSV source.
        return CSVSource.create(file);
    }
    
    static List<File_LogSourceFactory> getFactories(File file) {
        return findByFileProperties(file);
    }
    
    static File_LogSourceFactory[] getFactories() {
        return factories;
    }
    
    /**
     * Returns factories sorted by score from highest to lowest. A null file, or an empty parent
     * path, yields only the default factory.
     */
    static List<File_LogSourceFactory> findByFileProperties(File file) {
        if (null == file) {
            return DEFAULT_LIST;
        }
        
        String part;
        {
            // getParentFile() returns null for a file with no parent directory, which yields only
            // the default factory.
            File parent = file.getParentFile();
            if (null == parent) {
                return DEFAULT_LIST;
            }
            part = parent.getAbsolutePath().toLowerCase();
            if (0 == part.length()) {
                return DEFAULT_LIST;
            }
        }
        
        ScoreFactoryPair[] pairs = new ScoreFactoryPair[getFactories().length];
        String fileName = file.getName().toLowerCase();
        
        for (int i = 0; i < pairs.length; i++) {
            File_LogSourceFactory factory = getFactories()[i];
            int score = score(part, fileName, factory);
            pairs[i] = new ScoreFactoryPair(score, factory);
        }
        
        // compareTo orders by descending score.
        Arrays.sort(pairs);
        
        ArrayList<File_LogSourceFactory> list = extractFactories(pairs);
        
        return list;
    }

    private static int score(String part, String fileName, File_LogSourceFactory factory) {
        int score = 0;
        score += factory.scoreByFileName(fileName);
        // The path scorer receives the lower-cased file name as well as the parent path.
        score += factory.scoreByFilePath(fileName, part);
        return score;
    }

    private static ArrayList<File_LogSourceFactory> extractFactories(ScoreFactoryPair[] pairs) {
        ArrayList<File_LogSourceFactory> list = new ArrayList(pairs.length);
        for (ScoreFactoryPair fpair : pairs) {
            list.add(fpair.factory);
        }
        return list;
    }

    public abstract ALogSource createLogSource(File file) throws IOException;
    
    abstract String getName();

    abstract int scoreByFileName(String fileName);

    abstract int scoreByFilePath(String fileName, String part);

    File_LogSourceFactory getDefaultFactory() {
        return DEFAULT_FACTORY;
    }

    /**
     * Returns bonus if filePath contains pathPart, otherwise neutral.
     */
    int pathPartBonus(String pathPart, int bonus, int neutral, String filePath) {
        return filePath.contains(pathPart) ? bonus : neutral;
    }

    // private
    private static class ScoreFactoryPair implements Comparable<ScoreFactoryPair> {
        final int score;
        final File_LogSourceFactory factory;

        private ScoreFactoryPair(int score, File_LogSourceFactory factory) {
            this.score = score;
            this.factory = factory;
        }
        @Override
        public int compareTo(ScoreFactoryPair o) {
            Integer thisScore = score;
            Integer thoseScore = o.score;
            // The arguments are reversed so that higher scores sort first.
            return thoseScore.compareTo(thisScore);
        }
    }
}
