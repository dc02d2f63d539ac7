/*
 * Reads DAQ data files for a chosen set of channels and hands back one event at a time, filtered
 * by a time or event-number window. A caller sets up a request (experiment, stream, directories,
 * window, period, synch mode) and channels. It then calls one of the init overloads, which gathers
 * and sorts the file list and checks the first file's tables. start() completes the window,
 * applies a time-zone shift and passes files and channels to a ttf2_daq_slicer_2010, and
 * get_data() pulls events from that slicer until one falls in the window. A non-null slicer blocks
 * the setters that check it until clean_up() discards it and restores the defaults; most paths
 * also store a text for their status in last_error.
 */
package daq;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

public class ttf2_daq_reader_2010 {
  /**
   * Defaults written into request.exp and request.stream by the constructor and again by
   * clean_up(); init(req, ...) replaces them with the caller's request.
   */
  public static String TTF2_DAQ_READER_EXP_DEF    = "linac";
  public static String TTF2_DAQ_READER_STREAM_DEF = "main";

  // Status codes
  public final static int TTF2_DAQ_READER_BAD_FILE_FORMAT = -11;
  public final static int TTF2_DAQ_READER_CHANS_NOT_FOUND = -10;
  public final static int TTF2_DAQ_READER_FILES_NOT_FOUND = -9;
  public final static int TTF2_DAQ_READER_NOT_ALLOWED     = -8;
  public final static int TTF2_DAQ_READER_INV_PARAM       = -7;
  public final static int TTF2_DAQ_READER_INTERN_ERROR    = -6;
  public final static int TTF2_DAQ_READER_NOT_FOUND       = -5;
  public final static int TTF2_DAQ_READER_NOT_INIT        = -4;
  public final static int TTF2_DAQ_READER_OUT_OF_WINDOW   = -3;
  public final static int TTF2_DAQ_READER_NOT_READY       = -2;
  public final static int TTF2_DAQ_READER_NO_DATA         = -1;
  /**
   * Zero means success and every failure is negative; get_data() also passes the slicer's return
   * codes through this same space, so a slicer code not listed here reaches the default branch
   * there.
   */
  public final static int TTF2_DAQ_READER_OK              = 0;

  /**
   * exp_tz is set at the end of each successful init from the first file, and local_tz comes from
   * the JVM default at construction; get_tz_shift_s() reads both, and exp_tz is still null there
   * if start() runs before any init.
   */
  public TimeZone exp_tz;
  public TimeZone local_tz;
  /**
   * Linac key given to daq_xml_request and to EventUtil.GetLinacIndex in init; SetLinac replaces
   * it only with a non-empty name.
   */
  public String   linac = DaqEvent.TTF2_ADM_ROOT_DIR[0];

/////////////////////////////////////////////////////////////////////////////////////////////////////////
  public static String error_string(int code) {
    // Static description table for status codes, separate from error_i2a(), which set_error()
    // uses; the two give different wording for the same code.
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

    }

    // Codes outside the table, such as slicer codes, fall through to this text.
    return "Unknown";
  }

  /////////////////////////////////////////////////////////////////////////////////////////////////////////
  private Vector<String>               files;

  /**
   * Per-channel state kept in results in the order channels were added: the parsed channel
   * parameters, the last matching slicer entry with its headers, and two flags that decide whether
   * get_data() reports the channel.
   */
  public class ttf2_daq_reader_result_entry
  {
    ttf2_daq_chan_param chan = new ttf2_daq_chan_param();
    ttf2_channel_entry_long_2010 res  = new ttf2_channel_entry_long_2010();
    EventHeader evhd; 
    SBHeader_2010 sbhd;                // this subbloc event description
    /**
     * Set to 1 once the channel matches an entry of dtype 33, 36 or 37, and not reset until
     * clean_up() drops the entry, so get_data() keeps reporting its last value on every later
     * event.
     */
    int slow;
    /**
     * Cleared for all channels at the start of each accepted event in get_data(), and set when a
     * slicer entry matches this channel during that event.
     */
    int updated; 
    ChannelHeader2010 data;
  }

  /////////////////////////////////////////////////////////////////////////////////////////////////////////

  private Vector<ttf2_daq_reader_result_entry> results;
  /**
   * Mirrors results.size(): add_channel and rem_channel adjust it, set_channels re-syncs it, and
   * get_data() loops up to this count, so the two must stay equal.
   */
  private int nchans;
  /**
   * Holds every setting for the read; start() reads it through check_request(), which may
   * overwrite zero times with defaults.
   */
  private daq_xml_request request;

  /**
   * Window bounds in microseconds (seconds times 10^6 plus microseconds), computed by
   * check_request() and then shifted by get_tz_shift_s() in start(); a zero bound counts as open
   * in get_data().
   */
  private double           time_start;
  private double           time_stop;
  /**
   * Assigned by start() before the slicer's own setup runs, so it stays non-null even when that
   * setup fails; while non-null, the setters that check it return NOT_ALLOWED, and get_data() can
   * run. clean_up() releases it.
   */
  private ttf2_daq_slicer_2010 slicer;

  private ttf2_time_id current_event_id; // (current event for read_event)

  /**
   * Scratch list the slicer fills on each get_data() pass; its entries are referenced from
   * results[].res and from out, and the vector itself is cleared at the start of each call.
   */
  private Vector<ttf2_channel_entry_long_2010> cur_res;

  private int debug;
  /**
   * evs counts events accepted by get_data() and drives the event-jump skip; evs_empty counts
   * slicer passes that returned OK with no entries. Both reset in clean_up().
   */
  private int evs_empty;
  private int evs;

  /**
   * Table reader reused for the first-file check in init and start and for the per-file helpers;
   * get_number_of_channels leaves its tables loaded, so get_channel_name(int, ...) and
   * print_all_channels can read them afterwards.
   */
  private ttf2_file_get_tables_2010 get_tables;

  /**
   * Text from error_i2a() for the latest status; start() may append ':' and the slicer's list of
   * missing channels.
   */
  private String last_error;

  /**
   * Colon-separated directory list searched by the local scan in init and by add_file when no
   * single data directory is set.
   */
  private String data_path_list;

  /////////////////////////////////////////////////////////////////////////////////
  private int check_request() {
    // A zero stop second means now; a zero start second means now only when there are no files,
    // otherwise it is moved back by the file times below.
    if (request.stop_time.time.timeup == 0) {
      // Current time in whole seconds (milliseconds / 1000), with the microsecond part zeroed.
      request.stop_time.time.timeup = (int) (new java.util.Date().getTime() / 1000);
      request.stop_time.time.timelow = 0;
    }
    if (request.start_time.time.timeup == 0 && files.size() == 0) {
      request.start_time.time.timeup = (int) (new java.util.Date().getTime() / 1000);
    }

    // A zero event number is derived from the time by EventUtil.ttf2_get_event_id, so afterwards
    // both ends usually carry an event number, which mode 0 in get_data() compares first.
    if (request.start_time.event_number == 0) {
      request.start_time.event_number = EventUtil.ttf2_get_event_id(request.start_time.time);
    }
    if (request.stop_time.event_number == 0) {
      request.stop_time.event_number = EventUtil.ttf2_get_event_id(request.stop_time.time);
    }

    // Compared only when both event numbers are positive; a zero or negative one skips this check.
    if (request.start_time.event_number > 0 && request.stop_time.event_number > 0 && request.start_time.event_number > request.stop_time.event_number) {
      System.out.println("Wrong Event IDs start:" + request.start_time.event_number + " > stop: " + request.stop_time.event_number);
      set_error(TTF2_DAQ_READER_INV_PARAM);
      return TTF2_DAQ_READER_INV_PARAM;
    }

    if (request.start_time.time.timeup > 0 || request.stop_time.time.timeup > 0) {
      // Both ends are folded into microseconds so the low part breaks ties: a start of 100 s +
      // 500000 us = 100500000 against a stop of 100 s + 0 us = 100000000 gives INV_PARAM.
      if (request.start_time.time.timeup * 1000000.0 + request.start_time.time.timelow > request.stop_time.time.timeup * 1000000.0 + request.stop_time.time.timelow) {
        System.out.println("Wrong Time start:" + request.start_time.time.timeup + "_" + request.start_time.time.timelow + " > stop:"
				  + request.stop_time.time.timeup + "_" + request.stop_time.time.timelow);
        set_error(TTF2_DAQ_READER_INV_PARAM);
        return TTF2_DAQ_READER_INV_PARAM;
      }
    }

    long tm = 0;

    // With files already known, the window drops files and any missing bound is filled from the
    // file times; EventUtil.get_time_from_file_name gives milliseconds, converted here to seconds.
    if (files.size() != 0) {
      long t_start = 0;
      long t_end = 0;
      long t_file = 0;
      if ((tm = EventUtil.get_time_from_file_name(files.elementAt(0))) > 0) {//time start
        t_start = tm / 1000;
        if ((tm = EventUtil.get_time_from_file_name(files.elementAt(files.size() - 1))) > 0) {//time stop
          t_end = tm / 1000;
        }
        else
          System.out.println("check_request() failed to extract stop time locally");
      }
      else
        System.out.println("check_request() failed to extract start time locally\n");

      // t_file is the average spacing between file start times, used as each file's length: files
      // at 1000, 1600 and 2200 s give (2200 - 1000) / 2 = 600 s. With one file it takes that
      // file's start time instead.
      if (files.size() > 1)
        t_file = (t_end - t_start) / (files.size() - 1);
      else
        t_file = t_start;

      Vector<String> out = new Vector<String>();
      out.clear();

      for (int m = 0; m < files.size(); m++) {
        if ((tm = EventUtil.get_time_from_file_name(files.elementAt(m))) > 0) {
          tm = tm / 1000;
          // A file is kept when [tm, tm + t_file] touches the window; with either bound still zero
          // every file is kept. Files whose names give no time are dropped in both cases.
          if (request.start_time.time.timeup > 0 && request.stop_time.time.timeup > 0) {
            if (tm + t_file >= request.start_time.time.timeup && tm <= request.stop_time.time.timeup)
              out.add(files.elementAt(m));
          }
          else
            out.add(files.elementAt(m));
	}
      }
      // The list is emptied here and refilled from out below, after the missing bounds have been
      // taken from t_start and t_end of the full, unfiltered list.
      files.clear();
      if (request.start_time.time.timeup <= 0) {
        // The start defaults to ten seconds before the first file's time; if no name gave a time,
        // t_start is 0 and this becomes -10.
        request.start_time.time.timeup = (int) (t_start - 10); /* 10 seconds shift back */
        request.start_time.time.timelow = 0;
      }
      if (request.stop_time.time.timeup <= 0) {
        // With a single file, or equal first and last times, the stop is one day after it;
        // otherwise it is one average file length after the last file, e.g. 2200 + 600 = 2800 s.
        if (t_start == t_end)
          request.stop_time.time.timeup = (int) (t_end + 24 * 3600); /* 1 day shift */
        else
          request.stop_time.time.timeup = (int) (t_end + t_file); /* next file shift */
        request.stop_time.time.timelow = 0;
      }

      for (int m = 0; m < out.size(); m++)
        files.add(out.elementAt(m));

      out.clear();
    }

    // Final bounds in microseconds; start() then shifts both by the same time-zone offset.
    time_start = (double) request.start_time.time.timeup * 1000000. + (double) request.start_time.time.timelow;
    time_stop = (double) request.stop_time.time.timeup * 1000000. + (double) request.stop_time.time.timelow;
    set_error(TTF2_DAQ_READER_OK);
    return TTF2_DAQ_READER_OK;
  }

  /////////////////////////////////////////////////////////////////////////////////
  public int set_channels(Vector<daq_channel_entry> chans) {
    // Channels are added in order and the first failing one stops the loop, leaving the earlier
    // ones in results; add_channel accepts duplicates without adding them again.
    if (chans == null || chans.size() == 0) {
      set_error(TTF2_DAQ_READER_INV_PARAM);
      return TTF2_DAQ_READER_INV_PARAM;
    }
    int found = 0;
    int ret;

    int lnchans = chans.size();
    
    if (lnchans > 0) {
      for (int i = 0; i < chans.size(); i++) {
        if ((ret = add_channel(chans.elementAt(i))) != TTF2_DAQ_READER_OK) {
          set_error(ret);
          return ret;
	}
        found++;
      }
    }

    // Re-syncs nchans with the list after the adds.
    nchans = results.size();
    set_error(TTF2_DAQ_READER_OK);
    return TTF2_DAQ_READER_OK;
  }

  /////////////////////////////////////////////////////////////////////////////////
  public String get_data_path_list() {
    return data_path_list;
  }

  /////////////////////////////////////////////////////////////////////////////////
  public void set_data_path_list(String path) {
    data_path_list = path;
  }

  /////////////////////////////////////////////////////////////////////////////////
  private void set_error(int code) {
    // Stores only the text from error_i2a(), not the code.
    last_error = error_i2a(code);
  }

  ////////////////////////////////////////////////////////////////////////////////
  private void SetLinac(String lnc) {
    // A null or empty name keeps the field's default from DaqEvent.TTF2_ADM_ROOT_DIR[0].
    if (lnc == null || lnc.isEmpty() == true) {
      System.out.println("ttf2_daq_reader() Invalid linac name");
    }
    else {
      linac =  lnc;
    }
  }

  /////////////////////////////////////////////////////////////////////////////////
  public ttf2_daq_reader_2010(String lnc) {

    // linac must be settled before the daq_xml_request below is built from it.
    SetLinac(lnc);

    files = new Vector<String>();
    files.clear();
    results = new Vector<ttf2_daq_reader_result_entry>();
    results.clear();
    nchans = 0;
    get_tables = new ttf2_file_get_tables_2010();
    slicer = null;
    current_event_id = new ttf2_time_id();
    current_event_id.clear();
    cur_res = new Vector<ttf2_channel_entry_long_2010>();
    cur_res.clear();
    debug = 0;
    // Default zone of the running JVM, compared with exp_tz in get_tz_shift_s().
    local_tz = Calendar.getInstance().getTimeZone();
    request = new daq_xml_request(linac);
    request.exp = new String(TTF2_DAQ_READER_EXP_DEF);
    request.stream = new String(TTF2_DAQ_READER_STREAM_DEF);
    request.c_dir = new String(DaqEvent.TTF2_ADM_ROOT_DIR + "admtemp/");
    request.data_dir = new String();
    // Same defaults as clean_up() writes: event step 1, with the time step and maximum time
    // difference taken from ttf2_daq_read_chan_2010 constants, and synch mode 0.
    request.period.event_number = 1;
    request.period.time.timeup = 0;
    request.period.time.timelow = ttf2_daq_read_chan_2010.TTF2_DAQ_READ_CHAN_EVENT_PERIOD_2010; // Event stepping per 100 ms
    request.time_diff.timeup = 0;
    request.time_diff.timelow = ttf2_daq_read_chan_2010.TTF2_DAQ_READ_CHAN_MAX_TIME_DIFF_2010;
    request.synch_mode = 0;
    evs_empty = 0;
    evs = 0;

    // The environment variable TTF2_DAQ_DATA_PATH_LIST, when present, replaces the default
    // colon-separated data path list.
    if (System.getenv("TTF2_DAQ_DATA_PATH_LIST") == null) {
      data_path_list = DaqEvent.TTF2_DAQ_DATA_PATH_LIST[0];
    }
    else {
      data_path_list = System.getenv("TTF2_DAQ_DATA_PATH_LIST");
    }
  }

  /////////////////////////////////////////////////////////////////////////////////
  public void set_debug(int db) {
    debug = db;
  }

  /////////////////////////////////////////////////////////////////////////////////
  public int get_debug() {
    return debug;
  }

  /////////////////////////////////////////////////////////////////////////////////
  public TimeZone get_time_zone_from_file_name(String file)
  {
    // Times are always taken as CET
    return TimeZone.getTimeZone("CET");
  }

  /////////////////////////////////////////////////////////////////////////////////
  public int set_synch_mode(int synch) {
    // Refused while a slicer exists, since start() passes the mode to the slicer only once.
    if (slicer != null) {
      set_error(TTF2_DAQ_READER_NOT_ALLOWED);
      return TTF2_DAQ_READER_NOT_ALLOWED;
    }
    // Values other than 0 and 1 are ignored but still return OK; get_data() handles only these two
    // modes.
    if (synch >= 0 && synch <= 1)
      request.synch_mode = synch;
    set_error(TTF2_DAQ_READER_OK);
    return TTF2_DAQ_READER_OK;
  }

  /////////////////////////////////////////////////////////////////////////////////
  public int get_synch_mode() {
    return request.synch_mode;
  }

  /////////////////////////////////////////////////////////////////////////////////
  public int set_period(ttf2_time_id id) {
    if (id == null) {
      set_error(TTF2_DAQ_READER_INV_PARAM);
      return TTF2_DAQ_READER_INV_PARAM;
    }
    if (slicer != null) {
      set_error(TTF2_DAQ_READER_NOT_ALLOWED);
      return TTF2_DAQ_READER_NOT_ALLOWED;
    }

    // start() hands request.period to the slicer as its event step.
    request.period.copy(id);
    set_error(TTF2_DAQ_READER_OK);
    return TTF2_DAQ_READER_OK;
  }

  /////////////////////////////////////////////////////////////////////////////////
  public ttf2_time_id get_period() {
    return request.period;
  }

  /////////////////////////////////////////////////////////////////////////////////
  public int set_time_diff(time_stamp tdiff) {
    if (tdiff == null) {
      set_error(TTF2_DAQ_READER_INV_PARAM);
      return TTF2_DAQ_READER_INV_PARAM;
    }
    if (slicer != null) {
      set_error(TTF2_DAQ_READER_NOT_ALLOWED);
      return TTF2_DAQ_READER_NOT_ALLOWED;
    }

    // start() hands this to the slicer as the allowed time difference.
    request.time_diff.set(tdiff);
    set_error(TTF2_DAQ_READER_OK);
    return TTF2_DAQ_READER_OK;
  }

  /////////////////////////////////////////////////////////////////////////////////
  public time_stamp get_time_diff() {
    return request.time_diff;
  }

  /////////////////////////////////////////////////////////////////////////////////
  public int init(daq_xml_request req, Vector<daq_channel_entry> chans) {
    // Builds the file list from a request: it copies the request, adds channels, finds files
    // through the run catalog or a local directory scan, then adds and sorts them. It also aligns
    // the window to a requested run and checks that the first file's tables can be read.
    if (req == null) {
      set_error(TTF2_DAQ_READER_INV_PARAM);
      return TTF2_DAQ_READER_INV_PARAM;
    }

    // A started reader is reset first, which also empties files and channels before the new
    // request is copied in.
    if (slicer != null)
      clean_up();

    if (req != null)
      request.copy(req);

    // Channels are optional here; without them results stay as they were, which is empty after a
    // clean_up.
    if (chans != null && chans.size() != 0) {
      int ret;
      if ((ret = set_channels(chans)) != TTF2_DAQ_READER_OK) {
        set_error(ret);
        return ret;
      }
    }

    RunCtl rc;
    // Experiments named linac, test_linac or linac_test read the catalog from admtemp/ and all
    // others from adm/ under the root for this linac; a request c_dir ending in the path separator
    // overrides either.
    if(request.exp.equals("linac") || request.exp.equals("test_linac") || request.exp.equals("linac_test") == true) {
      rc = new RunCtl(DaqEvent.TTF2_ROOT_DIR[EventUtil.GetLinacIndex(linac)] + "admtemp/", "ttf2runs.ctl", "FLASH");
    }
    else {
      rc = new RunCtl(DaqEvent.TTF2_ROOT_DIR[EventUtil.GetLinacIndex(linac)] + "adm/", "ttf2runs.ctl","FLASH");
    }
    rc.set_experiment(request.exp);

    if (request.c_dir != null && request.c_dir.endsWith(java.io.File.separator))
      rc.set_dir(request.c_dir);

    long tstart;
    long tstop;
    Vector<String> out = new Vector<String>();

    boolean rcready = true;

    request.print_xml_request();

    // Bounds in milliseconds (seconds * 1000 + microseconds / 1000), the unit
    // EventUtil.get_time_from_file_name returns; zero when the request carries no times.
    tstart = request.start_time.time.timeup * 1000L + request.start_time.time.timelow / 1000;
    tstop  = request.stop_time.time.timeup  * 1000L + request.stop_time.time.timelow / 1000;

    // Re-applies the copied data_dir so that it ends with '/'; this must come before add_file,
    // which builds paths from it.
    set_data_dir(request.data_dir);

    // A run range, a single run or, failing both, the time span fills the catalog; a true result
    // sends control to the local scan below and false to the catalog entries.
    if (request.runfirst > 0 && request.runlast > 0)
      rcready = rc.fill_catalog(request.runfirst,request.runlast);
    else if (request.runfirst > 0)
      rcready = rc.fill_catalog(request.runfirst,request.runfirst);
    else if (request.runlast > 0)
      rcready = rc.fill_catalog(request.runlast,request.runlast);
    else
      rcready = rc.fill_catalog(0, tstart, tstop);

    if (rcready == false) {
      Vector<RunCtlEntry> entrs = rc.get_entries();
      for (int i = 0; i < entrs.size(); i++) {
	if (entrs.elementAt(i).get_exp().equals(request.exp) == true) {
          int sz = entrs.elementAt(i).idxctl.get_files_names().size();
	  for (int j = 0; j < sz; j++) {
            // if_in_period takes seconds, hence the division of the millisecond bounds; only
            // entries whose experiment equals request.exp are used.
            if (entrs.elementAt(i).idxctl.if_in_period(j,tstart / 1000,tstop / 1000))
              out.add((String)entrs.elementAt(i).idxctl.get_files_names().elementAt(j));
	  }
	}
      }
    }
    else {
      ///////////////////////////////////////////////////////////////////////
      // Local scan
      ///////////////////////////////////////////////////////////////////////
      String pattern;
      String path;
      String path_list;

      path = get_data_dir();
      System.out.println("ttf2_daq_reader_2010: Local file scan ...");

      // With no data_dir, every directory of data_path_list is listed; only regular files whose
      // names contain '_run' are collected, by bare name.
      if (path.length() == 0) {
        path_list = new String(data_path_list);

        // Walks the colon-separated list one element at a time: for '/d1:/d2' it lists '/d1',
        // trims the list to '/d2', lists that, and stops because the element now equals the
        // remaining list.
        for (;;) {
          if (path_list.contains(":"))
            path = path_list.substring(0,path_list.indexOf(":"));
          else
            path = path_list;
          File folder = new File(path);
          File[] listOfFiles = folder.listFiles();

	  // listFiles() returns null for a missing or unreadable directory, which is then skipped.
	  if (listOfFiles != null) {
            for (int i = 0; i < listOfFiles.length; i++) {
              if (listOfFiles[i].isFile() && listOfFiles[i].getName().contains("_run"))
                out.add(listOfFiles[i].getName());
            }
	  }
          if (path.equals(path_list))
            break;
          path_list = path_list.substring(path.length() + 1,path_list.length());
        }
      }
      else {
        File folder = new File(path);
        File[] listOfFiles = folder.listFiles();

	if (listOfFiles != null) {
          for (int i = 0; i < listOfFiles.length; i++) {
            if (listOfFiles[i].isFile() && listOfFiles[i].getName().contains("_run"))
              out.add(listOfFiles[i].getName());
          }
	}
      }

      Vector<String> in = new Vector<String>();

      // Choose appropriate files
      String exp = get_experiment();

      // Names are kept when they contain '_run' followed by a run number in the range and, if an
      // experiment is set, contain the experiment string too.
      if (request.runfirst > 0 && request.runlast > 0) {
	for (int r = request.runfirst; r <= request.runlast; r++) {
          pattern = "_run" + r;
          for (int i = 0; i < out.size(); i++) {
            if (out.elementAt(i).contains(pattern) == true) {
              if (exp.length() == 0 || out.elementAt(i).contains(exp) == true)
                in.add(out.elementAt(i));
	    }
	  }
	}
      }
      else if (request.runfirst > 0) {
        pattern = "_run" + request.runfirst;
        for (int i = 0; i < out.size(); i++) {
          if (out.elementAt(i).contains(pattern) == true) {
            if (exp.length() == 0 || out.elementAt(i).contains(exp) == true)
              in.add(out.elementAt(i));
	  }
	}
      }
      else if (request.runlast > 0) {
        pattern = "_run" + request.runlast;
        for (int i = 0; i < out.size(); i++) {
          if (out.elementAt(i).contains(pattern) == true) {
            if (exp.length() == 0 || out.elementAt(i).contains(exp) == true)
              in.add(out.elementAt(i));
	  }
	}
      }
      else {
        // Without runs, names are kept by experiment and, when both bounds are set, by the file
        // time in milliseconds falling inside [tstart, tstop]; with a missing bound every
        // experiment match is kept.
        for (int i = 0; i < out.size(); i++) {
          if (exp.length() == 0 || out.elementAt(i).contains(exp) == true) {
            long t = EventUtil.get_time_from_file_name(out.elementAt(i));
            if (tstart > 0 && tstop > 0) {
              if (tstart <= t && t <= tstop)
                in.add(out.elementAt(i));
	    }
            else
              in.add(out.elementAt(i));
	  }
	}
      }
      out.clear();
      // From here on, out holds only the selected names.
      out = in;
    }

    if (out.size() == 0) {
      set_error(TTF2_DAQ_READER_FILES_NOT_FOUND);
      return TTF2_DAQ_READER_FILES_NOT_FOUND;
    }

    // add_file resolves each bare name against data_dir or the path list; names it cannot resolve
    // are left out, so files may end up shorter than out.
    for (int i = 0; i < out.size(); i++)
      add_file(out.elementAt(i));

    // Sorted by EventUtil.sort_files, so index 0 and the last index give the span used below and
    // in check_request().
    sort_my_files();

    if (files.size() == 0) {
      set_error(TTF2_DAQ_READER_FILES_NOT_FOUND);
      return TTF2_DAQ_READER_FILES_NOT_FOUND;
    }

    long start;
    long stop;

    // For run requests the window is aligned to the run, whose span comes from the catalog entries
    // or from the file-name times extended by one average file length.
    if (request.runfirst > 0 || request.runlast > 0) {
      // We have to define the time for run
      start = 0;
      stop = 0;

      if (rcready == false) {
        Vector<RunCtlEntry> vc = rc.ents;
        // Start of the first catalog entry and end of the last one.
        start = vc.elementAt(0).tstart;
        stop  = vc.elementAt(vc.size() - 1).tend;
      }
      else {
	long tm;

        if ((tm = EventUtil.get_time_from_file_name(files.elementAt(0))) > 0) {
	  start = tm / 1000;
          if ((tm = EventUtil.get_time_from_file_name(files.elementAt(files.size() - 1))) > 0)
            stop = tm / 1000;
	}
        if (start > 0 && stop > 0) {
          // Adds one average file length: file times of 1000 s and 1600 s give a stop of 1600 +
          // 600 = 2200 s.
          if (files.size() > 1)
            stop += (stop - start) / (files.size() - 1);
	}
      }

      if (start > 0 && stop > 0) {
	// Only a window lying fully outside the run span is replaced; an overlapping window is kept as
	// requested.
	if (request.start_time.time.timeup > stop || request.stop_time.time.timeup < start) {
          request.start_time.clear();
          request.stop_time.clear();
          request.start_time.time.timeup = (int)start;
          request.stop_time.time.timeup  = (int)stop;
          System.out.println("ttf2_daq_reader::init() making correction in time");
	}
      }
      else if (start == 0 || stop == 0) {
        request.start_time.clear();
        request.stop_time.clear();
        System.out.println ("ttf2_daq_reader::init() time reset\n");
      }
    }

    if (files.size() != 0) {
      get_tables.clean_up();

      // Only the first file's tables are read, as a format check, and they are discarded again.
      if (get_tables.get_all_tables(files.elementAt(0),0) != 0) {
        set_error(TTF2_DAQ_READER_BAD_FILE_FORMAT);
        return TTF2_DAQ_READER_BAD_FILE_FORMAT;
      }

      get_tables.clean_up();
    }

    // files is non-empty here, because the earlier size check has already returned otherwise.
    exp_tz = get_time_zone_from_file_name(files.elementAt(0));

    set_error(TTF2_DAQ_READER_OK);
    return TTF2_DAQ_READER_OK;
  }

  ////////////////////////////////////////////////////////////////////////////////
  public int init(Vector<String> fls, Vector<daq_channel_entry> chans) {
    // Takes explicit file names instead of a request: null or empty names are skipped, the rest go
    // through add_file, and the request's times and run numbers are left for check_request() at
    // start().
    if (fls == null || fls.size() == 0) {
      set_error(TTF2_DAQ_READER_INV_PARAM);
      return TTF2_DAQ_READER_INV_PARAM;
    }

    if (slicer != null)
      clean_up();

    for (int i = 0; i < fls.size(); i++) {
      String ent = fls.elementAt(i);

      if (ent == null || ent.length() == 0)
        continue;

      add_file(ent);
    }

    // Sorting first makes index 0 the earliest file, which is the one checked below.
    sort_my_files();

    if (chans != null && chans.size() != 0) {
      int ret;
      if ((ret = set_channels(chans)) != TTF2_DAQ_READER_OK) {
        set_error(ret);
        return ret;
      }
    }

    if (files.size() != 0) {
      get_tables.clean_up();

      if (get_tables.get_all_tables(files.elementAt(0),0) != 0) {
        set_error(TTF2_DAQ_READER_BAD_FILE_FORMAT);
        return TTF2_DAQ_READER_BAD_FILE_FORMAT;
      }

      get_tables.clean_up();
    }

    // Reached when every name was empty or failed in add_file.
    if (files.size() == 0) {
      set_error(TTF2_DAQ_READER_FILES_NOT_FOUND);
      return TTF2_DAQ_READER_FILES_NOT_FOUND;
    }

    exp_tz = get_time_zone_from_file_name(files.elementAt(0));

    set_error(TTF2_DAQ_READER_OK);
    return TTF2_DAQ_READER_OK;
  }

  /////////////////////////////////////////////////////////////////////////////////
  public int set_start_point(ttf2_time_id start) {
    // Sets the window start; at start(), check_request() replaces a zero time and derives a zero
    // event number from the time.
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

  /////////////////////////////////////////////////////////////////////////////////
  public ttf2_time_id get_start_point() {
    return request.start_time;
  }

  /////////////////////////////////////////////////////////////////////////////////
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

  /////////////////////////////////////////////////////////////////////////////////
  public ttf2_time_id get_stop_point() {
    return request.stop_time;
  }

  /////////////////////////////////////////////////////////////////////////////////
  public int set_experiment(String exp) {
    // The experiment string also filters file names in the local scan of init.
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

  /////////////////////////////////////////////////////////////////////////////////
  public String get_experiment() {
    return request.exp;
  }

  /////////////////////////////////////////////////////////////////////////////////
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

  /////////////////////////////////////////////////////////////////////////////////
  public String get_stream() {
    return request.stream;
  }

  /////////////////////////////////////////////////////////////////////////////////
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

  /////////////////////////////////////////////////////////////////////////////////
  public String get_catalog_dir() {
    return request.c_dir;
  }

  /////////////////////////////////////////////////////////////////////////////////
  public int set_data_dir(String ddir) {
    // Normalizes the directory to end with '/'. A null or empty value clears it, which makes
    // add_file search data_path_list instead, and add_file treats a value containing ':' as a path
    // list.
    if (slicer != null) {
      set_error(TTF2_DAQ_READER_NOT_ALLOWED);
      return TTF2_DAQ_READER_NOT_ALLOWED;
    }

    if (ddir == null || ddir.length() == 0)
      request.data_dir = new String();
    else {
      if (ddir.endsWith("/") == false)
        request.data_dir = new String(ddir + "/");
      else
        request.data_dir = new String(ddir);
    }

    set_error(TTF2_DAQ_READER_OK);
    return TTF2_DAQ_READER_OK;
  }

  /////////////////////////////////////////////////////////////////////////////////
  public String get_data_dir() {
    return request.data_dir;
  }

  /////////////////////////////////////////////////////////////////////////////////
  public int add_file(String fl) {
    // Resolves one name to a readable path and appends it. A name with '/' is used as given; a
    // bare name is joined to data_dir, or searched through the path list when data_dir is empty or
    // contains ':'.
    if (fl == null || fl.length() == 0) {
      set_error(TTF2_DAQ_READER_INV_PARAM);
      return TTF2_DAQ_READER_INV_PARAM;
    }

    if (slicer != null) {
      set_error(TTF2_DAQ_READER_NOT_ALLOWED);
      return TTF2_DAQ_READER_NOT_ALLOWED;
    }

    File rfl;
    String file = null;

    if(fl.contains("/")){
      file = new String(fl);
    }
    else if(request.data_dir.length() == 0){
      file = new String(fl);
    }
    else if(request.data_dir.contains(":") == false){
      if(fl.contains("/")){
        String only_file = fl.substring(fl.lastIndexOf("/")+1);
        file = new String(request.data_dir + only_file);
      }
      else{
        file = new String(request.data_dir + fl);
      }
    }
    else if(request.data_dir.contains(":")){
      if(fl.contains("/")){
        String only_file = fl.substring(fl.lastIndexOf("/")+1);
        file = new String(only_file);
      }
      else{
        file = new String(fl);
      }
    }


    // The search applies only to bare names, and the first path-list element holding a readable
    // regular file wins: list '/a:/b' with name 'x_run5' tries '/a/x_run5' and then '/b/x_run5'.
    if ((request.data_dir.length() == 0 || request.data_dir.contains(":") == true) && fl.contains("/") == false) {
      String path;
      String path_list = new String(data_path_list);

      if (request.data_dir.contains(":") == true)
        path_list = new String(request.data_dir);
   
      for (;;) {
        if (path_list.contains(":"))
          path = path_list.substring(0, path_list.indexOf(":"));
        else
          path = path_list;
        if (path.endsWith("/"))
          file = new String(path + fl);
        else
          file = new String(path + "/" + fl);
        rfl = new File(file);
        if (rfl.isDirectory() == false && rfl.canRead() == true)
          break;
        // Cleared so that a name found in no element ends as FILES_NOT_FOUND below.
        file = null;
        if (path.equals(path_list))
          break;
        path_list = path_list.substring(path.length() + 1,path_list.length());
      }
    }
    else {
      rfl = new File(file);

      // Direct paths must name readable regular files.
      if (rfl.isDirectory() == true || rfl.canRead() == false) {
        System.out.println("ttf2_daq_reader_2010::add_file() problems with " + file);
        set_error(TTF2_DAQ_READER_FILES_NOT_FOUND);
        return TTF2_DAQ_READER_FILES_NOT_FOUND;
      }
    }

    // Duplicates are not checked, so adding the same name twice lists it twice.
    if(file != null){
      files.add(file);
      set_error(TTF2_DAQ_READER_OK);
      return TTF2_DAQ_READER_OK;
    }
    else {
       System.out.println("ttf2_daq_reader_2010::add_file() problems with " + fl);
       set_error(TTF2_DAQ_READER_FILES_NOT_FOUND);
       return TTF2_DAQ_READER_FILES_NOT_FOUND;
    }
  }

  /////////////////////////////////////////////////////////////////////////////////
  public int remove_file(String fl) {
    // Removes only the first listed path that contains fl as a substring.
    if (fl == null || fl.length() == 0) {
      set_error(TTF2_DAQ_READER_INV_PARAM);
      return TTF2_DAQ_READER_INV_PARAM;
    }

    if (slicer != null) {
      set_error(TTF2_DAQ_READER_NOT_ALLOWED);
      return TTF2_DAQ_READER_NOT_ALLOWED;
    }

    int found = -1;

    for (int i = 0; i < files.size(); i++) {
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

  /////////////////////////////////////////////////////////////////////////////////
  public int get_number_of_files() {
    return files.size();
  }

  /////////////////////////////////////////////////////////////////////////////////
  public String get_file_name(int n) {
    // Returns null for an index outside the list.
    if (n < 0 || n >= files.size())
      return null;
    return files.elementAt(n);
  }

  /////////////////////////////////////////////////////////////////////////////////
  public Vector<String> get_file_list() {
    // Returns the live list, so changes made by the caller alter what start() will read.
    return files;
  }

/////////////////////////////////////////////////////////////////////////////////
//                     Channel rules
// The channel string is [name], optionally followed by ":[subchannel]"
// and/or ";[nickname]"
/////////////////////////////////////////////////////////////////////////////////
public int add_channel(daq_channel_entry chan) {

  // Parses 'name', 'name:sub', 'name;nick', 'name:sub;nick' or 'name;nick:sub' into a result entry
  // and appends it, unless an entry with the same name and subchannel already exists.
  if (chan == null || chan.name == null || chan.name.length() == 0) {
    set_error(TTF2_DAQ_READER_INV_PARAM);
    return TTF2_DAQ_READER_INV_PARAM;
  }
  if (slicer != null) {
    set_error(TTF2_DAQ_READER_NOT_ALLOWED);
    return TTF2_DAQ_READER_NOT_ALLOWED;
  }

  ttf2_daq_reader_result_entry entry = new ttf2_daq_reader_result_entry();

  if (chan.name.contains(";") && chan.name.contains(":")) {
    // With ':' before ';', 'NAME:2;nick' gives name 'NAME', subchannel 2 and nickname 'nick'; a
    // subchannel that is not an integer makes Integer.parseInt throw NumberFormatException.
    if (chan.name.indexOf(":") < chan.name.indexOf(";")) {
      entry.chan.name = new String(chan.name.substring(0, chan.name.indexOf(":")));
      entry.chan.nname = new String(chan.name.substring(chan.name.indexOf(";") + 1));
      entry.chan.subchan = Integer.parseInt(new String(chan.name.substring(chan.name.indexOf(":") + 1)).substring(0, chan.name.substring(chan.name.indexOf(":") + 1).indexOf(";")));
    }
    else {
      entry.chan.name = new String(chan.name.substring(0, chan.name.indexOf(";")));
      entry.chan.subchan = Integer.parseInt(chan.name.substring(chan.name.indexOf(":") +1));
      // With ';' first, 'NAME;nick:2' gives name 'NAME', subchannel 2, and a nickname of length
      // indexOf(':') - indexOf(';') - 1 = 9 - 4 - 1 = 4, that is 'nick'.
      entry.chan.nname = new String(chan.name.substring(chan.name.indexOf(";") + 1)).substring(0, chan.name.indexOf(":") - chan.name.indexOf(";") - 1);
    }
  }
  else if (chan.name.contains(";")) {
    entry.chan.nname = new String(chan.name.substring(chan.name.indexOf(";") + 1));
    entry.chan.name = new String(chan.name.substring(0, chan.name.indexOf(";")));
  }
  else if (chan.name.contains(":")) {
    // Everything after ':' must parse as an integer here.
    entry.chan.subchan = Integer.parseInt(chan.name.substring(chan.name.indexOf(":") + 1));
    entry.chan.name = new String(chan.name.substring(0, chan.name.indexOf(":")));
  }
  else
    entry.chan.name = new String(chan.name);

  entry.slow = 0;
  entry.updated = 0;

 ttf2_daq_reader_result_entry ent;
 // A duplicate returns OK without touching results or last_error.
 if(results.size() != 0){
   for(int i = 0; i < nchans; i++){
     ent = results.elementAt(i);
     if(ent.chan.name.length() != 0 && ent.chan.name.equals(entry.chan.name) && ent.chan.subchan ==  entry.chan.subchan){
       return TTF2_DAQ_READER_OK;
     }
   }
 }

  results.add(entry);
  nchans++;

  set_error(TTF2_DAQ_READER_OK);
  return TTF2_DAQ_READER_OK;
}


  /////////////////////////////////////////////////////////////////////////////////
  public int rem_channel(String chan) {
    // Finds a channel by 'name:sub' or by plain name and removes the first entry with an equal
    // name and subchannel.
    if (chan == null || chan.length() == 0) {
      set_error(TTF2_DAQ_READER_INV_PARAM);
      return TTF2_DAQ_READER_INV_PARAM;
    }

    if (slicer != null) {
      set_error(TTF2_DAQ_READER_NOT_ALLOWED);
      return TTF2_DAQ_READER_NOT_ALLOWED;
    }

    ttf2_daq_reader_result_entry entry = new ttf2_daq_reader_result_entry();

    // "name:subchannel" or a plain name; the plain string is stored as name and nickname.
    if (chan.contains(":")) {
      entry.chan.subchan = Integer.parseInt(new String(chan.substring(chan.indexOf(":") + 1)));
      entry.chan.name = new String(chan.substring(0, chan.indexOf(":")));
    } else {
      entry.chan.nname = new String(chan);
      entry.chan.name = new String(chan);
      // A plain name therefore matches only entries whose subchannel is -1.
      entry.chan.subchan = -1;
    }

    int found = -1;
    if (entry.chan.name.length() > 0) {
      for (int i = 0; i < results.size(); i++) {
        if (results.elementAt(i) == null)
          continue;
        if (results.elementAt(i).chan.name.equals(entry.chan.name) && results.elementAt(i).chan.subchan == entry.chan.subchan) {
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

  /////////////////////////////////////////////////////////////////////////////////
  public String get_nickname(String name) {
    // Returns the nickname of a channel named 'name' when its subchannel is -1, or 'name:sub'
    // otherwise; null when nothing matches.
    if (name == null || name.length() == 0 || results.size() == 0)
      return null;
    String lname;
    for (int i = 0; i < results.size(); i++) {
      if (results.elementAt(i).chan.subchan == -1)
        lname = new String(results.elementAt(i).chan.name);
      else
        lname = new String(results.elementAt(i).chan.name + ":" + results.elementAt(i).chan.subchan);
      if (name.equals(lname)) {
        return (results.elementAt(i).chan.nname != null) ? results.elementAt(i).chan.nname : null;
      }
    }
    return null;
  }

  /////////////////////////////////////////////////////////////////////////////////
  // Compute the shift
  public float get_tz_shift_s()
  {
    // Raw offsets are in milliseconds and ignore daylight saving; time_shift is the local offset
    // minus the experiment offset.
    int local_time_shift = local_tz.getRawOffset();
    int exp_time_shift  = exp_tz.getRawOffset();
    int time_shift = local_time_shift - exp_time_shift;
    float total_shift = 0;
    float more_shift;
    Calendar nd;

    // Equal raw offsets give no shift at all, whatever the daylight state.
    if (local_time_shift != exp_time_shift) {
      nd = Calendar.getInstance();
      nd.setTime(new java.util.Date(((long) time_start / 1000000L)));

      // Two time zones have the Day Saving settings
      more_shift = 0;

      Date ts = new Date(((long) time_start / 1000L));
        
      // The experiment zone is tested at the window start and the local zone at the current time;
      // when they differ, one hour in microseconds (3.6e9) is added or subtracted.
      if(exp_tz.inDaylightTime(ts) != local_tz.inDaylightTime(new Date())) {
        // Two times zone have Day Saving for different time
        if (exp_tz.inDaylightTime(ts))
          more_shift = 3.6E09F;
        else
          more_shift = -3.6E09F;
      }

      // The result is in microseconds, the unit of time_start. Local UTC with experiment CET gives
      // -3600000 ms * 1000 = -3.6e9; if the experiment is in daylight time at the start and local
      // is not now, subtracting 3.6e9 gives -7.2e9, i.e. -2 h.
      total_shift = ((float)time_shift * 1000 - more_shift);
    }
    return (total_shift);
  }

  /////////////////////////////////////////////////////////////////////////////////
  public int start() {
   // Finalizes the window, shifts it by the zone difference and sets up the slicer; it must follow
   // an init, and repeating it without clean_up() returns NOT_ALLOWED.
   if (slicer != null) {
      set_error(TTF2_DAQ_READER_NOT_ALLOWED);
      return TTF2_DAQ_READER_NOT_ALLOWED;
    }
    int ret;
    // check_request() may fill missing bounds and drop files outside the window before the slicer
    // sees the list.
    if ((ret = check_request()) != TTF2_DAQ_READER_OK) {
      set_error(ret);
      return ret;
    }

    // Both bounds move by the same amount, so the window length is unchanged.
    float total_shift = get_tz_shift_s();
    time_start += total_shift;
    time_stop += total_shift;

    if (files.size() != 0) {
      get_tables.clean_up();
      if (get_tables.get_all_tables(files.elementAt(0),0) != 0) {
      }
    }

    // The slicer is stored before its setup, so the setters return NOT_ALLOWED from here on even
    // if a step below fails.
    slicer = new ttf2_daq_slicer_2010();
    Vector<ttf2_daq_chan_param> ch = new Vector<ttf2_daq_chan_param>();
    ch.clear();
    // The slicer receives the channel parameters in results order.
    for (int i = 0; i < results.size(); i++) {
      if (results.elementAt(i) == null)
	continue;
      ch.add(results.elementAt(i).chan);
    }

    // Setup order is init, synch mode, time difference, event step, then start; each failure
    // returns the slicer's code.
    if ((ret = slicer.init(files,ch,0)) != 0) {
      System.out.println("Failed to init slicer error: " + ret);
      set_error(ret);
      return ret;
    }

    if ((ret = slicer.set_synch_mode(request.synch_mode)) != 0) {
      System.out.println("Failed to set synch mode: " + request.synch_mode + " at the slicer error: " + ret);
      set_error(ret);
      return ret;
    }

    if ((ret = slicer.set_time_diff(request.time_diff)) != 0) {
      System.out.println("Failed to set time diff erro: " + ret);
      set_error(ret);
      return ret;
    }

    if ((ret = slicer.set_event_step(request.period)) != 0) {
      System.out.println("Failed to set event step error:" + ret);
      set_error(ret);
      return ret;
    }

    if ((ret = slicer.start()) != 0) {
      System.out.println("Failed to start slicer error:" + ret);
      set_error(ret);
      // Appends the slicer's list of missing channels to the message.
      last_error = last_error.concat(":");
      last_error = last_error.concat(slicer.get_not_found_channels());

      return ret;
    }

    set_error(TTF2_DAQ_READER_OK);
    return TTF2_DAQ_READER_OK;
  }

  /////////////////////////////////////////////////////////////////////////////////
  public int get_data(ttf2_time_id id, Vector<ttf2_channel_entry_long_2010> out, int op) {
    // Returns NOT_INIT without setting last_error when start() has not run.
    if (slicer == null) 
      return TTF2_DAQ_READER_NOT_INIT;

    if (out == null) {
      set_error(TTF2_DAQ_READER_INV_PARAM);
      return TTF2_DAQ_READER_INV_PARAM;
    }

    // out is emptied even when no event is returned.
    cur_res.clear();
    out.clear();

    int status = 0;

    // The bits of scan_mode above the low four give how many matching events to skip between
    // returned ones.
    int event_jump = request.scan_mode >> 4;
    int event_before_jump = 0;

    // Loops until an event is accepted or the slicer reports a non-OK status; empty results and
    // events outside the window are consumed without a return.
    for (;;) {
      status = slicer.get_data(id, cur_res, op);

      if (debug > 1) {
        System.out.println ("reader.get_data() CUR_RES.SIZE(): " + cur_res.size() + "  STATUS: " + status);
      }

      // OK continues. OUT_OF_WINDOW, NOT_READY, INTERN_ERROR and INV_PARAM are returned without
      // touching last_error, and any other code is stored and returned.
      switch (status) {
        
      case TTF2_DAQ_READER_OK:
        break;
        
      case TTF2_DAQ_READER_OUT_OF_WINDOW:
        return TTF2_DAQ_READER_OUT_OF_WINDOW;
        
      case TTF2_DAQ_READER_NOT_READY:
        return status;
        
      case TTF2_DAQ_READER_INTERN_ERROR:
      case TTF2_DAQ_READER_INV_PARAM:
        return status;
        
      default:
        System.out.println("Unexpected return code " + status);
        set_error(status);
        return status;
      }
      
      // An empty OK result counts in evs_empty, and the slicer is asked again.
      if (cur_res.size() == 0) {
        evs_empty++;
        System.out.println ("BREAKING HERE 1 mode: " + request.synch_mode);
        continue;
      }
      
      boolean belong = false;
      double cur;
      int idx = 0;
      ChannelHeader2010 chan_header;

      //Aim at the first non-slow read
      for (int k = 0; k < cur_res.size(); k++) {
        chan_header = cur_res.elementAt(k).sbchdata.chhd;
        if (chan_header != null){
          // The event time is taken from the first entry whose dtype is not 33, 36 or 37; if all
          // of them are, idx stays 0 and the first entry is used.
          if (chan_header.dtype != 33 && chan_header.dtype != 36 && chan_header.dtype != 37) {
            idx = k;
            break;
          }
        }
        else
          System.out.println("ttf2_daq_reader::get_data() chan_header is NULL");
      }
      
      // Event time in microseconds, comparable with time_start and time_stop.
      cur = (double) cur_res.elementAt(idx).event_id.time.timeup * 1000000. + (double) cur_res.elementAt(idx).event_id.time.timelow;
      
      switch (request.synch_mode) {
        
      case 0:
        
        // Mode 0 checks each bound by event number when the request carries one, and by time
        // otherwise; a zero time bound is open.
        if (((request.start_time.event_number == 0)
            && ((time_start == 0) || (cur >= time_start)))
            || ((request.start_time.event_number != 0) && (cur_res.elementAt(idx).event_id.event_number >= request.start_time.event_number)))
          if (((request.stop_time.event_number == 0)
              && ((time_stop == 0) || (cur <= time_stop)))
              || ((request.stop_time.event_number != 0) && (cur_res.elementAt(idx).event_id.event_number <= request.stop_time.event_number)))
            belong = true;
        
        break;
        
      case 1:
        // Mode 1 checks times only.
        if ((time_start == 0) || (cur >= time_start))
          if ((time_stop == 0) || (cur <= time_stop))
            belong = true;
        
        break;
        
      default:
        System.out.println("Unknown synch mode " + request.synch_mode);
        set_error(TTF2_DAQ_READER_INTERN_ERROR);
        return TTF2_DAQ_READER_INTERN_ERROR;
      }

      if (debug > 1) {
        System.out.println ("reader.get_data() BELONG: " + (belong ? 1 : 0));
              }

      // With event_jump 3, the first accepted event of the whole read is returned at once; on
      // later calls three matching events are skipped and the fourth is returned, because
      // event_before_jump restarts at 0 on each call.
      if (belong && (event_jump != 0)) {
	if (event_before_jump != event_jump && evs != 0) {
          event_before_jump++;
          belong = false;
	}
        else
          event_before_jump = 1;
      }

      //Filter
      if (belong) {
	evs++;
        String chan_name;
        
        // Each accepted event starts with every channel marked as not updated.
        for (int i = 0; i < nchans; i++) {
          results.elementAt(i).updated = 0;
        }

        for (int i = 0; i < cur_res.size(); i++) {
          if (cur_res.elementAt(i) == null)
            continue;

          // Ends up holding the event id of the last non-null entry.
          current_event_id.copy(cur_res.elementAt(i).event_id);

          ChannelHeader2010 subhead;

          subhead = cur_res.elementAt(i).sbchdata.chhd;
          if (subhead == null)
            continue;
     
          // Each entry goes to the first channel that matches it, and then the inner loop breaks.
          for (int j = 0; j < nchans; j++) {
          
            //Account for sub channels. Transform into string in any case!
            if (results.elementAt(j).chan.subchan < 0)
              chan_name = new String(results.elementAt(j).chan.name);
            else
              chan_name = new String(results.elementAt(j).chan.name + ":" + results.elementAt(j).chan.subchan);

            int ires = -1;

	    if (subhead.dtype == 33 || subhead.dtype == 37 || subhead.dtype == 36) {
	      ttf2_upd_data_block_2010 upd = new ttf2_upd_data_block_2010();
	      upd.fill(cur_res.elementAt(i).data.elementAt(0));

	      // For dtype 33, 36 and 37 the channel name comes from upd_prop: characters other than
	      // letters, digits, '/', '_' and '.' become spaces, and the first word after trimming is
	      // compared with the channel name, ignoring any subchannel.
	      if(new String(upd.upd_prop).replaceAll("[^a-zA-Z0-9/_.]"," ").trim().split(" ")[0].equals(results.elementAt(j).chan.name) == true)
		ires = 0;
	      else
		ires = 1;
	    }
	    else {
	      // For other entries chname must equal the plain name when the subchannel is negative, or
	      // 'name:sub' otherwise.
	      if (results.elementAt(j).chan.subchan < 0) {
		if (subhead.chname.equals(results.elementAt(j).chan.name) == true) {
		  ires = 0;
		}
		else
		  ires = 1;
	      }
	      else if (subhead.chname.equals(chan_name) == true)
		ires = 0;
	      else
		ires = 1;
	    }

	    if (debug > 1) {
              System.out.println ("reader.get_data() FOUND: " + ires);
            }

            if (ires != 0)
              continue;

	    // Matching such an entry marks the channel slow for the rest of the read.
	    if (subhead.dtype == 33 || subhead.dtype == 37 || subhead.dtype == 36)
	      results.elementAt(j).slow = 1;

            if (results.elementAt(j).data == null)
              results.elementAt(j).data = new ChannelHeader2010();

	    results.elementAt(j).evhd = cur_res.elementAt(i).sbchdata.evhd; 
	    results.elementAt(j).sbhd = cur_res.elementAt(i).sbchdata.sbhd;
	    results.elementAt(j).data = cur_res.elementAt(i).sbchdata.chhd;

	    if (debug > 1) {
              System.out.println ("UPDATED " + chan_name);
            }
	    results.elementAt(j).updated = 1;
            results.elementAt(j).res = cur_res.elementAt(i);
            break;
          }
        }

        //Fill and return result
        for (int i = 0; i < nchans; i++) {
	  // The output lists, in channel order, every channel updated by this event plus every channel
	  // marked slow; a slow channel not updated here repeats its last stored entry.
	  if (results.elementAt(i).slow != 0 || results.elementAt(i).updated != 0)
            out.add(results.elementAt(i).res);
        }
        
        set_error(TTF2_DAQ_READER_OK);
        return TTF2_DAQ_READER_OK;
      }
      
    }
  }

  /////////////////////////////////////////////////////////////////////////////////
  // In microseconds
  public double get_time_period_us() {
    // Window length in microseconds when both bounds are set, i.e. after start().
    if(time_stop != 0 && time_start != 0) {
      return (time_stop - time_start);
    }

    if (files.size() == 0)
      return -1;

    long t_start = 0;
    long t_end = 0;

    // Otherwise the span comes from file names: first to last file time plus one average file
    // length. It returns -1 without files or when the first name gives no time, and 0 when the
    // last name gives none.
    if ((t_start = EventUtil.get_time_from_file_name(files.elementAt(0))) > 0) {
      if ((t_end = EventUtil.get_time_from_file_name(files.elementAt(files.size() - 1))) > 0) {
        t_start /= 1000; // to seconds
        t_end /= 1000;
        if (files.size() > 1)
          t_end += (t_end - t_start) / (files.size() - 1);
      }
      else
	return 0;
    }
    else
      return -1;

    // Files at 1000, 1600 and 2200 s give (2800 - 1000) * 10^6 = 1.8e9 us.
    return (t_end - t_start) * 1000000.;
  }

  /////////////////////////////////////////////////////////////////////////////////
  public int get_number_of_events() {
    return evs;
  }

  /////////////////////////////////////////////////////////////////////////////////
  public int get_number_of_empty_events() {
    return evs_empty;
  }

  /////////////////////////////////////////////////////////////////////////////////
  public void clean_up() {
    // Stops the slicer and restores the constructor's request defaults and counters; linac,
    // data_path_list, debug and the time zones are kept.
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
    request.c_dir = new String(DaqEvent.TTF2_ADM_ROOT_DIR + "admtemp/");
    request.data_dir = new String();
    request.period.event_number = 1;
    request.period.time.timeup = 0;
    request.period.time.timelow = ttf2_daq_read_chan_2010.TTF2_DAQ_READ_CHAN_EVENT_PERIOD_2010; // Event stepping per 100 ms
    request.time_diff.timeup = 0;
    request.time_diff.timelow = ttf2_daq_read_chan_2010.TTF2_DAQ_READ_CHAN_MAX_TIME_DIFF_2010;
    request.synch_mode = 0;
    evs_empty = 0;
    evs = 0;
    if (get_tables != null)
      get_tables.clean_up();
  }

  /////////////////////////////////////////////////////////////////////////////////
  public int get_number_of_channels(String fl, int[] num, int d_mode) {
    // Counts the channels in a file's channel dictionary by briefly adding the file, reading its
    // tables with d_mode and removing it again; add_file makes this fail with NOT_ALLOWED while a
    // slicer exists.
    if (fl == null || fl.length() == 0 || num == null) {
      set_error(TTF2_DAQ_READER_INV_PARAM);
      return TTF2_DAQ_READER_INV_PARAM;
    }
    if (get_tables != null)
      get_tables.clean_up();

    int ret;
    if ((ret = add_file(fl)) != TTF2_DAQ_READER_OK)
      return ret;

    int i;
    for (i = 0; i < files.size(); i++) {
      // Finds the added path by substring, taking the first listed file that contains fl.
      if (files.elementAt(i).contains(fl)) {
        break;
      }
    }
    if (i == files.size())
      return TTF2_DAQ_READER_INTERN_ERROR;

    // d_mode goes to the table reader unchanged; a read failure removes the file again and returns
    // NO_DATA.
    if (get_tables.get_all_tables(files.elementAt(i),d_mode) != 0) {
      remove_file(fl);
      set_error(TTF2_DAQ_READER_NO_DATA);
      return TTF2_DAQ_READER_NO_DATA;
    }

    // The file is removed again, but the tables stay loaded in get_tables for later calls such as
    // get_channel_name(int, ...).
    remove_file(fl);

    ttf2_chan_dictionary_table_2010 tab = get_tables.get_cdt_table();
    if (tab == null) {
      set_error(TTF2_DAQ_READER_INTERN_ERROR);
      return TTF2_DAQ_READER_INTERN_ERROR;
    }

    // The table's pattern field must equal this fixed value, or the table counts as invalid.
    if (tab.pattern != -592590093) {
      set_error(TTF2_DAQ_READER_INTERN_ERROR);
      return TTF2_DAQ_READER_INTERN_ERROR;
    }

    if (tab.length == ttf2_chan_dictionary_table_2010.empty_size ()) {
      set_error(TTF2_DAQ_READER_NO_DATA);
      return TTF2_DAQ_READER_NO_DATA;
    }

    // The entry count is the table length beyond its empty size, divided by one entry's size; if
    // the empty size were 16 and an entry 100, a length of 316 would give 3.
    if(num != null && num.length > 0)
      num[0] = (tab.length - ttf2_chan_dictionary_table_2010.empty_size()) / ttf2_chan_dictionary_entry_2010.size();

    set_error(TTF2_DAQ_READER_OK);
    return TTF2_DAQ_READER_OK;
  }

  /////////////////////////////////////////////////////////////////////////////////
  public int get_number_of_channels() {
    return nchans;
  }

  /////////////////////////////////////////////////////////////////////////////////
  public String get_channel_name(int ch, int[] num, int[] evtype, int[] dtype) {
    // Reads the dictionary left loaded by get_number_of_channels; array arguments that are
    // non-null receive the entry's count, event mask and data type mask in element 0.
    if (ch < 0)
      return null;

    ttf2_chan_dictionary_table_2010 tab = get_tables.get_cdt_table();
    if (tab == null)
      return null;

    if (tab.pattern != -592590093)
      return null;

    if (tab.length <= ttf2_chan_dictionary_table_2010.empty_size ())
      return null;

    int entries = (tab.length - ttf2_chan_dictionary_table_2010.empty_size()) / ttf2_chan_dictionary_entry_2010.size();

    if (entries <= ch)
      return null;

    if (num != null)
      num[0] = tab.channel_entry[ch].count;
    if (evtype != null)
      evtype[0] = tab.channel_entry[ch].ev_mask;
    if (dtype != null)
      dtype[0] = tab.channel_entry[ch].dtype_mask;

    return tab.channel_entry[ch].chan_name;
  }

  /////////////////////////////////////////////////////////////////////////////////
  public String get_channel_name(int ch) {
    // Name of a configured channel by its index in results, without subchannel or nickname.
    if(ch < 0 || ch >= results.size())
      return null;

    return results.elementAt(ch).chan.name;
  }

  /////////////////////////////////////////////////////////////////////////////////
  public void print_all_channels(String fl) {
    // Prints nothing when the count fails.
    int[] num = new int[1];
    if (get_number_of_channels(fl,num,0) != 0)
      return;
    ttf2_chan_dictionary_table_2010 tab = get_tables.get_cdt_table();
    tab.print();
  }

  /////////////////////////////////////////////////////////////////////////////////
  public int print_event_index_table(String fl, int tp) {
    // Same add, read and remove pattern as get_number_of_channels, then prints the event index
    // entries: all of them when tp is negative, otherwise only those of event type tp.
    if (fl == null || fl.length() == 0) {
      set_error(TTF2_DAQ_READER_INV_PARAM);
      return TTF2_DAQ_READER_INV_PARAM;
    }
    if (get_tables != null)
      get_tables.clean_up();

    int ret;
    if ((ret = add_file(fl)) != TTF2_DAQ_READER_OK)
      return ret;

    int ik;
    for(ik = 0; ik < files.size(); ik++){
      // Here the path is matched by suffix rather than by substring.
      if(files.elementAt(ik).endsWith(fl) == true)
        break;
    }
    if(ik == files.size())
      return TTF2_DAQ_READER_INTERN_ERROR;

    if (get_tables.get_all_tables(files.elementAt(ik),0) != 0) { remove_file (files.elementAt(ik));
      set_error(TTF2_DAQ_READER_NO_DATA);
      return TTF2_DAQ_READER_NO_DATA;
    }

    remove_file(files.elementAt(ik));
    ttf2_event_index_table_2010 tab = get_tables.get_eit_table();
    if (tab == null) {
      System.out.println("No event index table");
      set_error(TTF2_DAQ_READER_INTERN_ERROR);
      return TTF2_DAQ_READER_INTERN_ERROR;
    }

    // The index table's pattern must equal this fixed value.
    if (tab.pattern != -307307789) {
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

    for (int i = 0; i < types; i++) {
      if (tp < 0)
        tab.event_index_entry[i].print();
      else if (tab.event_index_entry[i].head.event_type == tp)
        tab.event_index_entry[i].print();
    }

    set_error(TTF2_DAQ_READER_OK);
    return TTF2_DAQ_READER_OK;
  }

  /////////////////////////////////////////////////////////////////////////////////
  public Vector<chan_descr> get_descr_list() {
    return get_tables.get_descr_list();
  }

  /////////////////////////////////////////////////////////////////////////////////
  public int fill_chan_descr(String fl, Vector<chan_descr> vc) {
    // Loads the file with d_mode 1, then appends to vc each description whose daq_name appears in
    // the channel dictionary, after copying that entry's count into it; descriptions with no
    // dictionary entry are left out.
    if (fl == null || fl.length() == 0 || vc == null) {
      set_error(TTF2_DAQ_READER_INV_PARAM);
      return TTF2_DAQ_READER_INV_PARAM;
    }

    int[] num = new int[1];
    int ret;

    // get_number_of_channels loads the tables, including the description list read below.
    if ((ret = get_number_of_channels (fl, num, 1)) != 0)
      return ret;

    Vector<chan_descr> ivc = get_descr_list ();
    if (ivc.size () == 0) {
      set_error(TTF2_DAQ_READER_NO_DATA);
      return TTF2_DAQ_READER_NO_DATA;
    }

    ttf2_chan_dictionary_table_2010 tab = get_tables.get_cdt_table();
    int entries = (tab.length - ttf2_chan_dictionary_table.empty_size ()) / ttf2_chan_dictionary_entry.size();

    for (int k = 0; k < ivc.size (); k++) {
      for (int i = 0; i < entries; i++) {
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

  /////////////////////////////////////////////////////////////////////////////////
  public String get_last_error() {
    return last_error;
  }

  /////////////////////////////////////////////////////////////////////////////////
  public String error_i2a(int cd) {
    // Message table used by set_error(); it has no case for BAD_FILE_FORMAT, so that code is
    // stored as "Unknown error".
    switch(cd){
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

    }
    
    return new String("Unknown error");
  }
  
  /////////////////////////////////////////////////////////////////////////////////
  public void print_channels() {
    System.out.println("========== READER channels ==============");

    // Prints each channel as name:subchannel, with '->nickname' when a nickname is set, followed
    // by its read parameters.
    if (results.size() != 0) {
      for (int i = 0; i < results.size(); i++) {
        if(results.elementAt(i).chan.nname.length() == 0)
          System.out.println ("[" + (i + 1) + "] " + results.elementAt(i).chan.name + ":" + results.elementAt(i).chan.subchan);
        else
          System.out.println("[" + (i + 1) + "] " + results.elementAt(i).chan.name + ":" + results.elementAt(i).chan.subchan + "->" + results.elementAt(i).chan.nname);

        System.out.println("params: \t start:" + results.elementAt (i).chan.prms.start +
			   "\tsamples:" + results.elementAt (i).chan.prms.length +
			   "\tinc:" + results.elementAt (i).chan.prms.inc +
			   "\tfunc:0x" + Integer.toHexString (results.elementAt (i).chan.prms.func));
      }
    }
    System.out.println("========== READER channels END ==========");
  }

  public void sort_my_files()
  {
    // Sorts the list in place; both init overloads call this after adding files.
    EventUtil.sort_files(files);
  }

  /////////////////////////////////////////////////////////////////////////////////
  public void print_files() {
    System.out.println("========== READER files ==============\n");

    if (files.size() > 0) {
      for (int i = 0; i < files.size(); i++) {
        System.out.println("[" + (i + 1) + "] " + files.elementAt(i));
      }
    }
    System.out.println("========== READER files END ==========\n");
  }

  /////////////////////////////////////////////////////////////////////////////////
  public ttf2_chan_prms get_channel_params(String name) {
    // Looks up a configured channel's parameters by nickname first, then by 'name:sub' or, for a
    // negative subchannel, by the plain name; null if nothing matches.
    if (nchans == 0)
      return null;

    if (name == null || name.length()== 0)
      return null;

    ttf2_daq_reader_result_entry ent;
    for (int i = 0; i < nchans; i++) {
      ent = results.elementAt(i);

      if(ent.chan.nname.equals(name)){
	return ent.chan.prms;
      }

      if (ent.chan.subchan >= 0) {
        if(new String(ent.chan.name + ":" + ent.chan.subchan).equals(name)){
	  return ent.chan.prms;
	}
      }
      else if (ent.chan.name.equals(name)) {
        return ent.chan.prms;
      }
    }

    return null;
  }

  /////////////////////////////////////////////////////////////////////////////////
  public daq_xml_request get_request()
  {
    // Returns the live request, so edits made by the caller bypass the NOT_ALLOWED checks of the
    // setters.
    return request;
  }

  /////////////////////////////////////////////////////////////////////////////////
}
