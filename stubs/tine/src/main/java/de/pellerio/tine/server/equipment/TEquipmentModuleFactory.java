// Stand-in of the outside control-system library (de.pellerio.tine.*): the server side of this process. No server runs
// in the process, so there is no front-end context (null).
package de.pellerio.tine.server.equipment;

public class TEquipmentModuleFactory {
  private static final TEquipmentModuleFactory INSTANCE = new TEquipmentModuleFactory();

  public static TEquipmentModuleFactory getInstance() {
    return INSTANCE;
  }

  public String getFecContext() {
    return null;
  }
}
