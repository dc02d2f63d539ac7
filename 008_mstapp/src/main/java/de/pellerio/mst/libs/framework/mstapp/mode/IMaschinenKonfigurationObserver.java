/*
 * Callback that receives a MaschinenKonfiguration when it changes.
 */
package de.pellerio.mst.libs.framework.mstapp.mode;

public interface IMaschinenKonfigurationObserver {
	public void onMaschinenKonfigurationChange(MaschinenKonfiguration maschinenKonfiguration);
}
