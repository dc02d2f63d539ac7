/*
 * Merges several DAQ channels, each read from a sequence of data files, into slices holding one
 * entry per channel for the same event. init copies the file names and channel parameters, and the
 * setters tune tolerance, step and sync mode. start then loads the first file into a shared
 * ttf2_file_get_tables, creates and starts one ttf2_daq_read_chan per channel and picks a starting
 * event. Each get_data call moves every channel in the direction given by op, moves a channel to a
 * neighbouring file when its reader runs out of window, and collects the entries matching the
 * chosen event. File tables in get_tables are shared by all readers of the same file, and clean_up
 * releases everything so init can run again.
 */
package daq;

import java.util.Vector;

public class ttf2_daq_slicer {

    /* max number of configs for get_tables */
    public static final int TTF2_DAQ_SLICER_GET_TABLES_MAX = 10;

    /* values of the synch_mode */
    public static final int TTF2_DAQ_SLICER_SYNCH_MODE_EVID = 0;
    /**
     * In time mode every event number is cleared to 0, so is_event_id_eq compares time stamps
     * using the time_diff tolerance.
     */
    public static final int TTF2_DAQ_SLICER_SYNCH_MODE_TIME = 1;

    /* default synch_mode is synch by event id */
    public static final int TTF2_DAQ_SLICER_SYNCH_MODE_DEF = TTF2_DAQ_SLICER_SYNCH_MODE_EVID;

    /* NOT allowed because there are some channels started already*/
    public static final int TTF2_DAQ_SLICER_NOT_ALLOWED = -8;

    /* invalid parameter in the method */
    public static final int TTF2_DAQ_SLICER_INV_PARAM = -7;

    /* something else was wrong internal error */
    public static final int TTF2_DAQ_SLICER_INTERN_ERROR = -6;

    /* not found (most likely configured channel on the cfg given) */
    public static final int TTF2_DAQ_SLICER_NOT_FOUND = -5;

    /* not init (channels are not created yet) */
    public static final int TTF2_DAQ_SLICER_NOT_INIT = -4;

    /* we are out of window (all of the events on this file were dealt with)*/
    public static final int TTF2_DAQ_SLICER_OUT_OF_WINDOW = -3;

    /* not ready */
    public static final int TTF2_DAQ_SLICER_NOT_READY = -2;

    /* no data (file has no data at all) */
    public static final int TTF2_DAQ_SLICER_NO_DATA = -1;

    /* ok */
    public static final int TTF2_DAQ_SLICER_OK = 0;

    /**
     * Input file names in the order used when moving between files: change_config moves a channel
     * to the previous, next, first or last index of this list.
     */
    private Vector<String> files;
    /**
     * Channel parameters whose index matches read_chans; name and subchan are passed to each new
     * reader.
     */
    private Vector<ttf2_daq_chan_param > chans;
    /**
     * Passed unchanged to every ttf2_file_get_tables constructor.
     */
    private int mode;
    private int cur_file, prev_file;
    /**
     * Number of file-table slots; start sizes get_tables with it, so changing it after start does
     * not change the array length.
     */
    private int get_tables_num;
    /**
     * File tables, one per loaded file; a null slot is free, and several readers may point at the
     * same entry.
     */
    private ttf2_file_get_tables[] get_tables;
    /**
     * One reader per configured channel; a null slot means the channel was removed, and get_data
     * skips it.
     */
    private ttf2_daq_read_chan[] read_chans;
    private int nchans;
    /**
     * Event chosen by start and then by each get_data call; get_data uses it as the target when no
     * id is given, and all-zero means not set.
     */
    private ttf2_time_id current_event_id;
    /**
     * Non-zero until the first get_data call, which then ignores op and searches with lop 0 for
     * the event already chosen by start.
     */
    private int first_event;
    /**
     * Verbosity for stdout tracing; positive values add detail, while -1 and -2 select special
     * traces.
     */
    private int debug;
    /**
     * Set by set_synch_mode before start and checked on every comparison in start and get_data.
     */
    private int synch_mode;

    /**
     * Tolerance as seconds plus microseconds, handed to each reader by create_channel and folded
     * into time_diff.
     */
    private time_stamp event_time_diff;
    /**
     * Tolerance in microseconds used by is_event_id_eq. It is derived from event_time_diff in the
     * constructor and in set_time_diff, for example timeup 0 and timelow 95000 give 95000.0.
     */
    private double time_diff;

    /**
     * Step handed to each reader by create_channel; defaults to one event with
     * TTF2_DAQ_READ_CHAN_EVENT_PERIOD in timelow.
     */
    private ttf2_time_id event_step;

    /**
     * Semicolon-separated names of channels that start could not bring up, for example "a;b";
     * reset by clean_up.
     */
    private String not_found_channels;


    /**
     * Sets defaults for debug, sync mode, tolerance and step; clean_up leaves these alone, so they
     * carry over between init calls.
     */
    public ttf2_daq_slicer() {
        files = new Vector<String>();
        files.clear();
        chans = new Vector<ttf2_daq_chan_param>();
        chans.clear();
        get_tables = null;
        read_chans = null;
        mode = 0;
        cur_file = -1;
        prev_file = -1;
        get_tables_num = 0;
        nchans = 0;
        current_event_id = new ttf2_time_id();
        current_event_id.clear();
        first_event = 1;
        debug = 0;

        synch_mode = TTF2_DAQ_SLICER_SYNCH_MODE_DEF;

        event_time_diff = new time_stamp();
        event_time_diff.timeup = 0;
        event_time_diff.timelow = ttf2_daq_read_chan.TTF2_DAQ_READ_CHAN_MAX_TIME_DIFF;
        time_diff = event_time_diff.timeup * 1000000. + event_time_diff.timelow;
        event_step = new ttf2_time_id();
        event_step.time.timeup = 0;
        event_step.time.timelow = ttf2_daq_read_chan.TTF2_DAQ_READ_CHAN_EVENT_PERIOD;
        event_step.event_number = 1;

        not_found_channels = new String("");


    }

    /**
     * Empties the slicer with clean_up, then copies non-null, non-empty file names and non-null
     * channel parameters, and stores md as mode. Returns INV_PARAM when either list is null and
     * NO_DATA when nothing usable remains, which leaves the slicer empty. Example: 3 files and 12
     * channels give nchans 12 and get_tables_num 10.
     */
    public int init(Vector<String> fls, Vector<ttf2_daq_chan_param > chs, int md) {

        if (fls != null && chs != null) {
            clean_up();
            for (int i = 0; i < fls.size(); i++)//make a copy
            {
                String ent = fls.elementAt(i);
                if (ent != null && ent.length() != 0) {
                    files.add(ent);

                }
            }
            for (int i = 0; i < chs.size(); i++)//make a copy
            {
                ttf2_daq_chan_param ent = chs.elementAt(i);
                if (ent != null) {
                    chans.add(ent);

                }
            }
            mode = md;

            if (files.size() == 0 || chans.size() == 0) {

                System.out.println("SLICER: either no files (" + files.size() + ") or channels: (" + chans.size() + ")");
                return TTF2_DAQ_SLICER_NO_DATA;
            }
            nchans = chans.size();
            // One table slot per channel lets every channel sit in a different file, up to
            // TTF2_DAQ_SLICER_GET_TABLES_MAX.
            get_tables_num = nchans;
            if (get_tables_num > TTF2_DAQ_SLICER_GET_TABLES_MAX) {
                get_tables_num = TTF2_DAQ_SLICER_GET_TABLES_MAX;
            }

            return TTF2_DAQ_SLICER_OK;
        }
        return TTF2_DAQ_SLICER_INV_PARAM;
    }
    //configures it how many ttf2_file_get_tables to use. by default it is the same as channels maximum is 10.

    public int set_num_of_get_tables(int num) {
        // Only takes effect between init, which overwrites get_tables_num, and start, which sizes
        // get_tables from it; no upper bound is checked here.
        if (num <= 0) {
            return TTF2_DAQ_SLICER_INV_PARAM;
        }
        get_tables_num = num;
        return TTF2_DAQ_SLICER_OK;
    }

    public int get_num_of_get_tables() {
        return get_tables_num;
    }

    public void set_debug(int db) {
        debug = db;
    }

    public int get_debug() {
        return debug;
    }

    /*

     * synch_mode : TTF2_DAQ_SLICER_SYNCH_MODE_EVID or 

     * TTF2_DAQ_SLICER_SYNCH_MODE_TIME

     */
    public int set_synch_mode(int synch) {
        //pre-conditions get_tables == null must be ok as well

        if (get_tables != null) {
            return TTF2_DAQ_SLICER_NOT_ALLOWED;
        }
        // Values outside EVID..TIME are ignored, yet OK is still returned.
        if (synch >= TTF2_DAQ_SLICER_SYNCH_MODE_EVID
                && synch <= TTF2_DAQ_SLICER_SYNCH_MODE_TIME) {
            synch_mode = synch;
        }
        return TTF2_DAQ_SLICER_OK;
    }

    public int get_synch_mode() {
        return synch_mode;
    }

    /**
     * Requires a successful init. It loads only the first file, creates every channel on that
     * table and starts each one, and a channel reporting no data or out of window is moved forward
     * one file at a time with change_config(i, 1). Any channel that still fails is named in
     * not_found_channels and makes start return NO_DATA; otherwise each channel's current entry
     * seeds current_event_id.
     */
    public int start() {

        // A plain -1 equals TTF2_DAQ_SLICER_NO_DATA.
        if (files.size() == 0 || chans.size() == 0) {
            return -1;
        }

        //here we create read_chans on the first get_tables, start them

        //and take the smallest first event id of all channels as the current one.

        get_tables = new ttf2_file_get_tables[get_tables_num];
        int ret;
        get_tables[0] = new ttf2_file_get_tables(mode);
        // Any non-zero result from get_all_tables on the first file aborts with NOT_FOUND before
        // read_chans is allocated.
        if ((ret = get_tables[0].get_all_tables(files.elementAt(0), 0)) != 0) {
            System.out.println("Failed to init get_tables[" + 0 + "] error: " + ret);
            return TTF2_DAQ_SLICER_NOT_FOUND;
        }
        read_chans = new ttf2_daq_read_chan[nchans];
        int first, st = 0;
        for (int i = 0; i < nchans; i++) {
            first = 0;
            if ((st = create_channel(i, get_tables[0])) != TTF2_DAQ_SLICER_OK) {
                return st;
            }

            ret = 0;
            // start_channel runs again only while ret is 0, which happens after change_config
            // succeeds; every other path leaves ret non-zero and ends the loop.
            while (ret == 0
                    && (ret = start_channel(i, -2))
                    != 0) {
                // Reader codes -1 and -3 mean the current file gives nothing for this channel, so
                // the next file is tried; a channel present only in file 2 starts after two moves.
                if (ret == -1
                        || ret == -3) {
                    ret = change_config(i, 1);
                    first = 1;
                    if (ret == TTF2_DAQ_SLICER_OK) {

                        continue;
                    }
                    // A failed change_config leaves the reader slot null, so the channel is
                    // dropped.
                    System.out.println("ERROR with channel (no cfgs) " + chans.elementAt(i).name + ":" + chans.elementAt(i).subchan);
                    if (not_found_channels.length() > 0) {
                        not_found_channels = not_found_channels.concat(";");
                    }
                    not_found_channels = not_found_channels.concat(chans.elementAt(i).name);
                    break;


                }
                System.out.println("ERROR with channel (start) " + chans.elementAt(i).name + ":" + chans.elementAt(i).subchan + " error: " + ret);
                if (not_found_channels.length() > 0) {
                    not_found_channels = not_found_channels.concat(";");
                }
                not_found_channels = not_found_channels.concat(chans.elementAt(i).name);
                continue;

            }

        }
        // One missing channel fails start as a whole, although the readers already created stay in
        // read_chans until clean_up.
        if (not_found_channels.length() > 0) {
            return TTF2_DAQ_SLICER_NO_DATA;
        }

        ttf2_channel_entry_long[] out = new ttf2_channel_entry_long[1];
        st = TTF2_DAQ_SLICER_OK;
        // Reads each channel's current entry (op 0, null id) and skips channels returning a
        // non-zero code. The first entry is taken as is. After that, event-number mode keeps the
        // smallest event number, and time mode replaces the value whenever ttf2_time_stamp_eq
        // reports a positive result.
        for (int i = 0; i < nchans; i++) {
            if (debug > 1) {
                System.out.println("Calling get_chan_data() start");

            }
            if ((st = read_chans[i].get_chan_data(null, out, 0))
                    != 0) {
                if (debug == -1) {
                    System.out.println("FIRST -> " + st);
                }

                continue;
            }
            if (debug == -1) {
                System.out.println("FIRST OK");
                read_chans[i].print_time_limits();

            }


            //then set the temp global "current_event_id" variable.

            if (current_event_id.event_number == 0 && current_event_id.time.timeup == 0) {
                current_event_id.event_number = out[0].event_id.event_number;
                current_event_id.time.set(out[0].event_id.time);
                if (synch_mode == TTF2_DAQ_SLICER_SYNCH_MODE_TIME) {
                    current_event_id.event_number = 0;
                }
            } else if (current_event_id.event_number != 0) {
                // Example: entries 105, 102 and 110 leave event number 102 with its time.
                if (current_event_id.event_number > out[0].event_id.event_number) {
                    current_event_id.event_number = out[0].event_id.event_number;
                    current_event_id.time.set(out[0].event_id.time);
                    if (synch_mode == TTF2_DAQ_SLICER_SYNCH_MODE_TIME) {
                        current_event_id.event_number = 0;
                    }
                }
            } else {
                int[] res = new int[1];
                res[0] = 0;
                // Stamps within time_diff of each other give a zero result and do not replace the
                // current value.
                EventUtil.ttf2_time_stamp_eq(current_event_id.time, out[0].event_id.time, time_diff, res, null);
                if (res[0] > 0) {
                    current_event_id.event_number = out[0].event_id.event_number;
                    current_event_id.time.set(out[0].event_id.time);
                    if (synch_mode == TTF2_DAQ_SLICER_SYNCH_MODE_TIME) {
                        current_event_id.event_number = 0;
                    }
                }
            }
        }
        return TTF2_DAQ_SLICER_OK;
    }

    /**
     * When either event number is 0, the time stamps are compared through
     * EventUtil.ttf2_time_stamp_eq with tolerance time_diff; otherwise only the event numbers are
     * compared. Returns true on equality and, when diff is given, stores the signed result in
     * diff[0].
     */
    public boolean is_event_id_eq(ttf2_time_id id1, ttf2_time_id id2, int[] diff) {
        if (id1.event_number == 0 || id2.event_number == 0) {
            int[] res = new int[1];
            EventUtil.ttf2_time_stamp_eq(id1.time, id2.time, time_diff, res, null);
            boolean ret;
            // Equality means a zero result; for unequal stamps the sign comes from
            // ttf2_time_stamp_eq.
            if (res[0] == 0) {
                ret = true;
            } else {
                ret = false;
            }
            if (diff != null) {
                diff[0] = res[0];
            }
            return ret;

        }
        boolean ret;
        if (id1.event_number == id2.event_number) {
            ret = true;
        } else {
            ret = false;
        }
        if (diff != null) {
            // The result is -1, 0 or 1 for id1 below, equal to or above id2, so 7 against 9 gives
            // -1.
            if (id1.event_number < id2.event_number) {
                diff[0] = -1;
            } else if (id1.event_number > id2.event_number) {
                diff[0] = 1;
            } else {
                diff[0] = 0;
            }
        }
        return ret;
    }

    //lop goes from -2 to 2 and selects the direction of the search over all channels

    /* get data for the next event */
    /* 
    returns:
     *		res -> vector of channel entries
     *		TTF2_DAQ_SLICER_OK - event slice found
     *		TTF2_DAQ_SLICER_NOT_READY - a channel was not ready
     *		TTF2_DAQ_SLICER_OUT_OF_WINDOW - out of events any more
     *		TTF2_DAQ_SLICER_INTERN_ERROR - some internal error (look in stdout).
     *		TTF2_DAQ_SLICER_INV_PARAM - invalid parameters
     * 
     */
    public int get_data(ttf2_time_id id, Vector<ttf2_channel_entry_long> res, int op) {
        // op is the direction: -2 and -1 work below the target, 0 at it, and 1 and 2 above it, and
        // the same value goes to each reader and to change_config. Requires start to have created
        // read_chans. A first pass asks every live channel for a candidate, with curevid keeping
        // the one op selects; a second pass reads each current entry again and adds it to res when
        // it matches.
        if (res == null || op < -2
                || op > 2) {
            return TTF2_DAQ_SLICER_INV_PARAM;
        }
        // The stored event number is cleared first, so every comparison below runs on time stamps.
        if (synch_mode == TTF2_DAQ_SLICER_SYNCH_MODE_TIME) {
            current_event_id.event_number = 0;
        }
        if (debug > 0) {
            System.out.println("current_event_id.event_number (input): " + current_event_id.event_number
                    + ":" + current_event_id.time.timeup + "_synch_mode:" + synch_mode);
        }

        // The first call after start ignores op and uses lop 0, so it returns the slice for the
        // event start picked.
        int lop = op;
        if (first_event != 0) {
            lop = 0;
        };
        res.clear();

        int rt = 0;
        int st;
        ttf2_channel_entry_long[] rs = new ttf2_channel_entry_long[1];
        int[] diff;
        ttf2_time_id evid = new ttf2_time_id();
        ttf2_time_id curevid = new ttf2_time_id();
        evid.event_number = 0;

        int ret_out = TTF2_DAQ_SLICER_OK;

        // An explicit id is the search target; otherwise the last chosen event is.
        if (id != null) {
            evid.time.set(id.time);
            evid.event_number = id.event_number;

        } else {
            evid.event_number = current_event_id.event_number;
            evid.time.set(current_event_id.time);

        }

        // curevid collects the chosen event across channels; all-zero means no channel has
        // answered yet.
        curevid.clear();

        ttf2_time_id[] tlims;
        diff = new int[1];
        int[] rsl = new int[1];
        rsl[0] = 0;
        for (int i = 0; i < nchans; i++) {
            if (read_chans[i] != null) {

                rt = 0;
                // Each pass sets rt to NOT_FOUND, so the loop ends after one try unless the
                // out-of-window branch restarts the channel on another file with rt 0, which makes
                // the same channel be asked again.
                while (rt == 0) {
                    rt = TTF2_DAQ_SLICER_NOT_FOUND;
                    if (debug == -2) {
                        System.out.println("Channel " + i + " " + read_chans[i]);
                        read_chans[i].print_time_limits();
                        System.out.println("lop: " + lop);
                    }

                    tlims = new ttf2_time_id[2];
                    tlims[0] = new ttf2_time_id();
                    tlims[1] = new ttf2_time_id();
                    // tlims receives the channel's two time limits, which decide whether its
                    // current file can serve the target.
                    read_chans[i].get_time_limits(tlims);

                    diff[0] = 0;
                    if (synch_mode == TTF2_DAQ_SLICER_SYNCH_MODE_TIME) {
                        evid.event_number = 0;
                    }
                    // diff ends non-negative when the target can lie in the file: for -2 and -1
                    // the target is not below the first limit, for 1 and 2 the second limit is not
                    // below the target, and for 0 both hold. In event mode, limits 90 and 120 with
                    // target 130 fail ops 0, 1 and 2, so the channel gives nothing for this call.
                    switch (lop) {
                        case -2:
                            is_event_id_eq(evid, tlims[0], diff);
                            break;
                        case -1:
                            is_event_id_eq(evid, tlims[0], diff);//the evid is there? get_chan_data wil tell us.

                            break;
                        case 0:
                            is_event_id_eq(evid, tlims[0], diff);
                            if (diff[0] >= 0)//may be this id belongs to this file.

                            {
                                is_event_id_eq(tlims[1], evid, diff);
                            }
                            break;
                        case 1:
                            is_event_id_eq(tlims[1], evid, diff);
                            break;
                        case 2:
                            is_event_id_eq(tlims[1], evid, diff);
                            break;
                        default:
                            break;
                    }
                    if (diff[0] >= 0) {
                        if (debug > 0) {
                            System.out.println("Calling " + i + " with:" + lop);
                        }
                        if (debug > 1) {
                            System.out.println("Calling get_chan_data() get_data()");
                        }
                        // Asks the reader for the entry relative to the target in direction lop;
                        // rs[0] then holds it.
                        st = read_chans[i].get_chan_data(evid, rs, lop);
                        if (debug > 1) {
                            if (rs[0] != null) {
                                System.out.println("Got from get_chan_data() get_data() " + rs[0].event_id.event_number
                                        + ":" + rs[0].event_id.time.timeup + "_" + rs[0].event_id.time.timelow
                                        + "(have already " + curevid.event_number + ":" + curevid.time.timeup + "_" + curevid.time.timelow);
                            } else {
                                System.out.println("rs null");

                            }
                        }
                        if (debug == -2) {
                            System.out.println("NEXT " + lop + " " + st);
                        }
                        // Reader codes -7, -6, -5 and -4 abort the whole call with INTERN_ERROR
                        // and -2 with NOT_READY, -1 only skips the channel, and -3 means the
                        // reader ran past its file.
                        switch (st) {
                            case -7:
                                System.out.println("Channel[" + i + "]" + read_chans[i].get_chan_name(null) + "  TTF2_DAQ_READ_CHAN_INV_PARAM");
                                return TTF2_DAQ_SLICER_INTERN_ERROR;
                            case -6:
                                System.out.println("Channel[" + i + "]" + read_chans[i].get_chan_name(null) + "  TTF2_DAQ_READ_CHAN_INTERN_ERROR");
                                return TTF2_DAQ_SLICER_INTERN_ERROR;
                            case -5:
                                System.out.println("Channel[" + i + "]" + read_chans[i].get_chan_name(null) + " TTF2_DAQ_READ_CHAN_NOT_FOUND");
                                return TTF2_DAQ_SLICER_INTERN_ERROR;
                            case -4:
                                System.out.println("Channel[" + i + "]" + read_chans[i].get_chan_name(null) + " TTF2_DAQ_READ_CHAN_NOT_INIT");
                                return TTF2_DAQ_SLICER_INTERN_ERROR;
                            case -3: {
                                // Moves the channel to the file chosen by lop and restarts it,
                                // repeating while the new file also gives no data or is out of
                                // window; once no file is left in that direction, change_config
                                // removes the channel.
                                int new_config = 1;

                                while (new_config == 1) {

                                    new_config = 0;
                                    if ((rt = change_config(i, lop)) != TTF2_DAQ_SLICER_OK) {
                                        if (debug > 0) {
                                            System.out.println("NO CONFIGS ANY MORE for " + chans.elementAt(i).name + ":"
                                                    + chans.elementAt(i).subchan);

                                        }
                                        break;

                                    }
                                    // A zero start leaves rt at 0, so the continue below reruns
                                    // the outer loop and queries this channel in its new file.
                                    if ((rt = start_channel(i, lop)) == 0) {
                                        break;

                                    }

                                    if (rt == -1
                                            || rt == -3) {
                                        new_config = 1;
                                        continue;

                                    }
                                    if (debug > 0) {
                                        System.out.println("NO DATA  ANY MORE for " + read_chans[i].get_chan_name(null) + " removing");

                                    }
                                    // Any other start error drops the channel for the rest of the
                                    // session.
                                    remove_channel(i);
                                    break;

                                }

                                continue;
                            }
                            case -2:
                                System.out.println("Channel[" + i + "]" + read_chans[i].get_chan_name(null) + " TTF2_DAQ_READ_CHAN_NOT_READY");
                                return TTF2_DAQ_SLICER_NOT_READY;
                            case -1:
                                // A channel without data contributes nothing to this slice; with
                                // rt still NOT_FOUND, the loop moves to the next channel.
                                System.out.println("Channel[" + i + "]" + read_chans[i].get_chan_name(null) + " TTF2_DAQ_READ_CHAN_NO_DATA");
                                continue;
                            case 0:

                                // The first channel that answers seeds curevid whatever op is, and
                                // later channels can replace it only by the rules below.
                                if (curevid.event_number == 0 && curevid.time.timeup == 0)//we should clear the common current_event_id so that it will be copied from the first file which we met.

                                {
                                    curevid.event_number = rs[0].event_id.event_number;
                                    curevid.time.set(rs[0].event_id.time);

                                    if (debug > 0) {
                                        System.out.println("Copying temp evid: " + curevid.event_number + " (from:" + i + ")");
                                    }

                                    if (synch_mode == TTF2_DAQ_SLICER_SYNCH_MODE_TIME) {
                                        curevid.event_number = 0;
                                    }

                                    continue;
                                }
                                // rsl holds the sign of target against the returned entry, so in
                                // event mode target 100 and entry 97 give 1.
                                is_event_id_eq(evid, rs[0].event_id, rsl);

                                if (debug > 0) {
                                    System.out.println("Diff: " + rsl[0]);
                                }

                                switch (lop) {
                                    // Entries below the target replace curevid when curevid is
                                    // above them, so the smallest such entry is kept.
                                    case -2:
                                        if (rsl[0] > 0)//minimum from all channels

                                        {
                                            is_event_id_eq(curevid, rs[0].event_id, rsl);
                                            if (rsl[0] > 0) {
                                                curevid.event_number = rs[0].event_id.event_number;
                                                curevid.time.set(rs[0].event_id.time);
                                                if (synch_mode == TTF2_DAQ_SLICER_SYNCH_MODE_TIME) {
                                                    curevid.event_number = 0;
                                                }

                                            }
                                        }

                                        continue;
                                    case -1:
                                        // Entries below the target replace curevid when curevid is
                                        // below them, so the largest entry under the target is
                                        // kept: with target 100, entries 95 then 98 leave 98.
                                        if (rsl[0] > 0)//minimum from all channels

                                        {
                                            is_event_id_eq(curevid, rs[0].event_id, rsl);
                                            if (rsl[0] < 0) {
                                                curevid.event_number = rs[0].event_id.event_number;
                                                curevid.time.set(rs[0].event_id.time);
                                                if (synch_mode == TTF2_DAQ_SLICER_SYNCH_MODE_TIME) {
                                                    curevid.event_number = 0;
                                                }
                                            }
                                        }
                                        continue;
                                    case 0:
                                        // Only an entry equal to the target replaces curevid; in
                                        // time mode its event number is cleared after the loop.
                                        if (rsl[0] == 0) {
                                            curevid.event_number = rs[0].event_id.event_number;
                                            curevid.time.set(rs[0].event_id.time);

                                        }
                                        continue;
                                    case 1:
                                        // Entries above the target replace curevid when curevid is
                                        // above them, keeping the nearest following event: with
                                        // target 100, a first entry 103 seeds curevid and a later
                                        // 101 gives -1, then 1, and becomes curevid.
                                        if (rsl[0] < 0)//maximum from all channels

                                        {
                                            is_event_id_eq(curevid, rs[0].event_id, rsl);
                                            if (rsl[0] > 0) {
                                                curevid.event_number = rs[0].event_id.event_number;
                                                curevid.time.set(rs[0].event_id.time);

                                                if (debug > 0) {
                                                    System.out.println("Copying temp evid: " + curevid.event_number + " (from:" + i + ")");
                                                }


                                                if (synch_mode == TTF2_DAQ_SLICER_SYNCH_MODE_TIME) {
                                                    curevid.event_number = 0;
                                                }
                                                continue;
                                            }

                                            if (rsl[0] == 0) {
                                                if (synch_mode == TTF2_DAQ_SLICER_SYNCH_MODE_TIME) {
                                                    // Stamps within tolerance compare equal, so the
                                                    // earlier exact time is kept; times are flattened to
                                                    // timeup * 1000000 + timelow, so curevid 5 and 200
                                                    // against an entry of 5 and 150 gives 5000200.0 >
                                                    // 5000150.0, and the entry wins.
                                                    if (curevid.time.timeup * 1000000. + curevid.time.timelow
                                                            > rs[0].event_id.time.timeup * 1000000. + rs[0].event_id.time.timelow) {
                                                        curevid.event_number = rs[0].event_id.event_number;
                                                        curevid.time.set(rs[0].event_id.time);

                                                        if (debug > 0) {
                                                            System.out.println("Copying temp evid: " + curevid.event_number + " (from:" + i + ")");
                                                        }


                                                        if (synch_mode == TTF2_DAQ_SLICER_SYNCH_MODE_TIME) {
                                                            curevid.event_number = 0;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        continue;
                                    case 2:
                                        // Same nearest-above rule as op 1, but the time-mode tie
                                        // rule applies only when the entry's channel header dtype
                                        // is not 1.
                                        if (rsl[0] < 0)//maximum from all channels

                                        {
                                            is_event_id_eq(curevid, rs[0].event_id, rsl);
                                            if (rsl[0] > 0) {
                                                curevid.event_number = rs[0].event_id.event_number;
                                                curevid.time.set(rs[0].event_id.time);

                                                if (synch_mode == TTF2_DAQ_SLICER_SYNCH_MODE_TIME) {
                                                    curevid.event_number = 0;
                                                }
                                                continue;
                                            }
                                            if (rsl[0] == 0 && synch_mode == TTF2_DAQ_SLICER_SYNCH_MODE_TIME) {
                                                ChannelHeader subhead;
                                                subhead = rs[0].sbchdata.chhd;
                                                if (subhead.dtype != 1)//we need at least one array to be deetrmining if there is an array channel

                                                {
                                                    if (curevid.time.timeup * 1000000. + curevid.time.timelow
                                                            > rs[0].event_id.time.timeup * 1000000. + rs[0].event_id.time.timelow) {
                                                        curevid.event_number = rs[0].event_id.event_number;
                                                        curevid.time.set(rs[0].event_id.time);

                                                        if (debug > 0) {
                                                            System.out.println("Copying temp evid: " + curevid.event_number + " (from:" + i + ")");
                                                        }


                                                        if (synch_mode == TTF2_DAQ_SLICER_SYNCH_MODE_TIME) {
                                                            curevid.event_number = 0;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        continue;
                                    default:
                                        continue;
                                }
                            default:
                                continue;

                        }
                    }
                }

            }
        }

        // The chosen event becomes the stored current event; if no channel answered, both stay
        // clear.
        current_event_id.copy(curevid);

        if (synch_mode == TTF2_DAQ_SLICER_SYNCH_MODE_TIME) {
            current_event_id.event_number = 0;
        }
        int chans_left = 0;
        //copy
        for (int i = 0; i < nchans; i++) {
            // The second pass reads each live channel's current entry with op 0 and keeps those
            // equal to the chosen event, so res can hold fewer entries than there are live
            // channels.
            if (read_chans[i] != null) {
                chans_left++;
                if (debug > 1) {
                    System.out.println("Calling get_chan_data() gete_data() end");

                }
                st = read_chans[i].get_chan_data(null, rs, 0);

                if (debug > 2) {
                    System.out.println("CURRENT " + st);
                }
                if (st == 0) {
                    boolean found = is_event_id_eq(current_event_id, rs[0].event_id, rsl);

                    if (debug > 2) {
                        System.out.println("found: " + found);
                    }

                    if (found) {
                        res.add(rs[0]);

                    } else if (debug > 1) {
                        System.out.println("EMPTY " + read_chans[i].get_chan_name(null) + current_event_id.event_number + ":" + current_event_id.time.timeup + "_" + current_event_id.time.timelow + " " + rs[0].event_id.event_number + ":" + rs[0].event_id.time.timeup + "_" + rs[0].event_id.time.timelow + " cfg_status:" + read_chans[i].get_cfg().get_evh_base());

                    }
                }
            }
        }
        // OUT_OF_WINDOW is returned only when every reader has been removed; a slice with no
        // matching entries still returns OK.
        if (chans_left == 0) {
            ret_out = TTF2_DAQ_SLICER_OUT_OF_WINDOW;
        }


        // From now on, calls honour op.
        first_event = 0;
        if (debug > 0) {
            System.out.println("current_event_id.event_number (output):" + current_event_id.event_number + ":" + current_event_id.time.timeup + "_" + current_event_id.time.timelow + "res.size():" + res.size());
        }


        return ret_out;
    }

    /**
     * Returns the configured name of the first channel whose reader is removed or has out_total 0,
     * or a fixed message when readers were never created or none qualifies.
     */
    public String get_name_of_empty_channel() {
        if (nchans == 0 || read_chans == null) {
            return "No channels created";
        }

        for (int i = 0; i < nchans; i++) {
            if (read_chans[i] == null || read_chans[i].out_total == 0) {
                return chans.elementAt(i).name;
            }
        }
        return "No channels known without events";
    }

    /**
     * Moves channel i to another file, counted from the file its current table reads: -2 the
     * first, -1 the previous, 0 the same, 1 the next and 2 the last entry of files. The old table
     * is freed only when no other reader shares it. The target file reuses a loaded table if one
     * exists, otherwise it is loaded into a free slot, and a new, not yet started reader is
     * created on it. Failures after the checks remove the channel.
     */
    public int change_config(int i, int lop) {
        if (i < 0 || i >= nchans) {
            return TTF2_DAQ_SLICER_INV_PARAM;
        }
        if (lop < -2 || lop > 2) {
            return TTF2_DAQ_SLICER_INV_PARAM;
        }
        if (read_chans == null) {
            return TTF2_DAQ_SLICER_NOT_INIT;
        }
        if (read_chans[i] == null) {
            return -1;
        }
        if (debug > 0) {
            System.out.println("Channel[" + i + "] " + read_chans[i].get_chan_name(null) + "" + "switching to the next file");
        }

        //pointer to current top ttf2_file_get_tables

        ttf2_file_get_tables cfg;
        cfg = read_chans[i].get_cfg();
        int j;
        // Looks for another live reader on the same table; j reaching nchans means channel i is
        // its only user.
        for (j = 0;
                j < nchans
                && (i == j || read_chans[j] == null || cfg != read_chans[j].get_cfg()); j++) {
            ;
        }
        int fentry = -1;
        if (j == nchans)//matches nobody

        {


            // fentry is the index in files of the table's file name, found before clean_up because
            // the name is read from the table.
            for (j = 0; j < get_tables.length && cfg != get_tables[j]; j++) {
                ;
            }
            if (j < get_tables.length) {
                for (int m = 0; m < files.size(); m++) {
                    if (get_tables[j] != null && files.elementAt(m).equals(get_tables[j].get_file_name())) {
                        fentry = m;
                        break;
                    }
                }


                // The table is released and its slot becomes free for reuse.
                get_tables[j].clean_up();
                get_tables[j] = null;
            } else {
                System.out.println("STRANGE ttf2_file_get_tables not found in the table... removing it anyway\n");
                cfg.clean_up();

            }

        } else {//other channels still use this cfg, so it is kept

            // The table stays loaded for the other readers; only its file index is needed.
            for (j = 0; j < get_tables.length && cfg != get_tables[j]; j++) {
                ;
            }
            if (j < get_tables.length) {
                for (int m = 0; m < files.size(); m++) {
                    if (get_tables[j] != null && files.elementAt(m).equals(get_tables[j].get_file_name())) {
                        fentry = m;
                        break;
                    }
                }

            } else {
                System.out.println("STRANGE ttf2_file_get_tables not found in the table... removing it anyway\n");

                cfg.clean_up();

            }

        }

        if (debug > 0) {
            System.out.println("Channel[" + i + "] switching to the next file fentry before:" + fentry);
        }
        // Without a matching file name there is no base for the move, so the channel is dropped.
        if (fentry < 0) {
            System.out.println("STRANGE no files found we'll lose the channel[" + i + "] " + read_chans[i].get_chan_name(null));
            remove_channel(i);
            return -1;
        }
        // Example with 4 files and current index 3: op 1 gives 4, which is out of range and
        // removes the channel, while op 2 gives 3 and stays on the last file.
        switch (lop) {
            case -2:
                fentry = 0;
                break;
            case -1:
                fentry--;
                break;
            case 1:
                fentry++;
                break;
            case 2:
                fentry = files.size() - 1;
                break;
            default:
                break;
        }

        if (debug > 0) {
            System.out.println("Channel[" + i + "] switching to the next file fentry after: " + fentry);
        }
        if (fentry >= 0 && fentry < files.size()) {
            // Reuses a table already loaded for the target file, such as one another channel moved
            // to earlier.
            for (j = 0; j < get_tables.length && (get_tables[j] == null || !get_tables[j].get_file_name().equals(files.elementAt(fentry)));
                    j++) {
                ;
            }
            int ret = TTF2_DAQ_SLICER_OK;
            if (j == get_tables.length) { //new ttf2_file_get_tables for new files.


                // The free-slot search covers the first get_tables_num entries.
                for (j = 0; j < get_tables_num && get_tables[j] != null; j++) {
                    ;
                }

                if (j == get_tables.length) {
                    System.out.println("NO EMPTY entries for config read_chans[" + i + "] for" + chans.elementAt(i).name + ":" + chans.elementAt(i).subchan);
                    remove_channel(i);
                    return -1;
                }

                get_tables[j] = new ttf2_file_get_tables(mode);
                if (get_tables[j] == null) {
                    System.out.println("Failed to create get_tables[" + i + "] while switching for" + chans.elementAt(i).name + ";" + chans.elementAt(i).subchan);

                    remove_channel(i);
                    return -1;
                }

                // get_all_tables must return 0; on failure the slot is cleared again and the
                // channel dropped.
                if (((ret = get_tables[j].get_all_tables(files.elementAt(fentry), 0)) != 0)) {
                    System.out.println("Failed to init get_tables[" + j + "] error: " + ret + " while switching for read_chans[" + i + "] for " + chans.elementAt(i).name + ":" + chans.elementAt(i).subchan);

                    get_tables[j] = null;
                    remove_channel(i);
                    return -1;
                }
            }
            // create_channel also cleans the old reader before building the new one.
            if ((ret = create_channel(i, get_tables[j])) != TTF2_DAQ_SLICER_OK) {
                return ret;
            }
            if (debug > 0) {
                System.out.println("change_config is OK fentry:" + fentry + " " + read_chans[i].get_cfg().get_file_name());
            }
            return TTF2_DAQ_SLICER_OK;
        } else {
            if (debug > 0) {
                System.out.println("NO FILES can be found [" + fentry + "] we'll lose the channel[" + i + "] " + read_chans[i].get_chan_name(null));
            }
            remove_channel(i);
            return -1;

        }
    }

    /**
     * Starts reader i, sleeps in 100 ms steps until it reports done, then positions it: ops -2, 0
     * and 1 call get_chan_data with -2, and ops -1 and 2 call it with 2. Returns the start or
     * positioning code, or -1 when the reader produced no output.
     */
    public int start_channel(int i, int lop) {
        if (i < 0 || i >= nchans) {
            return TTF2_DAQ_SLICER_INV_PARAM;
        }
        if (lop < -2 || lop > 2) {
            return TTF2_DAQ_SLICER_INV_PARAM;
        }
        if (read_chans == null) {
            return TTF2_DAQ_SLICER_NOT_INIT;
        }
        if (read_chans[i] == null) {
            return -1;
        }
        int ret;
        if ((ret = read_chans[i].start(null, null, null)) != 0) {
            System.out.println("Start failed for read_chans[" + i + "] for" + chans.elementAt(i).name + ":" + chans.elementAt(i).subchan + "erro: " + ret);
            return ret;

        }
        // Blocks the calling thread until the reader finishes, with no time limit.
        while (!read_chans[i].is_done()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
            }
        }
        // An empty result counts as no data, which makes start and get_data move the channel to
        // another file.
        if (read_chans[i].out_total == 0) {
            return -1;
        }
        ttf2_channel_entry_long[] out = new ttf2_channel_entry_long[1];
        switch (lop) {
            case -2:
            case 0:
            case 1:
                if (debug > 1) {
                    System.out.println("Calling get_chan_data() start channel (up)");

                }
                ret = read_chans[i].get_chan_data(null, out, -2);
                break;
            case -1:
            case 2:
                if (debug > 1) {
                    System.out.println("Calling get_chan_data() start channel (low)");

                }
                ret = read_chans[i].get_chan_data(null, out, 2);
                break;
            default:
                break;
        }
        return ret;

    }

    /**
     * Releases reader i with clean_descr and clean and nulls its slot; the shared file table is
     * left alone, and out-of-range indexes are ignored.
     */
    public void remove_channel(int i) {
        if (i < 0 || i >= nchans) {
            return;
        }
        if (read_chans != null && read_chans[i] != null) {
            read_chans[i].clean_descr();
            read_chans[i].clean();
            if (debug > 0) {
                System.out.println("DELETING read_chans[" + i + " " + read_chans[i]);
            }
            read_chans[i] = null;
        }
    }

    /**
     * Replaces reader i with a new one over get_tab for the configured name and subchan, passing
     * it the slicer's tolerance and step. Requires read_chans to be allocated, as start does. A
     * failing setter removes the new reader and returns INTERN_ERROR.
     */
    public int create_channel(int i, ttf2_file_get_tables get_tab) {
        int st = TTF2_DAQ_SLICER_OK;
        if (i < 0 || i >= nchans) {
            return TTF2_DAQ_SLICER_INV_PARAM;
        }
        if (debug > 0) {
            System.out.println("ttf2_daq_slicer::create_channel()"
                    + "CREATING CHANNEL: " + chans.elementAt(i).name + ":" + chans.elementAt(i).subchan);
        }
        remove_channel(i);
        read_chans[i] = new ttf2_daq_read_chan(get_tab, chans.elementAt(i).name, chans.elementAt(i).subchan, null);
        if (read_chans[i].set_time_diff(event_time_diff) != 0) {
            System.out.println("Failed to set time difference read_chans[" + i + "] for" + chans.elementAt(i).name + ":" + chans.elementAt(i).subchan);
            remove_channel(i);
            return TTF2_DAQ_SLICER_INTERN_ERROR;
        }
        if (read_chans[i].set_step(event_step) != 0) {
            System.out.println("Failed to set event step read_chans[" + i + "] for" + chans.elementAt(i).name + ":" + chans.elementAt(i).subchan);
            remove_channel(i);
            return TTF2_DAQ_SLICER_INTERN_ERROR;
        }

        return st;
    }

    /**
     * Frees all readers and file tables and empties both lists; debug, sync mode, tolerance, step,
     * mode and get_tables_num are kept.
     */
    public void clean_up() {

        int i;
        files.clear();
        chans.clear();

        if (get_tables != null) {

            for (i = 0; i < get_tables.length; i++) {
                if (get_tables[i] != null) {
                    get_tables[i].clean_up();
                    get_tables[i] = null;
                }
            }
            get_tables = null;
        }
        if (read_chans != null) {
            for (i = 0; i < read_chans.length; i++) {
                if (read_chans[i] != null) {
                    read_chans[i].clean_descr();
                    read_chans[i].clean();
                    read_chans[i] = null;
                }
            }
            read_chans = null;
        }

        nchans = 0;
        cur_file = -1;
        prev_file = -1;
        // Clearing current_event_id and setting first_event makes the next start and get_data
        // behave as on a fresh slicer.
        current_event_id.clear();
        first_event = 1;

        not_found_channels = "";

    }
    /*	tolerance used when comparing event time stamps,

     * can only be set before start() */

    public int set_time_diff(time_stamp diff) {
        if (get_tables != null) {
            return TTF2_DAQ_SLICER_NOT_ALLOWED;
        }

        if (diff == null) {
            return TTF2_DAQ_SLICER_INV_PARAM;
        }

        event_time_diff.set(diff);
        // time_diff is recomputed from event_time_diff, so 0 and 50000 give 50000.0.
        time_diff = event_time_diff.timeup * 1000000. + event_time_diff.timelow;
        return TTF2_DAQ_SLICER_OK;
    }

    /**
     * Returns the field itself; editing it does not recompute time_diff, and only set_time_diff
     * does.
     */
    public time_stamp get_time_diff() {
        return event_time_diff;
    }

    public int set_event_step(ttf2_time_id step) {
        // Allowed only while get_tables is null, before start, because create_channel hands the
        // step to each new reader; a null step gives INV_PARAM.
        if (get_tables != null) {
            return TTF2_DAQ_SLICER_NOT_ALLOWED;
        }

        if (step == null) {
            return TTF2_DAQ_SLICER_INV_PARAM;
        }

        event_step.copy(step);
        return TTF2_DAQ_SLICER_OK;
    }

    /**
     * Returns the field itself, which create_channel passes to new readers.
     */
    public ttf2_time_id get_event_step() {
        return event_step;
    }

    /**
     * Names collected by start, separated by semicolons; empty when every channel started.
     */
    public String get_not_found_channels() {
        return not_found_channels;
    }
}
