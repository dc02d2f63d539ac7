/*
 * Supplies one shared log source for the system log provider, built when the class loads from that
 * provider, a nested auto-append server and the shared message model. The server keeps soft
 * references to GUI clients and registers itself with the provider when its first client arrives.
 * It deregisters when the last known client leaves, so messages reach it only while someone
 * listens. Each message or batch that the provider passes to doLog goes to every client that can
 * still be reached.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.logging.ILogProvider;
import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.LoggerManager;
import de.pellerio.mst.libs.framework.mstapp.logging.appender.ILogAppenderKern;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

final class __LSSystem extends ALogSourceILogProvider {
  private static final String NAME = "SystemLogProvider";
  /**
   * Filled once by createInstance during class initialisation, and getInstance always returns this
   * object.
   */
  private static final __LSSystem instance = createInstance();

  private static __LSSystem createInstance() {
    // there can be only one (singleton)!
    ILogProvider logProvider = LoggerManager.getSystemLogProvider();
    // The server wraps the same provider that goes to the superclass, so its register and
    // deregister calls switch delivery on and off for this source.
    AAServer4LogSourceSystem autoAppendServer = new AAServer4LogSourceSystem(logProvider);
    MsgModel_MstLog logMsgModel = MsgModel_MstLog.getInstance();

    return new __LSSystem(logProvider, autoAppendServer, logMsgModel);
  }

  static __LSSystem getInstance() {
    return instance;
  }

  __LSSystem(ILogProvider logProvider, __IAutoAppend.IAAServer<LogMsg> autoAppendServer, MsgModel_MstLog logMsgModel) {
    super(logProvider, autoAppendServer, logMsgModel);
  }

  @Override
  public void reloadAllData() {
    // no reload for SystemLogProvider
  }

  @Override
  public String toString() {
    // All instances share NAME, so the identity hash tells apart instances in debug output.
    return NAME+" "+System.identityHashCode(this);
  }

  @Override
  public String getBezeichnung() {
    return getBezeichnung(NAME);
  }

  @Override
  public boolean hasMassiveDecodingProblems() {
    return false;
  }


  private static final class AAServer4LogSourceSystem implements __IAutoAppend.IAAServer<LogMsg>, ILogAppenderKern {
    /**
     * Each single call on this list is synchronized; getClients iterates a copy instead of the
     * list itself.
     */
    private final List<SoftReference<__IAutoAppend.IAAClient<LogMsg>>> refClients =
        Collections.synchronizedList(new LinkedList<SoftReference<__IAutoAppend.IAAClient<LogMsg>>>());
    private final ILogProvider logProvider;

    public AAServer4LogSourceSystem(ILogProvider logProvider) {
      this.logProvider = logProvider;
    }

    @Override
    public boolean deregister(Object client) {
      // A null client is never stored, so it is rejected at once with false.
      if (client == null) return false;

      for (SoftReference<__IAutoAppend.IAAClient<LogMsg>> refClt : getRefClients()) {
        // A cleared reference yields null, which never equals the given client; the loop returns
        // right after the remove, so its iterator is not advanced past the change.
        if (client.equals(refClt.get())) {
          // client bekannt
          getRefClients().remove(refClt);

          // Leaving the provider once the list is empty stops further doLog calls to this server.
          if (getRefClients().size()==0) {
            // - also autoAppend verwaltung abgemeldet werden,
            //   um die Appendierung der LogMessages an dieses
            //   LogSource-Object auszuschalten!
            getLogProvider().deregister(this);
          }
          return true;
        }
      }
      return false;
    }

    @Override
    public boolean register(__IAutoAppend.IAAClient<LogMsg> client) {
      // Cleared references are purged first so that the size check below counts only clients that
      // can still be reached.
      cleanRefClients();

      // List.add always returns true here, and duplicates are allowed, so registering the same
      // client twice adds two entries.
      boolean changed = getRefClients().add(new SoftReference<>(client));

      if (changed) {
        // Only the entry that makes the list hold exactly one element registers the server with
        // the provider; later clients reuse that registration.
        if (getRefClients().size()==1) {
          // - also die erstmalige Anmeldung eines Clients
          //   actives autoAppend verwaltung anmelden,
          //   um die Appendierung der LogMessages an dieses
          //   LogSource-Object zu ermoeglichen!
          getLogProvider().register(this);
        }
      }

      return changed;
    }

    @Override
    public boolean supportsAutoAppend() {
      return true;
    }


    @Override
    public void doLog(LogMsg msg) {
      // anonyme Nutzer informieren (norm. View)
      for (__IAutoAppend.IAAClient<LogMsg> clt : getClients()) {
        // getClients returns a snapshot, so a client that registers or deregisters inside
        // onNewEntry does not disturb this loop.
        clt.onNewEntry(msg);
      }
    }

    @Override
    public void doLog(List<LogMsg> msgList) {
      // anonyme Nutzer informieren (norm. View)
      for (__IAutoAppend.IAAClient<LogMsg> clt : getClients()) {
        // The whole batch is handed to each client in one call rather than message by message.
        clt.onNewEntries(msgList);
      }
    }

    @Override
    public void flush() {
    }

    private ILogProvider getLogProvider() {
      return logProvider;
    }

    private List<SoftReference<__IAutoAppend.IAAClient<LogMsg>>> getRefClients() {
      return refClients;
    }

    private List<__IAutoAppend.IAAClient<LogMsg>> getClients() {
      ArrayList<__IAutoAppend.IAAClient<LogMsg>> result = new ArrayList<>(getRefClients().size());

      // Copying via the constructor takes one snapshot of the synchronized list, and any reference
      // cleared meanwhile is skipped.
      for (SoftReference<__IAutoAppend.IAAClient<LogMsg>> refClt : new ArrayList<>(getRefClients())) {
        final __IAutoAppend.IAAClient<LogMsg> clt = refClt.get();
        if (clt != null) {
          result.add(clt);
        }
      }

      return result;
    }

    /**
     * Beseitigt defekte SoftReferences (ohne direkte Referenz) von Clients,
     * um vergessene deregister Versuche zu kompensieren.
     */
    private void cleanRefClients() {
      // Removes the first cleared reference, then restarts by recursion because the for-each
      // iterator cannot continue after a remove, and break ends this pass; each removal adds one
      // call depth, and any exception, such as a concurrent modification, is swallowed, leaving
      // remaining cleared entries for the next register.
      try {
        for (SoftReference<__IAutoAppend.IAAClient<LogMsg>> refClt : getRefClients()) {
          if (refClt.get()==null) {
            // defekte SoftReferenz (ohne direkte Referenz)
            getRefClients().remove(refClt);

            // die Suche startet neu
            cleanRefClients();
            break;
          }
        }
      } catch (Exception ignore) {}
    }
  }

}
