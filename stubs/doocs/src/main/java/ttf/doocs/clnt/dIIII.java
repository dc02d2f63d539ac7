// Stand-in for the outside control-system client library (package ttf.doocs.clnt): IIII value.
// No registry serves that library; this module replaces it for builds, runs and tests.
package ttf.doocs.clnt;

public class dIIII {
    public int i1_data;
    public int i2_data;
    public int i3_data;
    public int i4_data;
}
