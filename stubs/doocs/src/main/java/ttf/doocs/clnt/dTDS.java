// Stand-in for the outside control-system client library (package ttf.doocs.clnt): TDS value (time, status, data).
// No registry serves that library; this module replaces it for builds, runs and tests.
package ttf.doocs.clnt;

public class dTDS {
    public time_t tm = new time_t();
    public time_t status = new time_t();
    public float data;
}
