/*
 * Defines the log categories as a tree in which every constant except Any names a parent, and
 * gives each category logging methods for five levels. Each level method builds a LogMsg with its
 * own category and passes it to LoggerImpl.doLog. That call stores the message in the shared
 * system buffer, from which the registered appenders are fed. Any is the only root, and it is its
 * own parent; category checks walk up the parent chain until they reach it.
 */
package de.pellerio.mst.libs.framework.mstapp.logging;

import java.io.Serializable;
import java.util.Date;

/**
 * Kategorie des Loggings.
 * 
 * 
 */
public enum Logger implements Serializable {
	/**
	 * Oberste und einzige Kategorie, die sich selbst als parent hat.
	 */
	Any,
    /**
     * Kategorie für hardware bezogene Nachrichten.
     */
    HW(Any),
	/**
	 * Kategorie für Feldbus bezogene Nachrichten.
	 */
	FeldBus(Any),

	/**
	 * Kategorie für SEDAC bezogene Nachrichten.
	 */
	SEDAC(FeldBus),
	/**
	 * Kategorie für Netzwerk bezogene Nachrichten.
	 */
	Netzwerk(Any),
    /**
     * Kategorie für interne Library und Framework bezogene Nachrichten.
     */
    SW(Any),
	/**
	 * Kategorie für Applikations bezogene Nachrichten.
	 */
	SWApp(SW),
	/**
	 * Kategorie für Applikations bezogene Nachrichten zur Verbindung mit Tine. Auch Tine-Xml
	 * einschließen.
	 */
	SWTine(SW),
	/**
	 * Kategorie für Framework bezogene Nachrichten. 
	 */
	SWFW(SW),
	/**
	 * Kategorie für Auftrags bezogene Nachrichten.
	 */
	AUFTRAG(Any),
    /**
     * Lib Kategorie für XML Schnittstellen.
     */
    XLIB(SW),
    /**
     * Kategorie für Library bezogene Nachrichten, die nicht als {@link #SWFW_}
     * oder {@link #XLIB} zugeordnet werden können.
     */
    SWLib(SW),
    /**
     * Kategorie für interne Framework bezogene Nachrichten, wo man nicht für jedes
     * Zubehör eine eigene Kategorie haben möchte.
     */
    SWFW_(SWFW), ;

    /**
     * Der übergeordnete Eltern Knoten.
     */
    public final Logger parent;

    /**
     * Only Any may use this constructor. The ordinal check makes any other constant declared
     * without a parent throw during enum initialization. Any points to itself so that parent is
     * never null.
     */
    Logger() {
        parent = this;
        if (ordinal() != 0) {
            throw new RuntimeException("Nur Any erlaubt.");
        }
    }

    /**
     * Every constant except Any is built here. Its parent must be declared above it, since enum
     * constants are created in declaration order.
     */
    Logger(final Logger parentKategorie) {
        this.parent = parentKategorie;
    }

    /**
     * 
     * @param kat
     *            die gesuchte Kategorie.
     * @return ob diese Kategorie gleich kat ist oder darunter liegt.
     */
    public final boolean isKategorie(final Logger kat) {
        // Walks up the parent chain and stops at Any, because Any's parent is itself and the walk
        // would otherwise never end. For example, SEDAC.isKategorie(Any) goes SEDAC to FeldBus to
        // Any and returns true. SEDAC.isKategorie(SW) reaches Any without a match and returns
        // false. A null kat also ends as false at Any.
        return (this == kat) ? true
                : ((this == Any) ? false : this.parent.isKategorie(kat));
    }

    public boolean isTrueDirectChild(final Logger childCandidate) {
        // The identity check excludes Any, which is its own parent, so Any.isTrueDirectChild(Any)
        // is false. Only one level counts: SW.isTrueDirectChild(SWFW) is true, but
        // SW.isTrueDirectChild(SWFW_) is false because SWFW_ is a grandchild.
        return this.equals(childCandidate.parent) && this != childCandidate;
    }

    /*
     * _____________________________________________________________
     * ___________________________________________________________________ Die
     * Logging Methoden je Level, an alle registrierten Appender.
     * _____________________________________________________________
     * ___________________________________________________________________
     */

    public final LogMsg debug(final String message) {
        // Each level method passes this constant as the category and null for whichever of message
        // or throwable is absent. It returns the LogMsg that was actually logged.
        return doLog(LogLvl.debug, this, message, null);
    }

    public final LogMsg debug(final Throwable throwable) {
        return doLog(LogLvl.debug, this, null, throwable);
    }

    public final LogMsg debug(final String message,
            final Throwable throwable) {
        return doLog(LogLvl.debug, this, message, throwable);
    }

    public final LogMsg info(final String message) {
        return doLog(LogLvl.info, this, message, null);
    }

    public final LogMsg info(final Throwable throwable) {
        return doLog(LogLvl.info, this, null, throwable);
    }

    public final LogMsg info(final String message,
            final Throwable throwable) {
        return doLog(LogLvl.info, this, message, throwable);
    }

    public final LogMsg warn(final String message) {
        return doLog(LogLvl.warn, this, message, null);
    }

    public final LogMsg warn(final Throwable throwable) {
        return doLog(LogLvl.warn, this, null, throwable);
    }

    public final LogMsg warn(final String message,
            final Throwable throwable) {
        return doLog(LogLvl.warn, this, message, throwable);
    }

    public final LogMsg error(final String message) {
        return doLog(LogLvl.error, this, message, null);
    }

    public final LogMsg error(final Throwable throwable) {
        return doLog(LogLvl.error, this, null, throwable);
    }

    public final LogMsg error(final String message,
            final Throwable throwable) {
        return doLog(LogLvl.error, this, message, throwable);
    }

    public final LogMsg fatal(final String message) {
        return doLog(LogLvl.fatal, this, message, null);
    }

    public final LogMsg fatal(final Throwable throwable) {
        return doLog(LogLvl.fatal, this, null, throwable);
    }

    public final LogMsg fatal(final String message,
            final Throwable throwable) {
        return doLog(LogLvl.fatal, this, message, throwable);
    }

    /**
     * The tagged variants build the LogMsg through the tags constructor. A call without tags, such
     * as debug("x"), still resolves to the fixed-arity overload above, because Java prefers
     * fixed-arity methods during overload resolution.
     */
    public final LogMsg debug(final String message,
            final LMTag... tags) {
        return doLog(LogLvl.debug, this, message, null, tags);
    }

    public final LogMsg debug(final Throwable throwable,
            final LMTag... tags) {
        return doLog(LogLvl.debug, this, null, throwable, tags);
    }

    public final LogMsg debug(final String message,
            final Throwable throwable, final LMTag... tags) {
        return doLog(LogLvl.debug, this, message, throwable, tags);
    }

    public final LogMsg info(final String message,
            final LMTag... tags) {
        return doLog(LogLvl.info, this, message, null, tags);
    }

    public final LogMsg info(final Throwable throwable,
            final LMTag... tags) {
        return doLog(LogLvl.info, this, null, throwable, tags);
    }

    public final LogMsg info(final String message,
            final Throwable throwable, final LMTag... tags) {
        return doLog(LogLvl.info, this, message, throwable, tags);
    }

    public final LogMsg warn(final String message,
            final LMTag... tags) {
        return doLog(LogLvl.warn, this, message, null, tags);
    }

    public final LogMsg warn(final Throwable throwable,
            final LMTag... tags) {
        return doLog(LogLvl.warn, this, null, throwable, tags);
    }

    public final LogMsg warn(final String message,
            final Throwable throwable, final LMTag... tags) {
        return doLog(LogLvl.warn, this, message, throwable, tags);
    }

    public final LogMsg error(final String message,
            final LMTag... tags) {
        return doLog(LogLvl.error, this, message, null, tags);
    }

    public final LogMsg error(final Throwable throwable,
            final LMTag... tags) {
        return doLog(LogLvl.error, this, null, throwable, tags);
    }

    public final LogMsg error(final String message,
            final Throwable throwable, final LMTag... tags) {
        return doLog(LogLvl.error, this, message, throwable, tags);
    }

    public final LogMsg fatal(final String message,
            final LMTag... tags) {
        return doLog(LogLvl.fatal, this, message, null, tags);
    }

    public final LogMsg fatal(final Throwable throwable,
            final LMTag... tags) {
        return doLog(LogLvl.fatal, this, null, throwable, tags);
    }

    public final LogMsg fatal(final String message,
            final Throwable throwable, final LMTag... tags) {
        return doLog(LogLvl.fatal, this, message, throwable, tags);
    }

    /**
     * Gibt die Nachricht an die Logging Implementierung weiter.
     */
    public static LogMsg doLog(LogMsg msg) {
        // LoggerImpl replaces a null msg with an error-level message in category SW that carries a
        // NullPointerException. It writes the message to the system buffer and flushes when the
        // level istErnsterAls error. The first use of LoggerImpl runs its static block, which logs
        // the start message back through here. That works because the system buffer is assigned
        // before that call.
        return LoggerImpl.doLog(msg);
    }

    public static LogMsg doLog(LogLvl level, Date date,
            String applikation, String pcName,
            Logger kategorie, String message, Throwable throwable,
            LMTag... tags) {
        // This variant lets the caller set the date, application and PC name explicitly. The
        // shorter variants further down leave those fields to the LogMsg constructor.
        LogMsg msg = new LogMsg(level, date, applikation, pcName, kategorie,
                message,
                throwable,
                tags);
        return doLog(msg);
    }

    public static LogMsg doLog(LogLvl level, Date date,
            String applikation, String pcName,
            Logger kategorie, String message,
            LMTag... tags) {
        LogMsg msg = new LogMsg(level, date, applikation, pcName, kategorie,
                message,
                tags);
        return doLog(msg);
    }

    public static LogMsg doLog(LogLvl level, Logger kategorie,
            String message, Throwable throwable) {
        LogMsg msg = new LogMsg(level, kategorie, message, throwable);
        return doLog(msg);
    }

    public static LogMsg doLog(LogLvl level, Logger kategorie,
            String message, Throwable throwable,
            LMTag... tags) {
        LogMsg msg = new LogMsg(level, kategorie, message, throwable, tags);
        return doLog(msg);
    }

    /*
     * _____________________________________________________________
     * ___________________________________________________________________ Der
     * Tine Appender.
     * _____________________________________________________________
     * ___________________________________________________________________
     */

    /**
     * Initialisiert den Tine Log Appender über die
     * {@code MstLog4TineLog_Facade}.
     * <p>
     * Nutzung auf eigene Gefahr!
     */
    @Deprecated
    public static void _initTineLogExport() {
        // The Tine appender is obtained from the facade together with the first log message. It is
        // set only once: a second call logs a warning and keeps the existing appender. When it is
        // set, it first receives all messages buffered so far and is then registered on the system
        // buffer.
        LoggerImpl.__initTineLogExport();
    }

    public static boolean _hasTineLogAppender() {
        // Becomes true only after _initTineLogExport has received a non-null appender from the
        // facade.
        return LoggerImpl._hasTineLogAppender();
    }

}
