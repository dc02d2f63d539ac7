// Stand-in of the outside control-system library (de.pellerio.tine.*): statistics of a server.
package de.pellerio.tine.server;

public class TServerStatistics {
  private final Object source;

  public TServerStatistics(Object source) {
    this.source = source;
  }
}
