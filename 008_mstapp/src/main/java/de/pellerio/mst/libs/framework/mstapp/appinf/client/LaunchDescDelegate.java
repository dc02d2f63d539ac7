/*
 * Wraps a launch description object. getVersion returns its string directly, while the other
 * accessors wrap the nested object returned by reflection in the matching delegate type.
 */
package de.pellerio.mst.libs.framework.mstapp.appinf.client;

/**
 * Implementation of {@link ILaunchDesc} that delegates the calls to a wrapped object.
 *
 */
class LaunchDescDelegate extends Delegated implements ILaunchDesc {

	LaunchDescDelegate(Object launchDescription) {
		super(launchDescription);
	}

	@Override
	public String getVersion() throws UnsupportedOperationException, IllegalArgumentException {
		return (String) getDelegatedResult("getVersion");
	}

	@Override
	public IAppInfo getAppInfo() throws UnsupportedOperationException, IllegalArgumentException {
		// A new wrapper is built on every call, so results are not cached and each call repeats
		// the reflective lookup.
		Object appInfo= getDelegatedResult("getAppInfo");
		return new AppInfoDelegated(appInfo);
	}

	@Override
	public IInformationDesc getInformation() throws UnsupportedOperationException , IllegalArgumentException {
		Object information= getDelegatedResult("getInformation");
		return new InformationDescDelegated(information);
	}

	@Override
	public IResourcesDesc getResources() throws UnsupportedOperationException, IllegalArgumentException {
		Object information= getDelegatedResult("getResources");
		return new ResourcesDesc(information);
	}
}
