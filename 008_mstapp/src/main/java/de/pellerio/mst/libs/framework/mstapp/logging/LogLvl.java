/*
 * Log levels ordered from debug to fatal by declaration order, which istErnsterAls and getAppColor
 * rely on. translateFromJDK maps java.util.logging levels onto them through a map filled on first
 * use.
 */
package de.pellerio.mst.libs.framework.mstapp.logging;

import de.pellerio.mst.libs.framework.mstapp.util.gui.AppColor;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

/**
 * 
 * Das Loglevel eines {@link LogMsg}
 * 
 * 
 *
 */
public enum LogLvl {
	debug, info, warn, error, fatal;

	private static final Map<Level, LogLvl> levelMap = new HashMap<Level, LogLvl>();

	private static void fillLevelMap() {
		levelMap.put(Level.ALL, debug);
		levelMap.put(Level.FINE, debug);
		levelMap.put(Level.FINER, debug);
		levelMap.put(Level.FINEST, debug);
		levelMap.put(Level.INFO, info);
		levelMap.put(Level.CONFIG, info);
		levelMap.put(Level.WARNING, warn);
		levelMap.put(Level.SEVERE, error);
		levelMap.put(Level.OFF, fatal);
	}

	public static LogLvl translateFromJDK(Level level) {
		// Filled lazily on the first call; every standard JDK level has an entry, so only levels
		// without one, such as custom ones, reach the warn fallback below.
		if (LogLvl.levelMap.size() == 0)
			fillLevelMap();
		if (LogLvl.levelMap.containsKey(level))
			return levelMap.get(level);
		String msg = "Unbekanntes Java JDK LogLevel '"+ level +"' translate to warn.";
		Logger.SWFW.warn(msg );
		return LogLvl.warn;
	}

	/**
	 * True also for equal levels: warn.istErnsterAls(warn) and error.istErnsterAls(warn) are true,
	 * info.istErnsterAls(warn) is false.
	 */
	public final boolean istErnsterAls(LogLvl logLvl) {
		return this.compareTo(logLvl) >= 0;
	}

	public AppColor getAppColor() {
		// debug and info map to _Info, warn to _WARNUNG, error and fatal to _FEHLER.
		if (ordinal() < LogLvl.warn.ordinal())
			return AppColor._Info;
		else if (this.equals(warn))
			return AppColor._WARNUNG;
		return AppColor._FEHLER;

	}

}
