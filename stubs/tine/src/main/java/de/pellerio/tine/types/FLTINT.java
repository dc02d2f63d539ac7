// Stand-in of the outside control-system library (de.pellerio.tine.*): a float with an integer.
package de.pellerio.tine.types;

public class FLTINT extends TCompoundDataObject {
  private float f;
  private int i;

  @Override
  public String toString() {
    return f + ":" + i;
  }
}
