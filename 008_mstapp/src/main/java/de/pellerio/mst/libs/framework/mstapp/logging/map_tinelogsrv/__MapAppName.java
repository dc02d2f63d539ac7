/*
 * Reads the application name from the tag of either a ClsLogInfo or a Clog through one shared
 * stateless instance.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.map_tinelogsrv;

import de.pellerio.tine.server.logger.Clog;

class __MapAppName {
  private static final __MapAppName instance = new __MapAppName();
  public static final __MapAppName get() {
    return instance;
  }

  public final String map(ClsLogInfo logInfo) {
    return logInfo.tag; // der Name der Application
  }

  /**
   * A null Clog throws NullPointerException here.
   */
  public final String map(Clog log) {
    return log.getTag();
  }

}
