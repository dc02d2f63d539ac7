package de.pellerio.mst.libs.framework.mstapp.logging;

import java.util.List;

public interface ILogFormatter {

	String format(LogMsg logMsg);

	/**
	 * 
	 * Achtung: Die Reihenfolge der LogMsg in logMsgs bleibt erhalten.
	 * 
	 */
	String format(List<LogMsg> logMsgs);

	String getHeader(boolean isBuechhaltung);

}
