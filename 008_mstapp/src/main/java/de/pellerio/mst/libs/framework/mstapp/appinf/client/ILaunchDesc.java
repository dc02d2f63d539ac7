/*
 * Top of the descriptor chain: every accessor except getVersion returns another reflection
 * wrapper. Callers navigate as in getLaunchDesc().getInformation().getVendor(), and any step can
 * throw UnsupportedOperationException.
 */
package de.pellerio.mst.libs.framework.mstapp.appinf.client;

/**
 * Interface used to access the <code>javawebstart</code> launch description via reflection.
 *
 */
interface ILaunchDesc extends IDelegated {

	String getVersion() throws UnsupportedOperationException , IllegalArgumentException;
	IInformationDesc getInformation() throws UnsupportedOperationException , IllegalArgumentException;
    IAppInfo getAppInfo() throws UnsupportedOperationException , IllegalArgumentException;
    IResourcesDesc getResources() throws UnsupportedOperationException , IllegalArgumentException;
}
