// Stand-in of the outside control-system library (de.pellerio.tine.*): a data object of a link. It holds the
// caller's own array, buffer or structure; reads from the stand-in store are copied into it in place.
package de.pellerio.tine.dataUtils;

import de.pellerio.tine.bitfieldUtils.TBitfield;
import de.pellerio.tine.structUtils.TTaggedStructure;
import de.pellerio.tine.stub.StubStore;
import de.pellerio.tine.types.FLTINT;
import de.pellerio.tine.types.IMAGE;
import de.pellerio.tine.types.MDA;
import de.pellerio.tine.types.NAME16;
import de.pellerio.tine.types.NAME32;
import de.pellerio.tine.types.NAME64;
import de.pellerio.tine.types.NAME64I;
import de.pellerio.tine.types.TCompoundDataObject;

import java.lang.reflect.Array;

public class TDataType {
  private static final Object[][] FORMATS = {
      {0, double.class}, {1, short.class}, {2, byte.class}, {3, int.class}, {5, float.class}, {6, long.class},
      {9, NAME16.class}, {13, NAME32.class}, {14, FLTINT.class}, {36, NAME64.class}, {37, NAME64I.class},
      {47, char.class}, {47, String.class}};

  public short dFormat;
  public int dArrayLength;
  public int dCompletionLength;
  private Object data;
  private String tag;
  private double timeStamp;
  private int systemStamp, userStamp;

  public TDataType() {
    dFormat = 254;
  }

  public TDataType(int size, short format) {
    this(size, format, null);
  }

  public TDataType(int size, short format, String tag) {
    this.dFormat = format;
    this.tag = tag;
    this.dArrayLength = size;
    if (format == 55)
      data = new IMAGE(size);
    for (Object[] f : FORMATS)
      if (((Integer) f[0]) == format && f[1] != String.class) {
        Class<?> c = (Class<?>) f[1];
        data = Array.newInstance(c, Math.max(size, 0));
        if (!c.isPrimitive())
          for (int i = 0; i < size; i++) Array.set(data, i, name(c));
      }
  }

  public TDataType(String input) {
    this((short) 47, (Object) input);
  }

  public TDataType(StringBuffer output) {
    this((short) 47, output);
  }

  public TDataType(StringBuffer output, int capacity) {
    this((short) 47, output);
    output.ensureCapacity(capacity);
    dArrayLength = capacity;
  }

  public TDataType(char[] data) {
    this((short) 47, data);
  }

  public TDataType(byte[] data, String tag) {
    this((short) 7, data);
    this.tag = tag;
  }

  public TDataType(short[] data) {
    this((short) 1, data);
  }

  public TDataType(int[] data) {
    this((short) 3, data);
  }

  public TDataType(float[] data) {
    this((short) 5, data);
  }

  public TDataType(float[] data, int length) {
    this((short) 5, data);
    dArrayLength = length;
  }

  public TDataType(double[] data) {
    this((short) 0, data);
  }

  public TDataType(TCompoundDataObject[] data) {
    this(formatOf(data), data);
  }

  public TDataType(TTaggedStructure data) {
    this((short) 7, data);
  }

  public TDataType(TTaggedStructure[] data) {
    this((short) 7, data);
  }

  public TDataType(TBitfield[] data) {
    this((short) 50, data);
  }

  public TDataType(MDA data) {
    this((short) 63, data);
  }

  private TDataType(short format, Object data) {
    this.data = data;
    this.dFormat = format;
    this.dArrayLength = StubStore.length(data);
    this.timeStamp = System.currentTimeMillis() / 1000.0;
  }

  private static Object name(Class<?> c) {
    if (c == NAME16.class) return new NAME16("");
    if (c == NAME32.class) return new NAME32("");
    if (c == NAME64.class) return new NAME64("");
    if (c == NAME64I.class) return new NAME64I("", 0);
    return new FLTINT();
  }

  private static short formatOf(Object o) {
    if (o == null)
      return 254;
    Class<?> c = o.getClass().isArray() ? o.getClass().getComponentType() : o.getClass();
    for (Object[] f : FORMATS)
      if (f[1] == c)
        return (short) (int) (Integer) f[0];
    if (o instanceof IMAGE) return 55;
    if (o instanceof MDA) return 63;
    if (TTaggedStructure.class.isAssignableFrom(c) || o instanceof java.util.Map) return 7;
    if (TBitfield.class.isAssignableFrom(c)) return 50;
    return 254;
  }

  public int getArrayLength() {
    return dArrayLength;
  }

  public int getCompletionLength() {
    return dCompletionLength;
  }

  public int getLastDataSize() {
    return dCompletionLength;
  }

  public short getFormat() {
    return dFormat;
  }

  public Object getDataObject() {
    return data;
  }

  public int getData(int[] out) {
    return get(out);
  }

  public int getData(char[] out) {
    return get(out);
  }

  public int getData(String[] out) {
    return get(out);
  }

  public int getData(TCompoundDataObject[] out) {
    return get(out);
  }

  private int get(Object out) {
    if (data == null)
      return StubStore.NOT_FOUND;
    return StubStore.copyInto(data, out) < 0 ? StubStore.BAD_TYPE : 0;
  }

  /** Sets the data object: an array or object as given, a single value as a one-element array. */
  public int putData(Object value) {
    Object v = value;
    if (value instanceof Number) {
      Class<?> p = value instanceof Double ? double.class : value instanceof Float ? float.class
          : value instanceof Long ? long.class : value instanceof Integer ? int.class
          : value instanceof Short ? short.class : byte.class;
      v = Array.newInstance(p, 1);
      Array.set(v, 0, value);
    } else if (value instanceof TCompoundDataObject) {
      v = Array.newInstance(value.getClass(), 1);
      Array.set(v, 0, value);
    }
    data = v;
    if (dFormat == 254 || dFormat == 255)
      dFormat = formatOf(v);
    dArrayLength = dCompletionLength = StubStore.length(v);
    timeStamp = System.currentTimeMillis() / 1000.0;
    systemStamp++;
    return 0;
  }

  /** Puts a text into the data object (into the name of its first element for name types). */
  public int dataFill(String text) {
    if (data == null || data instanceof String) {
      data = text;
    } else if (StubStore.copyInto(text, data) < 0) {
      return StubStore.BAD_TYPE;
    }
    dCompletionLength = StubStore.length(text);
    return 0;
  }

  /** The bit fields read; numbers (a read of one field of a bit field) as untagged bit fields of that value. */
  public TBitfield[] getBitField() {
    if (data instanceof TBitfield[])
      return (TBitfield[]) data;
    Class<?> c = data == null ? null : data.getClass().getComponentType();
    if (c == null || !c.isPrimitive() || c == char.class || c == boolean.class)
      return new TBitfield[0];
    TBitfield[] b = new TBitfield[Array.getLength(data)];
    for (int i = 0; i < b.length; i++) {
      b[i] = new TBitfield(null, dFormat);
      StubStore.setField(b[i], "value", ((Number) Array.get(data, i)).longValue());
    }
    return b;
  }

  public double getDataTimeStamp() {
    return timeStamp;
  }

  public int getSystemDataStamp() {
    return systemStamp;
  }

  public int getUserDataStamp() {
    return userStamp;
  }

  @Override
  public String toString() {
    return "TDataType[format " + dFormat + (tag != null ? " " + tag : "") + ", " + dCompletionLength + "/"
        + dArrayLength + ": " + StubStore.text(data) + "]";
  }
}
