// Stand-in of the outside control-system library (de.pellerio.tine.*): a pair of integers.
package de.pellerio.tine.types;

public class INTINT extends TCompoundDataObject {
  private int i1, i2;

  public INTINT() {
  }

  @Override
  public String toString() {
    return i1 + ":" + i2;
  }
}
