/*
 * OR-combination of child filters: in standard mode the first child that passes lets the message
 * through and later children are not asked; an empty list lets nothing through.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.filter;

import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;

import java.util.List;

public class OderLogFilter<T extends ILogFilter> extends ALogCollectionFilter<T> {

	public OderLogFilter() {
		super("OderFilter");
	}
	

	
	/* *********************************************************************************************
	 * Root StandardModus
	 * ********************************************************************************************/

	@Override
	protected boolean passOnStandardModus(LogMsg logMsg, List<T> dieFilter) {
		for (T filter : dieFilter) {
			if(filter.pass(logMsg)) {
				return true;				
			}
		}
		return false;
	}
	
    @Override
    protected String getName() {
        return NAME;
    }

}
