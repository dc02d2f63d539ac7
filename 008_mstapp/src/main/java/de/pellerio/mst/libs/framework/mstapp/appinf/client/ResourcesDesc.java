/*
 * Wraps a resources descriptor and returns its local JAR descriptors as JARDescDelegated wrappers.
 */
package de.pellerio.mst.libs.framework.mstapp.appinf.client;

class ResourcesDesc extends Delegated implements IResourcesDesc {

	ResourcesDesc(Object resourcesDesc) {
		super(resourcesDesc);
	}

	@Override
	public IJARDesc[] getLocalJarDescs() throws UnsupportedOperationException, IllegalArgumentException {
		Object localJarDescs[]= (Object[])getDelegatedResult("getLocalJarDescs");
		// The runtime type of the array is JARDescDelegated[], so storing any other IJARDesc
		// implementation in it would raise ArrayStoreException.
		IJARDesc descs[]= new JARDescDelegated[localJarDescs.length];
		
		for (int i = 0; i<descs.length; i++) {
			descs[i]= new JARDescDelegated(localJarDescs[i]);
		}
		
		return descs;
	}
}
