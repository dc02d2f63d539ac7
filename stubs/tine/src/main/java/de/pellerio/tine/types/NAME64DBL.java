// Stand-in of the outside control-system library (de.pellerio.tine.*): a name with a double.
package de.pellerio.tine.types;

public class NAME64DBL extends TCompoundDataObject {
  public String name = "";
  public double dval;

  @Override
  public String toString() {
    return name + ":" + dval;
  }
}
