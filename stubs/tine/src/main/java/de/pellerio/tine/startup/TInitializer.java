// Stand-in of the outside control-system library (de.pellerio.tine.*): the library initializer.
package de.pellerio.tine.startup;

public class TInitializer {
  private boolean richClient;

  TInitializer() {
  }

  public void setRichClient(boolean richClient) {
    this.richClient = richClient;
  }

  public String getVersion() {
    return "stand-in";
  }

  public String getBuildId() {
    return "stand-in";
  }
}
