/*
 * Reflection-backed view of the application info in the launch description, giving only its title.
 */
package de.pellerio.mst.libs.framework.mstapp.appinf.client;

interface IAppInfo extends IDelegated {

	String getTitle() throws UnsupportedOperationException , IllegalArgumentException;
}
