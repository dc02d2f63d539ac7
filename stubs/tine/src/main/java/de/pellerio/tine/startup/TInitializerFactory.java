// Stand-in of the outside control-system library (de.pellerio.tine.*): the initializer factory.
package de.pellerio.tine.startup;

public class TInitializerFactory {
  private static final TInitializerFactory INSTANCE = new TInitializerFactory();
  private final TInitializer initializer = new TInitializer();

  public static TInitializerFactory getInstance() {
    return INSTANCE;
  }

  public TInitializer getInitializer() {
    return initializer;
  }
}
