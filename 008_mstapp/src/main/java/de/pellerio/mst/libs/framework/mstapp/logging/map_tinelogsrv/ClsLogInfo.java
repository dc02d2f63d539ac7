package de.pellerio.mst.libs.framework.mstapp.logging.map_tinelogsrv;

import de.pellerio.tine.server.logger.Clog;
import de.pellerio.tine.server.logger.ClsLog;

/**
 * Internal class: Container for one cLog entry (text, context, tag, logger, priority, status).
 * Its forms are {@link __ClsLogInfoSystem} and {@link __ClsLogInfoNonSystem}.
 */
abstract class ClsLogInfo {

  final String text;
  final String context;
  final String tag;
  final String callerLogger;
  final ClsLog.ClogPriority priority;
  final ClsLog.ClogStatus status;

  ClsLogInfo(String text, String context, String tag, String logger,
             ClsLog.ClogPriority priority, ClsLog.ClogStatus status) {
    this.text = text;
    this.context = context;
    this.tag = tag;
    this.callerLogger = logger;
    this.priority = priority;
    this.status = status;
  }

  public abstract boolean isSystemInfo();

  static String getSystemContext() {
    return __IDataMapping.SYSTEM_KONTEXT;
  }

  static boolean isSystemContext(String context) {
    // Comparing from the constant side means a null context counts as non-system.
    return getSystemContext().equals(context);
  }

  /**
   * The system form for entries in the system context, the non-system form otherwise; priority
   * and status are taken from the ints of the entry, clamped to the known values.
   */
  static ClsLogInfo create(Clog clog) {
    ClsLog.ClogPriority priority = clamp(ClsLog.ClogPriority.values(), clog.getPriority());
    ClsLog.ClogStatus status = clamp(ClsLog.ClogStatus.values(), clog.getStatus());
    if (isSystemContext(clog.getContext())) {
      // The system form takes no context because it is always the system context.
      return new __ClsLogInfoSystem(clog.getText(), clog.getTag(), clog.getLogger(), priority, status);
    }
    return new __ClsLogInfoNonSystem(clog.getText(), clog.getContext(), clog.getTag(), clog.getLogger(),
        priority, status);
  }

  private static <E> E clamp(E[] values, int i) {
    // Out-of-range ints go to the nearest end instead of throwing. With 4 values, -1 gives the
    // first and 7 gives the last. values must not be empty.
    return values[Math.max(0, Math.min(values.length - 1, i))];
  }
}
