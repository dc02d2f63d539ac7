package de.pellerio.mst.libs.framework.mstapp;

/**
 * Implement this to run cleanup code when the system shuts down.
 */
public interface IOnExit
{
	/**
	 * This event occurs when the System is shutting down. <br>
	 * Be careful within this callback because an exception here will raise an Exception dialog for presentation.
	 */
	public void onExit();
}
