// Stand-in of the outside control-system library (de.pellerio.tine.*): settings of a server: the names and values of
// its SRVSETTINGS field set in the stand-in store (/CTX/SRV/#0/SRVSETTINGS); none if the store has no such entry.
package de.pellerio.tine.server;

import java.util.Map;

public class TServerSettings {
  private String server = "";
  private Map<?, ?> settings = Map.of();

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(server).append(':');
    for (Map.Entry<?, ?> e : settings.entrySet())
      sb.append(' ').append(e.getKey()).append('=').append(de.pellerio.tine.stub.StubStore.text(e.getValue())).append(';');
    return sb.toString();
  }
}
