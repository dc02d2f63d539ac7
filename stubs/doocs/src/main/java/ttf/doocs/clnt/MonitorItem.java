// Stand-in for the outside control-system client library (package ttf.doocs.clnt): one monitor
// request. No registry serves that library; this module replaces it. EqCall polls its store for
// each item on a timer.
package ttf.doocs.clnt;

import java.util.concurrent.Future;

public class MonitorItem {
    public EqAdr adr;
    public EqData id = new EqData();
    public EqData result;
    public ENSinfo info;
    public EqCallback callBackFct;
    public Object userDataObj;
    public long time;
    public int callMode;

    Future<?> task;

    public MonitorItem() {
    }

    public void cancel() {
        if (task != null) task.cancel(false);
    }
}
