// Stand-in for the outside control-system client library (package ttf.doocs.clnt): time header of a time-stamped spectrum.
// No registry serves that library; this module replaces it for builds, runs and tests.
package ttf.doocs.clnt;

public class dTS_HDR {
    public int tsec;
    public int tmsec;
}
