// Stand-in of the outside control-system library (de.pellerio.tine.*): information on a front end.
package de.pellerio.tine.addrUtils;

public class FECInfo {
  private final String location;

  FECInfo(String location) {
    this.location = location;
  }

  public String getLocation() {
    return location;
  }
}
