// Stand-in of the outside control-system library (de.pellerio.tine.*): meta properties. The stand-in has none.
package de.pellerio.tine.server.properties;

public class TMetaProperties {
  private static final TMetaProperties INSTANCE = new TMetaProperties();

  public static TMetaProperties getInstance() {
    return INSTANCE;
  }

  public String[] getMetaPropertyDecorations() {
    return new String[0];
  }

  public static int getSuggestedDataSize(String property) {
    return 1;
  }

  public static short getSuggestedFormat(String property) {
    return 254;
  }
}
