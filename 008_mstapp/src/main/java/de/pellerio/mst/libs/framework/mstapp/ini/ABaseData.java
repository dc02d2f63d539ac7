package de.pellerio.mst.libs.framework.mstapp.ini;

import de.pellerio.mst.libs.framework.mstapp.ApplicationInfo;
import de.pellerio.mst.libs.framework.mstapp.hilfe.AHilfePfade;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.List;

/**
 * Basisimplementierung fuer self-controlled ini Daten.<br>
 * <b>Unterklasse</b><br>
 * <br>
 * 
 */
abstract class ABaseData<FR extends IIniFileRoot> implements IIniFileObserver
{

    /** den Namen des Ini-Server Servicemoduls 'Ini' */
    public final static String   SRV_NAME                    = "Ini";

    /** den Namen des Filetyps der in Dateien verwendet wird */
    public static final String   FILE_SUFFIX                 = ".xml";
    /** den Namen des Filetyps der in Dateien verwendet wird: .bak */
    public static final String   BACKUP_SUFFIX               = ".bak";

    private static final String  CHARSET_NAME                = "UTF-8";
    /**
     * Shared by every subclass because it is static; each web stream opened in getWebInputStream
     * appends one entry here, duplicates included.
     */
    private static final List<String> accessedWebAdresses = new AccessedWebAdresses(ABaseData.class.getSimpleName());

    /**
     * Entfernt aus AppName alle meist verwendeten ungewollten Ersatzzeichen (z.B.
     * &quot;-mst&quot;)
     * 
     * @param appName
     *                    die Anwendung
     * @return Liefert einen 'gesaeuberten' AppName zurueck
     */
    public static String cleanAppname(String appName)
    {
        return AHilfePfade.cleanName(appName);
    }

    /**
     * 
     * @return eine unmodifiable List mit allen Adressen die im INI Prozess bereits body Dateien oder
     *         Dateiinhalten zugegriffen wurde
     */
    public static final List<String> getAccessedWebAdresses()
    {
        // Callers get a read-only view; the list itself keeps growing as later web reads add to
        // it.
        return Collections.unmodifiableList(ABaseData.accessedWebAdresses);
    }

    /**
     * Liest den Inhalt einer Datei ein und liefert diesen als {@link String} zurueck
     *
     * @param fileName
     *                     der Name der Datei
     *                     .
     * @return den Inhalt der Datei als String
     * @throws FileNotFoundException
     *                                   falls die Datei nicht gefunden wurde
     * @throws IOException
     *                                   bei IO fehler
     */
    public static String readFileAsString(String fileName) throws FileNotFoundException, IOException
    {
        String s = "";
        // The stream is closed only when reading succeeds; readInputStreamAsString closes it on
        // the normal path, so the later close is a second call.
        FileInputStream fin = new FileInputStream(fileName);
        s = readInputStreamAsString(fin);
        fin.close();
        return s;
    }

    private final String        fileTyp; // aus calcFileTyp() abgeleitet
    private final ApplicationInfo appInfo;
    private final String        name;
    private FR                  fileRoot;

    /**
     * Erzeugt ein Objekt von ABaseData.
     * 
     * @param name
     *                       der Name (Identifier) dieser self-controlled ini Daten Einheit
     * @param appInfo
     *                       die Applications Information Daten
     * 
     */
    protected ABaseData(String name, ApplicationInfo appInfo)
    {
        // calcFileTyp is called from the constructor before the subclass fields are set, so an
        // override must not depend on subclass instance state.
        this.fileTyp = calcFileTyp();
        this.name = name;
        this.appInfo = appInfo;
    }

    /**
     * 
     * @return eine Short Beschreibung dieser Self-Controlled IniData Einheit
     */
    public abstract String getShortDescription();

    /**
     * 
     * @return den Namen des Filetyps der in Dateien verwendet wird.
     */
    protected abstract String calcFileTyp();

    /**
     * 
     * @param appName
     *                    der Name der Anwendung, wir hier mit name des Filterobjektes zusammen verwendet um
     *                    den file- oder body-Namen zu berechnen.<br>
     *                    Instanzen, die kein File- oder body-Namen brauchen koennen appName einfach
     *                    ignorieren
     * @return den Dateinamen, wobei instanzen die kein File- oder body-Namen brauchen null liefern
     */
    protected abstract String calcFileName(String appName);

    /**
     * 
     * @param appName
     *                        der Name der Anwendung, wir hier mit name des Filterobjektes zusammen verwendet um
     *                        den file- oder web-Namen zu berechnen.<br>
     *                        Instanzen, die kein File- oder body-Namen brauchen koennen appName einfach
     *                        ignorieren
     * @param specificInfo
     *                        Eine optional spezifische Information die zur Erzeugung des Bodies benutzt wird.<br>
     *                        (Der elementName (des Wurzelelements) nur optional verwendet wurde)
     * @return den Dateinamen, wobei instanzen die kein File- oder body-Namen brauchen <i>null</i> liefern
     */
    protected String calcFileName(String appName, Object specificInfo)
    {
        return calcFileName(appName);
    }

    /**
     * 
     * @return der Web URI fuer diese Instanz (z.B. loc, mstapps im body pfad)
     */
    protected abstract String calcWebAddress();

    /**
     * 
     * @return der Name (Identifier) dieser self-controlled ini Daten Einheit
     */
    public String getName()
    {
        return name;
    }

    /**
     * Liefert ApplicationInfo
     * 
     * @return the applicationInfo
     */
    public ApplicationInfo getApplicationInfo()
    {
        return this.appInfo;
    }

    /**
     * 
     * @return true, wenn der Benutzer das lokale Speichern von Daten nicht abgelehnt hat
     */
    public final boolean isOkForWriting()
    {
        // Writing is allowed unless LocalHome reports that no local home is wanted; every write
        // path checks this first.
        return !LocalHome.noLocalHomeWanted();
    }

    /**
     * 
     * @throws IllegalStateException
     *                                   falls der Benutzer das lokale Speichern von Daten abgelehnt hat
     */
    public final void checkUserOkForWriting()
    {
        if (!this.isOkForWriting())
            throw new IllegalStateException("User does not want data to be stored. You may reconfigure it via the Configurations menu.");
    }

    /**
     * 
     * @return der InputStream auf den Namen von {@link #getFileName()}
     * @throws FileNotFoundException
     *                                   Falls body nicht gefunden wurde.
     */
    public final InputStream getFileInputStream() throws FileNotFoundException
    {
        return new FileInputStream(getFileName());
    }

    /**
     * 
     * @return der InputStream auf die Adresse von {@link #getWebAddress()}
     * @throws MalformedURLException
     *                                   the malformed url exception
     * @throws IOException
     *                                   Web body nicht gefunden oder andere IO Fehler
     */
    public final InputStream getWebInputStream() throws MalformedURLException, IOException
    {
        String webAddress = this.getWebAddress();
        // The address is recorded before the URL is parsed or opened, so failed and malformed
        // attempts are counted as well.
        ABaseData.accessedWebAdresses.add(webAddress);
        URL url = new URL(webAddress);
        URLConnection con = url.openConnection();
        return con.getInputStream();
    }

    /**
     * Schreibt(s.u.) den body von der URI via {@link #getWebAddress()} als String in
     * den body mit {@link #getFileName()}. Schlaegt diese operation einige male fehl wird nur
     * gewarnt... <br>
     * <br>
     * 1) Der "Inhalt der URI via {@link #getWebAddress()}" wird in einem String gespeichert.<br>
     * 2) Dazu wird seine Lesbarkeit geprueft. Bei Erfolg wird der String als String in den body
     * Ini-Pfad geschrieben.<br>
     * 
     * 
     * @return 'true', wenn es, mit welcher Methode auch immer <b>erfolgreich</b> war
     */
    public final boolean backupWebToFile()
    {
        // Throws IllegalStateException before any network access when local storage is refused,
        // rather than returning false.
        checkUserOkForWriting();

        String string = null;
        boolean stringOK = false;
        Exception ex = null;

        // Up to 10 tries, sleeping 100, 200, ... 900 ms between them (4.5 s in total at most); an
        // empty or null body counts as a failure.
        for (int iTry = 0; iTry < 10 && !stringOK; ++iTry)
        {
            // Die 'SOLLTE' Version
            try
            {
                string = this.readWebAsString();
            }
            catch (IOException e)
            {
                ex = e;
            }

            if (null != string && string.length() > 0)
            {
                stringOK = true;
                ex = null;
                break;
            }

            // irgendwas hat nicht geklappt, laenger warten...
            try
            {
                Thread.sleep(100 * (iTry + 1));
            }
            catch (InterruptedException e)
            {
                // empty
            }
        }

        // Wenn string OK und ex==null dann ab in die Datei
        if (stringOK && null == ex)
        {
            try
            {
                this.writeFileAsString(string);
                return true;
            }
            catch (FileNotFoundException e)
            {
                Logger.SWFW.warn("Problem in Web File Backup (writeFileAsString). Skip it.", e);
            }
            catch (IOException e)
            {
                Logger.SWFW.warn("Problem in Web File Backup (writeFileAsString). Try to skip it.", e);
            }
        }
        else
        {
            // With no exception recorded, the failure came from an empty body, so a generic
            // exception is created for the log.
            if (null == ex)
                ex = new Exception("Problem with backupWebToFile (readWebAsString). Skip it.");

            Logger.SWFW.warn(ex);
        }

        return false;
    }

    /**
     * Liest den Inhalt zuerst von der Web Adresse (falls vorhanden) und sichert ihn in die lokale
     * Datei; gelingt das nicht, wird aus der lokalen Datei (Cache) gelesen. Der gelesene Inhalt wird
     * am FileRoot gesetzt.
     * 
     * @return der gelesene Inhalt
     * @throws FileNotFoundException
     *                                   wenn die lokale Datei nicht gefunden wurde
     * @throws IOException
     *                                   bei IO Fehlern beim Lesen der lokalen Datei
     */
    protected String readAsStringWithoutIOManager() throws FileNotFoundException, IOException
    {
        // Web first, then the local cache; only the cache failure is passed on to the caller, web
        // failures are only logged.
        String result = null;

        // Die 'SOLLTE' Version
        if (this.hasWebAddress())
        {
            try
            {
                result = this.readWebAsString();
                String msg = "Retrieved web hosted ini file. '" + getWebAddress() + "'.";
                Logger.SWFW.info(msg);
            }
            catch (FileNotFoundException e)
            {
                String msg = "Kann die Datei '" + getWebAddress() + "' nicht lesen, versuche es mit dem lokalen Cache. Msg: '" + e.getMessage()
                    + "'.";
                Logger.SWFW.warn(msg);
            }
            catch (MalformedURLException e)
            {
                String msg = "Kann die Datei '" + getWebAddress() + " nicht lesen, versuche es mit dem lokalen Cache. Msg: '" + e.getMessage()
                    + "'.";
                Logger.SWFW.warn(msg);
            }
            catch (IOException e)
            {
                String msg = "Kann die Datei '" + getWebAddress() + " nicht lesen, versuche es mit dem lokalen Cache. Msg: '" + e.getMessage()
                    + "'.";
                Logger.SWFW.warn(msg);
            }
        }

        // A web read that returns an empty string still counts as success and overwrites the
        // cache.
        if (result != null)
        {
            // GUT gemacht -> backup
            this.backupWebAsStringToFile(result);
        }
        else
        {
            // alternative use cached data
            try
            {
                result = this.readFileAsString();
                String msg = "Retrieved cached ini file. '" + this.getFileName() + "'.";
                Logger.SWFW.info(msg);
            }
            catch (FileNotFoundException e)
            {
                String msg = "Kann die Datei '" + this.getFileName() + " nicht lesen. Msg: '" + e.getMessage() + "'.";
                Logger.SWFW.warn(msg);
                throw e;
            }
            catch (IOException e)
            {
                String msg = "Kann die Datei '" + this.getFileName() + " nicht lesen. Msg: '" + e.getMessage() + "'.";
                Logger.SWFW.warn(msg);
                throw e;
            }
        }
        // The content root is set only when a file root exists; the result is returned either way.
        FR fileRoot2 = this.getFileRoot();
        if (fileRoot2 != null)
        {
            fileRoot2.setContentRoot(result);
        }
        return result;
    }

    private void backupWebAsStringToFile(String result)
    {
        try
        {
            this.writeFileAsString(result);
            String msg = "Backed web hosted ini file. '" + getWebAddress() + "' to 'local' file cache '" + this.getFileName() + "'.";
            Logger.SWFW.info(msg);
        }
        catch (FileNotFoundException e)
        {
            String msg = "Problem in Web File Backup (writeFileAsString). Skip it. Msg: '" + e.getMessage() + "'.";
            Logger.SWFW.warn(msg);
        }
        catch (IOException e)
        {
            String msg = "Problem in Web File Backup (writeFileAsString). Skip it. Msg: '" + e.getMessage() + "'.";
            Logger.SWFW.warn(msg);
        }
    }

    /**
     * 
     * @return den Inhalt der URI via {@link #getWebAddress()} ao, wie er gelesen werden konnte.
     * @throws FileNotFoundException
     *                                   Falls die body nicht gefunden wurde
     * @throws IOException
     *                                   bei IO fehler
     * @throws MalformedURLException
     *                                   the malformed url exception
     */
    public final String readWebAsString() throws FileNotFoundException, MalformedURLException, IOException
    {
        return readInputStreamAsString(getWebInputStream());
    }

    /**
     * 
     * @return den Inhalt der body via {@link #getFileName()} als {@link String}
     * @throws FileNotFoundException
     *                                   falls die body nicht gefunden wurde
     * @throws IOException
     *                                   bei IO fehler
     */
    public final String readFileAsString() throws FileNotFoundException, IOException
    {
        return readInputStreamAsString(getFileInputStream());
    }

    /**
     * Erzeugt die body mit dem Namen {@link #getFileName()} und fuellt den Inhalt von
     * <br>
     * <b>string</b>
     * <br>
     * in die body. Fehler beim Schreiben werden nur gewarnt.
     * 
     * @param string
     *                           der body Inhalt
     * @throws IOException
     *                                   beim Schliessen der body
     */
    public final void writeFileAsString(String string) throws FileNotFoundException, IOException
    {
        // Must come before any file system change, so refusing storage leaves the old file
        // untouched.
        checkUserOkForWriting();

        final String fileName = getFileName();
        this.createAllParentDirs(fileName);

        // copying / renaming
        boolean renamedFileExists = this.renameFileToBackupName();

        OutputStream stream = null;
        try
        {
            stream = new BufferedOutputStream(new FileOutputStream(fileName));
            stream.write(string.getBytes(CHARSET_NAME));
        }
        catch (Exception ex)
        {
            Logger.SWFW.warn(getClass().getSimpleName() + ".writeFileAsString(...) to " + fileName + " resulted in " + ex);

            if (renamedFileExists)
                this.renameToOriginal();
        }
        finally
        {
            if (stream != null)
                stream.close();

            // The backup is deleted on every path, including after a restore attempt, so no .bak
            // file is left behind.
            new File(this.calcBackupName(fileName)).delete();
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * <b>Diese Implementierung der Methode liefert immer null, es empfiehlt sich also bei Bedarf die Methode zu
     * ueberschreiben </b>
     * </p>
     * 
     * @see de.pellerio.mst.libs.framework.mstapp.ini.IIniFileObserver#getDefaultIniBaumRoot()
     */
    @Override
    public Object getDefaultIniBaumRoot()
    {
        // Keine Initialisierung, optionaler Weise ueberschreiben.
        return null;
    }

    /**
     * {@inheritDoc}
     * <p>
     * <b>Diese Implementierung der Methode liefert immer null, es empfiehlt sich also bei Bedarf die Methode zu
     * ueberschreiben. </b>
     * </p>
     * 
     * @see de.pellerio.mst.libs.framework.mstapp.ini.IIniFileObserver#onPrepareForExport()
     */
    @Override
    public Object onPrepareForExport()
    {
        // Keine Initialisierung, optionaler Weise ueberschreiben.
        return null;
    }

    /**
     * Entgegennahme der neuen Daten.<br>
     * 
     * @see de.pellerio.mst.libs.framework.mstapp.ini.IIniFileObserver#onNewIniAvailable(java.lang.Object)
     */
    @Override
    public abstract void onNewIniAvailable(Object iniBaumRoot);

    final FR getFileRoot()
    {
        return this.fileRoot;
    }

    final void setFileRoot(final FR fileRoot)
    {
        if (null == fileRoot)
        {
            // A null root is rejected so that getFileRoot callers such as ABaseDataOfMstIni can
            // dereference without checking.
            throw new NullPointerException("fileRoot darf nicht null sein");
        }

        this.fileRoot = fileRoot;
    }

    final String getAppName()
    {
        return this.getApplicationInfo().getAppName();
    }

    final String getFileName()
    {
        return this.calcFileName(this.getAppName());
    }

    final String getFileTyp()
    {
        return this.fileTyp;
    }

    final boolean hasFileName()
    {
        // Calls calcFileName twice; subclasses that compute paths produce them again on each call.
        return this.getFileName() != null && this.getFileName().length() > 0;
    }

    final String getWebAddress()
    {
        return this.calcWebAddress();
    }

    final boolean hasWebAddress()
    {
        return this.getWebAddress() != null && this.getWebAddress().length() > 0;
    }

    final boolean isWebSrvReachable() throws MalformedURLException
    {
        String srvName = WebHome.calcServerName(this.getWebAddress());
        return WebHome.isReachable(srvName);
    }

    final String getReadComment()
    {
        // Prefers the web address over the local file, matching the read order of
        // readAsStringWithoutIOManager.
        final String READ_SETTINGS_FROM = "Read " + this.getFileTyp() + " from '";
        final String POSTFIX = "'.";
        if (this.hasWebAddress())
            return READ_SETTINGS_FROM + this.getWebAddress() + POSTFIX;
        else if (this.hasFileName())
            return READ_SETTINGS_FROM + this.getFileName() + POSTFIX;
        else
            return "Can not read " + this.getFileTyp() + ", have no source address.";
    }

    final String getWriteComment()
    {
        final String WRITE_SETTINGS_TO = "Write " + this.getFileTyp() + " to ";
        final String POSTFIX = "'.";
        if (!this.isOkForWriting())
            return "Can not write " + this.getFileTyp() + ", have no permission.";
        else if (this.hasFileName())
            return WRITE_SETTINGS_TO + this.getFileName() + POSTFIX;
        else
            return "Can not write " + this.getFileTyp() + ", have no target address.";
    }

    //
    // Die Methode sorgt dafuer, dass der uebergebene Ordner_Name bzw. file body in allen
    // nicht-existenten Ebenen erzeugt wird.
    //
    private void createAllParentDirs(final String fileName)
    {
        File file = new File(fileName);

        File parentDir = file.getParentFile();
        // A file name with no parent directory gives a null parentDir here.
        if (!parentDir.exists())
        {
            parentDir.mkdirs();
        }
    }

    //
    // renaming (if possible) old xyz.ini to xyz.bak
    //
    private boolean renameFileToBackupName()
    {
        final String ORI_NAME = this.getFileName();
        return this.renameFileTo(ORI_NAME, this.calcBackupName(ORI_NAME));
    }

    //
    // renaming (if possible) old xyz.bak to xyz.ini
    //
    private boolean renameToOriginal()
    {
        final String ORI_NAME = this.getFileName();
        return this.renameFileTo(this.calcBackupName(ORI_NAME), ORI_NAME);
    }

    //
    // renaming(if possible)
    //
    private boolean renameFileTo(final String srcName, final String dstName)
    {
        File srcFile = new File(srcName);

        // Only existing, non-empty files are renamed; otherwise false tells the caller that there
        // is nothing to restore.
        if (srcFile.exists() && srcFile.length() > 0)
        {
            // File.renameTo may fail, for example when the target already exists on some
            // platforms; false is then returned and nothing is moved.
            return srcFile.renameTo(new File(dstName));
        }
        return false;
    }

    private String calcBackupName(String fileName)
    {
        return fileName + BACKUP_SUFFIX;
    }

    //
    // Liest den kompletten Stream bis zum EOF.
    // Zeilenumbrueche bleiben erhalten und 'available' haelt die groesse der zu lesenden Daten.
    // Mit einem 'PushBack' Stream und der Methode 'read', welche ein EOF als 'return -1' meldet,
    // erkennen wir dann das Ende und brechen ab.
    // Die Bytes werden gesammelt und erst am Ende dekodiert, damit keine Mehrbyte-Zeichen zerteilt werden.
    //
    private static String readInputStreamAsString(InputStream inStream) throws IOException
    {
        PushbackInputStream stream = new PushbackInputStream(new BufferedInputStream(inStream));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // available() may return 0 while data is still pending; the loop then only checks for EOF
        // again by reading one byte ahead and pushing it back.
        while (!isAtEndOfFile(stream))
        {
            int n = stream.available();
            if (n > 0)
            {
                // read
                byte[] b = new byte[n];
                int read = stream.read(b);
                if (read > 0)
                    bytes.write(b, 0, read);
            }
        }

        stream.close();
        // create string
        return new String(bytes.toByteArray(), CHARSET_NAME);
    }

    private static boolean isAtEndOfFile(PushbackInputStream stream) throws IOException
    {
        // to pushback the lookahead character.
        int readResult = stream.read();
        boolean isEOF = (readResult == -1);

        if (!isEOF)
            stream.unread(readResult);

        return isEOF;
    }

}

// EOF

/* Local variables: */
/* mode: java */
/* c-basic-offset: 4 */
/* End: */
