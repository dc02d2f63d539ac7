package de.pellerio.mst.libs.framework.mstapp.logging.appender.tinelogsrv;

import de.pellerio.tine.server.logger.ClsLog;

interface ITineLogInfos
{
	/**
	 * {@code true}, falls die Nachricht von einem System-Modul stammt.
	 */
	abstract boolean isSystemMsg();
	
	/**
	 * Textuelle Meldungsbeschreibung.
	 * 
	 * @return Wonach auch immer man eine Suchfilter einrichten wollen würde.
	 */
	abstract String getTText();
	
	/**
	 * Dient zur technischen Zuordnung in Accelerator- und Subsystembereiche.
	 * 
	 * @return Wonach auch immer man eine Suchfilter einrichten wollen würde.
	 */
	abstract String getTContext();
	
	/**
	 * Zusätzliche Kennzeichnung der Meldung.
	 * 
	 * @return Wonach auch immer man eine Suchfilter einrichten wollen würde.
	 */
	abstract String getTTag();
	
	/**
	 * Kennung des Aufrufers.
	 * 
	 * @return Wonach auch immer man eine Suchfilter einrichten wollen würde.
	 */
	abstract String getTCaller();
	
	/**
	 * Zugehörige Clog-Priorität.
	 */
	abstract ClsLog.ClogPriority getTPriority();
	
	/**
	 * Zugehöriger Clog-Status. 
	 */
	abstract ClsLog.ClogStatus getTStatus();

}
