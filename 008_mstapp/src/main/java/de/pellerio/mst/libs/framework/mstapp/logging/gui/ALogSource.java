/*
 * Presents a sequence of log messages as a table, one row per message and one column per field of
 * a message model. Subclasses supply the messages. This base class maps row and column access onto
 * the model's fields, routes edits through an optional writer, and serializes everything as
 * separator-delimited text. It also keeps an analysis object that is rebuilt from its predecessor
 * when filters are initialised and when new entries arrive. Two factories exist: one wraps a fixed
 * list, the other pages through a file in chunks while the total is counted on a background
 * executor.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.Main;
import de.pellerio.mst.libs.framework.mstapp.ini.ITabelle;
import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.LogUtil;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.logging.reader.LogReaderProvider;
import de.pellerio.mst.libs.framework.mstapp.security.MstSecurity;
import de.pellerio.mst.libs.framework.mstapp.util.gui.AppColor;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

abstract class ALogSource<L, M extends AMsgModel<L>> implements ITabelle {

    // ====================================================================================================
    // Statics
    // ====================================================================================================
    public static ALogSource<LogMsg, MsgModel_MstLog> createLogSource_ReaderProvider(final File file)
            throws IOException {
        // createFrom may throw IOException, which is passed on to the caller before any source
        // exists.
        final LogReaderProvider readerProvider = LogReaderProvider.createFrom(file);

        // The anonymous subclass only makes getDefaultFile return the opened file instead of the
        // base value null.
        return new LogSourceReaderProvider(readerProvider, MsgModel_MstLog.getInstance()) {
            @Override
            public File getDefaultFile() {
                return file;
            }
        };
    }

    /**
     * The resulting source has no writer, so canWrite is false and the table cannot be edited.
     */
    public static <L, M extends AMsgModel<L>> ALogSource<L, M> createListLogSource(final List<L> list, final M logMsgModel) {
        return new ListLogSource<L, M>(list, logMsgModel);
    }

    // ====================================================================================================
    // Felder
    // ====================================================================================================
    private final M logMsgModel;

    private final __IAutoAppend.IAAServer<L> autoAppendServer;

    /**
     * Stays null until updateAuswertung first runs (via initFilter, onNewEntries or a direct
     * call); hasAuswertung reports this.
     */
    private LogMsgAuswertung<L, M> auswertung;

    // ====================================================================================================
    // Konstruktoren
    // ====================================================================================================
    ALogSource(final M logMsgModel, final __IAutoAppend.IAAServer<L> autoAppendServer) {
        super();
        this.logMsgModel = logMsgModel;
        // A null server is replaced by a __AutoAppendServer_Null, so getAutoAppendServer never
        // returns null.
        this.autoAppendServer = autoAppendServer == null ? new __AutoAppendServer_Null<L>() : autoAppendServer;
    }

    // ====================================================================================================
    // Abstrakte Methoden
    // ====================================================================================================
    @Override
    public abstract void reloadAllData() throws IOException;

    public abstract __IRList<L> getMessages();

    public abstract boolean hasMassiveDecodingProblems();

    @Override
    public abstract String toString();

    public abstract String getBezeichnung();

    // ====================================================================================================
    // Methoden
    // ====================================================================================================

    String getBezeichnung(String quelle) {
        // Example: quelle "x" gives "x von " followed by the application name, " auf " and the
        // host name.
        return quelle + " von " + Main.getApplicationInfo().getAppName() + " auf " + MstSecurity.get().getHostName();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash depends on the model, the message count and the last message, so appending a
        // message usually changes it. Example: a null model with no messages gives 31.
        result = prime * result
                + ((this.logMsgModel == null) ? 0 : this.logMsgModel.hashCode())
                + getSize()
                + (getSize() > 0 ? getMessage(getSize() - 1).hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ALogSource other = (ALogSource) obj;
        if (this.logMsgModel == null) {
            if (other.logMsgModel != null) {
                return false;
            }
        }
        else if (!this.logMsgModel.equals(other.logMsgModel)) {
            return false;
        }
        // After class and model match, equality rests on equals of the two lists returned by
        // getMessages.
        return getMessages().equals(other.getMessages());
    }

    public L getMessage(final int index) {
        // Each call fetches a fresh list from getMessages; subclasses override this for direct
        // access.
        return getMessages().get(index);
    }

    @Override
    public int getSize() {
        return getMessages().size();
    }

    @Override
    public int getAnzahlSpalten() {
        return getMsgModel().getSize();
    }

    @Override
    public Object get(final int iZeile, final int iSpalte) {
        final L message = getMessage(iZeile);
        // The column index is resolved through AMsgModel.getField(int), which matches on
        // AField.getIndex and not on map position.
        return getMsgModel().getField(iSpalte).get(message);
    }

    @Override
    public Object get(final int iZeile, final String spaltenTitel) {
        final L message = getMessage(iZeile);
        return getMsgModel().getField(spaltenTitel).get(message);
    }

    @Override
    public List<String> getSpaltenTitel() {
        return getMsgModel().getFieldNames();
    }

    @Override
    public Class<?> getTyp(final int iSpalte) {
        return getMsgModel().getField(iSpalte).getClazz();
    }

    @Override
    public boolean istKommentar(final int iZeile) {
        return getMsgModel().isComment(getMessage(iZeile));
    }

    @Override
    public String getKommentar(final int iZeile) {
        return getMsgModel().getComment(getMessage(iZeile));
    }

    @Override
    public boolean isDirty() {
        // A source without a writer is never dirty.
        if (canWrite()) {
            return getWriter().isDirty();
        }
        return false;
    }

    @Override
    public boolean istEditierBar() {
        return canWrite();
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void set(final int iZeile, final int iSpalte, final Object wert) {
        // The field is raw because the column's value type is unknown here; a value that is not
        // Serializable fails with ClassCastException before the writer sees it.
        final AField field = getMsgModel().getField(iSpalte);
        getWriter().setValueAt((Serializable) wert, iZeile, field);
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void set(final int iZeile, final String spaltenTitel, final Object wert) {
        final AField field = getMsgModel().getField(spaltenTitel);
        getWriter().setValueAt((Serializable) wert, iZeile, field);
    }

    @Override
    public void write(final File file) throws IOException {
        // Requires canWrite() to be true, because the call goes directly to getWriter().
        getWriter().write(file);
    }

    /**
     * Die Anzahl an Bloecken. Wenn es nur einen Block gibt, wird 1 zurueckgegeben.
     * @return Anzahl der Bloecke
     */
    public long getChunkAnzahl() {
        // The base class has one chunk at index 0, and setChunk ignores the index and only
        // reloads.
        return 1;
    }

    public long getChunkIndexOfCurrent() {
        return 0;
    }

    public void setChunk(final long index) throws IOException {
        reloadAllData();
    }

    public M getMsgModel() {
        return this.logMsgModel;
    }

    public AppColor getAppColor(final int index, final int spalte) {
        final L message = getMessage(index);
        return getMsgModel().getAppColor(message, spalte);
    }

    public final LogMsgAuswertung<L, M> getAuswertung() {
        return this.auswertung;
    }

    public boolean hasAuswertung() {
        return this.getAuswertung() != null;
    }

    public final __IAutoAppend.IAAServer<L> getAutoAppendServer() {
        return this.autoAppendServer;
    }

    public Component getAccessory() {
        return null;
    }

    /**
     * Informiert die Logsource ueber neue Filter.
     * @param filter
     * @param loggingTable
     */
    public void onFilterChanged(final AndOfFieldsFilter filter, final LoggingTable<L, M> loggingTable) {
    }

    /**
     * Informiert die Logsource ueber ein geaendertes Filter
     * @param hauptFilter
     * @param table
     */
    public void initFilter(final HauptFilter hauptFilter, final LoggingTable<L, M> table) {
        updateAuswertung();
    }

    public void onNewEntries() {
        updateAuswertung();
    }

    public boolean canWrite() {
        // Writability is defined only by whether getWriter returns a writer; the base class
        // returns none.
        return getWriter() != null;
    }

    public ILogSourceWriter<L> getWriter() {
        return null;
    }

    public File getDefaultFile() {
        return null;
    }

    // ====================================================================================================
    // Serialisierung
    // ====================================================================================================
    /**
     * Serialisiert das Modell, also ohne Filterung.
     * @return das Modell als Text
     */
    public String serialize() {
        // Column order follows the iteration order of the model's map values, not AField indexes.
        final AField<?, L>[] fields = getMsgModel().getFields().values().toArray(new AField[0]);

        if (fields.length == 0) {
            // With no fields there is no header either, so the result is empty even when messages
            // exist.
            return ""; // **EARLY EXIT**
        }

        // With the default separator, columns are joined by a tab followed by a space.
        final String separator = getSeparator() + " ";
        // The capacity assumes about 8 characters per field per row, with the header counted as a
        // row. Example: 5 fields and 10 messages give 5*8*11 = 440.
        final int capacity = fields.length * 8 * (getSize() + 1);
        final StringBuilder sb = new StringBuilder(capacity);

        // Tabellenkopf mit Spaltenbezeichnung
        serializeHeader(separator, fields, sb);

        final __IRList<L> messages = getMessages();
        // The header carries no leading line break and each message adds its own before itself, so
        // the text never ends with a separator.
        serializeMessages(separator, fields, messages, sb);

        return sb.toString();
    }

    public String getSeparator() {
        return "\t";
    }

    public String getNewMessageSeparator() {
        return "\n";
    }

    public void updateAuswertung() {
        // The current analysis is passed on so the new one can take over its results.
        updateAuswertung(getAuswertung());
    }

    @SuppressWarnings("unused")
    void serializeHeader(final String separator, final AField<?, L>[] fields, final StringBuilder sb) {
        // fields is non-empty here, because serialize returns early otherwise.
        sb.append(fields[0].getName());
        for (int i = 1; i < fields.length; i++) {
            sb.append(separator).append(fields[i].getName());
        }
    }

    void serializeMessages(final String separator, final AField<?, L>[] fields, final __IRList<L> messages,
            final StringBuilder sb) {
        for (final L logMsg : messages) {
            sb.append(getNewMessageSeparator());
            // Comment rows go through serializeComment, which the base class writes exactly like a
            // normal entry.
            if (getMsgModel().isComment(logMsg)) {
                serializeComment(separator, fields, logMsg, sb);
            }
            else {
                serializeEntry(separator, fields, logMsg, sb);
            }
        }
    }

    void serializeEntry(final String separator, final AField<?, L>[] fields, final L logMsg, final StringBuilder sb) {
        serializeFieldValue(fields[0], logMsg, sb);
        for (int i = 1; i < fields.length; i++) {
            sb.append(separator);
            serializeFieldValue(fields[i], logMsg, sb);
        }
    }

    void serializeFieldValue(final AField<?, L> field, final L logMsg, final StringBuilder sb) {
        // Each value's text is appended as is, with no quoting or escaping of separators.
        sb.append(field.serialize(logMsg));
    }

    void serializeComment(final String separator, final AField<?, L>[] fields, final L logMsg, final StringBuilder sb) {
        serializeEntry(separator, fields, logMsg, sb);
    }

    // ====================================================================================================
    // Private Methoden
    // ====================================================================================================
    /**
     * Hier muessen vom "alten" ggf. die Auswertungen uebernommen werden.
     * @param oldAuswertung
     */
    private void updateAuswertung(final LogMsgAuswertung<L, M> oldAuswertung) {
        // The previous analysis may be null on the first call.
        this.auswertung = new LogMsgAuswertung<L, M>(this, oldAuswertung);
    }

    /**
     * A read-only source over a caller's list, with no writer and a no-op reload.
     */
    private static final class ListLogSource<L, M extends AMsgModel<L>> extends ALogSource<L, M> {

        private final List<L> list;

        private ListLogSource(final List<L> list, final M logMsgModel) {
            super(logMsgModel, null);
            // The unmodifiable view still reflects later changes the caller makes to the original
            // list.
            this.list = Collections.unmodifiableList(list);
        }

        @Override
        public L getMessage(final int index) {
            return this.getMessages().get(index);
        }

        @Override
        public __IRList<L> getMessages() {
            // A new adapter around the same list is created on every call.
            return new __ListAdapt<L>(this.list);
        }

        @Override
        public int getSize() {
            return this.getMessages().size();
        }

        @Override
        public void reloadAllData() {
        }

        @Override
        public String toString() {
            // The identity hash tells different instances apart in the text.
            return "ListLogSource " + System.identityHashCode(this);
        }

        @Override
        public String getBezeichnung() {
            return "ListLogSource auf " + MstSecurity.get().getHostName();
        }

        @Override
        public boolean hasMassiveDecodingProblems() {
            return false;
        }
    }

    /**
     * Reads a file through a LogReaderProvider one window (chunk) at a time. The window length is
     * fixed from the provider's initial start and stop.
     */
    private static class LogSourceReaderProvider extends ALogSourceILogProvider {

        private long chunkIndex = 0;
        /**
         * Starts as an estimate: 2 if the provider reports more messages, otherwise 1. It is later
         * raised by updateChunkAnzahl or replaced by the background count.
         */
        private long chunkAnzahl;
        private final long chunkLength;

        /**
         * Null when no count was started or once its result has been taken.
         */
        private Future<Long> futureCalcChunkAnzahl;

        private LogSourceReaderProvider(final LogReaderProvider logProvider, final MsgModel_MstLog logMsgModel) {
            super(logProvider, null, logMsgModel);
            // The start and stop bounds are inclusive: start 0 and stop 999 give a chunk length of
            // 1000.
            this.chunkLength = logProvider.getStop() - logProvider.getStart() + 1;
            this.chunkAnzahl = logProvider.hasMoreMessages() ? 2 : 1;

            if (logProvider.hasMoreMessages()) {
                // Counting all messages can take long, so it runs on the application's executor
                // while the first chunk is already usable.
                this.futureCalcChunkAnzahl = Main.getExecutorService().submit(updateChunkAnzahlInBackground(logProvider));
            }
        }

        @Override
        LogReaderProvider getLogProvider() {
            return (LogReaderProvider)super.getLogProvider();
        }

        @Override
        public long getChunkAnzahl() {
            // This may block for up to 2 seconds while it waits for the background count.
            updateChunkAnzahlFromFuture();
            return this.chunkAnzahl;
        }

        @Override
        public long getChunkIndexOfCurrent() {
            return this.chunkIndex;
        }

        @Override
        public void setChunk(final long index) throws IOException {
            // The index must be set before reloading, because updateStartStop reads it to position
            // the window.
            this.chunkIndex = index;
            reloadAllData();
        }

        @Override
        public void reloadAllData() throws IOException {
            final LogReaderProvider provider = getLogProvider();

            // The window is set first, then the data is reloaded, and only then can
            // hasMoreMessages tell whether more chunks follow.
            updateStartStop(provider);
            provider.reloadAllData();
            updateChunkAnzahl(provider);
        }

        @Override
        public boolean hasMassiveDecodingProblems() {
            return getLogProvider().hasMassiveDecodingProblems();
        }

        private long getChunkLength() {
            return this.chunkLength;
        }

        private void updateStartStop(final LogReaderProvider provider) {
            // Example: a chunk length of 1000 at index 2 gives start 2000 and stop 2999.
            final long start = getChunkIndexOfCurrent() * getChunkLength();
            final long stop = start + getChunkLength() - 1;
            provider.setStart(start);
            provider.setStop(stop);
        }

        private void updateChunkAnzahl(final LogReaderProvider provider) {
            if (provider.hasMoreMessages()) {
                // This keeps at least one chunk beyond the current one while more messages exist.
                // Example: at index 3 with an estimate of 2, the count becomes 5. getChunkAnzahl
                // may take the background result first.
                this.chunkAnzahl = Math.max(getChunkAnzahl(), getChunkIndexOfCurrent() + 2);
            }
        }

        private Callable<Long> updateChunkAnzahlInBackground(final LogReaderProvider provider) {
            return new Callable<Long>() {
                @Override
                public Long
                        call() throws IOException {
                    // Runs on the executor thread and may throw IOException, which reaches the
                    // caller as ExecutionException.
                    return provider.countTotalAmountOfMessages();
                }
            };
        }

        /**
         * update number of chunks
         */
        private void updateChunkAnzahlFromFuture() {
            if (this.futureCalcChunkAnzahl == null) {
                return; // finished
            }
            final long _start = System.currentTimeMillis();
            try {
                // This waits at most 2 seconds. On timeout the future is kept, so a later call
                // tries again and the current estimate stays.
                final long nMsgs = this.futureCalcChunkAnzahl.get(2, TimeUnit.SECONDS);
                // The count is rounded to the nearest whole number of chunks. Example: a length of
                // 1000 gives 3 chunks for 2500 messages and 2 chunks for 2400.
                final long chunkAnzahl = (nMsgs + this.chunkLength / 2) / this.chunkLength;
                this.chunkAnzahl = chunkAnzahl;
                // Clearing the future makes later calls return at once without waiting.
                this.futureCalcChunkAnzahl = null; // ready !
                final String msg = "LogSourceReaderProvider.updateChunkAnzahlInBackground(...)"
                        + " " + nMsgs + " Meldungen in " + chunkAnzahl + " Abschnitten zu je maximal " + this.chunkLength
                        + " Meldungen. " + getLogProvider().toString();
                Logger.SWFW.debug(LogUtil.timedMsg(_start, msg));
            }
            catch (final InterruptedException e) {
                updateChunkAnzahlInBackground(getLogProvider());
            }
            catch (final ExecutionException e) {
                // The future is not cleared, so later calls get it again and log the same failure
                // again.
                Logger.SWFW.warn("LogSourceReaderProvider.updateChunkAnzahlInBackground(...)" + " Problem: " + e);
            }
            catch (final TimeoutException e) {
                Logger.SWFW.warn("LogSourceReaderProvider.updateChunkAnzahlInBackground(...)" + " braucht zu lange, abgebrochen, sp\u00e4ter besser.");
            }
        }

    }
}
