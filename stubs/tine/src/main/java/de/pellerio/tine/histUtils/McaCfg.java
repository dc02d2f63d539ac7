// Stand-in of the outside control-system library (de.pellerio.tine.*): an archive configuration entry.
package de.pellerio.tine.histUtils;

public class McaCfg {
  private String context;
  private String description;
  private String device;
  private String property;
  private String server;
  private String tag;

  public void setContext(String context) {
    this.context = context;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setDevice(String device) {
    this.device = device;
  }

  public void setProperty(String property) {
    this.property = property;
  }

  public void setServer(String server) {
    this.server = server;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }
}
