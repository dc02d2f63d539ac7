// Stand-in of the outside control-system library (de.pellerio.tine.*): a short name with a float and an integer.
package de.pellerio.tine.types;

public class NAME16FI extends TCompoundDataObject {
  private String name;
  private float fvalue;
  private int ivalue;

  public NAME16FI(String name, float fvalue, int ivalue) {
    this.name = name;
    this.fvalue = fvalue;
    this.ivalue = ivalue;
  }

  private NAME16FI() {
    this("", 0, 0);
  }

  @Override
  public String toString() {
    return name + ":" + fvalue + ":" + ivalue;
  }
}
