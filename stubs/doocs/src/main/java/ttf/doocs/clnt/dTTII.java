// Stand-in for the outside control-system client library (package ttf.doocs.clnt): TTII value.
// No registry serves that library; this module replaces it for builds, runs and tests.
package ttf.doocs.clnt;

public class dTTII {
    public time_t tm1 = new time_t();
    public time_t tm2 = new time_t();
    public int i1_data;
    public int i2_data;
}
