// Stand-in of the outside control-system library (de.pellerio.tine.*): a name with an integer.
package de.pellerio.tine.types;

public class NAME64I extends TCompoundDataObject {
  private String name;
  private int value;

  public NAME64I(String name, int value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public int getIntegerValue() {
    return value;
  }

  @Override
  public String toString() {
    return name + ":" + value;
  }
}
