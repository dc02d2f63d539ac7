// Stand-in for the outside control-system client library (package ttf.doocs.clnt): monitor callback.
// No registry serves that library; this module replaces it for builds, runs and tests.
package ttf.doocs.clnt;

public interface EqCallback {
    void dataCallback(EqData data, Object userData);
}
