/*
 * View of one JAR entry in the launch resources: its location and whether it is the main JAR.
 */
package de.pellerio.mst.libs.framework.mstapp.appinf.client;

import java.net.URL;

interface IJARDesc extends IDelegated {
	URL getLocation() throws UnsupportedOperationException , IllegalArgumentException;

	boolean isMainJarFile() throws UnsupportedOperationException , IllegalArgumentException;
}
