/*
 * Collects the constants shared by the run-control and data-acquisition code: linac names and
 * their directory roots, status codes for time, file and directory operations, file extensions and
 * catalog names, tag tables for XML-style DAQ requests and replies, mode and flag values, server
 * path lists, channel-description tags, and the event- and block-type tables. It declares no
 * methods and holds no mutable fields, and any class implementing the interface sees these names
 * unqualified. Most groups pair a string array with a run of int constants whose values are that
 * array's indexes, so one constant selects the matching string from each parallel array. The
 * arrays with two entries match the two names in DESY_LINACS.
 */
package daq;

// Parameters and definitions for run control
public interface RunCtlTags {
// Linacs allowed for this version  
    public static final String[] DESY_LINACS = {
        "FLASH", "XFEL"
    };
    /**
     * Holds one of the two names in DESY_LINACS as a plain string, and nothing here checks it
     * against that list, so a change must keep the exact spelling and case of the chosen entry.
     */
    public static final String DESY_LINAC_SELECT = "FLASH";
// Global mode, previously type, real or test
    public static final int TTF2_GLOB_MODE_REAL = 0;
    public static final int TTF2_GLOB_MODE_TEST = 1;
    /**
     * Equals the length of ttf2_run_types, so valid mode indexes run from 0 to MAX minus 1; index
     * 2 selects the Undefined entry and has no named constant of its own.
     */
    public static final int TTF2_GLOB_MODE_MAX = 3;

    /**
     * Indexed by the global mode values: REAL (0) gives the first entry and TEST (1) the second.
     */
    public static final String[] ttf2_run_types = {
        "real",
        "test",
        "Undefined"
    };

    /**
     * Time conversion status codes; zero marks success and every other value names one way the
     * conversion stopped, so a result can be checked against TTF2_TIME_OK alone.
     */
    public static final int TTF2_TIME_OK = 0;
    public static final int TTF2_TIME_BAD_FORMAT = 1;
    public static final int TTF2_TIME_FAILED_CONV = 2;
    public static final int TF2_TIME_BAD_PRM = 3;

    /**
     * File operation status codes 0 to 11, zero again meaning success; these reuse the same small
     * integers as the time and directory codes, so a bare int only has meaning together with the
     * operation that produced it.
     */
    public static final int TTF2_FILE_OK = 0;
    public static final int TTF2_FILE_BAD_PRM = 1;
    public static final int TTF2_FILE_TOO_LONG = 2;
    public static final int TTF2_FILE_DIR_ERROR = 3;
    public static final int TTF2_NO_FILE_FOUND = 4;
    public static final int TTF2_OPEN_FILE_ERROR = 5;
    public static final int TTF2_FILE_NO_MEM = 6;
    public static final int TTF2_FILE_STAT_FAILURE = 7;
    public static final int TTF2_FILE_CORRUPTED = 8;
    public static final int TTF2_FILE_READ_ERROR = 9;
    public static final int TTF2_FILE_WRITE_ERROR = 10;
    public static final int TTF2_FILE_LOCK_FAILED = 11;

    /**
     * Directory status codes 0 to 5; for example TTF2_DIR_BAD_PRM and TTF2_FILE_BAD_PRM are both
     * 1, so a switch listing codes from both families would have duplicate case labels, which Java
     * rejects.
     */
    public static final int TTF2_DIR_OK = 0;
    public static final int TTF2_DIR_BAD_PRM = 1;
    public static final int TTF2_DIR_FAILED_CREATE = 2;
    public static final int TTF2_DIR_WRONG_PERM = 3;
    public static final int TTF2_DIR_PLAIN_FILE = 4;
    public static final int TTF2_DIR_TOO_LONG = 5;

    /**
     * Lock retry defaults: a delay of 10000 and 500 attempts, with no unit attached to the delay
     * in this interface, so every user of these values must assume the same unit.
     */
    public static final int TTF2_DEFAULT_LOCK_DELAY = 10000;
    public static final int TTF2_DEFAULT_LOCK_ATTEM = 500;

    public static final int TTF2_STREAM_NAME_LENGTH = 32;
    public static final int TTF2_EXP_NAME_LENGTH = 32;

    /**
     * These are environment variable names, not paths; each value spells the same text as its
     * constant name, and it is the string, not the constant's identifier, that names the variable.
     */
    public static final String TTF2_ROOT_ENV_DIR = "TTF2_ROOT_ENV_DIR";
    public static final String TTF2_ROOT_ADM_DIR = "TTF2_ROOT_ADM_DIR";
    public static final String TTF2_RUN_CTLG_DIR = "TTF2_RUN_CTLG_DIR";
    public static final String TTF2_DCCP_CTLG_DIR = "TTF2_DCCP_CTLG_DIR";
    public static final String TTF2_ROOT_STAGE_DIR = "TTF2_ROOT_STAGE_DIR";
// end parameters and properties

    public static final String[] TTF2_ROOT_DIR = {
        "/daq/ttf2/", "/daq/xfel/"
    };

    /**
     * Same two roots as TTF2_ROOT_DIR; each ends in a slash and TTF2_ADM_DIR has none at the
     * start, so plain concatenation gives a single separator, for example /daq/ttf2/ plus adm/
     * yields /daq/ttf2/adm/.
     */
    public static final String[] TTF2_ADM_ROOT_DIR = {
        "/daq/ttf2/", "/daq/xfel/"
    };
    public static final String TTF2_ADM_DIR = "adm/";
    /**
     * Sibling of TTF2_ADM_DIR under the same roots, giving /daq/ttf2/admtemp/ for the first one.
     */
    public static final String TTF2_ADM_TEMP_DIR = "admtemp/";

    /**
     * Relative and slash-terminated like the admin directories, so it appends directly to a root
     * such as /daq/ttf2/ to give /daq/ttf2/POOL/.
     */
    public static final String TTF2_POOL_DIR = "POOL/";

    /**
     * Two slash-terminated roots, one for each entry of DESY_LINACS, so a relative name can be
     * appended without adding a separator.
     */
    public static final String[] TTF2_DCCP_DIR = {
        "/pnfs/pellerio.de/ttf2/", "/pnfs/pellerio.de/xfel/"
    };
    /**
     * Unlike the roots above, these have no trailing slash; each equals the matching NIS_DATA_DIRS
     * entry plus /LINAC, so /daq_data/flash becomes /daq_data/flash/LINAC, and appending a file
     * name needs an explicit separator.
     */
    public static final String[] TTF2_RAW_DATA_DIR = {
        "/daq_data/flash/LINAC", "/daq_data/xfel/LINAC"
    };
// Special pools for extra files, one list per linac
    public static final String[][] TTF2_EXTRA_POOLS = {
        {
            ""
        }, {
            "/pnfs/pellerio.de/desy/real/"
        }
    };

    /**
     * The three default experiment names are distinct, but test_linac ends with linac and
     * linac_test starts with it, so a contains, prefix or suffix check on linac accepts all three;
     * only exact comparison keeps them apart.
     */
    public static final String TTF2_EXP_DEFAULT = "linac";// alway available for test purposes
    public static final String TTF2_EXP_DEFAULT_TEST = "test_linac";// alway available for test purposes
    public static final String TTF2_EXP_DEFAULT_TEST2 = "linac_test";

    /**
     * Each extension includes its leading dot, so a base name plus TTF2_FILE_RAW_EXT gives
     * name.raw without adding a dot.
     */
    public static final String TTF2_FILE_ROOT_EXT = ".root";// Data stored in Root format. 
    public static final String TTF2_FILE_RAW_EXT = ".raw";// Data stored in RAW format.  
    public static final String TTF2_FILE_XML_EXT = ".xml";
    public static final String TTF2_FILE_IDX_EXT = ".idx";// Mostly bad events.
    public static final String TTF2_FILE_IDXN_EXT = ".idxn";// Indexes for new TTF2-DAQ  
    /**
     * Has no leading dot, unlike the extensions around it, so appending it to a base name joins
     * the two with no separator between them.
     */
    public static final String TTF2_FILE_CHAN_DESCR = "chan_dscr";
    public static final String TTF2_FILE_IDX_EXTEV_EXT = ".idev";// Additional list of events (if exist)

    /**
     * Parent directories of the TTF2_RAW_DATA_DIR entries, also without trailing slash and again
     * two entries matching DESY_LINACS.
     */
    public static final String[] NIS_DATA_DIRS = {
        "/daq_data/flash", "/daq_data/xfel"
    };

    /**
     * Concatenation of string literals is folded at compile time, so this is the constant
     * ttf2runs.ctl and is usable in switch labels; the DCCP catalog below shares the ttf2runs.
     * prefix and differs only in its suffix.
     */
    public static final String TTF2_RUN_CATALOG_NAME = "ttf2runs." + "ctl";
    public static final String TTF2_DCCP_CATALOG_NAME = "ttf2runs." + "dccp";

// Time formatting
    public static final String TTF2_TIME_SEP = "T";
    /**
     * A strftime-style pattern, not a java.text.SimpleDateFormat or java.time pattern, so those
     * classes would not produce this layout from it; it stands for a four-digit year, month and
     * day, the literal T that matches TTF2_TIME_SEP, then hour, minute and second, 15 characters
     * in all.
     */
    public static final String TTF2_ISO_FORMAT = "%Y%m%dT%H%M%S";
    public static final String isodate = "isodate";// Name in help for it

// Definitions for DAQ user requests (like in online DAQ)
    public static final String[] daq_request_tags = {
        "<DAQREQ>",
        "<ReqId  id='",
        "<ScanMode mode='",
        "<ReqType type='",
        "<CommMode mode='",
        "<TStart time='",
        "<TStop time='",
        "<Exp  name='",
        "<RunFirst  number='",
        "<RunLast  number='",
        "<DDir name='",
        "<CDir name='",
        "<Chan name='",
        "<File name='",
        "<ConfFile file='",
        "</DAQREQ>"
    };
    /**
     * Element names without brackets, parallel to daq_request_tags and indexed by the
     * DAQ_XML_REQ_* constants, 16 entries each; DAQREQ appears at both 0 and 15, so a lookup by
     * name alone finds index 0 first and cannot tell the closing element from the opening one.
     */
    public static final String[] daq_request_tags_s = {
        "DAQREQ",
        "ReqId",
        "ScanMode",
        "ReqType",
        "CommMode",
        "TStart",
        "TStop",
        "Exp",
        "RunFirst",
        "RunLast",
        "DDir",
        "CDir",
        "Chan",
        "File",
        "ConfFile",
        "DAQREQ"
    };
    /**
     * Attribute names for each request element under the same indexing; one entry may list several
     * names joined by colons, as Chan at index 12 lists six, while the start and end markers hold
     * an empty entry because they take no attributes.
     */
    public static final String[] daq_request_attrs = {
        "",
        "id",
        "mode",
        "type",
        "mode",
        "time",
        "time",
        "name",
        "number",
        "number",
        "name",
        "name",
        "name:start:length:inc:func:dtype",
        "name",
        "file",
        ""
    };
    /**
     * Closes the single-quoted attribute value and self-closes the element, so an opening string
     * from daq_request_tags, a value and this suffix form one element, for example <Exp  name='
     * plus linac plus this gives <Exp  name='linac'/>.
     */
    public static final String daq_request_tags_end = "'/>";

    /**
     * Indexes into all three request arrays, running 0 to 15 with no gaps, so adding an element
     * means inserting it at the same position in each array and renumbering every constant after
     * it.
     */
    public static final int DAQ_XML_REQ_START = 0;
    public static final int DAQ_XML_REQ_REQ_ID = 1;
    public static final int DAQ_XML_REQ_SCAN_MODE = 2;
    public static final int DAQ_XML_REQ_REQ_TYPE = 3;
    public static final int DAQ_XML_REQ_COMM_MODE = 4;
    public static final int DAQ_XML_REQ_TSTART = 5;
    public static final int DAQ_XML_REQ_TSTOP = 6;
    public static final int DAQ_XML_REQ_EXP = 7;
    public static final int DAQ_XML_REQ_RUN_FIRST = 8;
    public static final int DAQ_XML_REQ_RUN_LAST = 9;
    public static final int DAQ_XML_REQ_DDIR = 10;
    public static final int DAQ_XML_REQ_CDIR = 11;
    public static final int DAQ_XML_REQ_CHAN = 12;
    public static final int DAQ_XML_REQ_FILE = 13;
    public static final int DAQ_XML_REQ_CONF_FILE = 14;
    public static final int DAQ_XML_REQ_STOP = 15;

// Definitions for DAQ reply    
    public static final String[] daq_reply_tags = {
        "<DAQREP>",
        "<Reply  port='",
        "<Reason com='",
        "<Statistics>",
        "<TStart secs='",
        "<TStop secs='",
        "<Files num='",
        "<FIds num='",
        "<Events num='",
        "<DataLoc  code='",
        "<File  name='",
        "<NFChan  name='",
        "<NFFile  name='",
        "<Avail num='",
        "</Statistics>",
        "</DAQREP>"
    };
    /**
     * Reply element names, parallel to daq_reply_tags and daq_reply_attrs and indexed by
     * DAQ_XML_REP_*; Statistics sits at 3 and 14 and DAQREP at 0 and 15, so a lookup by name
     * returns the opening index.
     */
    public static final String[] daq_reply_tags_s = {
        "DAQREP",
        "Reply",
        "Reason",
        "Statistics",
        "TStart",
        "TStop",
        "Files",
        "FIds",
        "Events",
        "DataLoc",
        "File",
        "NFChan",
        "NFFile",
        "Avail",
        "Statistics",
        "DAQREP"
    };
    /**
     * Attribute names per reply element; Reply carries two, port and host, joined by a colon, and
     * the entries for the bare container tags are empty.
     */
    public static final String[] daq_reply_attrs = {
        "",
        "port:host",
        "com",
        "",
        "secs",
        "secs",
        "num",
        "num",
        "num",
        "code",
        "name",
        "name",
        "name",
        "num",
        "",
        ""
    };

    /**
     * Same suffix as for requests; it fits only the reply tags that end in =' and not the complete
     * tags such as <DAQREP> or <Statistics> and their closing forms.
     */
    public static final String daq_reply_tags_end = "'/>";

    /**
     * Indexes 0 to 15 into the reply arrays; DAQ_XML_REP_FFILES, 10, selects the File element
     * although its name differs.
     */
    public static final int DAQ_XML_REP_START = 0;
    public static final int DAQ_XML_REP_REP = 1;
    public static final int DAQ_XML_REP_REASON = 2;
    public static final int DAQ_XML_REP_STAT = 3;
    public static final int DAQ_XML_REP_TSTART = 4;
    public static final int DAQ_XML_REP_TSTOP = 5;
    public static final int DAQ_XML_REP_FILES = 6;
    public static final int DAQ_XML_REP_FIDS = 7;
    public static final int DAQ_XML_REP_EVENTS = 8;
    public static final int DAQ_XML_REP_DATALOC = 9;
    public static final int DAQ_XML_REP_FFILES = 10;
    public static final int DAQ_XML_REP_NF_CHANS = 11;
    public static final int DAQ_XML_REP_NF_FILES = 12;
    public static final int DAQ_XML_REP_AVAIL = 13;
    public static final int DAQ_XML_REP_STAT_END = 14;
    public static final int DAQ_XML_REP_STOP = 15;

//     DAQ communication/data transfer modes, desttined to avoid contradictions. 
//     PUSH is applicable always, delivery at the end of each file (all the time when writing the file);
//     HANDSHAKE - only in these cases when it is allowed and it supposed to deliver at the end of run,
//     otherwise - at the end of each file
// HANDSHAKE if DAQ is allowed to ask for user confirmation
    public static final int TTF2_DAQ_COMM_PUSH = 1;
    /**
     * PUSH is 1 and HANDSHAKE is 2; no mode has the value 0, so an int left at its default matches
     * neither.
     */
    public static final int TTF2_DAQ_COMM_HNDS = 2;

//     DAQ request types
    public static final int TTF2_DAQ_REQ_AUTO = 0;
    /**
     * Request types 0 to 3; unlike the communication modes, zero here does name a type, AUTO.
     */
    public static final int TTF2_DAQ_REQ_DATA = 1;
    public static final int TTF2_DAQ_REQ_CHAN_LIST = 2;
    public static final int TTF2_DAQ_REQ_STAT = 3;

// MATLAB encoding 
    public static final int TTF2_MATLAB_SHORT_FMT = 0x0010;
    /**
     * SHORT is bit 0x10 and FULL is its absence, so the full format is tested by (flags &
     * TTF2_MATLAB_SHORT_FMT) == 0, never by masking with FULL, which is zero.
     */
    public static final int TTF2_MATLAB_FULL_FMT = 0x0000;

    /**
     * Event-id selection uses a separate bit, 0x20, so it combines with the format bit by OR;
     * SHORT with EVENTID gives 0x30, while flags of zero mean full format with timestamps.
     */
    public static final int TTF2_MATLAB_EVENTID_FMT = 0x0020;
    public static final int TTF2_MATLAB_TIMEMP_FMT = 0x0000;// This is the default   

    /**
     * Scan mode values sit in the low four bits, ALL being 0x0F and NONE 0; modes 1 to 10 are
     * plain numbers rather than single-bit flags, since 3 equals 1 OR 2, so they are compared by
     * equality, not tested by bitmask.
     */
    public static final int TTF2_DAQ_SCANM_ALL = 0x000F;
    public static final int TTF2_DAQ_SCANM_NONE = 0x0000;
    public static final int TTF2_DAQ_SCANM_1 = 0x0001;
    public static final int TTF2_DAQ_SCANM_2 = 0x0002;
    public static final int TTF2_DAQ_SCANM_3 = 0x0003;
    public static final int TTF2_DAQ_SCANM_4 = 0x0004;
    public static final int TTF2_DAQ_SCANM_5 = 0x0005;
    public static final int TTF2_DAQ_SCANM_6 = 0x0006;
    public static final int TTF2_DAQ_SCANM_7 = 0x0007;

    public static final int TTF2_DAQ_SCANM_8 = 0x0008;
    public static final int TTF2_DAQ_SCANM_9 = 0x0009;
    public static final int TTF2_DAQ_SCANM_10 = 0x000A;
    /**
     * MAX is ALL, 15, so a range check against MAX accepts 0 to 15 even though only 1 to 10 have
     * names.
     */
    public static final int TTF2_DAQ_SCANM_MAX = TTF2_DAQ_SCANM_ALL;

    /**
     * Moves a scan value above the low four bits; TTF2_DAQ_SCANM_3 shifted left by 4 gives 0x30,
     * leaving bits 0 to 3 clear.
     */
    public static final int TTF2_DAQ_SCANM_FILES_SHIFT = 4;
    /**
     * Each server path in TTF2_DAQ_SERVER_NAME_DEF at the same index begins with this prefix,
     * followed by the server number.
     */
    public static final String[] TTF2_DAQ_SERVER_PATTERN = {
        "TTF2.DAQ/DAQ.SERVER", "XFEL.DAQ/DAQ.SERVER"
    };

    public static final String TTF2_DAQ_SERVER_LOCATION = "DAQ.DATA.SVR";
    /**
     * Each entry is one string listing twelve server paths separated by colons, odd numbers 1 to
     * 11 first and even 2 to 12 after; each path is prefix, number, slash, DAQ.DATA.SVR and a
     * trailing slash, so splitting on a colon yields twelve paths such as
     * TTF2.DAQ/DAQ.SERVER1/DAQ.DATA.SVR/.
     */
    public static final String[] TTF2_DAQ_SERVER_NAME_DEF
            = {"TTF2.DAQ/DAQ.SERVER1/" + TTF2_DAQ_SERVER_LOCATION + "/:TTF2.DAQ/DAQ.SERVER3/" + TTF2_DAQ_SERVER_LOCATION
                + "/:TTF2.DAQ/DAQ.SERVER5/" + TTF2_DAQ_SERVER_LOCATION
                + "/:TTF2.DAQ/DAQ.SERVER7/" + TTF2_DAQ_SERVER_LOCATION
                + "/:TTF2.DAQ/DAQ.SERVER9/" + TTF2_DAQ_SERVER_LOCATION
                + "/:TTF2.DAQ/DAQ.SERVER11/" + TTF2_DAQ_SERVER_LOCATION
                + "/:TTF2.DAQ/DAQ.SERVER2/" + TTF2_DAQ_SERVER_LOCATION
                + "/:TTF2.DAQ/DAQ.SERVER4/" + TTF2_DAQ_SERVER_LOCATION
                + "/:TTF2.DAQ/DAQ.SERVER6/" + TTF2_DAQ_SERVER_LOCATION
                + "/:TTF2.DAQ/DAQ.SERVER8/" + TTF2_DAQ_SERVER_LOCATION
                + "/:TTF2.DAQ/DAQ.SERVER10/" + TTF2_DAQ_SERVER_LOCATION
                + "/:TTF2.DAQ/DAQ.SERVER12/" + TTF2_DAQ_SERVER_LOCATION + "/",
                 "XFEL.DAQ/DAQ.SERVER1/" + TTF2_DAQ_SERVER_LOCATION + "/:XFEL.DAQ/DAQ.SERVER3/" + TTF2_DAQ_SERVER_LOCATION
                + "/:XFEL.DAQ/DAQ.SERVER5/" + TTF2_DAQ_SERVER_LOCATION
                + "/:XFEL.DAQ/DAQ.SERVER7/" + TTF2_DAQ_SERVER_LOCATION
                + "/:XFEL.DAQ/DAQ.SERVER9/" + TTF2_DAQ_SERVER_LOCATION
                + "/:XFEL.DAQ/DAQ.SERVER11/" + TTF2_DAQ_SERVER_LOCATION
                + "/:XFEL.DAQ/DAQ.SERVER2/" + TTF2_DAQ_SERVER_LOCATION
                + "/:XFEL.DAQ/DAQ.SERVER4/" + TTF2_DAQ_SERVER_LOCATION
                + "/:XFEL.DAQ/DAQ.SERVER6/" + TTF2_DAQ_SERVER_LOCATION
                + "/:XFEL.DAQ/DAQ.SERVER8/" + TTF2_DAQ_SERVER_LOCATION
                + "/:XFEL.DAQ/DAQ.SERVER10/" + TTF2_DAQ_SERVER_LOCATION
                + "/:XFEL.DAQ/DAQ.SERVER12/" + TTF2_DAQ_SERVER_LOCATION + "/"
            };
    public static final String TTF2_DAQ_SERVER_REQ_PROP = "DAQ.REQ";
    public static final String TTF2_DAQ_SERVER_REP_PROP = "DAQ.REP";

    /**
     * Name of an environment variable; unlike the TTF2_ROOT_* variable names above, its text
     * differs from the constant's identifier.
     */
    public static final String TTF2_DAQ_SERVER_NAME_ENV = "TTF2_DAQ_SERVERS";

//   Channel descriptions catalog
    public static final String[] TTF2_CHAN_DESCR_TAGS = {"CHANDESCRIPTIONS", "CHANNEL", "EVTYPE", "STREAM", "PROP",
        "NAME", "DESC", "UNITS", "SIZE",
        "BIT", "BIT_NAME", "BIT_DESCR",
        "DIM", "DIM_NAME", "DIM_DESCR", "DIM_UNITS",
        "SB_NAME", "DTYPE", "COUNT",
        "SETPOINT", "SUBSYSTEM",
        "DB_KEY",
        "STAT", "STAT_NAME", "STAT_DESCR", "STAT_UNITS"
    };
    /**
     * Indexes 0 to 25 into TTF2_CHAN_DESCR_TAGS in the same order with no gaps; some identifiers
     * are shortened, so SETPNT selects SETPOINT, DBKEY selects DB_KEY and the _DESC constants
     * select the _DESCR tags, while index 0 is the root element CHANDESCRIPTIONS.
     */
    public static final int TTF2_CHAN_DESCR_ROOT = 0;
    public static final int TTF2_CHAN_DESCR_CHAN = 1;
    public static final int TTF2_CHAN_DESCR_EVTYPE = 2;
    public static final int TTF2_CHAN_DESCR_STREAM = 3;
    public static final int TTF2_CHAN_DESCR_PROP = 4;
    public static final int TTF2_CHAN_DESCR_NAME = 5;
    public static final int TTF2_CHAN_DESCR_DESC = 6;
    public static final int TTF2_CHAN_DESCR_UNITS = 7;
    public static final int TTF2_CHAN_DESCR_SIZE = 8;
    public static final int TTF2_CHAN_DESCR_BIT = 9;
    public static final int TTF2_CHAN_DESCR_BIT_NAME = 10;
    public static final int TTF2_CHAN_DESCR_BIT_DESC = 11;
    public static final int TTF2_CHAN_DESCR_DIM = 12;
    public static final int TTF2_CHAN_DESCR_DIM_NAME = 13;
    public static final int TTF2_CHAN_DESCR_DIM_DESC = 14;
    public static final int TTF2_CHAN_DESCR_DIM_UNITS = 15;
    public static final int TTF2_CHAN_DESCR_SB_NAME = 16;
    public static final int TTF2_CHAN_DESCR_DTYPE = 17;
    public static final int TTF2_CHAN_DESCR_COUNT = 18;
    public static final int TTF2_CHAN_DESCR_SETPNT = 19;
    public static final int TTF2_CHAN_DESCR_SUBSYS = 20;
    public static final int TTF2_CHAN_DESCR_DBKEY = 21;
    public static final int TTF2_CHAN_DESCR_STAT = 22;
    public static final int TTF2_CHAN_DESCR_STAT_NAME = 23;
    public static final int TTF2_CHAN_DESCR_STAT_DESC = 24;
    public static final int TTF2_CHAN_DESCR_STAT_UNITS = 25;

//   Event types in files
    public static final int TTF2_EV_HB = 0;// Heartbeat
    public static final int TTF2_EV_NORMAL = 1;// Normal event (beam), no low rate data
    public static final int TTF2_EV_BOR = 2;// Begin of run 
    public static final int TTF2_EV_EOR = 3; // End of run 

    public static final int TTF2_EV_ENV = 4;// Environment 
    public static final int TTF2_EV_UPD = 5; // Periodic update

    public static final int TTF2_EV_IMAGE = 6;
    public static final int TTF2_EV_WS = 7;// Wire scanner 
    public static final int TTF2_EV_MCP = 8;
    public static final int TTF2_EV_WSS = 9;// New wire scanner server
    public static final int TTF2_EV_BL1 = 10;
    public static final int TTF2_EV_BL2 = 11;
    public static final int TTF2_EV_BL3 = 12;
    public static final int TTF2_EV_PG0 = 13;
    public static final int TTF2_EV_PG1 = 14;
    public static final int TTF2_EV_PG2 = 15;
    public static final int TTF2_EV_GMD = 16;
    public static final int TTF2_EV_PHOTEN = 17;// Photon energy 
    public static final int TTF2_EV_PHOTWL = 18; // Photon wave length 
    public static final int TTF2_EV_BEAM_ENERGY = 19; // Beam energy (MeV)
    /**
     * Equals the 32 rows of event_types_a, so valid event types are 0 to 31, and rows 20 to 31
     * have no int constant here; each row holds a short name, a TTF2_-prefixed name and a
     * descriptive name, so type 2 gives BOR, TTF2_BOR_Events and Begin_Of_Run_Events.
     */
    public static final int TTF2_EV_EVMAX = 32;

// Names of the event types, indexed by event type
    public static final String[][] event_types_a = {
        {"HEART_BEAT", "TTF2_Heart_Beat_Events", "Heart_Beat_Events"},
        {"NORMAL", "TTF2_Normal_Events", "Normal_Events"},
        {"BOR", "TTF2_BOR_Events", "Begin_Of_Run_Events"},
        {"EOR", "TTF2_EOR_Events", "End_Of_Run_Events"},
        {"ENV", "TTF2_ENV_Events", "Environment_Events"},
        {"UPD", "TTF2_UPD_Events", "Update_Events"},
        {"IMAGE", "TTF2_IMAGE_Events", "Image_Events"},
        {"WS", "TTF2_WS_Events", "Wire_Scanner_Events"},
        {"MCP", "TTF2_MCP_Events", "MCP_Events"},
        {"WSS", "TTF2_WSS_Events", "Wire_Scanner_Server_Events"},
        {"BL1", "TTF2_BL1_Events", "Beam Line 1 Events"},
        {"BL2", "TTF2_BL2_Events", "Beam Line 2 Events"},
        {"BL3", "TTF2_BL3_Events", "Beam Line 3 Events"},
        {"PG0", "TTF2_PG0_Events", "PG0 Events"},
        {"PG1", "TTF2_PG1_Events", "PG1 Events"},
        {"PG2", "TTF2_PG2_Events", "PG2 Events"},
        {"GMD", "TTF2_GMD_Events", "GMD_Events"},
        {"PHOTON_ENERGY", "TTF2_PHEN_Events", "Photon Energy_Events"},
        {"PHOTON_WAVE_LENGTH", "TTF2_PHWL_Events", "Photon Wave Length Events"},
        {"EVENT_BEAM_ENERGY", "TTF2_BEAM_ENERGY_Events", "Beam Energy Events"},
        {"LLRF_ML", "TTF2_LLRF_ML_Events", "LLRF ML Events"},
        {"BEAM_ENERGY_BYPASS", "TTF2_EV_BEAM_ENERGY_BYPASS_Events", "Beam energy in BYPASS Events"},        
        {"SPECTROMETER_1", "TTF2_EV_SPECTR_1_Events", "Event for spectrometer 1"},
        {"SPECTROMETER_2", "TTF2_EV_SPECTR_2_Events", "Event for spectrometer 2"},
        {"SPECTROMETER_3", "TTF2_EV_SPECTR_3_Events", "Event for spectrometer 3"},
        {"SPECTROMETER_4", "TTF2_EV_SPECTR_4_Events", "Event for spectrometer 4"},
        {"SPECTROMETER_5", "TTF2_EV_SPECTR_5_Events", "Event for spectrometer 5"},
        {"EVENT_TYPE_27", "TTF2_EVENT_TYPE_27_Events", "Event_Type_27_Events"},
        {"EVENT_TYPE_28", "TTF2_EVENT_TYPE_28_Events", "Event_Type_28_Events"},
        {"EVENT_TYPE_29", "TTF2_EVENT_TYPE_29_Events", "Event_Type_29_Events"},
        {"EVENT_TYPE_30", "TTF2_EVENT_TYPE_30_Events", "Event_Type_30_Events"},
        {"EVENT_TYPE_31", "TTF2_EVENT_TYPE_31_Events", "Event_Type_31_Events"},
    };

//  Block types in memory   
// UPD block
    public static final int TTF2_UPD_BLOCK = 1;
    /**
     * Block types start at 1; 0 has no constant and maps to the UNKNOWN_BLOCK row of
     * sblock_types_a.
     */
    public static final int TTF2_ENV_DICT_BLOCK = 2;
    public static final int TTF2_ENV_BLOCK = 3;
    public static final int TTF2_BOR_BLOCK = 4;
    public static final int TTF2_EOR_BLOCK = 5;

    public static final int TTF2_BLOCK_BPM = 6;
    public static final int TTF2_BLOCK_BPM_Z = 7;
    public static final int TTF2_BLOCK_BPM_S = 8;
    public static final int TTF2_BLOCK_SINGLE = 9;
    public static final int TTF2_BLOCK_TOROID = 10;
    public static final int TTF2_BLOCK_RF_250K = 11;
    public static final int TTF2_BLOCK_ENERGY = 12;
    public static final int TTF2_BLOCK_IMAGE = 13;
    public static final int TTF2_BLOCK_WS_FAST = 14;
    public static final int TTF2_BLOCK_WS_SLOW = 15;
    public static final int TTF2_BLOCK_CPLINTL = 16;
    public static final int TTF2_BLOCK_GUNINTL = 17;
    public static final int TTF2_BLOCK_MCP = 18;
    public static final int TTF2_BLOCK_PHM = 19;
    public static final int TTF2_BLOCK_WSS_RAW = 20;
    public static final int TTF2_BLOCK_WSS_COR = 21;
    public static final int TTF2_BLOCK_NAME_VALUE = 22;// Name-value pair
    public static final int TTF2_BLOCK_NAME_VALUE_STRING = 23;// Name-value pair with strings
    public static final int TTF2_BLOCK_IMG_ROI1 = 24;
    public static final int TTF2_BLOCK_IMG_ROI2 = 25;
    public static final int TTF2_BLOCK_IMG_ROI3 = 26;
    public static final int TTF2_BLOCK_IMAGE_EXT = 27;// New image format
    /**
     * Its row in sblock_types_a has count 0 and templates Float%d and Data at %d channel that take
     * an integer, where the other rows' descriptions take one %s argument.
     */
    public static final int TTF2_BLOCK_GENERIC_SPECT = 28;// N dimenional spectrometer (any dimension)
    /**
     * Equals the 32 rows of sblock_types_a, which is indexed by block type; a row gives the block
     * name, the component count as a string, a data name and an array type name, then a triple of
     * name, units and description for each component, so BLOCK_BPM_Z with count 4 has 4 + 4 × 3 =
     * 16 entries. Rows 0, 29, 30 and 31 have only three entries, so reading index 3 on them throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int TTF2_BLOCK_MAX = 32;
//  This is description of channel types.
    public static final String[][] sblock_types_a
            = {
                {/*0*/"UNKNOWN_BLOCK", "-1", "UnknownData"},
                {/*1*/"UPD_BLOCK", "1", "UPDdata", "TTFUPDBlockChannelArray", "Data", " ", "Slow data %s"},
                {/*2*/"ENV_DICT_BLOCK", "1", "ENV_DICTdata", "TTFDictChannelArray", "Index", " ", "Chan. index for %s"},
                {/*3*/"ENV_BLOCK", "1", "DataBlockENV", "TTFENVBlockChannelArray", "Data", " ", "Slow data at %s"},
                {/*4*/"BOR_BLOCK", "1", "BORdata", "TTFUPDBlockChannelArray", "Data", " ", "Slow data at %s"},
                {/*5*/"EOR_BLOCK", "1", "EORdata", "TTFUPDBlockChannelArray", "Data", " ", "Slow data at %s"},
                {/*6*/"BLOCK_BPM", "2", "BPMdata", "TTFFastDeviceArray", "X", "mm", "X at %s", "Y", "mm", "Y at %s"},
                {/*7*/"BLOCK_BPM_Z", "4", "BPMZdata", "TTFFastDeviceArray", "X", "mm", "X at %s", "Y", "mm", "Y at %s",
                 "I", " ", "I at %s", "Q", " ", "Q at %s"},
                {/*8*/"BLOCK_BPM_S", "3", "BPMSdata", "TTFFastDeviceArray", "X", "mm", "X at %s", "Y", "mm", "Y at %s",
                 "C", " ", "C at %s"},
                {/*9*/"BLOCK_SINGLE", "1", "SingleData", "TTFFastDeviceArray", "Float", " ", "Data at %s"},
                {/*10*/"BLOCK_TOROID", "1", "ToroidData", "TTFFastDeviceArray", "Q", "nc", "Charge at %s"},
                {/*11*/"BLOCK_RF_250K", "2", "RFdata", "TTFFastDeviceArray", "I", " ", "I at %s", "Q", " ", "Q at %s"},
                {/*12*/"BLOCK_ENERGY", "-1", "Energydata", "", "Energy", " ", "Energy at %s"},
                {/*13*/"BLOCK_IMAGE", "1", "ImageData", "TTFImageArray", "Image", " ", "Image at %s"},
                {/*14*/"BLOCK_WS_FAST", "2", "WSdataFast", "TTFFastDeviceArray", "X", "mm", "X (fast) at %s", "V",
                 " ", "V (fast) at %s"},
                {/*15*/"BLOCK_WS_SLOW", "2", "WSdataSlow", "TTFFastDeviceArray", "X", "mm", "X (slow) at %s", "V",
                 " ", "V (slow) at %s"},
                {/*16*/"BLOCK_CPLINTL", "4", "CPLIdata", "TTFFastDeviceArray", "PM", " ", "PM at %s", "E-1", " ",
                 "E-1 at %s", "E-2", " ", "E-2 at %s", "E-3", " ", "E-3 f at %s"},
                {/*17*/"BLOCK_GUNINTL", "8", "GUNIdata", "TTFFastDeviceArray", "F1", " ", "F1 at %s", "F2", " ",
                 "F2  at %s", "F3", " ", "F3  at %s",
                 "F4", " ", "F4 at %s", "F5", " ", "F5 at %s", "F6", " ",
                 "F6 at %s", "F7", " ", "F7 at %s", "F8", " ", "F8 at %s"
                },
                {/*18*/"BLOCK_MCP", "8", "MCPdata", "TTFFastDeviceArray", "MCP1", " ", "MCP1 at %s",
                 "MCP2", " ", "MCP2 at %s", "MCP3", " ", "MCP3 at %s",
                 "MCP4", " ", "MCP4 at %s", "PHD1", " ", "PHD1 at %s",
                 "PHD2", " ", "PHD2 at %s", "MCP5", " ", "MCP5 at %s",
                 "MCP6", " ", "MCP6 at %s"
                },
                {/*19*/"BLOCK_PHM", "2", "PHMdata", "TTFFastDeviceArray", "I", " ", "I at %s", "Q", " ", "Q at %s"
                },
                {/*20*/"BLOCK_WSS_RAW", "2", "WSSdataRaw", "TTFFastDeviceArray", "X", "mm", "X (raw) at %s", "V",
                 " ", "V (raw) at %s"},
                {/*21*/"BLOCK_WSS_COR", "2", "WSSdataCor", "TTFFastDeviceArray", "X", "mm", "X (cor) at %s", "V", " ",
                 "V (cor) at %s"},
                {/*22*/"BLOCK_NAME_VALUE", "2", "NameValue", "TTFNameValueChannelArray", "Name", " ",
                 "Name of setting parameter from %s", "Value", " ", "Value of setting parameter from %s"},
                {/*23*/"BLOCK_NAME_VALUE_STRING", "2", "NameValueStr", "TTFNameValueStrChannelArray", "Name", " ",
                 "Name of setting parameter from %s", "Value", " ", "Value of setting parameter from %s"},
                {/*24*/"BLOCK_IMG_ROI1", "1", "ImageROI1data", "TTFImageROI1Array", "ROI", " ", "ROI for channel %s"},
                {/*25*/"BLOCK_IMG_ROI2", "2", "ImageROI2data", "TTFImageROI2Array", "ROIX", " ", "ROI X for channel %s",
                 "ROIY", " ", "ROI Y for channel %s"},
                {/*26*/"BLOCK_IMG_ROI3", "3", "ImageROI3data", "TTFImageROI3Array", "ROIX", " ", "ROI X for channel %s",
                 "ROIY", " ", "ROI Y for channel %s",
                 "ROIZ", " ", "ROI Z for channel %s"},
                {/*27*/"BLOCK_IMAGE_EXT", "1", "ImageExtData", "TTFImageExtArray", "ImageExt", " ", "Image at %s"
                },
                {/*28*/"TTF2_BLOCK_GENERIC_SPECT", "0", "GenericNSpectData", "TTFFastDeviceArray", "Float%d", " ", "Data at %d channel"},
                {/*29*/"BLOCK_TYPE_29", "-1", ""},
                {/*30*/"BLOCK_TYPE_30", "-1", ""},
                {/*31*/"BLOCK_TYPE_31", "-1", ""}
            };
// Separator of channel parameters
    public static final String TTF2_CHAN_PARAM_SEP = "@";
}
