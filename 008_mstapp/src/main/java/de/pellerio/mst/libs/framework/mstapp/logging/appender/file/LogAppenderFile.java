package de.pellerio.mst.libs.framework.mstapp.logging.appender.file;

import de.pellerio.mst.libs.framework.mstapp.ApplicationInfo;
import de.pellerio.mst.libs.framework.mstapp.logging.EinfacherLogFormatter;
import de.pellerio.mst.libs.framework.mstapp.logging.ILogFormatter;
import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.logging.filter.ALogTaggedFilter;
import de.pellerio.mst.libs.framework.mstapp.logging.filter.HauptLogFilter;
import de.pellerio.mst.libs.framework.mstapp.security.MstSecurity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Der FileAppender schreibt Protokoll Dateien in ein Verzeichnis. Die Dateinamen liefert ein
 * {@link IFileTargetsByDate}. Siehe auch __LMTagFilePeer.
 *
 */
public class LogAppenderFile extends ALogAppenderBuffered {

    /** Die Dateiendung ist unveraenderlich. */
    public static final String FILE_SUFFIX = ".mlp";

    /** Der Name des Appenders. */
    static final String NAME = "LogAppenderFile";
    
    /** Die Zeichenkodierung der Protokoll Dateien. */
    private static final String DEFAULT_CHARSETNAME = "UTF-8";

    /**
     * Factory fuer die Standard Datei Appender.
     */
    public static class Factory {
        /**
         * Erzeuge den Standard Datei Appender.
         * 
         * @param info
         *            die ApplicationInfo, NIE null.
         */
        public static LogAppenderFile createStdDateiAppender(ApplicationInfo info) {
            // Goes through the standard file peer, which supplies the path, name source and
            // filter.
            return __LMTagFilePeer.PNachDateiStdLog.createLogAppenderFile(info);
        }

        /**
         * Liefert eine Liste von FileAppendern, je einen fuer jeden Peer aus
         * {@link __LMTagTempFilePeer#getTempFilePeers()}.
         * 
         * @param info
         *            die ApplicationInfo, NIE null.
         * @return
         *        Liste der temporaeren Datei Appender.
         */
        public static List<LogAppenderFile> createTempDateiAppender(ApplicationInfo info) {
            ArrayList<LogAppenderFile> list = new ArrayList<LogAppenderFile>(3);
            for (__LMTagTempFilePeer peer : __LMTagTempFilePeer.getTempFilePeers()) {
                list.add(peer.createLogAppenderFile(info));
            }
            return list;
        }

    }

    /** Der Lieferant der Dateinamen. */
    private final IFileTargetsByDate ftbd;
    
    /** Das Verzeichnis, in welches geschrieben wird. */
    private final String filePath;
    
    /** Wird beim ersten Wechsel auf eine Datei gesetzt. */
    private final AtomicBoolean schonGeschrieben = new AtomicBoolean(false);

    /** Normalerweise false, true sobald eine IO Exception war und Meldungen also ins Null Device laufen. */
    private final AtomicBoolean outputToNullDevice = new AtomicBoolean(false);

    /** Die aktuelle Ausgabe Datei. */
    private File file;
    
    /**
     * Der Konstruktor.
     * @param ftbd der Lieferant der Dateinamen und Entscheidungen fuer Zeitgrenzen, NIE null.
     * @param filePath der Pfad, in welchen Dateien geschrieben *werden*, NIE null.
     * @param formatter der LogFormatter, der dies Appender verwenden *wird*, NIE null.
     * @param hauptLogFilter der Filter dieses Appenders, NIE null.
     * @throws NullPointerException wenn mindestens ein uebergebener Wert null ist.
     */
    LogAppenderFile(IFileTargetsByDate ftbd, String filePath, ILogFormatter formatter, HauptLogFilter hauptLogFilter) {
        super(formatter, hauptLogFilter);

        // Checked after super(...), so the superclass has already been given a null formatter or
        // filter before this throws.
        checkForNull(ftbd, "Der IFileTargetsByDate");
        checkForNull(filePath, "Der filePath");
        checkForNull(formatter, "Der formatter");
        checkForNull(hauptLogFilter, "Der hauptLogFilter");

        this.ftbd = ftbd;
        this.filePath = filePath;
        
        Logger.SWFW.info("Neuer Datei Appender '" + hauptLogFilter.getTag() + "'. Pfad: " + filePath);
    }
    
    /**
     * Test Konstruktur.
     * @param filePath 
     *            unter welchem Pfad werden die Meldungen des Appenders abgelegt, NIE null.
     * @param baseName
     *            der Basis Dateinamenbestandteil fuer {@link FTWochentag}; bei null wird dessen Default verwendet.
     */
    LogAppenderFile(String filePath, String baseName) {
        this(new FTWochentag(baseName), filePath, EinfacherLogFormatter.createNopadNothrowableFormatter(), new HauptLogFilter());
    }

    /**
     * Erzeugt einen Datei Appender im Standard Protokoll Pfad der Applikation.
     * 
     * @deprecated Der wirkliche Weg ist die Moeglichkeit zu bieten, mehrere Logging Appender zusammenzustellen,
     *             etwa ueber die {@link Factory}.
     */
    @Deprecated
    public LogAppenderFile(ApplicationInfo applicationInfo) {
        this(__LMTagFilePeer.PNachDateiStdLog.calcPath(applicationInfo), null);
    }

    @Override
    public String toString() {
        // Builds a File from the current name each time, so this may differ from the file actually
        // in use.
        return getName() + " " + createFile().getAbsolutePath();
    }

    /**
     * @return eine Beschreibung mit Dateinamen und Pfad dieses Appenders.
     */
    @Override
    public final Element getBeschreibungAsElement(Document document) {
        Element element = getBeschreibungAsElement(document, NAME);
        element.appendChild(createElementWithTextContent(document, "FileName", getFileName()));
        element.appendChild(createElementWithTextContent(document, "FilePath", getFilePath()));
        return element;
    }

    /**
     * Dies ist der FileAppender
     * @return
     *         der Name des Dateiziels, NIE null.
     */
    @Override
    public String getName() {
        return "Datei Log "+getFilter().getTag(ALogTaggedFilter.TagState.ON);
    }

    //
    // Implementierungen

    /**
     * Flushed den aktuellen Buffer-Inhalt in die Datei {@link #getFile()}.
     * Nach einem IO Problem wird nichts mehr geschrieben.
     * 
     * @param completeOutput der Inhalt des aktuellen Buffers, NIE null.
     */
    @Override
    public synchronized void flush(String completeOutput) {
        // After the first IOException the appender stays silent until the program ends; the flag
        // is never reset.
        if (getOutputToNullDevice()) {
            return;
        }
        
        try {
            File file = getFile();

            // The old file is deleted first, so a weekday name reused a week later starts with a
            // new file and a new header instead of being appended to.
            handlePossiblyObsoleteFile(file);
            String header = handlePossiblyNewFile(file);

            String outString = header + completeOutput;
            final boolean append = true;
            // The streams are closed only on success; an exception in write leaves them to garbage
            // collection.
            OutputStream fos = new FileOutputStream(file, append);
            OutputStreamWriter osw = new OutputStreamWriter(fos, DEFAULT_CHARSETNAME);
            BufferedWriter buf = new BufferedWriter(osw);
            buf.write(outString);
            buf.close();
            osw.close();
            fos.close();
        }
        catch (FileNotFoundException e) {
            String msg = "LogFileAppender.flush '" + getFile().getPath() + "' nicht gefunden";
            Logger.SWFW.warn(msg);
        }
        catch (IOException e) {
            setOutputToNullDevice(true);
            final String msg = "Schreibe kein Protokoll mehr nach '" + getFile().getPath() + "' von PC "
                    + MstSecurity.get().getHostName() + " (LogFileAppender.flush) auf Grund von IO Problemen. ";
            Logger.SWFW.error(msg, e);
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    JOptionPane.showMessageDialog(null, msg + e.getMessage(),
                            "Protokoll/Logging Io-Problem", JOptionPane.PLAIN_MESSAGE);
                }
            });
        }
    }

    /**
     * Vor dem normalen Schreiben wird entschieden, ob wegen des Datums die Datei gewechselt wird.
     * Bei einem Wechsel wird der Buffer vorher geschrieben.
     * 
     * @param msg das neue LogMsg, welches NICHT null ist.
     */
    @Override
    void beforeWrite(LogMsg msg) {
        // On a new weekday the buffered messages go to the old file first, then the name moves on;
        // the new message is added after that.
        if (getIFileTargetsByDate().needNewOutput(msg.getDate())) {
            flush();
            getIFileTargetsByDate().setDate(msg.getDate());
            file = createFile();
            // The notice is logged only once, on the first change of file.
            if (!schonGeschrieben.getAndSet(true)) {
                String msgS = "Schreibe ein Protokoll nach: '" + getFilePath() + File.separator + getFileName() +  "'";
                Logger.SWFW.info(msgS);
            }
        }
    }

    //
    //
    // Einige Hilfsmethoden

    /**
     * @return
     *         ein neues File Objekt fuer den aktuellen Dateinamen, NIE null.
     */
    public File createFile() {
        return new File(getFilePath(), getFileName());
    }
    
    /**
     * @return
     *         die aktuelle Datei oder, falls noch keine gesetzt ist, eine neu erzeugte, NIE null.
     */
    public final File getFile() {
        // Until the first beforeWrite changes the file, the name is computed from the current
        // state of the name supplier.
        return (file == null) ? createFile() : file;
    }
    
    /**
     * @return
     *         der aktuelle Dateiname inklusive Endung, NIE null.
     */
    final String getFileName() {
        return getIFileTargetsByDate().getName() + FILE_SUFFIX;
    }
    
    /**
     * @return
     *         liefert den Log Pfad, NIE null.
     */
    final String getFilePath() {
        return filePath;
    }

    /**
     * @return
     *         der Lieferant der Dateinamen, NIE null.
     */
    final IFileTargetsByDate getIFileTargetsByDate() {
        return ftbd;
    }

    private boolean getOutputToNullDevice() {
        return outputToNullDevice.get();
    }

    /**
     * @param outputToNull der neue Zustand der automatischen Umleitung.
     */
    private void setOutputToNullDevice(boolean outputToNull) {
        outputToNullDevice.set(outputToNull);
    }

    /**
     * @param object
     *            ein arbitraerer Wert.
     * @param preFix
     *            der Anfang der Fehlermeldung.
     * @throws NullPointerException wenn object null ist.
     */
    private void checkForNull(Object object, String preFix) {
        if (object == null) {
            throw new NullPointerException(preFix + " darf nicht null sein"); 
        }
    }

    /**
     * Entferne die Datei, wenn:
     * <ul>
     *   <li>die Datei existiert
     *   <li>ihre letzte Modifikationszeit laut {@link IFileTargetsByDate#istAlt(Date)} alt ist.
     * </ul>
     * 
     * @param file die zu pruefende Datei.
     */
    private void handlePossiblyObsoleteFile(File file) {
        if (file.exists()) {
            Date lastModifiedDate = new Date(file.lastModified()); 
            if (getIFileTargetsByDate().istAlt(lastModifiedDate)) {
                // The return value of delete is ignored; if deletion fails, the file is appended
                // to.
                file.delete();
                file.getAbsoluteFile();
            }
        }
        
    }
    
    /**
     * Pruefe ob es sich um eine bisher nicht existente Datei handelt. Wenn sie neu ist, wird sie angelegt und
     * ihr Header muss noch geschrieben werden.
     * @return der Header fuer eine neue Datei, sonst ein leerer String, NIE null.
     * @throws IOException wenn die Datei nicht angelegt werden kann.
     */
    private String handlePossiblyNewFile(File file) throws IOException {
        final String header;
        // Only a newly created file gets the header; an existing one is simply appended to.
        if (file.exists()) {
            return "";
        }
        else {
            handlePossiblyMissingParentDirs(file);
            
            file.createNewFile();
            final boolean withMultiMessageSeparator = true;
            header = getLogFormatter().getHeader(withMultiMessageSeparator);
            return header;
        }
    }

    /**
     * Legt fehlende Elternverzeichnisse an.
     * 
     * @param file die Datei, deren Elternverzeichnis angelegt werden soll, NIE null.
     */
    private void handlePossiblyMissingParentDirs(File file) {
        // new File(null) throws NullPointerException, so the file must have a parent path.
        final File parentDir = new File(file.getParent());
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
    }

}
