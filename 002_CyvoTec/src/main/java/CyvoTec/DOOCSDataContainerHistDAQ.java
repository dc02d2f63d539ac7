/*
 * Builds a history of a DAQ channel for the plot's global time range, instead of from live
 * readings. Each update call advances a small state machine. A changed range starts a new receiver
 * request. Later calls report the receiver status until it is done. One final call then reads
 * every event from first to last into the inherited arrays, and the filled flag stops any further
 * rereads.
 */
package CyvoTec;

import daq.DAQeqData;
import daq.DAQeqResult;
import daq.DAQgetOptions;
import daq.EqDataCache;
import daq.EqDataCacheRecord;

import ttf.doocs.clnt.EqData;

/**
 * History of a DAQ channel over the global time range: the events of the range are requested
 * from the DAQ (DAQeqData) and, once received, each event gives one point (event time, first
 * value of the channel).
 */
public class DOOCSDataContainerHistDAQ extends DOOCSDataContainerHist {

    protected String daqName;
    private DAQeqData daqData = null;
    /**
     * These hold the requested range in whole units, truncated from the selection's values; a
     * change in either one restarts the request.
     */
    private int startT = 0;
    private int stopT = 0;
    private boolean filled = false;

    public DOOCSDataContainerHistDAQ(DOOCSChannel ch, String name) {
        super(ch);
        daqName = name;
        descriptionMsg = name;
        errorMsg = "INIT ...";
    }

    @Override
    protected void init() {
        descriptionMsg = daqName;
    }

    @Override
    void startMonitoring() {
    }

    @Override
    void cancel() {
        if (daqData != null) daqData.stop_receiver();
    }

    @Override
    boolean update() {
        if (!channel.plot.doocsRunMode) return false;
        CyvoTecSelection sel = channel.plot.cyvoTecSelection;
        if (!sel.isGlobalTimeRangeDefined()) {
            errorMsg = "No time range selected";
            return false;
        }
        int t1 = (int) sel.getGlobalTimeRangeMin();
        int t2 = (int) sel.getGlobalTimeRangeMax();
        // When the range changes, the old receiver is stopped, the stored points are cleared and a
        // new request is started. The call returns false until data arrives.
        if (daqData == null || t1 != startT || t2 != stopT) {
            cancel();
            startT = t1;
            stopT = t2;
            // The experiment is chosen from the prefix of the channel name.
            String exp = daqName.startsWith("XFEL") ? "XFEL" : "FLASH";
            daqData = new DAQeqData(new String[] {daqName}, startT, stopT, 0, daqName.startsWith("XFEL.RF") ? "llrf_gun" : null, null, exp);
            filled = false;
            count = 0;
            // A true result from start_receiver is treated as failure.
            errorMsg = daqData.start_receiver() ? "Problems with start_receiver()" : "DAQ: requesting...";
            return false;
        }
        int st = daqData.status();
        if (st != 0) {
            // Status 3 shows the receiver's reply and status 2 shows the progress text. Any other
            // non-zero status shows the connection status.
            errorMsg = st == 3 ? daqData.get_reply() : st == 2 ? "DAQ: receiving data..." : daqData.connect_status_string();
            return false;
        }
        if (filled) return false;
        int[] ev = new int[2];
        // A true result means no events are available. The range is then marked done, so it is not
        // queried again.
        if (daqData.get_monitor(ev, 0)) {
            errorMsg = "No DAQ data";
            filled = true;
            return false;
        }
        // The first and last event numbers are read through the same array, one call after the
        // other.
        int first = ev[0];
        daqData.get_monitor(ev, 1);
        int last = ev[0];
        synchronized (channel.plot.SyncLock) {
            count = 0;
            for (int e = first; e <= last; e++) {
                DAQgetOptions opt = new DAQgetOptions();
                opt.set_evnum(e);
                opt.access = 4 | 1024;
                opt.set_channel(daqName);
                DAQeqResult out = daqData.get_monitor(opt);
                // An event is skipped when bit 0 of its status is clear or when it has no record.
                if ((out.status & 1) == 0 || out.rec == null || out.rec.size() == 0) continue;
                EqDataCacheRecord rec = out.rec;
                EqData d = rec.entry.get(0).data.data;
                // The time is built from the whole part plus the low part scaled down by the
                // cache's constant.
                double t = rec.get_time().timeup + rec.get_time().timelow / EqDataCache.DAQ_DATA_TIME_LOW_SCALE;
                add(t, d.get_float(0), 0);
            }
            hasData = count > 0;
            errorMsg = hasData ? "" : "No DAQ data";
        }
        filled = true;
        channel.plot.scheduleClearPlot();
        return hasData;
    }
}
