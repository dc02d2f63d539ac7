/*
 * Accessors for the information section of a launch description: home URL, description, vendor and
 * icon descriptors, the icons returned as wrappers.
 */
package de.pellerio.mst.libs.framework.mstapp.appinf.client;

import java.net.URL;

interface IInformationDesc extends IDelegated {
	URL getHome() throws UnsupportedOperationException , IllegalArgumentException;

	String getDescription() throws UnsupportedOperationException , IllegalArgumentException;

	String getVendor() throws UnsupportedOperationException , IllegalArgumentException;

    IIconDesc[] getIcons();
}
