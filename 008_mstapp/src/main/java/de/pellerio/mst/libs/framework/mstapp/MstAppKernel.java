package de.pellerio.mst.libs.framework.mstapp;

import de.pellerio.mst.libs.framework.mstapp.hilfe.HelpMgr;
import de.pellerio.mst.libs.framework.mstapp.menu.IPopupMenuMgr;
import de.pellerio.mst.libs.framework.mstapp.menu.PopUpMenuMgr;
import de.pellerio.mst.libs.framework.mstapp.mode.MaschineMgr;

/**
 * Stellt die Funktionen von {@link IMstAppKernel} bereit, auch bevor eine {@link IMstAppKernel MstApp} gesetzt wurde. <br>
 * Dazu ist bei der Instanzierung ein {@link ParamDecoder ParamDecoder} notwendig. Sobald eine {@link IMstAppKernel MstApp}
 * gesetzt ist, wird an diese delegiert.
 */
class MstAppKernel implements IMstAppKernel {
	private final ParamDecoder paramDecoder;
	private IMstAppKernel realMstApp = null;
	private IPopupMenuMgr popUpMenuMgr = null;

	/**
	 * @param paramDecoder Der ParamDecoder, der immer in der {@link IMstAppKernel IMstAppKernel} sein muss.
	 */
	public MstAppKernel(ParamDecoder paramDecoder) {
		// The ParamDecoder is required because the machine manager and start parameters are always
		// answered from it, even after an MstApp is set.
		if (paramDecoder == null) {
			throw new NullPointerException("ParamDecoder darf nicht null sein.");
		} else {
			this.paramDecoder = paramDecoder;
		}
	}

	@Override
	public synchronized MaschineMgr getMaschineMgr() {
		return paramDecoder.getMaschineMgr();
	}

	@Override
	public synchronized IPopupMenuMgr getPopUpMenuMgr() {
		if (hasMstApp()) {
			return getMstApp().getPopUpMenuMgr();
		} else {
			// Without an MstApp, a popup manager is created lazily and reused on every later call.
			if (popUpMenuMgr == null) {
				popUpMenuMgr = new PopUpMenuMgr();
			}
			return popUpMenuMgr;
		}
	}

	@Override
	public synchronized ParamDecoder getStartParameter() {
		return paramDecoder;
	}

	@Override
	public synchronized HelpMgr getHelpMgr() {
		HelpMgr liefer;
		if (hasMstApp()) {
			liefer = getMstApp().getHelpMgr();
		} else {
			// Without an MstApp, each call creates a new HelpMgr, so callers do not share one
			// instance.
			liefer = new HelpMgr(getStartParameter().applicationInfo);
		}

		return liefer;
	}

	/**
	 * Erfragt, ob schon ein {@link IMstAppKernel MstApp} gesetzt wurde.
	 * 
	 * @return true gdw eine {@link IMstAppKernel MstApp} gesetzt wurde.
	 */
	synchronized boolean hasMstApp() {
		return getMstApp() != null;
	}

	/**
	 * Liefert die {@link IMstAppKernel MstApp} oder null, wenn keine gesetzt wurde.
	 * 
	 * @return Die {@link IMstAppKernel MstApp} oder null
	 */
	synchronized IMstAppKernel getMstApp() {
		return realMstApp;
	}

	/**
	 * Setzt die {@link IMstAppKernel MstApp}.<br>
	 * Sie muss denselben {@link ParamDecoder ParamDecoder} haben wie dieses Objekt.
	 * 
	 * @param mstApp Die {@link IMstAppKernel MstApp} darf nicht null sein. Der {@link ParamDecoder ParamDecoder} muss der gleiche sein, der schon gesetzt ist.
	 */
	synchronized void setMstApp(IMstAppKernel mstApp) {
		// Identity comparison: the MstApp must hold the very same ParamDecoder instance, an equal
		// one is not enough.
		if (mstApp.getStartParameter() != getStartParameter()) {
			String msg = "mstApp muss den gleichen Startparameter (Paramdecoder) haben.";
			throw new IllegalArgumentException(msg);
		} else {
			realMstApp = mstApp;
			// Drops the local popup manager; from now on the MstApp's manager is used.
			popUpMenuMgr = null;
		}
	}
}
