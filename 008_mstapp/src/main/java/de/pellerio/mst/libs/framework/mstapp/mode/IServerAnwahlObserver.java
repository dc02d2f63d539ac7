/*
 * Callback that receives a ServerAnwahl when it changes.
 */
package de.pellerio.mst.libs.framework.mstapp.mode;

public interface IServerAnwahlObserver {
	public void onServerAnwahlChange(ServerAnwahl serverAnwahl);
}
