// Stand-in of the outside control-system library (de.pellerio.tine.*): a bit field with its named fields.
package de.pellerio.tine.bitfieldUtils;

public class TBitfield {
  private final String tag;
  private final short format;
  private TField[] fields = new TField[0];

  public TBitfield(String tag, short format) {
    this.tag = tag;
    this.format = format;
  }

  /** The stand-in has no field descriptions to acquire: the field list stays empty. */
  public int acquireAndRegisterFields(String context) {
    return 0;
  }

  public TField[] getFields() {
    return fields.clone();
  }

  @Override
  public String toString() {
    return tag + "(" + format + ")";
  }
}
