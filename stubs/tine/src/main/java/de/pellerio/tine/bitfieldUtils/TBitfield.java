// Stand-in of the outside control-system library (de.pellerio.tine.*): a bit field with its named fields. The fields
// come from the layout a server gives for the tag (its /CTX/SRV/#0/BITFIELDINFO?TAG entry in the stand-in store,
// "MASK NAME; ..."); a read sets the register value they are taken from.
package de.pellerio.tine.bitfieldUtils;

import de.pellerio.tine.stub.StubStore;

import java.util.Map;

public class TBitfield {
  private final String tag;
  private final short format;
  private long value;
  private TField[] fields = new TField[0];

  public TBitfield(String tag, short format) {
    this.tag = tag;
    this.format = format;
  }

  /** Takes the fields of the layout the server (context "/CTX/SRV") gives for the tag. */
  public int acquireAndRegisterFields(String context) {
    Object layout = StubStore.get(StubStore.key(context, "BITFIELDINFO") + "?" + tag);
    if (layout == null)
      return StubStore.NOT_FOUND;
    Map<String, Long> m = StubStore.bitfield(StubStore.text(layout));
    fields = new TField[m.size()];
    int i = 0;
    for (Map.Entry<String, Long> e : m.entrySet())
      fields[i++] = new TField(e.getKey(), e.getValue());
    return 0;
  }

  public TField[] getFields() {
    return fields.clone();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(tag == null ? "" : tag).append("(").append(format).append(") = ").append(value);
    if (fields.length > 0) {
      sb.append(" {");
      for (TField f : fields)
        sb.append(' ').append(f.name).append('=').append(StubStore.bits(value, f.mask)).append(';');
      sb.append(" }");
    }
    return sb.toString();
  }
}
