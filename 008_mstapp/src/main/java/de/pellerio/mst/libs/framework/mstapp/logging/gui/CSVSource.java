/*
 * Loads CSV text, from a file or from given lines, into a log source. The nested CSVAnalyser
 * splits the lines into leading comment lines, a header row and data rows, picks the separator and
 * column count, and builds a row model with one field per column. The outer class copies those
 * results into its own fields through applyAnalyser, both when it is built and whenever
 * reloadAllData re-reads the file. When the table is written out, serializeHeader puts the leading
 * comment lines above the header, separated from it by a new-message marker.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.util.MstParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("serial")
class CSVSource extends ALogSource_File<CSVRow,CSVRowModel> {

    private String separator;
    private List<CSVRow> leadingCommentLines;
    private CSVRow header;
    private int columnCount;
    private CSVRow emptyMessage;
    private List<CSVRow> messages;
    private CSVRowModel rowModel;

    /**
     * Field initializers run right after the super constructor and before the constructor body, so
     * the writer already exists when applyAnalyser resets its dirty flag.
     */
    private final ILogSourceWriter<CSVRow> writer = new CSVLogSourceWriter(this);


    /**
     * Erzeugt eine CSVSource fuer die Daten in {@code inputLines} ohne zugehoeriges File.
     */
    public static CSVSource create(String[] inputLines) {
        // A source built this way has no file, so a later reloadAllData leaves its data as it is.
        return create(inputLines, null);
    }


    public static CSVSource create(File file) throws IOException {
        return create(calcInputLines(file), file);
    }


    private static CSVSource create(String[] inputLines, File file) {
        return new CSVSource(file, new CSVAnalyser(inputLines));
    }


    /**
     * The analyser's row model goes to the super constructor and is also stored by applyAnalyser,
     * so both refer to the same model.
     */
    private CSVSource(File file, CSVAnalyser analyser) {
        super(analyser.getCVSRowModel(),file);
        applyAnalyser(analyser);
    }


    @Override
    public void reloadAllData() throws IOException {
        final File file = getFile();

        // Sources built from plain lines have no file; for them a reload does nothing instead of
        // failing.
        if (file!=null) reloadAllData(file);
    }


    @Override
    public String toString() {
        final File file = getFile();

        // The identity hash code tells apart two sources that share separator and file.
        return  "CSV Log Source"+
                " (Separator = '"+getSeparator()+
                ((file==null) ? "" :  "', Datei = '"+file.getAbsolutePath())+
                "') " +
                System.identityHashCode(this);
    }


    @Override
    public String getBezeichnung() {
        final File   file     = getFile();
        // The file fragment begins with a closing quote and comma, and is empty when there is no
        // file.
        final String fileName = file==null ? "" :  "', Datei = '"+file.getAbsolutePath();

        return getBezeichnung(fileName);
    }


    @Override
    public CSVRowModel getMsgModel() {
        return rowModel;
    }


    @Override
    public boolean hasMassiveDecodingProblems() {
        // No decoding check is done for CSV text; the answer is false in every case.
        return false;
    }


    @Override
    public ILogSourceWriter<CSVRow> getWriter() {
        return writer;
    }


    @Override
    public String getSeparator() {
            return separator;
        }


    @Override
    public __IRList<CSVRow> getMessages() {
        // Each call creates a new adapter over the list that is current at that moment; a reload
        // points the messages field at a different list.
        return new __ListAdapt<CSVRow>(messages);
    }


    /** {@inheritDoc} */
    @Override
    void serializeComment(String separator, AField<?,CSVRow>[] fields, CSVRow row, StringBuilder sb) {
        // Separator and fields are not used here; the row serializes its own comment text.
        sb.append(row.serializeComment());
    }


    /**
     * {@inheritDoc}
     *
     * @param separator the separator for the output
     * @param fields    the names of the CSV fields
     * @param sb        the StringBuilder that receives the output
     */
    @Override
    void serializeHeader(String separator, AField<?,CSVRow>[] fields, StringBuilder sb) {
        // begin marks where this method's output starts, so the code can tell whether any comment
        // text was written and where to cut.
        final int begin = sb.length();

        // get the lines with comments to be written above the header
        final List<CSVRow> leadingCommentLines = getLeadingCommentLines();
        serializeMessages(separator, fields, new __ListAdapt<CSVRow>(leadingCommentLines), sb);

        // if we have any comments, write a new-message marker to separate them from the header
        if (sb.length()>begin) {
            // Only when comments were written: as many characters as the new-message separator has
            // are cut from the start of the comment block, and one separator is appended so the
            // header starts as its own message.
            pruneLeadingNewMsgSeparator(sb, begin);
            sb.append(getNewMessageSeparator());
        }

        // now write the actual header
        super.serializeHeader(separator, fields, sb);
    }


    /**
     * @return the leadingCommentLines
     */
    public List<CSVRow> getLeadingCommentLines() {
        return this.leadingCommentLines;
    }



    /**
     * @return the header
     */
    public CSVRow getHeader() {
        return this.header;
    }


    /**
     * @return the columnCount
     */
    public int getColumnCount() {
        return this.columnCount;
    }


    /**
     * @return the emptyMessage
     */
    public CSVRow getEmptyMessage() {
        return this.emptyMessage;
    }


    /**
     * Loescht den New-Msg-Separator an Position {@code begin}.
     */
    private void pruneLeadingNewMsgSeparator(StringBuilder sb, int begin) {
        // Removes exactly getNewMessageSeparator().length() characters starting at begin; the
        // caller calls this only after text was written there.
        sb.replace(begin, begin+getNewMessageSeparator().length(), "");
    }


    private void applyAnalyser(CSVAnalyser analyser) {
        // This is the only place these fields are set, and all of them are replaced together from
        // one analyser, so separator, header, column count, rows and row model always belong to
        // the same input.
        separator             = analyser.getSeparator();
        leadingCommentLines   = analyser.getLeadingCommentLines();
        header                = analyser.getHeader();
        columnCount           = analyser.getColumnCount();
        emptyMessage          = analyser.getEmptyRow();
        messages              = analyser.getRows();
        rowModel              = analyser.getCVSRowModel();

        // Freshly loaded data matches its source, so the writer is marked as having no unsaved
        // changes.
        getWriter().setDirty(false);
    }


    private void reloadAllData(File file) throws IOException {
            // Re-reads the whole file and rebuilds every derived value through a new analyser.
            applyAnalyser(new CSVAnalyser(calcInputLines(file)));
    }


    /**
     * Analysiert das CSV File und zerlegt es in Kommentarzeilen, Header und Daten.
     */
    static class CSVAnalyser {

        private static final String   SEP_DEFAULT          = ",";
        /**
         * Candidates are tried in this order, so a header line containing both a semicolon and a
         * comma is split at semicolons.
         */
        private static final String[] SEP_KANDIDATEN       = new String[] {"\t", ";", ","};

        /**
         * Used for null or empty input, so the analyser always has at least one line, which then
         * becomes the header line.
         */
        private static final String[] EMPTY_INPUT          = new String[] {""};


        private final String          separator;
        private final List<CSVRow>    leadingCommentLines;
        private final CSVRow          header;
        private final int             columnCount;
        /** Zeile, die fuer leere Eingabezeilen verwendet wird. */
        private final CSVRow          emptyRow;
        private final List<CSVRow>    rows;
        private final CSVRowModel     rowModel;


        public CSVAnalyser(String... inputLines) {
            // Null or zero-length input becomes one empty line; a null first line is replaced by
            // an empty string in the caller's own array.
            if (inputLines==null || inputLines.length==0) inputLines = EMPTY_INPUT;
            if (inputLines[0]==null) inputLines[0] = "";

            // calc header line index and leading comment lines
            int headerLineIndex = 0; // assumption
            for (int i = 0; i < inputLines.length; i++) {
                final String line = inputLines[i];

                // stop if we run out of comments
                if (!CSVRow.isComment(line)) {
                    headerLineIndex = i;
                    break;
                }
            }
            final String headerLine = inputLines[headerLineIndex];

            // Order matters: columnCount reads the separator through getSeparator, and emptyRow
            // reads both, so each must be assigned before the next.
            separator             = calcSeparator(headerLine);
            // One more than MstParser's count of separator substrings in the header line; "a;b;c"
            // with two semicolons gives three columns.
            columnCount           = MstParser.countSubstringsIn(getSeparator(), headerLine)+1;
            emptyRow              = new CSVRow(getSeparator(), "", getColumnCount());

            // A single long line is taken as data rather than a header when there is one column,
            // more than one input line, a header line over 30 characters and at least 80 percent
            // of the second input line's length. Example: a 40-character line followed by a
            // 45-character one gives 40 >= 36, so no header is assumed.
            final boolean         noHeaderGiven       = getColumnCount()==1 && inputLines.length>1 && headerLine.length()>30 && headerLine.length()>=inputLines[1].length()*0.8;

            // Without a header the placeholder title is used, and the header line itself stays
            // among the data rows.
            header                = noHeaderGiven ? new CSVRow(getSeparator(), "Kein Spaltentitel gefunden", getColumnCount())
                                                  : new CSVRow(getSeparator(), headerLine, getColumnCount());

            // Comments are collected again from the start of the input; when all lines are
            // comments this list also holds the line used as header.
            leadingCommentLines   = calcLeadingCommentLines(getSeparator(), inputLines, getColumnCount());
            rows                  = calcRows(getSeparator(), inputLines, getEmptyRow(), getColumnCount(), noHeaderGiven, headerLineIndex);

            // The row model needs the header and the finished rows, so it is built last.
            rowModel              = calcRowModel(getColumnCount(), getHeader(), getRows());
        }


        /**
         * @return the separator
         */
        public String getSeparator() {
            return this.separator;
        }


        /**
         * @return the leadingCommentLines
         */
        public List<CSVRow> getLeadingCommentLines() {
            return this.leadingCommentLines;
        }


        /**
         * @return the header
         */
        public CSVRow getHeader() {
            return this.header;
        }


        /**
         * @return the columnCount
         */
        public int getColumnCount() {
            return this.columnCount;
        }


        /**
         * @return the emptyRow
         */
        public CSVRow getEmptyRow() {
            return this.emptyRow;
        }


        /**
         * @return the rows
         */
        public List<CSVRow> getRows() {
            return this.rows;
        }


        public CSVRowModel getCVSRowModel() {
            return rowModel;
        }


        /**
         * Returns the first candidate found anywhere in the line, or a comma when none occurs, as
         * for a one-column file.
         */
        private String calcSeparator(String headerLine) {
            for (int i = 0; i < SEP_KANDIDATEN.length; i++) {
                if (headerLine.contains(SEP_KANDIDATEN[i])) return SEP_KANDIDATEN[i];
            }

            return SEP_DEFAULT;
        }


        private List<CSVRow> calcLeadingCommentLines(String separator, String[] inputLines, int nCol) {
            final ArrayList<CSVRow> lines = new ArrayList<CSVRow>();

            for (String line : inputLines) {
                // stop if we run out of comments
                if (!CSVRow.isComment(line)) break;

                lines.add(new CSVRow(separator, line, nCol));
            }

            return lines;
        }


        private List<CSVRow> calcRows(String separator, String[] inputLines, CSVRow defaultRow,
                                      int columnCount, boolean noHeaderGiven, int headerLineIndex) {
            final ArrayList<CSVRow> messages = new ArrayList<CSVRow>(inputLines.length-1);

            // Data starts one line after the header line, or at the header line itself when
            // noHeaderGiven.
            for (int i = (noHeaderGiven ? 0 : 1)+headerLineIndex; i < inputLines.length; i++) {
                String line = inputLines[i];

                // Null and empty lines both map to the shared defaultRow instance instead of a new
                // row each.
                line = line==null || line.isEmpty() ? null : line;

                final CSVRow row = line == null ? defaultRow
                                                : new CSVRow(getSeparator(), line, columnCount);
                messages.add(row);
            }

            return messages;
        }


        private CSVRowModel calcRowModel(int columnCount, SplitTextRow header,
                                            List<CSVRow> rows) {
            Map<String,CSVField<?>> map = new LinkedHashMap<>(columnCount);
            CSVField<String>           coreInfoField    = null;

            // The first data row, or the empty row when there are no data rows, decides which
            // column carries the core information.
            final SplitTextRow         firstRow         = rows.size()>0 ? rows.get(0) : getEmptyRow();

            for (int iCol = 0; iCol<columnCount; iCol++) {
                final CSVField<?> field = CSVFieldType.calcCSVField(getSeparator(), iCol, header, rows);

                // Duplicate column names get unique keys; the LinkedHashMap keeps the columns in
                // their order.
                putField(map, field);

                // Keeps the column whose value in the first row is longest.
                coreInfoField = updCoreInfoField(coreInfoField,field,firstRow);
            }


            Map<String,CSVField<?>> uMap = Collections.unmodifiableMap(map);

            return new CSVRowModel(uMap, coreInfoField);
        }


        void putField(Map<String,CSVField<?>> map, CSVField<?> field) {
            final String name = field.getName();

            // A taken name gets "_" plus the field's getIndex() value appended: two columns both
            // named "Wert", the second with index 3, give keys "Wert" and "Wert_3".
            if (map.containsKey(name)) putField(map,name+"_"+field.getIndex(), field);
            else                       putField(map,name,                      field);
        }


        private void putField(Map<String,CSVField<?>> map, String name, CSVField<?> field) {
            // Recursion ends once the name is free; if "Wert_3" is taken too, "Wert_3_3" is tried
            // next.
            if (map.containsKey(name)) putField(map,name+"_"+field.getIndex(), field);
            else                       map.put(name,field);
        }

        private CSVField updCoreInfoField(CSVField coreInfoField, CSVField kandidat, SplitTextRow row) {
            // The first candidate always wins because coreInfoField starts as null; after that,
            // ties keep the earlier column because of >=.
            return coreInfoField!=null && row.get(coreInfoField).length()>=row.get(kandidat).length()
                                    ? coreInfoField
                                    : kandidat;
        }
    }
}
