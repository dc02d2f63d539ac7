/*
 * Sets up java.util.logging loggers per class that share the handlers of the root logger. A static
 * block gives the root a console handler with the MCS console formatter and picks a base log
 * directory by operating system. getLogger caches one logger per class, and the first call for a
 * class fixes it. When logging properties are given, the root is stripped of every handler except
 * file handlers. Then, depending on the property, a bridge to the framework's SW logger is added
 * to the root, a console handler is added to the class logger, or one rotating file handler is
 * added to the root under base/project/name_%g.log. The formatters render a padded level tag, the
 * time, the short logger name, the method, the message and any stack trace.
 */
package de.pellerio.mst.libs.util.helper;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.apache.commons.lang3.SystemUtils;

public final class LogProvider {

	public enum ELoggingProperty {
		MCS_LOGGING, FILE_STORAGE
	}

	/**
	 * Case is ignored, so set lookups treat "petra" and "PETRA" alike; a null on either side
	 * counts as equal.
	 */
	private static final Comparator<String> COMPARE_STRING = (str1, str2) -> (str1 == null || str2 == null) ? 0 : str1.compareToIgnoreCase(str2);
	/**
	 * Holds the last path built by createRootFileHandler so its IOException warning can name it;
	 * it stays null until the first attempt and keeps the old value if createLogFilename throws.
	 */
	static private String logFilename = null;
	/**
	 * One logger per class. The first getLogger call for a class decides its level and handlers,
	 * and later calls get the cached logger back whatever arguments they pass.
	 */
	private static Map<Class<?>, Logger> clazzes = new HashMap<Class<?>, Logger>();
	/**
	 * The root logger (empty name); records from every logger that propagates upward reach its
	 * handlers.
	 */
	private static final Logger anonymous = Logger.getLogger("");
	/**
	 * Names tested against package segments 3, 4 and 5 by fetchProjectName to pick the project
	 * directory.
	 */
	private static final SortedSet<String> DESY_ACCELERATOR = new TreeSet<>(COMPARE_STRING);
	private static final SortedSet<String> DESY_FACILITY = new TreeSet<>(COMPARE_STRING);
	private static final SortedSet<String> KNOWN_HOST = new TreeSet<>(COMPARE_STRING);
	/**
	 * Base directory for log files, set once in the static block.
	 */
	private static String PRE_PATH;
	public static final boolean DEFAULT_TIME_AND_DATE = false;
	public static final String LOG_DIRECTORY = "log";
	static {
		// The root gets a console handler with the MCS formatter and no date: the first existing
		// console handler is reused and the loop stops there, otherwise a new one is added.
		boolean hasConsoleLogger = false;
		for (Handler handler : anonymous.getHandlers()) {
			if (handler instanceof ConsoleHandler) {
				handler.setFormatter(new MCSFormatterConsole(false));
				// not required to be added
				hasConsoleLogger = true;
				break;
			}
		}
		if (!hasConsoleLogger) {
			Handler consoleHandler = new ConsoleHandler();
			consoleHandler.setFormatter(new MCSFormatterConsole(false));
			anonymous.addHandler(consoleHandler);
		}
		// Windows is tested first; systems that are neither Windows nor Unix fall back to "/log".
		if (SystemUtils.IS_OS_WINDOWS) {
			PRE_PATH = "L:/log";
		} else if (SystemUtils.IS_OS_UNIX) {
			PRE_PATH = "/var/tmp/log";
		} else {
			PRE_PATH = "/log";
		}
		// DESY_ACCELERATOR
		DESY_ACCELERATOR.addAll(Arrays.asList(new String[] { "AUXILIARY", "COMMON", "DESY2", "DORIS", "FLASH", "HERA", "LIBS", "LINAC2", "PETRA", "PEX", "PITZ", "REGAE" }));
		// DESY_FACILITY
		DESY_FACILITY.addAll(Arrays.asList(new String[] { "DEVL", "DIAG", "INFO", "INSTR", "LIBS", "MAG", "OPR", "OPERATING", "PINTLK", "RF", "SER", "SERVICE", "TIM", "UTIL", "VAC", "ORBIT", "UND" }));
		// KNOWN_HOST
		KNOWN_HOST.addAll(Arrays.asList(new String[] { "CLIENT", "SERVER" }));

	}

	/**
	 * Turns "*" into ".*" and "?" into "." in the constructor. accept compiles the regex on each
	 * call and uses find, so a match anywhere in the name is enough: "err*" accepts "my_err.txt".
	 */
	private static class WildCardFileFilter implements FileFilter {

		private final String pattern;

		public WildCardFileFilter(String pattern) {
			this.pattern = pattern.replace("*", ".*").replace("?", ".");
		}

		@Override
		public boolean accept(File file) {
			return Pattern.compile(pattern).matcher(file.getName()).find();
		}
	}

	/**
	 * Only static members are used.
	 */
	private LogProvider() {

	}

	/**
	 * Returns logger of the specified class. INFO-level is set as default.
	 *
	 * @param clazz
	 *            class that uses this logger
	 * @return Logger for the {@link MCSFormatterConsole}.
	 */
	public static Logger getLogger(Class<?> clazz) {
		// INFO level, no date, no properties: only the level is set, and records reach whatever
		// handlers the root has.
		return getLogger(clazz, Level.INFO, DEFAULT_TIME_AND_DATE);
	}

	/**
	 *
	 * Returns logger for a special log level, e.g. INFO
	 *
	 * @param clazz
	 *            class that uses this logger
	 * @param level
	 *            defined log level (e.g. INFO)
	 * @return Logger for the {@link MCSFormatterConsole}.
	 */
	public static Logger getLogger(Class<?> clazz, Level level) {
		return getLogger(clazz, level, DEFAULT_TIME_AND_DATE);
	}

	/**
	 *
	 * Returns logger for a special log level, e.g. INFO
	 *
	 * @param clazz
	 *            class that uses this logger
	 * @param logProperties
	 *            to define how the logging should be done
	 * @return Logger for the {@link MCSFormatterConsole}.
	 */
	public static Logger getLogger(Class<?> clazz, ELoggingProperty... logProperties) {
		return getLogger(clazz, Level.INFO, DEFAULT_TIME_AND_DATE, logProperties);
	}

	/**
	 *
	 * Returns logger for a special log level, e.g. INFO
	 *
	 * @param clazz
	 *            class that uses this logger
	 * @param level
	 *            defined log level (e.g. INFO)
	 * @param logProperties
	 *            to define how the logging should be done
	 * @return Logger for the {@link MCSFormatterConsole}.
	 */
	public static Logger getLogger(Class<?> clazz, Level level, ELoggingProperty... logProperties) {
		return getLogger(clazz, level, DEFAULT_TIME_AND_DATE, logProperties);
	}

	/**
	 *
	 * Returns logger for a special log level, e.g. INFO
	 *
	 * @param clazz
	 *            class that uses this logger
	 * @param level
	 *            defined log level (e.g. INFO)
	 * @param hasDateFormat
	 *            true if the log information should be set with time and date
	 *            else false
	 * @return Logger for the {@link MCSFormatterConsole}.
	 */
	public static Logger getLogger(Class<?> clazz, Level level, boolean hasDateFormat, ELoggingProperty... logProperties) {
		// A cache hit returns at once, so level, date flag and properties of this call are
		// ignored.
		if (clazzes.containsKey(clazz)) {
			return clazzes.get(clazz);
		}
		// The JDK logger is looked up by class name, so it is the same named logger other code
		// gets for that name.
		Logger log = Logger.getLogger(clazz.getName());
		clazzes.put(clazz, log);
		// A null level leaves the logger's level unset, so it inherits its parent's level.
		if (level != null) {
			log.setLevel(level);
		}

		// Without properties the root handlers are left as they are, including the console handler
		// from the static block.
		if (logProperties.length > 0) {
			// file handlers are kept, all other root handlers are removed
			removeAllHandlers(getRoot(log));
		}
		// Properties are handled in order. Example (MCS_LOGGING, FILE_STORAGE): the root is
		// cleared, the bridge goes on the root, then FILE_STORAGE adds a console handler to the
		// class logger and a file handler to the root. Duplicates add nothing twice, because
		// addHandler and hasHandler check what is already there.
		for (ELoggingProperty property : logProperties) {

			if (checkMCSLogging(property)) {
				// forward the records to the MCS logging
				addHandler(getRoot(log), new MCSHandlerBridge());
			}
			// as default activate the console logging
			if (!checkMCSLogging(property)) {
				// Every property except MCS_LOGGING, null included, gives the class logger its own
				// console handler. Because the root's console handler was removed above, console
				// output is not printed a second time through the root.
				addConsoleHandler(log, level, new MCSFormatterConsole(hasDateFormat));

			}
			if (checkFileStorage(property)) {
				// create the file storage
				createRootFileHandler(log, hasDateFormat);
			}
		}
		return log;
	}

	/**
	 * File handlers are kept so a file storage opened for an earlier class survives when a later
	 * class asks for other properties. getHandlers returns an array, so removing handlers inside
	 * the loop does not disturb the iteration.
	 */
	private static void removeAllHandlers(Logger log) {
		if (log == null || log.getHandlers().length == 0) {
			return;
		}
		for (Handler handler : log.getHandlers()) {
			// do not remove the file storage
			if (handler instanceof FileHandler) {
				continue;
			}
			log.removeHandler(handler);
		}

	}

	/**
	 * Skips the add when an existing handler's class is one the new handler is an instance of, so
	 * repeated MCS_LOGGING requests leave a single bridge on the root.
	 */
	private static void addHandler(Logger log, Handler handler) {
		if (log == null) {
			return;
		}
		for (Handler tmpHandler : log.getHandlers()) {
			if (tmpHandler.getClass().isInstance(handler)) {
				return;
			}
		}
		log.addHandler(handler);
	}

	private static boolean checkMCSLogging(ELoggingProperty property) {
		return (property != null && property == ELoggingProperty.MCS_LOGGING);
	}

	private static boolean checkFileStorage(ELoggingProperty property) {
		return (property != null && property == ELoggingProperty.FILE_STORAGE);
	}

	/**
	 * Only this logger's own handlers are looked at, not the root's. Existing console handlers all
	 * get the new level and formatter; a new one is created only if there is none.
	 */
	private static void addConsoleHandler(Logger log, Level level, Formatter formatter) {
		boolean hasConsoleHandler = false;
		for (Handler handler : log.getHandlers()) {
			if (handler instanceof ConsoleHandler) {
				handler.setLevel(level);
				handler.setFormatter(formatter);
				hasConsoleHandler = true;
			}
		}
		if (!hasConsoleHandler) {
			Handler handler = new ConsoleHandler();
			handler.setLevel(level);
			handler.setFormatter(formatter);
			log.addHandler(handler);
		}
	}

	/**
	 * Runs only while the root has no FileHandler, so a single file storage is shared by all
	 * loggers and its name comes from the first class that asked for it. hasHandler also removes
	 * console handlers from the root.
	 */
	private static void createRootFileHandler(Logger log, boolean hasDateFormat) {
		Logger root = getRoot(log);

		if (root != null && !hasHandler(root, FileHandler.class)) {
			// activate the appending of the file handler
			anonymous.warning("storing of the log files is currently deprecated but will be activated in Java 7 - class " + log.getName());

			try {
				logFilename = createLogFilename(log);
				// Rotation over 10 files of up to 1,000,000 bytes each; the FileHandler replaces
				// "%g" with the generation number 0 to 9. The handler level is copied from the
				// class logger.
				FileHandler fileHdlr = new FileHandler(logFilename, 1000000, 10);
				fileHdlr.setFormatter(new MCSFormatterFile(hasDateFormat));
				fileHdlr.setLevel(log.getLevel());

				root.addHandler(fileHdlr);
			} catch (SecurityException exception) {
				anonymous.log(Level.SEVERE, "security exception", exception);
			} catch (IOException exception) {
				anonymous.log(Level.WARNING, "unable to create the FileHandler, path=" + logFilename, exception);
			}
		}
	}

	/**
	 * The base directory must exist and be writable, and the project subdirectory is created if
	 * missing. Example on Unix: logger "de.pellerio.mst.app.minimat.IonPumpApplication" gives
	 * "/var/tmp/log/minimat/IonPumpApplication_%g.log".
	 */
	private static String createLogFilename(Logger log) throws SecurityException, IOException {
		StringBuilder path = new StringBuilder().append(PRE_PATH.toString()).append(File.separator);
		if (!new File(path.toString()).isDirectory()) {
			throw new IOException("unable to detect path of " + path.toString() + " -> no log file is written");
		}
		if (!new File(path.toString()).canWrite()) {
			throw new IOException("unable to write to path " + path.toString() + " -> no log file is written");
		}
		// fetch the project name to sort the log files
		String projectName = fetchProjectName(log);
		if (!new File(path.toString() + projectName).isDirectory()) {
			boolean success = (new File(path.toString() + projectName)).mkdirs();
			if (!success) {
				throw new IOException("unable to create path of " + path.toString() + projectName + " -> no file is written");
			}
			// The warning is logged only after mkdirs succeeded.
			anonymous.warning("unable to detect path of " + path.toString() + projectName + " -> creating");
		}

		return path.append(projectName).append(File.separator).append(fetchLogFilename(log)).append("_%g.log").toString();
	}

	/**
	 * Walks up the parent chain to the top logger, which for a named logger is the root.
	 */
	private static Logger getRoot(Logger log) {
		Logger root = log;
		while (root.getParent() != null) {
			root = root.getParent();
		}
		return root;
	}

	/**
	 * Also removes from the given logger every ConsoleHandler that is not of the requested type,
	 * so checking for a FileHandler strips the root's console output.
	 */
	private static boolean hasHandler(Logger log, Class<? extends Handler> handler) {
		boolean hasHandler = false;
		Handler[] handlers = log.getHandlers();
		for (Handler tmp : handlers) {
			if (handler.isInstance(tmp)) {
				hasHandler = true;
			} else if (tmp instanceof ConsoleHandler) {
				log.removeHandler(tmp);
			}
		}
		return hasHandler;
	}

	/**
	 * "a.b.c.PETRA.VAC.SERVER.pumps.Main" has 8 segments, with PETRA, VAC and SERVER all known, so
	 * it gives "pumps". "a.b.c.PETRA.VAC.pumps.Main" fails the host test at segment 5 and takes
	 * the second branch, which also gives "pumps". A name without dots gives "unknown_package".
	 */
	static String fetchProjectName(Logger log) {
		// de.pellerio.mst.app.minimat.IonPumpApplication
		String[] packages = log.getName().split("\\.");

		if (packages == null || packages.length <= 1) {
			return "unknown_package";
		}

		if (packages.length > 6 && DESY_ACCELERATOR.contains(packages[3]) && DESY_FACILITY.contains(packages[4]) && KNOWN_HOST.contains(packages[5])) {
			return packages[6];
		} else if (packages.length > 5 && DESY_ACCELERATOR.contains(packages[3]) && DESY_FACILITY.contains(packages[4])) {
			return packages[5];
		}

		// Otherwise the second-to-last part, e.g. "minimat" for
		// de.pellerio.mst.app.minimat.IonPumpApplication.
		return packages[packages.length - 2];
	}

	/**
	 * The last dotted segment, for a class logger its simple class name; a name without dots is
	 * returned whole.
	 */
	static String fetchLogFilename(Logger log) {
		String[] packages = log.getName().split("\\.");

		if (packages == null || packages.length == 0) {
			return "unknown_log";
		}

		return packages[packages.length - 1];
	}

	/**
	 * 
	 * @param logFilename
	 * @deprecated method has no functionality
	 */
	@Deprecated
	public static final void setLogFilename(String logFilename) {
		// The argument is ignored; a warning is written on the root logger instead.
		anonymous.warning("method is deprecated and therefore nothing is set");
	}

	/**
	 * Forwards records to the framework's SW logger, which getMSTLogger returns whatever the
	 * record holds. INFO maps to info, SEVERE to error, WARNING to warn, and FINE, FINER and
	 * FINEST to debug, where any throwable is dropped. Every other level, CONFIG and custom levels
	 * included, goes to info.
	 */
	public static final class MCSHandlerBridge extends Handler {

		private de.pellerio.mst.libs.framework.mstapp.logging.Logger getMSTLogger(LogRecord record) {
			return de.pellerio.mst.libs.framework.mstapp.logging.Logger.SW;
		}

		@Override
		public void publish(LogRecord record) {
			de.pellerio.mst.libs.framework.mstapp.logging.Logger log = getMSTLogger(record);
			// Gives text such as "IonPumpApplication.start pump ready", built from the raw record
			// message, so parameters are not put in.
			StringBuilder builder = new StringBuilder().append(getClassName(record.getLoggerName())).append('.').append(record.getSourceMethodName()).append(' ').append(record.getMessage());
			// Levels are compared by identity, so a custom Level object falls to the final else
			// branch even if its value equals a standard one.
			if (record.getLevel() == Level.INFO) {
				if (record.getThrown() != null) {
					log.info(builder.toString(), record.getThrown());
				} else {
					log.info(builder.toString());
				}
			} else if (record.getLevel() == Level.SEVERE) {
				if (record.getThrown() != null) {
					log.error(builder.toString(), record.getThrown());
				} else {
					log.error(builder.toString());
				}
			} else if (record.getLevel() == Level.WARNING) {
				if (record.getThrown() != null) {
					log.warn(builder.toString(), record.getThrown());
				} else {
					log.warn(builder.toString());
				}
			} else if (record.getLevel() == Level.FINE || record.getLevel() == Level.FINER || record.getLevel() == Level.FINEST) {
				log.debug(builder.toString());
			} else {
				if (record.getThrown() != null) {
					log.info(builder.toString(), record.getThrown());
				} else {
					log.info(builder.toString());
				}
			}
		}

		/**
		 * No resources are held, so close and flush do nothing.
		 */
		@Override
		public void close() throws SecurityException {

		}

		@Override
		public void flush() {

		}

		/**
		 * "a.b.Main" gives "Main"; a name without a dot is returned unchanged.
		 */
		private String getClassName(String fullClassName) {
			int idxOfDot = fullClassName.lastIndexOf('.');
			if (idxOfDot == -1) {
				return fullClassName;
			}
			return fullClassName.substring(idxOfDot + 1, fullClassName.length());
		}
	}

	private abstract static class AMCSFormatter extends Formatter {

		private final DateFormat format;

		AMCSFormatter(boolean hasDateFormat) {
			format = (hasDateFormat ? DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Locale.getDefault()) : DateFormat.getTimeInstance(DateFormat.MEDIUM,
					Locale.getDefault()));
		}

		/**
		 * Levels are compared by numeric value, so a custom level equal to a standard one gets its
		 * tag. Every tag is nine characters long, so the columns line up.
		 */
		protected String levelToString(Level level) {
			if (level.intValue() == Level.OFF.intValue()) {
				return "[OFF]    ";
			} else if (level.intValue() == Level.FINEST.intValue()) {
				return "[FINEST] ";
			} else if (level.intValue() == Level.FINER.intValue()) {
				return "[FINER]  ";
			} else if (level.intValue() == Level.FINE.intValue()) {
				return "[FINE]   ";
			} else if (level.intValue() == Level.CONFIG.intValue()) {
				return "[CONFIG] ";
			} else if (level.intValue() == Level.INFO.intValue()) {
				return "[INFO]   ";
			} else if (level.intValue() == Level.WARNING.intValue()) {
				return "[WARN]   ";
			} else if (level.intValue() == Level.SEVERE.intValue()) {
				return "[SEVERE] ";
			} else if (level.intValue() == Level.ALL.intValue()) {
				return "[ALL]    ";
			} else {
				return "[UNKNWON]";
			}
		}

		/**
		 * Layout: tag, space, time, ", ", last segment of the logger name, ".", method, ": ",
		 * message, e.g. "[INFO]    12:01:02, Main.start: ready". No line end is added here;
		 * subclasses append their own.
		 */
		protected StringBuilder getMessage(LogRecord record) {
			StringBuilder builder = new StringBuilder();
			// prefix with log level in text
			builder.append(levelToString(record.getLevel()))
			// space
					.append(' ')
					// time and date
					.append(getDateFormat().format(new Date(record.getMillis())))
					// separate by comma
					.append(", ")
					// logger name
					.append(record.getLoggerName().substring(record.getLoggerName().lastIndexOf('.') + 1))
					// and method
					.append('.').append(record.getSourceMethodName()).append(": ")
					// and message for the method
					.append(record.getMessage());
			// A throwable's toString follows the message directly with no separator, then one
			// "class.method [line n]" line per stack frame.
			if (record.getThrown() == null) {
				return builder;
			}
			// add other information
			builder.append(record.getThrown().toString()).append('\n');

			for (StackTraceElement trace : record.getThrown().getStackTrace()) {
				builder.append(trace.getClassName()).append('.')
				// and method
						.append(trace.getMethodName())
						// separate the line number
						.append(" [line ")
						.append(trace.getLineNumber())
						// close the line number
						.append("]").append("\n");
			}
			return builder;
		}

		protected DateFormat getDateFormat() {
			return this.format;
		}
	}

	private static class MCSFormatterConsole extends AMCSFormatter {

		public MCSFormatterConsole(boolean hasDateFormat) {
			super(hasDateFormat);
		}

		@Override
		public String format(LogRecord record) {
			StringBuilder builder = getMessage(record);

			// Each formatted record is also forwarded to SW. SEVERE goes to error, WARNING to
			// warn, and FINE to FINEST as well as CONFIG, INFO and OFF to debug; anything else,
			// such as ALL or a custom level, goes to fatal.
			if (record.getLevel() == Level.SEVERE) {
				de.pellerio.mst.libs.framework.mstapp.logging.Logger.SW.error(builder.toString());
			} else if (record.getLevel() == Level.WARNING) {
				de.pellerio.mst.libs.framework.mstapp.logging.Logger.SW.warn(builder.toString());
			} else if (record.getLevel() == Level.FINE || record.getLevel() == Level.FINER || record.getLevel() == Level.FINEST) {
				de.pellerio.mst.libs.framework.mstapp.logging.Logger.SW.debug(builder.toString());
			} else if (record.getLevel() == Level.CONFIG || record.getLevel() == Level.INFO || record.getLevel() == Level.OFF) {
				de.pellerio.mst.libs.framework.mstapp.logging.Logger.SW.debug(builder.toString());
			} else {
				de.pellerio.mst.libs.framework.mstapp.logging.Logger.SW.fatal(builder.toString());
			}

			// The text is built a second time here and returned with a '\n' for the console.
			return getMessage(record).append('\n').toString();
		}
	}

	private static class MCSFormatterFile extends AMCSFormatter {

		public MCSFormatterFile(boolean hasDateFormat) {
			super(hasDateFormat);
		}

		@Override
		public String format(LogRecord record) {
			// windows-based newline
			return getMessage(record).append("\r\n").toString();
		}
	}
}
