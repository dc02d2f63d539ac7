/*
 * Lists the local JAR descriptors of the launch resources, each wrapped as IJARDesc.
 */
package de.pellerio.mst.libs.framework.mstapp.appinf.client;

interface IResourcesDesc  extends IDelegated{
    IJARDesc[] getLocalJarDescs() throws UnsupportedOperationException , IllegalArgumentException;
}
