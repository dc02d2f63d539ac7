package de.pellerio.mst.libs.framework.mstapp.logging.map_tinelogsrv;

interface __IDataMapping {

  /**
   * Der LogKontext (LogContext), welcher bei Messages die aus dem System stammen (Systeminfo),
   * automatisch verwendet wird.
   */
  String SYSTEM_KONTEXT = "MstLog";

}
