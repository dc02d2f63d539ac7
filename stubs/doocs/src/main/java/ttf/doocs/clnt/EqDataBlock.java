// Stand-in for the outside control-system client library (package ttf.doocs.clnt): data block of an EqData.
// No registry serves that library; this module replaces it for builds, runs and tests.
package ttf.doocs.clnt;

public class EqDataBlock {
    public DataUnion data_u = new DataUnion();
}
