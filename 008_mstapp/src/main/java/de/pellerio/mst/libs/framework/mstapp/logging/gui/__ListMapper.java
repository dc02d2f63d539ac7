/*
 * Exposes a list of Clog entries as a list of LogMsg, converting each entry when get or next is
 * called instead of copying the list. Size and iterator removal pass straight through to the
 * source list. Entries in the system context are mapped by a new mapper built from that entry, and
 * all other entries use the mapper given at construction.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.map_tinelogsrv.MstLog4TineLog_Facade;
import de.pellerio.tine.server.logger.Clog;

import java.util.Iterator;

class __ListMapper implements __IRList<LogMsg> {
  private final MstLog4TineLog_Facade.ClogMapper mapper;
  private final __IRList<Clog> srcLst;

  public __ListMapper(__IRList<Clog> srcLst, MstLog4TineLog_Facade.ClogMapper mapper) {
    this.srcLst = srcLst;
    this.mapper = mapper;
  }

  @Override
  public LogMsg get(int index) {
    // Nothing is cached; every get maps the source entry again.
    return map(getSrcLst().get(index));
  }

  @Override
  public int size() {
    return getSrcLst().size();
  }

  @Override
  public Iterator<LogMsg> iterator() {
    final Iterator<Clog> srcIt = getSrcLst().iterator();
    return new Iterator<LogMsg>() {
      @Override
      public boolean hasNext() {
        return srcIt.hasNext();
      }

      @Override
      public LogMsg next() {
        return map(srcIt.next());
      }

      @Override
      public void remove() {
        // Removing through this iterator deletes the entry from the source list.
        srcIt.remove();
      }
    };
  }

  private __IRList<Clog> getSrcLst() {
    return srcLst;
  }

  private MstLog4TineLog_Facade.ClogMapper getMapper(Clog wrappedLogMsg) {
    MstLog4TineLog_Facade facade = MstLog4TineLog_Facade.getInstance();
    // A system message carries its own PC name, so it gets a mapper built from its text rather
    // than the shared one.
    if (facade.isSystemInfo(wrappedLogMsg)) {
      return facade.createClogMapper(wrappedLogMsg);
    }
    else {
      return mapper;
    }
  }

  private LogMsg map(Clog clog) {
    return getMapper(clog).map(clog);
  }

}
