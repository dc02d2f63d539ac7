// Stand-in of the outside control-system library (de.pellerio.tine.*): information on a front end: its location and
// description (the fields of its FECINFO entry in the stand-in store).
package de.pellerio.tine.addrUtils;

public class FECInfo {
  private String name, location = "", description = "";

  private FECInfo() {
  }

  public String getLocation() {
    return location;
  }

  @Override
  public String toString() {
    return name + ": location " + location + ", description " + description;
  }
}
