// Stand-in for the outside control-system client library (package ttf.doocs.clnt): time-stamped group spectrum.
// No registry serves that library; this module replaces it for builds, runs and tests.
package ttf.doocs.clnt;

public class dTS_GSPECTRUM {
    public dTS_HDR hdr = new dTS_HDR();
    public dGSPECTRUM val;
}
