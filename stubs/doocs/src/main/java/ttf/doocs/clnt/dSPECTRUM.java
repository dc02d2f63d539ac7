// Stand-in for the outside control-system client library (package ttf.doocs.clnt): spectrum value.
// No registry serves that library; this module replaces it for builds, runs and tests.
package ttf.doocs.clnt;

public class dSPECTRUM {
    public byte[] comment = new byte[0];
    public time_t tm = new time_t();
    public float s_start;
    public float s_inc;
    public int status;
    public float[] d_spect_array = new float[0];
}
