/*
 * Writes a ClsLogInfo into the TINE ClsLog by handing the call to the application's executor, so
 * the caller does not wait for the write. A null context is replaced by a default taken once from
 * the equipment module factory, or "Service" when that is null.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.map_tinelogsrv;

import de.pellerio.mst.libs.framework.mstapp.Main;
import de.pellerio.mst.libs.framework.mstapp.logging.appender.IWriter;
import de.pellerio.tine.server.equipment.TEquipmentModuleFactory;
import de.pellerio.tine.server.logger.ClsLog;

/**
 * Internal Class: Appendiert ein Informationspaket an ClsLog.
 *
 */
class __ClsLogInfoAppender_Tine implements IWriter<ClsLogInfo> {
  private static final String FALLBACK_CONTEXT = "Service";
  /**
   * Computed once when the class is initialised; a later change of the factory's context is not
   * seen.
   */
  private static final String DEFAULT_CONTEXT = calcDefaultContext();

  private static String calcDefaultContext() {
    String tineDefault = TEquipmentModuleFactory.getInstance().getFecContext();
    return (tineDefault==null) ? FALLBACK_CONTEXT: tineDefault;
  }

  public final String getDefaultContext() {
    return DEFAULT_CONTEXT;
  }

  @Override
  public void doWrite(ClsLogInfo info) {
    // The returned Future is not kept, so an exception thrown inside run stays in that Future and
    // never reaches the caller.
    Main.getExecutorService().submit(new Runnable() {
      @Override
      public void run() {
        // The info fields are read when the task runs on the executor, not when it is submitted.
        ClsLog.log(info.text,
            info.context == null ? getDefaultContext() : info.context,
            info.tag, info.callerLogger, info.priority, info.status);
      }
    });

  }
}
