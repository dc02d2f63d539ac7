// Stand-in of the outside control-system library (de.pellerio.tine.*): a query result: a device's location and
// description (the fields of the device's DEVICEINFO entry in the stand-in store).
package de.pellerio.tine.queryUtils;

public class DeviceInfo {
  private String name, location = "", description = "";

  DeviceInfo(String name) {
    this.name = name;
  }

  private DeviceInfo() {
  }

  @Override
  public String toString() {
    return name + ": location " + location + ", description " + description;
  }
}
