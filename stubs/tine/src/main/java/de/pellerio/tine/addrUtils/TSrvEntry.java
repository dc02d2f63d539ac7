// Stand-in of the outside control-system library (de.pellerio.tine.*): the address entry of a server. The stand-in's
// servers are its in-process store, so each server is its own front end on the loopback host.
package de.pellerio.tine.addrUtils;

import java.net.InetAddress;

public class TSrvEntry {
  private final String eqmName, context;
  private final TFecAddr fecAddr = new TFecAddr(InetAddress.getLoopbackAddress());

  public TSrvEntry(String eqmName, String context) {
    this.eqmName = eqmName;
    this.context = context;
  }

  public String getEqmName() {
    return eqmName;
  }

  public String getFecName() {
    return eqmName;
  }

  public TFecAddr getFecAddr() {
    return fecAddr;
  }

  @Override
  public String toString() {
    return "/" + context + "/" + eqmName + " on " + fecAddr.fecHost.getHostName();
  }
}
