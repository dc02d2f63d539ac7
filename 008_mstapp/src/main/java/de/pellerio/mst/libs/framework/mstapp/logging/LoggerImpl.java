package de.pellerio.mst.libs.framework.mstapp.logging;

import de.pellerio.mst.libs.framework.mstapp.ApplicationInfo;
import de.pellerio.mst.libs.framework.mstapp.Main;
import de.pellerio.mst.libs.framework.mstapp.MstApp;
import de.pellerio.mst.libs.framework.mstapp.ParamDecoder;
import de.pellerio.mst.libs.framework.mstapp.ini.LocalHome;
import de.pellerio.mst.libs.framework.mstapp.logging.appender.ILogAppender;
import de.pellerio.mst.libs.framework.mstapp.logging.appender.LogAppenderBuffer;
import de.pellerio.mst.libs.framework.mstapp.logging.appender.LogAppenderJavaKonsole;
import de.pellerio.mst.libs.framework.mstapp.logging.appender.file.LogAppenderFile;
import de.pellerio.mst.libs.framework.mstapp.logging.filter.ALogTaggedFilter;
import de.pellerio.mst.libs.framework.mstapp.logging.filter.FilterModus;
import de.pellerio.mst.libs.framework.mstapp.logging.filter.HauptLogFilter;
import de.pellerio.mst.libs.framework.mstapp.logging.map_tinelogsrv.MstLog4TineLog_Facade;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefManager;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPreferences;
import de.pellerio.mst.libs.framework.mstapp.preferences.helper.PrefGenericParent;
import de.pellerio.mst.libs.framework.mstapp.util.threads.Sleep;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Hält Singelton Referenzen auf allgemeine Objekte für das Logging.
 * 
 * 
 */
class LoggerImpl {

    /**
     * Upper limit on how long the collector waits for the ApplicationInfo before it falls back to
     * the default file locations: 60000 ms, or 60 s, counted from class load.
     */
    private static final long TIMEOUT_MS = 60000;
    /**
     * Taken when this class is initialised, so the timeout counts from the first use of the
     * logging and not from JVM start.
     */
    private static final long START_MS = System.currentTimeMillis();
    /*
     * _____________________________________________________________
     * ___________________________________________________________________ Der
     * System Puffer.
     * _____________________________________________________________
     * ___________________________________________________________________
     */
    /**
     * Puffer für die Nachrichten der Applikation, an dem alle weiteren Appender
     * registriert werden.
     */
    private static final LogAppenderBuffer systemAppender;

    /*
     * _____________________________________________________________
     * ___________________________________________________________________ Die
     * Standard Logging festlegung.
     * _____________________________________________________________
     * ___________________________________________________________________
     */

    /**
     * Java Konsolen Appender.<br>
     */
    private static final ILogAppender consolAppender = new LogAppenderJavaKonsole();
    /**
     * Datei Logging. Wird erst gesetzt, wenn die {@link ApplicationInfo}
     * vorliegt.
     */
    private static volatile LogAppenderFile dateiAppender;

    /**
     * Null until the temporary appenders are created once; later calls to initTempDateiAppender
     * leave the list as it is.
     */
    private static volatile List<LogAppenderFile> tempDateiAppender;

    /**
     * Tine Logging. Wird extern initialisiert.
     */
    private static volatile ILogAppender tineLogAppender;

    private static final XLogHandler xLogHandler;

    /*
     * _____________________________________________________________
     * ___________________________________________________________________ Die
     * Applikations Referenz und die Logging Implementierung.
     * _____________________________________________________________
     * ___________________________________________________________________
     */

    /**
     * Referenz auf MstApp.
     */
    private static volatile MstApp mstApp;
    /**
     * Preferences Knoten des Loggings.
     */
    private static volatile IPreferences preference;
    /**
     * The startup message. Because it is stored here, a Tine appender added later can still be
     * handed the start of the run.
     */
    private static final LogMsg firstLogMsg;

    /**
     * Statische Initialisierung. <br>
     * Initialisiert {@link #systemAppender} mit minimalem Hauptfilter, loggt
     * die Nachricht "Start der Applikation", leitet das java Logging auf den
     * {@link #systemAppender} um und registriert den Konsolen Appender.
     */
    static {
        /**
         * Lege den System Buffer an mit minimalem {@link HauptLogFilter}.
         */
        LogAppenderBuffer tmpSystemBuffer = new LogAppenderBuffer(LoggerManager
                .getSystemBufferInitialCapacity());
        // ALWAYS_PASS keeps every message in the buffer so that appenders registered later can
        // still be filled with the whole history.
        HauptLogFilter afil = new HauptLogFilter(FilterModus.ALWAYS_PASS);
        tmpSystemBuffer.doFilter(afil);
        systemAppender = tmpSystemBuffer;

        /**
         * Logge die erste Protokoll Nachricht in den {@link #systemAppender}.
         */
        firstLogMsg = new LogMsg(LogLvl.info, Logger.SWFW_,
                "Start der Applikation");
        // The buffer has to be set before this call, because Logger.doLog goes back into this
        // class and writes to systemAppender.
        Logger.doLog(firstLogMsg);

        /**
         * Leite den java Root Logger auf den {@link #systemAppender} um.
         */
        xLogHandler = new XLogHandler(systemAppender);
        java.util.logging.Logger gemeinsamerLogger = java.util.logging.Logger
                .getLogger(""); // Root Logger
        // Without this the root logger's default handlers would also print java.util.logging
        // output, giving double console lines.
        gemeinsamerLogger.setUseParentHandlers(false); // beende die Root Report Kette
        gemeinsamerLogger.addHandler(xLogHandler);

        /**
         * Stelle einen Konsolen Appender bereit.
         */
        fillAndRegister(getConsolAppender()); // Trage ihn im Systembuffer ein.

        /**
         * Starte den InfoKollektor.
         */
        manageEvtlVerzoegertesApplicationInfo();

    }

    private static final void manageEvtlVerzoegertesApplicationInfo() {
        // Runs on the executor so that class initialisation is not blocked while waiting for the
        // ApplicationInfo.
        Main.getExecutorService().submit(new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                // Checks every 100 ms. It stops when the info is there, when the buffer reaches
                // 80% of its capacity, or when 60 s have passed since class load.
                while (!Main.hasApplicationInfo()) {
                    /**
                     * Wenn der {@link #systemAppender} knapp wird oder die Zeit dafür zu
                     * lange dauert dann setze die Default Referenz.
                     */
                    if (systemAppenderIsNearlyFull() || timeOut()) {
                        Logger.SWFW.warn("LoggerImpl: Kann den Applikationsnamen nicht rechtzeitig bestimmen."
                                + " Schreibe die Datei Loggings in die Default Stelle.");
                        break;
                    }
                    /**
                     * Ansonsten warte etwas und schau wieder rein.
                     */
                    Sleep.sleep(100);
                }
                // Sets up the file appenders only when the info is still missing after the
                // fallback. If the info arrived, they are expected to be set up through the path
                // that delivers it.
                if (!Main.hasApplicationInfo()) {
                    onApplicationInfo(getApplicationInfo());
                }
                return null;
            }
        });
    }

    /*
     * _____________________________________________________________
     * ___________________________________________________________________ Methoden.
     * _____________________________________________________________
     * ___________________________________________________________________
     */

    private final static void onApplicationInfo(ApplicationInfo applicationInfo) {
        // The standard file appender comes before the temp ones. Both first receive the buffered
        // messages and so write the full history.
        initDateiAppender(applicationInfo);
        initTempDateiAppender(applicationInfo);
    }

    /**
     * Lege einen Standard Datei Appender an.
     */
    private static void initDateiAppender(ApplicationInfo applicationInfo) {
        // When no local home is wanted the appender is null, and setDateiAppender then logs a
        // warning and ignores it.
        LogAppenderFile dateiAppender = LocalHome.noLocalHomeWanted() ? null
                : LogAppenderFile.Factory
                        .createStdDateiAppender(applicationInfo);
        setDateiAppender(dateiAppender);
    }

    /**
     * Lege den Temp Datei Appender an.
     */
    private static void initTempDateiAppender(
            ApplicationInfo applicationInfo) {
        // Checked before the guard below, so with the NOFILELOGGING switch on, no temp list is
        // ever created.
        if (noLogFiles()) {
            /*
             * Ohne Datei Logging keine Dateien anlegen. Die Nachrichten sind
             * dann nur in der Konsole zu sehen.
             */
            String msg = "IM JUNIT DEBUG MODUS. Setze keinen Temp Datei Appender";
            Logger.SWFW.warn(msg);
            return;
        }

        if (tempDateiAppender != null) {
            String msg = "LoggerImpl.initTempDateiAppender(info) TempDateiAppender schon gesetzt. Tue nichts.";
            Logger.SWFW.warn(msg);
            return;
        }

        tempDateiAppender = LogAppenderFile.Factory
                .createTempDateiAppender(applicationInfo);
        // Each temp appender gets the buffer content before it is registered, so none of them
        // loses the earlier messages.
        for (LogAppenderFile appender : tempDateiAppender) {
            fillAndRegister(appender);
        }

        /*
         * Registriere im Framework.
         */
        String titel = "Temp Datei Appender";
        String kommentar = "Hier können deren Filter gesetzt werden (Windows only Feature).";
        // Preference registration only happens once a MstApp, and so a preference manager, exists;
        // otherwise the helpers do nothing.
        registerPreference(getTempDateiAppender(), createParentPref(titel, kommentar));
    }

    /**
     * Fills first and registers after. The other way round, a message arriving between the two
     * steps could be written twice, once live and once from the copy.
     */
    private static void fillAndRegister(ILogAppender appender) {
        if (appender == null) {
            return;
        }
        appender.doLog(getSystemAppender().getMessages());
        getSystemAppender().register(appender);
    }

    /**
     * 
     * @return die {@link ApplicationInfo} von {@link Main}.
     */
    private static ApplicationInfo getApplicationInfo() {
        return Main.getApplicationInfo();
    }

    /**
     * Der System Appender ist fast voll.
     * 
     * @return der {@link #systemAppender} ist zu mindestens 80% seiner Kapazität gefüllt.
     */
    private static boolean systemAppenderIsNearlyFull() {
        // Compared as a double. With the default capacity of 500, the limit is reached at 400
        // messages.
        return getSystemAppender().getSize() >= 0.8 * getSystemAppender()
                .getCapacity();
    }

    private static boolean timeOut() {
        return (System.currentTimeMillis() - START_MS) > TIMEOUT_MS;
    }

    /**
     * 
     * @param msg
     * @return die geloggte Meldung, bei null eine Ersatz Fehlermeldung.
     * @see ILogProvider#doLog(LogMsg)
     */
    @SuppressWarnings("javadoc")
    static LogMsg doLog(final LogMsg msg) {
        // A null message is never passed on. It is replaced by an error message that carries a
        // NullPointerException, which is also returned.
        LogMsg lMsg = (msg == null) ? createNewNullMsg() : msg;

        getSystemAppender().doLog(lMsg);
        // Messages more serious than error force a flush right away, so they reach the files even
        // if the process ends soon after.
        if (lMsg.getLevel().istErnsterAls(LogLvl.error)) {
            flush();
        }
        return lMsg;
    }

    /**
     * Eine Datei Schreib Anfrage.
     * 
     * @see ILogProvider#flush()
     */
    @SuppressWarnings("javadoc")
    static void flush() {
        getSystemAppender().flush();
    }

    /**
     * Erlaubt den Zugriff auf das Logging Objekt, registrieren und
     * deregistrieren von Appender.
     * 
     * @return ein Manager.
     */
    @SuppressWarnings("javadoc")
    static ILogProvider getSystemLogProvider() {
        return getSystemAppender();
    }

    /**
     * Initialisiert den Tine Log Appender über die
     * {@link MstLog4TineLog_Facade}.
     */
    @SuppressWarnings("javadoc")
    static void __initTineLogExport() {
        MstLog4TineLog_Facade tineapp = MstLog4TineLog_Facade.getInstance();

        // The bridge gets the start message so that the Tine side can see where this run began.
        ILogAppender logAppenderBruecke = tineapp.getTineLogAppender(
                getFirstLogMsg(),
                null);
        setTineLogAppender(logAppenderBruecke);

    }

    /**
     * 
     * @return die erste LogMsg der Applikation.
     */
    static LogMsg getFirstLogMsg() {
        return firstLogMsg;
    }

    /**
     * 
     * @return ob der Tine Log Appender gesetzt ist.
     */
    static boolean _hasTineLogAppender() {
        return tineLogAppender != null;
    }

    private static void setTineLogAppender(
            ILogAppender logAppenderBruecke) {
        /*
         * Prüfe, ob schon initialisiert.
         */
        String vorwarnung;
        // The first Tine appender set stays. A null bridge is ignored after this check, without a
        // warning.
        if (getTineLogAppender() != null) {
            vorwarnung = "LoggerImpl.setTineLogAppender(...) überschreibe den tineLogAppender nicht, da schon gesetzt.";
            Logger.SWFW.warn(vorwarnung);
            return;
        }
        if (logAppenderBruecke == null) {
            return;
        }

        // Logged before registration, so the new appender receives this message too, through the
        // buffer fill.
        Logger.SWFW.info("Logging zum Tine Protokoll und Logging Server ist initialisiert.");

        LoggerImpl.tineLogAppender = logAppenderBruecke;
        fillAndRegister(getTineLogAppender());

        /**
         * Registrieren
         */
        String name = "Tine Protokoll Server";
        registerPreference(getTineLogAppender(), name);
    }

    private static final MstApp getMstApp() {
        return mstApp;
    }

    /**
     * Setzt die {@link MstApp} Referenz und registriert darüber die
     * Preferences des Loggings und der Appender.
     * 
     * @param mstApp
     *            die Applikation.
     */
    public static void setMstApp(final MstApp mstApp) {
        // Only the first MstApp is taken; later calls just log a warning.
        if (getMstApp() != null) {
            Logger.SWFW.warn("LoggerImpl.setMstApp(...) getMstApp() != null ignore.");
            return;
        }

        LoggerImpl.mstApp = mstApp;

        /*
         * Lege den Preferences Knoten des Loggings an und registriere ihn.
         */
        setPreference(createPreference());
        // Cannot be null here, since mstApp was set just above, unless its getPreferencesManager
        // returns null.
        IPrefManager pm = getPreferencesManager();
        pm.register(getPreference());

        /*
         * Einhängen der Default Appender.
         */
        registerPreference(getSystemAppender());
        registerPreference(getConsolAppender(), null);

        /*
         * Falls Datei Appender leer, dann bekannte Info erneut im Kontext
         * setzen.
         */
        if (getDateiAppender() == null && getApplicationInfo() != null) {
            onApplicationInfo(getApplicationInfo());
        }
    }

    private static IPrefManager getPreferencesManager() {
        MstApp mstApp = getMstApp();
        return mstApp == null ? null : mstApp.getPreferencesManager();
    }

    static final ILogAppender getConsolAppender() {
        return consolAppender;
    }

    static final LogAppenderFile getDateiAppender() {
        return dateiAppender;
    }

    static final List<LogAppenderFile> getTempDateiAppender() {
        return tempDateiAppender;
    }

    private static final void setDateiAppender(
            final LogAppenderFile dateiAppender) {
        // With the NOFILELOGGING switch on, file logging is off and messages go only to the
        // console.
        if (noLogFiles()) {
            /*
             * Ohne Datei Logging keine Dateien anlegen. Die Nachrichten sind
             * dann nur in der Konsole zu sehen.
             */
            String msg = "IM JUNIT DEBUG MODUS. Setze keinen Datei Appender";
            Logger.SWFW.warn(msg);
            return;
        }
        if (LoggerImpl.dateiAppender != null) {
            String vorwarnung = "LoggerImpl.setDateiAppender(...) überschreibe den dateiAppender nicht, da schon gesetzt.";
            Logger.SWFW.warn(vorwarnung);
            return;
        }
        if (dateiAppender == null) {
            String vorwarnung = "LoggerImpl.setDateiAppender(null) HUCH und ignoriere.";
            Logger.SWFW.warn(vorwarnung);
            return;
        }

        LoggerImpl.dateiAppender = dateiAppender;
        fillAndRegister(dateiAppender);

        /**
         * Registrieren
         */
        String name = "Standard Protokoll Datei";
        registerPreference(getDateiAppender(), name);
    }

    static final ILogAppender getTineLogAppender() {
        return tineLogAppender;
    }

    /**
     * 
     * @return die aktuelle Kapazität des {@link #systemAppender}.
     */
    static final int getSystemBufferCapacity() {
        return getSystemAppender().getCapacity();
    }

    /**
     * Legt neue Grösse des Systembuffers fest.
     * 
     * @see #systemAppender
     * @param systemBufferCapacity
     */
    static final void setSystemBufferCapacity(int systemBufferCapacity) {

        // Zero is allowed through; only negative values are turned down, with a warning and an
        // exception attached as context.
        if (systemBufferCapacity < 0) {
            final String msg = "Ignoriere negative systemBufferCapacity: "
                    + systemBufferCapacity;
            final String msgError = "Negative systemBufferCapacity.";
            Logger.SWFW.warn(msg, new IllegalArgumentException(msgError));
            return;
        }

        getSystemAppender().setCapacity(systemBufferCapacity);
    }

    private static final LogMsg createNewNullMsg() {
        /**
         * Ersatz Meldung, falls mit einer null Nachricht geloggt wird.
         */
        final NullPointerException ex = new NullPointerException(
                "Tried to log with a null msg.");
        return new LogMsg(LogLvl.error, Logger.SW, ex);
    }

    private static LogAppenderBuffer getSystemAppender() {
        return systemAppender;
    }

    private static final IPreferences getPreference() {
        return preference;
    }

    private static final void setPreference(IPreferences preference) {
        LoggerImpl.preference = preference;
    }

    private static PrefGenericParent createPreference() {
        String titel = "Logging und Protokoll Einstellungen";
        String kommentar = "Hier können die Filter diverer Logging und Protokollappender konfiguriert werden.";
        PrefGenericParent pref = new PrefGenericParent(titel,
                kommentar);
        return pref;
    }

    /**
     * Registriert den übergebenen Appender in {@link #preference}.
     * 
     * @param appender
     *            der zu registrierende Appender.
     */
    private static void registerPreference(LogAppenderBuffer appender) {
        IPrefManager pm = getPreferencesManager();
        // Does nothing before setMstApp, when there is no preference manager yet.
        if (appender != null && pm != null) {
            appender.registerPreference(pm, getPreference());
        }
    }

    /**
     * Registriert den Appender unter dem übergebenen Namen in
     * {@link #preference}.
     * 
     * @param appender
     *            der zu registrierende Appender.
     * @param name
     *            der Name des Appenders, falls null dessen eigener Name.
     */
    private static void registerPreference(ILogAppender appender,
            String name) {
        registerPreference(appender, name, getPreference());
    }

    /**
     * Registriert den Appender unter dem übergebenen Namen unter dem
     * übergebenen Eltern Knoten.
     * 
     * @param appender
     *            der zu registrierende Appender.
     * @param aName
     *            der Name unter dem der Appender beim Prefmanager registriert
     *            wird. Falls null wird der {@link ILogAppender#getName()} des
     *            Appender benutzt.
     * @param parent
     *            der übergeordnete Eltern Knoten.
     */
    private static void registerPreference(ILogAppender appender,
            String aName, IPreferences parent) {
        IPrefManager pm = getPreferencesManager();
        if (appender != null && pm != null) {
            // A null name falls back to the appender's own getName().
            String name = (aName == null) ? appender.getName() : aName;
            appender.registerPreference(pm, parent, name);
        }
    }

    /**
     * Iteration über die temp Datei Appender.
     * 
     * @param dieAppender
     *            die Temp Datei Appender.
     * @param parent
     *            der übergeordnete Eltern Knoten.
     */
    private static void registerPreference(
            List<LogAppenderFile> dieAppender, IPreferences parent) {
        for (LogAppenderFile appender : dieAppender) {
            if (appender != null) {
                // Named after the tag the filter has switched ON, so each temp file can be told
                // apart in the preferences.
                String name = "Temp Datei "
                        + appender.getFilter().getTag(ALogTaggedFilter.TagState.ON).getName();
                registerPreference(appender, name, parent);

            }
        }

    }

    private static IPreferences createParentPref(String titel,
            String kommentar) {
        // The node hangs under the logging preference node. Before setMstApp, that parent is null
        // and the node is not registered.
        IPreferences parent = new PrefGenericParent(titel,
                kommentar, getPreference());
        IPrefManager pm = getPreferencesManager();
        if (pm != null) {
            pm.register(parent);
        }
        return parent;
    }

    private static boolean noLogFiles() {
        return ParamDecoder._ImplementationSwitches.DEBUGSWITCHES.NOFILELOGGING.isOn();
    }
}
