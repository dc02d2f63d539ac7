/*
 * Callback that receives the new OpMode when the mode changes.
 */
package de.pellerio.mst.libs.framework.mstapp.mode;

public interface IOpModeObserver {
	public void onOpModeChange(OpMode opMode);
}
