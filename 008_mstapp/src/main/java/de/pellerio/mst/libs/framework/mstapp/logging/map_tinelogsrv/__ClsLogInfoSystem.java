package de.pellerio.mst.libs.framework.mstapp.logging.map_tinelogsrv;

import de.pellerio.tine.server.logger.ClsLog;

/**
 * Internal class: Container for System LogInformationen, 
 * to condense to a nice cLog message
 *
 */
class __ClsLogInfoSystem extends ClsLogInfo {
  __ClsLogInfoSystem(String text, String tag, String logger,
                     ClsLog.ClogPriority priority, ClsLog.ClogStatus status) {
    // The context is always forced to the system context; callers cannot supply one.
    super(text, getSystemContext(), tag, logger, priority, status);
  }

  @Override
  public final boolean isSystemInfo() {
    return true;
  }
}
