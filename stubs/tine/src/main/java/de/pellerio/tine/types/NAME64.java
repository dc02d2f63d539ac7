// Stand-in of the outside control-system library (de.pellerio.tine.*): a name of up to 64 characters.
package de.pellerio.tine.types;

public class NAME64 extends TCompoundDataObject {
  public String name;

  public NAME64() {
    this("");
  }

  public NAME64(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return name;
  }
}
