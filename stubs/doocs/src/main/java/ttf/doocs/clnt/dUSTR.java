// Stand-in for the outside control-system client library (package ttf.doocs.clnt): USTR value (int, two floats, time, text).
// No registry serves that library; this module replaces it for builds, runs and tests.
package ttf.doocs.clnt;

public class dUSTR {
    public int i1_data;
    public float f1_data;
    public float f2_data;
    public time_t tm = new time_t();
    public byte[] str_data = new byte[0];
}
