/*
 * Holds one data-acquisition request (time and run ranges, experiment, directories, channels,
 * files and numeric modes) and converts it to and from XML text. parse_xml_request takes either
 * markup or, when the text has no '<', a file path, and runs a SAX parser with this object as the
 * handler. startDocument can reset the fields, startElement fills them tag by tag, and endDocument
 * records a missing root tag. get_xml_request writes the fields back out using the tag strings
 * from RunCtlTags, and write_to_file chains parsing and writing. isValid, same_requests and copy
 * check, compare and transfer whole requests.
 */
package daq;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Callers read and write the public fields directly. Times are seconds since the epoch. A value of
 * -1 in tstart, tstop, runfirst or runlast means unset, both for the defaults and for the checks
 * in get_xml_request.
 */
public class daq_xml_request extends DefaultHandler implements RunCtlTags
{	public long     tstart, tstop;
        public int      runfirst, runlast;
	public String   exp;
	public String   data_dir;
	public String   c_dir;
	/**
	 * chans, dtypes and daq_chans are parallel vectors that add_channel fills together, so index i
	 * in each one refers to the same channel. All three stay null until the first channel is
	 * added.
	 */
	public Vector<String> chans;
  public Vector<Integer> dtypes;
	/**
	 * Untyped vector of file names; every reader casts its elements to String.
	 */
	public Vector          files;
	public int      req_id;
	public int      scan_mode;
	public int      req_type;
	public int      comm_mode;
	public String   conf;
  public String stream;
        /**
         * start_time and stop_time mirror tstart and tstop in their timeup field only. They are
         * rebuilt in the long constructor, after every parse and in copy.
         */
        public ttf2_time_id 	start_time = new ttf2_time_id();
        public ttf2_time_id 	stop_time  = new ttf2_time_id();
        public ttf2_time_id 	period     = new ttf2_time_id();
        public time_stamp 	time_diff = new time_stamp();
        public int      synch_mode;
	public Vector<daq_channel_entry> daq_chans;

        /**
         * Set when the root tag is seen. startElement ignores every other tag until then, and
         * endDocument turns its absence into error -5 and clears it for the next parse.
         */
        boolean rootf;
	/**
	 * Outcome of the last get_int or get_float call: 0 on success, -1 on failure. Callers test it
	 * right after the call to tell a real -1 from a failed conversion.
	 */
	int conv_error;
	/**
	 * When true, startDocument resets the fields to defaults before the tags are read. When false,
	 * the parsed tags are layered over the current values.
	 */
	boolean init_in_start;
  /**
   * Status of the running parse_xml_request. It is reset to 0 at the start of each call and set by
   * endDocument or by parser failures.
   */
  private int error;
  /**
   * Chooses the TTF2_ROOT_DIR entry through selectLinacIndex and starts as the first DESY_LINACS
   * entry.
   */
  String linac = DESY_LINACS[0];

  /**
   * Returns true on failure and false on success. When input is given, it is first parsed into
   * this object, as markup or as a file path. The resulting fields are then serialised with
   * get_xml_request and written. A null file is rejected before anything is opened.
   */
  public boolean  write_to_file(File file, String input)
    { BufferedWriter writer = null;

      if (file != null)
        { 	
	  try
	    { writer = new BufferedWriter(new FileWriter(file));
	      if (input != null)
		{ if (this.parse_xml_request(input) != 0)
		    {
		      new warn_diag(null, true, new String("Failed to parse input string " + input), 1);
		      return true;
		    }
		}
              // Serialising may also reread and parse the file named in conf, see get_xml_request.
              String sb = this.get_xml_request();
	      try { writer.write(sb);
		}
	      catch (IOException e)
                { new warn_diag(null, true,
                   new String("Failed to write to " + file.getAbsolutePath()), 1);
		}
	    }
	  catch (IOException e)
            { new warn_diag(null, true,
	         new String("Failed to open " + file.getAbsolutePath()), 1);
            }
	  // The writer is closed whether or not writing succeeded, and errors on close are ignored.
	  if (writer != null)
	    { try
                   { writer.close();
                   }
	      catch (IOException e)
		{}
	    }
	}
      else
        {
	  new warn_diag(null, true,
             new String("Invalid file name (null)"), 1);
          return true;
        }
      return false;
    }

/**
 * Dumps every field to standard output. A channel line shows its dtype only when dtypes has an
 * entry at that index.
 */
public void		print()
{ int	i;

 System.out.println("daq_xml_request =================");
 System.out.println("tstart:" + this.tstart + " tstop:" + this.tstop);
 System.out.println("runfirst:" + this.runfirst + " runlast:" + this.runlast);
 System.out.println("Exp:" + this.exp + " Stream:" + this.stream);
 System.out.println("DDir:" + this.data_dir);
 System.out.println("CDir:" + this.c_dir);
  if (this.chans == null || this.chans.size() == 0)
    System.out.println("No channels");
  else
   { for (i=0; i < this.chans.size(); i++)
       { if (this.dtypes != null && this.dtypes.size() > i)
	   System.out.println("Chan["+i+"] "+this.chans.elementAt(i) + " dtype: " + (this.dtypes.elementAt(i)).intValue());
         else
	   System.out.println("Chan["+i+"] "+this.chans.elementAt(i));
       }
    }
  if (this.files == null || this.files.size() == 0)
    System.out.println("No files");
  else
   { for (i=0; i < this.files.size(); i++)
       System.out.println("File["+i+"] "+this.files.elementAt(i));
    }

  System.out.println("ReqID: " + this.req_id + " ScanMode: " + this.scan_mode +
                     " ReqType: " + this.req_type + " ComMode: " + this.comm_mode + 
		     " SynchMode: " + this.synch_mode);
  System.out.println("Conf: " + this.conf);
  System.out.println("StartTime");
  this.start_time.print();
  System.out.println("StopTime");
  this.stop_time.print();
  System.out.println("Period");
  this.period.print();

  System.out.println("TimeDiff:" + this.time_diff.timeup + ":" + this.time_diff.timelow);

  if (this.daq_chans == null || this.daq_chans.size() == 0)
    System.out.println("No Daq Channels");
  else
   { System.out.println("Daq Channels");
      for (i=0; i < this.daq_chans.size(); i++)
       (this.daq_chans.elementAt(i)).print();
    }

 System.out.println("daq_xml_request ============= end");
}

/**
 * Returns 0 for a usable request, otherwise the code of the first check that fails. A non-empty
 * conf is parsed first so its values take part in the checks, and a parse error is returned
 * unchanged. Example: runfirst 10 and runlast 5 with no files, all else valid, prints both numbers
 * and returns -9. The same runs pass when a file list is present.
 */
public int      isValid()
{ int	error;

  if (this.conf != null && this.conf.length() != 0)
    { error = this.parse_xml_request(this.conf);
      if (error != 0)
	return error;
    }

  // -9 is used both for a missing request id and for a reversed run range.
  if (this.req_id <= 0)
    return -9;

  // At least one selector is needed: a start or stop time, a run number or a file list. If all
  // four numbers are -1 and there are no files, the result is -2.
  if (this.tstart < 0 && this.tstop < 0 &&
      this.runfirst < 0 && this.runlast < 0 && (this.files == null || this.files.size() == 0))
    return -2;

  // An experiment name is only required when no files are listed.
  if ((this.exp == null || this.exp.length() == 0) && (this.files == null || this.files.size() == 0))
    return -3;

  // Accepted ranges are req_type 1 to 3 and comm_mode 1 to 2; the defaults 2 and 1 both pass.
  if (this.req_type < 1 || this.req_type > 3)
    return -5;

  if (this.comm_mode < 1 || this.comm_mode > 2)
    return -6;

  if (this.runfirst > this.runlast && (this.files == null || this.files.size() == 0))
    { System.out.println("run_first: " + this.runfirst + " run_last: " + this.runlast);
      return -9;
    }
  
  return 0;
}

/**
 * Copies the given bounds, names and directories and leaves the channel and file lists null. A
 * zero scan mode, request type or communication mode becomes the default 15, 2 or 1. init_in_start
 * ends up false, so a later parse keeps these values and only overrides what the XML sets. A null
 * or empty lnc keeps the default linac.
 */
public                  daq_xml_request(long ltstart, long ltstop, int lrunf, int lrunl,
                         String lexp, String lddir, String lcdir, int lreqid,
	                 int lscan, int lreqt, int lcomm, String lconf, String lnc)
			 

{
	Date dt = new Date();

	this.tstart = ltstart;
	this.tstop = ltstop;
	this.runfirst = lrunf;
	this.runlast = lrunl;
	this.exp = lexp;
	this.data_dir = lddir;
	this.c_dir = lcdir;
	this.chans = null;
	this.daq_chans = null;
	this.dtypes = null;
	this.files = null;
	this.req_id = lreqid;
        if (lnc != null && !lnc.isEmpty())
            this.linac = lnc;

	if (lscan == 0)
	  this.scan_mode = 15;
	else 
	  this.scan_mode = lscan;
	if (lreqt == 0)
	  this.req_type = 2;
	else 
	  this.req_type = lreqt;
	if (lcomm == 0)
	  this.comm_mode = 1;
	else 
	  this.comm_mode = lcomm;

	this.conf = lconf;
	// the given request id is always replaced by a time based one
	this.req_id = (int)(dt.getTime() / 1000) + (int)(Math.random() * 1000);
	this.init_in_start(false);
	this.start_time.clear(); this.stop_time.clear();
	// Only the timeup part is set, after clear has zeroed the rest, and the long seconds are
	// narrowed to int.
	this.start_time.time.timeup = (int)this.tstart;
	this.stop_time.time.timeup = (int)this.tstop;

}

public boolean 		init_in_start(boolean b)
{ this.init_in_start = b;
  return b;
}

/**
 * Restores the same defaults as the one-argument constructor and sets init_in_start, so the next
 * parse also starts from defaults. c_dir is built from the current linac, so call setLinac first
 * if the linac should change.
 */
public void clear()
{
        Date dt = new Date();

        this.tstart = -1;
        this.tstop = -1;
        this.runfirst = -1;
        this.runlast = -1;
        this.exp = new String("linac");
        this.data_dir = new String();
        this.c_dir = new String(TTF2_ROOT_DIR[selectLinacIndex()] + "admtemp/");
        this.chans = null;
        this.daq_chans = null;
        this.dtypes = null;
        this.files = null;
        this.req_id = (int)(dt.getTime() / 1000) + (int)(Math.random() * 1000);
            this.scan_mode = 15;
        this.req_type = 2;
        this.comm_mode = 1;
        this.conf = null;
        this.synch_mode = 0;

        this.start_time.clear();
        this.stop_time.clear();
        this.period.clear();

        this.init_in_start(true);
}

/**
 * The linac is set before c_dir is built, because selectLinacIndex reads it.
 */
public                  daq_xml_request(String lnc)
{
        Date dt = new Date();

	this.tstart = -1;
	this.tstop = -1;
	this.runfirst = -1;
	this.runlast = -1;
        if (lnc != null && !lnc.isEmpty())
            this.linac = lnc;

        this.exp = new String("linac");
        this.data_dir = new String();
	this.c_dir = new String(TTF2_ROOT_DIR[selectLinacIndex()] + "admtemp/");
	this.chans = null;
	this.daq_chans = null;
	this.dtypes = null;
	this.files = null;
        this.req_id = (int)(dt.getTime() / 1000) + (int)(Math.random() * 1000);
    	this.scan_mode = 15;
	this.req_type = 2;
	this.comm_mode = 1;
	this.conf = null;
        this.synch_mode = 0;

	this.start_time.clear();
	this.stop_time.clear();
	this.period.clear();
        
	this.init_in_start(true);
}

/**
 * Two channel strings match when they are equal, or when their names agree up to the first ';'. A
 * string with no ';' is cut at the first '@' instead. Example: "A;x" and "A@1" both reduce to "A"
 * and match. "A@1" and "B@1" do not match.
 */
public boolean 		CompareChannels(String chan1, String chan2)
{ String   chans1_part[], chans2_part[];

  if (chan1.equals(chan2))
    return true;
  // compare only the channel name, without the ';' or '@' parameters
  chans1_part = chan1.split(";");
  chans2_part = chan2.split(";");
  if (chans1_part.length == 1)
    chans1_part = chan1.split("@");
  if (chans2_part.length == 1)
    chans2_part = chan2.split("@");
  if (chans1_part[0].equals(chans2_part[0]))
    return true;
  return false;
}

/**
 * Appends the channel unless one with the same name, per CompareChannels, is already present. In
 * that case the first entry and its dtype are kept. The channel count is returned either way, so
 * the result alone does not show whether anything was added. The daq_channel_entry is filled from
 * the full string, including its '@' fields.
 */
public int      add_channel(String chan, int dtype)
{ int     i;
  daq_channel_entry dch;

  if (this.chans == null)
    { this.chans = new Vector<String>();
      this.dtypes = new Vector<Integer>();
      this.daq_chans = new Vector<daq_channel_entry>();
    }
  for (i=0; i < this.chans.size(); i++)
    { if (this.CompareChannels(this.chans.elementAt(i), chan))
        return this.chans.size();
    }
  this.chans.add(chan);
  dch = new daq_channel_entry();
  dch.fill(chan);
  this.daq_chans.add(dch);
  this.dtypes.add(new Integer(dtype));

  return this.chans.size();
}

/**
 * Creates the list on first use, accepts duplicates and returns the new count.
 */
public int      add_file(String file)
{
  if (this.files == null)
    this.files = new Vector();
  this.files.add(file);

  return this.files.size();
}

/**
 * Returns null, not an empty array, when there are no files. Otherwise each name is copied into a
 * new array.
 */
public String[] get_files()
{ String    out[] = null;
  int       i;

  if (this.files == null || this.files.size() == 0)
    return out;
  out = new String[this.files.size()];
  for (i = 0; i < this.files.size(); i++)
    {
      out[i] = new String((String)this.files.elementAt(i));
    }
  return out;
}

/**
 * If conf names a readable file, that file is parsed into this object first, so its values appear
 * in the output. The text then has the root tag and the id, followed by the optional elements.
 * Times and runs are written only when not -1 and strings only when not null. The three modes are
 * written only when they differ from 15, 2 and 1, so a default-initialised parse restores them.
 * Channels and files come last, then the closing tag.
 */
public String   get_xml_request()
{ String  req;

req = new String();
  if (this.conf != null)
    { File file = new File(this.conf);
      if (file.exists() && file.canRead())
	{ BufferedReader reader = null;
	  try
	    { reader = new BufferedReader(new FileReader(file));
	      StringBuffer sb = new StringBuffer();
	      char[] cBuf = new char[512];
	      int i;
	      try
	        { i = 0;
	          while ( (i = reader.read(cBuf)) > -1)
	            sb.append(cBuf, 0, i);
                }
	      catch (IOException e)
		{}
	      // The parse result is ignored here; a read error leaves whatever text was read so far.
	      this.parse_xml_request(sb.toString());
            }
	  catch (FileNotFoundException e)
	    {}
	  if (reader != null)
            { try
	          { reader.close();
                  }
              catch (IOException e)
	          {}
	    }
	}
    }
  // Each tag string is followed directly by its value and a closing "'/>".
  StringBuffer req_out = new StringBuffer(this.daq_request_tags[0]+"\n");

  req_out.append(daq_request_tags[1] + this.req_id + "'/>" + "\n");
  if (this.tstart != -1)
    req_out.append(daq_request_tags[5] + print_time_stamp(this.tstart) + "'/>" + "\n");
  if (this.tstop != -1)
    req_out.append(daq_request_tags[6] + print_time_stamp(tstop) + "'/>" + "\n");
  if (this.runfirst != -1)
    req_out.append(daq_request_tags[8] + this.runfirst + "'/>" + "\n");
  if (this.runlast != -1)
    req_out.append(daq_request_tags[9] + this.runlast + "'/>" + "\n");
  if (this.exp != null)
    req_out.append(daq_request_tags[7] + this.exp + "'/>" + "\n");
  if (this.data_dir != null)
    req_out.append(daq_request_tags[10] + this.data_dir + "'/>" + "\n");
  if (this.c_dir != null)
    req_out.append(daq_request_tags[11] + this.c_dir + "'/>" + "\n");

  if (this.scan_mode != 15)
    req_out.append(daq_request_tags[2] + this.scan_mode + "'/>" + "\n");
  if (this.req_type != 2)
    req_out.append(daq_request_tags[3] + this.req_type + "'/>" + "\n");
  if (this.comm_mode != 1)
    req_out.append(daq_request_tags[4] + this.comm_mode + "'/>" + "\n");
  

  if (this.chans != null)
    { int  i, j;
      String   tags[];
      // attrs[0] names the channel attribute, the middle entries name the '@' parameters in order,
      // and the last entry names the data type.
      String  attrs[]=this.daq_request_attrs[12].split(":");

      for (i=0; i < this.chans.size(); i++)
	{ tags = (this.chans.elementAt(i)).split("@");
          if (tags.length == 1)
	    { req_out.append(this.daq_request_tags[12]+this.chans.elementAt(i)+"'");
	      // A dtype of 0 is the default and is left out of the output.
	      if( (this.dtypes.elementAt(i)).intValue() != 0 )
                  req_out.append(" "+attrs[attrs.length-1]+"='"+(this.dtypes.elementAt(i)).intValue()+"'");
	      req_out.append("/>\n");
	    }
	  else
	    { req_out.append(this.daq_request_tags[12]+tags[0]+"'");
	      if( (this.dtypes.elementAt(i)).intValue() != 0 )
	          req_out.append(" "+attrs[attrs.length-1]+"='"+(this.dtypes.elementAt(i)).intValue()+"'");
	      // '@' separated parameters; a leading 'T' marks the time based variant of the attribute
	      for (j=1; j < tags.length && j < attrs.length-1; j++)
		{
		  // A field containing 'T' is written under the 't'-prefixed attribute name with its first
		  // character dropped. Example: for "X@0@T5" with parameter names p1 and p2, the output is
		  // p1='0' and tp2='5'. A "-1" placeholder from startElement is written back as a plain
		  // value.
		  if(tags[j].contains("T"))
		  { 
		     String digit = tags[j].substring(1);
		     req_out.append(" t"+attrs[j]+"='"+digit+"'");
		  }
		  else
		     req_out.append(" "+attrs[j]+"='"+tags[j]+"'");
		}
	      req_out.append("/>\n");
	    }
	}
    }

  if (this.files != null)
    { int      i;

      for (i=0; i < this.files.size(); i++)
	{ req_out.append(daq_request_tags[13] + (String)this.files.elementAt(i) + "'/>"+"\n");
	}
    }
  req_out.append(daq_request_tags[15]+"\n");

  return req_out.toString();
}

/**
 * Formats seconds since the epoch as date, 'T', time in the JVM default time zone. get_time_in_sec
 * reads this form back.
 */
public String   print_time_stamp( long secs) 
{ Date today = new Date(); 
  String dateformat;
  String timeformat;

  today.setTime(secs*1000);

    dateformat = "yyyy-MM-dd"; timeformat = "HH:mm:ss";
  SimpleDateFormat dateFormatter = new SimpleDateFormat (dateformat);
  SimpleDateFormat timeFormatter = new SimpleDateFormat (timeformat);

  return new String(dateFormatter.format(today) + "T" + timeFormatter.format(today));
}

public void    setLinac(String lnc)
{ this.linac = lnc;
}
   
/**
 * Falls back to index 0 when EventUtil returns a negative index for the current linac.
 */
public int      selectLinacIndex()
{ int   sel = -1;

  sel = EventUtil.GetLinacIndex(this.linac);
  if (sel < 0) sel = 0;

  return sel;
}

/**
 * Runs at the start of every parse. The reset happens only when init_in_start is set, and here the
 * id is plain seconds without the random offset used elsewhere.
 */
public void startDocument() throws SAXException
{ if (init_in_start)
    { this.tstart = -1;
      this.tstop = -1;
      this.runfirst = -1;
      this.runlast = -1;
      this.exp = new String("linac");
      this.data_dir = new String();
      this.c_dir = new String(this.TTF2_ROOT_DIR[selectLinacIndex()] +"admtemp/");
      this.chans = null;
      this.files = null;
      this.daq_chans = null;
      Date dt = new Date();
      this.req_id = (int)(dt.getTime() / 1000);
      this.scan_mode = 15;
      this.req_type = 2;
      this.comm_mode = 1;
      this.conf = null;
    }
}
/**
 * A document without the root tag leaves error at -5. Clearing rootf lets the same handler run
 * again for the nested conf parse.
 */
public void endDocument() throws SAXException
{  
	if(!this.rootf)
	  this.error = -5;
        this.rootf = false;
}

/**
 * Splits the text at 'T', joins the date and time parts with '_' and parses them in local time,
 * returning whole seconds truncated to int. Null or unparsable text gives -1, the same value used
 * for unset. Text without any 'T' throws ArrayIndexOutOfBoundsException, which is not caught here.
 */
public int 		get_time_in_sec(String date)
{ 
	if(date != null)
	{
	  String dateformat;

	  dateformat = "yyyy-MM-dd_HH:mm:ss";
	  SimpleDateFormat dateFormatter = new SimpleDateFormat (dateformat);
	  String[] spl = date.split("T");
	  String date2 = new String(spl[0] + "_" + spl[1]);
	  try
          {
	     Date dt;
	     dt = dateFormatter.parse(date2);
	     if(dt == null) return -1;
	     return (int)(dt.getTime() / 1000);
          } 
	  catch (ParseException ex) 
          {
	      System.out.println("Exception: " + ex.toString());
	      return -1;
          }
	}
	else
	  return -1;
}

/**
 * Tag names are compared case-insensitively against daq_request_tags_s. Tags before the root tag
 * and unknown tags are ignored. Numeric attributes go through get_int and are stored only when
 * conv_error is 0. The exception is the id, which becomes 0 on failure so that isValid rejects it.
 */
public void		startElement(String sURI, String sLocalName, String sQualifName, Attributes attAttributes)
							throws SAXException
{ int	num;
	String	lexp, lddir, lcdir;
	if(sQualifName.equalsIgnoreCase(daq_request_tags_s[0]) )
	{
		this.rootf = true;
                return;
	}
	if(this.rootf)
        {
		if(sQualifName.equalsIgnoreCase(this.daq_request_tags_s[1]))
		{
			num = get_int(attAttributes.getValue(this.daq_request_attrs[1]));
			if (this.conv_error == 0)
			  this.req_id = num;
			else
                          this.req_id = 0;
		}
		else
		if(sQualifName.equalsIgnoreCase(daq_request_tags_s[2]))
		{
			num = get_int(attAttributes.getValue(daq_request_attrs[2]));
			if (this.conv_error == 0)
			  this.scan_mode = num;
		}
		else
		if(sQualifName.equalsIgnoreCase(this.daq_request_tags_s[3]))
		{
			num = get_int(attAttributes.getValue(this.daq_request_attrs[3]));
			if (this.conv_error == 0)
			  this.req_type = num;
		}
		else
		if(sQualifName.equalsIgnoreCase(daq_request_tags_s[4]))
		{
			num = get_int(attAttributes.getValue(daq_request_attrs[4]));
			if (this.conv_error == 0)
			  this.comm_mode = num;
		}
		else
		if(sQualifName.equalsIgnoreCase(daq_request_tags_s[5]))
		{
	 		// A failed time conversion stores -1, which reads as unset.
	 		this.tstart = get_time_in_sec(attAttributes.getValue(daq_request_attrs[5]));
			this.start_time.time.timeup = (int)this.tstart;
		}
		else
		if(sQualifName.equalsIgnoreCase(daq_request_tags_s[6]))
		{
			this.tstop = get_time_in_sec(attAttributes.getValue(daq_request_attrs[6]));
			this.stop_time.time.timeup = (int)this.tstop;
		}
		else
		if(sQualifName.equalsIgnoreCase(daq_request_tags_s[7]))
		{
			lexp = attAttributes.getValue(daq_request_attrs[7]);
			if (lexp != null)
			  this.exp = lexp;
		}
		else
		if(sQualifName.equalsIgnoreCase(daq_request_tags_s[8]))
		{
			num = get_int(attAttributes.getValue(daq_request_attrs[8]));
			if (this.conv_error == 0)
			  this.runfirst = num;
		}
		else
		if(sQualifName.equalsIgnoreCase(daq_request_tags_s[9]))
		{
			num = get_int(attAttributes.getValue(daq_request_attrs[9]));
			if (this.conv_error == 0)
			  this.runlast = num;
		}
		else
		if(sQualifName.equalsIgnoreCase(this.daq_request_tags_s[10]))
		{
			lddir = attAttributes.getValue(daq_request_attrs[10]);
			if(lddir != null)
			  this.data_dir = lddir;
		}
		else
		if(sQualifName.equalsIgnoreCase(daq_request_tags_s[11]))
		{
			lcdir = attAttributes.getValue(daq_request_attrs[11]);
			if(lcdir != null)
			  this.c_dir = lcdir;
		}
		else
		if(sQualifName.equalsIgnoreCase(daq_request_tags_s[12]))
		{ 
                    String ch, at;
                    String attrs[]=this.daq_request_attrs[12].split(":");	
                    int	j, cnt, dtype; 
		    // Channel elements without the name attribute are skipped.
		    ch = attAttributes.getValue(attrs[0]);
                    if(ch != null)
		    {
                       // The first pass counts parameters present under either the plain or the
                       // 't'-prefixed name. If any are present, the second pass appends one '@'
                       // field for every parameter position, using "T" plus the value for the t
                       // variant and "-1" when absent, so positions stay aligned with attrs.
                       // Example: with three parameters, p1='3' and tp3='7' give "name@3@-1@T7".
                       at = null; cnt = 0;
                       for (j=1; j < attrs.length-1; j++)
			 if ( (at = attAttributes.getValue(attrs[j])) != null ||
                              (at = attAttributes.getValue("t"+attrs[j])) != null)
			   cnt++;
		       // encode the parameters into the channel name as '@' separated fields
		       if(cnt != 0)
		       {
                          for (j=1; j < attrs.length-1; j++)
			  {
			    if ( (at = attAttributes.getValue(attrs[j])) != null)
			      ch = ch + "@" + at;
                            else if ((at = attAttributes.getValue("t"+attrs[j])) != null)
			      ch = ch + "@" + "T" + at;
                            else
			      ch = ch + "@" + "-1";
                          }
                        }
		     dtype = 0;
		     // Unlike the other numbers, dtype is read with Integer.parseInt directly, so it
		     // bypasses get_int's hex form and conv_error.
		     if ( (at = attAttributes.getValue(attrs[attrs.length-1])) != null)
		       dtype = Integer.parseInt(at);
		     // A channel whose name is already listed is dropped by add_channel.
		     this.add_channel(ch, dtype);
		    }
		}
	 	else
	 	if(sQualifName.equalsIgnoreCase(daq_request_tags_s[13]))
	 	{
			String fl;
			fl = attAttributes.getValue(daq_request_attrs[13]);
			if(fl != null)
                          this.add_file(fl);
		}
		else
	 	if(sQualifName.equalsIgnoreCase(daq_request_tags_s[14]))
	 	{
			String cf;
			// The file is only recorded here. parse_xml_request parses it after the current
			// document ends.
			cf = attAttributes.getValue(daq_request_attrs[14]);
			if(cf != null)
                          this.conf = cf;
		}
	}
}

/**
 * endElement and characters do nothing; all data is read from attributes in startElement.
 */
public void 		endElement(String sURI, String sSimpleName, String sQualifName)
					  throws SAXException
{
	if(!this.rootf)
	{
	}
}

public void 		characters(char[] text, int start, int length)
{
}

/**
 * Returns the parsed int and sets conv_error to 0, or returns -1 with conv_error -1 for null or
 * bad text. A trailing newline is cut at the first newline. Text containing 'x' is read as hex
 * after the first 'x', so "0x1F" gives 31. Hex values beyond the int range fail.
 */
public int 		get_int(String dt)
{ int  outi;
  Integer  out;

  this.conv_error = 0;

  if (dt == null)
    { this.conv_error = -1;
      return -1;
    }

  if (dt.endsWith("\n"))
    dt = dt.substring(0, dt.indexOf("\n"));
  else if (dt.startsWith("\n"))
    dt = dt.substring(dt.indexOf("\n"));
  
  // hexadecimal value
  if (dt.contains("x"))
    { try
        { outi = Integer.parseInt(dt.substring(dt.indexOf("x")+1), 16);
          return outi;
        }
      catch (NumberFormatException ee)
        { this.conv_error = -1;
          return -1;
        }
    }
 
try
 { out = new Integer(dt);
 }
 catch (NumberFormatException ee)
  { this.conv_error = -1;
    return -1;
  }

  return out.intValue();
}

/**
 * Uses the same convention as get_int, with -1.0 and conv_error -1 for text that is not a number.
 */
public float 		get_float(String dt)
{ Float  out;

  this.conv_error = 0;
try
 { out = new Float(dt);
 }
 catch (NumberFormatException ee)
  { this.conv_error = -1;
    return -1.0F;
  }

  return out.floatValue();
}
 
/**
 * Returns 0 on success. -1 means the parser could not be built or SAX failed, and -2 means an I/O
 * error during parsing. When input is a path, a read error gives -4, a missing or unreadable file
 * gives -5 and a close error gives -6. A missing root tag also gives -5. After parsing, the time
 * ids are rebuilt from tstart and tstop. When a conf was found, the result of the nested parse
 * replaces this level's status.
 */
public int          parse_xml_request(String input_str)
{
  File		file;
  BufferedReader reader;
  String	xml;

  xml = null; this.error = 0; 
  // no markup in the input: it is the name of a file holding the request
  if (input_str.indexOf("<") == -1)
    { System.out.println("parse_xml_request() Reading file: " + input_str);
      file = new File(input_str);
      if (file.exists() && file.canRead())
        { reader = null;
          try
	    { reader = new BufferedReader(new FileReader(file));
	      StringBuffer sb = new StringBuffer();
	      char[] cBuf = new char[512];
	      int i;
	      try
	        { i = 0;
	          while ( (i = reader.read(cBuf)) > -1)
	            sb.append(cBuf, 0, i);
                }
	      catch (IOException e)
		{ return -4; }
	      xml = new String(sb.toString());
            }
	  catch (FileNotFoundException e)
	    { return -5; }
	  if (reader != null)
            { try
	          { reader.close();
                  }
              catch (IOException e)
	          { return -6; }
	    }
    	}
    }
  else
    xml = new String(input_str);

  // xml is still null here when the path did not exist or could not be read.
  if (xml == null)
    return -5;

    SAXParser parser;
    try
    {
	SAXParserFactory spfactory = SAXParserFactory.newInstance();
	// External general and parameter entities are switched off, so the parser does not fetch
	// content that the document references.
	spfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	spfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	parser = spfactory.newSAXParser();
    }
    catch (Exception e)
    {
	System.err.println("error: Unable to instantiate parser ");
	this.error = -1;
	return this.error; /* to signal an error */
    }
   StringReader strReader;
   String       intxml;

    // cut the input at the last NUL character
    if (xml.lastIndexOf(0) != -1)
      intxml = xml.substring(0, xml.lastIndexOf(0));
    else
      intxml = xml;

   strReader = new StringReader(intxml); 
    try 
    {
        // This object is the handler, so the fields are updated while the document is read. A
        // parse that fails part-way leaves the earlier tags applied.
        parser.parse(new InputSource(strReader), this);
    }
    catch (SAXException e)
     {
         this.error = -1;
     }
     catch (IOException e) 
     {
         this.error = -2;
     }

    this.start_time.clear(); this.stop_time.clear();           
    this.start_time.time.timeup = (int)this.tstart;
    this.stop_time.time.timeup = (int)this.tstop;

    // a referenced configuration file is parsed on top of the current settings
    if (this.conf != null && this.conf.length() > 0)
      { this.init_in_start(false);
        input_str = this.conf;
	this.conf = null;
	return this.parse_xml_request(input_str);
      }
     
    return this.error;
}

/**
 * Prints a readable summary. Times and run numbers appear only when positive.
 */
public void		print_xml_request()
{ int i;

  System.out.println("DAQ XML REQUEST");
  System.out.println("RedId: " + this.req_id);
  if (this.tstart > 0)
    System.out.println("Start: " + print_time_stamp(tstart) + " ("+this.tstart+")");
  if (this.tstop > 0)
    System.out.println("Stop: " + print_time_stamp(tstop) + " ("+this.tstop+")");
  if (this.runfirst > 0)
    System.out.println("First Run: " + this.runfirst);
  if (this.runlast > 0)
    System.out.println("Last Run: " + this.runlast);
  if (this.exp != null)
    System.out.println("Experiment: " + this.exp);
  if (this.data_dir != null)
    System.out.println("Data Dir: " + this.data_dir);
  if (this.c_dir != null)
    System.out.println("Adm Dir: " + this.c_dir);
  if (this.chans != null && this.chans.size() != 0)
    { System.out.println("Channels");
      for (i=0; i < this.chans.size(); i++)
	if (this.chans.elementAt(i) != null)
	  System.out.println("["+i+"] "+this.chans.elementAt(i));
    }
  if (this.daq_chans != null && this.daq_chans.size() != 0)
    { System.out.println("Channels (DAQ parameters) ");
      for (i=0; i < this.daq_chans.size(); i++)
	if (chans.elementAt(i) != null)
System.out.println("["+i+"] "+this.daq_chans.elementAt(i).name+
                      "\tstart:"+this.daq_chans.elementAt(i).prms.start+
                      "\tinc:"+this.daq_chans.elementAt(i).prms.inc+
                      "\tlength:"+this.daq_chans.elementAt(i).prms.length+
                      "\ttstart:"+this.daq_chans.elementAt(i).prms.tstart+
                      "\ttinc:"+this.daq_chans.elementAt(i).prms.tinc+
                      "\ttlength:"+this.daq_chans.elementAt(i).prms.tlength+
                      "\tfunc:"+this.daq_chans.elementAt(i).prms.func);
    }

  if (this.files != null && this.files.size() != 0)
    { System.out.println("Files");
      for (i=0; i < this.files.size(); i++)
	if (this.files.elementAt(i) != null)
	  System.out.println("["+i+"] "+this.files.elementAt(i));
    }
  System.out.println("ScanMode: " + this.scan_mode);
  System.out.println("ReqType: " + this.req_type);
  System.out.println("CommMode: " + this.comm_mode);
  if (this.conf != null)
    System.out.println("ConfFile: " + this.conf);
}

/**
 * Returns 1 when req matches this request, 0 for a null req, otherwise a negative code for the
 * first difference found. Start and stop times are compared when this.runfirst is -1, otherwise
 * runs are compared, and runlast only when it is set here. Each string must be null on both sides
 * or equal, except that an empty conf on one side matches a null on the other. Channel and file
 * counts must match, and each of req's entries must be found in this request.
 */
public int 			same_requests(daq_xml_request req)
{ int	i, j, found;
  String defdata;
  String	tags1[], tags2[];

  if (req == null)
    return 0;
  defdata = TTF2_ROOT_DIR[selectLinacIndex()];
  defdata = defdata + "POOL/";
  if (req.req_id != this.req_id)
    return -2;
  if (this.runfirst == -1)
    { if (req.tstart != this.tstart)
	return -3;
      if (req.tstop != this.tstop)
	return -4;
    }
  else
    { if (req.runfirst != this.runfirst)
	return -16;
      if (this.runlast != -1 && req.runlast != this.runlast)
	return -17;
    }
 if ( (req.exp != null && this.exp == null) ||
      (req.exp == null && this.exp != null) ||
      (req.exp != null && this.exp != null && !this.exp.equals(req.exp)))
   return -5;
 if ( (req.data_dir != null && this.data_dir == null) ||
      (req.data_dir == null && this.data_dir != null) ||
      (req.data_dir != null && this.data_dir != null && !this.data_dir.equals(req.data_dir)))
   return -6;
 if ( (req.c_dir != null && this.c_dir == null) ||
      (req.c_dir == null && this.c_dir != null) ||
      (req.c_dir != null && this.c_dir != null && !this.c_dir.equals(req.c_dir)))
   return -7;
 if ( (req.conf != null && req.conf.length() != 0 && this.conf == null) ||
      (req.conf == null && this.conf != null && this.conf.length() != 0) ||
      (req.conf != null && this.conf != null && !this.conf.equals(req.conf)) )
   return -8;
 if (req.scan_mode != this.scan_mode)
   return -9;
 if (req.comm_mode != this.comm_mode)
   return -10;
 if (req.req_type != this.req_type)
   return -11;
 if ( (req.chans != null && this.chans == null) ||
      (req.chans == null && this.chans != null) ||
      (req.chans != null && this.chans != null && req.chans.size() != this.chans.size()))
   return -12;
 if ( (req.files != null && this.files == null) ||
      (req.files == null && this.files != null) ||
      (req.files != null && this.files != null && req.files.size() != this.files.size()))
   return -14;
 if (this.chans != null)
   { for (i=0; i < req.chans.size(); i++)
       { found = 0;
         for (j=0; j < this.chans.size(); j++)
           { 
	      // A channel containing no 'T' and no '@' must match exactly. Any other channel, even one
	      // with 'T' only in its name, is compared by the part before the first '@', so "A@1"
	      // matches "A@2".
	      if(!req.chans.elementAt(i).contains("T") && !req.chans.elementAt(i).contains("@"))
	      {
                 if ( req.chans.elementAt(i).equals( this.chans.elementAt(j)))
	         { 
                      found = 1;
                      break;
	         }
              }
	      else
	      {
		  // channels with parameters are compared by name only
		  tags1 = (req.chans.elementAt(i)).split("@");
		  tags2 = (this.chans.elementAt(j)).split("@");
                  if (tags1[0].equals(tags2[0]))
		  {
		      found = 1; 
		      break;
		  }
		  
	      }
           }
         if (found == 0)
	   return -13;
       }
   }
 if (this.files != null)
   { for (i=0; i < req.files.size(); i++)
       { found = 0;
         for (j=0; j < this.files.size(); j++)
	   if ( ( (String)req.files.elementAt(i)).equals((String)this.files.elementAt(j)))
	     { found = 1;
	       break;
	     }
         if (found == 0)
	   return -15;
       }
   }
 
  return 1;
}

/**
 * Returns true for a null req and false once copied. The channel and file vectors are assigned by
 * reference, so both objects then share them. The time ids are rebuilt from the copied times.
 */
public boolean 			copy(daq_xml_request req)
{

  if (req == null)
    return true;

  this.tstart = req.tstart;
  this.tstop = req.tstop;
  this.runfirst = req.runfirst;
  this.runlast = req.runlast;
  this.exp = req.exp;
  this.data_dir = req.data_dir;
  this.c_dir = req.c_dir;
  this.chans = req.chans;
  this.daq_chans = req.daq_chans;
  this.files = req.files;
  this.req_id = req.req_id;
  this.scan_mode = req.scan_mode;
  this.req_type = req.req_type;
  this.comm_mode = req.comm_mode;
  this.conf = req.conf;  

  this.start_time.clear(); this.stop_time.clear();
  this.start_time.time.timeup = (int)req.tstart;
  this.stop_time.time.timeup = (int)req.tstop;

  return false;
}
}
