// Stand-in of the outside control-system library (de.pellerio.tine.*): the channel factory setting.
package de.pellerio.tine.accesslayer;

public class ChannelFactory {
  private static final ChannelFactory INSTANCE = new ChannelFactory();
  private boolean synchronousGetValue;

  public static ChannelFactory getInstance() {
    return INSTANCE;
  }

  public void setUseSynchronousGetValue(boolean b) {
    synchronousGetValue = b;
  }
}
