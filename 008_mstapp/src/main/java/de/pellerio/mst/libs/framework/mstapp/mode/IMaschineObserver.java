/*
 * Callback that receives a Maschine when the machine changes.
 */
package de.pellerio.mst.libs.framework.mstapp.mode;

public interface IMaschineObserver {
	void onMaschineChange(Maschine maschine);
}
