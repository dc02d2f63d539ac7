package de.pellerio.mst.libs.framework.mstapp.logging.filter;

import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.util.xml.IXmlBeschreibung;

/**
 * For every implementation, filter is expected to return the negation of pass.
 */
public interface ILogFilter extends IXmlBeschreibung {
	/**
	 * @param logMsg der zu testende LogMsg
	 * @return {@code true}, wenn der {@code logMsg} diesen Filter passiert.
	 */
	boolean pass( final LogMsg logMsg );

	/**
	 * @param logMsg der zu testende LogMsg
	 * @return {@code true}, wenn der {@code logMsg} diesen Filter NICHT passiert.
	 */
	boolean filter( final LogMsg logMsg );

	/**
	 * @return der aktuell gesetzte {@link FilterModus}
	 */
	FilterModus getModus();

	/**
	 * Hier wird der {@link FilterModus} allgemein gefiltert gesetzt. Der <em>Bypass Filter</em> kann trotzdem wieder einen {@link LogMsg}-Durchlass erzeugen.
	 * 
	 * @param newModus der neue Filter, welcher auf den Aufrufer wirkt.
	 */
	void setModus( final FilterModus newModus );

}
