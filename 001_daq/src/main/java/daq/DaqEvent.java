package daq;

/**
 * Constants-only interface; a class that implements it can use these names unqualified. Many
 * tables here are arrays read by index, so the position of each entry is part of the format.
 * Reordering or inserting an entry shifts every later index. Each array field is final, but its
 * elements are not: a write to an element is seen by every user of the table.
 */
public interface DaqEvent {
  /**
   * Order gives the linac index. That index selects the row of DESY_EXPERIMENTS and the entry of
   * TTF2_ROOT_DIR, TTF2_ADM_ROOT_DIR, TTF2_RAW_DATA_DIR and TTF2_DAQ_DATA_PATH_LIST, so all of
   * those must keep the same order. Here 0 is FLASH and 1 is XFEL.
   */
  public static final String DESY_LINACS[] = {"FLASH","XFEL"}; ///< list of possible active linacs at DESY
  /**
   * Row 0 holds FLASH experiments and row 1 holds XFEL experiments. The rows have different
   * lengths.
   */
  public static final String DESY_EXPERIMENTS[][] = { // experiment is defined by the very first index (linac)
    { "linac", "linac_slow", "GMD_DATA", "FL2PhotDiag", "FLASH1_EXP", "FLASH1_USER1", "FLASH1_USER2", "FLASH1_USER3", "FLASH2_USER1", "flashfwd", "angus", "sflash", "laser_flash", "FLASH2PP", "FLASH1PP", "PG2_EXP", "FL1USER1_EXP", "FL1USER2_EXP", "FL1USER3_EXP", "MTS_RF", "AMTF", "AMTF_MTS1", "AMTF_MTS2", "AMTF_MTS3", "snapshot", "BAMDIAG", "EOS_THz", "PG2_BEAM_LINE", "PPLAS", "COMPACT_SPECTROMETER", "PG2_SPECTROMETER", "test_linac", "GMD_DATA_TEST"  ,"test" },
    { "linac", "llrf_gun", "llrf", "injector", "linac_test", "laser", "llrf_snap", "XGM_DATA_TEST", "test2", "test3", "test4", "lasexp1", "lasexp2" },  
  };
    
  /**
   * Taken from position 0 when the interface is initialised, so reordering DESY_LINACS changes
   * this default.
   */
  public static final String DESY_LINAC_SELECT = DESY_LINACS[0]; ///< default linac, used for output file name generation
  
  /**
   * REAL and TEST index ttf2_run_types: 0 is "real" and 1 is "test".
   */
  public static final int TTF2_GLOB_MODE_REAL = 0;  ///< daq run mode, real data runs
  public static final int TTF2_GLOB_MODE_TEST = 1;  ///< daq run mode, test data runs
  /**
   * Declared as 3 while ttf2_run_types has three entries, indices 0 to 2.
   */
  public static final int TTF2_GLOB_MODE_MAX  = 3;  ///< daq run mode, highest possible index
  
  public static final int TTF2_MAX_CHAN_DEV       = 0x40;  ///< constant for legacy code
 
  /**
   * Indexed by the TTF2_GLOB_MODE_* values; "Undefined" is at index 2.
   */
  public static final String ttf2_run_types[] = {"real", "test", "Undefined"};  ///< SW knows about data types in given order - do not mix with scan modes, must fit is 16 bits
 
  /**
   * Each return-code family (TIME, FILE, DIR) starts at 0 for success, so their numbers overlap. A
   * bare code means nothing without knowing which function returned it.
   */
  public static final int TTF2_TIME_OK            = 0;
  public static final int TTF2_TIME_BAD_FORMAT    = 1;
  public static final int TTF2_TIME_FAILED_CONV   = 2;
  public static final int TF2_TIME_BAD_PRM        = 3;
  
  /**
   * File codes 0 to 11; only 0 is success.
   */
  public static final int TTF2_FILE_OK            = 0;   ///< no errors
  public static final int TTF2_FILE_BAD_PRM       = 1;   ///< bad parameter(s)
  public static final int TTF2_FILE_TOO_LONG      = 2;   ///< file name string too long
  public static final int TTF2_FILE_DIR_ERROR     = 3;   ///< directory error
  public static final int TTF2_NO_FILE_FOUND      = 4;   ///< file not found
  public static final int TTF2_OPEN_FILE_ERROR    = 5;   ///< can not open file
  public static final int TTF2_FILE_NO_MEM        = 6;   ///< no memory for file read
  public static final int TTF2_FILE_STAT_FAILURE  = 7;   ///< can not stat file
  public static final int TTF2_FILE_CORRUPTED     = 8;   ///< file corrupted or not ready
  public static final int TTF2_FILE_READ_ERROR    = 9;   ///< error while reading buffer
  public static final int TTF2_FILE_WRITE_ERROR   = 10;  ///< error while writing file
  public static final int TTF2_FILE_LOCK_FAILED   = 11;  ///< failed to obtain exclusive lock

  /**
   * Directory codes overlap with TTF2_FILE_* codes; for example, 1 is BAD_PRM in both.
   */
  public static final int TTF2_DIR_OK             = 0;  ///< function finished OK
  public static final int TTF2_DIR_BAD_PRM        = 1;  ///< bad parameters (NULL name etc.)
  public static final int TTF2_DIR_FAILED_CREATE  = 2;  ///< Directory does not exist && we failed to create it
  public static final int TTF2_DIR_WRONG_PERM     = 3;  ///< Directory does exist, but we do not have the needed permissions
  public static final int TTF2_DIR_PLAIN_FILE     = 4;  ///< There exists a regular file with the same name
  public static final int TTF2_DIR_TOO_LONG       = 5;  ///< too long path/name
  
  public static final int TTF2_DEFAULT_LOCK_DELAY = 10000;  ///< lock mutex timeout in usecs
  /**
   * Together with the delay this bounds the wait: 500 * 10000 us = 5,000,000 us = 5 s.
   */
  public static final int TTF2_DEFAULT_LOCK_ATTEM = 500;    ///< 500 attempts == 5 secs
  
  public static final int TTF2_STREAM_NAME_LENGTH = 32;  ///< Length of stream name.
  public static final int TTF2_EXP_NAME_LENGTH    = 32;  ///< Length of experiment name.
 
  // attention, do not change order of env dirs below!!!
  public static final String TTF2_ROOT_ENV_DIR   = "TTF2_ROOT_ENV_DIR";    ///< environment variable to store root data dir
  public static final String TTF2_ROOT_ADM_DIR   = "TTF2_ROOT_ADM_DIR";    ///< environment variable to store admin data dir
  public static final String TTF2_RUN_CTLG_DIR   = "TTF2_RUN_CTLG_DIR";    ///< environment variable to get run catalog directory
  public static final String TTF2_DCCP_CTLG_DIR  = "TTF2_DCCP_CTLG_DIR";   ///< environment variable to get the DCCP catalog directory
  public static final String TTF2_ROOT_STAGE_DIR = "TTF2_ROOT_STAGE_DIR";  ///< environment variable to storage server - target for files staging in
    
  /**
   * Ends in "/", so directory names can be appended directly. For example, "/daq/ttf2/" +
   * TTF2_ADM_DIR gives "/daq/ttf2/adm/".
   */
  public static final String TTF2_ROOT_DIR[]     = {"/daq/ttf2/", "/daq/xfel/"};      ///< default name of the root directory for admin files
  public static final String TTF2_ADM_ROOT_DIR[] = {"/daq/ttf2/", "/daq/xfel/"};      ///< default name of the root administrative directory
  public static final String TTF2_ADM_DIR        = "adm/";                            ///< default name of the daq configuration directory
  public static final String TTF2_ADM_TEMP_DIR   = "admtemp/";                        ///< default name of the temp. admin directory (log, pid)
  public static final String TTF2_POOL_DIR       = "POOL/";                           ///< directory with concurrent data translation
  public static final String TTF2_DCCP_DIR       = "/pnfs/ttf2/";                     ///< default name of the directory in PNFS with TTF2 data
  /**
   * No trailing "/", so a separator is needed before appending a name.
   */
  public static final String TTF2_RAW_DATA_DIR[] = {"/daq_data/flash/LINAC", "/daq_data/xfel/LINAC"}; ///< default name of the directory with daq raw data
  /**
   * "linac" is the first entry of both DESY_EXPERIMENTS rows. TEST appears in the FLASH row and
   * TEST2 in the XFEL row.
   */
  public static final String TTF2_EXP_DEFAULT    = "linac";       ///< default name of experiment for raw data
  public static final String TTF2_EXP_DEFAULT_TEST = "test_linac"; ///< default name of experiment for test data
  public static final String TTF2_EXP_DEFAULT_TEST2 = "linac_test"; ///< default name of experiment for one more   test data
  
  /**
   * Extensions include the leading dot and are appended as they stand.
   */
  public static final String TTF2_FILE_ROOT_EXT      = ".root";       ///< extension for root files
  public static final String TTF2_FILE_RAW_EXT       = ".raw";        ///< extension for raw files
  public static final String TTF2_FILE_XML_EXT       = ".xml";        ///< extension for xml files
  public static final String TTF2_FILE_IDX_EXT       = ".idx";        ///< extension for ROOT IdxFile files
  public static final String TTF2_FILE_IDXN_EXT      = ".idxn";       ///< extension for raw file index
  public static final String TTF2_FILE_CHAN_DESCR    = "chan_dscr";   ///< name of file with channel descriptions
  public static final String TTF2_FILE_IDXEV_EXT     = ".idev";       ///< extension for file with event indices in data stream

  /**
   * Must equal TTF2_RUN_CATALOG_NAME_EXP + TTF2_RUN_CATALOG_NAME_EXT ("ttf2runs" + ".ctl"). The
   * DCCP names keep the same rule with ".dccp".
   */
  public static final String TTF2_RUN_CATALOG_NAME     = "ttf2runs.ctl";   ///< name of run catalog file
  public static final String TTF2_RUN_CATALOG_NAME_EXP = "ttf2runs";       ///< experiment part of the run catalog file
  public static final String TTF2_RUN_CATALOG_NAME_EXT = ".ctl";           ///< extension of the run catalog file
  public static final String TTF2_DCCP_CATALOG_NAME    = "ttf2runs.dccp";  ///< name of the DCCP catalog file
  public static final String TTF2_DCCP_CATALOG_NAME_EXP = "ttf2runs";      ///< experiment part of the DCCP catalog file
  public static final String TTF2_DCCP_CATALOG_NAME_EXT = ".dccp";         ///< extension of the DCCP catalog file

  /**
   * Must match the literal T in TTF2_ISO_FORMAT.
   */
  public static final String TTF2_TIME_SEP    = "T";                   ///< time field separator in ISO8601 format
  /**
   * Uses C strftime-style % directives, not java.text pattern letters. It yields 8 date digits,
   * "T", and 6 time digits, 15 characters in all.
   */
  public static final String TTF2_ISO_FORMAT  = "%Y%m%dT%H%M%S";       ///< format for parsing ISO-formatted date
  
  public static final String isodate = "isodate";  ///< format for generation of human readable date for file names. Depends on current Date.java
  
  /**
   * Parallel to daq_request_tags_s and daq_request_attrs; all three have 16 entries indexed by
   * DAQ_XML_REQ_*. A tag ending in "='" is completed by the value and daq_request_tags_end. For
   * example, "<Exp  name='" + "linac" + "'/>" gives "<Exp  name='linac'/>". Entries 0 and 15 open
   * and close the document and take no value. Spacing inside a tag is part of the string, so a
   * writer and an exact-match reader must use the same text.
   */
  public static final String daq_request_tags[] = {"<DAQREQ>", "<ReqId  id='", "<ScanMode mode='","<ReqType type='","<CommMode mode='","<TStart time='", "<TStop time='", "<Exp  name='", "<RunFirst  number='", "<RunLast  number='", "<DDir name='", "<CDir name='", "<Chan name='", "<File name='", "<ConfFile file='", "</DAQREQ>" };
  /**
   * Bare element names in DAQ_XML_REQ_* order. "DAQREQ" appears at both 0 and 15, so a name lookup
   * alone returns the opening index.
   */
  public static final String daq_request_tags_s[] = {"DAQREQ", "ReqId", "ScanMode","ReqType","CommMode","TStart", "TStop", "Exp", "RunFirst", "RunLast", "DDir", "CDir", "Chan", "File", "ConfFile", "DAQREQ" };

  /**
   * The empty string at 0 and 15 marks the entries with no attribute.
   */
  public static final String daq_request_attrs[] =  {"", "id", "mode", "type", "mode", "time", "time", "name", "number", "number", "name", "name", "name", "name", "file", "" };
  public static final String daq_request_tags_end = "'/>";
  
  /**
   * Indices into daq_request_tags, daq_request_tags_s and daq_request_attrs.
   */
  public static final int DAQ_XML_REQ_START     = 0;
  public static final int DAQ_XML_REQ_REQ_ID    = 1;
  public static final int DAQ_XML_REQ_SCAN_MODE = 2;
  public static final int DAQ_XML_REQ_REQ_TYPE  = 3;
  public static final int DAQ_XML_REQ_COMM_MODE = 4;
  public static final int DAQ_XML_REQ_TSTART    = 5;
  public static final int DAQ_XML_REQ_TSTOP     = 6;
  public static final int DAQ_XML_REQ_EXP       = 7;
  public static final int DAQ_XML_REQ_RUN_FIRST = 8;
  public static final int DAQ_XML_REQ_RUN_LAST  = 9;
  public static final int DAQ_XML_REQ_DDIR      = 10;
  public static final int DAQ_XML_REQ_CDIR      = 11;
  public static final int DAQ_XML_REQ_CHAN      = 12;
  public static final int DAQ_XML_REQ_FILE      = 13;
  public static final int DAQ_XML_REQ_CONF_FILE = 14;
  public static final int DAQ_XML_REQ_STOP      = 15;


 /**
  * Indexed by DAQ_XML_REP_* (16 entries). "<Statistics>" and "</Statistics>" at 3 and 14 are
  * complete elements. Only the tags ending in "='" take a value and daq_reply_tags_end.
  */
 public static final String daq_reply_tags[] = {"<DAQREP>", "<Reply  port='", "<Reason com='", "<Statistics>","<TStart secs='","<TStop secs='","<Files num='","<FIds num='","<Events num='","<DataLoc  code='","<File  name='","<NFChan  name='","<NFFile  name='","<Avail num='","</Statistics>","</DAQREP>" };
  /**
   * "Statistics" and "DAQREP" each occur twice, as opening and closing names, so name lookups
   * return the first index.
   */
  public static final String daq_reply_tags_s[] = {"DAQREP", "Reply", "Reason", "Statistics","TStart","TStop","Files","FIds","Events","DataLoc","File","NFChan","NFFile","Avail","Statistics","DAQREP" };
  public static final String daq_reply_attrs[] =  {"", "port:host", "com", "", "secs", "secs", "num", "num", "num", "code", "name", "name", "name", "num", "", "" };
  public static final String daq_reply_tags_end = "'/>";
  
  public static final int DAQ_XML_REP_START    = 0;
  public static final int DAQ_XML_REP_REP      = 1;
  public static final int DAQ_XML_REP_REASON   = 2;
  public static final int DAQ_XML_REP_STAT     = 3;
  public static final int DAQ_XML_REP_TSTART   = 4;
  public static final int DAQ_XML_REP_TSTOP    = 5;
  public static final int DAQ_XML_REP_FILES    = 6;
  public static final int DAQ_XML_REP_FIDS     = 7;
  /**
   * Indices follow daq_reply_tags positions; keep the two in step when either changes.
   */
  public static final int DAQ_XML_REP_EVENTS   = 8;
  public static final int DAQ_XML_REP_DATALOC  = 9;
  public static final int DAQ_XML_REP_FFILES   = 10;
  public static final int DAQ_XML_REP_NF_CHANS = 11;
  public static final int DAQ_XML_REP_NF_FILES = 12;
  public static final int DAQ_XML_REP_AVAIL    = 13;
  public static final int DAQ_XML_REP_STAT_END = 14;
  public static final int DAQ_XML_REP_STOP     = 15;
  
  /**
   * Communication modes, request types and scan values are separate code spaces; equal numbers
   * across them mean different things.
   */
  public static final int TTF2_DAQ_COMM_PUSH  = 1;   ///< comm. mode - push method (server sends data automatically) on request from iocs
  public static final int TTF2_DAQ_COMM_HNDS  = 2;   ///< comm. mode - make handshake first
  
  public static final int TTF2_DAQ_REQ_DATA        = 1;   ///< request data
  public static final int TTF2_DAQ_REQ_CHAN_LIST   = 2;   ///< request channelst
  public static final int TTF2_DAQ_REQ_STAT        = 3;   ///< send statistics
  
  /**
   * The format values are bits that combine by OR. For example, SHORT | EVENTID = 0x30. FULL and
   * TIMEMP are 0, meaning the bit is clear, so they cannot be detected with a bitwise AND.
   */
  public static final int TTF2_MATLAB_SHORT_FMT   = 0x10;  ///< send file list
  public static final int TTF2_MATLAB_FULL_FMT    = 0x00;  ///< send file content
  public static final int TTF2_MATLAB_EVENTID_FMT = 0x20;  ///< include event id (10Hz, 5Hz) with time stamp
  public static final int TTF2_MATLAB_TIMEMP_FMT  = 0x0;   ///< fill data points by time-stamps with data
  
  /**
   * Scan mode numbers 1 to 0xA are plain values held in the low four bits, not separate flags. ALL
   * and MAX are both 0xF, the largest value those bits can hold.
   */
  public static final int TTF2_DAQ_SCANM_ALL          = 0xF;  ///< all scan modes
  public static final int TTF2_DAQ_SCANM_NONE         = 0x0;  ///< no scan day
  public static final int TTF2_DAQ_SCANM_1            = 0x1;  ///< scan mode 1
  public static final int TTF2_DAQ_SCANM_2            = 0x2;  ///< scan mode 2
  public static final int TTF2_DAQ_SCANM_3            = 0x3;  ///< scan mode 3
  public static final int TTF2_DAQ_SCANM_4            = 0x4;  ///< scan mode 4
  public static final int TTF2_DAQ_SCANM_5            = 0x5;  ///< scan mode 5
  public static final int TTF2_DAQ_SCANM_6            = 0x6;  ///< scan mode 6
  public static final int TTF2_DAQ_SCANM_7            = 0x7;  ///< scan mode 7
  public static final int TTF2_DAQ_SCANM_8            = 0x8;  ///< scan mode 8
  public static final int TTF2_DAQ_SCANM_9            = 0x9;  ///< scan mode 9
  public static final int TTF2_DAQ_SCANM_10           = 0xA;  ///< scan mode 0A
  public static final int TTF2_DAQ_SCANM_MAX          = 0xF;  ///< max scan mode, defines how many different scan modes
  /**
   * This flag sits far above the 4-bit scan mode field, so it can be ORed with a mode. For
   * example, 0x10000000 | 0x3 = 0x10000003, and masking with 0xF recovers 3.
   */
  public static final int TTF2_DAQ_SCAN_BY_TIME       = 0x10000000;  ///< scan files by time
  public static final int TTF2_DAQ_GIVE_WHAT_YOU_HAVE = 0x20000000;
    
  /**
   * Used as a shift distance between related file counts.
   */
  public static final int TTF2_DAQ_SCANM_FILES_SHIFT  = 4;  ///< shift between the number of 2D files and corresponding # of 1D files
  
  /**
   * Evaluated once, from the first entry of the RunCtlTags array, when this interface is
   * initialised.
   */
  public static final String TTF2_DAQ_SERVER_NAME_DEF   = RunCtlTags.TTF2_DAQ_SERVER_NAME_DEF[0];   ///< default DAQ server machine name
  public static final String TTF2_DAQ_SERVER_REQ_PROP   = "DAQ.REQ";  ///< ch. name for requests for DAQ data server
  public static final String TTF2_DAQ_SERVER_REP_PROP   = "DAQ.REP";  ///< ch. name for answers from DAQ data server
  public static final String TTF2_DAQ_SERVER_NAME_ENV   = "TTF2_DAQ_SERVERS";   ///< default DAQ server machine name, env name
  
  /**
   * The same array object as RunCtlTags.TTF2_CHAN_DESCR_TAGS, not a copy, indexed by
   * TTF2_CHAN_DESCR_*.
   */
  public static final String TTF2_CHAN_DESCR_TAGS[] = RunCtlTags.TTF2_CHAN_DESCR_TAGS;  ///< tags for channel description file
  public static final int TTF2_CHAN_DESCR_ROOT      = 0;   ///< '<'
  public static final int TTF2_CHAN_DESCR_CHAN      = 1;   ///< '<Channel  name='
  public static final int TTF2_CHAN_DESCR_EVTYPE    = 2;   ///< '<EventType  type='
  public static final int TTF2_CHAN_DESCR_STREAM    = 3;   ///< '<Stream  name='
  public static final int TTF2_CHAN_DESCR_PROP      = 4;   ///< '<Property  name='
  public static final int TTF2_CHAN_DESCR_NAME      = 5;   ///< '<Name name='
  public static final int TTF2_CHAN_DESCR_DESC      = 6;   ///< '<Desc name='
  public static final int TTF2_CHAN_DESCR_UNITS     = 7;   ///< '<Units name='
  public static final int TTF2_CHAN_DESCR_SIZE      = 8;   ///< '<ArraySize  size='
  public static final int TTF2_CHAN_DESCR_BIT       = 9;   ///< '<Bit  number='
  public static final int TTF2_CHAN_DESCR_BIT_NAME  = 10;  ///< '<BitName name='
  public static final int TTF2_CHAN_DESCR_BIT_DESC  = 11;  ///< '<BitDesc name='
  public static final int TTF2_CHAN_DESCR_DIM       = 12;  ///< '<Dim  number='
  public static final int TTF2_CHAN_DESCR_DIM_NAME  = 13;  ///< '<DimName name='
  public static final int TTF2_CHAN_DESCR_DIM_DESC  = 14;  ///< '<DimDesc name='
  public static final int TTF2_CHAN_DESCR_DIM_UNITS = 15;  ///< '<DimUnits name='
  public static final int TTF2_CHAN_DESCR_SB_NAME   = 16;  ///< '<SuperBlock name='
  public static final int TTF2_CHAN_DESCR_DTYPE     = 17;  ///< '<DataType name='
  /**
   * A count, not an index: the valid indices are 0 to 17.
   */
  public static final int TTF2_CHAN_DESCR_COUNT     = 18;  ///< How many leaves we have

  /**
   * Pairs of constant name and value, with the value stored as a string that must be parsed. Array
   * position matches the value only up to 19: the last row, value 32, sits at index 20. Look
   * entries up by name or by parsed value, not by position.
   */
  public static final String event_types[][] = {
    {"TTF2_EV_HB", "0"},
    {"TTF2_EV_NORMAL", "1"},
    {"TTF2_EV_BOR", "2"},
    {"TTF2_EV_EOR", "3"},
    {"TTF2_EV_ENV", "4"},
    {"TTF2_EV_UPD", "5"},
    {"TTF2_EV_IMAGE", "6"},
    {"TTF2_EV_WS", "7"},
    {"TTF2_EV_MCP", "8"},
    {"TTF2_EV_WSS", "9"},
    {"TTF2_EV_BL1", "10"},
    {"TTF2_EV_BL2", "11"},
    {"TTF2_EV_BL3", "12"},
    {"TTF2_EV_PG0", "13"},
    {"TTF2_EV_PG1", "14"},
    {"TTF2_EV_PG2", "15"},
    {"TTF2_EV_GMD", "16"},
    {"TTF2_EV_PHOTEN", "17"},
    {"TTF2_EV_PHOTWL", "18"},
    {"TTF2_EV_BEAM_ENERGY", "19"},
    {"TTF2_EV_EVMAX", "32"},
  };
  
  /**
   * These values must equal both the numbers in event_types and the row positions in
   * event_types_a.
   */
  public static final int TTF2_EV_HB        = 0;    ///< Minimal event, contains just event ID ("Heartbeat" event). 
  public static final int TTF2_EV_NORMAL    = 1;    ///< Normal physics event (new orbit).
  public static final int TTF2_EV_BOR       = 2;    ///< Beginning of run event.
  public static final int TTF2_EV_EOR       = 3;    ///< End of run event. 
  public static final int TTF2_EV_ENV       = 4;    ///< Environment variables (static in time). 
  public static final int TTF2_EV_UPD       = 5;    ///< Environment variable updates for a given event (slow changing). 
  public static final int TTF2_EV_IMAGE     = 6;    ///< Fast changing detector information, like video frames, wave forms.
  public static final int TTF2_EV_WS        = 7;    ///< Wire Scanner Events
  public static final int TTF2_EV_MCP       = 8;    ///< MCP Events
  public static final int TTF2_EV_WSS       = 9;    ///< Wire Scanner Server Events, comes in pair with WS
  public static final int TTF2_EV_BL1       = 10;   ///< Beam Line 1 Events
  public static final int TTF2_EV_BL2       = 11;   ///< Beam Line 2 Events
  public static final int TTF2_EV_BL3       = 12;   ///< Beam Line 3 Events
  public static final int TTF2_EV_PG0       = 13;   ///< Pulse Gun 0 Events
  public static final int TTF2_EV_PG1       = 14;   ///< Pulse Gun 1 Events
  public static final int TTF2_EV_PG2       = 15;   ///< Pulse Gun 2 Events
  public static final int TTF2_EV_GMD       = 16;   ///< GMD Device Events - mainly calibration
  public static final int TTF2_EV_PHOTEN    = 17;   ///< Photon Energy Events - calibration parameters for PBPS system, beam on target
  public static final int TTF2_EV_PHOTWL    = 18;   ///< Photon Wavelength Events - linear and quadratic terms
  public static final int TTF2_EV_BEAM_ENERGY = 19;  ///< Beam Energy Events - linear and quadratic terms
  public static final int TTF2_EV_LLRF_ML   = 20;   ///< Phases and amplitudes of accelerating and bunch compression stations
  public static final int TTF2_EV_BEAM_ENERGY_BYPASS = 21;  ///< Beam Energy Events in case of BASE_SWITCH_BYPASS
  public static final int TTF2_EV_SPECTR_1  = 22;   ///< Events for spectrometer 1 (in XFEL terms - for HXR)
  public static final int TTF2_EV_SPECTR_2  = 23;   ///< Events for spectrometer 2 (in XFEL terms - for SXR, not Soft XRays)
  public static final int TTF2_EV_SPECTR_3  = 24;   ///< Events for spectrometer 3
  public static final int TTF2_EV_SPECTR_4  = 25;   ///< Events for spectrometer 4
  public static final int TTF2_EV_SPECTR_5  = 26;   ///< Events for spectrometer 5
  public static final int TTF2_EV_TOROID_ML = 27;   ///< Events for various toroids of AREA Machine Modele Linac
  /**
   * Count of event types, not a type itself. It is also the row count of event_types_a.
   */
  public static final int TTF2_EV_EVMAX     = 32;   ///< Maximal number of events
  
  /**
   * Row index equals the TTF2_EV_* value, so there are exactly TTF2_EV_EVMAX (32) rows for types 0
   * to 31. Rows 28 to 31 are placeholders that keep that length. Each row holds a short name, a
   * TTF2_-prefixed name and a readable description.
   */
  public static final String event_types_a[][] = {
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
    {"EVENT_BEAM_ENERGY", "TTF2_EVENT_BEAM_ENERGY_Events", "Beam Energy Events"},      // 19
    {"LLRF_ML", "TTF2_LLRF_ML_Events", "LLRF ML Events"}, 
    {"BEAM_ENERGY_BYPASS", "TTF2_EV_BEAM_ENERGY_BYPASS_Events", "Beam energy in BYPASS Events"},
    {"SPECTROMETER_1", "TTF2_EV_SPECTR_1_Events", "Event for spectrometer 1"},
    {"SPECTROMETER_2", "TTF2_EV_SPECTR_2_Events", "Event for spectrometer 2"},
    {"SPECTROMETER_3", "TTF2_EV_SPECTR_3_Events", "Event for spectrometer 3"},
    {"SPECTROMETER_4", "TTF2_EV_SPECTR_4_Events", "Event for spectrometer 4"},
    {"SPECTROMETER_5", "TTF2_EV_SPECTR_5_Events", "Event for spectrometer 5"},
    {"TOROID_ML", "TTF2_TOROID_ML_Events", "TOROID ML Events"}, 
    {"EVENT_TYPE_28", "TTF2_EVENT_TYPE_28_Events", "Event_Type_28_Events"},
    {"EVENT_TYPE_29", "TTF2_EVENT_TYPE_29_Events", "Event_Type_29_Events"},
    {"EVENT_TYPE_30", "TTF2_EVENT_TYPE_30_Events", "Event_Type_30_Events"},
    {"EVENT_TYPE_31", "TTF2_EVENT_TYPE_31_Events", "Event_Type_31_Events"},
  };
  
  /**
   * Block types index sblock_types_a directly, so a new constant needs its row at the same
   * position.
   */
  public static final int TTF2_UPD_BLOCK         = 1;   ///< regular updates
  public static final int TTF2_ENV_DICT_BLOCK    = 2;
  public static final int TTF2_ENV_BLOCK         = 3;
  public static final int TTF2_BOR_BLOCK         = 4;
  public static final int TTF2_EOR_BLOCK         = 5;
  public static final int TTF2_BLOCK_BPM         = 6;   ///< FLASH BPM with X and Y arrays
  public static final int TTF2_BLOCK_BPM_Z       = 7;   ///< FLASH BPM with X, Y, Quality and Total intensity arrays
  public static final int TTF2_BLOCK_BPM_S       = 8;   ///< FLASH BPM with X and Y arrays and sum
  public static final int TTF2_BLOCK_SINGLE      = 9;   ///< Single value blocks: Toroids, photon energy, laser encoders, camshaft encoders
  public static final int TTF2_BLOCK_TOROID      = 10;  ///< FLASH1 RF gun
  public static final int TTF2_BLOCK_RF_250K     = 11;  ///< FLASH1 RF gun and photon monitor
  public static final int TTF2_BLOCK_ENERGY      = 12;  ///< Photon Energy
  public static final int TTF2_BLOCK_IMAGE       = 13;  ///< Images and P-2-P
  public static final int TTF2_BLOCK_WS_FAST     = 14;  ///< Wire Scanners
  public static final int TTF2_BLOCK_WS_SLOW     = 15;  ///< Wire Scanners
  public static final int TTF2_BLOCK_CPLINTL     = 16;  ///< Cavity photomultiplier
  public static final int TTF2_BLOCK_GUNINTL     = 17;  ///< Interlocks
  public static final int TTF2_BLOCK_MCP         = 18;  ///< MCP
  public static final int TTF2_BLOCK_PHM         = 19;  ///< Photon Monitor
  public static final int TTF2_BLOCK_WSS_RAW     = 20;  ///< Raw WSS data
  public static final int TTF2_BLOCK_WSS_COR     = 21;  ///< Raw WSS cor
  public static final int TTF2_BLOCK_NAME_VALUE  = 22;  ///< for solenoid currents, 2D array 
  public static final int TTF2_BLOCK_NAME_VALUE_STRING = 23;
  public static final int TTF2_BLOCK_IMG_ROI1    = 24;
  public static final int TTF2_BLOCK_IMG_ROI2    = 25;
  public static final int TTF2_BLOCK_IMG_ROI3    = 26;
  public static final int TTF2_BLOCK_IMAGE_EXT   = 27;
  public static final int TTF2_BLOCK_GENERIC_SPECT = 28;  // for spectrometers, after 2010 time format
  
  /**
   * Row 31 of sblock_types_a is only a placeholder with count "-1".
   */
  public static final int TTF2_UPD_BLOCK_DONT_USE_31  = 31;  ///< commonly used in old files 

  /* new types, after 2010 time mark */  
  public static final int TTF2_UPD_BLOCK_2010         = 33;   ///< regular updates,  same as ^
  /**
   * Each "same as ^" type sits exactly 32 above the older type of the same kind. For example, UPD
   * 1 becomes 33, BPM 6 becomes 38 and MCP 18 becomes 50. The renamed ones follow the same offset:
   * SINGLE 9 becomes 1CHAN 41.
   */
  public static final int TTF2_ENV_DICT_BLOCK_2010    = 34;   ///< same as ^
  public static final int TTF2_ENV_BLOCK_2010         = 35;   ///< same as ^
  public static final int TTF2_BOR_BLOCK_2010         = 36;   ///< same as ^
  public static final int TTF2_EOR_BLOCK_2010         = 37;   ///< same as ^
  public static final int TTF2_BLOCK_BPM_2010         = 38;   ///< same as ^
  public static final int TTF2_BLOCK_BPM_Z_2010       = 39;   ///< same as ^
  public static final int TTF2_BLOCK_BPM_S_2010       = 40;   ///< same as ^
  public static final int TTF2_BLOCK_1CHAN_2010       = 41;   ///< same as ^
  public static final int TTF2_BLOCK_TOROID_2010      = 42;   ///< same as ^
  public static final int TTF2_BLOCK_RF_250K_2010     = 43;   ///< same as ^
  public static final int TTF2_BLOCK_ENERGY_2010      = 44;   ///< same as ^
  public static final int TTF2_BLOCK_2CHAN_2010       = 45;   ///< renamed
  public static final int TTF2_BLOCK_WS_2010          = 46;   ///< same as ^
  public static final int TTF2_BLOCK_4CHAN_2010       = 47;   ///< renamed
  public static final int TTF2_BLOCK_CPLINTL_2010     = 48;   ///< same as ^
  public static final int TTF2_BLOCK_GUNINTL_2010     = 49;   ///< renamed
  public static final int TTF2_BLOCK_MCP_2010         = 50;   ///< same as ^
  public static final int TTF2_BLOCK_PHM_2010         = 51;   ///< same as ^
  public static final int TTF2_BLOCK_6CHAN_2010       = 52;   ///< renamed 
  public static final int TTF2_BLOCK_8CHAN_2010       = 53;   ///< renamed
  
  // for spectrometers
  public static final int TTF2_BLOCK_3CHAN_2010     = 60;   ///< renamed
  /**
   * 60 to 63 continue after the placeholders for 54 to 59, which keeps each type equal to its row
   * in sblock_types_a.
   */
  public static final int TTF2_BLOCK_5CHAN_2010     = 61;   ///< renamed
  public static final int TTF2_BLOCK_7CHAN_2010     = 62;   ///< renamed
  public static final int TTF2_BLOCK_EXTRA_AMPL_PHASE     = 63;   ///< renamed

  /**
   * One past the highest block type (63), and equal to the number of rows in sblock_types_a.
   */
  public static final int TTF2_BLOCK_MAX_2010       = 64;   ///< renamed

  /**
   * Row index equals block type, from 0 to 63, so the table has TTF2_BLOCK_MAX_2010 rows. For
   * example, row 6 is BLOCK_BPM and row 38 is BLOCK_BPM_2010. Never insert or drop a row; fill an
   * unused type with a placeholder row instead. Row layout is: name, channel count as a string,
   * data name, array class name, then one triplet per channel of leaf name, units and a
   * description format containing %s (or %d). For example, BLOCK_BPM has count "2" and two
   * triplets, so its length is 4 + 2*3 = 10. Placeholder rows have count "-1" and only three
   * entries, so check the row length before reading index 3 or beyond. BLOCK_ENERGY also has "-1"
   * but carries seven entries. GENERIC_SPECT has count "0" and a %d leaf name.
   */
  public static final String sblock_types_a [][] = { 
    { "UNKNOWN_BLOCK", "-1", "UnknownData"},
    { "UPD_BLOCK", "1", "UPDdata",  "TTFUPDBlockChannelArray", "Data", " ", "Slow data %s" },
    { "ENV_DICT_BLOCK", "1", "ENV_DICTdata",  "TTFDictChannelArray", "Index", " ", "Chan. index for %s" },
    { "ENV_BLOCK", "1", "DataBlockENV",  "TTFENVBlockChannelArray", "Data", " ", "Slow data at %s" },
    { "BOR_BLOCK", "1", "BORdata",  "TTFUPDBlockChannelArray", "Data", " ", "Slow data at %s" },
    { "EOR_BLOCK", "1", "EORdata",  "TTFUPDBlockChannelArray", "Data", " ", "Slow data at %s" },
    { "BLOCK_BPM", "2", "BPMdata", "TTFFastDeviceArray", "X", "mm", "X at %s", "Y", "mm", "Y at %s" },
    { "BLOCK_BPM_Z", "4", "BPMZdata", "TTFFastDeviceArray", "X", "mm", "X at %s", "Y", "mm", "Y at %s", "I", " ", "I at %s", "Q", " ", "Q at %s" },
    { "BLOCK_BPM_S", "3", "BPMSdata", "TTFFastDeviceArray", "X", "mm", "X at %s", "Y", "mm", "Y at %s", "C", " ", "C at %s" },
    { "BLOCK_SINGLE", "1", "SingleData", "TTFFastDeviceArray", "Float", " ", "Data at %s" },
    { "BLOCK_TOROID", "1", "ToroidData", "TTFFastDeviceArray", "Q", "nc", "Charge at %s" },
    { "BLOCK_RF_250K", "2", "RFdata", "TTFFastDeviceArray", "I", " ", "I at %s", "Q", " ", "Q at %s" },
    { "BLOCK_ENERGY", "-1", "Energydata", "", "Energy", " ", "Energy at %s" },
    { "BLOCK_IMAGE", "1", "ImageData", "TTFImageArray", "Image", " ", "Image at %s" },
    { "BLOCK_WS_FAST", "2", "WSdataFast", "TTFFastDeviceArray", "X", "mm", "X (fast) at %s", "V", " ", "V (fast) at %s" },
    { "BLOCK_WS_SLOW", "2", "WSdataSlow", "TTFFastDeviceArray", "X", "mm", "X (slow) at %s", "V", " ", "V (slow) at %s" },
    { "BLOCK_CPLINTL", "4", "CPLIdata", "TTFFastDeviceArray", "PM", " ", "PM at %s", "E-1", " ", "E-1 at %s", "E-2", " ", "E-2 at %s", "E-3", " ", "E-3 f at %s" },
    { "BLOCK_GUNINTL", "8", "GUNIdata", "TTFFastDeviceArray", "F1", " ", "F1 at %s", "F2", " ", "F2  at %s", "F3", " ", "F3  at %s", "F4", " ", "F4 at %s", "F5", " ", "F5 at %s", "F6", " ", "F6 at %s", "F7", " ", "F7 at %s", "F8", " ", "F8 at %s" },
    { "BLOCK_MCP", "8", "MCPdata", "TTFFastDeviceArray", "MCP1", " ", "MCP1 at %s", "MCP2", " ", "MCP2 at %s", "MCP3", " ", "MCP3 at %s", "MCP4", " ", "MCP4 at %s", "PHD1", " ", "PHD1 at %s", "PHD2", " ", "PHD2 at %s", "MCP5", " ", "MCP5 at %s", "MCP6", " ", "MCP6 at %s" },
    { "BLOCK_PHM", "2", "PHMdata", "TTFFastDeviceArray", "I", " ", "I at %s", "Q", " ", "Q at %s" },
    { "BLOCK_WSS_RAW", "2", "WSSdataRaw", "TTFFastDeviceArray", "X", "mm", "X (raw) at %s", "V", " ", "V (raw) at %s" },
    { "BLOCK_WSS_COR", "2", "WSSdataCor", "TTFFastDeviceArray", "X", "mm", "X (cor) at %s", "V", " ", "V (cor) at %s" },
    { "BLOCK_NAME_VALUE", "2", "NameValue", "TTFNameValueChannelArray", "Name", " ", "Name of setting parameter from %s", "Value", " ", "Value of setting parameter from %s" },
    { "BLOCK_NAME_VALUE_STRING", "2", "NameValueStr", "TTFNameValueStrChannelArray", "Name", " ", "Name of setting parameter from %s", "Value", " ", "Value of setting parameter from %s" },
    { "BLOCK_IMG_ROI1", "1", "ImageROI1data", "TTFImageROI1Array", "ROI", " ", "ROI for channel %s" },
    { "BLOCK_IMG_ROI2", "2", "ImageROI2data", "TTFImageROI2Array", "ROIX", " ", "ROI X for channel %s", "ROIY", " ", "ROI Y for channel %s" },
    { "BLOCK_IMG_ROI3", "3", "ImageROI3data", "TTFImageROI3Array", "ROIX", " ", "ROI X for channel %s", "ROIY", " ", "ROI  Y for channel %s", "ROIZ", " ", "ROI Z for channel %s" },
    { "BLOCK_IMAGE_EXT", "1", "ImageExtData", "TTFImageExtArray", "ImageExt", " ", "Image at %s" },
    { "TTF2_BLOCK_GENERIC_SPECT", "0", "GenericNSpectData", "TTFFastDeviceArray", "Float%d", " ", "Data at %d channel" },  
    { "BLOCK_TYPE_29", "-1", ""},
    { "BLOCK_TYPE_30", "-1", ""},
    { "BLOCK_TYPE_31", "-1", ""},
    { "BLOCK_TYPE_32", "-1", ""},

    /* after 2010 here */
    { "UPD_BLOCK_2010", "1", "UPDdata",  "TTFUPDBlockChannelArray", "Data", " ", "Slow data %s" },
    { "ENV_DICT_BLOCK_2010", "1", "ENV_DICTdata",  "TTFDictChannelArray", "Index", " ", "Chan. index for %s" },
    { "ENV_BLOCK_2010", "1", "DataBlockENV",  "TTFENVBlockChannelArray", "Data", " ", "Slow data at %s" },
    { "BOR_BLOCK_2010", "1", "BORdata",  "TTFUPDBlockChannelArray", "Data", " ", "Slow data at %s" },
    { "EOR_BLOCK_2010", "1", "EORdata",  "TTFUPDBlockChannelArray", "Data", " ", "Slow data at %s" },
    { "BLOCK_BPM_2010", "2", "BPMdata", "TTFFastDeviceArray", "X", "mm", "X at %s", "Y", "mm", "Y at %s" },
    
    { "BLOCK_BPM_Z_2010", "4", "BPMZdata", "TTFFastDeviceArray", "X", "mm", "X at %s", "Y", "mm", "Y at %s", "I", " ", "I at %s", "Q", " ", "Q at %s" },
    { "BLOCK_BPM_S_2010", "3", "BPMSdata", "TTFFastDeviceArray", "X", "mm", "X at %s", "Y", "mm", "Y at %s", "C", " ", "C at %s" },
    { "BLOCK_1CHAN_2010", "1", "1ChannelData", "TTFFastDeviceArray", "Float", " ", "Data at %s" },
    { "BLOCK_TOROID_2010", "1", "ToroidData", "TTFFastDeviceArray", "Q", "nc", "Charge at %s" },
    { "BLOCK_RF_250K_2010", "2", "RFdata", "TTFFastDeviceArray", "I", " ", "I at %s", "Q", " ", "Q at %s" },
    { "BLOCK_ENERGY_2010", "-1", "Energydata", "", "Energy", " ", "Energy at %s" },
    { "BLOCK_2CHAN_2010", "2", "2ChannelData", "TTFFastDeviceArray", "Float0", " ", "Data at %s", "Float1", " ", "Data at %s" },
    { "BLOCK_WS_2010", "2", "WSdata", "TTFFastDeviceArray", "X", "mm", "X (fast) at %s", "V", " ", "V (fast) at %s" },
    { "BLOCK_4CHAN_2010", "4", "4ChannelData", "TTFFastDeviceArray", "Float0", " ", "Data at %s", "Float1", " ",  "Data at %s", "Float2", " ", "Data at %s", "Float3", " ", "Data at %s" },
    { "BLOCK_CPLINTL_2010", "4", "CPLIdata", "TTFFastDeviceArray", "PM", " ", "PM at %s", "E-1", " ", "E-1 at %s", "E-2", " ", "E-2 at %s", "E-3", " ", "E-3 f at %s" },
    { "BLOCK_GUNINTL_2010", "8", "GUNIdata", "TTFFastDeviceArray", 
        "VAC_Cav", " ", "Caviti vacuum at %s", 
        "VAC_Cpl", " ", "Coupler vacuum  at %s", 
        "Photomultiplier", "", "Photomultiplier current at %s", 
        "e-det", " ", "Electron detection at %s", 
        "LUWG_Spark", " ", "F5 at %s", 
        "IL_chan13", " ", "Undefined chanel 13 at %s", 
        "IL_chan14", " ", "Undefined channel 14 at %s", 
        "IL_chan15", " ", "Undefined channel 15 at %s" 
    },
    { "BLOCK_MCP_2010", "8", "MCPdata", "TTFFastDeviceArray", "MCP1", " ", "MCP1 at %s", "MCP2", " ", "MCP2 at %s", "MCP3", " ", "MCP3 at %s", "MCP4", " ", "MCP4 at %s", "PHD1", " ", "PHD1 at %s", "PHD2", " ", "PHD2 at %s", "MCP5", " ", "MCP5 at %s", "MCP6", " ", "MCP6 at %s" },
    { "BLOCK_PHM_2010", "2", "PHMdata", "TTFFastDeviceArray", "I", " ", "I at %s", "Q", " ", "Q at %s" },
    { "BLOCK_6CHAN_2010", "6", "6ChannelData", "TTFFastDeviceArray", "Float0", " ", "Data at %s", "Float1", " ",  "Data at %s", "Float2", " ", "Data at %s", "Float3", " ", "Data at %s", "Float4", " ", "Data at %s", "Float5", " ", "Data at %s" },  
    { "BLOCK_8CHAN_2010", "8", "8ChannelData", "TTFFastDeviceArray", "Float0", " ", "Data at %s", "Float1", " ",  "Data at %s", "Float2", " ", "Data at %s", "Float3", " ", "Data at %s", "Float4", " ", "Data at %s", "Float5", " ", "Data at %s", "Float6", " ", "Data at %s", "Float7", " ", "Data at %s" },  

    { "BLOCK_TYPE_54_2010", "-1", ""}, 
    { "BLOCK_TYPE_55_2010", "-1", ""},
    { "BLOCK_TYPE_56_2010", "-1", ""},
    { "BLOCK_TYPE_57_2010", "-1", ""},
    { "BLOCK_TYPE_58_2010", "-1", ""},
    { "BLOCK_TYPE_59_2010", "-1", ""},
    
    { "BLOCK_3CHAN_2010", "3", "3ChannelData", "TTFFastDeviceArray", "Float0", " ", "Data at %s", "Float1", " ",  "Data at %s", "Float2", " ", "Data at %s" },  
    { "BLOCK_5CHAN_2010", "5", "5ChannelData", "TTFFastDeviceArray", "Float0", " ", "Data at %s", "Float1", " ",  "Data at %s", "Float2", " ", "Data at %s", "Float3", " ", "Data at %s", "Float4", " ", "Data at %s" },  
    { "BLOCK_7CHAN_2010", "7", "5ChannelData", "TTFFastDeviceArray", "Float0", " ", "Data at %s", "Float1", " ",  "Data at %s", "Float2", " ", "Data at %s", "Float3", " ", "Data at %s", "Float4", " ", "Data at %s", "Float5", " ", "Data at %s", "Float6", " ", "Data at %s" },  
    { "BLOCK_EXTRA_AMPL_PHASE", "2", "AmplPhasedata", "TTFFastDeviceArray", "Ampl", " ", "Amplitude at %s", "Phase", " ", "Phase at %s"},  
  };
  
  /**
   * One colon-separated string per linac, in DESY_LINACS order. Split on ":" to get the
   * directories; both lists begin with "/space/POOL".
   */
  public static final String TTF2_DAQ_DATA_PATH_LIST[] = {"/space/POOL:/daq_data/flash/LINAC:/daq_data/flash/EXP:/daq_data/flash/GMD:/daq_data/flash2/LINAC:/daq_data/flash2/EXP:/daq_data/flash2/GMD:/daq_data/fel/EXP2:/daq_data/hasylab/EXP:/daq_data/hasylab/GMD:/daq_data/amtf/MTS_RF:/daq_data/amtf/AMTF_MTS1:/daq_data/amtf/AMTF_MTS2:/daq_data/amtf/AMTF_MTS3:/daq_data/flashfwd/EXP:/daq_data/regae/EXP:/daq_data/flash1/LINAC:/daq_data/flash1/EXP:/daq_data/flash1/GMD:/daq_data/flash/FL1USER1:/daq_data/flash2/FL2USER1/",
    "/space/POOL:/daq_data/xfel/LINAC:/daq_data/xfel/LLRF:/daq_data/xfel/EXT:/daq_data/xfel/SIM:/daq_data/xfel/USR1:/daq_data/xfel/USR2:/daq_data/xfel/EXT",
  };  ///< list (ring) of daq data pathes, separated by ":"
  public static final String TTF2_DAQ_DATA_PATH_LIST_ENV = "TTF2_DAQ_DATA_PATH_LIST";

  public static final int DAQ_MYSTERY_TIME = 1269644400;
  
  public static final String TTF2_CHAN_PARAM_SEP = "@"; ///< string to separate parameters in channel name
}
