/*
 * Delivers each update name to every registered callback on the Swing event dispatch thread. A
 * single shared receiver is handed to the message source. For each message it queues one
 * invokeLater task, which walks the copy-on-write callback list, so the caller returns without
 * waiting for the callbacks.
 */
package de.pellerio.mst.libs.info.appadmin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

class _IUpdateCallBackEDTMulticaster {
	private final List<AppAdmin.IUpdateCallBack> cbLst;

	_IUpdateCallBackEDTMulticaster() {
		this.cbLst = new CopyOnWriteArrayList<AppAdmin.IUpdateCallBack>();
	}

	/**
	 *
	 * @param cb != null
	 */
	final boolean register(final AppAdmin.IUpdateCallBack cb) throws NullPointerException {
		__Utils.checkForNull(cb, AppAdmin.IUpdateCallBack.class.getSimpleName());
		// Duplicates are allowed: a callback registered twice is called twice per message, and one
		// unregister call removes only one entry.
		return getCbLst().add(cb);
	}

	/**
	 *
	 * @param cb
	 */
	final boolean unregister(final AppAdmin.IUpdateCallBack cb) {
		return getCbLst().remove(cb);
	}

	/**
	 *
	 * @param cb may == null
	 */
	final boolean isRegistered(final Object cb) {
		return getCbLst().contains(cb);
	}

	// forwards each message to all registered callbacks on the EDT
	private final AppAdmin.IUpdateCallBack multicastReceiver = new AppAdmin.IUpdateCallBack() {
		public void onMessage(final String msg) {
			final Runnable runnable = new Runnable() {
				public void run() {
					// Iteration runs over a snapshot of the list, so callbacks that register or
					// unregister during dispatch cause no error. An Exception from one callback is
					// logged and the remaining callbacks still run.
					for (AppAdmin.IUpdateCallBack cb : getCbLst()) {
						try {
							cb.onMessage(msg);
						} catch (Exception ex) {
							handleException(ex);
						}
					}
				}

				private void handleException(Exception ex) {
					_Logging.log(Level.SEVERE, "Error in " + AppAdmin.IUpdateCallBack.class.getSimpleName() + ".", ex);
				}
			};
			SwingUtilities.invokeLater(runnable);
		}
	};

	final AppAdmin.IUpdateCallBack getMulticastReceiver() {
		return this.multicastReceiver;
	}

	@Deprecated
	List<AppAdmin.IUpdateCallBack> getCbLst() {
		return this.cbLst;
	}
}
