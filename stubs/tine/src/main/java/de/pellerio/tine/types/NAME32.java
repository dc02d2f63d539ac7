// Stand-in of the outside control-system library (de.pellerio.tine.*): a name of up to 32 characters.
package de.pellerio.tine.types;

public class NAME32 extends TCompoundDataObject {
  public String name;

  public NAME32(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }
}
