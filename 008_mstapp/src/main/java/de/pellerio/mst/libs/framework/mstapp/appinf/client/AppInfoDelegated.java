package de.pellerio.mst.libs.framework.mstapp.appinf.client;

/**
 * Implementation of {@link IAppInfo} that delegate the calls to a wrapped object.
 *
 */
class AppInfoDelegated extends Delegated implements IAppInfo {

	public AppInfoDelegated(Object appInfo) {
		super(appInfo);
	}

	@Override
	public String getTitle() throws UnsupportedOperationException , IllegalArgumentException {
		// The wrapped object must have a public no-argument getTitle returning a String, or the
		// cast fails.
		return (String) getDelegatedResult("getTitle");
	}
}
