package de.pellerio.mst.libs.framework.mstapp;

/**
 * Adds a veto step: returning false from onBeforeExit keeps the system running.
 */
public interface IOnExit2 extends IOnExit
{
	/**
	 * This event occurs Before the System is shutting down. <br>
	 * Be careful within this call back because an exception here will raise an Exception dialog for presentation.
	 *
	 * @return true, if system can exit; false, if system is still running
	 */
	public boolean onBeforeExit();
}
