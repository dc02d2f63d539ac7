// Stand-in for the outside control-system client library (package ttf.doocs.clnt): time value in seconds.
// No registry serves that library; this module replaces it for builds, runs and tests.
package ttf.doocs.clnt;

public class time_t {
    public int value;

    public time_t() {
    }

    public time_t(int value) {
        this.value = value;
    }
}
