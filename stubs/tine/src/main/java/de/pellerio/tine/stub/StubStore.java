// Stand-in of the outside control-system library (de.pellerio.tine.*): the one in-memory store of property
// values that replaces the servers. Seeded from the file named by -Dtine.stub.data or by put(...) from a test.
// Field sets ("struct:" values) also seed the stand-in's query results (alarms, locks, device and front-end
// information) through fill(...), which sets the named fields of such an object. Bit field layouts
// (/CTX/SRV/#0/BITFIELDINFO?TAG, "MASK NAME; ...") give the fields of a seeded register value.
package de.pellerio.tine.stub;

import de.pellerio.tine.bitfieldUtils.TBitfield;
import de.pellerio.tine.structUtils.TString;
import de.pellerio.tine.structUtils.TTaggedStructure;
import de.pellerio.tine.types.MDA;
import de.pellerio.tine.types.FLTINT;
import de.pellerio.tine.types.IMAGE;
import de.pellerio.tine.types.INTINT;
import de.pellerio.tine.types.NAME16;
import de.pellerio.tine.types.NAME32;
import de.pellerio.tine.types.NAME64;
import de.pellerio.tine.types.NAME64I;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

public final class StubStore {
  /** Completion codes of the stand-in (texts in TErrorList). */
  public static final int OK = 0, NOT_FOUND = 1, BAD_TYPE = 2, CLOSED = 3, LOCKED = 4;

  private static final Map<String, Object> VALUES = new ConcurrentSkipListMap<>();
  /** The tagged structures known by tag (the registry of structUtils.TStructRegistry). */
  public static final Map<String, TTaggedStructure> STRUCTS = new ConcurrentHashMap<>();
  private static boolean loaded;

  private StubStore() {
  }

  private static synchronized void init() {
    if (loaded)
      return;
    loaded = true;
    String file = System.getProperty("tine.stub.data");
    if (file != null) {
      try {
        load(Path.of(file));
      } catch (IOException e) {
        System.err.println("tine stand-in: cannot read " + file + ": " + e);
      }
    }
  }

  /** Reads lines {@code address = [type:]value[,value...]}; blank lines and lines starting with # are skipped. */
  public static void load(Path file) throws IOException {
    for (String line : Files.readAllLines(file)) {
      String l = line.trim();
      int eq = l.indexOf('=');
      if (l.isEmpty() || l.startsWith("#") || eq < 0)
        continue;
      VALUES.put(key(l.substring(0, eq).trim()), parse(l.substring(eq + 1).trim()));
    }
  }

  public static void put(String address, Object value) {
    init();
    VALUES.put(key(address), copy(value));
  }

  public static Object get(String address) {
    init();
    return VALUES.get(key(address));
  }

  public static void remove(String address) {
    init();
    VALUES.remove(key(address));
  }

  public static void clear() {
    init();
    VALUES.clear();
  }

  public static Set<String> keys() {
    init();
    return new TreeSet<>(VALUES.keySet());
  }

  /** Splits a stored key into context, server, device, property (the "?input" part stays on the property). */
  public static String[] parts(String key) {
    String k = key.startsWith("/") ? key.substring(1) : key;
    String[] p = k.split("/", 4);
    return p.length == 4 ? p : null;
  }

  /** "/C/S/D/P", "/C/S/D[P]" or "/C/S[P]" (device #0), optionally followed by "?input". */
  public static String key(String address) {
    String input = "";
    int q = address.indexOf('?');
    if (q >= 0) {
      input = address.substring(q);
      address = address.substring(0, q);
    }
    String dev, prop;
    int b = address.indexOf('[');
    if (b >= 0 && address.endsWith("]")) {
      dev = address.substring(0, b);
      prop = address.substring(b + 1, address.length() - 1);
    } else {
      int s = address.lastIndexOf('/');
      dev = s < 0 ? "" : address.substring(0, s);
      prop = address.substring(s + 1);
    }
    return key(dev, prop) + input;
  }

  public static String key(String devName, String prop) {
    String d = devName.endsWith("/") ? devName.substring(0, devName.length() - 1) : devName;
    if (!d.startsWith("/"))
      d = "/" + d;
    if (d.split("/").length == 3)
      d = d + "/#0";
    return d + "/" + prop;
  }

  // ---------------------------------------------------------------- seed values

  public static Object parse(String v) {
    int c = v.indexOf(':');
    String type = c > 0 ? v.substring(0, c).trim().toLowerCase() : "";
    String rest = c > 0 ? v.substring(c + 1).trim() : v;
    String[] it = rest.isEmpty() ? new String[0] : rest.split(",", -1);
    for (int i = 0; i < it.length; i++)
      it[i] = it[i].trim();
    switch (type) {
      case "text":
      case "string":
        return rest;
      case "struct": {
        String[] sets = rest.split("\\|", -1);
        Map<?, ?>[] a = new Map<?, ?>[sets.length];
        for (int i = 0; i < a.length; i++) a[i] = fieldSet(sets[i]);
        return a.length == 1 ? a[0] : a;
      }
      case "mda":
        return mda(rest);
      case "file":
        try {
          return Files.readString(Path.of(rest));
        } catch (IOException e) {
          throw new IllegalArgumentException("cannot read " + rest, e);
        }
      case "double": {
        double[] a = new double[it.length];
        for (int i = 0; i < a.length; i++) a[i] = Double.parseDouble(it[i]);
        return a;
      }
      case "float": {
        float[] a = new float[it.length];
        for (int i = 0; i < a.length; i++) a[i] = Float.parseFloat(it[i]);
        return a;
      }
      case "int": {
        int[] a = new int[it.length];
        for (int i = 0; i < a.length; i++) a[i] = Integer.parseInt(it[i]);
        return a;
      }
      case "short": {
        short[] a = new short[it.length];
        for (int i = 0; i < a.length; i++) a[i] = Short.parseShort(it[i]);
        return a;
      }
      case "byte": {
        byte[] a = new byte[it.length];
        for (int i = 0; i < a.length; i++) a[i] = Byte.parseByte(it[i]);
        return a;
      }
      case "long": {
        long[] a = new long[it.length];
        for (int i = 0; i < a.length; i++) a[i] = Long.parseLong(it[i]);
        return a;
      }
      case "name16": {
        NAME16[] a = new NAME16[it.length];
        for (int i = 0; i < a.length; i++) a[i] = new NAME16(it[i]);
        return a;
      }
      case "name32": {
        NAME32[] a = new NAME32[it.length];
        for (int i = 0; i < a.length; i++) a[i] = new NAME32(it[i]);
        return a;
      }
      case "name64": {
        NAME64[] a = new NAME64[it.length];
        for (int i = 0; i < a.length; i++) a[i] = new NAME64(it[i]);
        return a;
      }
      case "name64i": {
        NAME64I[] a = new NAME64I[it.length];
        for (int i = 0; i < a.length; i++) {
          int s = it[i].lastIndexOf(':');
          a[i] = new NAME64I(it[i].substring(0, s), Integer.parseInt(it[i].substring(s + 1).trim()));
        }
        return a;
      }
      case "fltint": {
        FLTINT[] a = new FLTINT[it.length];
        for (int i = 0; i < a.length; i++) a[i] = pair(new FLTINT(), it[i]);
        return a;
      }
      case "intint": {
        INTINT[] a = new INTINT[it.length];
        for (int i = 0; i < a.length; i++) a[i] = pair(new INTINT(), it[i]);
        return a;
      }
      case "image":
        return image(rest);
      default:
        try {
          String[] all = v.isEmpty() ? new String[0] : v.split(",", -1);
          double[] a = new double[all.length];
          for (int i = 0; i < a.length; i++) a[i] = Double.parseDouble(all[i].trim());
          return a;
        } catch (NumberFormatException e) {
          return v;
        }
    }
  }

  /** Sets the two numbers "a:b" into an FLTINT (float, int) or INTINT (int, int). */
  private static <T> T pair(T o, String ab) {
    int s = ab.lastIndexOf(':');
    String a = ab.substring(0, s).trim(), b = ab.substring(s + 1).trim();
    if (o instanceof FLTINT)
      set(o, "f", Float.parseFloat(a));
    else
      set(o, "i1", Integer.parseInt(a));
    set(o, o instanceof FLTINT ? "i" : "i2", Integer.parseInt(b));
    return o;
  }

  /** An image whose frame buffer holds the bytes "B B N*B ..." (N*B: N bytes of value B), separated by blanks. */
  private static IMAGE image(String bytes) {
    java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
    for (String x : bytes.trim().split("\\s+")) {
      int r = x.indexOf('*');
      int n = r < 0 ? 1 : Integer.parseInt(x.substring(0, r));
      byte v = (byte) Integer.parseInt(x.substring(r + 1));
      for (int i = 0; i < n; i++) b.write(v);
    }
    IMAGE img = new IMAGE(0);
    set(img, "frameBuffer", b.toByteArray());
    return img;
  }

  /** The fields of a bit field layout "MASK NAME; ..." (MASK decimal or 0x hexadecimal) by name. */
  public static Map<String, Long> bitfield(String layout) {
    Map<String, Long> m = new LinkedHashMap<>();
    for (String f : layout.split(";")) {
      String[] d = f.trim().split("\\s+", 2);
      if (d.length == 2)
        m.put(d[1].trim(), d[0].startsWith("0x") ? Long.parseLong(d[0].substring(2), 16) : Long.parseLong(d[0]));
    }
    return m;
  }

  /** The bits of a mask taken from a register value, shifted down to bit 0. */
  public static long bits(long register, long mask) {
    return (register & mask) >>> Long.numberOfTrailingZeros(mask);
  }

  /**
   * A read of one field of a bit field: "/C/S/D/PROP.FIELD" (or, on a hardware bus server, "/C/S/REG.FIELD/PROP")
   * takes FIELD from the stored register value by the server's BITFIELDINFO layout that has such a field; null if
   * there is no such register or layout.
   */
  public static Object bitfieldField(String key) {
    String[] p = parts(key);
    if (p == null)
      return null;
    String srv = "/" + p[0] + "/" + p[1] + "/", field = null;
    Object reg = null;
    int i = p[3].lastIndexOf('.'), j = p[2].lastIndexOf('.');
    if (i > 0 && (reg = get(srv + p[2] + "/" + p[3].substring(0, i))) != null)
      field = p[3].substring(i + 1);
    else if (j > 0 && (reg = get(srv + p[2].substring(0, j) + "/" + p[3])) != null)
      field = p[2].substring(j + 1);
    Number r = reg == null || length(reg) == 0 ? null : number(reg.getClass().isArray() ? Array.get(reg, 0) : reg);
    if (r == null)
      return null;
    for (String k : keys())
      if (k.startsWith(srv + "#0/BITFIELDINFO?")) {
        Long mask = bitfield(text(VALUES.get(k))).get(field);
        if (mask != null)
          return new long[] {bits(r.longValue(), mask)};
      }
    return null;
  }

  /** "name=value;name=v1,v2" as a map of names to texts (a list of several values as String[]). */
  private static Map<String, Object> fieldSet(String set) {
    Map<String, Object> m = new LinkedHashMap<>();
    for (String f : set.split(";")) {
      int eq = f.indexOf('=');
      if (f.isBlank())
        continue;
      if (eq < 0)
        throw new IllegalArgumentException("no '=' in field " + f.trim());
      String[] v = f.substring(eq + 1).split(",", -1);
      for (int i = 0; i < v.length; i++)
        v[i] = v[i].trim();
      m.put(f.substring(0, eq).trim(), v.length == 1 ? (v[0].startsWith("image:") ? parse(v[0]) : v[0]) : v);
    }
    return m;
  }

  /** "COMMENT|D1,D2,D3|V,V,..." as a three-dimensional float MDA, values in row order. */
  private static MDA mda(String v) {
    String[] p = v.split("\\|", -1);
    if (p.length != 3)
      throw new IllegalArgumentException("mda: COMMENT|D1,D2,D3|VALUES expected");
    String[] d = p[1].split(","), x = p[2].split(",");
    int n0 = Integer.parseInt(d[0].trim()), n1 = Integer.parseInt(d[1].trim()), n2 = Integer.parseInt(d[2].trim());
    if (x.length != n0 * n1 * n2)
      throw new IllegalArgumentException("mda: " + x.length + " values for " + n0 + "x" + n1 + "x" + n2);
    float[][][] a = new float[n0][n1][n2];
    for (int i = 0, k = 0; i < n0; i++)
      for (int j = 0; j < n1; j++)
        for (int l = 0; l < n2; l++) a[i][j][l] = Float.parseFloat(x[k++].trim());
    return new MDA(p[0].trim(), a);
  }

  /**
   * A structure of the layout "TYPE[N] NAME; ...": TYPE is double, float, int, short, byte, long or char (a text of N
   * characters), or the tag of a known structure; [N] defaults to 1.
   */
  public static TTaggedStructure structure(String tag, String layout) {
    TTaggedStructure s = new TTaggedStructure(tag, false);
    for (String f : layout.split(";")) {
      String d = f.trim();
      if (d.isEmpty())
        continue;
      int sp = d.indexOf(' ');
      if (sp < 0)
        throw new IllegalArgumentException("field of " + tag + " without a name: " + d);
      String type = d.substring(0, sp);
      int n = 1, b = type.indexOf('[');
      if (b >= 0) {
        n = Integer.parseInt(type.substring(b + 1, type.indexOf(']')));
        type = type.substring(0, b);
      }
      s.addField(field(type, n), d.substring(sp + 1).trim());
    }
    s.initDone();
    return s;
  }

  private static Object field(String type, int n) {
    switch (type) {
      case "double": return new double[n];
      case "float": return new float[n];
      case "int": return new int[n];
      case "short": return new short[n];
      case "byte": return new byte[n];
      case "long": return new long[n];
      case "char": return new char[n];
      default:
        if (!STRUCTS.containsKey(type))
          throw new IllegalArgumentException("unknown field type " + type);
        TTaggedStructure[] a = new TTaggedStructure[n];
        for (int i = 0; i < n; i++) a[i] = new TTaggedStructure(type, true);
        return n == 1 ? a[0] : a;
    }
  }

  // ---------------------------------------------------------------- objects from field sets

  /** The field sets of a stored value (one "struct:" set or several), else none. */
  public static Map<?, ?>[] fieldSets(Object stored) {
    if (stored instanceof Map)
      return new Map<?, ?>[] {(Map<?, ?>) stored};
    return stored instanceof Map[] ? (Map<?, ?>[]) stored : new Map<?, ?>[0];
  }

  /** Objects of class c built from the field sets of the stored value, or the stored objects themselves. */
  @SuppressWarnings("unchecked")
  public static <T> T[] objects(Object stored, Class<T> c) {
    if (stored != null && stored.getClass().isArray() && c.isAssignableFrom(stored.getClass().getComponentType()))
      return (T[]) copy(stored);
    Map<?, ?>[] sets = fieldSets(stored);
    T[] a = (T[]) Array.newInstance(c, sets.length);
    for (int i = 0; i < a.length; i++) a[i] = fill((T) newInstance(c), sets[i]);
    return a;
  }

  /**
   * Sets the named fields of o from the texts of a field set, converted to each field's type; a long field
   * takes a time: milliseconds, "yyyy-MM-dd HH:mm:ss" (local time) or "now", "now-SECONDS", "now+SECONDS".
   */
  public static <T> T fill(T o, Map<?, ?> set) {
    for (Map.Entry<?, ?> e : set.entrySet()) {
      Field f = null;
      for (Field x : fields(o.getClass()))
        if (x.getName().equals(e.getKey()))
          f = x;
      if (f == null)
        throw new IllegalArgumentException("no field " + e.getKey() + " in " + o.getClass().getSimpleName());
      String t = text(e.getValue()).trim();
      Class<?> c = f.getType();
      try {
        if (c == int.class) f.setInt(o, Integer.parseInt(t));
        else if (c == long.class) f.setLong(o, time(t));
        else if (c == short.class) f.setShort(o, Short.parseShort(t));
        else if (c == float.class) f.setFloat(o, Float.parseFloat(t));
        else if (c == double.class) f.setDouble(o, Double.parseDouble(t));
        else if (c == boolean.class) f.setBoolean(o, t.equals("1") || t.equalsIgnoreCase("true"));
        else f.set(o, t);
      } catch (IllegalAccessException x) {
        throw new IllegalStateException(x);
      }
    }
    return o;
  }

  /** A time in milliseconds: milliseconds, "yyyy-MM-dd HH:mm:ss" (local time), "now", "now-SECONDS" or "now+SECONDS". */
  public static long time(String t) {
    if (t.startsWith("now"))
      return System.currentTimeMillis() + (t.length() > 3 ? Long.parseLong(t.substring(3).replace("+", "")) * 1000 : 0);
    if (t.contains(" "))
      try {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t).getTime();
      } catch (ParseException x) {
        throw new IllegalArgumentException("time " + t, x);
      }
    return Long.parseLong(t);
  }

  /** A new object of class c, made by its no-argument constructor (also a private one). */
  public static <T> T create(Class<T> c) {
    return c.cast(newInstance(c));
  }

  /** Sets the named field of o (also a private one); false if it has none of that type. */
  public static boolean setField(Object o, String name, Object v) {
    return set(o, name, v);
  }

  /** The value of the named field of o (null if it has none). */
  public static Object field(Object o, String name) {
    return get(o, name);
  }

  // ---------------------------------------------------------------- copies

  /** Deep copy; a tagged structure is kept as a map of its field names to copies of the field values. */
  public static Object copy(Object o) {
    if (o == null || o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character)
      return o;
    if (o instanceof CharSequence)
      return o.toString();
    Class<?> c = o.getClass();
    if (c.isArray()) {
      int n = Array.getLength(o);
      Object a = Array.newInstance(c.getComponentType(), n);
      if (c.getComponentType().isPrimitive())
        System.arraycopy(o, 0, a, 0, n);
      else
        for (int i = 0; i < n; i++) Array.set(a, i, copy(Array.get(o, i)));
      return a;
    }
    if (o instanceof TTaggedStructure) {
      Map<String, Object> m = new LinkedHashMap<>();
      for (TTaggedStructure.structField f : ((TTaggedStructure) o).getFields())
        m.put(f.getName(), copy(f.getValue()));
      return m;
    }
    if (o instanceof Map) {
      Map<Object, Object> m = new LinkedHashMap<>();
      for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) m.put(e.getKey(), copy(e.getValue()));
      return m;
    }
    if (o instanceof Collection)
      return new ArrayList<>((Collection<?>) o);
    Object n = newInstance(c);
    if (n == null)
      return o;
    try {
      for (Field f : fields(c))
        f.set(n, copy(f.get(o)));
      return n;
    } catch (ReflectiveOperationException | RuntimeException e) {
      return o;
    }
  }

  /** Copies src into the caller's object dst in place; returns the number of elements copied or -1. */
  public static int copyInto(Object src, Object dst) {
    if (src == null || dst == null)
      return -1;
    if (dst instanceof StringBuffer) {
      StringBuffer sb = (StringBuffer) dst;
      sb.setLength(0);
      sb.append(text(src));
      return sb.length();
    }
    if (dst instanceof StringBuilder) {
      StringBuilder sb = (StringBuilder) dst;
      sb.setLength(0);
      sb.append(text(src));
      return sb.length();
    }
    if (dst instanceof char[]) {
      char[] d = (char[]) dst;
      String t = text(src);
      int n = Math.min(t.length(), d.length);
      t.getChars(0, n, d, 0);
      if (n < d.length)
        d[n] = 0;
      return n;
    }
    if (dst instanceof TString) {
      ((TString) dst).set(text(src));
      return 1;
    }
    if (dst instanceof TTaggedStructure) {
      Object m = src instanceof TTaggedStructure ? copy(src) : src;
      if (!(m instanceof Map))
        return -1;
      for (TTaggedStructure.structField f : ((TTaggedStructure) dst).getFields()) {
        Object v = ((Map<?, ?>) m).get(f.getName());
        if (v == null && f.getValue() instanceof TTaggedStructure) {
          // a nested structure's fields as "name.field=value"
          Map<String, Object> sub = new LinkedHashMap<>();
          for (Map.Entry<?, ?> e : ((Map<?, ?>) m).entrySet())
            if (e.getKey().toString().startsWith(f.getName() + "."))
              sub.put(e.getKey().toString().substring(f.getName().length() + 1), e.getValue());
          v = sub.isEmpty() ? null : sub;
        }
        if (v != null)
          copyInto(v, f.getValue());
      }
      return 1;
    }
    Class<?> dc = dst.getClass();
    if (dc.isArray()) {
      Object s = src.getClass().isArray() && !(src instanceof char[]) ? src : new Object[] {src};
      int n = Math.min(Array.getLength(s), Array.getLength(dst));
      Class<?> ct = dc.getComponentType();
      for (int i = 0; i < n; i++) {
        Object e = Array.get(s, i);
        if (ct.isPrimitive()) {
          Number x = number(e);
          if (x == null)
            return -1;
          setNumber(dst, i, ct, x);
        } else if (ct == String.class) {
          Array.set(dst, i, text(e));
        } else if (ct.isArray()) {
          Object d = Array.get(dst, i);
          if (d == null || copyInto(e, d) < 0)
            Array.set(dst, i, copy(e));
        } else {
          Object d = Array.get(dst, i);
          if (d instanceof TBitfield) {
            Number x = number(e);
            if (x == null)
              return -1;
            set(d, "value", x.longValue());
          } else if (e instanceof String && (ct == FLTINT.class || ct == INTINT.class)) {
            Array.set(dst, i, pair(newInstance(ct), (String) e));
          } else if (d instanceof TTaggedStructure || d instanceof TString) {
            if (copyInto(e, d) < 0)
              return -1;
          } else if (d != null && d.getClass() == e.getClass())
            copyFields(e, d);
          else if (e != null && ct.isInstance(e))
            Array.set(dst, i, copy(e));
          else {
            if (d == null)
              Array.set(dst, i, d = newInstance(ct));
            if (d == null || !set(d, "name", text(e)))
              return -1;
            if (e instanceof NAME64I)
              set(d, "value", ((NAME64I) e).getIntegerValue());
          }
        }
      }
      return n;
    }
    if (dc == src.getClass()) {
      copyFields(src, dst);
      return 1;
    }
    return -1;
  }

  /** Text form of a value: strings, char arrays (up to a 0), names of name types; arrays joined by ",". */
  public static String text(Object o) {
    if (o == null)
      return "";
    if (o instanceof char[]) {
      String s = new String((char[]) o);
      int z = s.indexOf('\0');
      return z < 0 ? s : s.substring(0, z);
    }
    if (o.getClass().isArray()) {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < Array.getLength(o); i++)
        sb.append(i > 0 ? "," : "").append(text(Array.get(o, i)));
      return sb.toString();
    }
    if (o instanceof CharSequence || o instanceof Number || o instanceof Boolean || o instanceof Character)
      return o.toString();
    if (o instanceof IMAGE)
      return "image of " + ((IMAGE) o).getImageFrameBuffer().length + " bytes";
    Object name = get(o, "name");
    return name != null ? name.toString() : o.toString();
  }

  /** Number of elements a value holds. */
  public static int length(Object o) {
    if (o == null)
      return 0;
    if (o.getClass().isArray())
      return Array.getLength(o);
    return o instanceof CharSequence ? ((CharSequence) o).length() : 1;
  }

  private static Number number(Object e) {
    if (e instanceof Number)
      return (Number) e;
    if (e instanceof Character)
      return (int) (Character) e;
    if (e instanceof Boolean)
      return ((Boolean) e) ? 1 : 0;
    try {
      return e == null ? null : Double.valueOf(text(e).trim());
    } catch (NumberFormatException x) {
      return null;
    }
  }

  private static void setNumber(Object a, int i, Class<?> ct, Number x) {
    if (ct == double.class) Array.setDouble(a, i, x.doubleValue());
    else if (ct == float.class) Array.setFloat(a, i, x.floatValue());
    else if (ct == long.class) Array.setLong(a, i, x.longValue());
    else if (ct == int.class) Array.setInt(a, i, x.intValue());
    else if (ct == short.class) Array.setShort(a, i, x.shortValue());
    else if (ct == byte.class) Array.setByte(a, i, x.byteValue());
    else if (ct == boolean.class) Array.setBoolean(a, i, x.doubleValue() != 0);
    else if (ct == char.class) Array.setChar(a, i, (char) x.intValue());
  }

  private static void copyFields(Object src, Object dst) {
    try {
      for (Field f : fields(src.getClass())) {
        Object s = f.get(src), d = f.get(dst);
        if (s != null && d != null && s.getClass().isArray() && s.getClass() == d.getClass()
            && Array.getLength(s) == Array.getLength(d) && copyInto(s, d) >= 0)
          continue;
        f.set(dst, copy(s));
      }
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  private static List<Field> fields(Class<?> c) {
    List<Field> l = new ArrayList<>();
    for (; c != null && c != Object.class; c = c.getSuperclass())
      for (Field f : c.getDeclaredFields())
        if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
          try {
            f.setAccessible(true);
            l.add(f);
          } catch (RuntimeException e) {
            // not open to reflection (JDK classes): skipped
          }
        }
    return l;
  }

  private static Object newInstance(Class<?> c) {
    try {
      Constructor<?> k = c.getDeclaredConstructor();
      k.setAccessible(true);
      return k.newInstance();
    } catch (ReflectiveOperationException | RuntimeException e) {
      try {
        return c.getDeclaredConstructor(String.class).newInstance("");
      } catch (ReflectiveOperationException | RuntimeException x) {
        return null;
      }
    }
  }

  private static Object get(Object o, String name) {
    for (Field f : fields(o.getClass()))
      if (f.getName().equals(name))
        try {
          return f.get(o);
        } catch (IllegalAccessException e) {
          return null;
        }
    return null;
  }

  private static boolean set(Object o, String name, Object v) {
    for (Field f : fields(o.getClass()))
      if (f.getName().equals(name))
        try {
          f.set(o, v);
          return true;
        } catch (IllegalAccessException | IllegalArgumentException e) {
          return false;
        }
    return false;
  }
}
