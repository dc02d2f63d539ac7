// Stand-in for the outside control-system client library (package ttf.doocs.clnt): group spectrum value.
// No registry serves that library; this module replaces it for builds, runs and tests.
package ttf.doocs.clnt;

public class dGSPECTRUM {
    public byte[] comment = new byte[0];
    public int id;
    public time_t tm = new time_t();
    public float s_start;
    public float s_inc;
    public int groups;
    public float group_inc;
    public int group_size;
    public int status;
    public int stat_mask;
    public float[] statistics = new float[0];
    public int[] timing_params = new int[0];
    public float[] d_gspect_array = new float[0];
}
