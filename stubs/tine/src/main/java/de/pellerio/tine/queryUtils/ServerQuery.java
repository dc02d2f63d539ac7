// Stand-in of the outside control-system library (de.pellerio.tine.*): a server name.
package de.pellerio.tine.queryUtils;

public class ServerQuery {
  private final String name;

  ServerQuery(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
