/*
 * Splits each raw Tine log line into three text parts (a leading part, a bracketed part and the
 * remaining text) and hands them to SplitTextRow. createList turns an array of lines into rows in
 * the same order.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.util.MstParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Zeilenobjekt für Tine Std Logs.
 */
class TineStdLogRow extends SplitTextRow {

    public static List<TineStdLogRow> createList(String[] inputLines) {
        List<TineStdLogRow> list = new ArrayList<TineStdLogRow>(inputLines.length);
        for (String line : inputLines) {
            list.add(new TineStdLogRow(line));
        }
        return list;
    }

    private static final String[] split(final String line) {
        final int MAX_PARTS = 3;
        String[] retVal = new String[MAX_PARTS];
        // The last slot starts as the whole line, so a line with neither "[" nor " : " keeps all
        // its text there and leaves the other two slots null.
        retVal[retVal.length-1] = line;
        if ( line != null ) {
            if (line.contains("[")) {
                splitOnSquareBrackets(line, retVal);
            } else if (line.contains(" : ")) {
                splitOnColon(line, retVal);
            }
        }

        return MstParser.normalize(retVal);
    }

    private static void splitOnSquareBrackets(final String line, String[] retVal) {

        int begin1 = line.indexOf("[");
        if ( begin1 > -1 ) {
            retVal[0] = line.substring(0, begin1);
            // Example: "D [IPLRF.3] text" gives "D ", "[IPLRF.3]" and " text". Without a closing
            // "]", end1 is 0, the middle part is empty and the rest starts at "[".
            int end1 = line.indexOf("]", begin1) + 1;
            if (end1 > 0) {
                retVal[1] = line.substring(begin1, end1);
                retVal[2] = line.substring(end1);
            } else {
                retVal[1] = "";
                retVal[2] = line.substring(begin1);
            }
        }
    }

    private static void splitOnColon(final String line, String[] retVal) {
        int begin1 = line.indexOf(" : ");
        if ( begin1 > -1 ) {
            retVal[0] = line.substring(0,begin1);
            retVal[1] = "";
            // Example: for "a : ", begin1+3 is 4 but length-1 is 3, so the message part is " ".
            // For "a : b" it is "b".
            retVal[2] = line.substring( Math.min( begin1+3, line.length() - 1) );
        }
    }


    /**
     * Verwenden Sie möglichst createList(...) . 
     * @param line
     */
    public TineStdLogRow(final String line) {
        super(split(line));
    }

    public String getName() {
        return "TineStdLogRow";
    }
}
