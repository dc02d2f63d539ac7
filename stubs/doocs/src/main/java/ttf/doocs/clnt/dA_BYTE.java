// Stand-in for the outside control-system client library (package ttf.doocs.clnt): byte array value.
// No registry serves that library; this module replaces it for builds, runs and tests.
package ttf.doocs.clnt;

public class dA_BYTE {
    public byte[] d_byte_array = new byte[0];
}
