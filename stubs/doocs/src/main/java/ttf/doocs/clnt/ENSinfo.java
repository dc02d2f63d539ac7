// Stand-in for the outside control-system client library (package ttf.doocs.clnt): name-service entry of an address.
// No registry serves that library; this module replaces it for builds, runs and tests.
package ttf.doocs.clnt;

public class ENSinfo {
    public int protocol = 1;
}
