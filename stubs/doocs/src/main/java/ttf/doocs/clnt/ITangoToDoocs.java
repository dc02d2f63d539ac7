// Stand-in for the outside control-system client library (package ttf.doocs.clnt): interface a by-name loaded partner class implements.
// No registry serves that library; this module replaces it for builds, runs and tests.
package ttf.doocs.clnt;

public interface ITangoToDoocs {
    void set_value(EqData dataIn, EqData dataOut);

    void get_value(EqData dataIn, EqData dataOut);

    void set_model(EqData dataIn, EqData dataOut, float rate, EqCallback callBack, Object userData);

    void remove_model();
}
