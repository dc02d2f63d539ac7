/*
 * AND-combination of child filters: in standard mode the first child that fails blocks the
 * message; an empty list lets everything through.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.filter;

import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;

import java.util.List;

public class UndLogFilter<T extends ILogFilter> extends ALogCollectionFilter<T> {

	@SafeVarargs
    public UndLogFilter(T... filter) {
		super("UndLogFilter");
		
		// The varargs filters are added in argument order, which is also the order in which they
		// are checked.
		for (T einFilter : filter) {
			add(einFilter);
		}
	}

	@Override
	protected boolean passOnStandardModus(LogMsg logMsg, List<T> dieFilter) {
		for (T filter : dieFilter) {
			if(!filter.pass(logMsg)) {
				return false;				
			}
		}
		return true;
	}

	@Override
    protected String getName() {
        return NAME;
    }

}
