/*
 * Reflection wrapper over one JAR descriptor, returning its location URL and its main-JAR flag.
 */
package de.pellerio.mst.libs.framework.mstapp.appinf.client;

import java.net.URL;

final class JARDescDelegated extends Delegated implements IJARDesc {

	public JARDescDelegated(Object delegateTo) {
		super(delegateTo);
	}

	@Override
	public URL getLocation() throws UnsupportedOperationException , IllegalArgumentException {
		return (URL) getDelegatedResult("getLocation");
	}

	@Override
	public boolean isMainJarFile() throws UnsupportedOperationException , IllegalArgumentException {
		// Reflection boxes the boolean result, and the cast unboxes it again.
		return (Boolean) getDelegatedResult("isMainJarFile");
	}
}
