/*
 * Wraps a launch information object and forwards each accessor by reflection; icons come back as
 * IconDescDelegated wrappers in the array order of the target.
 */
package de.pellerio.mst.libs.framework.mstapp.appinf.client;

import java.net.URL;

/**
 * Implementation of {@link IInformationDesc} that delegate the call to a wrapped object.
 *
 */
class InformationDescDelegated extends Delegated implements IInformationDesc {

	InformationDescDelegated(Object deletegatedd) {
		super(deletegatedd);
	}

	@Override
	public URL getHome() throws UnsupportedOperationException , IllegalArgumentException {
		return (URL) getDelegatedResult("getHome");
	}

	@Override
	public String getDescription() throws UnsupportedOperationException , IllegalArgumentException {
		// Using the int overload makes the lookup target getDescription(int), passing
		// DESC_DEFAULT, that is 0, as the kind argument.
		int kind= IIconDesc.DESC_DEFAULT; // default description kind
		return (String) getDelegatedResult("getDescription", kind);
	}

	@Override
	public String getVendor() throws UnsupportedOperationException , IllegalArgumentException {
		return (String) getDelegatedResult("getVendor");
	}

	@Override
	public IIconDesc[] getIcons() {
		Object objects[]= (Object[])getDelegatedResult("getIcons");
		IIconDesc[] iconDesc= new IIconDesc[objects.length];
		
		for (int i = 0; i<iconDesc.length; i++) {
			// Each raw icon object gets its own wrapper; an empty result yields an empty array.
			iconDesc[i]= new IconDescDelegated(objects[i]);
		}
		
		return iconDesc;
	}
}
