// Stand-in for the outside control-system client library (package ttf.doocs.clnt): value union; data_sel holds the type code of the field in use.
// No registry serves that library; this module replaces it for builds, runs and tests.
package ttf.doocs.clnt;

public class DataUnion {
    public int data_sel;
    public int d_bool;
    public short d_short;
    public int d_int;
    public float d_float;
    public double d_double;
    public byte[] d_char;
    public byte[] d_char16;
    public short[] d_short_array;
    public int[] d_int_array;
    public long[] d_long_array;
    public float[] d_float_array;
    public double[] d_double_array;
    public dA_BYTE d_byte_struct;
    public dNAME16[] d_name16;
    public dNAME32[] d_name32;
    public dNAME64[] d_name64;
    public dTDS d_tds;
    public dTDS[] d_tds_array;
    public dTEXT d_text;
    public dXML d_xml;
    public dIFFF d_ifff;
    public dIIII d_iiii;
    public dTTII d_ttii;
    public dFI[] d_fi_array;
    public dUSTR[] d_ustr_array;
    public dSPECTRUM d_spectrum;
    public dTS_GSPECTRUM[] d_ts_gspectrum_array;
}
