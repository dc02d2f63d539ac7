// Stand-in of the outside control-system library (de.pellerio.tine.*): one field of a bit field: its name and the
// mask of its bits in the register.
package de.pellerio.tine.bitfieldUtils;

public class TField {
  final String name;
  final long mask;

  TField(String name, long mask) {
    this.name = name;
    this.mask = mask;
  }
}
