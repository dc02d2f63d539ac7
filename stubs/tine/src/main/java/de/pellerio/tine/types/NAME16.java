// Stand-in of the outside control-system library (de.pellerio.tine.*): a name of up to 16 characters.
package de.pellerio.tine.types;

public class NAME16 extends TCompoundDataObject {
  public String name;

  public NAME16(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }
}
