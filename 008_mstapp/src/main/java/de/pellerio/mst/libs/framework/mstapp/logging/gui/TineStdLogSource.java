/*
 * Holds the rows of a Tine log, read line by line from a file or taken from given lines with no
 * file. Rows are built by TineStdLogRow.createList and kept in one list, which reloadAllData
 * replaces. getMessages wraps the current list for callers.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Eine ILogSource für alle Arten, die wir bisher als Tine Log bearbeitet haben.
 * 
 * Kennzeichnen: Die Dateien haben am Beginn der Zeile ein Datum: 22.07.08 16:41:21:664 CDT 
 * Problematisch: Manche Tine Logs sind durchgängig vom Format: Datum : dann Text . (echte Syslog-Dateien?) 
 */
class TineStdLogSource extends ALogSource_File<TineStdLogRow, TineStdLogMsgModel> {

    private List<TineStdLogRow> msgs;

    public static TineStdLogSource create( final File file ) throws IOException {
        return create(calcInputLines(file), file);
    }

    public static TineStdLogSource create( final String[] inputLines) {
        // No file is kept, so reloadAllData does nothing for such a source.
        return create(inputLines, (File) null);
    }

    private static TineStdLogSource create(final String[] inputLines, final File file) {
        return new TineStdLogSource( TineStdLogRow.createList(inputLines), file );
    }

    private TineStdLogSource( final List<TineStdLogRow> msgs, final File file ) {
        super(new TineStdLogMsgModel(), file);
        this.msgs = Collections.unmodifiableList(msgs);
    }

    /**
     * A new adapter is made on each call around the list held at that moment.
     */
    public __IRList<TineStdLogRow> getMessages() {
        return new __ListAdapt<TineStdLogRow>(msgs);
    }


    public boolean hasMassiveDecodingProblems() {
        int countBad = 0;
        __IRList<TineStdLogRow> messages = getMessages();
        for ( SplitTextRow row : messages ) {
            if ( row.hasDecodingProblem() ) {
                ++countBad;
            }
        }
        // True only when more than a tenth of the rows have a decoding problem: with 100 rows, 11
        // bad rows give true and 10 give false.
        return countBad != 0 && countBad > 0.1 * messages.size();
    }

    public void reloadAllData() throws IOException {
        File file = getFile();
        if ( file != null ) {
            reloadAllData( file );
        }
    }

    @Override
    public String toString() {
        File file = getFile();
        // The identity hash tells apart sources that show the same file.
        return "Tine Std Log Source ("
                + (file == null ? "" : "', Datei = '" + file.getAbsolutePath())
                + "') " + System.identityHashCode(this);
    }

    @Override
    public String getBezeichnung() {
        return getBezeichnung("Tine Std Log");
    }

    private void reloadAllData( final File file ) throws IOException {
        msgs = TineStdLogRow.createList( calcInputLines( file ) );
    }

}
