// Stand-in of the outside control-system library (de.pellerio.tine.*): a tagged structure: named fields that hold the
// caller's own arrays, packed big-endian in the order they were added. A plain structure made by tag takes its
// fields from the structure registered under that tag (a declared subclass or a layout acquired from a server).
package de.pellerio.tine.structUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class TTaggedStructure {
  private final String tag;
  private final List<structField> fields = new ArrayList<>();
  private boolean done;

  public static class structField {
    private final String name;
    private final Object value;

    structField(String name, Object value) {
      this.name = name;
      this.value = value;
    }

    public String getName() {
      return name;
    }

    public Object getValue() {
      return value;
    }
  }

  public TTaggedStructure() {
    this(null);
  }

  public TTaggedStructure(String tag) {
    this(tag, true);
  }

  public TTaggedStructure(String tag, boolean register) {
    this.tag = tag;
    Object known = tag == null ? null : TStructRegistry.get(tag);
    if (getClass() != TTaggedStructure.class) {
      if (register && tag != null)
        TStructRegistry.add(tag, this);
    } else if (register && known instanceof TTaggedStructure) {
      layout((TTaggedStructure) known);
    }
  }

  /** A new field value of the same layout: arrays of the same type and length, structures of the same tag. */
  static Object blank(Object v) {
    if (v == null)
      return null;
    if (v instanceof TTaggedStructure)
      return new TTaggedStructure(((TTaggedStructure) v).tag, false).layout((TTaggedStructure) v);
    if (v instanceof TString)
      return new TString(((TString) v).size());
    Class<?> c = v.getClass();
    if (!c.isArray())
      return de.pellerio.tine.stub.StubStore.copy(v);
    int n = Array.getLength(v);
    Object a = Array.newInstance(c.getComponentType(), n);
    if (!c.getComponentType().isPrimitive())
      for (int i = 0; i < n; i++) Array.set(a, i, blank(Array.get(v, i)));
    return a;
  }

  TTaggedStructure layout(TTaggedStructure s) {
    if (fields.isEmpty())
      for (structField f : s.fields)
        fields.add(new structField(f.name, blank(f.value)));
    return this;
  }

  public void addField(Object field, String name) {
    fields.add(new structField(name, field));
  }

  public void initDone() {
    done = true;
  }

  public int getSizeInBytes() {
    return toByteArray().length;
  }

  public byte[] toByteArray() {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (DataOutputStream out = new DataOutputStream(bytes)) {
      for (structField f : fields)
        pack(f.value, out);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return bytes.toByteArray();
  }

  private static void pack(Object o, DataOutputStream out) throws IOException {
    if (o == null) return;
    if (o instanceof Double) out.writeDouble((Double) o);
    else if (o instanceof Float) out.writeFloat((Float) o);
    else if (o instanceof Long) out.writeLong((Long) o);
    else if (o instanceof Integer) out.writeInt((Integer) o);
    else if (o instanceof Short) out.writeShort((Short) o);
    else if (o instanceof Byte) out.writeByte((Byte) o);
    else if (o instanceof Character) out.writeByte((Character) o);
    else if (o instanceof Boolean) out.writeByte((Boolean) o ? 1 : 0);
    else if (o instanceof String) out.write(((String) o).getBytes());
    else if (o.getClass().isArray())
      for (int i = 0; i < Array.getLength(o); i++) pack(Array.get(o, i), out);
    else if (o instanceof TTaggedStructure)
      out.write(((TTaggedStructure) o).toByteArray());
    else
      for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass())
        for (Field f : c.getDeclaredFields())
          if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic())
            try {
              f.setAccessible(true);
              pack(f.get(o), out);
            } catch (IllegalAccessException | RuntimeException e) {
              // not packable: skipped
            }
  }

  public structField[] getFields() {
    return fields.toArray(new structField[0]);
  }

  public String[] getFieldNames() {
    return fields.stream().map(structField::getName).toArray(String[]::new);
  }

  public Object getFieldValue(String name) {
    for (structField f : fields)
      if (f.name.equals(name))
        return f.value;
    return null;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(tag == null ? "struct" : tag).append(" {");
    for (structField f : fields)
      sb.append(' ').append(f.name).append('=').append(de.pellerio.tine.stub.StubStore.text(f.value)).append(';');
    return sb.append(" }").toString();
  }
}
