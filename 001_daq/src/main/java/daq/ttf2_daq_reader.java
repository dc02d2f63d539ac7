/*
 * Reads channel data from DAQ run files over a requested time or event window and returns it one
 * event at a time. A caller configures the reader through the setters or one of the init()
 * overloads, which collect and sort the file list and register channels. start() then validates
 * the window in check_request(), shifts it by the time-zone difference and builds a
 * ttf2_daq_slicer from the files and channel parameters. get_data() pulls synchronized entries
 * from that slicer, keeps those inside the window and maps each entry onto the registered
 * channels. A non-null slicer marks the started state, in which the configuration setters refuse
 * until clean_up() drops it, and most calls record their outcome text in last_error.
 */
package daq;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

public class ttf2_daq_reader {

    // default request values
    public static String TTF2_DAQ_READER_EXP_DEF = "linac";
    public static String TTF2_DAQ_READER_STREAM_DEF = "main";

    /* error constants */

    public final static int TTF2_DAQ_READER_BAD_FILE_FORMAT = -11;
    public final static int TTF2_DAQ_READER_CHANS_NOT_FOUND = -10;
    public final static int TTF2_DAQ_READER_FILES_NOT_FOUND = -9;
    public final static int TTF2_DAQ_READER_NOT_ALLOWED = -8;
    public final static int TTF2_DAQ_READER_INV_PARAM = -7;
    public final static int TTF2_DAQ_READER_INTERN_ERROR = -6;
    public final static int TTF2_DAQ_READER_NOT_FOUND = -5;
    public final static int TTF2_DAQ_READER_NOT_INIT = -4;
    public final static int TTF2_DAQ_READER_OUT_OF_WINDOW = -3;
    public final static int TTF2_DAQ_READER_NOT_READY = -2;
    public final static int TTF2_DAQ_READER_NO_DATA = -1;
    public final static int TTF2_DAQ_READER_OK = 0;

    /**
     * exp_tz is set by both init() overloads from get_time_zone_from_file_name(), and local_tz is
     * the machine's default zone; get_tz_shift_s() compares their offsets.
     */
    public TimeZone exp_tz;
    public TimeZone local_tz;
       
    /**
     * Root-directory label, replaced by the constructor argument when that is non-empty; init()
     * maps it to an index with EventUtil.GetLinacIndex to choose the run-control root.
     */
    public String linac = DaqEvent.TTF2_ADM_ROOT_DIR[0];        
    /**
     * Paths of the data files as resolved by add_file() and ordered by sort_my_files();
     * check_request() cuts it down to the files that reach the window before the slicer reads it.
     */
    private Vector<String> files;

    /**
     * One entry per registered channel in registration order; nchans tracks its size, and
     * get_data() writes headers and results into these entries for each event.
     */
    private Vector<ttf2_daq_reader_result_entry> results;
    private int nchans;
    /**
     * Working request: setters write into it, init(daq_xml_request, ...) overwrites it with a
     * copy, and clean_up() resets it to defaults.
     */
    private daq_xml_request request;    
    /**
     * Window bounds in microseconds (timeup seconds times 1e6 plus timelow), computed by
     * check_request() and shifted by get_tz_shift_s() in start(); a zero bound leaves that side
     * open in get_data().
     */
    private double time_start;
    private double time_stop;

    // current state of the reader
    private ttf2_daq_slicer slicer;
    /**
     * Event id of the last entry that get_data() copied.
     */
    private ttf2_time_id current_event_id;
    /**
     * Scratch list that the slicer fills on each pull in get_data().
     */
    private Vector<ttf2_channel_entry_long> cur_res;

    private int debug;
    /**
     * Colon-separated directories searched for files given without a path; the constructor takes
     * it from the TTF2_DAQ_DATA_PATH_LIST environment variable or a default.
     */
    private String data_path_list;

    public String get_data_path_list() {
        return data_path_list;
    }

    public void set_data_path_list(String path) {
        data_path_list = path;
    }

    /**
     * Completes and validates the window before the slicer starts. A zero stop time becomes the
     * current time in whole seconds, and zero event numbers are derived from the times through
     * EventUtil.ttf2_get_event_id. Inverted event numbers or inverted times return
     * TTF2_DAQ_READER_INV_PARAM, and the file list is left untouched in that case.
     */
    private int check_request() {
        long tm = 0;

        if (request.stop_time.time.timeup == 0) {
            request.stop_time.time.timeup = (int) (new Date().getTime() / 1000);
            request.stop_time.time.timelow = 0;
        }

        // A zero start time is also set to now when there are no files; otherwise it is moved
        // back by the file times below.
        if (request.start_time.time.timeup == 0 && files.size() == 0) {
            request.start_time.time.timeup = (int) (new Date().getTime() / 1000);
        }

        if (request.start_time.event_number == 0) {
            request.start_time.event_number = EventUtil.ttf2_get_event_id(request.start_time.time);
        }

        if (request.stop_time.event_number == 0) {
            request.stop_time.event_number = EventUtil.ttf2_get_event_id(request.stop_time.time);
        }

        // The event check applies only when both ids are positive, so an id that could not be
        // derived does not block a time-only request.
        if (request.start_time.event_number > 0 && request.stop_time.event_number > 0) {
            if (request.start_time.event_number > request.stop_time.event_number) {
                System.out.println("Wrong Event IDs start:" + request.start_time.event_number +
                     " > stop: " + request.stop_time.event_number);
                set_error(TTF2_DAQ_READER_INV_PARAM);
                return TTF2_DAQ_READER_INV_PARAM;
            }
        }

        // Times are compared as microsecond totals; e.g. a start of 100 s + 500000 us is 100500000
        // us, which is greater than a stop of 100 s + 0 us, so the request is rejected.
        if ((request.start_time.time.timeup > 0 || request.stop_time.time.timeup > 0) &&
                (request.start_time.time.timeup*1000000.0 + request.start_time.time.timelow) >
                (request.stop_time.time.timeup*1000000.0 + request.stop_time.time.timelow)) {
            System.out.println("Wrong Time start:" + request.start_time.time.timeup +
                    "_" + request.start_time.time.timelow + " > stop:" +
                    request.stop_time.time.timeup + "_" + request.stop_time.time.timelow);
            set_error(TTF2_DAQ_READER_INV_PARAM);
            return TTF2_DAQ_READER_INV_PARAM;
        }

        // File names carry millisecond times, so each value is divided by 1000 to get the seconds
        // used in timeup.
        if (files.size() != 0) {
            long t_file = 0;
            long t_start = 0, t_end = 0;

            if ((tm = EventUtil.get_time_from_file_name(files.elementAt(0))) > 0) {
                t_start = tm/1000;
                if ((tm=EventUtil.get_time_from_file_name(files.elementAt(files.size()-1))) > 0) {
                    t_end = tm/1000;
                }
                else
                    System.out.println("check_request() failed to extract stop time locally");
            }
            else {
                System.out.println("check_request() failed to extract start time locally\n");
            }
            // t_file is the mean spacing between consecutive files and serves as the span of one
            // file; with a single file t_file is set to that file's own start time.
            if(files.size() > 1)
                t_file=(t_end-t_start)/(files.size()-1);
            else
                t_file=t_start;
            Vector<String> out = new Vector();
            out.clear();
            // A file is kept when its estimated span from tm to tm + t_file reaches the window.
            // Example: files at 1000, 1100 and 1200 s give t_file 100; with start 1150 and stop
            // 1300 the first file is dropped (1000 + 100 < 1150) and the other two are kept. Files
            // whose name yields no time are dropped, and when either bound is missing every dated
            // file is kept.
            for(int m=0; m<files.size();m++)
                if((tm=EventUtil.get_time_from_file_name(files.elementAt(m))) > 0) {
                    tm/=1000;
                    if(request.start_time.time.timeup > 0 && request.stop_time.time.timeup > 0) {
                        if(tm+t_file >= request.start_time.time.timeup &&
                                tm <= request.stop_time.time.timeup )
                            out.add(files.elementAt(m));
                    }
                    else {
                        out.add(files.elementAt(m));
                    }
                }

            // The filtered names are copied back into files so that the slicer sees only them.
            files.clear();
            // A start that is still unset is placed 10 s before the first file. A stop that is
            // still not positive is placed one file span past the last file, or a full day past it
            // when the first and last files share one time.
            if(request.start_time.time.timeup <= 0) {
                request.start_time.time.timeup = (int)(t_start - 10);
                request.start_time.time.timelow = 0;
            }
            if(request.stop_time.time.timeup <= 0) {
                if( t_start == t_end)
                    request.stop_time.time.timeup = (int)(t_end + 86400);
                else
                    request.stop_time.time.timeup = (int)(t_end + t_file);
                request.stop_time.time.timelow = 0;
            }
            for (int m = 0; m < out.size(); m++) {
                files.add(out.elementAt(m));
            }
            out.clear();

        }

        // These microsecond bounds are used by get_data(); start() adds the zone shift to them
        // afterwards.
        time_start = request.start_time.time.timeup*1000000.0 + request.start_time.time.timelow;
        time_stop = request.stop_time.time.timeup*1000000.0 + request.stop_time.time.timelow;
        set_error(TTF2_DAQ_READER_OK);
        return TTF2_DAQ_READER_OK;
    }

    /**
     * Registers each channel through add_channel() and stops at the first failure, so channels
     * added before it stay registered. nchans is then set from the size of the result list, in
     * which add_channel() has already skipped duplicates. A null or empty vector is an invalid
     * parameter.
     */
    public int set_channels(Vector<daq_channel_entry> chans) {
        int i = 0, found = 0, ret;

        if (chans == null || chans.size() == 0) {
            set_error(TTF2_DAQ_READER_INV_PARAM);
            return TTF2_DAQ_READER_INV_PARAM;
        }

        int lnchans = chans.size();
        if (lnchans > 0) {
            for (i = 0; i < chans.size(); i++) {
                if ((ret = add_channel(chans.elementAt(i))) != TTF2_DAQ_READER_OK) {
                    set_error(ret);
                    return ret;
                }
                found++;
            }
            nchans = results.size();
        }


        set_error(TTF2_DAQ_READER_OK);
        return TTF2_DAQ_READER_OK;
    }

    /**
     * Stores the text from error_i2a(), not from error_string(), so get_last_error() uses that
     * wording; codes without a case there get its default text.
     */
    private void set_error(int code) {
        last_error = error_i2a(code);
    }

    /**
     * Static text for a result code that can be used without a reader instance; its wording
     * differs from error_i2a().
     */
    public static String error_string(int code) {
        switch (code) {
            case TTF2_DAQ_READER_OK:
                return "Ok";
            case TTF2_DAQ_READER_NO_DATA:
                return "No required data";
            case TTF2_DAQ_READER_NOT_READY:
                return "Some entry(ies) are still not ready";
            case TTF2_DAQ_READER_OUT_OF_WINDOW:
                return "Time period out of one in the processed file (End of data)";
            case TTF2_DAQ_READER_NOT_INIT:
                return "Not initialized";
            case TTF2_DAQ_READER_NOT_FOUND:
                return "Channel(s) not found";
            case TTF2_DAQ_READER_INTERN_ERROR:
                return "Internal error (Event ID jump?), try to extract by time";
            case TTF2_DAQ_READER_INV_PARAM:
                return "Invalid input parameter";
            case TTF2_DAQ_READER_NOT_ALLOWED:
                return "Incorrect point of time";
            case TTF2_DAQ_READER_FILES_NOT_FOUND:
                return "File(s) not found";
            case TTF2_DAQ_READER_CHANS_NOT_FOUND:
                return "Channels not found";
            case TTF2_DAQ_READER_BAD_FILE_FORMAT:
                return "Bad file format";
            default:
                return "Unknown";
        }
    }
    
    /**
     * A null or empty name keeps the default label and only prints a message.
     */
    private void SetLinac(String lnc) {
        if(lnc != null && !lnc.isEmpty())  
            linac = lnc;
        else
            System.out.println("ttf2_daq_reader() Invalid linac name");
    }

    /**
     * Per-channel state: the parsed parameters and the latest slicer entry with its event,
     * sub-block and channel headers. slow becomes 1 once a slow-data entry matches and then stays
     * 1; updated marks a match in the current event.
     */
    public class ttf2_daq_reader_result_entry {

        ttf2_daq_chan_param chan = new ttf2_daq_chan_param();
        ttf2_channel_entry_long res = new ttf2_channel_entry_long();
        EventHeader evhd;
        SBHeader sbhd;
        int slow;
        int updated;
        ChannelHeader data;
    }

    /**
     * Table reader used to check the first file's format in init() and to load the dictionary and
     * index tables for the inspection methods; after get_number_of_channels() its tables stay
     * loaded for get_channel_name() and fill_chan_descr().
     */
    private ttf2_file_get_tables get_tables;
    /**
     * Text of the last recorded result, as written by set_error().
     */
    private String last_error;

    /**
     * Builds a reader with empty file and channel lists and a request holding the defaults: the
     * experiment and stream constants, an event step of 1 with the channel reader's event period,
     * the channel reader's maximum time difference, and synchronization by event id. The request
     * is created only after SetLinac so that it receives the chosen label.
     */
    public ttf2_daq_reader(String lnc) {        
        SetLinac(lnc);

        files = new Vector<String>();
        files.clear();
        results = new Vector<ttf2_daq_reader_result_entry>();
        results.clear();

        nchans = 0;

        get_tables = new ttf2_file_get_tables();

        slicer = null;
        current_event_id = new ttf2_time_id();
        current_event_id.clear();

        cur_res = new Vector<ttf2_channel_entry_long>();
        cur_res.clear();
        debug = 0;
        local_tz = Calendar.getInstance().getTimeZone();

        request = new daq_xml_request(linac);

        request.exp = new String(TTF2_DAQ_READER_EXP_DEF);
        request.stream = new String(TTF2_DAQ_READER_STREAM_DEF);
        request.c_dir = new String();
        request.data_dir = new String();
        request.period.event_number = 1;
        request.period.time.timeup = 0;
        request.period.time.timelow = ttf2_daq_read_chan.TTF2_DAQ_READ_CHAN_EVENT_PERIOD;

        request.time_diff.timeup = 0;
        request.time_diff.timelow = ttf2_daq_read_chan.TTF2_DAQ_READ_CHAN_MAX_TIME_DIFF;

        request.synch_mode = 0; // synch by event id
        evs_empty = 0;
        evs = 0;

        // When the environment variable is unset, the first default path list entry is used.
        if(System.getenv("TTF2_DAQ_DATA_PATH_LIST") == null)
            data_path_list = DaqEvent.TTF2_DAQ_DATA_PATH_LIST[0];
        else
            data_path_list = System.getenv("TTF2_DAQ_DATA_PATH_LIST");
    }

    public void set_debug(int db) {
        debug = db;
    }

    public int get_debug() {
        return debug;
    }
    
    /**
     * Returns CET for any file name; both init() overloads store the result in exp_tz.
     */
    public TimeZone get_time_zone_from_file_name(String file) {
        return TimeZone.getTimeZone("CET");
    }

    /**
     * Only 0 (event id) and 1 (time) are stored; any other value is ignored but still reports OK.
     * The call is refused once start() has created the slicer.
     */
    public int set_synch_mode(int synch) {
        if (slicer != null) {
            set_error(TTF2_DAQ_READER_NOT_ALLOWED);
            return TTF2_DAQ_READER_NOT_ALLOWED;
        }

        if (synch >= 0 && synch <= 1) {
            request.synch_mode = synch;
        }
        set_error(TTF2_DAQ_READER_OK);
        return TTF2_DAQ_READER_OK;
    }

    public int get_synch_mode() {
        return request.synch_mode;
    }

    /**
     * Copies the event step that start() later passes to slicer.set_event_step().
     */
    public int set_period(ttf2_time_id id) {
        if (id == null) {
            set_error(TTF2_DAQ_READER_INV_PARAM);
            return TTF2_DAQ_READER_INV_PARAM;
        }

        if (slicer != null) {
            set_error(TTF2_DAQ_READER_NOT_ALLOWED);
            return TTF2_DAQ_READER_NOT_ALLOWED;
        }

        request.period.copy(id);
        set_error(TTF2_DAQ_READER_OK);
        return TTF2_DAQ_READER_OK;
    }

    /**
     * Returns the request's own object, so changes made through it alter the request directly.
     */
    public ttf2_time_id get_period() {
        return request.period;

    }

    /**
     * Copies the largest allowed time difference, which start() later passes to
     * slicer.set_time_diff().
     */
    public int set_time_diff(time_stamp tdiff) {
        if (tdiff == null) {
            set_error(TTF2_DAQ_READER_INV_PARAM);
            return TTF2_DAQ_READER_INV_PARAM;
        }

        if (slicer != null) {
            set_error(TTF2_DAQ_READER_NOT_ALLOWED);
            return TTF2_DAQ_READER_NOT_ALLOWED;
        }

        request.time_diff.set(tdiff);

        set_error(TTF2_DAQ_READER_OK);
        return TTF2_DAQ_READER_OK;
    }

    public time_stamp get_time_diff() {
        return request.time_diff;
    }

    /**
     * Replaces the request with a copy of req and registers the channels. It then gathers files
     * either from the run-control catalog or by scanning directories, sorts them, may move the
     * time window onto the requested runs, and checks that the first file can be parsed. A running
     * slicer is cleaned up first, which also clears earlier files and channels. Returns
     * TTF2_DAQ_READER_FILES_NOT_FOUND when no file remains.
     */
    public int init(daq_xml_request req, Vector<daq_channel_entry> chans) {
        int i;
        int ret;
        long start, stop;
        long tstart = 0, tstop = 0;
        RunCtl rc;

        if (req == null) {
            set_error(TTF2_DAQ_READER_INV_PARAM);
            return TTF2_DAQ_READER_INV_PARAM;
        }

        if (slicer != null) {
            clean_up();
        }

        if (req != null) {
            request.copy(req);
        }

        if (chans != null) {
            if (chans.size() != 0 && (ret = set_channels(chans)) != TTF2_DAQ_READER_OK) {
                set_error(ret);
                return ret;
            }
        }

        RunCtl rc_tmp;
       // Test experiments read the catalog from admtemp/ and all others from adm/, under the root
       // chosen by the linac index.
       if(request.exp.equals("linac") || request.exp.equals("test_linac") || request.exp.equals("linac_test"))
            rc_tmp = new RunCtl(DaqEvent.TTF2_ROOT_DIR[EventUtil.GetLinacIndex(linac)] + "admtemp/","ttf2runs.ctl","FLASH");
        else
            rc_tmp = new RunCtl(DaqEvent.TTF2_ROOT_DIR[EventUtil.GetLinacIndex(linac)] + "adm/","ttf2runs.ctl","FLASH");
        rc = rc_tmp;
        rc.set_experiment(request.exp);
        // A catalog directory replaces the default only when it ends in the platform separator.
        if (request.c_dir != null) {
            if (request.c_dir.endsWith(File.separator)) {
                rc.set_dir(request.c_dir);
            }
        }
        
        Vector<String> out = new Vector<String>();
        boolean rcready = true;
    
        request.print_xml_request();
        
        // Request bounds in milliseconds: seconds times 1000 plus microseconds divided by 1000;
        // e.g. 1000 s + 250000 us is 1000250 ms.
        tstart = request.start_time.time.timeup*1000L + request.start_time.time.timelow/1000;
        tstop = request.stop_time.time.timeup*1000L + request.stop_time.time.timelow/1000;
        
        set_data_dir(request.data_dir);
        // Run numbers take precedence over times. Both numbers give a range, a single number
        // selects that run, and only when no run is given is the catalog filled by the time range.
        if (request.runfirst > 0 && request.runlast > 0) {
            rcready = rc.fill_catalog(request.runfirst, request.runlast);
        } else if (request.runfirst > 0) {
            rcready = rc.fill_catalog(request.runfirst, request.runfirst);
        } else if (request.runlast > 0) {
            rcready = rc.fill_catalog(request.runlast, request.runlast);
        } else {
            rcready = rc.fill_catalog(0, tstart, tstop);
        }        

        // A false result from fill_catalog selects the catalog's own file lists, filtered by
        // experiment and by each index's period check in seconds. A true result leads to the
        // directory scan below instead.
        if(!rcready) {
 
           Vector<RunCtlEntry> entrs = rc.get_entries();

            for(i=0;i<entrs.size();i++) {
                if(entrs.elementAt(i).get_exp().equals(request.exp)) {
                    int j;
                    int sz = entrs.elementAt(i).idxctl.get_files_names().size();
                    for(j=0; j<sz;j++) {
                        if (entrs.elementAt(i).idxctl.if_in_period(j, tstart/1000, tstop/1000))
                            out.add((String) entrs.elementAt(i).idxctl.get_files_names().elementAt(j));
                    }
                }
            }            
        }
        else { /* lets look into directory*/
            String path=get_data_dir();

            System.out.println("ttf2_daq_reader: Local file scan ...");
            
            // With no data directory, every entry of data_path_list is scanned. Example: "/a:/b"
            // scans "/a", shortens the list to "/b", scans "/b" and stops because path then equals
            // the remaining list. Only bare names are collected here; add_file() resolves them
            // again against the list.
            if(path.length() == 0) {
                String path_list = new String(data_path_list);
                
                while(true) {
                    if(path_list.contains(":"))
                        path=path_list.substring(0, path_list.indexOf(":"));
                    else
                        path=path_list;
                    
                    File folder = new File(path);
                    File[] listOfFiles = folder.listFiles();
                    if (listOfFiles != null) {
                        for(i=0;i<listOfFiles.length;i++) {
                            if(listOfFiles[i].isFile()) {
                                // Only file names that contain "_run" are treated as data files.
                                if(listOfFiles[i].getName().contains("_run")) {
                                    out.add(listOfFiles[i].getName());
                                }
                            }
                        }
                    }
		    if(path.equals(path_list))
			break;
		    else {
                        path_list=path_list.substring(path.length()+1,path_list.length());
                    }
                }                   
            }
            else {
                File folder = new File(path);
                File[] listOfFiles = folder.listFiles();
                if (listOfFiles != null) {
                    for(i=0;i<listOfFiles.length;i++) {
                        if(listOfFiles[i].isFile()) {
                            if(listOfFiles[i].getName().contains("_run")) {
                                out.add(listOfFiles[i].getName());
                            }
                        }
                    }
                }
            }
            Vector<String> in = new Vector();
            String exp=get_experiment();
            // The scanned names are narrowed by a substring test on "_run" plus the run number
            // and, when an experiment is set, by a substring test on the experiment name.
            if(request.runfirst > 0 && request.runlast > 0) {
 
                for(int r=request.runfirst; r<=request.runlast;r++) {
                    String pattern="_run"+r;
                    for( i=0; i<out.size();i++) {
                        if(out.elementAt(i).contains(pattern)) {
                            if(exp.length() == 0 || out.elementAt(i).contains(exp)) {
                                in.add(out.elementAt(i));
                            }
                        }
                    }
                }
            }
            else {
                if(request.runfirst > 0) {
                    String pattern="_run"+request.runfirst;
                    for(i=0;i<out.size();i++) {
                        if(out.elementAt(i).contains(pattern)) {
                            if(exp.length() == 0 || out.elementAt(i).contains(exp)) {
                                in.add(out.elementAt(i));
                            }
                        }
                    }
                }
                else if(request.runlast > 0) {
                    String pattern="_run"+request.runlast;
                    for(i=0;i<out.size();i++) {
                        if(out.elementAt(i).contains(pattern)) {
                            if(exp.length() == 0 || out.elementAt(i).contains(exp)) {
                                in.add(out.elementAt(i));
                            }
                        }
                    }
                }
                else {
                    // Without run numbers, files are kept by the millisecond time in their name;
                    // if either bound is missing, every name of the experiment is kept.
                    long t;
                    for(i=0;i<out.size();i++) {
                        if(exp.length() == 0 || out.elementAt(i).contains(exp)) {
                            t = EventUtil.get_time_from_file_name(out.elementAt(i));
                            if(tstart <= 0 || tstop <= 0)
                                in.add(out.elementAt(i));
                            else
                            if(tstart <= t && t <= tstop)
                                in.add(out.elementAt(i));
                        }
                    }
                }
            }

	    out.clear();
	    out = in;
        }

        if (out.size() == 0) {
            set_error(TTF2_DAQ_READER_FILES_NOT_FOUND);
            return TTF2_DAQ_READER_FILES_NOT_FOUND;
        }
        // The return value of add_file() is not checked, so names it cannot resolve are left out,
        // and the empty check after sorting catches the case where none remain.
        for(i=0;i<out.size();i++) {
            add_file(out.elementAt(i));
        }

	// Sorting with EventUtil.sort_files happens before every use of the first and last file below.
	sort_my_files();

        if (files.size() == 0) {
            set_error(TTF2_DAQ_READER_FILES_NOT_FOUND);
            return TTF2_DAQ_READER_FILES_NOT_FOUND;
        }
        // For run requests the run's time window is derived in seconds. It comes either from the
        // catalog's first start and last end, or from the file-name times with the stop extended
        // by one mean file spacing; files at 1000, 1100 and 1200 s give 1000 to 1300.
        if (request.runfirst > 0 || request.runlast > 0) {

	    start = 0;
	    stop = 0;

            if (!rcready) {
                Vector<RunCtlEntry> vc = rc.ents;
		start = vc.elementAt(0).tstart;
		stop = vc.elementAt(vc.size()-1).tend;
            }
            else {
                long tm;

                if((tm = EventUtil.get_time_from_file_name(files.elementAt(0))) > 0)  {
                    start = tm/1000;
                    if((tm=EventUtil.get_time_from_file_name(files.elementAt(files.size()-1))) > 0)
                        stop=tm/1000;
                }
                if(start > 0 && stop > 0 && files.size() > 1) {
                    stop=stop+(stop-start)/(files.size()-1);
                }
            }
                
            if(start > 0 && stop > 0) {
                // The requested times are replaced by the run window only when they do not
                // overlap it at all.
                if(request.start_time.time.timeup > stop || request.stop_time.time.timeup < start) {
                    request.start_time.clear();
                    request.stop_time.clear();
                    request.start_time.time.timeup=(int)start;
                    request.stop_time.time.timeup=(int)stop;
                    System.out.println("ttf2_daq_reader::init() making correction in time");
                }
            }
            else {
                // If no run time could be read, both bounds are cleared, and check_request()
                // later sets them anew.
                if(start == 0 || stop == 0) {
                    request.start_time.clear();
                    request.stop_time.clear();
                    System.out.println("ttf2_daq_reader::init() time reset\n");
                }
            }
        }

        // The first file's tables are read once so a bad format is rejected early; get_tables is
        // cleaned before and after, so no tables stay loaded.
        if (files.size() != 0) {
            get_tables.clean_up();
            if ((ret = get_tables.get_all_tables(files.elementAt(0), 0)) != 0) {
                set_error(TTF2_DAQ_READER_BAD_FILE_FORMAT); /* bad format */
                return TTF2_DAQ_READER_BAD_FILE_FORMAT;
            }
            get_tables.clean_up();
        }
   
        print_files();

        set_error(TTF2_DAQ_READER_OK);
        // exp_tz is set only on success; start() needs it for get_tz_shift_s().
        exp_tz = get_time_zone_from_file_name(files.elementAt(0));
        return TTF2_DAQ_READER_OK;
    }

    /**
     * Builds the file list from explicit names, skipping null or empty entries, then sorts it and
     * registers the channels. Unlike the request overload, it keeps the current request and adds
     * files before channels, so a file failure returns before any channel is added. Names that
     * add_file() cannot resolve are dropped, and the call fails only when no file remains.
     */
    public int init(Vector<String> fls, Vector<daq_channel_entry> chans) {
        int ret;

        if (fls == null || fls.size() == 0) {
            set_error(TTF2_DAQ_READER_INV_PARAM);
            return TTF2_DAQ_READER_INV_PARAM;
        }

        if (slicer != null) {
            clean_up();
        }

        for (int i = 0; i < fls.size(); i++) {
            String ent = fls.elementAt(i);
            if (ent != null && ent.length() != 0) {
                add_file(ent);
            }
        }

	sort_my_files();

        if (files.size() == 0) {
            set_error(TTF2_DAQ_READER_FILES_NOT_FOUND);
            return TTF2_DAQ_READER_FILES_NOT_FOUND;
        }

        if (chans != null) {
            if (chans.size() != 0 && (ret = set_channels(chans)) != TTF2_DAQ_READER_OK) {
                set_error(ret);
                return ret;
            }
        }

        // Performs the same format check on the first file as the request overload.
        if (files.size() != 0) {
            get_tables.clean_up();
            if ((ret = get_tables.get_all_tables(files.elementAt(0), 0)) != 0) {
                set_error(TTF2_DAQ_READER_BAD_FILE_FORMAT); /* bad format */
                return TTF2_DAQ_READER_BAD_FILE_FORMAT;
            }
            get_tables.clean_up();
        }

        exp_tz = get_time_zone_from_file_name(files.elementAt(0));
        set_error(TTF2_DAQ_READER_OK);
        return TTF2_DAQ_READER_OK;
    }

    /**
     * Copies the start id; check_request() later fills in a zero time or a zero event number.
     */
    public int set_start_point(ttf2_time_id start) {
        if (start == null) {
            set_error(TTF2_DAQ_READER_INV_PARAM);
            return TTF2_DAQ_READER_INV_PARAM;
        }

        if (slicer != null) {
            set_error(TTF2_DAQ_READER_NOT_ALLOWED);
            return TTF2_DAQ_READER_NOT_ALLOWED;
        }

        request.start_time.copy(start);

        set_error(TTF2_DAQ_READER_OK);
        return TTF2_DAQ_READER_OK;
    }

    public ttf2_time_id get_start_point() {
        return request.start_time;
    }

    /**
     * Copies the stop id; check_request() later fills in a zero time or a zero event number.
     */
    public int set_stop_point(ttf2_time_id stop) {
        if (stop == null) {
            set_error(TTF2_DAQ_READER_INV_PARAM);
            return TTF2_DAQ_READER_INV_PARAM;
        }

        if (slicer != null) {
            set_error(TTF2_DAQ_READER_NOT_ALLOWED);
            return TTF2_DAQ_READER_NOT_ALLOWED;
        }

        request.stop_time.copy(stop);

        set_error(TTF2_DAQ_READER_OK);
        return TTF2_DAQ_READER_OK;
    }

    public ttf2_time_id get_stop_point() {
        return request.stop_time;
    }

    /**
     * The experiment name also filters the scanned file names in init().
     */
    public int set_experiment( String exp) {
        if (exp == null || exp.length() == 0) {
            set_error(TTF2_DAQ_READER_INV_PARAM);
            return TTF2_DAQ_READER_INV_PARAM;
        }
        if (slicer != null) {
            set_error(TTF2_DAQ_READER_NOT_ALLOWED);
            return TTF2_DAQ_READER_NOT_ALLOWED;
        }

        request.exp = new String(exp);
        set_error(TTF2_DAQ_READER_OK);
        return TTF2_DAQ_READER_OK;
    }

    public String get_experiment() {
        return request.exp;
    }

    public int set_stream(String stream) {
        if (stream == null || stream.length() == 0) {
            set_error(TTF2_DAQ_READER_INV_PARAM);
            return TTF2_DAQ_READER_INV_PARAM;
        }

        if (slicer != null) {
            set_error(TTF2_DAQ_READER_NOT_ALLOWED);
            return TTF2_DAQ_READER_NOT_ALLOWED;
        }

        request.stream = new String(stream);
        set_error(TTF2_DAQ_READER_OK);
        return TTF2_DAQ_READER_OK;
    }

    public String get_stream() {
        return request.stream;
    }

    /**
     * Stored as given; init() uses it only when it ends in the platform separator.
     */
    public int set_catalog_dir(String cdir) {
        if (cdir == null || cdir.length() == 0) {
            set_error(TTF2_DAQ_READER_INV_PARAM);
            return TTF2_DAQ_READER_INV_PARAM;
        }
        if (slicer != null) {
            set_error(TTF2_DAQ_READER_NOT_ALLOWED);
            return TTF2_DAQ_READER_NOT_ALLOWED;
        }

        request.c_dir = new String(cdir);
        set_error(TTF2_DAQ_READER_OK);
        return TTF2_DAQ_READER_OK;
    }

    public String get_catalog_dir() {
        return request.c_dir;
    }

    /**
     * Makes a data directory end with "/" so that add_file() can append a bare name; a null or
     * empty argument clears it. A colon-separated list is stored the same way, and add_file() then
     * searches that list instead of data_path_list.
     */
    public int set_data_dir(String ddir) {

        if (slicer != null) {
            set_error(TTF2_DAQ_READER_NOT_ALLOWED);
            return TTF2_DAQ_READER_NOT_ALLOWED;
        }
        if (ddir == null || ddir.length() == 0) {
            request.data_dir = new String();
        } else {
            if (ddir.endsWith("/")) {
                request.data_dir = new String(ddir);
            } else {
                request.data_dir = new String(ddir + "/");
            }
        }

        set_error(TTF2_DAQ_READER_OK);
        return TTF2_DAQ_READER_OK;
    }

    public String get_data_dir() {
        return request.data_dir;
    }

    /**
     * Resolves one name to a readable path that is not a directory and appends it to files;
     * duplicates are not detected. With a single data directory, the base name is joined to it and
     * checked directly; with no data directory, a name containing "/" is checked as given. A bare
     * name, or any name when data_dir is a colon list, is searched in the list, and the first
     * readable match is used.
     */
    public int add_file(String fl) {
        if (fl == null || fl.length() == 0) {
            set_error(TTF2_DAQ_READER_INV_PARAM);
            return TTF2_DAQ_READER_INV_PARAM;
        }

        if (slicer != null) {
            set_error(TTF2_DAQ_READER_NOT_ALLOWED);
            return TTF2_DAQ_READER_NOT_ALLOWED;
        }
        String file = null;
        if (request.data_dir.length() == 0) {
            file = new String(fl);
        } else {
            if(!request.data_dir.contains(":")) {
                if (fl.contains("/")) {
                    String only_file = fl.substring(fl.lastIndexOf("/") + 1);
                    file = new String(request.data_dir + only_file);
                } else {
                    file = new String(request.data_dir + fl);
                }
            }
            else if(request.data_dir.contains(":") ) {
                if (fl.contains("/")) {
                    String only_file = fl.substring(fl.lastIndexOf("/") + 1);
                    file=new String(only_file);
                }
                else {
                    file= new String(fl);
                }
            }         
        }
        // Search example: data_dir "/x/:/y/" and fl "/old/f_run5.raw" try "/x/f_run5.raw" and then
        // "/y/f_run5.raw"; a "/" is inserted when a path does not end with one.
        if((request.data_dir.length() == 0 || request.data_dir.contains(":")) &&
           !file.contains("/") ) {
            String path;
            String path_list = new String(data_path_list);
            if(request.data_dir.contains(":")) {
                path_list= new String(request.data_dir);
            }
            while (true) {
                if (path_list.contains(":")) {
                    path = path_list.substring(0, path_list.indexOf(":"));
                } else {
                    path = path_list;
                }

                if (path.endsWith("/")) {
                    file = new String(path + fl.substring(fl.lastIndexOf("/") + 1));
                } else {
                    file = new String(path + "/" + fl.substring(fl.lastIndexOf("/") + 1));
                }

                File rfl = new File(file);

                // A miss sets file to null, so when no list entry matches, the failure branch
                // below reports the original name.
                if (rfl.isDirectory() || !rfl.canRead()) {
                    file = null;
                }
                else
                    break;

                if (path.equals(path_list)) {
                    break;
                }

                path_list = path_list.substring(path.length() + 1, path_list.length());
            }
        }
        else {
            File rfl = new File(file);
            if (rfl.isDirectory() || !rfl.canRead()) {
                System.out.println("ttf2_daq_reader::add_file() problems with "+file );
                set_error(TTF2_DAQ_READER_FILES_NOT_FOUND);
                return TTF2_DAQ_READER_FILES_NOT_FOUND;
            }
            
        }
        if (file != null) {
            files.add(file);
            set_error(TTF2_DAQ_READER_OK);
            return TTF2_DAQ_READER_OK;
        } else {
            System.out.println("ttf2_daq_reader::add_file() problems with "+ fl);
            set_error(TTF2_DAQ_READER_FILES_NOT_FOUND);
            return TTF2_DAQ_READER_FILES_NOT_FOUND;
        }
    }

    /**
     * Removes the first path that contains fl as a substring, so a base name is enough to match a
     * resolved path.
     */
    public int remove_file(String fl) {
        if (fl == null || fl.length() == 0) {
            set_error(TTF2_DAQ_READER_INV_PARAM);
            return TTF2_DAQ_READER_INV_PARAM;
        }

        if (slicer != null) {
            set_error(TTF2_DAQ_READER_NOT_ALLOWED);
            return TTF2_DAQ_READER_NOT_ALLOWED;
        }
        int i;
        int found = -1;

        for (i = 0; i < files.size(); i++) {
            if (files.elementAt(i).contains(fl)) {
                found = i;
                break;
            }
        }

        if (found < 0) {
            set_error(TTF2_DAQ_READER_FILES_NOT_FOUND);
            return TTF2_DAQ_READER_FILES_NOT_FOUND;
        }

        files.remove(found);

        set_error(TTF2_DAQ_READER_OK);
        return TTF2_DAQ_READER_OK;
    }

    public int get_number_of_files() {
        return files.size();
    }

    /**
     * Returns null for any index outside 0 to size - 1.
     */
    public String get_file_name(int n) {
        if (n < 0 || n >= files.size()) {
            return null;
        } else {
            return files.elementAt(n);
        }
    }

    /**
     * Returns the list itself, so changes made by the caller alter the reader's files.
     */
    public Vector<String> get_file_list() {
        return files;
    }

    /**
     * Parses a channel spec into name, sub-channel and nickname, and registers it unless an entry
     * with the same name and sub-channel already exists; a duplicate returns OK without touching
     * last_error. Accepted forms are "name", "name:sub", "name;nick", "name:sub;nick" and
     * "name;nick:sub". A sub-channel that is not numeric makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int add_channel(daq_channel_entry chan) {
        int i;
        ttf2_daq_reader_result_entry ent;

        if (chan == null || chan.name == null || chan.name.length() == 0) {
            set_error(TTF2_DAQ_READER_INV_PARAM);
            return TTF2_DAQ_READER_INV_PARAM;
        }

        if (slicer != null) {
            set_error(TTF2_DAQ_READER_NOT_ALLOWED);
            return TTF2_DAQ_READER_NOT_ALLOWED;
        }
        ttf2_daq_reader_result_entry entry = new ttf2_daq_reader_result_entry();
        // Example: "CH.A:3;beam" gives name "CH.A", the text "3;beam" cut at ';' to sub-channel 3,
        // and nickname "beam"; "CH.A;beam:3" gives the same result through the other branch.
        if (chan.name.contains(";") && chan.name.contains(":")) {
            if(chan.name.indexOf(":") < chan.name.indexOf(";")) {
                entry.chan.name = new String( chan.name.substring(0, chan.name.indexOf(":")) );
                entry.chan.nname=new String(chan.name.substring(chan.name.indexOf(";") + 1));
                entry.chan.subchan = Integer.parseInt(new String(chan.name.substring(chan.name.indexOf(":") + 1)).
                                    substring(0, chan.name.substring(chan.name.indexOf(":")+1).indexOf(";")));
            }
            else {
                entry.chan.name = new String( chan.name.substring(0, chan.name.indexOf(";")) );
                entry.chan.subchan = Integer.parseInt(chan.name.substring(chan.name.indexOf(":") + 1));
                entry.chan.nname=new String(chan.name.substring(chan.name.indexOf(";") + 1)).
                                substring(0, chan.name.substring(chan.name.indexOf(";") + 1).indexOf(":"));
            }
        } else if ( chan.name.contains(";") ) {
            entry.chan.nname=new String(chan.name.substring(chan.name.indexOf(";") + 1));
            entry.chan.name = new String( chan.name.substring(0, chan.name.indexOf(";")) );
        } else if (chan.name.contains(":") ) {
            entry.chan.subchan = Integer.parseInt(chan.name.substring(chan.name.indexOf(":") + 1));
            entry.chan.name = new String(chan.name.substring(0, chan.name.indexOf(":")));
        } else {
            entry.chan.name = new String(chan.name);
        }

        entry.slow = 0;
        entry.updated = 0;

        if(results.size() != 0) {
            for (i = 0; i < nchans; i++) {
                ent = results.elementAt(i);
                if ( ent.chan.name.length() != 0  && 
                     ent.chan.name.equals(entry.chan.name)  && 
                     ent.chan.subchan == entry.chan.subchan) {
                        return TTF2_DAQ_READER_OK;
                }
            }
        }

        results.add(entry);
        nchans++;

        set_error(TTF2_DAQ_READER_OK);
        return TTF2_DAQ_READER_OK;
    }

    /**
     * Accepts "name:sub", or a bare name that is matched with sub-channel -1, and removes the
     * first entry with an equal name and sub-channel. The removal moves each later channel down
     * one index.
     */
    public int rem_channel(String chan) {

        if (chan == null || chan.length() == 0) {
            set_error(TTF2_DAQ_READER_INV_PARAM);
            return TTF2_DAQ_READER_INV_PARAM;
        }

        if (slicer != null) {
            set_error(TTF2_DAQ_READER_NOT_ALLOWED);
            return TTF2_DAQ_READER_NOT_ALLOWED;
        }
        ttf2_daq_reader_result_entry entry = new ttf2_daq_reader_result_entry();
        if (chan.contains(":") ) {
            entry.chan.subchan = Integer.parseInt(new String(chan.substring( chan.indexOf(":") + 1)));
            entry.chan.name = new String(chan.substring(0,chan.indexOf(":")));
        } else {
            entry.chan.nname = new String(chan);
            entry.chan.name = new String(chan);
            entry.chan.subchan = -1;
        }

        int found = -1;
        if(entry.chan.name.length() > 0) {
            for(int i = 0; i < results.size(); i++) {
                if( results.elementAt(i) != null && results.elementAt(i).chan.name.equals(entry.chan.name) &&
                    results.elementAt(i).chan.subchan == entry.chan.subchan) {
                    found = i;
                    break;
                }
            }
        }

        if (found < 0) {
            set_error(TTF2_DAQ_READER_CHANS_NOT_FOUND);
            return TTF2_DAQ_READER_CHANS_NOT_FOUND;
        }
        
        results.remove(found);
        nchans--;

        set_error(TTF2_DAQ_READER_OK);
        return TTF2_DAQ_READER_OK;
    }

    /**
     * Looks up the nickname by the full spec: "name" for sub-channel -1, otherwise "name:sub".
     * Returns null when nothing matches or when the match has no nickname.
     */
    public String get_nickname(String name) {
        if(name == null || name.length() == 0) 
            return null;
 
        if(results.size() == 0)
            return null;
        
        for (int i = 0; i < results.size(); i++) {
            String lname;
            
            if((results.elementAt(i)).chan.subchan == -1)
                lname=new String((results.elementAt(i)).chan.name);
            else
                lname=new String(((results.elementAt(i)).chan.name+":"+(results.elementAt(i)).chan.subchan));           
            if(name.equals(lname)) {
                if((results.elementAt(i)).chan.nname != null)
                    return (results.elementAt(i)).chan.nname;
                else 
                    return null;
            }     
        }

        return null;
    }
    
    /**
     * Returns the zone correction, in microseconds, that start() adds to the window: the raw local
     * offset minus the raw experiment offset, plus or minus one hour when the experiment zone's
     * daylight state at the window start differs from the local zone's state now. Example: a local
     * raw offset of 0 and an experiment raw offset of 3600000 ms give -3.6e9 us; if the experiment
     * is in daylight time at the start and the local zone is not, another 3.6e9 is subtracted,
     * giving -7.2e9 us (two hours). Equal raw offsets give 0 with no daylight check.
     */
    public float get_tz_shift_s() {
        int local_time_shift = local_tz.getRawOffset();
        int exp_time_shift = exp_tz.getRawOffset();
        int time_shift = local_time_shift - exp_time_shift;
        float total_shift = 0;
        
        if (local_time_shift != exp_time_shift) {
            Calendar nd = Calendar.getInstance();
            nd.setTime(new Date( (long) time_start/1000000));
            float more_shift = 0;
            // time_start is in microseconds, so dividing by 1000 gives the milliseconds that Date
            // expects.
            Date ts = new Date( (long) time_start/1000);
            if (exp_tz.inDaylightTime(ts) != local_tz.inDaylightTime(new Date())) {
                // one hour in microseconds
                if (exp_tz.inDaylightTime(ts)) {
                    more_shift = 3.6E09F;
                } else {
                    more_shift = -3.6E09F;
                }
            }
            total_shift = (time_shift*1000.0F) - more_shift;
        }
        return total_shift;        
    }

    /**
     * Validates the request, shifts the window by the zone correction, then creates the slicer and
     * configures it with the file list, channel parameters, synch mode, time difference and event
     * step before starting it. The slicer is assigned before its init, so after any later failure
     * here the reader counts as started and needs clean_up() before it can be configured again. A
     * failed slicer start appends the slicer's not-found channels to last_error after a colon.
     */
    public int start() {
        int ret;

        if (slicer != null) {
            set_error(TTF2_DAQ_READER_NOT_ALLOWED);
            return TTF2_DAQ_READER_NOT_ALLOWED;
        }

        if ((ret = check_request()) != 0) {
            set_error(ret); 
            return ret; 
        }

        float total_shift = get_tz_shift_s();        
        time_start += total_shift;
        time_stop += total_shift;
        
        slicer = new ttf2_daq_slicer();
        
        // Null entries are skipped, and the order of ch follows results.
        Vector<ttf2_daq_chan_param> ch = new Vector();
        ch.clear();
        for(int i = 0; i < results.size(); i++) {
            if( results.elementAt(i) != null) {
                ch.add(results.elementAt(i).chan);
            }
        }

        // The slicer receives the sorted, window-filtered file list itself and the channel
        // parameters in registration order.
        if ((ret= slicer.init(files, ch, 0)) != 0) {
            System.out.println("Failed to init slicer error: " + ret);
            set_error(ret);
            return ret;
        }

        if ((ret=slicer.set_synch_mode( request.synch_mode)) != 0) {
            System.out.println("Failed to set synch mode: "+request.synch_mode+
                               " at the slicer error: " + ret);
            set_error(ret);
            return ret;
        }

        if((ret=slicer.set_time_diff( request.time_diff)) != 0) {
            System.out.println("Failed to set time diff erro: " + ret);
            set_error(ret);
            return ret;
        }

        if( (ret=slicer.set_event_step( request.period)) != 0) {
            System.out.println("Failed to set event step error:"+ret);
            set_error(ret);
            return ret;
        }

        if( (ret=slicer.start()) != 0 ) {
            System.out.println("Failed to start slicer error:" + ret);
            set_error(ret);
            last_error = last_error.concat(":");
            last_error = last_error.concat(slicer.get_not_found_channels());
            return ret;
        }

        set_error(TTF2_DAQ_READER_OK);
        return TTF2_DAQ_READER_OK;
    }

    /**
     * Counters for accepted events and empty pulls, reset by clean_up(); a zero evs also lets the
     * first in-window event bypass the stride check.
     */
    private int evs_empty;
    private int evs;

    /**
     * Returns the next event inside the window. It pulls from the slicer until a set of entries
     * passes the window and stride checks, matches each entry to a registered channel, and fills
     * out with the results of updated channels plus every channel ever found as slow data. Slicer
     * statuses INV_PARAM, INTERN_ERROR, NOT_READY and OUT_OF_WINDOW are returned unchanged without
     * updating last_error.
     */
    public int get_data(ttf2_time_id id, Vector<ttf2_channel_entry_long> out, int op) {
        int status = 0;
        int i, j;
        int found;
        int belong;
        double cur;
        // The bits above the low four of scan_mode give the event stride; e.g. scan_mode 0x30
        // gives 3.
        int event_jump = (request.scan_mode >> 4);
        int event_before_jump = 0;

        if (slicer == null) {
            return TTF2_DAQ_READER_NOT_INIT;
        }

        if (out == null) {
            set_error(TTF2_DAQ_READER_INV_PARAM);
            return TTF2_DAQ_READER_INV_PARAM;
        }

        // Both lists are cleared before the loop, so a failed pull never leaves stale entries in
        // out.
        cur_res.clear();
        out.clear();

        status = TTF2_DAQ_READER_OK;

        while (true) {
            status = slicer.get_data(id, cur_res, op);
            if (debug > 1) {
                System.out.println("reader.get_data() CUR_RES.SIZE(): " + cur_res.size() + "  STATUS: " + status);
            }

            switch (status) {
                case TTF2_DAQ_READER_INV_PARAM:
                case TTF2_DAQ_READER_INTERN_ERROR:
                case TTF2_DAQ_READER_NOT_READY:
                    return status;
                case TTF2_DAQ_READER_OUT_OF_WINDOW:
                    return TTF2_DAQ_READER_OUT_OF_WINDOW;
                case TTF2_DAQ_READER_OK:
                    // An empty pull is counted in evs_empty and the loop asks the slicer again.
                    if (cur_res.size() == 0) {
                        evs_empty++;
                        System.out.println("BREAKING HERE 1 mode: "+request.synch_mode );
                        continue;
                    }
                    // The first entry whose channel header has a dtype other than 1 supplies the
                    // time for the window check; when every entry is slow data, idx stays 0.
                    int idx = 0;
                    for (int k = 0; k < cur_res.size(); k++) {
                        ChannelHeader chan_header = (cur_res.elementAt(k)).sbchdata.chhd;
                        if (chan_header != null) {
                            if (chan_header.dtype != 1) {
                                idx = k;
                                break;
                            }
                        } else {
                            System.out.println("ttf2_daq_reader::get_data() chan_header is NULL");
                        }
                    }
                    /*
                     * Synch mode is checked only against the first non-slow channel
                     */
                    belong = 0;
                    // Event time in microseconds, comparable with time_start and time_stop.
                    cur = cur_res.elementAt(idx).event_id.time.timeup * 1000000.0
                            + cur_res.elementAt(idx).event_id.time.timelow;
                    switch (request.synch_mode) {
                        case 0: // event_id
                            // In event mode each bound uses its event number when that is
                            // non-zero, and otherwise the time; a zero time_start or time_stop
                            // leaves that side open.
                            if ((request.start_time.event_number == 0 && 
                                 (time_start == 0 || cur >= time_start)) ||
				(request.start_time.event_number != 0 && 
				 cur_res.elementAt(idx).event_id.event_number >= request.start_time.event_number)) {
                                if ((request.stop_time.event_number == 0 && 
				     (time_stop == 0 || cur <= time_stop)) ||
				    (request.stop_time.event_number != 0 && 
				     cur_res.elementAt(idx).event_id.event_number <= request.stop_time.event_number)) {
                                    belong = 1;
                                }
                            }
                            break;
                        case 1: // time
                            if( (time_start == 0 || cur >= time_start) &&
                        		(time_stop == 0 || cur <= time_stop)) {
                                belong = 1;
                            }
                            break;
                        default:
                            System.out.println("Unknown synch mode "+ request.synch_mode);
                            set_error(TTF2_DAQ_READER_INTERN_ERROR);
                            return TTF2_DAQ_READER_INTERN_ERROR;
                    }
 
                    if (debug > 1) {
                        System.out.println("reader.get_data() BELONG: " + belong);
                    }
                    // The stride counter is local and starts at 0 on each call; before the first
                    // accepted event (evs is 0), any event in the window is taken. After that,
                    // with a stride of 3, the counter goes from 0 to 1, 2 and 3 over three
                    // rejected events, and the fourth event, finding 3, is accepted and resets the
                    // counter to 1.
                    if( belong != 0 && event_jump != 0) {
                        if( event_before_jump == event_jump || evs == 0) {
                            event_before_jump = 1;
                        }
                        else {
                            event_before_jump++;
                            belong = 0;
                        }
                    }
                    if (belong != 0) {
                        // preset them to be zero
                        evs++;
                        // Clears every update mark so that only channels seen in this event are
                        // flagged.
                        for (i = 0; i < nchans; i++) {
                            (results.elementAt(i)).updated = 0;
                        }

                        for (i = 0; i < cur_res.size(); i++) {
                            if (cur_res.elementAt(i) != null) {
                                // current_event_id ends up holding the id of the last non-null
                                // entry in cur_res.
                                current_event_id.copy( (cur_res.elementAt(i)).event_id);
                                ChannelHeader subhead = (cur_res.elementAt(i)).sbchdata.chhd;
                                for (j = 0; j < nchans; j++) {
                                    String chan_name;

                                    if ((results.elementAt(j)).chan.subchan < 0) {
                                        chan_name = new String(results.elementAt(j).chan.name);
                                    } else {
                                        chan_name = new String(results.elementAt(j).chan.name + ":"
                                                + results.elementAt(j).chan.subchan);
                                    }
				    // found == 0 ==> yes
                                    found=-1;
                                    // Non-slow entries match by chname against the bare name or
                                    // "name:sub". Slow entries (dtype 1) match by the first token
                                    // of the update block's property text, after every character
                                    // other than letters, digits, '/', '_' and '.' has become a
                                    // space.
                                    if (subhead.dtype != 1) {
                                        if ((results.elementAt(j)).chan.subchan < 0) {
                                            found = (subhead.chname.equals(results.elementAt(j).chan.name)) ? 0 : 1;
                                        } else {
                                            found = (subhead.chname.equals(chan_name)) ? 0 : 1;
                                        }
                                    } else {
                                        // A slow-data entry carries an update block in its first
                                        // data element, and the property text of that block names
                                        // the channel.
                                        ttf2_upd_data_block upd = new ttf2_upd_data_block();
                                        upd.fill(cur_res.elementAt(i).data.elementAt(0));

                                        found = (new String(upd.upd_prop).replaceAll("[^a-zA-Z0-9/_.]", " ").trim().split(" ")[0].
                                                equals(results.elementAt(j).chan.name)) ? 0 : 1;
                                    }

                                    if (debug > 1) {
                                        System.out.println("reader.get_data() FOUND: " + found);
                                    }

                                    if (found == 0) {
                                        if(subhead.dtype == 1) {
                                            (results.elementAt(j)).slow = 1;
                                        }
                                        // The slicer entry's event, sub-block and channel headers
                                        // and the entry itself replace the channel's previous
                                        // ones; res is what goes into out.
                                        if ((results.elementAt(j)).data == null) {
                                            ((results.elementAt(j)).data) = new ChannelHeader();
                                        }
                                        (results.elementAt(j)).evhd = (cur_res.elementAt(i)).sbchdata.evhd;
                                        (results.elementAt(j)).sbhd = (cur_res.elementAt(i)).sbchdata.sbhd;
                                        

                                        (results.elementAt(j)).data=( cur_res.elementAt(i) ).sbchdata.chhd;
                                        
                                        if(debug > 1) System.out.println("UPDATED " + chan_name);
                                        (results.elementAt(j)).updated = 1;
                                        (results.elementAt(j)).res = cur_res.elementAt(i);
                                        // Each entry feeds at most one channel, the first one that
                                        // matches.
                                        break;
                                    }
                                }
                            }
                        }

                        // put everything to the output
                        for (i = 0; i < nchans; i++) {
                            // Slow channels stay flagged, so they are reported with their last
                            // stored entry in every later event.
                            if (results.elementAt(i).slow != 0 || results.elementAt(i).updated != 0) {
                                out.add(results.elementAt(i).res);
                            }
                        }

                        set_error(TTF2_DAQ_READER_OK);
                        return TTF2_DAQ_READER_OK;
                    }
                    // An event outside the window, or one skipped by the stride, leaves the inner
                    // switch, and the loop pulls again.
                    break;
                default:
                    System.out.println("Unexpected return code " + status);
                    set_error(status);
                    return status;
            }
        }
    }

    /**
     * Returns the window length in microseconds when both bounds are set. Otherwise it estimates
     * the length from file-name times, as the span from the first file to one mean spacing past
     * the last. Example: files at 1000, 1100 and 1200 s give (1300 - 1000) * 1e6 = 3e8 us. Returns
     * -1 when there are no files or the first name has no time, and 0 when only the last name has
     * none.
     */
    public double get_time_period_us() {
        if (time_stop != 0 && time_start != 0) {
            return time_stop - time_start;
        } else {
            if (files.size() == 0) {
                return -1;
            } else {
                long t_start = 0, t_end = 0;
                if ((t_start = EventUtil.get_time_from_file_name(files.elementAt(0))) > 0) {
                    if ((t_end = EventUtil.get_time_from_file_name(files.elementAt(files.size() - 1))) > 0) {
                        t_start /= 1000;
                        t_end /= 1000;
                        if (files.size() > 1) {
                            t_end += (t_end - t_start) / (files.size() - 1);
                        }
                        return (t_end - t_start) * 1000000.0;
                    } else {
                        return 0;
                    }
                } else {
                    return -1;
                }
            }
        }
    }

    public int get_number_of_events() {
        return evs;
    }

    public int get_number_of_empty_events() {
        return evs_empty;
    }

    /**
     * Returns the reader to a fresh state apart from linac, data_path_list, debug and the time
     * zones. It stops the slicer, forgets files and channels, zeroes the window and counters, and
     * resets the request to its defaults.
     */
    public void clean_up() {
        if (slicer != null) {
            slicer.clean_up();
            slicer = null;
        }

        files.clear();
        cur_res.clear();

        results.clear();
        nchans = 0;

        current_event_id.clear();

        time_start = 0;
        time_stop = 0;

        request.clear();
        request.exp = new String(TTF2_DAQ_READER_EXP_DEF);
        request.stream = new String(TTF2_DAQ_READER_STREAM_DEF);
        request.c_dir = new String(DaqEvent.TTF2_ADM_ROOT_DIR+"admtemp/");
        request.data_dir = new String();
        request.period.event_number = 1;
        request.period.time.timeup = 0;
        request.period.time.timelow = ttf2_daq_read_chan.TTF2_DAQ_READ_CHAN_EVENT_PERIOD;

        request.time_diff.timeup = 0;
        request.time_diff.timelow = ttf2_daq_read_chan.TTF2_DAQ_READ_CHAN_MAX_TIME_DIFF;

        request.synch_mode = 0; // synch by event id
        evs_empty = 0;
        evs = 0;

        if (get_tables != null) {
            get_tables.clean_up();
        }
    }


    /**
     * Counts the channels in one file's dictionary table. The file is added temporarily so it is
     * resolved like any other, its tables are read with d_mode, and it is removed again by
     * substring match; add_file() is refused after start(). The tables stay loaded for
     * get_channel_name(int, ...) and fill_chan_descr().
     */
    public int get_number_of_channels( String fl, int[] num, int d_mode) {
        if (fl == null || fl.length() == 0 || num == null) {
            set_error(TTF2_DAQ_READER_INV_PARAM);
            return TTF2_DAQ_READER_INV_PARAM;
        }

        int ret,i;

        if (get_tables != null) {
            get_tables.clean_up();
        }

        if ((ret = add_file(fl)) != TTF2_DAQ_READER_OK) {
            return ret;
        }

        for (i = 0; i < files.size(); i++) {
            if (files.elementAt(i).contains(fl)) {
                break;
            }
        }

        if (i == files.size()) {
            return TTF2_DAQ_READER_INTERN_ERROR;
        }

        if (get_tables.get_all_tables(files.elementAt(i), d_mode) != 0) {
            remove_file(fl);
            set_error(TTF2_DAQ_READER_NO_DATA);
            return TTF2_DAQ_READER_NO_DATA;
        }

        remove_file( fl);

        ttf2_chan_dictionary_table tab = get_tables.get_cdt_table();

        if (tab == null) {
            set_error(TTF2_DAQ_READER_INTERN_ERROR);
            return TTF2_DAQ_READER_INTERN_ERROR;
        }

        // channel dictionary table magic pattern
        if (tab.pattern != -592590094) {
            set_error(TTF2_DAQ_READER_INTERN_ERROR);
            return TTF2_DAQ_READER_INTERN_ERROR;
        }

        // A length equal to the empty-table size means a dictionary with no entries, which gives
        // NO_DATA.
        if (tab.length == ttf2_chan_dictionary_table.empty_size()) {
            set_error(TTF2_DAQ_READER_NO_DATA);
            return TTF2_DAQ_READER_NO_DATA;
        }

        // The entry count is the table length minus the empty-table size, divided by one entry
        // size; e.g. a length three entry sizes above the empty size gives 3.
        if(num != null && num.length > 0)
            num[0] = (tab.length - ttf2_chan_dictionary_table.empty_size()) / ttf2_chan_dictionary_entry.size();

        set_error(TTF2_DAQ_READER_OK);
        return TTF2_DAQ_READER_OK;
    }

    public int get_number_of_channels() {
        return nchans;
    }

    /**
     * Reads entry ch from the dictionary table loaded by an earlier get_number_of_channels(); each
     * single-element array, when non-null, receives the entry's count, event mask or data-type
     * mask. Returns null for a negative or too large index, or when no valid table is loaded.
     */
    public String get_channel_name(int ch, int[] num, int[] evtype, int[] dtype) {
        if (ch < 0) {
            return null;
        }

        ttf2_chan_dictionary_table tab = get_tables.get_cdt_table();

        if (tab == null) {
            return null;
        }

        // channel dictionary table magic pattern
        if (tab.pattern != -592590094) {
            return null;
        }

        if (tab.length <= ttf2_chan_dictionary_table.empty_size()) {
            return null;
        }

        int entries = (tab.length - ttf2_chan_dictionary_table.empty_size()) / ttf2_chan_dictionary_entry.size();

        if (entries <= ch) {
            return null;
        }
        if (num != null) {
            num[0] = tab.channel_entry[ch].count;
        }

        if (evtype != null) {
            evtype[0] = tab.channel_entry[ch].ev_mask;
        }

        if (dtype != null) {
            dtype[0] = tab.channel_entry[ch].dtype_mask;
        }

        return tab.channel_entry[ch].chan_name;
    }

    /**
     * Indexes the registered channels, not the file dictionary; the sub-channel and nickname are
     * left out.
     */
    public String get_channel_name(int ch) {
        if (ch >= 0 && ch < results.size()) {
            return results.elementAt(ch).chan.name;
        } else {
            return null;
        }
    }

    /**
     * Prints nothing when counting the channels fails.
     */
    public void print_all_channels(String fl) {
        int[] num = new int[1];
        if (get_number_of_channels(fl, num, 0) == TTF2_DAQ_READER_OK) {
            ttf2_chan_dictionary_table tab = get_tables.get_cdt_table();
            tab.print();
        }
    }

    /**
     * Prints one file's event index entries: all types when tp is negative, otherwise only those
     * whose header event type equals tp. The file is added and removed around the table read as in
     * get_number_of_channels(), but here it is located by suffix and removed by its resolved path.
     */
    public int print_event_index_table(String fl, int tp) {
        if (fl == null || fl.length() == 0) {
            set_error(TTF2_DAQ_READER_INV_PARAM);
            return TTF2_DAQ_READER_INV_PARAM;
        }

        int ret,k;

        if (get_tables != null) {
            get_tables.clean_up();
        }

        if ((ret = add_file(fl)) != TTF2_DAQ_READER_OK) {
            return ret;
        }

        int ik;
        for (ik = 0; ik < files.size(); ik++) {
            if (files.elementAt(ik).endsWith(fl)) {
                break;
            }
        }

        if (ik == files.size()) {
            return TTF2_DAQ_READER_INTERN_ERROR;
        }

        if (get_tables.get_all_tables(files.elementAt(ik), 0) != 0) {
            remove_file(files.elementAt(ik));
            set_error(TTF2_DAQ_READER_NO_DATA);
            return TTF2_DAQ_READER_NO_DATA;
        }
        remove_file(files.elementAt(ik));

        ttf2_event_index_table tab = get_tables.get_eit_table();

        if (tab == null) {
            System.out.println("No event index table");
            set_error(TTF2_DAQ_READER_INTERN_ERROR);
            return TTF2_DAQ_READER_INTERN_ERROR;
        }

        // event index table magic pattern
        if (tab.pattern != -307307790) {
            System.out.println("Wrong pattern for index table");
            set_error(TTF2_DAQ_READER_INTERN_ERROR);
            return TTF2_DAQ_READER_INTERN_ERROR;
        }

        if (tab.nevent_types == 0) {
            System.out.println("No events in event index table");
            set_error(TTF2_DAQ_READER_NO_DATA);
            return TTF2_DAQ_READER_NO_DATA;
        }

        int types = tab.nevent_types;

        for (k = 0; k < types; k++) {
            if (tp < 0) {
                tab.event_index_entry[k].print();
            } else {
                if (tab.event_index_entry[k].head.event_type == tp) {
                    tab.event_index_entry[k].print();
                }
            }
        }

        set_error(TTF2_DAQ_READER_OK);
        return TTF2_DAQ_READER_OK;
    }

    public Vector<chan_descr> get_descr_list() {
        return get_tables.get_descr_list();
    }

    /**
     * Appends to vc the descriptions from the table reader whose DAQ name appears in fl's channel
     * dictionary, copying the dictionary count into each; descriptions with no match are left out.
     * The tables are read with d_mode 1.
     */
    public int fill_chan_descr(String fl, Vector<chan_descr> vc) {
        if (fl == null || fl.length() == 0 || vc == null) {
            set_error(TTF2_DAQ_READER_INV_PARAM);
            return TTF2_DAQ_READER_INV_PARAM;
        }
        int[] num = new int[1];
        int ret,i,k;

        if ((ret = get_number_of_channels(fl, num, 1)) != 0) {
            return ret;
        }

        Vector<chan_descr> ivc = get_descr_list();

        if (ivc.size() == 0) {
            set_error(TTF2_DAQ_READER_NO_DATA);
            return TTF2_DAQ_READER_NO_DATA;
        }

        ttf2_chan_dictionary_table tab = get_tables.get_cdt_table();

        // Uses the same entry-count formula as get_number_of_channels().
        int entries = (tab.length - ttf2_chan_dictionary_table.empty_size()) / ttf2_chan_dictionary_entry.size();

        for ( k = 0; k < ivc.size(); k++) {
            for (i = 0; i < entries; i++) {
                if (ivc.elementAt(k).daq_name.equals(tab.channel_entry[i].chan_name)) {
                    ivc.elementAt(k).count = tab.channel_entry[i].count;
                    vc.add(ivc.elementAt(k));
                    break;
                }
            }
        }

        set_error(TTF2_DAQ_READER_OK);
        return TTF2_DAQ_READER_OK;

    }

    public String get_last_error() {
        return last_error;
    }

    /**
     * Text that set_error() stores in last_error.
     */
    public String error_i2a(int cd) {
        switch (cd) {
            case TTF2_DAQ_READER_OK:
                return new String("OK");
            case TTF2_DAQ_READER_NO_DATA:
                return new String("No required data");
            case TTF2_DAQ_READER_NOT_READY:
                return new String("Some entries are not ready");
            case TTF2_DAQ_READER_OUT_OF_WINDOW:
                return new String("Time is out of file");
            case TTF2_DAQ_READER_NOT_INIT:
                return new String("Not Initialized");
            case TTF2_DAQ_READER_NOT_FOUND:
                return new String("No Channels or Files found");
            case TTF2_DAQ_READER_INTERN_ERROR:
                return new String("Intern error");
            case TTF2_DAQ_READER_INV_PARAM:
                return new String("Invalid Parameter");
            case TTF2_DAQ_READER_NOT_ALLOWED:
                return new String("Not allowed");
            case TTF2_DAQ_READER_FILES_NOT_FOUND:
                return new String("File(s) not found");
            case TTF2_DAQ_READER_CHANS_NOT_FOUND:
                return new String("Channel(s) not found");
            default:
                return new String("Unknown error");
        }
    }

    /**
     * Prints each channel as index and name:sub, with an arrow and the nickname when one is set,
     * followed by its read parameters with func in hex.
     */
    public void print_channels() {
        System.out.println("========== READER channels ==============");
        if (results.size() != 0) {
            for (int i = 0; i < results.size(); i++) {
		if(results.elementAt(i).chan.nname.length() == 0)
                    System.out.println("[" + (i+1) + "] " + results.elementAt(i).chan.name + ":" + results.elementAt(i).chan.subchan);
		else
                    System.out.println("[" + (i+1) + "] " + results.elementAt(i).chan.name + ":" + results.elementAt(i).chan.subchan+"->"+results.elementAt(i).chan.nname);
                System.out.println("params: \t start:" + results.elementAt(i).chan.prms.start + "\tsamples:" +
                        results.elementAt(i).chan.prms.length + "\tinc:" + results.elementAt(i).chan.prms.inc +
                        "\tfunc:0x" + Integer.toHexString(results.elementAt(i).chan.prms.func));
            }
        }
        System.out.println("========== READER channels END ==========");
    }
    
    public void sort_my_files() {
	EventUtil.sort_files(files);
    }

    public void print_files() {
        System.out.println("========== READER files ==============\n");
        if (files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                System.out.println("[" + (i+1) + "] " + files.elementAt(i));
            }
        }
        System.out.println("========== READER files END ==========\n");

    }

    /**
     * Finds a registered channel's read parameters by nickname, by "name:sub", or by bare name
     * when the channel has no sub-channel. Returns null when nothing matches or no channel is
     * registered.
     */
    public ttf2_chan_prms get_channel_params(String name) {
        if (nchans == 0) {
            return null;
        }
        if (name != null && name.length() != 0) {
            for (int i = 0; i < nchans; i++) {
                ttf2_daq_reader_result_entry ent = results.elementAt(i);               
                if ( ent.chan.nname.equals(name))  {
                      return ent.chan.prms;
                }                
                if ( ent.chan.subchan >= 0 ) {
                    if ((new String(ent.chan.name + ":" + ent.chan.subchan)).equals(name))
                        return ent.chan.prms;
                } else if (ent.chan.name.equals(name)) {
                    return ent.chan.prms;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Returns the request itself, so changes made to it affect the next start().
     */
    public daq_xml_request get_request() {
        return request;
    }
}
