// Stand-in for the outside control-system client library (package ttf.doocs.clnt): NAME64 value.
// No registry serves that library; this module replaces it for builds, runs and tests.
package ttf.doocs.clnt;

public class dNAME64 {
    public byte[] str_data = new byte[0];
}
