// Stand-in of the outside control-system library (de.pellerio.tine.*): a pair of doubles.
package de.pellerio.tine.types;

public class DBLDBL extends TCompoundDataObject {
  private double d1, d2;

  @Override
  public String toString() {
    return d1 + ":" + d2;
  }
}
