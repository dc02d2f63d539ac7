// Stand-in for the outside control-system client library (package ttf.doocs.clnt): float/int pair value.
// No registry serves that library; this module replaces it for builds, runs and tests.
package ttf.doocs.clnt;

public class dFI {
    public float f_data;
    public int i_data;
}
