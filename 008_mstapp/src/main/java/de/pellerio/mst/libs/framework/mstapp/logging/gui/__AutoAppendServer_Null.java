/*
 * Auto-append server that supports nothing: every query and registration returns false and no
 * client is kept.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

class __AutoAppendServer_Null<L> implements __IAutoAppend.IAAServer<L> {
	@Override
	public boolean supportsAutoAppend() {
		return false;
	}

	@Override
	public boolean register(__IAutoAppend.IAAClient<L> client) {
		return false;
	}

	@Override
	public boolean deregister(Object client) {
		return false;
	}
}
