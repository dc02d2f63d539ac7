/*
 * Registers and deregisters ini observers and exposes the current content root.
 */
package de.pellerio.mst.libs.framework.mstapp.ini;

public interface IIniFileObserverRegistrar {

  void registerIniObserver(IIniFileObserver observer);

  boolean deregisterIniObserver(IIniFileObserver observer);

  Object getContentRoot();

}
