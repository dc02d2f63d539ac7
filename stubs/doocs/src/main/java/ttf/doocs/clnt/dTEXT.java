// Stand-in for the outside control-system client library (package ttf.doocs.clnt): TEXT value.
// No registry serves that library; this module replaces it for builds, runs and tests.
package ttf.doocs.clnt;

public class dTEXT {
    public byte[] d_text_array = new byte[0];
}
