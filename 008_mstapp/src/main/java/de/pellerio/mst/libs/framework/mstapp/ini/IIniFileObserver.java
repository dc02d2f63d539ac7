/*
 * Callbacks that supply a default root, provide export content and receive new content.
 */
package de.pellerio.mst.libs.framework.mstapp.ini;

public interface IIniFileObserver {
  Object getDefaultIniBaumRoot();

  Object onPrepareForExport();

  void onNewIniAvailable(Object iniBaumRoot);

}
