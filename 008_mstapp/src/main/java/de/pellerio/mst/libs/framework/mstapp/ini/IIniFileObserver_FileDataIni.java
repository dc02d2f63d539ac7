/*
 * Overloads of the observer callbacks that take a FileDataIni directly.
 */
package de.pellerio.mst.libs.framework.mstapp.ini;

public interface IIniFileObserver_FileDataIni extends IIniFileObserver {
  void onNewIniAvailable(FileDataIni fileDataIni);
  void onPrepareForExport(FileDataIni fileDataIni);
}
