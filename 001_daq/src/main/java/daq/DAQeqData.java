/*
 * Collects DAQ events into an EqDataCache on a background thread and answers lookups on that
 * cache. start_receiver launches run(), which picks the HDF5 reader if one was given, else the
 * local files when the request has a data directory, else the server path. Each path that fetches
 * data fills the cache event by event, counts nevents and returns a status that run() stores. The
 * volatile status, stop and nevents fields are what other threads poll or set while the receiver
 * works. get_monitor(DAQgetOptions) reads the cache under its lock, so it can be called while
 * events still arrive.
 */
package daq;

import java.util.List;
import java.util.Vector;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;

/**
 * Fills an EqDataCache with DAQ data for a list of channels and a run or time window, and answers
 * lookups on it. The data come from one of three sources:
 * - an HDF5 export (constructor with a ttf2_hdf5_reader_2010),
 * - local raw files under data_dir (ttf2_daq_reader_2010, or the old-layout ttf2_daq_reader when
 *   the files are of the old layout), picked through the run catalog under the adm root,
 * - a DAQ server: the request XML is written to SERVER/DAQ.REQ, the reply read from
 *   SERVER/DAQ.REP (daq_xml_reply: host and port), then the events are received over TCP
 *   (DataLink). Servers: $TTF2_DAQ_SERVERS or TTF2_DAQ_SERVER_NAME_DEF, ':'-separated.
 * With no channels (null) only the channel list is fetched.
 * status(): 0 ready, 1 starting, 2 receiving, 3 bad reply, 4 unknown, 5 connect error, 6 error.
 */
public class DAQeqData implements Runnable, RunCtlTags {

    public static final int DAQ_EQ_READY = 0;
    public static final int DAQ_EQ_STARTING = 1;
    public static final int DAQ_EQ_RECEIVING = 2;
    public static final int DAQ_EQ_BAD_REPLY = 3;
    public static final int DAQ_EQ_UNKNOWN = 4;
    public static final int DAQ_EQ_CONNECT_ERROR = 5;
    public static final int DAQ_EQ_ERROR = 6;

    /**
     * Set only by the HDF5 constructor; when non-null, run() ignores data_dir and the servers.
     */
    private ttf2_daq_data_reader hreader = null;
    private daq_xml_request request = null;
    private daq_xml_reply reply = null;
    private String linac;
    private EqDataCache cache = new EqDataCache();
    /**
     * Written by the receiver thread and read by callers; stays DAQ_EQ_UNKNOWN until
     * start_receiver or run() sets it.
     */
    private volatile int status = DAQ_EQ_UNKNOWN;
    /**
     * Checked once per event in each receive loop, so stop_receiver ends reading after the current
     * event.
     */
    private volatile boolean stop = false;
    private boolean just_chan_list = false;
    private chan_descriptions descriptions = null;
    private Vector<chan_descr> chan_list = new Vector<chan_descr>();
    private String reply_str = "";
    private String connect_error = "";
    private int connect_code = 0;
    /**
     * Counts only events that reached the cache; in the server path it also bounds the loop
     * against reply.events.
     */
    private volatile int nevents = 0;
    private Thread thread = null;
    private DataLink link = null;

    public DAQeqData(ttf2_hdf5_reader_2010 rd) {
        hreader = rd;
        // The HDF5 path always uses the first linac and takes its request, with channels and data
        // dir, from the reader.
        linac = DESY_LINACS[0];
        request = rd.get_request();
    }

    public DAQeqData(String[] chans, int tStart, int tStop, String exp, String dataDir, String admRoot) {
        init(chans, tStart, tStop, -1, exp, dataDir, linac_of_root(admRoot), admRoot);
    }

    public DAQeqData(String[] chans, int run, String exp, String dataDir, String admRoot) {
        init(chans, -1, -1, run, exp, dataDir, linac_of_root(admRoot), admRoot);
    }

    /**
     * run <= 0: by time; lnc is a linac name of DESY_LINACS.
     */
    public DAQeqData(String[] chans, int tStart, int tStop, int run, String exp, String dataDir, String lnc) {
        // An unknown linac name falls back to index 0, so the linac and its adm root always come
        // from the same table slot.
        int idx = EventUtil.GetLinacIndex(lnc);
        if (idx < 0) idx = 0;
        init(chans, tStart, tStop, run > 0 ? run : -1, exp, dataDir, DESY_LINACS[idx], TTF2_ADM_ROOT_DIR[idx]);
    }

    /**
     * Maps an adm root back to the linac of the same index; an unmatched or null root gives the
     * first linac.
     */
    private static String linac_of_root(String admRoot) {
        for (int i = 0; i < TTF2_ADM_ROOT_DIR.length; i++)
            if (TTF2_ADM_ROOT_DIR[i].equals(admRoot)) return DESY_LINACS[i];
        return DESY_LINACS[0];
    }

    private void init(String[] chans, int tStart, int tStop, int run, String exp, String dataDir, String lnc, String admRoot) {
        linac = lnc;
        // An empty or null experiment becomes the default; the default and the two test
        // experiments read their catalog from the temporary adm directory, all others from the
        // regular one.
        String ex = (exp == null || exp.length() == 0) ? TTF2_EXP_DEFAULT : exp;
        String cdir = null;
        if (admRoot != null && admRoot.length() > 0)
            cdir = admRoot + ((ex.equals(TTF2_EXP_DEFAULT) || ex.equals(TTF2_EXP_DEFAULT_TEST) || ex.equals(TTF2_EXP_DEFAULT_TEST2))
                              ? TTF2_ADM_TEMP_DIR : TTF2_ADM_DIR);
        // With a run number the time window is sent as -1 -1 and the run is used as both first and
        // last run; with run <= 0 the times select the data.
        request = new daq_xml_request(run > 0 ? -1 : tStart, run > 0 ? -1 : tStop, run, run, ex,
                                      dataDir == null ? "" : dataDir, cdir, 0, 0, 0, 0, null, linac);
        // No channels means only the channel list is wanted: the file paths stop after reading
        // descriptions and the server path after parsing the reply.
        if (chans == null) just_chan_list = true;
        else for (int i = 0; i < chans.length; i++) request.add_channel(chans[i], 0);
    }

    public boolean if_just_get_chan_list() {
        return just_chan_list;
    }

    public int status() {
        return status;
    }

    public String get_reply() {
        return reply_str;
    }

    public String get_connect_local_error() {
        return connect_error;
    }

    public String connect_status_string() {
        if (connect_error.length() != 0) return connect_error + " (" + connect_code + ")";
        return "status " + status;
    }

    public chan_descriptions get_chan_descriptions() {
        // Built at the first call from the chan_list of that moment and then kept; only run_server
        // replaces it, from the reply.
        if (descriptions == null) descriptions = new chan_descriptions(chan_list);
        return descriptions;
    }

    public Vector<chan_descr> get_channel_list() {
        return chan_list;
    }

    public int get_number_of_events() {
        return nevents;
    }

    public EqDataCache get_cache() {
        return cache;
    }

    /**
     * Runs run() in a thread of its own; true when it is already running.
     */
    public boolean start_receiver() {
        // Resets stop and sets STARTING before the thread starts, so a caller polling status right
        // after does not see the previous run's final status. The daemon flag lets the JVM exit
        // while a receive is still pending.
        if (thread != null && thread.isAlive()) return true;
        stop = false;
        status = DAQ_EQ_STARTING;
        thread = new Thread(this, "DAQeqData");
        thread.setDaemon(true);
        thread.start();
        return false;
    }

    public void stop_receiver() {
        stop = true;
        if (thread != null) {
            try {
                // Waits at most five seconds; a receiver still busy after that keeps running, and
                // an interrupt ends the wait silently.
                thread.join(5000);
            } catch (InterruptedException e) {
            }
        }
    }

    public void run() {
        status = DAQ_EQ_STARTING;
        int st;
        // Source order: HDF5 reader, then local files when data_dir is non-empty, then the DAQ
        // servers.
        if (hreader != null) st = run_hdf5();
        else if (request.data_dir != null && request.data_dir.length() != 0) st = run_files();
        else st = run_server();
        status = st;
    }

    private int run_hdf5() {
        // Keeps the previous channel list when the reader has no description list.
        if (hreader.get_descr_list() != null) chan_list = hreader.get_descr_list();
        status = DAQ_EQ_RECEIVING;
        List<EqData> ev;
        // get_as_eq_data returns one event per call and null at the end; stopping early still
        // reports READY.
        while (!stop && (ev = hreader.get_as_eq_data(null, 1)) != null) {
            cache.daq_data_to_cache(ev, null, EqDataCache.EQCACHE_FIND_EVNUM);
            nevents++;
        }
        return DAQ_EQ_READY;
    }

    private Vector<daq_channel_entry> channels() {
        return request.daq_chans == null ? new Vector<daq_channel_entry>() : request.daq_chans;
    }

    private int run_files() {
        ttf2_daq_reader_2010 rd = new ttf2_daq_reader_2010(linac);
        int ret = rd.init(request, channels());
        // Files of the old layout are retried with the old reader instead of being reported as an
        // error.
        if (ret == ttf2_daq_reader_2010.TTF2_DAQ_READER_BAD_FILE_FORMAT) return run_files_old();
        if (ret != ttf2_daq_reader_2010.TTF2_DAQ_READER_OK) {
            reply_str = rd.get_last_error();
            return DAQ_EQ_BAD_REPLY;
        }
        if (just_chan_list) {
            Vector<chan_descr> vc = new Vector<chan_descr>();
            // Channel descriptions are taken from the first file only.
            rd.fill_chan_descr(rd.get_file_name(0), vc);
            chan_list = vc;
            return DAQ_EQ_READY;
        }
        if ((ret = rd.start()) != ttf2_daq_reader_2010.TTF2_DAQ_READER_OK) {
            reply_str = rd.get_last_error();
            return DAQ_EQ_BAD_REPLY;
        }
        status = DAQ_EQ_RECEIVING;
        Vector<ttf2_channel_entry_long_2010> res = new Vector<ttf2_channel_entry_long_2010>();
        // The loop ends at the first result other than OK, whether end of data or a read error,
        // and reports READY in both cases; empty results are skipped without counting.
        while (!stop && rd.get_data(null, res, 1) == ttf2_daq_reader_2010.TTF2_DAQ_READER_OK) {
            if (res.size() == 0) continue;
            cache.daq_data_to_cache(res, EqDataCache.EQCACHE_FIND_EVNUM, rd);
            nevents++;
        }
        return DAQ_EQ_READY;
    }

    private int run_files_old() {
        ttf2_daq_reader rd = new ttf2_daq_reader(linac);
        int ret = rd.init(request, channels());
        if (ret != ttf2_daq_reader.TTF2_DAQ_READER_OK) {
            reply_str = rd.get_last_error();
            return DAQ_EQ_BAD_REPLY;
        }
        if (just_chan_list) {
            Vector<chan_descr> vc = new Vector<chan_descr>();
            rd.fill_chan_descr(rd.get_file_name(0), vc);
            chan_list = vc;
            return DAQ_EQ_READY;
        }
        if ((ret = rd.start()) != ttf2_daq_reader.TTF2_DAQ_READER_OK) {
            reply_str = rd.get_last_error();
            return DAQ_EQ_BAD_REPLY;
        }
        status = DAQ_EQ_RECEIVING;
        Vector<ttf2_channel_entry_long> res = new Vector<ttf2_channel_entry_long>();
        while (!stop && rd.get_data(null, res, 1) == ttf2_daq_reader.TTF2_DAQ_READER_OK) {
            if (res.size() == 0) continue;
            cache.daq_data_to_cache(res, EqDataCache.EQCACHE_FIND_EVNUM, rd);
            nevents++;
        }
        return DAQ_EQ_READY;
    }

    private int run_server() {
        String list = System.getenv(TTF2_DAQ_SERVER_NAME_ENV);
        // A set, non-empty environment variable replaces the per-linac default, and an unknown
        // linac uses index 0; for example "a:b" tries server a, then b.
        if (list == null || list.length() == 0) list = TTF2_DAQ_SERVER_NAME_DEF[EventUtil.GetLinacIndex(linac) < 0 ? 0 : EventUtil.GetLinacIndex(linac)];
        String[] servers = list.split(":");
        EqCall call = new EqCall();
        String req = request.get_xml_request();
        boolean answered = false;
        for (int i = 0; i < servers.length && !answered; i++) {
            if (servers[i].length() == 0) continue;
            // A trailing slash is added so the property name joins as a path, e.g. "a" becomes
            // "a/" followed by the property.
            String svr = servers[i].endsWith("/") ? servers[i] : servers[i] + "/";
            EqData in = new EqData();
            EqData out = new EqData();
            in.set_from_string(req);
            // The request is posted with set, then the reply read with get; a failure in either
            // moves on to the next server, leaving that failure's text in connect_error.
            if (call.set(new EqAdr(svr + TTF2_DAQ_SERVER_REQ_PROP), in, out) != 0) {
                connect_error = out.get_string();
                continue;
            }
            EqData ed = new EqData();
            out = new EqData();
            if (call.get(new EqAdr(svr + TTF2_DAQ_SERVER_REP_PROP), ed, out) != 0) {
                connect_error = out.get_string();
                continue;
            }
            reply_str = out.get_string();
            answered = true;
        }
        // connect_error keeps only the last server's failure; it is cleared once any server
        // answers.
        if (!answered) return DAQ_EQ_CONNECT_ERROR;
        connect_error = "";
        // The reply is parsed against the adm root of the same linac index used for the server
        // list.
        reply = new daq_xml_reply(TTF2_ADM_ROOT_DIR[EventUtil.GetLinacIndex(linac) < 0 ? 0 : EventUtil.GetLinacIndex(linac)]);
        if (reply.parse_xml_reply(reply_str) != 0) return DAQ_EQ_BAD_REPLY;
        if (reply.chan_descr != null) {
            descriptions = reply.chan_descr;
            if (descriptions.chans != null) chan_list = descriptions.chans;
        }
        if (just_chan_list) return DAQ_EQ_READY;
        // Events cannot be fetched without a host and a non-zero port, so such a reply counts as
        // bad even though it parsed.
        if (reply.host == null || reply.port == 0) return DAQ_EQ_BAD_REPLY;

        link = new DataLink();
        link.set_own_cnt(false);
        if ((connect_code = link.Connect(reply.host, reply.port)) != DataLink.SUCCESS) {
            connect_error = "Connect to " + reply.host + ":" + reply.port + " failed";
            return DAQ_EQ_CONNECT_ERROR;
        }
        status = DAQ_EQ_RECEIVING;
        int ret;
        // reply.events <= 0 means no limit, receiving until stop; for example events 3 ends the
        // loop after the third cached event.
        while (!stop && (reply.events <= 0 || nevents < reply.events)) {
            ret = link.ReceiveEvent(null, -1);
            // No data yet: poll again after 10 ms; an interrupt leaves the loop and still
            // disconnects and returns READY.
            if (ret == DataLink.RECEIVE_NO_DATA) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    break;
                }
                continue;
            }
            if (ret != DataLink.SUCCESS) {
                connect_code = ret;
                connect_error = "ReceiveEvent failed";
                link.Disconnect();
                return DAQ_EQ_ERROR;
            }
            // Events with an event header are cached by it, others by the slow data header; both
            // read link.buffer.
            if (link.get_event_header() != null)
                cache.daq_data_to_cache(link.get_event_header(), link.buffer, EqDataCache.EQCACHE_FIND_EVNUM);
            else
                cache.daq_data_to_cache(link.get_slow_data_header(), link.buffer, EqDataCache.EQCACHE_FIND_EVNUM);
            nevents++;
        }
        link.Disconnect();
        return DAQ_EQ_READY;
    }

    /**
     * ev[0] = first (mode 0) or last (mode 1) event number of the cache; true when there is none.
     */
    public boolean get_monitor(int[] ev, int mode) {
        if (cache == null || cache.IsEmpty()) return true;
        if (mode == 0) return cache.get_first_eventnum(ev);
        return cache.get_last_eventnum(ev);
    }

    /**
     * access 1024: by opt.evnum (exact); 512: closest in time to opt.time (with bit 2 set its low
     * part is in milliseconds). With a channel named, rec holds only that channel's entry.
     */
    public DAQeqResult get_monitor(DAQgetOptions opt) {
        DAQeqResult out = new DAQeqResult();
        EqDataCacheRecord rec = null;
        cache.lock();
        try {
            // The event-number lookup wins when both access bits are set; with neither, rec stays
            // null and the answer is not found.
            if ((opt.access & EqDataCache.EQCACHE_FIND_EVNUM) != 0) rec = cache.FindRecord(opt.evnum);
            else if ((opt.access & EqDataCache.EQCACHE_FIND_TIME) != 0) {
                // access & 2 selects the millisecond lookup.
                if ((opt.access & 2) != 0) rec = cache.FindRecordMs(opt.time);
                else rec = cache.FindRecord(opt.time);
            }
            // The copy is made inside the lock so time, number and flags match the found record;
            // the entry object itself is shared with the cache record.
            if (rec != null && opt.get_channel() != null) {
                EqDataCacheEntry ent = cache.FindChannel(rec, opt.get_channel());
                // A named channel absent from the record turns the whole answer into not found.
                if (ent == null) rec = null;
                else {
                    EqDataCacheRecord one = new EqDataCacheRecord();
                    one.time.set(rec.time);
                    one.event_number = rec.event_number;
                    one.flags = rec.flags;
                    one.entry.add(ent);
                    rec = one;
                }
            }
        } finally {
            cache.unlock();
        }
        // Bit value 4 of access is passed through. Example: access 1024|4 found gives status 5,
        // not found gives 0x404.
        out.status = opt.access & 4;
        if (rec == null) out.status |= 0x400;
        else {
            out.status |= 1;
            out.rec = rec;
        }
        return out;
    }
}
