/*
 * Loads a whole HDF5 DAQ file into memory when constructed, then hands it out one event at a time.
 * The constructor opens the file and runs three loaders in order. The first reads the event names.
 * The second reads the channel names and builds one EqDataDescription per channel. The third turns
 * each channel's datasets into an EqData according to its data type, and files it both in a flat
 * list and under its event string in chansByEvent. get_as_eq_data then walks eventList with the
 * currentEvent cursor and returns each event's list with the channel descriptions appended, while
 * the start and stop points come from the first and last time values read during loading.
 */
package daq;

import ch.systemsx.cisd.hdf5.HDF5DataSetInformation;
import ch.systemsx.cisd.hdf5.HDF5FactoryProvider;
import ch.systemsx.cisd.hdf5.IHDF5Reader;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import ttf.doocs.clnt.EqData;
import ttf.doocs.clnt.dGSPECTRUM;
import ttf.doocs.clnt.dSPECTRUM;
import ttf.doocs.clnt.dTS_GSPECTRUM;
import ttf.doocs.clnt.time_t;

/**
 * Reads DAQ event data from an HDF5 file laid out with the
 * <code>/clean_chan_names</code>, <code>/clean_event_names</code> and
 * <code>/clean_daqdata</code> groups.
 */
public class ttf2_hdf5_reader_2010 implements ttf2_daq_data_reader {
    public final static String CLEAN_DAQDATAVALUE     = "/clean_daqdata/value/";
    public final static String CLEAN_CHAN_NAMES       = "/clean_chan_names";
    public final static String CLEAN_CHAN_NAMESVALUE  = "/clean_chan_names/value/";
    public final static String CLEAN_CHAN_NAMES_VALUE = "/clean_chan_names/value";
    private static Logger log = Logger.getLogger(ttf2_hdf5_reader_2010.class);
    /**
     * Null until getChannelNames runs; that null check makes the read happen once, so later calls
     * return this same list even when passed a different reader.
     */
    private List<String> chanNames = null;
    /**
     * Same load-once rule as chanNames, filled by getEventNames.
     */
    private List<String> eventNames = null;
    private IHDF5Reader reader;
    private String fileName;
    /**
     * Every EqData built by getCleanDaqData across all events, in build order; null also marks
     * that the data has not been loaded yet.
     */
    private List<EqData> eqDataSet;
    
    private Vector<chan_descr> chanDescr = new Vector<chan_descr>();
    private String xmlRequest = "";
    /**
     * First and last second, microsecond and sts values of the file; each stays 0.0 when its group
     * is missing, and get_start_point/get_stop_point truncate them to int.
     */
    private double secFirst;
    private double secLast;
    private double usecFirst;
    private double usecLast;
    private double stsFirst;
    private double stsLast;
    
    private daq_xml_request daqXmlRequest = null;
    private Hashtable<String,String> chans = new Hashtable<String,String>();
    /**
     * Maps an event string to the EqData of that event. getEventNames seeds empty lists and
     * getCleanDaqData fills them, creating any missing key, so every entry of eventList has a list
     * here.
     */
    private Hashtable<String,List<EqData>> chansByEvent = new Hashtable<String,List<EqData>>();
    
    /**
     * Event strings in the order the members of /clean_daqdata/value are listed; positions in this
     * list are what currentEvent counts through.
     */
    private List eventList = new ArrayList();
    /**
     * Index into eventList of the event the next get_as_eq_data call returns; starts at 0 and only
     * grows.
     */
    private int currentEvent;
    /**
     * One description per kept channel name, in the same order as chanNames; getCleanDaqData finds
     * entries here by channel name to record subchannel names.
     */
    private List<EqDataDescription> chanDescriptions = null;
    
    /**
     * Opens the file and loads everything up front, keeping the open reader in a field.
     */
    public ttf2_hdf5_reader_2010(final String fName) {
        fileName = fName;
        File curFile = new File(fileName);
        System.out.println("loading " + curFile.length() + " byte file:   " + curFile.getName());
        log.info("loading " + curFile.length() + " byte file:   " + curFile.getName());
        reader = HDF5FactoryProvider.get().openForReading(new File(fileName));
        // The order matters: getCleanDaqData looks up each channel in chanDescriptions to set
        // subchannel names, so getChannelNames must run before it, and getEventNames runs first so
        // its event keys already exist in chansByEvent.
        getEventNames(reader);
        getChannelNames(reader);
        getCleanDaqData(reader);
        currentEvent = 0;
    }

    /**
     * This test prints the channel and small data information from an
     * HDF5 file.
     * @param args either supply the file to read or this will run with a hard 
     * coded file name.
     */
    public static void main(String[] args) {
        // Uses the first argument as the file path, falling back to a fixed path when none is
        // given.
        String fName = "";
        if (args == null || args.length == 0) {
            fName = "/Users/someuser/data/hdf5/newdataset.hdf5";
        } else {
            fName = args[0];
        }
        ttf2_hdf5_reader_2010 hdf5Reader = new ttf2_hdf5_reader_2010(fName);
        // DAQeqData pulls events from this reader through run(); the logging below only reports
        // what it collected.
        DAQeqData daqData = new DAQeqData(hdf5Reader);
        daqData.run();
        log.debug("hdf5Reader = " + hdf5Reader.get_number_of_channels());
        log.debug("chans.size() = " + daqData.get_channel_list().size());
        log.debug("get_cache.GetDepth() = " + daqData.get_cache().GetDepth());
        log.debug("daqData.get_number_of_events() = " + daqData.get_number_of_events());
        log.debug("daqData.get_channel_list().size()  = " + daqData.get_channel_list().size()) ;
        // Looks at the first cache record; a null record is logged rather than dereferenced.
        EqDataCacheRecord cr = daqData.get_cache().cache.get(0);
        if (cr == null) {
            log.debug("cr is null");
        } else {
            log.debug("cr = " + cr.get_evtnum());
        }
        Iterator<chan_descr> chanDescrs = daqData.get_channel_list().iterator();
        while (chanDescrs.hasNext()) {
            chan_descr c = chanDescrs.next();
            log.debug("c = " + c.daq_name);
            Iterator<dim_descr> dims = c.dims.iterator();
            while (dims.hasNext()) {
                dim_descr dim_descr1 = dims.next();
            }
        }
        int numberOfEvents = daqData.get_number_of_events();
        log.debug("numberOfEvents = " + numberOfEvents);
    }
    
    /**
     * Counts kept channel names; a name whose decoded text is "time" is not included.
     */
    public int get_number_of_channels() {
        return chanNames.size();
    }
    public int get_number_of_channels_and_descriptions() {
        // Every kept channel name adds exactly one description, so this is twice
        // get_number_of_channels; chanDescriptions is null when no name was kept, so this needs at
        // least one channel.
        return chanNames.size() + chanDescriptions.size();
    }
    public String get_last_error() {
        return "";
    }
    public int get_debug() {
        // Always -1, which is non-zero, so the debug-logging blocks in getCleanDaqData always run.
        return -1;
    }
    
    /**
     * Return channel data as a list EqData data based on the receiver's
     * current event number. 
     * 
     * @param id Not used.
     * @param op Only 1 (next event) is supported.
     * @return A list of EqData representing all of the channel data
     * for the current event.
     */
    public List<EqData> get_as_eq_data(ttf2_time_id id, int op) {
        // Only op 1 advances; any other op logs a warning and returns null without moving the
        // cursor.
        if (op == 1) {
            // Each call returns the current event and only then advances, so no event is skipped.
            if (currentEvent == 0) {
                // eventList holds the event strings, so this fetches that event's list by key;
                // with an empty eventList this get throws IndexOutOfBoundsException.
                List<EqData> events = chansByEvent.get(eventList.get(currentEvent));
                log.debug("events = " + events.size());
                currentEvent++;
                // chanDescriptions is null when no channel names were found, and then no
                // descriptions are added.
                if (chanDescriptions != null)
                for(int i = 0; i < chanDescriptions.size();i++)
                    events.add(chanDescriptions.get(i).GetEqData());
                // The descriptions are appended to the list stored in chansByEvent itself, so the
                // caller receives that stored list with the extra items, not a new list.
                return events;
            } else if (currentEvent + 1 < eventList.size()) {
                // Middle events, reached while at least one more event follows. Trace with three
                // events: call 1 takes the branch above for index 0, call 2 comes here for index 1
                // (1+1 < 3), call 3 goes to the last-event branch (2+1 == 3), and call 4 finds 4 >
                // 3 and returns null.
                List<EqData> events = chansByEvent.get(eventList.get(currentEvent));
                currentEvent++;
                // Only logs: for each time-stamped gspectrum entry it prints the comment, header
                // time and array length; the list is not changed.
                for (int cnt = 0; cnt < events.size(); cnt++) {
                    EqData data = events.get(cnt);
                    try {
                        // time-stamped gspectrum data
                        if (data.type()  == 1015) {
                            dTS_GSPECTRUM ds = data.get_ts_gspectrum(0);
                            log.debug("ds.val.comment = " + new String(ds.val.comment));
                            log.debug("ds.hdr.tmsec   = " + ds.hdr.tmsec);
                            log.debug("ds.hdr.tsec    = " + ds.hdr.tsec);
                            log.debug("ds.val.d_gspect_array.length = " + ds.val.d_gspect_array.length);
                        }
                    } catch (Exception ex) {
                        // A failure while reading an entry for logging is reported and the loop
                        // goes on to the next entry.
                        log.error("Error printing ds.tm.value");
                    }
                }
                log.debug("events = " + events.size());
                if (chanDescriptions != null)
                for(int i = 0; i < chanDescriptions.size(); i++)
                    events.add(chanDescriptions.get(i).GetEqData());
                return events;
            } else if (currentEvent + 1 == eventList.size()) {
                    // Last event: after this call currentEvent equals eventList.size(), so every
                    // later call falls through to the warning below.
                    List<EqData> events = chansByEvent.get(eventList.get(currentEvent));
                    currentEvent++;
                    log.debug("events = " + events.size());
                    if (chanDescriptions != null)
                    for(int i = 0; i < chanDescriptions.size(); i++)
                         events.add(chanDescriptions.get(i).GetEqData());
                    return events;
            } else {
                log.warn("No more EqData");
            }
        } else {
            log.warn("Unsupported directive");
            // there is currently only one realized operation
        }

        // Null means either no events remain or the op is unsupported; the return value alone does
        // not tell which.
        return null;
    }

    public Vector<chan_descr> get_descr_list() {
        log.debug("Start get_descr_list");
        // Returns the field itself, so changes by the caller are seen by this reader.
        return chanDescr;
    }

    public Vector<String> get_file_list() {
        log.debug("Start get_descr_list");
        return null;
    }

    public daq_xml_request get_request() {
        log.debug("Start get_request");
        return daqXmlRequest;
    }

    public ttf2_time_id get_stop_point() {
        log.debug("Start get_stop_point");
        ttf2_time_id stopPoint = new ttf2_time_id();
        // Built from the last values read at load time; the int casts truncate toward zero, e.g.
        // 12.9 becomes 12.
        stopPoint.event_number = (int)stsLast;
        stopPoint.time = new time_stamp((int)secLast, (int)usecLast);
        return stopPoint;
    }

    public ttf2_time_id get_start_point() {
        log.debug("Start get_start_point");
        ttf2_time_id startPoint = new ttf2_time_id();
        // Same as get_stop_point but from the first values; every field is 0 when the file had
        // none of these groups.
        startPoint.event_number = (int)stsFirst;
        startPoint.time = new time_stamp((int)secFirst, (int)usecFirst);
        return startPoint;
    }
    
    public List<String> getEventNames() {
        // Returns the cached list, which the constructor has already filled through
        // getEventNames(IHDF5Reader).
        return eventNames;
    }
    /**
     * Reads channel names once. Each member of /clean_chan_names/value that is a group holds a
     * value dataset of integers, one per character, which are joined into the name. Every name
     * other than "time" is kept and gets an EqDataDescription titled and named after it. Non-group
     * members are only inspected, and one named dims has its integer read and logged.
     */
    public List<String> getChannelNames(IHDF5Reader reader) {
        if (chanNames == null) {
            chanNames = new ArrayList<String>();
            // Without this group the result is an empty list and chanDescriptions stays null.
            if (reader.exists(CLEAN_CHAN_NAMES)) {
                log.debug("Found channel names: ");
                List<String> groups = reader.object().getAllGroupMembers(CLEAN_CHAN_NAMES_VALUE);
                //
                //  /clean_chan_names/value/T0ring/{dims, value}
                for (String g : groups) {
                    if (reader.isGroup(CLEAN_CHAN_NAMESVALUE+g)) {
                        HDF5DataSetInformation dInfo = 
                            reader.getDataSetInformation(CLEAN_CHAN_NAMESVALUE+g+"/value");
                        // Only integer-typed name datasets are decoded; any other type is logged
                        // and skipped.
                        if ("INTEGER".equals(dInfo.getTypeInformation().getDataClass().name())) {
                            int[] x = reader.readIntArray(CLEAN_CHAN_NAMESVALUE+g+"/value");
                            StringBuilder sb = new StringBuilder();
                            for (int i : x) {
                                // Each int becomes one char by a cast, which keeps only its low 16
                                // bits.
                                sb.append(Character.toString((char)i));
                            }
                            // The "time" entry is not treated as a channel; each event's time
                            // member is read separately in getCleanDaqData.
                            if (! "time".equals(sb.toString())) {
                                chanNames.add(sb.toString());
                                // The description wraps a new empty EqData; getCleanDaqData later
                                // finds it by channel name to set subchannel names.
                                EqDataDescription dd = new EqDataDescription(new EqData());
                                dd.SetTitle("This is channel " + sb.toString());
                                dd.SetChannelName(sb.toString());
                                // Created on the first kept name, so it is non-null exactly when
                                // chanNames is not empty.
                                if(chanDescriptions == null)
                                    chanDescriptions = new ArrayList<EqDataDescription>();
        
                                chanDescriptions.add(dd);
                                log.info(sb.toString());
                            }
                        } else {
                            log.warn("NOT INTEGER");
                        }
                    } else {
                        reader.getDataSetInformation(CLEAN_CHAN_NAMESVALUE+g);
                        // A non-group member named dims holds a single integer, which is only
                        // logged.
                        if ("dims".equals(g)) {
                            log.debug("@@@@@@@@ DIMS @@@@@@@@");
                            int dim = reader.readInt(CLEAN_CHAN_NAMESVALUE+g);
                            log.debug("dimValue = " + dim + "\n");
                        }
                    }
                }
            }
        }
        return chanNames;
    }
        
    /**
     * Reads event names once, decoded the same way as channel names. The kept text drops its first
     * 13 characters, and each result gets an empty list in chansByEvent so getCleanDaqData can add
     * to it.
     */
    public List<String> getEventNames(IHDF5Reader reader) {
        if (eventNames == null) {
            eventNames = new ArrayList<String>();
            // If the group is missing the list stays empty; getCleanDaqData then creates the event
            // keys itself.
            if (reader.exists("/clean_event_names")) {
                log.debug("Found event names: ");
                List<String> groups = reader.object().getAllGroupMembers("/clean_event_names/value");
                for (String g : groups) {
                    if (reader.isGroup("/clean_event_names/value/"+g)) {
                        HDF5DataSetInformation dInfo = 
                            reader.getDataSetInformation("/clean_event_names/value/"+g+"/value");
                        if ("INTEGER".equals(dInfo.getTypeInformation().getDataClass().name())) {
                            int[] x = reader.readIntArray("/clean_event_names/value/"+g+"/value");
                            StringBuilder sb = new StringBuilder();
                            for (int i : x) {
                                sb.append(Character.toString((char)i));
                            }
                            if (! "time".equals(sb.toString())) {
                                // This substring(13) must match the one applied to /clean_daqdata
                                // member names, since both produce chansByEvent keys; a decoded
                                // name shorter than 13 characters throws
                                // StringIndexOutOfBoundsException.
                                String eventStr = sb.toString().substring(13);
                                eventNames.add(eventStr);
                                // A repeated event string replaces the earlier list; both are
                                // still empty at this point.
                                chansByEvent.put(eventStr, new ArrayList<EqData>());
                                log.info(eventNames.get(eventNames.size()-1));
                            }
                        } else {
                            log.warn("NOT INTEGER");
                        }
                    } else {
                        log.debug("Error getting /clean_event_names/value/"+g);
                    }
                }
            }
        }
        return eventNames;
    }
    
    /**
     * Builds all EqData once. It first reads the six first/last time values, each only when its
     * group exists. Then for each event group under /clean_daqdata/value it reads the event's time
     * array and, for every channel group, reads its dtype and maps it through EventUtil. That
     * gives one EqData holding a single float for type 103, one dSPECTRUM per subchannel for 1013,
     * or one dGSPECTRUM per subchannel for 1015. Each built EqData goes into eqDataSet and the
     * event's list in chansByEvent.
     */
    public List<EqData> getCleanDaqData(IHDF5Reader reader) {
        if (eqDataSet == null) {
            eqDataSet = new ArrayList<EqData>();
            // Each value is read from the value dataset inside the named group; the exists check
            // is on the group, so an absent one leaves the field at 0.0.
            if (reader.exists("/sec_first")) {
                secFirst = reader.readDouble("/sec_first/value");
                log.debug("secFirst = " + secFirst);
            }
            if (reader.exists("/usec_first")) {
                usecFirst = reader.readDouble("/usec_first/value");
                log.debug("usecFirst = " + usecFirst);
            }
            if (reader.exists("/sts_first")) {
                stsFirst = reader.readDouble("/sts_first/value");
                log.debug("stsFirst = " + stsFirst);
            }
            if (reader.exists("/sec_last")) {
                secLast = reader.readDouble("/sec_last/value");
                log.debug("secLast = " + secLast);
            }
            if (reader.exists("/usec_last")) {
                usecLast = reader.readDouble("/usec_last/value");
                log.debug("usecLast = " + usecLast);
            }
            if (reader.exists("/sts_last")) {
                stsLast = reader.readDouble("/sts_last/value");
                log.debug("stsLast = " + stsLast);
            }
            
            if(reader.exists("clean_daqdata")) {

              if(reader.isGroup("/clean_daqdata/value")) {

                  List<String> groups = reader.object().getAllGroupMembers("/clean_daqdata/value");
                  log.info("number of events: " + groups.size());
                  //
                  //   In this loop, iterate through the /clean_daqdata/value group.
                  for (String eventName : groups) {
                      // The event string is the member name without its first 13 characters; it
                      // must equal the key made in getEventNames so the data lands in the same
                      // list.
                      String eventStr = eventName.substring(13);
                      log.debug("************** eventNumber = " + eventStr + " *************");
                      // eventList gets one entry per member, so this order is the order in which
                      // get_as_eq_data returns events.
                      eventList.add(eventStr);
                      // Events with no entry in /clean_event_names still get a list here.
                      if (!chansByEvent.containsKey(eventStr)) {
                          chansByEvent.put(eventStr, new ArrayList<EqData>());
                      }
                      //
                      //   /clean_daqdata/value/4320/value/CDS:Data:T24:TROPT/value
                      //
                      List<String> channelNames = reader.object().getAllGroupMembers("/clean_daqdata/value/" + 
                                                                            eventName + "/value");
                      // The event time array needs at least three entries: index 0 goes into
                      // time_t values, index 1 replaces the channel's own usec, and index 2 is
                      // passed as a short to the spectrum setters.
                      int[] timeArray = reader.readIntArray("/clean_daqdata/value/" + eventName + "/value/time/value");
                      log.debug("timeArray[0] = " + timeArray[0]);
                      log.debug("timeArray[1] = " + timeArray[1]);
                      log.debug("timeArray[2] = " + timeArray[2]);
                      
                      for(String chanName : channelNames) {
                          // dd is the description with the same channel name, found by a linear
                          // scan that stops at the first match; it stays null when
                          // chanDescriptions is null or no name matches, and then no subchannel
                          // names are recorded.
                          EqDataDescription dd = null;
                          if(chanDescriptions != null) {
                              for (int i = 0; i < chanDescriptions.size(); i++) {
                                  if(chanDescriptions.get(i).GetChannelName().equals(chanName)) {
                                      dd = chanDescriptions.get(i);
                                      break;
                                  }
                              }
                          }
                          log.debug("\tchannelName = " + chanName);
                          // A fresh EqData per channel; it is only stored when its dtype hits one
                          // of the cases below.
                          EqData eqData = new EqData();
                          String cGrpName = "/clean_daqdata/value/" + eventName + "/value/" + chanName + "/value";
                          // Channels whose value member is not a group are logged and skipped.
                          if(reader.isGroup(cGrpName)) {
                              List<String> cMembers = reader.object().getAllGroupMembers("/clean_daqdata/value/" +
                                                                                eventName + "/value/" +
                                                                                chanName + "/value");
                              reader.object().getNumberOfElements("/clean_daqdata/value/" +
                                                         eventName + "/value/" +
                                                         chanName + "/type");
                              // Only the dtype member drives the work; every other member is read
                              // below by its full path, so member order does not matter.
                              for(String dataName : cMembers) {
                                  if("dtype".equals(dataName)) {
                                      int dtype = reader.readInt("/clean_daqdata/value/" +
                                                                 eventName + "/value/" +
                                                                 chanName + "/value/" +
                                                                 dataName + "/value");
                                      log.debug("\t\tdtype = " + dtype);
                                      // The DAQ type is mapped to an EqData type; the switch
                                      // handles 103, 1013 and 1015, and any other result leaves
                                      // eqData unstored.
                                      int euType = EventUtil.get_eq_data_type_from_daq_type(dtype);
                                      switch (euType) {
                                          case 103:
                                              // /clean_daqdata/value/4320/value/CDS:Data:T24:TROPT/value/data --data
                                              float data = reader.readFloat("/clean_daqdata/value/" +
                                                                            eventName + "/value/" +
                                                                            chanName + "/value/" +
                                                                            "data/value");
                                              log.debug("\t\tdata = " + data);
                                              int[] names = reader.readIntArray("/clean_daqdata/value/" +
                                                                                 eventName + "/value/" +
                                                                                 chanName + "/value/" +
                                                                                 "names/value");
                                              StringBuilder sb = new StringBuilder();
                                              for(int i : names) {
                                                  sb.append(Character.toString((char)i));
                                              }
                                              log.debug("\t\tnames = " + sb.toString());
                                              // Integer.parseInt needs the event string to be all
                                              // digits, otherwise NumberFormatException ends
                                              // loading; timeArray[1] and timeArray[0] are passed
                                              // in that order.
                                              eqData.set(Integer.parseInt(eventStr),  /* From context 'foreach event' */
                                                         data,
                                                         timeArray[1],
                                                         timeArray[0],
                                                         chanName.toString(), 
                                                         0/* sub chan is 0 for number data*/);
                                              // Stored in both the flat list and under its event,
                                              // so both views hold the same object.
                                              eqDataSet.add(eqData);
                                              chansByEvent.get(eventStr).add(eqData);
                                              break;
                                          case 1013:
                                              //
                                              //  /clean_daqdata/value/4320/value/CDS:Data:T24:M6:A:IN/value/
                                              //       members read: data, inc, names, nchan, ndata,
                                              //       sec, usec, start, sts
                                              EventUtil eu = new EventUtil();
                                              // nsubch, not the file's nchan value, bounds the
                                              // subchannel loop below, so the names and data4 must
                                              // have at least nsubch entries.
                                              int nsubch = eu.get_channel_number(dtype, null);
                                              float inc = reader.readFloat("/clean_daqdata/value/" +
                                                                           eventName + "/value/" +
                                                                           chanName + "/value/" +
                                                                           "inc/value");
                                              int[] namesArray = reader.readIntArray("/clean_daqdata/value/" +
                                                                            eventName + "/value/" +
                                                                            chanName + "/value/" +
                                                                            "names/value");
                                              StringBuilder sb4 = new StringBuilder();
                                              for(int i : namesArray) {
                                                  sb4.append(Character.toString((char)i));
                                              }

                                              int subChanCnt = reader.readInt("/clean_daqdata/value/" +
                                                                            eventName + "/value/" +
                                                                            chanName + "/value/" +
                                                                            "nchan/value");
                                              int dataColCnt = reader.readInt("/clean_daqdata/value/" +
                                                                            eventName + "/value/" +
                                                                            chanName + "/value/" +
                                                                            "ndata/value");
                                              long sec4 = reader.readLong("/clean_daqdata/value/" +
                                                                            eventName + "/value/" +
                                                                            chanName + "/value/" +
                                                                            "sec/value");
                                              long usec4 = reader.readLong("/clean_daqdata/value/" +
                                                                            eventName + "/value/" +
                                                                            chanName + "/value/" +
                                                                            "usec/value");
                                              long start4 = reader.readLong("/clean_daqdata/value/" +
                                                                            eventName + "/value/" +
                                                                            chanName + "/value/" +
                                                                            "start/value");
                                              long sts4 = reader.readLong("/clean_daqdata/value/" +
                                                                            eventName + "/value/" +
                                                                            chanName + "/value/" +
                                                                            "sts/value");
                                              float[][] data4 = reader.readFloatMatrix("/clean_daqdata/value/" +
                                                                            eventName + "/value/" +
                                                                            chanName + "/value/" +
                                                                            "data/value");
                                              // The channel's own usec value is replaced by the
                                              // event's value before use.
                                              usec4 = timeArray[1];
                                              // get_debug returns -1, so this block always runs,
                                              // and data4[0] then requires at least one data row.
                                              if(get_debug() != 0) {
                                                  log.debug("\t\teuSubCnt = " + nsubch);
                                                  log.debug("\t\tinc = " + inc);
                                                  log.debug("\t\tnames = " + sb4.toString());
                                                  log.debug("\t\tsubChannel = " + subChanCnt);
                                                  log.debug("\t\tdataColCnt = " + dataColCnt);
                                                  log.debug("\t\tsec = " + sec4);
                                                  log.debug("\t\tusec = " + usec4);
                                                  log.debug("\t\tstart = " + start4);
                                                  log.debug("\t\tsts = " + sts4);
                                                  log.debug("\t\tdata [" + data4.length + " x " + data4[0].length + "]");
                                              }
                                              // The names array decodes to one string split on
                                              // ':', e.g. "a:b:c" gives three subchannel names;
                                              // subChans[cnt] throws if there are fewer than
                                              // nsubch parts.
                                              String[] subChans = sb4.toString().split(":");
                                              for(int cnt = 0; cnt < nsubch; cnt++) {
                                                  dSPECTRUM sp = new dSPECTRUM();
                                                  String comment = chanName;
                                                  sp.comment = comment.getBytes();
                                                  if(dd != null)
                                                      dd.SetSubchannelName(cnt, subChans[cnt]);
                                                  sp.s_inc = inc;
                                                  sp.s_start = start4;
                                                  // Each subchannel takes row cnt of the data matrix;
                                                  // the row array itself is assigned, not copied.
                                                  sp.d_spect_array = data4[cnt];
                                                  sp.tm = new time_t((int)sec4);
                                                  sp.status = Integer.parseInt(eventStr);
                                                  // usec4/1000 is cast to short, e.g. 250000 gives
                                                  // 250, which fits for any value below 32768000; a
                                                  // return other than 1 is logged and the loop
                                                  // continues.
                                                  if (eqData.set_ts_spect_no_copy(new time_t((int)sec4), (short)(usec4/1000), (short)timeArray[2], sp, cnt) != 1)
                                                      log.error("Error loading dSPECTRUM data.");
                                              }
                                              eqDataSet.add(eqData);
                                              chansByEvent.get(eventStr).add(eqData);
                                              break;
                                          case 1015:
                                              //
                                              //  /clean_daqdata/value/4320/value/CDS:Data:T24:M6:A:IN/value/
                                              eu = new EventUtil();
                                              nsubch = eu.get_channel_number(dtype, null);
                                              int grpSize = reader.readInt("/clean_daqdata/value/" +
                                                                        eventName + "/value/" +
                                                                        chanName + "/value/" +
                                                                        "group_size/value");
                                              int groupsVal = reader.readInt("/clean_daqdata/value/" +
                                                                        eventName + "/value/" +
                                                                        chanName + "/value/" +
                                                                        "groups/value");   
                                              subChanCnt = reader.readInt("/clean_daqdata/value/" +
                                                                        eventName + "/value/" +
                                                                        chanName + "/value/" +
                                                                        "nchan/value");
                                              dataColCnt = reader.readInt("/clean_daqdata/value/" +
                                                                        eventName + "/value/" +
                                                                        chanName + "/value/" +
                                                                        "ndata/value");
                                              int sts = reader.readInt("/clean_daqdata/value/" +
                                                                        eventName + "/value/" +
                                                                        chanName + "/value/" +
                                                                        "sts/value");
                                              sec4 = reader.readLong("/clean_daqdata/value/" +
                                                                        eventName + "/value/" +
                                                                        chanName + "/value/" +
                                                                        "sec/value");
                                              usec4 = reader.readLong("/clean_daqdata/value/" +
                                                                        eventName + "/value/" +
                                                                        chanName + "/value/" +
                                                                        "usec/value");  
                                              float start = reader.readFloat("/clean_daqdata/value/" +
                                                                        eventName + "/value/" +
                                                                        chanName + "/value/" +
                                                                        "start/value");
                                              inc = reader.readFloat("/clean_daqdata/value/" +
                                                                        eventName + "/value/" +
                                                                        chanName + "/value/" +
                                                                        "inc/value");
                                              float grpInc = reader.readFloat("/clean_daqdata/value/" +
                                                                        eventName + "/value/" +
                                                                        chanName + "/value/" +
                                                                        "group_inc/value");
                                              // Names here are read as 8-bit integers, unlike the
                                              // int arrays of the other types, and each byte is
                                              // sign-extended and cast to a char below.
                                              byte[] namesArray5 = reader.int8().readArray("/clean_daqdata/value/" +
                                                                            eventName + "/value/" +
                                                                            chanName + "/value/" +
                                                                            "names/value");
                                              float[][] stats = reader.readFloatMatrix("/clean_daqdata/value/" +
                                                                            eventName + "/value/" +
                                                                            chanName + "/value/" +
                                                                            "stats/value");
                                              float[][] data5 = reader.readFloatMatrix("/clean_daqdata/value/" +
                                                                            eventName + "/value/" +
                                                                            chanName + "/value/" +
                                                                            "data/value");
                                              // Sets the units of subchannel 0 to SECOND only when
                                              // a matching description exists.
                                              if(dd != null) {
                                                  dd.SetSubchannelUnitsName(0,0,"SECOND");
                                              }
                                              usec4 = timeArray[1];
                                              StringBuilder sb5 = new StringBuilder();
                                              for(int i : namesArray5) {
                                                  sb5.append(Character.toString((char)i));
                                              }
                                              // subChans is used here only for the debug log; the
                                              // loop below names subchannels Something_<cnt>, e.g.
                                              // Something_0, Something_1.
                                              subChans = sb5.toString().split(":");
                                              if(get_debug() != 0) {
                                                  log.debug("\t\tdata [" + data5.length + " x " + data5[0].length + "]");
                                                  log.debug("\t\tnamesArray = " + sb5);
                                                  log.debug("\t\tsubChanCnt = " + subChans.length);
                                                  log.debug("\t\teuSubCnt = " + nsubch);
                                                  log.debug("\t\tgrpSize = " + grpSize);
                                                  log.debug("\t\tgrpInc = " + grpInc);
                                                  log.debug("\t\tgroups = " + groupsVal);
                                                  log.debug("\t\tinc = " + inc);
                                                  log.debug("\t\tsubChannel = " + subChanCnt);
                                                  log.debug("\t\tdataColCnt = " + dataColCnt);
                                                  log.debug("\t\tsec = " + sec4);
                                                  log.debug("\t\tusec = " + usec4);
                                                  log.debug("\t\tstart = " + start);
                                                  log.debug("\t\tstats [" + stats.length + " x " + stats[0].length + "]");
                                                  log.debug("\t\tsts = " + sts);
                                              }
                                              // Each subchannel gets row cnt of both stats and
                                              // data5, so both matrices need at least nsubch rows.
                                              for(int cnt = 0; cnt < nsubch; cnt++) {
                                                  dGSPECTRUM sp = new dGSPECTRUM();
                                                  sp.id = (Integer.parseInt(eventStr));
                                                  sp.group_inc = grpInc;
                                                  String comment = chanName;
                                                  sp.comment = chanName.getBytes();
                                                  if(dd != null) {
                                                      dd.SetSubchannelName(cnt, "Something_" + cnt);
                                                  }
                                                  sp.group_size = grpSize;
                                                  sp.groups = groupsVal;
                                                  sp.s_inc = inc;
                                                  sp.s_start = start;
                                                  sp.status = Integer.parseInt(eventStr);
                                                  sp.statistics = stats[cnt];
                                                  sp.d_gspect_array = data5[cnt];
                                                  // sp.tm takes timeArray[0], while the header time
                                                  // passed to set_ts_gspect_no_copy comes from the
                                                  // channel's own sec value.
                                                  sp.tm = new time_t(timeArray[0]);
                                                  if (eqData.set_ts_gspect_no_copy(new time_t((int)sec4), (short)(usec4/1000), (short)timeArray[2], sp, cnt) != 1)
                                                      log.error("Error loading GSPECTRUM data");
                                              }
                                              eqDataSet.add(eqData);
                                              chansByEvent.get(eventStr).add(eqData);
                                              break;
                                          default:
                                              
                                              break;
                                      }
                                  }
                              }
                          } else {
                              log.debug("Not a group: " + cGrpName);
                          }
                      }
                      log.debug("----------------------------------------\n");
                  }
              }
              log.info("eqDataSet.size() = " + eqDataSet.size());
          }
        }
        // The returned list is the field itself; for a file without clean_daqdata it is empty,
        // though the time fields may still be set.
        return eqDataSet;
    }

}
