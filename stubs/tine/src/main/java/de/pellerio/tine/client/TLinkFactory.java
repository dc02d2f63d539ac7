// Stand-in of the outside control-system library (de.pellerio.tine.*): the table of open links; access locks are
// released here (they are set and read through TQuery).
package de.pellerio.tine.client;

import de.pellerio.tine.queryUtils.TQuery;
import de.pellerio.tine.stub.StubStore;

public class TLinkFactory {
  private static final TLinkFactory INSTANCE = new TLinkFactory();
  private int debugLevel;

  public enum AccessLockType {
    LOCK_PERSISTENT
  }

  public static TLinkFactory getInstance() {
    return INSTANCE;
  }

  public void flushRedirectionList() {
  }

  public void setDebugLevel(int level) {
    debugLevel = level;
  }

  public static String[] getLinksInLinkTable() {
    return TLink.OPEN.stream().map(TLink::key).sorted().toArray(String[]::new);
  }

  /** Releases the server's access lock if this client holds it. */
  public static int removeAccessLock(String context, String server) {
    String[] lock = TQuery.getAccessLockInformation(context, server);
    if (lock[0].isEmpty())
      return 0;
    if (!(lock[0] + "," + lock[1]).equals(System.getProperty("user.name") + ","
        + java.net.InetAddress.getLoopbackAddress().getHostAddress()))
      return StubStore.LOCKED;
    StubStore.remove("/" + context + "/" + server + "/#0/ACCESSLOCK");
    return 0;
  }

  public static void setTraceLinkKey(String key) {
  }
}
