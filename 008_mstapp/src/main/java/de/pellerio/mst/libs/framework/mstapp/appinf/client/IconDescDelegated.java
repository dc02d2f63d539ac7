package de.pellerio.mst.libs.framework.mstapp.appinf.client;

import java.net.URL;

/**
 * Implementation of {@link IIconDesc} that delegate the calls to a wrapped object.
 *
 */
class IconDescDelegated extends Delegated implements IIconDesc {

	IconDescDelegated(Object delegateTo) {
		super(delegateTo);
	}

	@Override
	public URL getLocation() throws UnsupportedOperationException , IllegalArgumentException {
		return (URL) getDelegatedResult("getLocation");
	}

	@Override
	public int getKind() {
		// Unboxing throws NullPointerException if the wrapped method returns null.
		return (Integer) getDelegatedResult("getKind");
	}
}
