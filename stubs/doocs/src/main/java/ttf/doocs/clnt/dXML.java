// Stand-in for the outside control-system client library (package ttf.doocs.clnt): XML value.
// No registry serves that library; this module replaces it for builds, runs and tests.
package ttf.doocs.clnt;

public class dXML {
    public byte[] d_xml_array = new byte[0];
}
