// Stand-in of the outside control-system library (de.pellerio.tine.*): the address of a front end.
package de.pellerio.tine.addrUtils;

import java.net.InetAddress;

public class TFecAddr {
  public InetAddress fecHost;

  TFecAddr(InetAddress fecHost) {
    this.fecHost = fecHost;
  }
}
