// Stand-in of the outside control-system library (de.pellerio.tine.*): the address entry of a server. The stand-in's
// servers are its in-process store, so each server is its own front end on the loopback host. The name of the
// server's equipment module is its EQMNAME entry in the store (/CTX/SRV/#0/EQMNAME), else an empty text.
package de.pellerio.tine.addrUtils;

import de.pellerio.tine.stub.StubStore;

import java.net.InetAddress;

public class TSrvEntry {
  private final String server, context;
  private final TFecAddr fecAddr = new TFecAddr(InetAddress.getLoopbackAddress());

  public TSrvEntry(String server, String context) {
    this.server = server;
    this.context = context;
  }

  public String getEqmName() {
    return StubStore.text(StubStore.get("/" + context + "/" + server + "/#0/EQMNAME"));
  }

  public String getFecName() {
    return server;
  }

  public TFecAddr getFecAddr() {
    return fecAddr;
  }

  @Override
  public String toString() {
    return "/" + context + "/" + server + " on " + fecAddr.fecHost.getHostName();
  }
}
