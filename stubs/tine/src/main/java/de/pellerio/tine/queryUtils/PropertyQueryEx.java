// Stand-in of the outside control-system library (de.pellerio.tine.*): size and format of a property.
package de.pellerio.tine.queryUtils;

public class PropertyQueryEx {
  public int prpSize;
  public short prpFormat;
}
