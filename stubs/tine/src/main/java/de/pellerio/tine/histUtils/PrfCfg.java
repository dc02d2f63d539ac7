// Stand-in of the outside control-system library (de.pellerio.tine.*): an operation-history profile.
package de.pellerio.tine.histUtils;

public class PrfCfg {
  private String color;
  private String profileName;
  private String[] states;
  private String type;

  public void setColor(String color) {
    this.color = color;
  }

  public void setProfileName(String profileName) {
    this.profileName = profileName;
  }

  public void setStates(String[] states) {
    this.states = states;
  }

  public void setType(String type) {
    this.type = type;
  }
}
