package de.pellerio.mst.libs.framework.mstapp;

import de.pellerio.mst.libs.framework.mstapp.hilfe.HelpMgr;
import de.pellerio.mst.libs.framework.mstapp.menu.IPopupMenuMgr;
import de.pellerio.mst.libs.framework.mstapp.mode.MaschineMgr;

/**
 * This interface defines method to the Kernel An Instance of IKernel Works as
 * provider for some supporting Framework Operation to the Application
 */
public interface IMstAppKernel
{
	/**
	 * get the Decoder for the CommandLine Parameters from Start of the
	 * Application
	 * 
	 * @return the Decoder Object if there is one else null
	 */
	public ParamDecoder getStartParameter();

	/**
	 * get the MachineMgr for the system
	 * 
	 * @return the machine manager
	 */
	public MaschineMgr getMaschineMgr();

	/**
	 * Get the Default IPopUp Manager for Menu Creation
	 * 
	 * @return the Popup Mgr
	 */
	public IPopupMenuMgr getPopUpMenuMgr();

	/**
	 * Get the helpMgr for the System
	 * 
	 * @return the helpMgr
	 */
	public HelpMgr getHelpMgr();
}
