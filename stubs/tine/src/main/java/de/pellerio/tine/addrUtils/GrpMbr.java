// Stand-in of the outside control-system library (de.pellerio.tine.*): a member of a server group.
package de.pellerio.tine.addrUtils;

public class GrpMbr {
  private String server, devPrefix, devPostfix;
  private int index;

  public String getServer() {
    return server;
  }

  public String getDevPrefix() {
    return devPrefix;
  }

  public String getDevPostfix() {
    return devPostfix;
  }

  public int getIndex() {
    return index;
  }
}
