/*
 * Icon descriptor view; the integer constants number the description kinds 0 to 3, and NOF_DESC
 * gives their count of four.
 */
package de.pellerio.mst.libs.framework.mstapp.appinf.client;

import java.net.URL;

interface IIconDesc {
	
	int DESC_DEFAULT= 0;
	int DESC_SHORT= 1;
	int DESC_ONELINE= 2;
	int DESC_TOOLTIP= 3;
	int NOF_DESC= 4;

	URL getLocation() throws UnsupportedOperationException , IllegalArgumentException;

	int getKind();
}
