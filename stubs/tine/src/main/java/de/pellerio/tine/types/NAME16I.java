// Stand-in of the outside control-system library (de.pellerio.tine.*): a short name with an integer.
package de.pellerio.tine.types;

public class NAME16I extends TCompoundDataObject {
  private String name = "";
  private int value;

  @Override
  public String toString() {
    return name + ":" + value;
  }
}
