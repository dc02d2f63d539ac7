// Stand-in for the outside control-system client library (package ttf.doocs.clnt): image header and comment.
// No registry serves that library; this module replaces it for builds, runs and tests.
package ttf.doocs.clnt;

public class dIMAGE {
    public dIMH hdr = new dIMH();
    public byte[] comment = new byte[0];
}
