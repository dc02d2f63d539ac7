// Stand-in for the outside control-system client library (package ttf.doocs.clnt): the value
// container. No registry serves that library; this stand-in is a working in-memory container:
// type code, error code and text, time stamp, keyed values and the value itself, kept in the
// DataUnion of get_Block() (field data_sel = type code) or, for images, group spectra and
// time-stamped spectra, in fields of its own.
package ttf.doocs.clnt;

import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EqData {

    // type codes as the callers use them
    static final int NULL = 0, INT = 1, FLOAT = 2, STRING = 3, BOOL = 4, STRING16 = 5, DOUBLE = 6, TEXT = 7,
            SHORT = 8, TDS = 12, IIII = 14, IFFF = 15, USTR = 16, TTII = 18, SPECTRUM = 19, XML = 20, IMAGE = 22,
            GSPECTRUM = 24, A_FLOAT = 100, A_TDS = 101, A_XY = 102, A_USTR = 103, A_INT = 105, A_BYTE = 106,
            A_DOUBLE = 110, A_BOOL = 111, A_SHORT = 113, A_LONG = 114, A_NAME16 = 203, A_FI = 204, A_NAME64 = 207,
            A_NAME32 = 208, A_TS_SPECTRUM = 1013, A_TS_GSPECTRUM = 1015;

    private static final Map<Integer, String> NAMES = new LinkedHashMap<>();
    static {
        String[] n = {"0 NULL", "1 INT", "2 FLOAT", "3 STRING", "4 BOOL", "5 STRING16", "6 DOUBLE", "7 TEXT",
            "8 SHORT", "12 TDS", "14 IIII", "15 IFFF", "16 USTR", "18 TTII", "19 SPECTRUM", "20 XML", "22 IMAGE",
            "24 GSPECTRUM", "100 A_FLOAT", "101 A_TDS", "102 A_XY", "103 A_USTR", "105 A_INT", "106 A_BYTE",
            "110 A_DOUBLE", "111 A_BOOL", "113 A_SHORT", "114 A_LONG", "203 A_NAME16", "204 A_FI",
            "207 A_NAME64", "208 A_NAME32", "1013 A_TS_SPECTRUM", "1015 A_TS_GSPECTRUM"};
        for (String s : n) NAMES.put(Integer.valueOf(s.substring(0, s.indexOf(' '))), s.substring(s.indexOf(' ') + 1));
    }

    /** Union field holding the value of each type (106 keeps its bytes in d_byte_struct). */
    private static String unionField(int t) {
        switch (t) {
            case INT: case 25: case 27: case 28: return "d_int";
            case FLOAT: return "d_float";
            case STRING: return "d_char";
            case BOOL: return "d_bool";
            case STRING16: return "d_char16";
            case DOUBLE: return "d_double";
            case TEXT: return "d_text";
            case SHORT: return "d_short";
            case TDS: return "d_tds";
            case IIII: return "d_iiii";
            case IFFF: return "d_ifff";
            case USTR: case A_USTR: return "d_ustr_array";
            case TTII: return "d_ttii";
            case SPECTRUM: return "d_spectrum";
            case XML: return "d_xml";
            case A_FLOAT: case A_XY: return "d_float_array";
            case A_TDS: return "d_tds_array";
            case A_INT: case A_BOOL: case 116: case 117: return "d_int_array";
            case A_DOUBLE: return "d_double_array";
            case A_SHORT: return "d_short_array";
            case A_LONG: case 118: case 26: case 29: return "d_long_array";
            case A_NAME16: return "d_name16";
            case A_FI: return "d_fi_array";
            case A_NAME64: return "d_name64";
            case A_NAME32: return "d_name32";
            case A_TS_GSPECTRUM: return "d_ts_gspectrum_array";
            default: return null;
        }
    }

    private int type;
    private int err;
    private String errText = "";
    private EqDataBlock blk = new EqDataBlock();
    private int tsec, tusec, tstat;
    private LinkedHashMap<String, String> keys;
    private dIMAGE img;
    private byte[] imgBytes;
    private dGSPECTRUM gsp;
    private dTS_SPECTRUM[] tss;

    public EqData() {
    }

    // ---------------------------------------------------------------- type, error, reset

    private void reset(int t) {
        blk = new EqDataBlock();
        blk.data_u.data_sel = t;
        img = null;
        imgBytes = null;
        gsp = null;
        tss = null;
        type = t;
    }

    public int type() { return type; }

    public String type_string() { return type_string(type); }

    public String type_string(int t) {
        String s = NAMES.get(t);
        return s != null ? s : "TYPE_" + t;
    }

    public void set_type(int t) { reset(t); }

    public void assign_type(int t) { reset(t); }

    public int error() { return err; }

    public void error(int code) { error(code, code == 0 ? "" : "error " + code); }

    public void error(int code, String text) {
        err = code;
        errText = text == null ? "" : text;
    }

    public void init() {
        reset(NULL);
        err = 0;
        errText = "";
        tsec = tusec = tstat = 0;
        keys = null;
    }

    public void free() { init(); }

    public EqDataBlock get_Block() { return blk; }

    private DataUnion u() { return blk.data_u; }

    // ---------------------------------------------------------------- copies

    public void copy_from(EqData src) {
        if (src == this) return;
        try {
            for (Field f : EqData.class.getDeclaredFields())
                if (!Modifier.isStatic(f.getModifiers())) f.set(this, deep(f.get(src)));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds the keyed values of src to this one's. */
    public void add_from(EqData src) {
        if (src.keys != null) for (Map.Entry<String, String> e : src.keys.entrySet()) set_val(e.getKey(), e.getValue());
    }

    private static Object deep(Object o) throws ReflectiveOperationException {
        if (o == null || o instanceof String || o instanceof Number || o instanceof Boolean) return o;
        Class<?> k = o.getClass();
        if (k.isArray()) {
            int n = Array.getLength(o);
            Object c = Array.newInstance(k.getComponentType(), n);
            if (k.getComponentType().isPrimitive()) System.arraycopy(o, 0, c, 0, n);
            else for (int i = 0; i < n; i++) Array.set(c, i, deep(Array.get(o, i)));
            return c;
        }
        if (o instanceof Map) return new LinkedHashMap<>((Map<?, ?>) o);
        while (!k.getPackageName().equals(EqData.class.getPackageName())) k = k.getSuperclass();
        Object c = k.getDeclaredConstructor().newInstance();
        for (Field f : k.getFields()) if (!Modifier.isStatic(f.getModifiers())) f.set(c, deep(f.get(o)));
        return c;
    }

    private static <T> T dup(T o) {
        try {
            @SuppressWarnings("unchecked") T c = (T) deep(o);
            return c;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- keyed values

    public List<String> get_keys() { return keys == null ? null : new ArrayList<>(keys.keySet()); }

    public String get_val(String key) { return keys == null ? null : keys.get(key); }

    /** A null value removes the key. */
    public void set_val(String key, String val) {
        if (val == null) {
            if (keys != null) keys.remove(key);
            if (keys != null && keys.isEmpty()) keys = null;
            return;
        }
        if (keys == null) keys = new LinkedHashMap<>();
        keys.put(key, val);
    }

    public void clear_keys() { keys = null; }

    // ---------------------------------------------------------------- time

    public void set_time(int sec) { tsec = sec; }

    int time_sec() { return tsec; }

    /** Time stamp in milliseconds. */
    public long get_time() { return tsec * 1000L + tusec / 1000; }

    /** Time of element/subchannel i in milliseconds. */
    public long get_time(int i) {
        if ((type == A_USTR || type == USTR) && i >= 0 && i < len(u().d_ustr_array)) return u().d_ustr_array[i].tm.value * 1000L;
        if (type == A_TS_SPECTRUM && get_ts_spectrum(i) != null) return tss[i].tsec * 1000L + tss[i].tmsec;
        if (type == A_TS_GSPECTRUM && get_ts_gspectrum(i) != null) {
            dTS_HDR h = u().d_ts_gspectrum_array[i].hdr;
            return h.tsec * 1000L + h.tmsec;
        }
        return get_time();
    }

    public void get_timestamp(time_t[] sec, time_t[] usec, int[] status) {
        put(sec, tsec);
        put(usec, tusec);
        if (status != null && status.length > 0) status[0] = tstat;
    }

    private static void put(time_t[] t, int v) {
        if (t == null || t.length == 0) return;
        if (t[0] == null) t[0] = new time_t();
        t[0].value = v;
    }

    public String getHeaderString(String adr) {
        return adr + "  " + new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date(get_time()));
    }

    // ---------------------------------------------------------------- element access

    private static int len(Object a) { return a == null ? 0 : Array.getLength(a); }

    private Object field(String name) {
        try {
            return DataUnion.class.getField(name).get(u());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void field(String name, Object v) {
        try {
            DataUnion.class.getField(name).set(u(), v);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isArrayType(int t) {
        return (t >= 100 && t < 1000 && t != A_XY) || t == A_TS_GSPECTRUM || t == A_TS_SPECTRUM;
    }

    private static boolean isNumScalar(int t) {
        return t == INT || t == FLOAT || t == BOOL || t == DOUBLE || t == SHORT || (t >= 25 && t <= 29);
    }

    /** The array holding the elements of an array, spectrum or image type (null for others). */
    private Object arr() {
        switch (type) {
            case A_BYTE: return u().d_byte_struct == null ? null : u().d_byte_struct.d_byte_array;
            case SPECTRUM: return u().d_spectrum == null ? null : u().d_spectrum.d_spect_array;
            case GSPECTRUM: return gsp == null ? null : gsp.d_gspect_array;
            case IMAGE: return imgBytes;
            case A_TS_SPECTRUM: return tss;
            default: return isArrayType(type) ? field(unionField(type)) : null;
        }
    }

    /** Members of a structured scalar, or the scalar itself. */
    private Object[] members() {
        DataUnion d = u();
        switch (type) {
            case INT: case 25: case 27: case 28: return new Object[] {d.d_int};
            case FLOAT: return new Object[] {d.d_float};
            case BOOL: return new Object[] {d.d_bool};
            case DOUBLE: return new Object[] {d.d_double};
            case SHORT: return new Object[] {d.d_short};
            case 26: case 29: return new Object[] {len(d.d_long_array) > 0 ? d.d_long_array[0] : 0L};
            case TDS: return d.d_tds == null ? new Object[0] : new Object[] {d.d_tds.tm.value, d.d_tds.status.value, d.d_tds.data};
            case IIII: return d.d_iiii == null ? new Object[0] : new Object[] {d.d_iiii.i1_data, d.d_iiii.i2_data, d.d_iiii.i3_data, d.d_iiii.i4_data};
            case IFFF: return d.d_ifff == null ? new Object[0] : new Object[] {d.d_ifff.i1_data, d.d_ifff.f1_data, d.d_ifff.f2_data, d.d_ifff.f3_data};
            case TTII: return d.d_ttii == null ? new Object[0] : new Object[] {d.d_ttii.tm1.value, d.d_ttii.tm2.value, d.d_ttii.i1_data, d.d_ttii.i2_data};
            case USTR: {
                dUSTR s = len(d.d_ustr_array) > 0 ? d.d_ustr_array[0] : null;
                return s == null ? new Object[0] : new Object[] {s.i1_data, s.f1_data, s.f2_data, s.tm.value, str(s.str_data)};
            }
            case STRING: case STRING16: case TEXT: case XML: return new Object[] {text()};
            default: return new Object[0];
        }
    }

    /** Element i: an array element, a member of a structured scalar or the scalar. */
    private Object item(int i) {
        if (type == A_XY) return i >= 0 && i < array_length() ? u().d_float_array[2 * i] : null;
        if (type == A_TS_GSPECTRUM) return get_ts_gspectrum(0, i);
        if (type == A_TS_SPECTRUM) return get_ts_spectrum(0, i);
        Object a = arr();
        if (a != null) return i >= 0 && i < len(a) ? Array.get(a, i) : null;
        Object[] m = members();
        if (isNumScalar(type) || m.length == 1) return m.length > 0 ? m[0] : null;
        return i >= 0 && i < m.length ? m[i] : null;
    }

    private static double num(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        if (o instanceof dUSTR) return ((dUSTR) o).f1_data;
        if (o instanceof dFI) return ((dFI) o).f_data;
        if (o instanceof dTDS) return ((dTDS) o).data;
        if (o instanceof String) {
            try {
                return Double.parseDouble(((String) o).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /** Bytes before the first NUL. */
    private static int clen(byte[] b) {
        int n = 0;
        while (b != null && n < b.length && b[n] != 0) n++;
        return n;
    }

    private static String str(byte[] b) {
        return b == null ? "" : new String(b, 0, clen(b), StandardCharsets.UTF_8);
    }

    private static String str(Object o) {
        if (o == null) return "";
        if (o instanceof Byte) return String.valueOf(((Byte) o) & 0xff);
        if (o instanceof dUSTR) {
            dUSTR s = (dUSTR) o;
            return s.i1_data + " " + s.f1_data + " " + s.f2_data + " " + s.tm.value + " " + str(s.str_data);
        }
        if (o instanceof dFI) return ((dFI) o).f_data + " " + ((dFI) o).i_data;
        if (o instanceof dTDS) return ((dTDS) o).tm.value + " " + ((dTDS) o).status.value + " " + ((dTDS) o).data;
        if (o instanceof dNAME16) return str(((dNAME16) o).str_data);
        if (o instanceof dNAME32) return str(((dNAME32) o).str_data);
        if (o instanceof dNAME64) return str(((dNAME64) o).str_data);
        return String.valueOf(o);
    }

    private String text() {
        DataUnion d = u();
        switch (type) {
            case STRING: return str(d.d_char);
            case STRING16: return str(d.d_char16);
            case TEXT: return d.d_text == null ? "" : str(d.d_text.d_text_array);
            case XML: return d.d_xml == null ? "" : str(d.d_xml.d_xml_array);
            default: return null;
        }
    }

    public int length() { return array_length(); }

    public int array_length() {
        if (type == A_XY) return len(u().d_float_array) / 2;
        if (type == A_TS_GSPECTRUM) return len(u().d_ts_gspectrum_array);
        Object a = arr();
        if (a != null || isArrayType(type) || type == SPECTRUM || type == GSPECTRUM || type == IMAGE) return len(a);
        if (type == USTR) return len(u().d_ustr_array);
        return type == NULL ? 0 : 1;
    }

    /** Samples of subchannel i for time-stamped spectra, else array_length(). */
    public int array_length(int i) {
        if (type == A_TS_SPECTRUM) return get_ts_spectrum(i) == null ? 0 : len(tss[i].sp.d_spect_array);
        if (type == A_TS_GSPECTRUM) return get_ts_gspectrum(i) == null ? 0 : len(u().d_ts_gspectrum_array[i].val.d_gspect_array);
        return array_length();
    }

    public int get_int() { return get_int(0); }

    public int get_int(int i) {
        Object o = item(i);
        if (o instanceof dUSTR) return ((dUSTR) o).i1_data;
        if (o instanceof dFI) return ((dFI) o).i_data;
        if (o instanceof Byte) return ((Byte) o) & 0xff;
        return o instanceof Number ? ((Number) o).intValue() : (int) num(o);
    }

    public float get_float() { return get_float(0); }

    public float get_float(int i) { return (float) num(item(i)); }

    public float[] get_float_array() {
        if (type == A_FLOAT) return u().d_float_array == null ? new float[0] : u().d_float_array.clone();
        float[] f = new float[array_length()];
        for (int i = 0; i < f.length; i++) f[i] = get_float(i);
        return f;
    }

    public int get_numberOfRows() { return array_length(); }

    public int get_numberOfCols() {
        return type == A_XY || type == A_FI ? 2 : type == A_USTR ? 4 : 1;
    }

    public float get_float_2D(int row, int col) { return (float) get_double_2D(row, col); }

    /** XY: (x, y); A_FI: (f, i); A_USTR: (f1, f2, i1, time); else column 0 = element. */
    public double get_double_2D(int row, int col) {
        if (type == A_XY) return row >= 0 && row < array_length() && col >= 0 && col < 2 ? u().d_float_array[2 * row + col] : 0;
        Object o = item(row);
        if (o instanceof dFI) return col == 0 ? ((dFI) o).f_data : ((dFI) o).i_data;
        if (o instanceof dUSTR) {
            dUSTR s = (dUSTR) o;
            return col == 0 ? s.f1_data : col == 1 ? s.f2_data : col == 2 ? s.i1_data : s.tm.value;
        }
        return col == 0 ? num(o) : 0;
    }

    /** The value as text, or the error text when error() != 0. */
    public String get_string() {
        if (err != 0) return errText;
        if (type == NULL) return "";
        String t = text();
        if (t != null) return t;
        Object[] m = arr() == null && type != A_XY && type != A_TS_GSPECTRUM && !isArrayType(type) ? members() : null;
        StringBuilder sb = new StringBuilder();
        int n = m != null ? m.length : type == A_TS_SPECTRUM || type == A_TS_GSPECTRUM ? array_length(0) : array_length();
        for (int i = 0; i < n; i++) sb.append(i > 0 ? " " : "").append(m != null ? str(m[i]) : get_string(i));
        return sb.toString();
    }

    public String get_string(int i) {
        if (err != 0) return errText;
        if (type == A_XY) return i >= 0 && i < array_length() ? u().d_float_array[2 * i] + " " + u().d_float_array[2 * i + 1] : "";
        String t = text();
        return t != null ? t : str(item(i));
    }

    /** The text part: a string, USTR text, name, or spectrum/image comment; the error text on error. */
    public String get_string_arg() {
        if (err != 0) return errText;
        switch (type) {
            case USTR: case A_USTR: return get_string_arg(0);
            case SPECTRUM: case GSPECTRUM: case A_TS_SPECTRUM: case A_TS_GSPECTRUM: return get_spec_comm();
            case IMAGE: return img == null ? "" : str(img.comment);
            default: return get_string();
        }
    }

    public String get_string_arg(int i) {
        if (err != 0) return errText;
        if (type == USTR || type == A_USTR) {
            dUSTR s = get_ustr(i);
            return s == null ? "" : str(s.str_data);
        }
        return get_string(i);
    }

    public dUSTR get_ustr(int i) {
        dUSTR[] a = (type == USTR || type == A_USTR) ? u().d_ustr_array : null;
        return i >= 0 && i < len(a) ? a[i] : null;
    }

    public dIFFF get_ifff() { return type == IFFF ? dup(u().d_ifff) : null; }

    public dIIII get_iiii() { return type == IIII ? dup(u().d_iiii) : null; }

    // ---------------------------------------------------------------- scalar setters

    /** Stores a number in the current numeric scalar type, else in type t. */
    private void setNum(int t, Number v) {
        if (!isNumScalar(type)) reset(t);
        DataUnion d = u();
        switch (type) {
            case FLOAT: d.d_float = v.floatValue(); break;
            case DOUBLE: d.d_double = v.doubleValue(); break;
            case BOOL: d.d_bool = v.doubleValue() != 0 ? 1 : 0; break;
            case SHORT: d.d_short = v.shortValue(); break;
            case 26: case 29: case A_LONG: d.d_long_array = new long[] {v.longValue()}; break;
            default: d.d_int = v.intValue();
        }
    }

    public void set(int v) { setNum(INT, v); }

    public void set(short v) { setNum(SHORT, v); }

    /** A long has no scalar type of its own: without a numeric type it becomes A_LONG of one. */
    public void set(long v) { setNum(A_LONG, v); }

    public void set(float v) { setNum(FLOAT, v); }

    public void set(double v) { setNum(DOUBLE, v); }

    public void set_bool(int v) {
        reset(BOOL);
        u().d_bool = v != 0 ? 1 : 0;
    }

    /** Text into the current string type (STRING, STRING16, TEXT, XML, USTR), else STRING. */
    public void set(String s) {
        if (s == null) s = "";
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        switch (type) {
            case STRING16: reset(type); u().d_char16 = b; break;
            case TEXT: set_text(s); break;
            case XML: set_xml(s); break;
            case USTR: {
                dUSTR v = get_ustr(0) != null ? get_ustr(0) : new dUSTR();
                v.str_data = b;
                u().d_ustr_array = new dUSTR[] {v};
                break;
            }
            default: reset(STRING); u().d_char = b;
        }
    }

    public void set_text(String s) {
        reset(TEXT);
        u().d_text = new dTEXT();
        u().d_text.d_text_array = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
    }

    public void set_xml(String s) {
        reset(XML);
        u().d_xml = new dXML();
        u().d_xml.d_xml_array = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
    }

    public void set(dIFFF v) {
        reset(IFFF);
        dIFFF c = new dIFFF();
        c.i1_data = v.i1_data;
        c.f1_data = v.f1_data;
        c.f2_data = v.f2_data;
        c.f3_data = v.f3_data;
        u().d_ifff = c;
    }

    public void set(dIIII v) { set(v.i1_data, v.i2_data, v.i3_data, v.i4_data); }

    public void set(int i1, int i2, int i3, int i4) {
        reset(IIII);
        dIIII c = new dIIII();
        c.i1_data = i1;
        c.i2_data = i2;
        c.i3_data = i3;
        c.i4_data = i4;
        u().d_iiii = c;
    }

    public void set(dTTII v) {
        reset(TTII);
        dTTII c = new dTTII();
        c.tm1 = new time_t(v.tm1 == null ? 0 : v.tm1.value);
        c.tm2 = new time_t(v.tm2 == null ? 0 : v.tm2.value);
        c.i1_data = v.i1_data;
        c.i2_data = v.i2_data;
        u().d_ttii = c;
    }

    /** Spectrum (type 19): comment, time, start, increment, status and the first len samples. */
    public void set(String comment, time_t tm, float start, float inc, int status, float[] data, int len) {
        reset(SPECTRUM);
        dSPECTRUM s = new dSPECTRUM();
        s.comment = (comment == null ? "" : comment).getBytes(StandardCharsets.UTF_8);
        s.tm = new time_t(tm == null ? 0 : tm.value);
        s.s_start = start;
        s.s_inc = inc;
        s.status = status;
        s.d_spect_array = java.util.Arrays.copyOf(data, Math.max(0, Math.min(len, data.length)));
        u().d_spectrum = s;
        tsec = s.tm.value;
    }

    // ---------------------------------------------------------------- array setters

    public void allocate_array(int t, int n, int dim2) {
        reset(t);
        n = Math.max(n, 0);
        switch (t) {
            case A_BYTE: u().d_byte_struct = new dA_BYTE(); u().d_byte_struct.d_byte_array = new byte[n]; break;
            case A_XY: u().d_float_array = new float[2 * n]; break;
            case A_TS_SPECTRUM: tss = new dTS_SPECTRUM[0]; break;
            case SPECTRUM: u().d_spectrum = new dSPECTRUM(); u().d_spectrum.d_spect_array = new float[n]; break;
            case USTR: u().d_ustr_array = new dUSTR[] {new dUSTR()}; break;
            case TDS: u().d_tds = new dTDS(); break;
            case IIII: u().d_iiii = new dIIII(); break;
            case IFFF: u().d_ifff = new dIFFF(); break;
            case TTII: u().d_ttii = new dTTII(); break;
            default:
                String f = unionField(t);
                if (f == null || !isArrayType(t)) break;
                Class<?> ct = fieldType(f).getComponentType();
                field(f, grow(Array.newInstance(ct, 0), n));
        }
    }

    private static Class<?> fieldType(String f) {
        try {
            return DataUnion.class.getField(f).getType();
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A copy of array a with at least n elements; new object elements are fresh instances. */
    private static Object grow(Object a, int n) {
        int old = len(a);
        if (old >= n) return a;
        Class<?> ct = a.getClass().getComponentType();
        Object c = Array.newInstance(ct, n);
        System.arraycopy(a, 0, c, 0, old);
        if (!ct.isPrimitive()) {
            try {
                for (int i = old; i < n; i++) Array.set(c, i, ct.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return c;
    }

    /** Element i of the current numeric array type (else of type t, allocated), grown to fit. */
    private void setElem(int t, Number v, int i) {
        if (i < 0) return;
        String f = isArrayType(type) ? unionField(type) : null;
        if (type != A_BYTE && (f == null || !fieldType(f).getComponentType().isPrimitive())) {
            allocate_array(t, 0, 0);
            f = unionField(type);
        }
        if (type == A_BYTE) {
            dA_BYTE b = u().d_byte_struct;
            b.d_byte_array = (byte[]) grow(b.d_byte_array, i + 1);
            b.d_byte_array[i] = v.byteValue();
            return;
        }
        Object a = grow(field(f), i + 1);
        Class<?> ct = a.getClass().getComponentType();
        if (ct == float.class) Array.setFloat(a, i, v.floatValue());
        else if (ct == double.class) Array.setDouble(a, i, v.doubleValue());
        else if (ct == short.class) Array.setShort(a, i, v.shortValue());
        else if (ct == long.class) Array.setLong(a, i, v.longValue());
        else Array.setInt(a, i, v.intValue());
        field(f, a);
    }

    public void set(byte v, int i) { setElem(A_BYTE, v, i); }

    public void set(short v, int i) { setElem(A_SHORT, v, i); }

    public void set(int v, int i) { setElem(A_INT, v, i); }

    public void set(long v, int i) { setElem(A_LONG, v, i); }

    public void set(float v, int i) { setElem(A_FLOAT, v, i); }

    public void set(double v, int i) { setElem(A_DOUBLE, v, i); }

    /** XY element (type 102). */
    public void set(float x, float y, int i) {
        if (i < 0) return;
        if (type != A_XY) allocate_array(A_XY, 0, 0);
        float[] a = (float[]) grow(u().d_float_array, 2 * i + 2);
        a[2 * i] = x;
        a[2 * i + 1] = y;
        u().d_float_array = a;
    }

    /** A_FI element (type 204). */
    public void set(float f, int v, int i) {
        if (i < 0) return;
        if (type != A_FI) allocate_array(A_FI, 0, 0);
        dFI[] a = (dFI[]) grow(u().d_fi_array, i + 1);
        a[i].f_data = f;
        a[i].i_data = v;
        u().d_fi_array = a;
    }

    private dUSTR ustrSlot(int i) {
        if (type != A_USTR && !(type == USTR && i == 0)) {
            dUSTR[] old = type == USTR ? u().d_ustr_array : null;
            reset(i == 0 ? USTR : A_USTR);
            u().d_ustr_array = old != null ? old : new dUSTR[0];
        }
        u().d_ustr_array = (dUSTR[]) grow(u().d_ustr_array == null ? new dUSTR[0] : u().d_ustr_array, i + 1);
        return u().d_ustr_array[i];
    }

    /** USTR element: (i1, f1, f2, time, text, index); A_USTR unless type USTR and index 0. */
    public void set(int i1, float f1, float f2, int tm, String s, int i) {
        if (i < 0) return;
        dUSTR v = ustrSlot(i);
        v.i1_data = i1;
        v.f1_data = f1;
        v.f2_data = f2;
        v.tm = new time_t(tm);
        v.str_data = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
    }

    public void set(dUSTR v, int i) {
        set(v.i1_data, v.f1_data, v.f2_data, v.tm == null ? 0 : v.tm.value, str(v.str_data), i);
    }

    // ---------------------------------------------------------------- spectra

    private Object spec0() {
        switch (type) {
            case SPECTRUM: return u().d_spectrum;
            case GSPECTRUM: return gsp;
            case A_TS_SPECTRUM: return get_ts_spectrum(0) == null ? null : tss[0].sp;
            case A_TS_GSPECTRUM: return get_ts_gspectrum(0) == null ? null : u().d_ts_gspectrum_array[0].val;
            default: return null;
        }
    }

    public float get_start() {
        Object s = spec0();
        return s instanceof dSPECTRUM ? ((dSPECTRUM) s).s_start : s instanceof dGSPECTRUM ? ((dGSPECTRUM) s).s_start : 0;
    }

    public float get_increment() {
        Object s = spec0();
        return s instanceof dSPECTRUM ? ((dSPECTRUM) s).s_inc : s instanceof dGSPECTRUM ? ((dGSPECTRUM) s).s_inc : 0;
    }

    public String get_spec_comm() {
        Object s = spec0();
        return s instanceof dSPECTRUM ? str(((dSPECTRUM) s).comment) : s instanceof dGSPECTRUM ? str(((dGSPECTRUM) s).comment) : "";
    }

    /** Fills the out-arrays the callers pass (each may be null); len = {comment+1 or 0, samples}. */
    private static void fill(byte[] cm, float start, float inc, int st, int tm, float[] d,
            byte[] comment, int[] len, float[] incs, int[] status, time_t[] time, float[] data) {
        int cl = clen(cm);
        if (comment != null) {
            java.util.Arrays.fill(comment, (byte) 0);
            cl = Math.min(cl, comment.length);
            System.arraycopy(cm, 0, comment, 0, cl);
        }
        if (len != null && len.length > 0) len[0] = cl == 0 ? 0 : cl + 1;
        if (len != null && len.length > 1) len[1] = len(d);
        if (incs != null && incs.length > 0) incs[0] = start;
        if (incs != null && incs.length > 1) incs[1] = inc;
        if (status != null && status.length > 0) status[0] = st;
        put(time, tm);
        if (data != null && d != null) System.arraycopy(d, 0, data, 0, Math.min(d.length, data.length));
    }

    private static void fillG(dGSPECTRUM g, int[] groups, float[] groupInc, int[] statMask, float[] stats, int[] timing) {
        if (groups != null && groups.length > 0) groups[0] = g.groups;
        if (groups != null && groups.length > 1) groups[1] = g.group_size;
        if (groupInc != null && groupInc.length > 0) groupInc[0] = g.group_inc;
        if (statMask != null && statMask.length > 0) statMask[0] = g.stat_mask;
        if (stats != null && g.statistics != null) System.arraycopy(g.statistics, 0, stats, 0, Math.min(stats.length, g.statistics.length));
        if (timing != null && g.timing_params != null) System.arraycopy(g.timing_params, 0, timing, 0, Math.min(timing.length, g.timing_params.length));
    }

    /** Spectrum (type 19) into the out-arrays: 1 = done, 0 = no spectrum. */
    public int get_spectrum(byte[] comment, int[] len, float[] inc, int[] status, time_t[] time, float[] data) {
        dSPECTRUM s = type == SPECTRUM ? u().d_spectrum : null;
        if (s == null) return 0;
        fill(s.comment, s.s_start, s.s_inc, s.status, s.tm.value, s.d_spect_array, comment, len, inc, status, time, data);
        return 1;
    }

    /** Group spectrum (type 24) into the out-arrays: 1 = done, 0 = none. */
    public int get_gspectrum(byte[] comment, int[] len, float[] inc, int[] groups, float[] groupInc, int[] status,
            time_t[] time, int[] statMask, float[] statistics, int[] timing, float[] data) {
        if (type != GSPECTRUM || gsp == null) return 0;
        fill(gsp.comment, gsp.s_start, gsp.s_inc, gsp.status, gsp.tm.value, gsp.d_gspect_array, comment, len, inc, status, time, data);
        fillG(gsp, groups, groupInc, statMask, statistics, timing);
        return 1;
    }

    public int get_n_ts_spect() { return type == A_TS_SPECTRUM ? len(tss) : 0; }

    public int get_n_ts_gspect() { return type == A_TS_GSPECTRUM ? len(u().d_ts_gspectrum_array) : 0; }

    public dTS_SPECTRUM get_ts_spectrum(int ch) {
        return type == A_TS_SPECTRUM && ch >= 0 && ch < len(tss) && tss[ch] != null && tss[ch].sp != null ? tss[ch] : null;
    }

    public float get_ts_spectrum(int ch, int i) {
        dTS_SPECTRUM s = get_ts_spectrum(ch);
        return s != null && i >= 0 && i < len(s.sp.d_spect_array) ? s.sp.d_spect_array[i] : 0;
    }

    public int get_ts_spectrum(byte[] comment, int[] len, float[] inc, int[] status, time_t[] time, float[] data, int ch) {
        dTS_SPECTRUM s = get_ts_spectrum(ch);
        if (s == null) return 0;
        fill(s.sp.comment, s.sp.s_start, s.sp.s_inc, s.sp.status, s.tsec, s.sp.d_spect_array, comment, len, inc, status, time, data);
        return 1;
    }

    public dTS_GSPECTRUM get_ts_gspectrum(int ch) {
        dTS_GSPECTRUM[] a = type == A_TS_GSPECTRUM ? u().d_ts_gspectrum_array : null;
        return ch >= 0 && ch < len(a) && a[ch] != null && a[ch].val != null ? a[ch] : null;
    }

    public float get_ts_gspectrum(int ch, int i) {
        dTS_GSPECTRUM s = get_ts_gspectrum(ch);
        return s != null && i >= 0 && i < len(s.val.d_gspect_array) ? s.val.d_gspect_array[i] : 0;
    }

    public int get_ts_gspectrum(byte[] comment, int[] len, float[] inc, int[] groups, float[] groupInc, int[] status,
            time_t[] time, int[] statMask, float[] statistics, int[] timing, float[] data, int ch) {
        dTS_GSPECTRUM s = get_ts_gspectrum(ch);
        if (s == null) return 0;
        fill(s.val.comment, s.val.s_start, s.val.s_inc, s.val.status, s.hdr.tsec, s.val.d_gspect_array, comment, len, inc, status, time, data);
        fillG(s.val, groups, groupInc, statMask, statistics, timing);
        return 1;
    }

    /** Time-stamped spectrum of subchannel ch (type 1013), copied: 1 = done, 0 = failure. */
    public int set_ts_spect(time_t tm, short msec, short status, dSPECTRUM sp, int ch) {
        return sp == null ? 0 : set_ts_spect_no_copy(tm, msec, status, dup(sp), ch);
    }

    public int set_ts_spect_no_copy(time_t tm, short msec, short status, dSPECTRUM sp, int ch) {
        if (ch < 0 || sp == null) return 0;
        if (type != A_TS_SPECTRUM) reset(A_TS_SPECTRUM);
        tss = (dTS_SPECTRUM[]) grow(tss == null ? new dTS_SPECTRUM[0] : tss, ch + 1);
        tss[ch].tsec = tm == null ? 0 : tm.value;
        tss[ch].tmsec = msec;
        tss[ch].sp = sp;
        return 1;
    }

    public int set_ts_gspect_no_copy(time_t tm, short msec, short status, dGSPECTRUM sp, int ch) {
        if (ch < 0 || sp == null) return 0;
        if (type != A_TS_GSPECTRUM) reset(A_TS_GSPECTRUM);
        DataUnion d = u();
        d.d_ts_gspectrum_array = (dTS_GSPECTRUM[]) grow(d.d_ts_gspectrum_array == null ? new dTS_GSPECTRUM[0] : d.d_ts_gspectrum_array, ch + 1);
        d.d_ts_gspectrum_array[ch].hdr.tsec = tm == null ? 0 : tm.value;
        d.d_ts_gspectrum_array[ch].hdr.tmsec = msec;
        d.d_ts_gspectrum_array[ch].val = sp;
        return 1;
    }

    // ---------------------------------------------------------------- images

    /** Image (type 22): the first len bytes and a copy of the header. Returns 1. */
    public int set_image(byte[] pixels, int len, dIMH hdr) {
        byte[] comment = img == null ? new byte[0] : img.comment;
        reset(IMAGE);
        img = new dIMAGE();
        img.hdr = hdr == null ? new dIMH() : dup(hdr);
        img.comment = comment;
        imgBytes = java.util.Arrays.copyOf(pixels, Math.max(0, Math.min(len, pixels.length)));
        return 1;
    }

    public int set_image_comm(byte[] comment) {
        if (img == null) img = new dIMAGE();
        img.comment = comment == null ? new byte[0] : comment.clone();
        return 1;
    }

    public byte[] get_image_bytes() { return type == IMAGE ? imgBytes : null; }

    public dIMH get_image_header() { return type == IMAGE && img != null ? img.hdr : null; }

    /** Comment length counting a closing NUL; 0 without comment. */
    public int get_image_comm_len() {
        int n = img == null ? 0 : clen(img.comment);
        return n == 0 ? 0 : n + 1;
    }

    public int get_image_comm(byte[] buf, int n) {
        if (img == null || buf == null) return 0;
        int c = Math.min(Math.min(n, buf.length), img.comment.length);
        System.arraycopy(img.comment, 0, buf, 0, Math.max(c, 0));
        return Math.max(c, 0);
    }

    // ---------------------------------------------------------------- text in and out

    /** Parses text into the current type; 1 = done, 0 = text does not fit the type. */
    public int set_from_string(String s) {
        if (s == null) return 0;
        String t = s.trim();
        String[] p = t.isEmpty() ? new String[0] : t.split("[\\s,]+");
        try {
            switch (type) {
                case NULL: case STRING: case STRING16: case TEXT: case XML: set(s); return 1;
                case INT: case 25: case 27: case 28: set(Integer.parseInt(t)); return 1;
                case SHORT: set(Short.parseShort(t)); return 1;
                case 26: case 29: set(Long.parseLong(t)); return 1;
                case FLOAT: set(Float.parseFloat(t)); return 1;
                case DOUBLE: set(Double.parseDouble(t)); return 1;
                case BOOL: set_bool(t.equalsIgnoreCase("true") ? 1 : t.equalsIgnoreCase("false") ? 0 : Integer.parseInt(t)); return 1;
                case IIII: set(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3])); return 1;
                case IFFF: {
                    dIFFF v = new dIFFF();
                    v.i1_data = Integer.parseInt(p[0]);
                    v.f1_data = Float.parseFloat(p[1]);
                    v.f2_data = Float.parseFloat(p[2]);
                    v.f3_data = Float.parseFloat(p[3]);
                    set(v);
                    return 1;
                }
                case TTII: {
                    dTTII v = new dTTII();
                    v.tm1.value = Integer.parseInt(p[0]);
                    v.tm2.value = Integer.parseInt(p[1]);
                    v.i1_data = Integer.parseInt(p[2]);
                    v.i2_data = Integer.parseInt(p[3]);
                    set(v);
                    return 1;
                }
                case TDS: {
                    dTDS v = new dTDS();
                    v.tm.value = Integer.parseInt(p[0]);
                    v.status.value = Integer.parseInt(p[1]);
                    v.data = Float.parseFloat(p[2]);
                    reset(TDS);
                    u().d_tds = v;
                    return 1;
                }
                case USTR: case A_USTR:
                    reset(type);
                    return setUstr(t, 0);
                case A_XY: {
                    if (p.length % 2 != 0) return 0;
                    float[] f = new float[p.length];
                    for (int i = 0; i < f.length; i++) f[i] = Float.parseFloat(p[i]);
                    reset(A_XY);
                    u().d_float_array = f;
                    return 1;
                }
                case A_NAME16: case A_NAME32: case A_NAME64: {
                    int ty = type;
                    allocate_array(ty, p.length, 0);
                    Object a = arr();
                    for (int i = 0; i < p.length; i++) {
                        Object e = Array.get(a, i);
                        e.getClass().getField("str_data").set(e, p[i].getBytes(StandardCharsets.UTF_8));
                    }
                    return 1;
                }
                default:
                    if (!isArrayType(type) || type == A_TDS || type == A_FI || type >= 1000) return 0;
                    int ty = type;
                    allocate_array(ty, p.length, 0);
                    for (int i = 0; i < p.length; i++) if (set_from_string(p[i], i) == 0) return 0;
                    return 1;
            }
        } catch (RuntimeException | ReflectiveOperationException e) {
            return 0;
        }
    }

    /** "I1 F1 F2 TIME TEXT" or, with fewer leading numbers, a number (F1) or only TEXT. */
    private int setUstr(String t, int i) {
        String[] p = t.split("\\s+", 5);
        try {
            if (p.length >= 4) {
                set(Integer.parseInt(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2]), Integer.parseInt(p[3]), p.length > 4 ? p[4] : "", i);
                return 1;
            }
        } catch (NumberFormatException e) {
            // not the full form
        }
        try {
            set(0, Float.parseFloat(t), 0f, 0, "", i);
        } catch (NumberFormatException e) {
            set(0, 0f, 0f, 0, t, i);
        }
        return 1;
    }

    /** Element i of a numeric array from text; 1 = done, 0 = not a number of the type. */
    public int set_from_string(String s, int i) {
        if (s == null || i < 0) return 0;
        String t = s.trim();
        try {
            switch (type) {
                case A_FLOAT: set(Float.parseFloat(t), i); return 1;
                case A_DOUBLE: set(Double.parseDouble(t), i); return 1;
                case A_LONG: case 118: set(Long.parseLong(t), i); return 1;
                case A_SHORT: set(Short.parseShort(t), i); return 1;
                case A_BYTE: set((byte) Integer.parseInt(t), i); return 1;
                case A_INT: case A_BOOL: case 116: case 117: set(Integer.parseInt(t), i); return 1;
                case A_USTR: return setUstr(t, i);
                default: return i == 0 ? set_from_string(s) : 0;
            }
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * A value of a seed line: "CODE:TEXT" (TEXT parsed by set_from_string for type CODE), "@FILE"
     * (read by set_from_file), or TEXT alone (an int, else a float, else a string).
     * Returns 1 = done, 0 = not parsed.
     */
    int set_from_line(String v) {
        init();
        if (v.startsWith("@")) return set_from_file(v.substring(1).trim()) == 0 ? 1 : 0;
        int c = v.indexOf(':');
        if (c > 0 && v.substring(0, c).trim().matches("\\d+")) {
            set_type(Integer.parseInt(v.substring(0, c).trim()));
            return set_from_string(v.substring(c + 1));
        }
        set_type(INT);
        if (set_from_string(v) == 1) return 1;
        set_type(FLOAT);
        if (set_from_string(v) == 1) return 1;
        set(v);
        return 1;
    }

    /**
     * Writes the value as text: '#' header lines (address and date, "#type CODE NAME", "#time
     * SEC", for spectra "#comment", "#start", "#inc", "#status", for group spectra also "#groups",
     * "#group_size", "#group_inc", "#stat_mask", "#statistics", "#timing", "#id") and then one line
     * per element (get_string(i)); set_from_file reads it back.
     */
    public void saveToStream(PrintStream ps, String adr) {
        ps.println("# " + getHeaderString(adr));
        ps.println("#type " + type + " " + type_string());
        ps.println("#time " + tsec);
        Object s = spec0();
        if (type == SPECTRUM || type == GSPECTRUM) {
            ps.println("#comment " + get_spec_comm());
            ps.println("#start " + get_start());
            ps.println("#inc " + get_increment());
            ps.println("#status " + (s instanceof dSPECTRUM ? ((dSPECTRUM) s).status : ((dGSPECTRUM) s).status));
        }
        if (type == GSPECTRUM) {
            ps.println("#groups " + gsp.groups);
            ps.println("#group_size " + gsp.group_size);
            ps.println("#group_inc " + gsp.group_inc);
            ps.println("#stat_mask " + gsp.stat_mask);
            ps.println("#statistics " + join(gsp.statistics));
            ps.println("#timing " + join(gsp.timing_params));
            ps.println("#id " + gsp.id);
        }
        int n = isArrayType(type) || type == A_XY || type == SPECTRUM || type == GSPECTRUM ? array_length() : -1;
        if (n < 0) ps.println(get_string());
        for (int i = 0; i < n; i++) ps.println(get_string(i));
        ps.flush();
    }

    private static String join(Object a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len(a); i++) sb.append(i > 0 ? " " : "").append(Array.get(a, i));
        return sb.toString();
    }

    private static float[] floats(String s) {
        String[] p = s.trim().isEmpty() ? new String[0] : s.trim().split("[\\s,]+");
        float[] f = new float[p.length];
        for (int i = 0; i < p.length; i++) f[i] = Float.parseFloat(p[i]);
        return f;
    }

    /**
     * Reads a file written by saveToStream (or a plain file of value lines) into the type set
     * before (or, for type 0, the file's "#type"). Returns 0, or the error code it sets.
     */
    public int set_from_file(String path) {
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8);
        } catch (IOException e) {
            error(1, "cannot read " + path + ": " + e.getMessage());
            return 1;
        }
        Map<String, String> h = new LinkedHashMap<>();
        List<String> values = new ArrayList<>();
        for (String l : lines) {
            if (l.startsWith("#")) {
                String[] kv = l.substring(1).trim().split("\\s+", 2);
                if (!kv[0].isEmpty() && !l.startsWith("# ")) h.put(kv[0], kv.length > 1 ? kv[1] : "");
            } else if (!l.trim().isEmpty()) {
                values.add(l.trim());
            }
        }
        int t = type != NULL ? type : h.containsKey("type") ? Integer.parseInt(h.get("type").split("\\s+")[0]) : NULL;
        try {
            err = 0;
            errText = "";
            if (t == SPECTRUM || t == GSPECTRUM) {
                float[] d = floats(String.join(" ", values));
                time_t tm = new time_t(Integer.parseInt(h.getOrDefault("time", "0")));
                set(h.getOrDefault("comment", ""), tm, Float.parseFloat(h.getOrDefault("start", "0")),
                        Float.parseFloat(h.getOrDefault("inc", "1")), Integer.parseInt(h.getOrDefault("status", "0")), d, d.length);
                if (t == GSPECTRUM) {
                    dSPECTRUM s = u().d_spectrum;
                    reset(GSPECTRUM);
                    gsp = new dGSPECTRUM();
                    gsp.comment = s.comment;
                    gsp.tm = s.tm;
                    gsp.s_start = s.s_start;
                    gsp.s_inc = s.s_inc;
                    gsp.status = s.status;
                    gsp.d_gspect_array = s.d_spect_array;
                    gsp.groups = Integer.parseInt(h.getOrDefault("groups", "1"));
                    gsp.group_size = Integer.parseInt(h.getOrDefault("group_size", String.valueOf(d.length)));
                    gsp.group_inc = Float.parseFloat(h.getOrDefault("group_inc", "0"));
                    gsp.stat_mask = Integer.parseInt(h.getOrDefault("stat_mask", "0"));
                    gsp.statistics = floats(h.getOrDefault("statistics", ""));
                    float[] tp = floats(h.getOrDefault("timing", ""));
                    gsp.timing_params = new int[tp.length];
                    for (int i = 0; i < tp.length; i++) gsp.timing_params[i] = (int) tp[i];
                    gsp.id = Integer.parseInt(h.getOrDefault("id", "0"));
                }
            } else if (t == A_USTR) {
                reset(A_USTR);
                u().d_ustr_array = new dUSTR[0];
                for (int i = 0; i < values.size(); i++) setUstr(values.get(i), i);
            } else {
                set_type(t);
                if (set_from_string(isArrayType(t) || t == A_XY ? String.join(" ", values) : values.isEmpty() ? "" : values.get(0)) == 0)
                    throw new IllegalArgumentException("no " + type_string(t) + " value");
            }
            tsec = Integer.parseInt(h.getOrDefault("time", String.valueOf(tsec)));
            return 0;
        } catch (RuntimeException e) {
            error(1, "cannot parse " + path + ": " + e.getMessage());
            return 1;
        }
    }
}
