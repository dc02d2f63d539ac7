// Stand-in for the outside control-system client library (package ttf.doocs.clnt): interface a by-name loaded partner class implements.
// No registry serves that library; this module replaces it for builds, runs and tests.
package ttf.doocs.clnt;

public interface ITangoToEns {
    EqDataBlock name_connect(EqAdr adr, ENSinfo info, EqData dataOut);
}
