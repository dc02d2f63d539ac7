// Stand-in for the outside control-system client library (package ttf.doocs.clnt): thumbnail (statistics of a time slice).
// No registry serves that library; this module replaces it for builds, runs and tests.
package ttf.doocs.clnt;

public class dTHUMBNAIL {
    public int time_sec_0;
    public int time_sec_min;
    public int time_sec_max;
    public float data_min;
    public float data_max;
    public float average;
    public float deviation;
    public int count;
}
