/*
 * Callback that receives an OpModeKonfiguration when it changes.
 */
package de.pellerio.mst.libs.framework.mstapp.mode;

public interface IOpModeKonfigurationObserver {
	public void onKonfigurationChange(OpModeKonfiguration opModeKonfiguration);
}
