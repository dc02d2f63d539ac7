// Stand-in of the outside control-system library (de.pellerio.tine.*): the table of open links.
package de.pellerio.tine.client;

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

  public static int removeAccessLock(String context, String server) {
    return 0;
  }

  public static void setTraceLinkKey(String key) {
  }
}
