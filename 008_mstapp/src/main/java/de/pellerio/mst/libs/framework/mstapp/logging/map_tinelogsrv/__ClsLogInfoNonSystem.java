/*
 * Holds log data for messages outside the system context: construction throws
 * IllegalArgumentException for the system context, and isSystemInfo always returns false.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.map_tinelogsrv;

import de.pellerio.tine.server.logger.ClsLog;

/**
 * Internal class: Container for nonSystem LogInformationen
 *
 */
class __ClsLogInfoNonSystem extends ClsLogInfo {
  __ClsLogInfoNonSystem(String text, String context, String tag, String logger,
                        ClsLog.ClogPriority priority, ClsLog.ClogStatus status) {
    super(text, context, tag, logger, priority, status);
    // The check runs after the superclass constructor, and throwing here aborts the whole
    // construction.
    if (isSystemContext(context)) {
      throw new IllegalArgumentException(" Der Kontext darf nicht der SystemKontext sein");
    }
  }

  @Override
  public final boolean isSystemInfo() {
    return false;
  }
}
