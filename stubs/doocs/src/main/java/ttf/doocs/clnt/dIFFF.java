// Stand-in for the outside control-system client library (package ttf.doocs.clnt): IFFF value.
// No registry serves that library; this module replaces it for builds, runs and tests.
package ttf.doocs.clnt;

public class dIFFF {
    public int i1_data;
    public float f1_data;
    public float f2_data;
    public float f3_data;
}
