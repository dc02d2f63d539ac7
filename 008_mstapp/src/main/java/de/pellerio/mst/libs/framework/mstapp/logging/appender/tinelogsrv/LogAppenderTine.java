package de.pellerio.mst.libs.framework.mstapp.logging.appender.tinelogsrv;

import de.pellerio.mst.libs.framework.mstapp.Main;
import de.pellerio.mst.libs.framework.mstapp.logging.LogLvl;
import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.appender.ALogAppender;
import de.pellerio.mst.libs.framework.mstapp.logging.filter.HauptLogFilter;
import de.pellerio.tine.server.equipment.TEquipmentModuleFactory;
import de.pellerio.tine.server.logger.Clog;
import de.pellerio.tine.server.logger.ClogFilter;
import de.pellerio.tine.server.logger.ClsLog;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Signalisiert Log-Ereignisse an den TINE-Collog-Server (ClsLog).
 */
public class LogAppenderTine extends ALogAppender
{
	public static final String LOGGER = "MstAppTineLog";
	
	private static final String NAME = "LogAppenderTine";
	
	/**
	 * Trenner zwischen Nr, RunId, Kategorie und Meldung.
	 */
	private static final String txtSep = " | ";
	
	/**
	 * Erzeugt einen Clog-formattierenden Appender bezogen auf den übergebenen Filter. 
	 * @param logFilterA
	 * 	Meldungen, die diesen Filter passieren, landen bei Tine.
	 */
	public LogAppenderTine(HauptLogFilter logFilterA)
	{
		super(logFilterA);
	}
	
	/**
	 * Name dieses Appenders.
	 */
	@Override
	public String getName()
	{
		return NAME;
	}
	
	@Override
	public void flush()
	{
		// NOP
	}
	
	/**
	 * Beschreibt die aktuellen Parameter dieses Appenders durch ein Element.
	 * 
	 * @see de.pellerio.mst.libs.framework.mstapp.logging.appender.ALogAppender#getBeschreibungAsElement(org.w3c.dom.Document)
	 */
	@Override
	public Element getBeschreibungAsElement(Document document)
	{
		return getBeschreibungAsElement(document, NAME);
	}
	
	@Override
	public void doWrite(LogMsg logMsg)
	{
		final String text = extractClogText(logMsg);
		final String context = calcContext();
		final String tag = Main.getAppName();
		final String caller = LOGGER;
		// The priority comes from LogLvlMap, as for the log server entries of TineLogMgr.
		final ClsLog.ClogPriority priority = LogLvlMap.get(logMsg.getLevel()).getPriority();
		// The status comes from the position of the level in the enum, which gives the same
		// status as LogLvlMap.
		final ClsLog.ClogStatus status = levelToStatus(logMsg.getLevel());
		
		ClsLog.log(text, context, tag, caller, priority, status);
	}
	
	/**
	 * @return Standardkontext dieser Umgebung.<br>
	 *         Das ist in der Regel der FEC-Context.
	 */
	String calcContext()
	{
		String context = TEquipmentModuleFactory.getInstance().getFecContext();
		if(context != null)
			return context;
		// A null FEC context and no start parameters (e.g. in tests) give "TEST"; otherwise a
		// placeholder shows the context is unknown.
		return Main.getStartParameter() == null ? "TEST" : "?CONTEXT?";
		
	}
	
	ClsLog.ClogStatus levelToStatus(LogLvl aLevel)
	{
		final int ordinal = aLevel.ordinal();
		ClsLog.ClogStatus[] values = ClsLog.ClogStatus.values();
		// Levels beyond the last status are capped to the last status; this relies on both enums
		// having matching order.
		int index = Math.min(ordinal, values.length - 1);
		return values[index];
	}
	
	/**
	 * Frage bei Collog-Server alle Einträge ab.
	 * 
	 * @param timeStart
	 * 		Startzeit im UNIX-Format ({@link System#currentTimeMillis()} etwa.
	 * @param timeStop
	 * 		Endzeit im UNIX-Format ({@link System#currentTimeMillis()} etwa.
	 * @return
	 * 		Alle abgefragten Einträge.
	 * @throws IOException
	 * 		Speziell bei Problemen mit der Server-Kommunikation... 
	 */
	Clog[] read(long timeStart, long timeStop) throws IOException
	{
		final String text = null;
		final String context = null;
		final String tag = null;
		final String caller = LOGGER;
		// Null text, context and tag fields with this logger as caller select all entries this
		// appender wrote in the time window.
		ClogFilter filter = new ClogFilter(text, context, tag, caller, 0, 0, timeStart, timeStop);
		return ClsLog.getEntries(new ClogFilter[] {filter});
	}
	
	// ************************************************* Hilfsmethoden
	String extractClogText(LogMsg logMsg)
	{
		// The separator " | " is not escaped, so a message that contains it cannot be split apart
		// reliably.
		return			""+ logMsg.getNr()
				+ txtSep
				+ logMsg.getRunId()
				+ txtSep
				+ logMsg.getKategorie()
				+ txtSep		
				+ logMsg.getMessage()
				;
	}
}
