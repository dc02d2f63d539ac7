package de.pellerio.mst.libs.framework.mstapp.logging;

import de.pellerio.mst.libs.framework.mstapp.MstApp;
import de.pellerio.mst.libs.framework.mstapp.logging.appender.ILogAppender;
import de.pellerio.mst.libs.framework.mstapp.logging.appender.ILogAppenderKern;
import de.pellerio.mst.libs.framework.mstapp.logging.appender.file.LogAppenderFile;

import java.util.List;

/**
 * Fassade des Loggings. Hält die Singelton Referenzen auf allgemeine Objekte für
 * das Logging.
 * <p>
 * 
 */
public class LoggerManager {

	/**
	 * Startkapazität des Systembuffers.
	 */
	private static final int DEFAULT_INITIAL_SYSTEM_BUFFER_CAPACITY = 500;

	/**
	 * 
	 * @return {@link #DEFAULT_INITIAL_SYSTEM_BUFFER_CAPACITY}
	 */
	static int getSystemBufferInitialCapacity() {
		// The buffer starts at 500 messages. Used once, while LoggerImpl is initialised; later
		// sizes come through setSystemBufferCapacity.
		return DEFAULT_INITIAL_SYSTEM_BUFFER_CAPACITY;
	}

	
	/*_____________________________________________________________ ___________________________________________________________________
	 *                             Die Standard Logging festlegung.	
	 * _____________________________________________________________ ___________________________________________________________________	 
	 */

	
	/**
	 * 
	 * @return Java Konsolen Appender.
	 */
	public static final ILogAppender getConsolAppender() {
		return LoggerImpl.getConsolAppender();
	}

	/**
	 * 
	 * @return Datei Logging. Wird erst gesetzt, wenn genug Informationen
	 *         über die Applikation vorliegen.
	 */
	public static final LogAppenderFile getDateiAppender() {
		return LoggerImpl.getDateiAppender();
	}

	/**
	 * Null until the temp appenders are created, and it stays null when file logging is switched
	 * off.
	 */
	public static final List<LogAppenderFile> getTempDateiAppender() {
		return LoggerImpl.getTempDateiAppender();
	}
	

	/*_____________________________________________________________ ___________________________________________________________________
	 *                                      Der System Puffer.	
	 * _____________________________________________________________ ___________________________________________________________________	 
	 */
	
	
	/**
	 * 
	 * @return Kapazität des System Puffers.
	 */
	public static int getSystemBufferCapacity() {
		return LoggerImpl.getSystemBufferCapacity();
	}

	/**
	 * Legt neue Grösse des Systembuffers fest.
	 * 
	 * @param systemBufferCapacity
	 *            negative Zahlen werden mit einer Warnung ignoriert.
	 */
	public static void setSystemBufferCapacity(int systemBufferCapacity) {
		LoggerImpl.setSystemBufferCapacity(systemBufferCapacity);
	}


	/**
	 * Liefere die abspeicherungswürdigen Nachrichten des Programmlaufes zurück.
	 * 
	 * @return alle persistenzwürdigen Nachrichten in der Reihenfolge des Abholens. 
	 */
	public static List<LogMsg> getBufferedMessages() {
		// The buffer is filtered with ALWAYS_PASS, so this holds every message that was not
		// evicted because of capacity.
		return getSystemLogProvider().getMessages();
	}


	private static volatile ILogFormatter defaultShortFormatter = null;
	
	
	public static ILogFormatter getDefaultShortFormatter() {
		// Created lazily without locking. Two threads racing here may each build a formatter, and
		// one of them is then replaced.
		if (defaultShortFormatter == null) defaultShortFormatter = new ServerFormatter();
		
		return defaultShortFormatter;
		
	}


	/**
	 * Erlaubt den Zugriff auf das Logging Objekt, registrieren und
	 * deregistrieren von Appender.
	 * 
	 * @return ein Manager.
	 */
	public static ILogProvider getSystemLogProvider() {
		return LoggerImpl.getSystemLogProvider();
	}

	/**
	 * 
	 * Registriert diesen Appender.
	 * 
	 * @return ob der Appender registriert wurde.
	 * @param appender
	 *            Appender, der hier an- und angehängt wird.
	 */
	public static boolean register(ILogAppenderKern appender) {
		return getSystemLogProvider().register(appender);
	}

	/**
	 * Entregistriert einen Appender der selben Instanz.
	 * 
	 * @param appender
	 *            Appender, der hier auch wieder raus geschmissen wird.
	 * @return Ob ein Appender gefunden und gelöscht worden ist.
	 */
	public static boolean deregister(ILogAppenderKern appender) {
		return getSystemLogProvider().deregister(appender);
	}

	

	/**
	 * Prüft die Registrierung.
	 * 
	 * @param appender
	 *            Appender, der in der Registrierung gesucht wird.
	 * @return ob der Appender in der Registrierung gefunden wurde.
	 */
	public static boolean isRegistered(ILogAppenderKern appender) {
		return getSystemLogProvider().isRegistered(appender);
	}

	/**
	 * Eine Datei Schreib Anfrage.
	 */
	public static void flush() {
		LoggerImpl.flush();
	}

	/**
	 * Delegiert zu {@link LoggerImpl#setMstApp(MstApp)}
	 * @param mstApp
	 *            die Applikation.
	 */
	public static void setMstApp(final MstApp mstApp) {
		LoggerImpl.setMstApp(mstApp);
	}
	
	/**
	 * 
	 * @return die erste LogMsg der Applikation.
	 */
	public static LogMsg getFirstLogMsg() {
		return LoggerImpl.getFirstLogMsg();
	}

	/**
	 * Throws even when called through reflection, so the class can never be instantiated.
	 */
	private LoggerManager() throws InstantiationException {
		throw new InstantiationException("Rein statische Klasse");
	}
	

}
