/*
 * Decodes and describes the channel blocks of DAQ events, and handles the files that hold them.
 * Numeric block types, masked to their low 16 bits, are turned into names, channel counts,
 * structure sizes and data classes through the DaqEvent tables and per-type switches. Payload
 * bytes are filled into per-type structure objects to read spectrum parameters and float samples,
 * or to split one subchannel out into a standalone block while the channel header is rewritten.
 * Two parallel families serve ChannelHeader and ChannelHeader2010; the latter adds grouped spectra
 * and type 28. The rest finds data directories and pool files, reads timestamps from file names
 * and sorts files by them.
 */
package daq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import ttf.doocs.clnt.EqData;
import ttf.doocs.clnt.EqDataBlock;
import ttf.doocs.clnt.dTS_GSPECTRUM;
import ttf.doocs.clnt.dUSTR;

/**
 * Every field of the class is static, and the instance methods read no object state. The nested
 * classes below hold int codes used as switch case labels, so those codes must stay compile-time
 * constants.
 */
public class EventUtil {
	public static final int TTF2_10HZ_START = 1267398000; 
	public static final int TTF2_RAW_START = 1210767704; 
	public static final String TTF2_TIME_SEP="T"; 
	/**
	 * Produces a compact stamp: eight date digits, a literal T, then six time digits. That is 8 +
	 * 1 + 6 = 15 characters, the length held in TTF2_ISO_TIME_LENGTH and the shape
	 * time_from_isodate parses.
	 */
	public static final String TTF2_ISO_FORMAT="yyyyMMdd'"+TTF2_TIME_SEP+"'HHmmss"; 
	/**
	 * Same fields, separated by dashes and colons: 10 + 1 + 8 = 19 characters. create_isodate2
	 * writes this form and time_from_isodate2 reads it back.
	 */
	public static final String TTF2_ISO_FORMAT2="yyyy-MM-dd'"+TTF2_TIME_SEP+"'HH:mm:ss"; 
	public static final int TTF2_ISO_TIME_LENGTH=15; 
	public static final String TTF2_DAQ_SLOW_SUBHEAD_NAME="DAQ_SERVER_SLOW";
	/**
	 * Read first by get_data_dirs. Its lines are kept only if they begin with the linac's prefix
	 * from RunCtlTags.NIS_DATA_DIRS, and each kept line is cut at its first whitespace.
	 */
	public static final String NIS_DATA_DIRS_FILE="/net/daqserver.example/var/yp/etc/auto.direct.linux"; 
	/**
	 * Declared with a void return type, so this is an ordinary instance method and not a
	 * constructor; the class keeps its implicit default constructor.
	 */
	public void EventUtil(){}
	/**
	 * Fallback directory lists, indexed by the linac's position in RunCtlTags' linac table, so the
	 * entry order must follow that table. get_data_dirs reads one only when the first file gave no
	 * lines, and returns its lines as they are.
	 */
	public static final String DAQ_DATA_DIRS_FILE[]={"/home/daqadmin/data/rawdirs/FLASH/rawdirs.txt","/home/daqadmin/data/rawdirs/XFEL/rawdirs.txt"};

	/**
	 * Appends every line of the file to vec and returns true only on error. A null vec returns
	 * true at once. A missing or unreadable file returns false with vec untouched, the same value
	 * a successful read gives, so callers tell the two apart by whether vec grew; get_data_dirs
	 * does this with isEmpty.
	 */
	public static boolean read_ascii_file_into_vector(String fileName,Vector<String> vec){
		File test=new File(fileName);
		if(vec==null)return true;
		if(test==null || !test.canRead())return false;
		try{
			BufferedReader input=new BufferedReader(new FileReader(test));
			String line=null;
			try {
				// readLine strips the line terminator. Lines are appended in file order, blank
				// lines included.
				while((line = input.readLine()) != null){
					vec.add(line);
				}
			}
			catch(IOException ex){
				// A read error returns true after the finally block closes the reader; lines read
				// before the error stay in vec.
				return true;
			}
			finally {
				input.close();
			}
		}
		catch(IOException ex){
			// Reached when the reader cannot be opened or when close() throws. A close error
			// therefore turns an otherwise complete read into true.
			return true;
		}
		return false;
		
	}
	/**
	 * Collects lines made of exactly two tokens separated by one space: the first token goes to
	 * vec1 and the second to vec2, and either list may be null. Return values follow
	 * read_ascii_file_into_vector: true only when both lists are null or on an I/O error, false
	 * for a missing file.
	 */
	public static boolean read_ascii_file_into_two_vectors(String fileName,Vector<String> vec1,Vector<String> vec2){
		File test=new File(fileName);
		if(vec1==null && vec2==null)return true;
		if(test==null || !test.canRead())return false;
		try{
			BufferedReader input=new BufferedReader(new FileReader(test));
			String line=null;
			String[] arr;
			try {
				while((line = input.readLine()) != null){
					// Splits on one literal space. "a b" gives two tokens, but "a  b" gives three
					// (with an empty middle token) and so does "a b c", so both of those lines are
					// skipped silently. Tabs do not separate tokens.
					arr=line.split(" ");
					if(arr.length==2){
						if(vec1 != null) vec1.add(arr[0]);
						if(vec2 != null) vec2.add(arr[1]);						
					}
				}
			}
			catch(IOException ex){
				return true;
			}
			finally {
				input.close();
			}
		}
		catch(IOException ex){
			return true;
		}
		return false;
		
	}
	/**
	 * Returns the data directory list for a linac name, or null when the name is null or not in
	 * RunCtlTags' linac table. The first file is tried first, and its lines are filtered and
	 * trimmed in place. Only if it yields no lines at all is the per-linac fallback file read, and
	 * its lines come back unfiltered.
	 */
	public static Vector<String> get_data_dirs(String linac){
		Vector<String> dirs=null;
		int index=-1;
		if(linac==null)return null;
		// The position found here indexes three parallel arrays: the linac table,
		// RunCtlTags.NIS_DATA_DIRS and DAQ_DATA_DIRS_FILE. Their orders must agree.
		for(int i=0;i<RunCtlTags.DESY_LINACS.length;i++){
			if(RunCtlTags.DESY_LINACS[i].equals(linac)){
				index=i;
				break;
			}
		}
		if(index<0)return null;
		dirs=new Vector<String>();
		// The return value is ignored; only the emptiness of dirs decides whether the fallback is
		// read.
		EventUtil.read_ascii_file_into_vector(NIS_DATA_DIRS_FILE,dirs);
		if(dirs.isEmpty()){
			EventUtil.read_ascii_file_into_vector(DAQ_DATA_DIRS_FILE[index],dirs);
		}
		else{
			for(int i=0;i<dirs.size();i++){
			        // Drops comment lines and lines for other linacs, keeping only those that
			        // begin with this linac's prefix.
			        if(dirs.elementAt(i).startsWith("#") ||
					!dirs.elementAt(i).startsWith(RunCtlTags.NIS_DATA_DIRS[index])){
					dirs.remove(i);
					// remove() shifts every later element down one slot, so the index steps back
					// to examine the element that moved into position i. Without this step, the
					// line right after each removed one would never be examined.
					i--;
				}
				else{
					String line=dirs.elementAt(i);
					// Keeps only the first whitespace-separated field, so a line "<prefix>/dir
					// options" becomes "<prefix>/dir".
					String[] spl=line.split("\\s+");
					dirs.set(i,spl[0]);
				}
			}
		}
		return dirs;
		
	}
	/**
	 * Rebuilds the directory a raw file would sit in under each extra pool root of the linac, and
	 * returns the first full path that opens, or null. The directory is root + year + "/" +
	 * experiment + "/" + stream + "/run" + number + "/". Year, stream and number are cut out of
	 * the file name itself.
	 */
	public static String search_in_pnfs_pool(String file,String experiment,String linac){
		int index=-1;
		FileInputStream fis;
		
		
		if(linac==null || file==null || experiment==null)return null;
		for(int i=0;i<RunCtlTags.DESY_LINACS.length;i++){
			if(RunCtlTags.DESY_LINACS[i].equals(linac)){
				index=i;
				break;
			}
		}
		if(index<0)return null;
		
		// A linac with no extra pool roots ends the search before any name parsing.
		if(RunCtlTags.TTF2_EXTRA_POOLS[index].length==0)return null;
		
		for(int i=0;i<RunCtlTags.TTF2_EXTRA_POOLS[index].length;i++){
			String exp=experiment;
			// The stream runs from one character past the experiment name to one character before
			// the first "run". For "p_EXP_STR_run42_file3_..." with experiment "EXP", this yields
			// "STR", and the next line yields "42". The experiment name, the first "run" and the
			// first "file" must appear in that order, because every cut is measured from them.
			String stream=file.substring(file.indexOf(exp)+exp.length()+1,file.indexOf("run")-1);
			String run=file.substring(file.indexOf("run")+3,file.indexOf("file")-1);
			// The four characters right after the last underscore become the year directory.
			String year=file.substring(file.lastIndexOf("_")+1,file.lastIndexOf("_")+5);
			// The parsed pieces do not depend on i; only the pool root changes from one iteration
			// to the next.
			String dirbase=RunCtlTags.TTF2_EXTRA_POOLS[index][i];
			String basedir=dirbase + year + "/" + exp + "/" + stream + "/" + "run" + run + "/"; 
			try {
				// open the file for reading
				fis = new FileInputStream(basedir + file);
				try {
					// The stream is closed at once. If close fails, the path is not returned and
					// the next root is tried.
					fis.close();
					return new String(basedir + file);
				}
				catch (IOException ioe){
					
				}
			}
			// if file does not exist
			catch (FileNotFoundException fnfe){
				
			}				
		}
		return null;
	}
	
	/**
	 * Structure classes of events: the values stored in event_struct_type and returned by
	 * get_event_struct_type.
	 */
	public static class TTF2_EV_STRUCT_TYPE{
		static final int TTF2_EV_STRUCT_UNKNOWN  = 0;
		static final int TTF2_EV_STRUCT_LOCAL    = 1;
		static final int TTF2_EV_STRUCT_GLOBAL   = 2;
		static final int TTF2_EV_STRUCT_ML       = 3;
		static final int TTF2_EV_STRUCT_UNDEF    = 4;
	};
	
	public static class glob_ev_mode{
		static final int TTF2_GLOB_MODE_REAL  =  0;
		static final int TTF2_GLOB_MODE_TEST  =  1;
		static final int TTF2_GLOB_MODE_MAX   =  2;
	}
	
	public static class field_types{
		static final int TTF2_FIELD_EV_TYPE             =  0;
		static final int TTF2_FIELD_TREE_NAME           =  1;
		static final int TTF2_FIELD_TREE_COMMENT        =  2;
		static final int TTF2_FIELD_TREE_MAX            =  3;
	}
	
	/**
	 * Column positions in a row of DaqEvent.sblock_types_a: name, channel count, branch name and
	 * branch class. Per-subchannel entries start at column TTF2_SB_TYPE_MAX, which is 4.
	 */
	public static class sb_types{
		static final int TTF2_SB_TYPE_NAME                 =  0;
		static final int TTF2_SB_TYPE_CHANNELS             =  1;
		static final int TTF2_SB_TYPE_BRANCH_NAME          =  2;
		static final int TTF2_SB_TYPE_BRANCH_CLASS         =  3;
		static final int TTF2_SB_TYPE_MAX                  =  4;

	} 
	/**
	 * Offsets inside each per-subchannel triple: name, units, description. The triple for
	 * subchannel c starts at column 4 + 3*c.
	 */
	public static class sb_types2{
		static final int TTF2_SB_TYPE_CHAN               = 0;
		static final int TTF2_SB_TYPE_UNITS              = 1;
		static final int TTF2_SB_TYPE_DESCR              = 2;
		static final int TTF2_SB_TYPE_CHAN_MAX           = 3;

	} 
	
	/**
	 * Codes compared with EqData.type() and returned by the type-mapping methods. They form a
	 * separate code space from the block types used elsewhere in this class, yet the numbers
	 * overlap: 22 is both TTF2_DATA_IMAGE here and the name/value block type. The two code spaces
	 * must not be mixed.
	 */
	public static class ttf_daq_struct_type{
		static final int TTF2_DATA_SPECTRUM    =1013;
		static final int TTF2_DATA_IMAGE       = 22;
		static final int TTF2_DATA_IMAGE_EXT   = 22;  // same value as TTF2_DATA_IMAGE
		static final int TTF2_DATA_SLOW        =103;
		static final int TTF2_DATA_NAMVAL      = 16;
		static final int TTF2_DATA_GSPECTRUM    = 1015; 
	};

	// structure type for each of the 32 event types
	public static int event_struct_type[]={TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_GLOBAL,
		                            TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_LOCAL,
		                            TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_GLOBAL,
		                            TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_GLOBAL,
		                            TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_GLOBAL,
		                            TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_GLOBAL,
		                            TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_LOCAL,
		                            TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_LOCAL,
		                            TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_GLOBAL,
		                            TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_ML,
		                            TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_LOCAL,
		                            TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_LOCAL,
		                            TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_LOCAL,
		                            TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_LOCAL,
		                            TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_LOCAL,
		                            TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_LOCAL,
		                            TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_ML,
		                            TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_ML,
		                            TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_ML,
		                            TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_UNKNOWN,
		                            TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_UNKNOWN,
		                            TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_UNKNOWN,
		                            TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_UNKNOWN,
		                            TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_UNKNOWN,
		                            TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_UNKNOWN,
		                            TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_UNKNOWN,
		                            TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_UNKNOWN,
		                            TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_UNKNOWN,
		                            TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_UNKNOWN,
		                            TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_UNKNOWN,
		                            TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_UNKNOWN,
		                            TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_UNKNOWN
	};
	/**
	 * Reads column 0 of DaqEvent.event_types_a. Indices outside 0..31 give "UNKNOWN" rather than
	 * an exception, matching the 32 entries of event_struct_type.
	 */
	public static String event_name_itoa(int type){
		if(type >= 0 && type < 32)return DaqEvent.event_types_a[type][0];
		else return "UNKNOWN";
	}
//------------------------------------------------------------------------------------	
	public static boolean ttf2_time_stamp_eq(time_stamp tm1,time_stamp tm2){
		// Both parts must match exactly; there is no tolerance, unlike the five-argument overload.
		if(tm1.timeup != tm2.timeup || tm1.timelow != tm2.timelow) return false;
		return true;
	}
	
	/**
	 * Compares two stamps with a tolerance. Each stamp becomes timeup*1e6 + timelow, so diff is in
	 * timelow units. Example: (10, 500) against (10, 700) with diff 100 gives a gap of 200, so
	 * how[0] = -1, diffout[0] = 200 and the result is false. On a match, how[0] is 0 and diffout
	 * is not written.
	 */
	public static boolean ttf2_time_stamp_eq(time_stamp tm1,time_stamp tm2,double diff,int[] how,double[] diffout){
		// The double literal makes the product floating-point. An int product timeup*1000000 would
		// overflow for any timeup above 2147, since 2148 * 10^6 exceeds the int maximum.
		double t1=tm1.timeup*1.0E6 + tm1.timelow;
		double t2=tm2.timeup*1.0E6 + tm2.timelow;
		if(Math.abs(t1 - t2) <= diff){
			if(how!=null)how[0]=0;
			return true;
		}
		else{
			if(how!=null){
				if(t1 < t2) how[0]=-1;
				else how[0]=1;
			}
		}
		if(diffout!=null)diffout[0]=Math.abs(t1-t2);
		return false;
		
	}
	
	
	// get event structure type

	int get_event_struct_type(int type){
		// Out-of-range types report TTF2_EV_STRUCT_UNKNOWN instead of indexing past the 32-entry
		// table.
		if(type >= 0 && type < 32)
			return event_struct_type[type];
		else return TTF2_EV_STRUCT_TYPE.TTF2_EV_STRUCT_UNKNOWN;
	}
	
	// get block name
  public static String block_name_itoa(int type){
	  // Only the low 16 bits select the block, so flag bits above them are ignored: 0x10029 and
	  // 0x29 both name block 41. Valid indices run from 1 to TTF2_BLOCK_MAX_2010 - 1; 0 and
	  // anything larger give "UNKNOWN".
	  if((type & 0xffff) < 1 || (type & 0xffff) >= DaqEvent.TTF2_BLOCK_MAX_2010){
		  return "UNKNOWN";
		  
	  }
	  else {
		  return DaqEvent.sblock_types_a[type & 0xffff][0];
	  }
  }
// get block name when block mask is given

 public static String block_name_from_mask(int mask,int[] type,int indx){
	 // Joins the names of all blocks whose bits are set, separated by ":"; bits 1 and 3 give
	 // block_name_itoa(1) + ":" + block_name_itoa(3). type[0] receives the block number of the
	 // indx-th set bit, counting from 1, or of the last set bit when indx is negative. Any other
	 // indx leaves type[0] untouched.
	 String name=new String();
	 int last=-1;
	 int found=0;
	 int start,end;
	 
	 start=0;end=32;
	 // Bit 31 is a flag that selects the upper range 32..62. Java masks an int shift count to its
	 // low five bits, so mask>>33 equals mask>>1. In the upper range, bits 0..30 are therefore
	 // read again but reported as blocks 32..62. Example: mask 0x80000002 names block 33.
	 if(((mask>>31) & 1) !=0){
		 start=32;
		 end=64;
	 }
	 for(int j=start;j<end;j++){
		// Skips 31 because it is the range flag, and 63 because it aliases bit 31 under the masked
		// shift.
		if(j==31 || j==63)continue;
	    if(((mask>>j) & 1) != 0){
	    	last=j;
	    	found++;
	    	if(name.length() != 0) name=name.concat(":");
	    	name=name.concat(block_name_itoa(j));
	    	// found counts from 1, so indx 1 picks the first set bit; an indx of 0 never matches.
	    	if(indx == found && type != null) type[0]=j;
			
	     }
	 }
	 if(indx < 0 && type != null)type[0]=last;
	 return name;
	 
}
 /**
  * Chooses a default block type for an EqData value. Slow and name/value data depend on their
  * first string entry, and images map to 27. Spectra and grouped spectra map by their number of
  * time-stamped spectra. Any other data class, and any count outside 1..8, returns -1.
  */
 public static int get_default_data_type(EqData data){
	 int type;
	 String channame;
	 int count=0;
	 String[] chans;
	 type=data.type();
	 dUSTR ustr;
	 switch(type){
	 	case ttf_daq_struct_type.TTF2_DATA_NAMVAL:
	 	case ttf_daq_struct_type.TTF2_DATA_SLOW:
	 		ustr=data.get_ustr(0);
	 		channame=ustr.str_data.toString().trim();
	 		// A channel name with exactly four "/"-separated parts, such as "A/B/C/D", selects 33;
	 		// any other count selects 41. split drops trailing empty parts, so "A/B/C/D/" also
	 		// counts as four.
	 		chans=channame.split("/");
	 		if(chans.length == 4) return 33;
	 		return 41;
	 	case ttf_daq_struct_type.TTF2_DATA_IMAGE:
	 		return 27;
	 	case ttf_daq_struct_type.TTF2_DATA_SPECTRUM:
	 		count=data.get_n_ts_spect();
	 		break;
	 	case ttf_daq_struct_type.TTF2_DATA_GSPECTRUM:
	 		count=data.get_n_ts_gspect();
	 		break;
	 	default:
	 		break;
	 }
	 // block type by number of subchannels
	 switch(count){
	 case 1:
		 return 41;
	 case 2:
		 return 45;
	 case 3:
		 return 60;
	 case 4:
		 return 47;	 
	 case 5:
		 return 61;
	 case 6:
		 return 52;	 
	 case 7:
		 return 62;
	 case 8:
		 return 53;
	 default:
		 return -1;
	 }
	 
 }
 /**
  * Maps a DAQ block type to the EqData structure class it corresponds to, or -1 for types with no
  * mapping. Unlike get_data_structure_type, it puts 22 in the slow class rather than name/value,
  * and it has no entry for 2 or 34.
  */
 public static int get_eq_data_type_from_daq_type(int dtype){
	 
	 switch(dtype){
	 case 1:
	 case 3:
	 case 4:
	 case 5:
	 case 22:
	 case 23:
	 case 33:
	 case 35:
	 case 36:
	 case 37:
		return ttf_daq_struct_type.TTF2_DATA_SLOW; 
	 case 6:
	 case 7:
	 case 8:
	 case 9:
	 case 10:
	 case 11:
	 case 14:
	 case 15:
	 case 16:
	 case 17:
	 case 18:
	 case 19:
	 case 20:
	 case 21:
	 case 24:
	 case 25:
	 case 26:
		return ttf_daq_struct_type.TTF2_DATA_SPECTRUM;
	 case 13:
	 case 27:
         return ttf_daq_struct_type.TTF2_DATA_IMAGE;
	 case 28:
	 case 38:
	 case 39:
	 case 40:
	 case 41:
	 case 42:
	 case 43:
	 case 45:
	 case 46:
	 case 47:
	 case 48:
	 case 49:
	 case 50:
	 case 51:
	 case 52:
	 case 53:
	 case 60:
	 case 61:
	 case 62:
	    return ttf_daq_struct_type.TTF2_DATA_GSPECTRUM;
	 default:
	 	break;
	 }
	 return -1;
 }
 /**
  * Reads the channel-count column of the block's table row; -2 marks a type outside
  * 1..TTF2_BLOCK_MAX_2010-1. The column must hold an integer string, or parseInt throws
  * NumberFormatException. A count of 0 marks a variable layout, which is resolved from the data
  * object when one is given.
  */
 public static int get_channel_number(int type,Object obj){
	 int cmpr=type & 0xffff;
	 
	 if(cmpr < 1 || cmpr >= DaqEvent.TTF2_BLOCK_MAX_2010)return -2;
	 int out=Integer.parseInt(DaqEvent.sblock_types_a[cmpr][sb_types.TTF2_SB_TYPE_CHANNELS]);
	 
	 if(out ==0 ){
		 
		 // For EqData of the grouped-spectrum class, the count is the number of non-null entries
		 // in its spectrum array. An object of any other class, or EqData of another data class,
		 // leaves the count at 0.
		 if(obj != null){
			 // The test compares getClass() exactly, so a subclass of EqData is not counted.
			 if(obj.getClass() == EqData.class){
				 EqData data=(EqData)obj;
				 switch(data.type()){
				 case ttf_daq_struct_type.TTF2_DATA_GSPECTRUM:
					 EqDataBlock block=data.get_Block();
					 dTS_GSPECTRUM[] sp=block.data_u.d_ts_gspectrum_array;
					 if(sp!=null){
					    for(int i=0;i<sp.length;i++){
					    	if(sp[i]==null)continue;
					    	out+=1; 
					    }
					 }
				 default:
					 break;
				 }
			 }
		 }
		 else{
			// Without a data object, type 28 reports 64, and other variable types stay at 0. The
			// 2010 readers later compare the subchannel against the real nsubchan once the block
			// has been filled.
			switch(cmpr){
			case 28:
				out=64;
				break;
			}
		}
		 
		 
	 }
	 return out;
 }
 /**
  * Types 0 and 64 have fixed names outside the table. Every other type reads column
  * TTF2_SB_TYPE_BRANCH_NAME, and out-of-range types give "UNKNOWN".
  */
 String get_branch_name(int type){
	 int cmpr=type & 0xffff;
	 
	 switch(cmpr){
	 case 0: return "EventHeader";
	 case 64: return "ServerBlockHeader";
	 default: break;
	 }
	 if(get_channel_number(cmpr,null)<0) return "UNKNOWN";
	 if(cmpr < 1 || cmpr >= DaqEvent.TTF2_BLOCK_MAX_2010)return "UNKNOWN";
	 else return DaqEvent.sblock_types_a[cmpr][sb_types.TTF2_SB_TYPE_BRANCH_NAME];
 }
 /**
  * Same lookup as get_branch_name but for the branch class column, with its own fixed names for
  * types 0 and 64.
  */
 public  String get_branch_class(int type){
	 int cmpr=type & 0xffff;
	 
	 switch(cmpr){
	 case 0: return "TTFEventHeader";
	 case 64: return "TTFSvrBlockHeaderArray";
	 default: break;
	 }
	 if(get_channel_number(cmpr,null)<0)return "UNKNOWN";
	 if(cmpr < 1 || cmpr >= DaqEvent.TTF2_BLOCK_MAX_2010)return "UNKNOWN";
	 else return DaqEvent.sblock_types_a[cmpr][sb_types.TTF2_SB_TYPE_BRANCH_CLASS];
	 
 }
 /**
  * Returns a subchannel's name. The table column is 4 + 3*chan + 0, so chan 2 reads column 10,
  * while the units and description methods read 11 and 12. A chan at or past the channel count
  * gives "UNKNOWN", and a non-null descr replaces the table lookup entirely.
  */
 public static String get_chan_name(int type,int chan,EqDataDescription descr){
	 int ind;
	 int cmpr=type & 0xffff;
	 
	 if(cmpr < 1 || cmpr >= DaqEvent.TTF2_BLOCK_MAX_2010)return "UNKNOWN";
	 // The channel count is held in ind only for this bounds test; ind is then reused as the
	 // column index.
	 if((ind=get_channel_number(cmpr,null)) < 0 || ind <= chan) return "UNKNOWN";
	 ind=sb_types.TTF2_SB_TYPE_MAX + chan*sb_types2.TTF2_SB_TYPE_CHAN_MAX + sb_types2.TTF2_SB_TYPE_CHAN;
	 // The descriptor is asked only after the range checks pass, so it is never asked for a
	 // channel beyond the table's count, which is 64 for type 28.
	 if(descr != null) return descr.GetSubchannelName(chan);
	 // Type 28 is never read from the table; without a descriptor it answers "UNKNOWN".
	 if(cmpr==28) return "UNKNOWN";
     return DaqEvent.sblock_types_a[cmpr][ind];
	
 }
 /**
  * Units counterpart of get_chan_name, reading column 4 + 3*chan + 1. The descriptor is asked for
  * units with a second argument of 0.
  */
 public String get_chan_units(int type,int chan,EqDataDescription descr){
	 int ind;
	 int cmpr=type & 0xffff;
	 
	 if(cmpr < 1 || cmpr >= DaqEvent.TTF2_BLOCK_MAX_2010)return "UNKNOWN";
	 if((ind=get_channel_number(cmpr,null)) < 0 || ind <= chan) return "UNKNOWN";
	 ind=sb_types.TTF2_SB_TYPE_MAX + chan*sb_types2.TTF2_SB_TYPE_CHAN_MAX + sb_types2.TTF2_SB_TYPE_UNITS;
	 if(descr != null) return descr.GetSubchannelUnitsName(chan,0);
	 if(cmpr==28) return "UNKNOWN";
     return DaqEvent.sblock_types_a[cmpr][ind];
 }
 /**
  * Description counterpart of get_chan_name, reading column 4 + 3*chan + 2, with the same range
  * checks and the same type 28 rule.
  */
 public static String get_chan_descr(int type,int chan,EqDataDescription descr){
	 int ind;
	 int cmpr=type & 0xffff;
	 
	 if(cmpr < 1 || cmpr >= DaqEvent.TTF2_BLOCK_MAX_2010)return "UNKNOWN";
	 if((ind=get_channel_number(cmpr,null)) < 0 || ind <= chan) return "UNKNOWN";
	 ind=sb_types.TTF2_SB_TYPE_MAX + chan*sb_types2.TTF2_SB_TYPE_CHAN_MAX + sb_types2.TTF2_SB_TYPE_DESCR;
	 if(descr != null) return descr.GetSubchanneDescriptionName(chan);
	 if(cmpr==28) return "UNKNOWN";
     return DaqEvent.sblock_types_a[cmpr][ind];
 }
 /**
  * Names of the 32 per-channel statistics entries of the 2010 layout; indices outside 0..31 give
  * "NOT DEFINED".
  */
 static String get_stat_name_2010(int chan){
	 if(chan < 0 || chan > 31) return "NOT DEFINED";
	 return Event_HH.daq_chan_statistics_a_2010[chan];
 }
 /**
  * Picks a default block type from a device name and, for BPM, its sub-name; unknown names and
  * null give 0. The "ML" prefix test runs first, so any name starting with ML returns 9 before the
  * exact matches are tried. Several names share 9, and pairs such as WSS.SET/WSS.RES and
  * WSS.STR_SET/WSS.STR_RES share one type each.
  */
 public int find_default_data_type(String name,String sbname){
	 if(name==null)return 0;
	 if(name.startsWith("ML"))
		return 9;
	 if(name.equals("LLRF"))
		return 11; 
	 if(name.equals("BPM")){
		 // A BPM whose sub-name contains "CAV" gets 8; other BPMs, including those with a null
		 // sub-name, get 6.
		 if(sbname!=null && sbname.indexOf("CAV")!=-1)return 8;
		 return 6;
	 }
	 if(name.equals("BLM"))
		return 9; 
	 if(name.equals("TOROID"))
		return 10; 
	 if(name.equals("IMAGE"))
		return 13; 
	 if(name.equals("IMAGE_EXT"))
		return 27; 
	 if(name.equals("WIRESCAN"))
		return 15; 
	 if(name.equals("CPL.ADC"))
		return 16; 
	 if(name.equals("PHASE_MON"))
		return 19; 
	 if(name.equals("MCP.ADC"))
		return 18; 
	 if(name.equals("GMD.ADC"))
		return 17; 
	 if(name.equals("WSS.RAW"))
		return 20; 
	 if(name.equals("WSS.COR"))
		return 21; 
	 if(name.equals("WSS.SET"))
		return 22; 
	 if(name.equals("WSS.RES"))
		return 22; 
	 if(name.equals("WSS.STR_SET"))
		return 23; 
	 if(name.equals("WSS.STR_RES"))
		return 23; 
	 if(name.equals("PG1.ADC"))
		return 9; 
	 if(name.equals("PG2.ADC"))
		return 9; 
	 if(name.equals("PG0.ADC"))
		return 9; 
	 if(name.equals("BL1.ADC"))
		return 9; 
	 if(name.equals("BL2.ADC"))
		return 9; 
	 if(name.equals("BL3.ADC"))
		return 9; 
	 
	 return 0;
		
 }

 /**
  * Process-wide switch, true by default, read and written through the two accessors below. Every
  * caller in the JVM sees the same setting.
  */
 static boolean data_format_2010 = true;
 static void set_data_format_2010(boolean how){
	 data_format_2010 = how;
 }
 static boolean is_data_format_2010(){
	 return data_format_2010;
 }
 /**
  * Index-format choices; the first two follow the order of daq_formats_indx_a, ".idx" then
  * ".idev".
  */
 public static final int TTF2_DAQ_INDEX_FORMAT   =     0;
 public static final int TTF2_DAQ_INDEX_EVENT_FORMAT = 1;
 public static final int TTF2_DAQ_INDEX_BOTH_FORMAT =  2;
 public static final int TTF2_DAQ_INDEX_FORMAT_MAX  =  3;

 /**
  * Data-format choices; ROOT 0 and RAW 1 follow the order of daq_formats_ext_a, ".root" then
  * ".raw". BOTH and MAX come after the two single formats.
  */
 public static final int TTF2_DAQ_DATA_ROOT_FORMAT  =  0;
 public static final int TTF2_DAQ_DATA_RAW_FORMAT   =  1;
 public static final int TTF2_DAQ_DATA_BOTH_FORMAT  =  2;
 public static final int TTF2_DAQ_DATA_FORMAT_MAX   =  3;
 
 /**
  * Answers false for the region-of-interest types 24, 25 and 26, whose subchannels each carry
  * their own ndata1..ndata3, and true for every other type. A null header gives false.
  */
 public boolean if_ndata_the_same(ChannelHeader subhead){
	 int dtype;
	 if(subhead==null)return false;
	 dtype=subhead.dtype & 0xffff;
	 
     switch(dtype){
     case 24:
     case 25:
     case 26:
    	 return false;
     default:
    	 return true;
     }
 }
 /**
  * Byte size of a block's fixed part, the part before its sample data, taken from the structure
  * class of each type. The readers get the byte count of the samples as channel length minus
  * channel header size minus this value. Type 28 and unknown types print a message and return -1.
  */
 public static int get_sizeof_struct_no_data(int dtype){
	 
	 switch(dtype & 0xffff){
     case 1:
     case 4:
     case 5:
		  return ttf2_upd_data_block.get_size_nodata();
     case 2: return ttf2_env_dictionary_block.size();
     case 3: return ttf2_env_data_block.get_size_nodata();
     // old structures
	 case 6:return ttf2_norm_bpm_block.get_size_nodata();
	 case 7:return ttf2_norm_bpm_z_block.get_size_nodata();
	 case 8: return ttf2_norm_bpm_s_block.get_size_nodata();
	 case 9: return ttf2_norm_bpm_single_block.get_size_nodata();
	 case 10: return ttf2_norm_bpm_toroid_block.get_size_nodata();
	 case 11: return ttf2_norm_rf_block.size_no_data();       
	 case 13: return ttf2_image_frame_head.get_size_nodata();
	 case 14:
	 case 15: return ttf2_ws_ws_block.size_no_data();
	 case 16: return ttf2_norm_clpintl_block.size_no_data();
	 case 17: return ttf2_norm_gunintl_block.size_no_data();
	 case 18: return ttf2_norm_mcp_block.size_no_data();
	 case 19: return ttf2_norm_phm_block.size_no_data();
	 case 20:
	 case 21: return ttf2_ws_ws_block.size_no_data();
	 case 22: return ttf2_name_value_block.get_size_nodata();
	 case 23:  return ttf2_name_value_string_block.get_size_nodata();
	 case 24: return ttf2_image_roi1.get_size_nodata();
	 case 25: return ttf2_image_roi2.get_size_nodata();
	 case 26: return ttf2_image_roi3.get_size_nodata();
	 case 27: return ttf2_image_ext_frame_head.get_size_nodata();
	 case 28:
		 System.out.println("get_sizeof_struct_no_data() Not implemented data type: " + Integer.toString(dtype & 0xffff));
		 return -1;
	 // 2010 structures
	 case 33:
	 case 36:
	 case 37:
		 return ttf2_upd_data_block_2010.get_size_nodata();
	 case 34: 
		 return ttf2_env_dictionary_block_2010.get_size_nodata();
	 case 35: return ttf2_env_data_block_2010.get_size_nodata();
	 case 38:return ttf2_norm_bpm_block_2010.get_size_nodata();
	 case 39:return ttf2_norm_bpm_z_block_2010.get_size_nodata();
	 case 40: return ttf2_norm_bpm_s_block_2010.get_size_nodata();
	 case 41: return ttf2_norm_1channel_block_2010.get_size_nodata();
	 case 42: return ttf2_norm_bpm_toroid_block_2010.get_size_nodata();
	 case 43: return ttf2_norm_rf_block_2010.get_size_nodata();       
	 case 45: return ttf2_norm_2channel_block_2010.get_size_nodata();
	 case 46:  return ttf2_ws_ws_block_2010.get_size_nodata();
	 case 47: return ttf2_norm_4channel_block_2010.get_size_nodata();
	 case 48: return ttf2_norm_cplintl_block_2010.get_size_nodata();
	 case 49: return ttf2_norm_gunintl_block_2010.get_size_nodata();
	 case 50: return ttf2_norm_mcp_block_2010.get_size_nodata();
	 case 51: return ttf2_norm_phm_block_2010.get_size_nodata();
	 case 52: return ttf2_norm_6channel_block_2010.get_size_nodata();
	 case 53: return ttf2_norm_8channel_block_2010.get_size_nodata();
	 case 60: return ttf2_norm_3channel_block_2010.get_size_nodata();
	 case 61: return ttf2_norm_5channel_block_2010.get_size_nodata();
	 case 62: return ttf2_norm_7channel_block_2010.get_size_nodata();
	
	   default:
		 System.out.println("Unknown data type: " + Integer.toString(dtype & 0xffff));
		 return -1; 
	 }
 }
 /**
  * Total byte size of a block holding ndata samples. Slow types 1, 4, 5 and 33..37 are arrays of
  * fixed records, so their size is the record size times ndata. Spectrum types are the fixed part
  * plus ndata sample records. Example: type 47 with ndata 100 is the fixed part plus 100*4*4 =
  * 1600 bytes. Any type without a case prints a message and returns -1.
  */
 public int get_sizeof_struct_data(int dtype,int ndata,int ndata1,int ndata2){
	 int data_type=dtype & 0xffff;
	 switch(data_type){
     case 1:
     case 4:
     case 5:
		  return get_sizeof_struct_no_data(data_type)*ndata;
	 case 6:
			return get_sizeof_struct_no_data(data_type) + ndata*(ttf2_bpm_channel.get_size_nodata());
	 case 7:
		return get_sizeof_struct_no_data(data_type) + ndata*(ttf2_bpm_z_channel.get_size_nodata());
	 case 8: 
		return get_sizeof_struct_no_data(data_type) + ndata*(ttf2_bpm_s_channel.get_size_nodata());
	 case 9: 
		// Float.SIZE/Byte.SIZE is 32/8 = 4 bytes per float sample.
		return get_sizeof_struct_no_data(data_type) + ndata*(Float.SIZE/Byte.SIZE);
	 case 10: 
		return get_sizeof_struct_no_data(data_type) + ndata*(Float.SIZE/Byte.SIZE);
	 case 11: 
		return get_sizeof_struct_no_data(data_type) + ndata*(ttf2_rf_channel.get_size_nodata());
	 case 13: 
		// Image types 13 and 27 count 2 bytes per data element.
		return get_sizeof_struct_no_data(data_type) + ndata*2;
	 case 14:
	 case 15:
		 return get_sizeof_struct_no_data(data_type) + ndata*ttf2_ws_channel.get_size_nodata();
	 case 16:
		 return get_sizeof_struct_no_data(data_type) + ndata*ttf2_clpintl_channel.get_size_nodata();
	 case 17:
		 return get_sizeof_struct_no_data(data_type) + ndata*ttf2_gunintl_channel.get_size_nodata();
	 case 18:
		 return get_sizeof_struct_no_data(data_type) + ndata*ttf2_mcp_channel.get_size_nodata();
	 case 20:
	 case 21: 
		 return get_sizeof_struct_no_data(data_type) + ndata*ttf2_ws_channel.get_size_nodata();
	 case 22:
	   return get_sizeof_struct_no_data(data_type) + ndata*ttf2_name_value_channel.get_size_nodata();
	 case 23:
	   return get_sizeof_struct_no_data(data_type) + ndata*ttf2_name_value_string_channel.get_size_nodata();
	 case 27: 
		 return get_sizeof_struct_no_data(data_type) + ndata*2;
	 	
	 // blocks for 2010 version
	 case 33:
	 case 34: 
	 case 35:
	 case 36:
	 case 37:
		return get_sizeof_struct_no_data(data_type)*ndata;
	 case 38:return get_sizeof_struct_no_data(data_type)+ndata*(ttf2_bpm_channel.get_size_nodata());
	 case 39:return get_sizeof_struct_no_data(data_type)+ndata*(ttf2_bpm_z_channel.get_size_nodata());
	 case 40: return get_sizeof_struct_no_data(data_type)+ndata*(ttf2_bpm_s_channel.get_size_nodata());
	 case 41: return get_sizeof_struct_no_data(data_type)+ndata*(Float.SIZE/Byte.SIZE);
	 case 42: return get_sizeof_struct_no_data(data_type)+ndata*(Float.SIZE/Byte.SIZE);
	 case 43: return get_sizeof_struct_no_data(data_type)+ndata*(ttf2_rf_channel.get_size_nodata());       
	 case 45: return get_sizeof_struct_no_data(data_type)+ndata*(Float.SIZE/Byte.SIZE)*2;
	 case 46:  return get_sizeof_struct_no_data(data_type)+ndata*(ttf2_ws_channel.get_size_nodata());
	 case 47: return get_sizeof_struct_no_data(data_type)+ndata*(Float.SIZE/Byte.SIZE)*4;
	 case 48: return get_sizeof_struct_no_data(data_type)+ndata*(ttf2_clpintl_channel.get_size_nodata());
	 case 49: return get_sizeof_struct_no_data(data_type)+ndata*(ttf2_gunintl_channel.get_size_nodata());
	 case 50: return get_sizeof_struct_no_data(data_type)+ndata*(ttf2_mcp_channel.get_size_nodata());
	 case 51: return get_sizeof_struct_no_data(data_type)+ndata*(ttf2_phm_channel.get_size_nodata());
	 case 52: return get_sizeof_struct_no_data(data_type)+ndata*(Float.SIZE/Byte.SIZE)*6;
	 case 53: return get_sizeof_struct_no_data(data_type)+ndata*(Float.SIZE/Byte.SIZE)*8;
	 case 60: return get_sizeof_struct_no_data(data_type)+ndata*(Float.SIZE/Byte.SIZE)*3;
	 case 61: return get_sizeof_struct_no_data(data_type)+ndata*(Float.SIZE/Byte.SIZE)*5;
	 case 62: return get_sizeof_struct_no_data(data_type)+ndata*(Float.SIZE/Byte.SIZE)*7;
    
	  default:
		System.out.println("Unknown data type: " + Integer.toString(data_type));
		return -1; 
	}
	
}
// reads start, inc, ndata and mean of a spectrum block
public static boolean get_spect_params_for_data_type(ByteBuffer buffer, ChannelHeader subhead,float[] start,float[] inc,
                                               Object[] mean,int[] ndata,int subchan) {
        // Fills start, inc, ndata and mean for one subchannel of a ChannelHeader block; each
        // output is written only if its array is non-null. Returns false on success, and true for
        // a null header, a negative subchan, a zipped channel or an unsupported type. The buffer's
        // backing array must begin with the block structure, because every case fills from the
        // whole of buffer.array().
        int dtype;
         
        if(subchan < 0)return true;
        if(subhead == null) return true;
        // Zipped payloads cannot be decoded by the structure fill methods, so access is refused
        // before any fill.
        if((subhead.error & Event_HH.TTF2_SBLOCK_ERROR.TTF2_CHAN_ZIP_FLAG) != 0){
            System.out.println("get_spect_params_for_data_type() trying to access ZIPPED channel\n");
            return true;
        }
        dtype=subhead.dtype & 0xffff;
        // rewind only resets the position; the fills below read the backing array from index 0
        // regardless.
        buffer.rewind();
        switch(dtype){
        // Cases 6 through 19 read the single set of start, inc, ndata and mean stored in the
        // block, the same for every subchannel; subchan is not consulted.
        case 6:	
        	ttf2_norm_bpm_block struc00=new ttf2_norm_bpm_block();
        	struc00.fill(buffer.array());
        	if(start != null) start[0]=struc00.start;
         	if(inc != null)inc[0]=struc00.inc;
        	if(ndata != null)ndata[0]=struc00.ndata;
        	if(mean != null)mean[0]=struc00.mean;
        	return false;
        case 7:	
        	ttf2_norm_bpm_z_block struc0=new ttf2_norm_bpm_z_block();
        	struc0.fill(buffer.array());
        	if(start != null) start[0]=struc0.start;
         	if(inc != null)inc[0]=struc0.inc;
        	if(ndata != null)ndata[0]=struc0.ndata;
        	if(mean != null)mean[0]=struc0.mean;
        	return false;
	      case 8:	
		ttf2_norm_bpm_s_block struc1=new ttf2_norm_bpm_s_block();
        	struc1.fill(buffer.array());
        	if(start != null) start[0]=struc1.start;
         	if(inc != null)inc[0]=struc1.inc;
        	if(ndata != null)ndata[0]=struc1.ndata;
        	if(mean != null)mean[0]=struc1.mean;
        	return false;
	      case 9:	
		ttf2_norm_bpm_single_block struc2=new ttf2_norm_bpm_single_block();
        	struc2.fill(buffer.array());
        	if(start != null) start[0]=struc2.start;
         	if(inc != null)inc[0]=struc2.inc;
        	if(ndata != null)ndata[0]=struc2.ndata;
        	if(mean != null)mean[0]=struc2.mean;
        	return false;
	      case 10:	
		ttf2_norm_bpm_toroid_block struc3=new ttf2_norm_bpm_toroid_block();
               	struc3.fill(buffer.array());
               	if(start != null) start[0]=struc3.start;
                if(inc != null)inc[0]=struc3.inc;
               	if(ndata != null)ndata[0]=struc3.ndata;
               	if(mean != null)mean[0]=struc3.mean;
               	return false;
              	 
     		 case 11:	
        		ttf2_norm_rf_block struc4=new ttf2_norm_rf_block();
			struc4.fill(buffer.array());
        		if(start != null)start[0]=struc4.start;
         		if(inc != null)inc[0]=struc4.inc;
        		if(ndata != null)ndata[0]=struc4.ndata;
        		if(mean != null)mean[0]=struc4.mean;
        		return false;
      			
               case 14:
               case 15:	
               case 20:
               case 21:
               	 	ttf2_ws_ws_block struc4_1=new ttf2_ws_ws_block();
			struc4_1.fill(buffer.array());
        		if(start != null)start[0]=struc4_1.start;
         		if(inc != null)inc[0]=struc4_1.inc;
        		if(ndata != null)ndata[0]=struc4_1.ndata;
        		if(mean != null)mean[0]=struc4_1.mean;
        		return false;	
      			
			case 16:	
			ttf2_norm_clpintl_block struc5=new ttf2_norm_clpintl_block();
               	struc5.fill(buffer.array());
               	if(start != null) start[0]=struc5.start;
                if(inc != null)inc[0]=struc5.inc;
               	if(ndata != null)ndata[0]=struc5.ndata;
               	if(mean != null)mean[0]=struc5.mean;
               	return false;
	      case 17:	
		ttf2_norm_gunintl_block struc6=new ttf2_norm_gunintl_block();
               	struc6.fill(buffer.array());
               	if(start != null) start[0]=struc6.start;
                if(inc != null)inc[0]=struc6.inc;
               	if(ndata != null)ndata[0]=struc6.ndata;
               	if(mean != null)mean[0]=struc6.mean;
               	return false;
	      case 18:	
			ttf2_norm_mcp_block struc7=new ttf2_norm_mcp_block();
               	struc7.fill(buffer.array());
               	if(start != null) start[0]=struc7.start;
                if(inc != null)inc[0]=struc7.inc;
               	if(ndata != null)ndata[0]=struc7.ndata;
               	if(mean != null)mean[0]=struc7.mean;
               	return false;
	      case 19:	
			ttf2_norm_phm_block struc8=new ttf2_norm_phm_block();
               	struc8.fill(buffer.array());
               	if(start != null) start[0]=struc8.start;
                if(inc != null)inc[0]=struc8.inc;
               	if(ndata != null)ndata[0]=struc8.ndata;
               	if(mean != null)mean[0]=struc8.mean;
               	return false;
               case 22:
               	   ttf2_name_value_block struc9=new ttf2_name_value_block();
               	   struc9.fill(buffer.array());
               	   // Name/value blocks have no sample axis: start is set to 0, inc to 1 and mean
               	   // to null, and ndata carries the entry count.
               	   if(start != null) start[0]=(float) 0;
                   if(inc != null)inc[0]=(float) 1;
               	   if(ndata != null)ndata[0]=struc9.ndata;
               	   if(mean != null)mean[0]=null;
               	   return false;
               case 24:   
                  int len;
                  ttf2_image_roi1 roi=null;
                  // len is the byte count of the sample data: the channel length minus the channel
                  // header and the fixed ROI part.
                  len=subhead.ldata-ChannelHeader.size()-get_sizeof_struct_no_data(dtype);
                  roi=new ttf2_image_roi1();
                  roi.fill(buffer.array());
                  // Empty data returns false with nothing written, so callers keep whatever their
                  // output arrays held before.
                  if(len <= 0 || roi.stat.ndata1 <= 0) return false;
                  // Samples must be 4 bytes each. With ndata1 = 100, a len of 400 gives 4 and
                  // passes, while 800 gives 8, prints a warning and returns true. Integer division
                  // means a len of 403 also passes.
                  if(len/roi.stat.ndata1 != 4){
                	  System.out.println("Corrupted data in: " + block_name_itoa(dtype) + " " + subhead.chname);
                	  return true;
                  }
                  if(start != null) start[0]=roi.stat.start1;
                  if(inc != null)inc[0]=roi.stat.inc1;
                  if(ndata != null)ndata[0]=roi.stat.ndata1;
                  if(mean != null)mean[0]=roi.stat.stat1.mean;
                  return false;
               case 25:
               	   // ROI2 has subchannels 0 and 1. Subchannel 0 reads the first set of fields, and
               	   // any other accepted value reads the second.
               	   if(subchan >=2){
                   	  System.out.println("Invalid subchan %d for TTF2_BLOCK_IMG_ROI2: " + subchan);
                   	  return true;
                     }
                     len=subhead.ldata-ChannelHeader.size()-get_sizeof_struct_no_data(dtype);
                     ttf2_image_roi2 roi2=new ttf2_image_roi2();
                     roi2.fill(buffer.array());
                     if(len <= 0 || roi2.stat.ndata1+roi2.stat.ndata2 <= 0) return false;
                     // Both subchannels share one data area, so the 4-bytes-per-sample test
                     // divides by ndata1 + ndata2.
                     if(len/(roi2.stat.ndata1+roi2.stat.ndata2) != 4){
               	        System.out.println("Corrupted data in " + block_name_itoa(dtype) + " " + subhead.chname + 
               	        		"(len:" + len + " ndata1: " + roi2.stat.ndata1 + " ndata2: " + roi2.stat.ndata2 + "chans: " + get_channel_number(dtype,null));
               	        return true;
               	    }
                  if(subchan == 0){
                  	if(start != null) start[0]=roi2.stat.start1;
                  	if(inc != null)inc[0]=roi2.stat.inc1;
                  	if(ndata != null)ndata[0]=roi2.stat.ndata1;
                  	if(mean != null)mean[0]=roi2.stat.stat1.mean;
                   }
                   else{
                   	if(start != null) start[0]=roi2.stat.start2;
                  	if(inc != null)inc[0]=roi2.stat.inc2;
                  	if(ndata != null)ndata[0]=roi2.stat.ndata2;
                  	if(mean != null)mean[0]=roi2.stat.stat2.mean;
                   }
	      	   return false;
                case 26:
                    len=subhead.ldata-ChannelHeader.size()-get_sizeof_struct_no_data(dtype);
                    ttf2_image_roi3 roi3=new ttf2_image_roi3();
                    roi3.fill(buffer.array());
                    // ROI3 tests all three counts together in the same way. A subchan of 3 or more
                    // passes this test but matches no case below, so false is returned with no
                    // outputs written.
                    if(len <= 0 || roi3.stat.ndata3+roi3.stat.ndata2+roi3.stat.ndata1 <= 0) return false;
                    if(len/(roi3.stat.ndata3+roi3.stat.ndata2+roi3.stat.ndata1) != 4){
                        System.out.println("Corrupted data in " + block_name_itoa(dtype) + " " + subhead.chname);
                        return true;
                    }
                    switch(subchan){
                    case 0:
                        if(start != null) start[0]=roi3.stat.start1;
                        if(inc != null)inc[0]=roi3.stat.inc1;
                        if(ndata != null)ndata[0]=roi3.stat.ndata1;
                        if(mean != null)mean[0]=roi3.stat.stat1.mean;
                        break;
                    case 1:
                        if(start != null) start[0]=roi3.stat.start2;
                        if(inc != null)inc[0]=roi3.stat.inc2;
                        if(ndata != null)ndata[0]=roi3.stat.ndata2;
                        if(mean != null)mean[0]=roi3.stat.stat2.mean;
                        break;
                    case 2:
                        if(start != null) start[0]=roi3.stat.start3;
                        if(inc != null)inc[0]=roi3.stat.inc3;
                        if(ndata != null)ndata[0]=roi3.stat.ndata3;
                        if(mean != null)mean[0]=roi3.stat.stat3.mean;
                        break;
                    }
                    return false;
               // Types without a case report failure here; these include 13, 23, 27 and every 2010
               // type.
               default:
               	        return true;
	      }
	      
} 
/**
 * ChannelHeader2010 version of get_spect_params_for_data_type. The older types 6..26 behave as
 * they do there. The generic type 28 and the 2010 types take their values from header.gs and also
 * report groups, group_inc and the statistics record, but never write mean. ndata receives
 * group_size, the samples in one group, not the subchannel total.
 */
public static boolean get_spect_params_for_data_type_2010(ByteBuffer buffer,ChannelHeader2010 subhead,float[] start,float[] inc,Object[] mean,
        int[] ndata,int[] groups,float[] groups_inc,ttf2_spect_statistics_2010[][] stat,int subchan){
	 int dtype;
	  
     if(subchan < 0)return true;
     if(subhead == null) return true;
     if((subhead.error & Event_HH.TTF2_SBLOCK_ERROR.TTF2_CHAN_ZIP_FLAG) != 0){
       System.out.println("get_spect_params_for_data_type() trying to access ZIPPED channel\n");
       return true;
     }
     dtype=subhead.dtype & 0xffff;
     buffer.rewind();
     switch(dtype){
     case 6: 	
      	ttf2_norm_bpm_block struc00=new ttf2_norm_bpm_block();
      	struc00.fill(buffer.array());
      	if(start != null) start[0]=struc00.start;
       	if(inc != null)inc[0]=struc00.inc;
      	if(ndata != null)ndata[0]=struc00.ndata;
      	if(mean != null)mean[0]=struc00.mean;
      	return false;
     case 7: 	
      	ttf2_norm_bpm_z_block struc0=new ttf2_norm_bpm_z_block();
      	struc0.fill(buffer.array());
      	if(start != null) start[0]=struc0.start;
       	if(inc != null)inc[0]=struc0.inc;
      	if(ndata != null)ndata[0]=struc0.ndata;
      	if(mean != null)mean[0]=struc0.mean;
      	return false;
	      case 8:	
		ttf2_norm_bpm_s_block struc1=new ttf2_norm_bpm_s_block();
        	struc1.fill(buffer.array());
        	if(start != null) start[0]=struc1.start;
         	if(inc != null)inc[0]=struc1.inc;
        	if(ndata != null)ndata[0]=struc1.ndata;
        	if(mean != null)mean[0]=struc1.mean;
        	return false;
	      case 9:	
		ttf2_norm_bpm_single_block struc2=new ttf2_norm_bpm_single_block();
        	struc2.fill(buffer.array());
        	if(start != null) start[0]=struc2.start;
         	if(inc != null)inc[0]=struc2.inc;
        	if(ndata != null)ndata[0]=struc2.ndata;
        	if(mean != null)mean[0]=struc2.mean;
        	return false;
	      case 10:	
		ttf2_norm_bpm_toroid_block struc3=new ttf2_norm_bpm_toroid_block();
               	struc3.fill(buffer.array());
               	if(start != null) start[0]=struc3.start;
                if(inc != null)inc[0]=struc3.inc;
               	if(ndata != null)ndata[0]=struc3.ndata;
               	if(mean != null)mean[0]=struc3.mean;
               	return false;
              	 
     		 case 11:	
        		ttf2_norm_rf_block struc4=new ttf2_norm_rf_block();
			struc4.fill(buffer.array());
        		if(start != null)start[0]=struc4.start;
         		if(inc != null)inc[0]=struc4.inc;
        		if(ndata != null)ndata[0]=struc4.ndata;
        		if(mean != null)mean[0]=struc4.mean;
        		return false;
      			
               case 14:
               case 15:	
               case 20:
               case 21:
               	 	ttf2_ws_ws_block struc4_1=new ttf2_ws_ws_block();
			struc4_1.fill(buffer.array());
        		if(start != null)start[0]=struc4_1.start;
         		if(inc != null)inc[0]=struc4_1.inc;
        		if(ndata != null)ndata[0]=struc4_1.ndata;
        		if(mean != null)mean[0]=struc4_1.mean;
        		return false;	
      			
			case 16:	
			ttf2_norm_clpintl_block struc5=new ttf2_norm_clpintl_block();
               	struc5.fill(buffer.array());
               	if(start != null) start[0]=struc5.start;
                if(inc != null)inc[0]=struc5.inc;
               	if(ndata != null)ndata[0]=struc5.ndata;
               	if(mean != null)mean[0]=struc5.mean;
               	return false;
	      case 17:	
		ttf2_norm_gunintl_block struc6=new ttf2_norm_gunintl_block();
               	struc6.fill(buffer.array());
               	if(start != null) start[0]=struc6.start;
                if(inc != null)inc[0]=struc6.inc;
               	if(ndata != null)ndata[0]=struc6.ndata;
               	if(mean != null)mean[0]=struc6.mean;
               	return false;
	      case 18:	
			ttf2_norm_mcp_block struc7=new ttf2_norm_mcp_block();
               	struc7.fill(buffer.array());
               	if(start != null) start[0]=struc7.start;
                if(inc != null)inc[0]=struc7.inc;
               	if(ndata != null)ndata[0]=struc7.ndata;
               	if(mean != null)mean[0]=struc7.mean;
               	return false;
	      case 19:	
			ttf2_norm_phm_block struc8=new ttf2_norm_phm_block();
               	struc8.fill(buffer.array());
               	if(start != null) start[0]=struc8.start;
                if(inc != null)inc[0]=struc8.inc;
               	if(ndata != null)ndata[0]=struc8.ndata;
               	if(mean != null)mean[0]=struc8.mean;
               	return false;
             case 22:
               	   ttf2_name_value_block struc9=new ttf2_name_value_block();
               	   struc9.fill(buffer.array());
               	   if(start != null) start[0]=(float) 0;
                   if(inc != null)inc[0]=(float) 1;
               	   if(ndata != null)ndata[0]=struc9.ndata;
               	   if(mean != null)mean[0]=null;
               	   return false;
              case 24:   
                  int len;
                  ttf2_image_roi1 roi=null;
                  len=subhead.ldata-ChannelHeader.size()-get_sizeof_struct_no_data(dtype);
                  roi=new ttf2_image_roi1();
                  roi.fill(buffer.array());
                  if(len <= 0 || roi.stat.ndata1 <= 0) return false;
                  if(len/roi.stat.ndata1 != 4){
                	  System.out.println("Corrupted data in: " + block_name_itoa(dtype) + " " + subhead.chname);
                	  return true;
                  }
                  if(start != null) start[0]=roi.stat.start1;
                  if(inc != null)inc[0]=roi.stat.inc1;
                  if(ndata != null)ndata[0]=roi.stat.ndata1;
                  if(mean != null)mean[0]=roi.stat.stat1.mean;
                  return false;
               case 25:
               	   if(subchan >=2){
                   	  System.out.println("Invalid subchan %d for TTF2_BLOCK_IMG_ROI2: " + subchan);
                   	  return true;
                     }
                     len=subhead.ldata-ChannelHeader.size()-get_sizeof_struct_no_data(dtype);
                     ttf2_image_roi2 roi2=new ttf2_image_roi2();
                     roi2.fill(buffer.array());
                     if(len <= 0 || roi2.stat.ndata1+roi2.stat.ndata2 <= 0) return false;
                     if(len/(roi2.stat.ndata1+roi2.stat.ndata2) != 4){
               	        System.out.println("Corrupted data in " + block_name_itoa(dtype) + " " + subhead.chname + 
               	        		"(len:" + len + " ndata1: " + roi2.stat.ndata1 + " ndata2: " + roi2.stat.ndata2 + "chans: " + get_channel_number(dtype,null));
               	        return true;
               	    }
                  if(subchan == 0){
                  	if(start != null) start[0]=roi2.stat.start1;
                  	if(inc != null)inc[0]=roi2.stat.inc1;
                  	if(ndata != null)ndata[0]=roi2.stat.ndata1;
                  	if(mean != null)mean[0]=roi2.stat.stat1.mean;
                   }
                   else{
                   	if(start != null) start[0]=roi2.stat.start2;
                  	if(inc != null)inc[0]=roi2.stat.inc2;
                  	if(ndata != null)ndata[0]=roi2.stat.ndata2;
                  	if(mean != null)mean[0]=roi2.stat.stat2.mean;
                   }
	      	   return false;
                case 26:
                    len=subhead.ldata-ChannelHeader.size()-get_sizeof_struct_no_data(dtype);
                    ttf2_image_roi3 roi3=new ttf2_image_roi3();
                    roi3.fill(buffer.array());
                    if(len <= 0 || roi3.stat.ndata3+roi3.stat.ndata2+roi3.stat.ndata1 <= 0) return false;
                    if(len/(roi3.stat.ndata3+roi3.stat.ndata2+roi3.stat.ndata1) != 4){
                        System.out.println("Corrupted data in " + block_name_itoa(dtype) + " " + subhead.chname);
                        return true;
                    }
                    switch(subchan){
                    case 0:
                        if(start != null) start[0]=roi3.stat.start1;
                        if(inc != null)inc[0]=roi3.stat.inc1;
                        if(ndata != null)ndata[0]=roi3.stat.ndata1;
                        if(mean != null)mean[0]=roi3.stat.stat1.mean;
                        break;
                    case 1:
                        if(start != null) start[0]=roi3.stat.start2;
                        if(inc != null)inc[0]=roi3.stat.inc2;
                        if(ndata != null)ndata[0]=roi3.stat.ndata2;
                        if(mean != null)mean[0]=roi3.stat.stat2.mean;
                        break;
                    case 2:
                        if(start != null) start[0]=roi3.stat.start3;
                        if(inc != null)inc[0]=roi3.stat.inc3;
                        if(ndata != null)ndata[0]=roi3.stat.ndata3;
                        if(mean != null)mean[0]=roi3.stat.stat3.mean;
                        break;
                    }
                    return false;
      // generic spectrum with a variable number of subchannels
      case 28:
	 	    // Type 28 is filled first to learn nsubchan, the real subchannel count; a subchan at
	 	    // or past it returns true. Each subchannel has its own entry with its own axis,
	 	    // grouping and statistics.
	 	    int chans;
		    ttf2_generic_spect_2012 structgen = new ttf2_generic_spect_2012();
		    structgen.fill(buffer.array());
		    chans =structgen.nsubchan;
		    if(subchan >= chans)return true;
			 ttf2_spect_entry_2012 entry=structgen.chans.get(subchan);
			
        	if(start != null) start[0]=entry.header.gs.s_start;
         	if(inc != null)inc[0]=entry.header.gs.s_inc;
        	if(ndata != null)ndata[0]=entry.header.gs.group_size;
        	if(groups != null)groups[0]=entry.header.gs.groups;
      		if(groups_inc != null)groups_inc[0]=entry.header.gs.group_inc;
      		if(stat != null)stat[0]=entry.statistics;
      		return false;
			
		// The fixed-layout 2010 types hold one shared header.gs and statistics record. Here
		// subchan matters only to callers that compute offsets from the returned ndata and groups.
		case 38: 	
		ttf2_norm_bpm_block_2010 struc12=new ttf2_norm_bpm_block_2010();
		struc12.fill(buffer.array());
        	if(start != null) start[0]=struc12.header.gs.s_start;
         	if(inc != null)inc[0]=struc12.header.gs.s_inc;
        	if(ndata != null)ndata[0]=struc12.header.gs.group_size;
        	if(groups != null)groups[0]=struc12.header.gs.groups;
       		if(groups_inc != null)groups_inc[0]=struc12.header.gs.group_inc;
       		if(stat != null)stat[0]=struc12.statistics;
       		return false;
		case 39: 	
		ttf2_norm_bpm_z_block_2010 struc13=new ttf2_norm_bpm_z_block_2010();
		struc13.fill(buffer.array());
        	if(start != null) start[0]=struc13.header.gs.s_start;
         	if(inc != null)inc[0]=struc13.header.gs.s_inc;
        	if(ndata != null)ndata[0]=struc13.header.gs.group_size;
        	if(groups != null)groups[0]=struc13.header.gs.groups;
       		if(groups_inc != null)groups_inc[0]=struc13.header.gs.group_inc;
       		if(stat != null)stat[0]=struc13.statistics;
       		return false;
		case 40: 	
		ttf2_norm_bpm_s_block_2010 struc14=new ttf2_norm_bpm_s_block_2010();
		struc14.fill(buffer.array());
        	if(start != null) start[0]=struc14.header.gs.s_start;
        	if(inc != null)inc[0]=struc14.header.gs.s_inc;
        	if(ndata != null)ndata[0]=struc14.header.gs.group_size;
        	if(groups != null)groups[0]=struc14.header.gs.groups;
      		if(groups_inc != null)groups_inc[0]=struc14.header.gs.group_inc;
      		if(stat != null)stat[0]=struc14.statistics;
      		return false;
		case 41: 	
		ttf2_norm_1channel_block_2010 struc15=new ttf2_norm_1channel_block_2010();
		struc15.fill(buffer.array());
        	if(start != null) start[0]=struc15.header.gs.s_start;
         	if(inc != null)inc[0]=struc15.header.gs.s_inc;
        	if(ndata != null)ndata[0]=struc15.header.gs.group_size;
        	if(groups != null)groups[0]=struc15.header.gs.groups;
       		if(groups_inc != null)groups_inc[0]=struc15.header.gs.group_inc;
       		if(stat != null)stat[0]=struc15.statistics;
       		return false;
		case 42:	
		ttf2_norm_bpm_toroid_block_2010 struc16=new ttf2_norm_bpm_toroid_block_2010();
		struc16.fill(buffer.array());
        	if(start != null) start[0]=struc16.header.gs.s_start;
         	if(inc != null)inc[0]=struc16.header.gs.s_inc;
        	if(ndata != null)ndata[0]=struc16.header.gs.group_size;
        	if(groups != null)groups[0]=struc16.header.gs.groups;
       		if(groups_inc != null)groups_inc[0]=struc16.header.gs.group_inc;
       		if(stat != null)stat[0]=struc16.statistics;
       		return false;
		
		case 43:		
		ttf2_norm_rf_block_2010 struc17=new ttf2_norm_rf_block_2010();
		struc17.fill(buffer.array());
        	if(start != null) start[0]=struc17.header.gs.s_start;
         	if(inc != null)inc[0]=struc17.header.gs.s_inc;
        	if(ndata != null)ndata[0]=struc17.header.gs.group_size;
        	if(groups != null)groups[0]=struc17.header.gs.groups;
       		if(groups_inc != null)groups_inc[0]=struc17.header.gs.group_inc;
       		if(stat != null)stat[0]=struc17.statistics;
       		return false;
		
		case 45:	
		ttf2_norm_2channel_block_2010 struc18=new ttf2_norm_2channel_block_2010();
		struc18.fill(buffer.array());
        	if(start != null) start[0]=struc18.header.gs.s_start;
        	if(inc != null)inc[0]=struc18.header.gs.s_inc;
        	if(ndata != null)ndata[0]=struc18.header.gs.group_size;
        	if(groups != null)groups[0]=struc18.header.gs.groups;
      		if(groups_inc != null)groups_inc[0]=struc18.header.gs.group_inc;
      		if(stat != null)stat[0]=struc18.statistics;
      		return false;
                case 46:	
               		ttf2_ws_ws_block_2010 struc19=new ttf2_ws_ws_block_2010();
			struc19.fill(buffer.array());
        		if(start != null) start[0]=struc19.header.gs.s_start;
        		if(inc != null)inc[0]=struc19.header.gs.s_inc;
        		if(ndata != null)ndata[0]=struc19.header.gs.group_size;
        		if(groups != null)groups[0]=struc19.header.gs.groups;
      			if(groups_inc != null)groups_inc[0]=struc19.header.gs.group_inc;
      			if(stat != null)stat[0]=struc19.statistics;
      			return false;
		
		case 47:	
		ttf2_norm_4channel_block_2010 struc20=new ttf2_norm_4channel_block_2010();
		struc20.fill(buffer.array());
        	if(start != null) start[0]=struc20.header.gs.s_start;
        	if(inc != null)inc[0]=struc20.header.gs.s_inc;
        	if(ndata != null)ndata[0]=struc20.header.gs.group_size;
        	if(groups != null)groups[0]=struc20.header.gs.groups;
      		if(groups_inc != null)groups_inc[0]=struc20.header.gs.group_inc;
      		if(stat != null)stat[0]=struc20.statistics;
      		return false;
		
		case 48:	
		ttf2_norm_cplintl_block_2010 struc21=new ttf2_norm_cplintl_block_2010();
		struc21.fill(buffer.array());
        	if(start != null) start[0]=struc21.header.gs.s_start;
        	if(inc != null)inc[0]=struc21.header.gs.s_inc;
        	if(ndata != null)ndata[0]=struc21.header.gs.group_size;
        	if(groups != null)groups[0]=struc21.header.gs.groups;
      		if(groups_inc != null)groups_inc[0]=struc21.header.gs.group_inc;
      		if(stat != null)stat[0]=struc21.statistics;
      		return false;
		case 49:	
		ttf2_norm_gunintl_block_2010 struc22=new ttf2_norm_gunintl_block_2010();
		struc22.fill(buffer.array());
        	if(start != null) start[0]=struc22.header.gs.s_start;
        	if(inc != null)inc[0]=struc22.header.gs.s_inc;
        	if(ndata != null)ndata[0]=struc22.header.gs.group_size;
        	if(groups != null)groups[0]=struc22.header.gs.groups;
      		if(groups_inc != null)groups_inc[0]=struc22.header.gs.group_inc;
      		if(stat != null)stat[0]=struc22.statistics;
      		return false;
		case 50:	
		ttf2_norm_mcp_block_2010 struc23=new ttf2_norm_mcp_block_2010();
		struc23.fill(buffer.array());
        	if(start != null) start[0]=struc23.header.gs.s_start;
        	if(inc != null)inc[0]=struc23.header.gs.s_inc;
        	if(ndata != null)ndata[0]=struc23.header.gs.group_size;
        	if(groups != null)groups[0]=struc23.header.gs.groups;
      		if(groups_inc != null)groups_inc[0]=struc23.header.gs.group_inc;
      		if(stat != null)stat[0]=struc23.statistics;
      		return false;
		case 51:	
		ttf2_norm_phm_block_2010 struc24=new ttf2_norm_phm_block_2010();
		struc24.fill(buffer.array());
        	if(start != null) start[0]=struc24.header.gs.s_start;
        	if(inc != null)inc[0]=struc24.header.gs.s_inc;
        	if(ndata != null)ndata[0]=struc24.header.gs.group_size;
        	if(groups != null)groups[0]=struc24.header.gs.groups;
      		if(groups_inc != null)groups_inc[0]=struc24.header.gs.group_inc;
      		if(stat != null)stat[0]=struc24.statistics;
      		return false;
		case 52:	
		ttf2_norm_6channel_block_2010 struc25=new ttf2_norm_6channel_block_2010();
		struc25.fill(buffer.array());
        	if(start != null) start[0]=struc25.header.gs.s_start;
         	if(inc != null)inc[0]=struc25.header.gs.s_inc;
        	if(ndata != null)ndata[0]=struc25.header.gs.group_size;
        	if(groups != null)groups[0]=struc25.header.gs.groups;
       		if(groups_inc != null)groups_inc[0]=struc25.header.gs.group_inc;
       		if(stat != null)stat[0]=struc25.statistics;
       		return false;
		case 53:	
		ttf2_norm_8channel_block_2010 struc26=new ttf2_norm_8channel_block_2010();
		struc26.fill(buffer.array());
        	if(start != null) start[0]=struc26.header.gs.s_start;
        	if(inc != null)inc[0]=struc26.header.gs.s_inc;
        	if(ndata != null)ndata[0]=struc26.header.gs.group_size;
        	if(groups != null)groups[0]=struc26.header.gs.groups;
      		if(groups_inc != null)groups_inc[0]=struc26.header.gs.group_inc;
      		if(stat != null)stat[0]=struc26.statistics;
      		return false;
		case 60:	
		ttf2_norm_3channel_block_2010 struc27=new ttf2_norm_3channel_block_2010();
		struc27.fill(buffer.array());
        	if(start != null) start[0]=struc27.header.gs.s_start;
        	if(inc != null)inc[0]=struc27.header.gs.s_inc;
        	if(ndata != null)ndata[0]=struc27.header.gs.group_size;
        	if(groups != null)groups[0]=struc27.header.gs.groups;
      		if(groups_inc != null)groups_inc[0]=struc27.header.gs.group_inc;
      		if(stat != null)stat[0]=struc27.statistics;
      		return false;
		case 61:	
		ttf2_norm_5channel_block_2010 struc28=new ttf2_norm_5channel_block_2010();
		struc28.fill(buffer.array());
        	if(start != null) start[0]=struc28.header.gs.s_start;
        	if(inc != null)inc[0]=struc28.header.gs.s_inc;
        	if(ndata != null)ndata[0]=struc28.header.gs.group_size;
        	if(groups != null)groups[0]=struc28.header.gs.groups;
      		if(groups_inc != null)groups_inc[0]=struc28.header.gs.group_inc;
      		if(stat != null)stat[0]=struc28.statistics;
      		return false;
		case 62:	
		ttf2_norm_7channel_block_2010 struc29=new ttf2_norm_7channel_block_2010();
		struc29.fill(buffer.array());
        	if(start != null) start[0]=struc29.header.gs.s_start;
        	if(inc != null)inc[0]=struc29.header.gs.s_inc;
        	if(ndata != null)ndata[0]=struc29.header.gs.group_size;
        	if(groups != null)groups[0]=struc29.header.gs.groups;
      		if(groups_inc != null)groups_inc[0]=struc29.header.gs.group_inc;
      		if(stat != null)stat[0]=struc29.statistics;
      		return false;
	    
	      // Unlisted types, including 42 and the image types, report failure.
	      default:
               	        return true;
	      }
}
/**
 * Returns the float samples of one subchannel of a ChannelHeader block, or null. ndata comes from
 * get_spect_params_for_data_type, and a failure there leads to the final null. ROI types return
 * the arrays held by a freshly filled structure, name/value type 22 always returns null, and every
 * other type is sliced out of evb at a computed offset.
 */
public static float[] get_pointer_to_data(byte[] evb,ChannelHeader subhead,int subchan,byte[] dataout){
	 int dtype,chans;
	 
	 int[] ndata=new int[1];
	 
	 if(subhead == null || subchan < 0) return null;
	 if((subhead.error & Event_HH.TTF2_SBLOCK_ERROR.TTF2_CHAN_ZIP_FLAG)!=0){
		 System.out.println("get_pointer_to_data() trying to access ZIPPED channel\n");
		 if(dataout != null)dataout=null;
		 return null;
		 
	 }
	 // The table's channel count bounds subchan. Types whose count is 0, or -2 when out of range,
	 // reject every subchannel.
	 if((chans=get_channel_number(subhead.dtype & 0xffff,null)) <= subchan){
		 System.out.println("get_pointer_to_data() inconsistent channel number\n");
		 if(dataout != null)dataout=null;
		 return null;
	 }
	 ByteBuffer buffer=ByteBuffer.wrap(evb);
	 // Only ndata is requested. A true result, meaning an unsupported, zipped or corrupted block,
	 // ends in the null return at the bottom.
	 if(get_spect_params_for_data_type(buffer,subhead,null,null,null,ndata,subchan)){
		 dataout = evb;
	 }
	 else{
		 dtype=subhead.dtype & 0xffff;
		 int offset;
		 
		 switch(dtype){
		 case 22:
			 // Name/value data is never returned as floats; this case always ends in null.
			 offset=get_sizeof_struct_no_data(dtype) + subchan*ttf2_name_value_channel.get_size_nodata();
			 if(dataout != null){
				 dataout = new byte[subhead.ldata-ChannelHeader.size()-offset];
				 buffer.position(offset);
			     buffer.get(dataout,0,dataout.length);
			 }
			return null; 
		 case 24:
			 ttf2_image_roi1 struc1=new ttf2_image_roi1();
			 struc1.fill(evb);
			 return struc1.stat.data1;
		 case 25:
			 ttf2_image_roi2 struc2=new ttf2_image_roi2();
			 struc2.fill(evb);
			 if(subchan == 0) return struc2.stat.data1;
				 else return struc2.stat.data2;
		 case 26:
			 ttf2_image_roi3 struc3=new ttf2_image_roi3();
			 struc3.fill(evb);
			 if(subchan == 0) return struc3.stat.data1;
			 else if(subchan == 1) return struc3.stat.data2;
			 else return struc3.stat.data3;
		 default:
		  // Subchannels are stored one after another, each holding ndata floats. With ndata 100,
		  // subchannel 2 starts 800 bytes after the fixed part and spans 400 bytes.
		  offset=get_sizeof_struct_no_data(dtype) + subchan*ndata[0]*Float.SIZE/Byte.SIZE;
		  // ByteBuffer.wrap keeps the default big-endian order and no order is set, so the samples
		  // are decoded as big-endian floats.
		  buffer = ByteBuffer.wrap(evb,offset,Float.SIZE/Byte.SIZE * ndata[0]);
		  if (buffer.hasArray()) {
			  	// A float view of a byte buffer is not backed by a float[] of its own, so the copy
			  	// branch below normally supplies the result. That copy does not share storage with
			  	// evb.
			  	if(buffer.asFloatBuffer().hasArray()){
			  		return buffer.asFloatBuffer().array(); 
			  	}
	    		else{
	    			float[] fout=new float[ndata[0]];
	    			buffer.asFloatBuffer().get(fout);
	    			return fout;
	    		}
	    	} else {
	    		System.out.println("NO ARRAY !!!!");
	    		return null;
	    	}
			
		 }
		 
	 }
	 return null;
}
/**
 * ChannelHeader2010 counterpart of get_pointer_to_data. It also collects groups, so that grouped
 * spectra are sliced at their full length. For type 28 it returns the data array of the chosen
 * entry after filling the block again.
 */
public static float[] get_pointer_to_data_2010(byte[] evb,ChannelHeader2010 subhead,int subchan,byte[] dataout){
	 int dtype,chans;
	 
	 int[] ndata=new int[1];
	 int[] groups=new int[1];
	 float[] groups_inc=new float[1];
	 
	 if(subhead == null || subchan < 0) return null;
	 if((subhead.error & Event_HH.TTF2_SBLOCK_ERROR.TTF2_CHAN_ZIP_FLAG)!=0){
		 System.out.println("get_pointer_to_data() trying to access ZIPPED channel\n");
		 if(dataout != null)dataout=null;
		 return null;
		 
	 }
	 if((chans=get_channel_number(subhead.dtype & 0xffff,null)) <= subchan){
		 System.out.println("get_pointer_to_data() inconsistent channel number\n");
		 if(dataout != null)dataout=null;
		 return null;
	 }
	 ByteBuffer buffer=ByteBuffer.wrap(evb);
	 if(get_spect_params_for_data_type_2010(buffer,subhead,null,null,null,ndata,groups,groups_inc,null,subchan)){
		 dataout = evb;
	 }
	 else{
		 dtype=subhead.dtype & 0xffff;
		 int offset;
		 
		 switch(dtype){
		 case 22:
			 offset=get_sizeof_struct_no_data(dtype) + subchan*ttf2_name_value_channel.get_size_nodata();
			 if(dataout != null){
				 dataout = new byte[subhead.ldata-ChannelHeader.size()-offset];
				 buffer.position(offset);
			     buffer.get(dataout,0,dataout.length);
			 }
			return null; 
		 case 24:
			 ttf2_image_roi1 struc1=new ttf2_image_roi1();
			 struc1.fill(evb);
			 return struc1.stat.data1;
		 case 25:
			 ttf2_image_roi2 struc2=new ttf2_image_roi2();
			 struc2.fill(evb);
			 if(subchan == 0) return struc2.stat.data1;
				 else return struc2.stat.data2;
		 case 26:
			 ttf2_image_roi3 struc3=new ttf2_image_roi3();
			 struc3.fill(evb);
			 if(subchan == 0) return struc3.stat.data1;
			 else if(subchan == 1) return struc3.stat.data2;
			 else return struc3.stat.data3;
		 case 28:
			    ttf2_generic_spect_2012 structgen = new ttf2_generic_spect_2012();
			    structgen.fill(evb);
			    if(subchan >= structgen.nsubchan){
			    	System.out.println("get_pointer_to_data_2010() wrong subchannel for TTF2_BLOCK_GENERIC_SPECT requested:"+
			    			subchan + " Total: " + structgen.nsubchan);
			        return null;
				}
			    ttf2_spect_entry_2012 entry=structgen.chans.get(subchan);
				
				return entry.data;
		 default:
		  // A grouped subchannel holds groups*group_size floats. With group_size 50 and 4 groups,
		  // ndata becomes 200, and subchannel 1 starts 800 bytes after the fixed part.
		  if(groups[0] > 1) ndata[0]=ndata[0]*groups[0];
		  offset=get_sizeof_struct_no_data(dtype) + subchan*ndata[0]*Float.SIZE/Byte.SIZE;
		  buffer = ByteBuffer.wrap(evb,offset,Float.SIZE/Byte.SIZE * ndata[0]);
		  if (buffer.hasArray()) {
			  	if(buffer.asFloatBuffer().hasArray()){
			  		return buffer.asFloatBuffer().array(); 
			  	}
	    		else{
	    			float[] fout=new float[ndata[0]];
	    			buffer.asFloatBuffer().get(fout);
	    			return fout;
	    		}
	    	} else {
	    		System.out.println("NO ARRAY !!!!");
	    		return null;
	    	}
			
		 }
		 
	 }
	 return null;
}


//
// number of entries in a slow data block
//
public int get_number_of_upd_channels(ChannelHeader subhead){
	 // Counts the records in a slow block of type 1, 4 or 5, each record being a fixed part plus a
	 // data part. The payload must be an exact multiple of the record size: with 20-byte records,
	 // 200 bytes give 10, while 210 bytes give 10 against 10.5, print a warning and return 0.
	 // Other types, a null header and a zipped channel give 0.
	 int dtype;
	 if(subhead == null)return 0;
	 if((subhead.error & Event_HH.TTF2_SBLOCK_ERROR.TTF2_CHAN_ZIP_FLAG)!=0){
		 System.out.println("get_number_of_upd_channels() trying to access ZIPPED channel");
		 return 0;
	 }
	 dtype = subhead.dtype & 0xffff;
	 if(dtype == 1 || dtype == 4 || dtype == 5){
		 ttf2_upd_data_block struc23=new ttf2_upd_data_block();
		 int size_nd=struc23.get_size_nodata();
		 int size_d = ttf2_upd_data_block.get_size_data();
		 int len=subhead.ldata - ChannelHeader.size();
		 int ent=len/(size_nd+size_d);
		 // The float quotient exposes a remainder that integer division hides. It equals ent only
		 // when nothing is left over, as long as the length is small enough to be exact in float.
		 float fent=(float)len/((float)(size_nd+size_d));
		 if(ent == fent) return ent;
		 else{
			 System.out.println("get_number_of_upd_channels() corrupted data !!!");
			 return 0;
		 }
	 }
	 return 0;
}
/**
 * Same record count for the 2010 slow types 33, 36 and 37, using the 2010 record size and
 * ChannelHeader2010 size.
 */
public int get_number_of_upd_channels_2010(ChannelHeader2010 subhead){
	 int dtype;
	 
	 if(subhead == null)return 0;
	 if((subhead.error & Event_HH.TTF2_SBLOCK_ERROR.TTF2_CHAN_ZIP_FLAG)!=0){
		 System.out.println("get_number_of_upd_channels() trying to access ZIPPED channel");
		 return 0;
	 }
	 dtype = subhead.dtype & 0xffff;
	 if(dtype == 33 || dtype == 36 || dtype == 37){
		 ttf2_upd_data_block_2010 struc23=new ttf2_upd_data_block_2010();
		 int size_nd=struc23.get_size_nodata();
		 int size_d = ttf2_upd_data_block_2010.get_size_data();
		 int len=subhead.ldata - ChannelHeader2010.size();
		 int ent=len/(size_nd+size_d);
		 float fent=(float)len/((float)(size_nd+size_d));
		 if(ent == fent) return ent;
		 else{
			 System.out.println("get_number_of_upd_channels() corrupted data !!!");
			 return 0;
		 }
	 }
	 return 0;
}


public boolean get_update_params(ChannelHeader subhead,int indx,String name,int status,time_stamp tm,float data){
	 return false;
}

/**
 * Maps a block type to its structure class, or -1 for types not listed. 1..5 and 23 are slow, 22
 * is name/value, 13 is image and 27 is image-ext, which has the same value 22. Type 28 and the
 * 2010 spectra 38..62 are grouped spectra, and 33..37 are slow.
 */
public int get_data_structure_type(int dtype){
	
    switch(dtype & 0xffff){
    case 1:
    case 2:
    case 3:
    case 4:
    case 5: return ttf_daq_struct_type.TTF2_DATA_SLOW;
    case 6:
    case 7:
    case 8:
    case 9:
    case 10:
    case 11:
    case 14:
    case 15:
    case 16:
    case 17:
    case 18:
    case 19:
    case 20:
    case 21:
    case 24:
    case 25:
    case 26: return ttf_daq_struct_type.TTF2_DATA_SPECTRUM;
    case 13: return ttf_daq_struct_type.TTF2_DATA_IMAGE;
    case 22: return ttf_daq_struct_type.TTF2_DATA_NAMVAL;
    case 23: return ttf_daq_struct_type.TTF2_DATA_SLOW;
    case 27: return ttf_daq_struct_type.TTF2_DATA_IMAGE_EXT;
    case 28:
	case 38:	
	case 39:
	case 40:
	case 41:
	case 42:
	case 43: 
	case 45:
	case 46:
	case 47:
	case 48:
	case 49:
	case 50:
	case 51:
	case 52:
	case 53:
	case 60:
	case 61:
	case 62:
		return ttf_daq_struct_type.TTF2_DATA_GSPECTRUM;
    case 33:
	case 34:
	case 35:
	case 36:
	case 37:
		 return ttf_daq_struct_type.TTF2_DATA_SLOW;
}
return -1;
}

/**
 * Extracts one subchannel of a ChannelHeader block as a standalone block; returns false on success
 * and true on error. The new bytes go into data[0] and subhead is rewritten in place: dtype takes
 * the new type, ldata the new length plus the ChannelHeader size, and chname gains ":" plus the
 * subchannel, so "NAME" with subchan 1 becomes "NAME:1". A one-channel block is left unchanged.
 */
public static boolean device_to_one_channel(byte[] evb,ChannelHeader subhead,int subchan,int[] lenout,int[] dtype,byte[][] data){
	int chans,ldtype=0,llenout=0;
        byte[] ldataout=null;
        ttf2_norm_bpm_single_block single=new ttf2_norm_bpm_single_block();
        ttf2_image_roi1 roi1=new ttf2_image_roi1();
        ttf2_name_value_block name_value=new ttf2_name_value_block();
        int dt=0;
        
       if(subhead == null)return true;
       if(data == null)return true;
       if((subhead.error & Event_HH.TTF2_SBLOCK_ERROR.TTF2_CHAN_ZIP_FLAG)!=0){
		 System.out.println("device_to_one_channel() trying to access ZIPPED channel");
		 return true;
	 }
	 // Name/value blocks keep their entry count in ndata rather than in the table. They skip this
	 // test and are bounded after the block is filled.
	 if((subhead.dtype & 0xffff) != 22){
		 if((chans=get_channel_number(subhead.dtype & 0xffff,null)) <= subchan){
			 System.out.println("device_to_one_channel() inconsistent channel number..");
			 return true;
		 }
		 // A one-channel block is already its own single channel. data and subhead are left
		 // unchanged, and lenout and dtype just echo the header.
		 if(chans == 1 && subchan == 0){
			 if(lenout != null)lenout[0]=subhead.ldata;
			 if(dtype != null)dtype[0]=subhead.dtype & 0xffff;
			 return false;
		 }
	 }
	switch(subhead.dtype & 0xffff){
	case 8:
            ttf2_norm_bpm_s_block struc1=new ttf2_norm_bpm_s_block();
            struc1.fill(evb);
            single.start=struc1.start;
            single.inc=struc1.inc;
            single.ndata=struc1.ndata;
		  // The subchannel picks the matching mean field of the block, and the default arm serves
		  // the last field.
		  switch(subchan){
		  case 0:
                      single.mean=struc1.mean.X;
                      break;
                  case 1:
                      single.mean=struc1.mean.Y;
                      break;
                  default:
                      single.mean=struc1.mean.C;
                      break;
		  }
		  // The samples come from get_pointer_to_data for the same subchannel; only the returned
		  // floats are used.
		  single.data=get_pointer_to_data(evb,subhead,subchan,null);
		  // dt records which kind of block is built after the switch: 1 is a single-float spectrum
		  // of type 9, 2 a name/value block built inside its own case, and 3 a single ROI of type
		  // 24.
		  dt=1;
		  break;	 
	case 6:
		ttf2_norm_bpm_block struc2=new ttf2_norm_bpm_block();
        struc2.fill(evb);
        single.start=struc2.start;
        single.inc=struc2.inc;
        single.ndata=struc2.ndata;
        switch(subchan){
		case 0:
                    single.mean=struc2.mean.X;
                    break;
		default:
                    single.mean=struc2.mean.Y;
                    break;
		}
		single.data=get_pointer_to_data(evb,subhead,subchan,null);
		dt=1;
		 break;
	case 7:
		ttf2_norm_bpm_z_block struc3=new ttf2_norm_bpm_z_block();
                struc3.fill(evb);
                single.start=struc3.start;
                single.inc=struc3.inc;
                single.ndata=struc3.ndata;
		switch(subchan){
		case 0:
                    single.mean=struc3.mean.X;
                    break;
		case 1:
                    single.mean=struc3.mean.Y;
                    break;
		case 2:
                    single.mean=struc3.mean.I;
                    break;
		default:
                    single.mean=struc3.mean.Q;
                    break;
		}  		 
		single.data=get_pointer_to_data(evb,subhead,subchan,null);
		dt=1; 
		break;
	case 11:
		ttf2_norm_rf_block struc4=new ttf2_norm_rf_block();
                struc4.fill(evb);
                single.start=struc4.start;
                single.inc=struc4.inc;
                single.ndata=struc4.ndata;
		switch(subchan){
		case 0:
                    single.mean=struc4.mean.I;
                    break;
		default:
                    single.mean=struc4.mean.Q;
                    break;
		}  
		single.data=get_pointer_to_data(evb,subhead,subchan,null);
		dt=1; 
		break;
	case 14:
	case 15:
	case 20:
	case 21:
		  ttf2_ws_ws_block struc5=new ttf2_ws_ws_block();
                  struc5.fill(evb);
                  single.start=struc5.start;
                  single.inc=struc5.inc;
                  single.ndata=struc5.ndata;
		  switch(subchan){
		  case 0:
                      single.mean=struc5.mean.X;
                      break;
                  default:
                      single.mean=struc5.mean.V;
                      break;
		  }
		  single.data=get_pointer_to_data(evb,subhead,subchan,null);
		  dt=1; 
		  break;
	case 16:  
		ttf2_norm_clpintl_block struc6=new ttf2_norm_clpintl_block();
                struc6.fill(evb);
                single.start=struc6.start;
                single.inc=struc6.inc;
                single.ndata=struc6.ndata;
		switch(subchan){
		case 0:
                    single.mean=struc6.mean.PM;
                    break;
		case 1:
                    single.mean=struc6.mean.e_minus1;
                    break;
		case 2:
                    single.mean=struc6.mean.e_minus2;
                    break;
		default:
                    single.mean=struc6.mean.e_minus3;
                    break;
		}   		 
		single.data=get_pointer_to_data(evb,subhead,subchan,null);
		dt=1; 
		break;
	 case 17:
		ttf2_norm_gunintl_block struc7=new ttf2_norm_gunintl_block();
                struc7.fill(evb);
                single.start=struc7.start;
                single.inc=struc7.inc;
                single.ndata=struc7.ndata;
		switch(subchan){
		case 0:
                    single.mean=struc7.mean.f1;
                    break;
		case 1:
                    single.mean=struc7.mean.f2;
                    break;
		case 2:
                    single.mean=struc7.mean.f3;
                    break;
		case 3:
                    single.mean=struc7.mean.f4;
                    break;
		case 4:
                    single.mean=struc7.mean.f5;
                    break;
		case 5:
                    single.mean=struc7.mean.f6;
                    break;
		case 6:
                    single.mean=struc7.mean.f7;
                    break;
		default:
                    single.mean=struc7.mean.f8;
                    break;
		}   		 
		single.data=get_pointer_to_data(evb,subhead,subchan,null);
		dt=1; 
		break;
	 case 18:
		ttf2_norm_mcp_block struc8=new ttf2_norm_mcp_block();
                struc8.fill(evb);
                single.start=struc8.start;
                single.inc=struc8.inc;
                single.ndata=struc8.ndata;
		switch(subchan){
		case 0:
                    single.mean=struc8.mean.mcp1;
                    break;
		case 1:
                    single.mean=struc8.mean.mcp2;
                    break;
		case 2:
                    single.mean=struc8.mean.mcp3;
                    break;
		case 3:
                    single.mean=struc8.mean.mcp4;
                    break;
		case 4:
                    single.mean=struc8.mean.phd1;
                    break;
		case 5:
                    single.mean=struc8.mean.phd2;
                    break;
		case 6:
                    single.mean=struc8.mean.mcp5;
                    break;
		default:
                    single.mean=struc8.mean.mcp6;
                    break;
		}   		 
		single.data=get_pointer_to_data(evb,subhead,subchan,null);
		dt=1; 
		break;
	 case 19:
		ttf2_norm_phm_block struc9=new ttf2_norm_phm_block();
                struc9.fill(evb);
                single.start=struc9.start;
                single.inc=struc9.inc;
                single.ndata=struc9.ndata;
		switch(subchan){
		case 0:
                    single.mean=struc9.mean.I;
                    break;
		default:
                    single.mean=struc9.mean.Q;
                    break;
		}  
		single.data=get_pointer_to_data(evb,subhead,subchan,null);
		dt=1; 
		break;
	  case 22:
		  ttf2_name_value_block struc10=new ttf2_name_value_block();
	          struc10.fill(evb);
	          if(subchan >= struc10.ndata){
	        	  System.out.println("device_to_one_channel() inconsistent channel number (NAME_VALUE): "
	        			  + struc10.ndata + "<=" + subchan);
	        	  return true;
	          } 
	          dt=2;
	          ldtype=22;
	          // The output is a name/value block with one entry: the fixed part plus one entry
	          // record. The header is rewritten here because dt 2 has no branch in the build
	          // switch below.
	          llenout=ttf2_name_value_block.get_size_nodata()+ttf2_name_value_channel.get_size_nodata();
	          name_value.ndata=1;
	          name_value.init_data();
	          name_value.id=struc10.id;
	          name_value.comment=struc10.comment;
	          name_value.data[0]=struc10.data[subchan];
	          if(data != null){
	        	  ldataout=new byte[llenout];
	        	  name_value.fillout(ldataout);
	        	  subhead.dtype=ldtype;
                  subhead.ldata=llenout+ChannelHeader.size();
                  subhead.chname=new String(subhead.chname + ":" + subchan);
                  data[0]=ldataout;
	          }
	          break;
	case 25:
		ttf2_image_roi2 struc11=new ttf2_image_roi2();
		struc11.fill(evb);
		dt =3;
                // The chosen ROI2 or ROI3 subchannel is moved into the first slot of a ROI1, so
                // the result reads like any type 24 block. roi_param belongs to the whole ROI and
                // is carried over as it is.
                roi1.roi_param=struc11.roi_param;
                if(subchan == 0){
                    roi1.stat.stat1=struc11.stat.stat1;
                    roi1.stat.start1=struc11.stat.start1;
                    roi1.stat.inc1=struc11.stat.inc1;
                    roi1.stat.ndata1=struc11.stat.ndata1;
                    roi1.stat.data1=struc11.stat.data1;
                }
		else{
                    roi1.stat.stat1=struc11.stat.stat2;
                    roi1.stat.start1=struc11.stat.start2;
                    roi1.stat.inc1=struc11.stat.inc2;
                    roi1.stat.ndata1=struc11.stat.ndata2;
                    roi1.stat.data1=struc11.stat.data2;
		}
		break;
	case 26:
		ttf2_image_roi3 struc12=new ttf2_image_roi3();
		struc12.fill(evb);
		dt=3;
                roi1.roi_param=struc12.roi_param;
                // For ROI3, a subchan beyond 2 matches no case and leaves roi1's first slot as it
                // was constructed.
                switch(subchan){
                case 0:
                    roi1.stat.stat1=struc12.stat.stat1;
                    roi1.stat.start1=struc12.stat.start1;
                    roi1.stat.inc1=struc12.stat.inc1;
                    roi1.stat.ndata1=struc12.stat.ndata1;
                    roi1.stat.data1=struc12.stat.data1;
                    break;
                case 1:
                    roi1.stat.stat1=struc12.stat.stat2;
                    roi1.stat.start1=struc12.stat.start2;
                    roi1.stat.inc1=struc12.stat.inc2;
                    roi1.stat.ndata1=struc12.stat.ndata2;
                    roi1.stat.data1=struc12.stat.data2;
                    break;
                case 2:
                    roi1.stat.stat1=struc12.stat.stat3;
                    roi1.stat.start1=struc12.stat.start3;
                    roi1.stat.inc1=struc12.stat.inc3;
                    roi1.stat.ndata1=struc12.stat.ndata3;
                    roi1.stat.data1=struc12.stat.data3;
                    break;
                }
		break;
	default:
		// Types without a case here cannot be split by this overload and report failure.
		System.out.println("get_spect_params_for_data_type() Invalide data type: " + subhead.dtype + " for this routine");
		return true;
	} 
	switch(dt){
	case 1:
		if(data != null){
		   // Example: ndata 100 gives the fixed part of type 9 plus 400 bytes; subhead.ldata then
		   // adds the channel header size.
		   ldtype=9;
	           llenout=get_sizeof_struct_no_data(ldtype)+single.ndata*Float.SIZE/Byte.SIZE;
	           ldataout=new byte[llenout];
	           single.fillout(ldataout);
	           subhead.dtype=ldtype;
	           subhead.ldata=llenout+ChannelHeader.size();
	           subhead.chname=new String(subhead.chname + ":" + subchan);
	           data[0]=ldataout;
	       }
	       break;
	case 3:
		
		if(data != null){
			ldtype=24;
			// The length uses ndata1 of the selected ROI slot at 4 bytes per sample, the same size
			// the ROI checks in get_spect_params_for_data_type expect.
			llenout=get_sizeof_struct_no_data(ldtype)+roi1.stat.ndata1*Float.SIZE/Byte.SIZE;
			ldataout=new byte[llenout];
	           	roi1.fillout(ldataout);
	           	subhead.dtype=ldtype;
	           	subhead.ldata=llenout+ChannelHeader.size();
		        subhead.chname=new String(subhead.chname + ":" + subchan);
		        data[0]=ldataout;
		}
		break;
	default:
		break;
	}
	// lenout excludes the channel header, while the rewritten subhead.ldata includes it.
	if(dtype != null) dtype[0]=ldtype;
	if(lenout != null)lenout[0]=llenout;
	return false;
}
/**
 * ChannelHeader2010 version of device_to_one_channel. Besides the older types, it splits the
 * generic type 28 and the 2010 spectra into a one-channel type 41 block (dt 4). That block carries
 * header.gs, the statistics record and the subchannel's samples. Error returns and header
 * rewriting follow the other overload.
 */
public static boolean device_to_one_channel(byte[] evb,ChannelHeader2010 subhead,int subchan,int[] lenout,int[] dtype,byte[][] data){
	int chans,ldtype=0,llenout=0;
        byte[] ldataout=null;
        ttf2_norm_bpm_single_block single=new ttf2_norm_bpm_single_block();
        ttf2_norm_1channel_block_2010 singlen=new ttf2_norm_1channel_block_2010();
        ttf2_image_roi1 roi1=new ttf2_image_roi1();
        ttf2_name_value_block name_value=new ttf2_name_value_block();
        int dt=0;
        
       if(subhead == null)return true;
       if(data == null)return true;
       if((subhead.error & Event_HH.TTF2_SBLOCK_ERROR.TTF2_CHAN_ZIP_FLAG)!=0){
		 System.out.println("device_to_one_channel() trying to access ZIPPED channel");
		 return true;
	 }
	 if((subhead.dtype & 0xffff) != 22){
		 if((chans=get_channel_number(subhead.dtype & 0xffff,null)) <= subchan){
			 System.out.println("device_to_one_channel() inconsistent channel number.. chans:" + chans +" subchan:" + subchan);
			 return true;
		 }
		 if(chans == 1 && subchan == 0){
			 if(lenout != null)lenout[0]=subhead.ldata;
			 if(dtype != null)dtype[0]=subhead.dtype & 0xffff;
			 return false;
		 }
	 }
        // ByteBuffer.wrap(evb).array() is evb itself, so cases that fill from buffer.array() read
        // the same bytes as those that fill from evb.
        ByteBuffer buffer=ByteBuffer.wrap(evb);
	switch(subhead.dtype & 0xffff){
	case 6:
		ttf2_norm_bpm_block struc2=new ttf2_norm_bpm_block();
        struc2.fill(evb);
        single.start=struc2.start;
        single.inc=struc2.inc;
        single.ndata=struc2.ndata;
        switch(subchan){
		case 0:
                    single.mean=struc2.mean.X;
                    break;
		default:
                    single.mean=struc2.mean.Y;
                    break;
		}
		single.data=get_pointer_to_data_2010(evb,subhead,subchan,null);
		dt=1;
		 break;
	case 7:
		ttf2_norm_bpm_z_block struc3=new ttf2_norm_bpm_z_block();
                struc3.fill(evb);
                single.start=struc3.start;
                single.inc=struc3.inc;
                single.ndata=struc3.ndata;
		switch(subchan){
		case 0:
                    single.mean=struc3.mean.X;
                    break;
		case 1:
                    single.mean=struc3.mean.Y;
                    break;
		case 2:
                    single.mean=struc3.mean.I;
                    break;
		default:
                    single.mean=struc3.mean.Q;
                    break;
		}  		 
		single.data=get_pointer_to_data_2010(evb,subhead,subchan,null);
		dt=1; 
		break;
	case 8:
        ttf2_norm_bpm_s_block struc1=new ttf2_norm_bpm_s_block();
        struc1.fill(evb);
        single.start=struc1.start;
        single.inc=struc1.inc;
        single.ndata=struc1.ndata;
		  switch(subchan){
		  case 0:
                      single.mean=struc1.mean.X;
                      break;
                  case 1:
                      single.mean=struc1.mean.Y;
                      break;
                  default:
                      single.mean=struc1.mean.C;
                      break;
		  }
		  single.data=get_pointer_to_data_2010(evb,subhead,subchan,null);
		  dt=1;
		  break;	 
	case 11:
		ttf2_norm_rf_block struc4=new ttf2_norm_rf_block();
                struc4.fill(evb);
                single.start=struc4.start;
                single.inc=struc4.inc;
                single.ndata=struc4.ndata;
		switch(subchan){
		case 0:
                    single.mean=struc4.mean.I;
                    break;
		default:
                    single.mean=struc4.mean.Q;
                    break;
		}  
		single.data=get_pointer_to_data_2010(evb,subhead,subchan,null);
		dt=1; 
		break;
	case 14:
	case 15:
	case 20:
	case 21:
		  ttf2_ws_ws_block struc5=new ttf2_ws_ws_block();
                  struc5.fill(evb);
                  single.start=struc5.start;
                  single.inc=struc5.inc;
                  single.ndata=struc5.ndata;
		  switch(subchan){
		  case 0:
                      single.mean=struc5.mean.X;
                      break;
                  default:
                      single.mean=struc5.mean.V;
                      break;
		  }
		  single.data=get_pointer_to_data_2010(evb,subhead,subchan,null);
		  dt=1; 
		  break;
	case 16:  
		ttf2_norm_clpintl_block struc6=new ttf2_norm_clpintl_block();
                struc6.fill(evb);
                single.start=struc6.start;
                single.inc=struc6.inc;
                single.ndata=struc6.ndata;
		switch(subchan){
		case 0:
                    single.mean=struc6.mean.PM;
                    break;
		case 1:
                    single.mean=struc6.mean.e_minus1;
                    break;
		case 2:
                    single.mean=struc6.mean.e_minus2;
                    break;
		default:
                    single.mean=struc6.mean.e_minus3;
                    break;
		}   		 
		single.data=get_pointer_to_data_2010(evb,subhead,subchan,null);
		dt=1; 
		break;
	 case 17:
		ttf2_norm_gunintl_block struc7=new ttf2_norm_gunintl_block();
                struc7.fill(evb);
                single.start=struc7.start;
                single.inc=struc7.inc;
                single.ndata=struc7.ndata;
		switch(subchan){
		case 0:
                    single.mean=struc7.mean.f1;
                    break;
		case 1:
                    single.mean=struc7.mean.f2;
                    break;
		case 2:
                    single.mean=struc7.mean.f3;
                    break;
		case 3:
                    single.mean=struc7.mean.f4;
                    break;
		case 4:
                    single.mean=struc7.mean.f5;
                    break;
		case 5:
                    single.mean=struc7.mean.f6;
                    break;
		case 6:
                    single.mean=struc7.mean.f7;
                    break;
		default:
                    single.mean=struc7.mean.f8;
                    break;
		}   		 
		single.data=get_pointer_to_data_2010(evb,subhead,subchan,null);
		dt=1; 
		break;
	 case 18:
		ttf2_norm_mcp_block struc8=new ttf2_norm_mcp_block();
                struc8.fill(evb);
                single.start=struc8.start;
                single.inc=struc8.inc;
                single.ndata=struc8.ndata;
		switch(subchan){
		case 0:
                    single.mean=struc8.mean.mcp1;
                    break;
		case 1:
                    single.mean=struc8.mean.mcp2;
                    break;
		case 2:
                    single.mean=struc8.mean.mcp3;
                    break;
		case 3:
                    single.mean=struc8.mean.mcp4;
                    break;
		case 4:
                    single.mean=struc8.mean.phd1;
                    break;
		case 5:
                    single.mean=struc8.mean.phd2;
                    break;
		case 6:
                    single.mean=struc8.mean.mcp5;
                    break;
		default:
                    single.mean=struc8.mean.mcp6;
                    break;
		}   		 
		single.data=get_pointer_to_data_2010(evb,subhead,subchan,null);
		dt=1; 
		break;
	 case 19:
		ttf2_norm_phm_block struc9=new ttf2_norm_phm_block();
                struc9.fill(evb);
                single.start=struc9.start;
                single.inc=struc9.inc;
                single.ndata=struc9.ndata;
		switch(subchan){
		case 0:
                    single.mean=struc9.mean.I;
                    break;
		default:
                    single.mean=struc9.mean.Q;
                    break;
		}  
		single.data=get_pointer_to_data_2010(evb,subhead,subchan,null);
		dt=1; 
		break;
	  case 22:
		  ttf2_name_value_block struc10=new ttf2_name_value_block();
	          struc10.fill(buffer.array());
	          if(subchan >= struc10.ndata){
	        	  System.out.println("device_to_one_channel() inconsistent channel number (NAME_VALUE): "
	        			  + struc10.ndata + "<=" + subchan);
	        	  return true;
	          } 
	          dt=2;
	          ldtype=22;
	          llenout=ttf2_name_value_block.get_size_nodata()+ttf2_name_value_channel.get_size_nodata();
	          name_value.ndata=1;
	          name_value.init_data();
	          name_value.id=struc10.id;
	          name_value.comment=struc10.comment;
	          name_value.data[0]=struc10.data[subchan];
	          if(data != null){
	        	  ldataout=new byte[llenout];
	        	  name_value.fillout(ldataout);
	        	  subhead.dtype=ldtype;
                  subhead.ldata=llenout+ChannelHeader.size();
                  subhead.chname=new String(subhead.chname + ":" + subchan);
                  data[0]=ldataout;
	          }
	          break;
	case 25:
		ttf2_image_roi2 struc11=new ttf2_image_roi2();
		struc11.fill(buffer.array());
		dt =3;
                roi1.roi_param=struc11.roi_param;
                if(subchan == 0){
                    roi1.stat.stat1=struc11.stat.stat1;
                    roi1.stat.start1=struc11.stat.start1;
                    roi1.stat.inc1=struc11.stat.inc1;
                    roi1.stat.ndata1=struc11.stat.ndata1;
                    roi1.stat.data1=struc11.stat.data1;
                }
		else{
                    roi1.stat.stat1=struc11.stat.stat2;
                    roi1.stat.start1=struc11.stat.start2;
                    roi1.stat.inc1=struc11.stat.inc2;
                    roi1.stat.ndata1=struc11.stat.ndata2;
                    roi1.stat.data1=struc11.stat.data2;
		}
		break;
	case 26:
		ttf2_image_roi3 struc12=new ttf2_image_roi3();
		struc12.fill(buffer.array());
		dt=3;
                roi1.roi_param=struc12.roi_param;
                switch(subchan){
                case 0:
                    roi1.stat.stat1=struc12.stat.stat1;
                    roi1.stat.start1=struc12.stat.start1;
                    roi1.stat.inc1=struc12.stat.inc1;
                    roi1.stat.ndata1=struc12.stat.ndata1;
                    roi1.stat.data1=struc12.stat.data1;
                    break;
                case 1:
                    roi1.stat.stat1=struc12.stat.stat2;
                    roi1.stat.start1=struc12.stat.start2;
                    roi1.stat.inc1=struc12.stat.inc2;
                    roi1.stat.ndata1=struc12.stat.ndata2;
                    roi1.stat.data1=struc12.stat.data2;
                    break;
                case 2:
                    roi1.stat.stat1=struc12.stat.stat3;
                    roi1.stat.start1=struc12.stat.start3;
                    roi1.stat.inc1=struc12.stat.inc3;
                    roi1.stat.ndata1=struc12.stat.ndata3;
                    roi1.stat.data1=struc12.stat.data3;
                    break;
                }
		break;
     // generic spectrum with a variable number of subchannels
     case 28:
    	 ttf2_generic_spect_2012 structgen = new ttf2_generic_spect_2012();
		    structgen.fill(buffer.array());
		    // The table count of 64 let this subchan through; the filled block's nsubchan is the
		    // real bound.
		    chans =structgen.nsubchan;
		    if(subchan >= chans)return true;
			 ttf2_spect_entry_2012 entry=structgen.chans.get(subchan);
			    // The entry's header.gs, statistics and data go into the one-channel block;
			    // header.get_data_size() on that block later sizes the output.
			    singlen.header.gs = entry.header.gs;
				singlen.statistics = entry.statistics;
				singlen.data=entry.data;
				dt=4;
				break;
		case 38: 	
		ttf2_norm_bpm_block_2010 struc12_1=new ttf2_norm_bpm_block_2010();
		struc12_1.fill(buffer.array());
		singlen.header.gs = struc12_1.header.gs;
		singlen.statistics = struc12_1.statistics;
		// The samples come from get_pointer_to_data_2010, which slices groups*group_size floats
		// for this subchannel.
		singlen.data=get_pointer_to_data_2010(evb,subhead,subchan,null);
		dt=4;
		break;
		case 39: 	
		ttf2_norm_bpm_z_block_2010 struc13_1=new ttf2_norm_bpm_z_block_2010();
		struc13_1.fill(buffer.array());
		singlen.header.gs = struc13_1.header.gs;
		singlen.statistics = struc13_1.statistics;
		singlen.data=get_pointer_to_data_2010(evb,subhead,subchan,null);
		dt=4;
		break;
		case 40: 	
		ttf2_norm_bpm_s_block_2010 struc14_1=new ttf2_norm_bpm_s_block_2010();
		struc14_1.fill(buffer.array());
		singlen.header.gs = struc14_1.header.gs;
		singlen.statistics = struc14_1.statistics;
		singlen.data=get_pointer_to_data_2010(evb,subhead,subchan,null);
		dt=4;
		break;
		case 41: 	
		ttf2_norm_1channel_block_2010 struc15_1=new ttf2_norm_1channel_block_2010();
		struc15_1.fill(buffer.array());
		singlen.header.gs = struc15_1.header.gs;
		singlen.statistics = struc15_1.statistics;
		singlen.data=get_pointer_to_data_2010(evb,subhead,subchan,null);
		dt=4;
		break;
		case 43:		
		ttf2_norm_rf_block_2010 struc17_1=new ttf2_norm_rf_block_2010();
		struc17_1.fill(buffer.array());
		singlen.header.gs = struc17_1.header.gs;
		singlen.statistics = struc17_1.statistics;
		singlen.data=get_pointer_to_data_2010(evb,subhead,subchan,null);
		dt=4;
		break;
		
		case 45:	
		ttf2_norm_2channel_block_2010 struc18_1=new ttf2_norm_2channel_block_2010();
		struc18_1.fill(buffer.array());
		singlen.header.gs = struc18_1.header.gs;
		singlen.statistics = struc18_1.statistics;
		singlen.data=get_pointer_to_data_2010(evb,subhead,subchan,null);
		dt=4;
		break;
                case 46:	
               		ttf2_ws_ws_block_2010 struc19_1=new ttf2_ws_ws_block_2010();
			struc19_1.fill(buffer.array());
			singlen.header.gs = struc19_1.header.gs;
			singlen.statistics = struc19_1.statistics;
			singlen.data=get_pointer_to_data_2010(evb,subhead,subchan,null);
			dt=4;
			break;
		case 47:	
		ttf2_norm_4channel_block_2010 struc20_1=new ttf2_norm_4channel_block_2010();
		struc20_1.fill(buffer.array());
		singlen.header.gs = struc20_1.header.gs;
		singlen.statistics = struc20_1.statistics;
		singlen.data=get_pointer_to_data_2010(evb,subhead,subchan,null);
		dt=4;
		break;
		case 48:	
		ttf2_norm_cplintl_block_2010 struc21_1=new ttf2_norm_cplintl_block_2010();
		struc21_1.fill(buffer.array());
		singlen.header.gs = struc21_1.header.gs;
		singlen.statistics = struc21_1.statistics;
		singlen.data=get_pointer_to_data_2010(evb,subhead,subchan,null);
		dt=4;
		break;
		case 49:	
		ttf2_norm_gunintl_block_2010 struc22_1=new ttf2_norm_gunintl_block_2010();
		struc22_1.fill(buffer.array());
		singlen.header.gs = struc22_1.header.gs;
		singlen.statistics = struc22_1.statistics;
		singlen.data=get_pointer_to_data_2010(evb,subhead,subchan,null);
		dt=4;
		break;
		case 50:	
		ttf2_norm_mcp_block_2010 struc23_1=new ttf2_norm_mcp_block_2010();
		struc23_1.fill(buffer.array());
		singlen.header.gs = struc23_1.header.gs;
		singlen.statistics = struc23_1.statistics;
		singlen.data=get_pointer_to_data_2010(evb,subhead,subchan,null);
		dt=4;
		break;
		case 51:	
		ttf2_norm_phm_block_2010 struc24_1=new ttf2_norm_phm_block_2010();
		struc24_1.fill(buffer.array());
		singlen.header.gs = struc24_1.header.gs;
		singlen.statistics = struc24_1.statistics;
		singlen.data=get_pointer_to_data_2010(evb,subhead,subchan,null);
		dt=4;
		break;
		case 52:	
		ttf2_norm_6channel_block_2010 struc25_1=new ttf2_norm_6channel_block_2010();
		struc25_1.fill(buffer.array());
		singlen.header.gs = struc25_1.header.gs;
		singlen.statistics = struc25_1.statistics;
		singlen.data=get_pointer_to_data_2010(evb,subhead,subchan,null);
		dt=4;
		break;
		case 53:	
		ttf2_norm_8channel_block_2010 struc26_1=new ttf2_norm_8channel_block_2010();
		struc26_1.fill(buffer.array());
		singlen.header.gs = struc26_1.header.gs;
		singlen.statistics = struc26_1.statistics;
		singlen.data=get_pointer_to_data_2010(evb,subhead,subchan,null);
		dt=4;
		break;
		case 60:	
		ttf2_norm_3channel_block_2010 struc27_1=new ttf2_norm_3channel_block_2010();
		struc27_1.fill(buffer.array());
		singlen.header.gs = struc27_1.header.gs;
		singlen.statistics = struc27_1.statistics;
		singlen.data=get_pointer_to_data_2010(evb,subhead,subchan,null);
		dt=4;
		break;
		case 61:	
		ttf2_norm_5channel_block_2010 struc28_1=new ttf2_norm_5channel_block_2010();
		struc28_1.fill(buffer.array());
		singlen.header.gs = struc28_1.header.gs;
		singlen.statistics = struc28_1.statistics;
		singlen.data=get_pointer_to_data_2010(evb,subhead,subchan,null);
		dt=4;
		break;
		case 62:	
		ttf2_norm_7channel_block_2010 struc29_1=new ttf2_norm_7channel_block_2010();
		struc29_1.fill(buffer.array());
		singlen.header.gs = struc29_1.header.gs;
		singlen.statistics = struc29_1.statistics;
		singlen.data=get_pointer_to_data_2010(evb,subhead,subchan,null);
		dt=4;
		break;
	    
	 default:
		System.out.println("get_spect_params_for_data_type() Invalide data type: " + subhead.dtype + " for this routine");
		return true;
	} 
	switch(dt){
	case 1:
		if(data != null){
		   ldtype=9;
	           llenout=get_sizeof_struct_no_data(ldtype)+single.ndata*Float.SIZE/Byte.SIZE;
	           ldataout=new byte[llenout];
	           single.fillout(ldataout);
	           subhead.dtype=ldtype;
	           subhead.ldata=llenout+ChannelHeader.size();
	           subhead.chname=new String(subhead.chname + ":" + subchan);
	           data[0]=ldataout;
	       }
	       break;
	case 3:
		
		if(data != null){
			ldtype=24;
			llenout=get_sizeof_struct_no_data(ldtype)+roi1.stat.ndata1*Float.SIZE/Byte.SIZE;
			ldataout=new byte[llenout];
	           	roi1.fillout(ldataout);
	           	subhead.dtype=ldtype;
	           	subhead.ldata=llenout+ChannelHeader.size();
		        subhead.chname=new String(subhead.chname + ":" + subchan);
		        data[0]=ldataout;
		}
		break;
	case 4:
		if(data != null){
			ldtype=41;
			// The length is the fixed part of type 41 plus the header's data size at 4 bytes per
			// float; ldata then adds the ChannelHeader2010 size.
			llenout=get_sizeof_struct_no_data(ldtype)+singlen.header.get_data_size()*Float.SIZE/Byte.SIZE;
			ldataout=new byte[llenout];
		        singlen.fillout(ldataout);
		        subhead.dtype=ldtype;
		        subhead.ldata=llenout+ChannelHeader2010.size();
		        subhead.chname=new String(subhead.chname + ":" + subchan);
		        data[0]=ldataout;
		}
		break;
	default:
		break;
	}
	if(dtype != null) dtype[0]=ldtype;
	if(lenout != null)lenout[0]=llenout;
	return false;
}

/**
 * The order follows TTF2_DAQ_DATA_ROOT_FORMAT and TTF2_DAQ_DATA_RAW_FORMAT; get_file_time_stamp
 * tries ".root" before ".raw".
 */
public final static String[] daq_formats_ext_a={".root",".raw"};
public final static String[] daq_formats_indx_a={".idx",".idev"};


/**
 * Formats epoch milliseconds in the JVM's default time zone. A new formatter is created per call,
 * so no SimpleDateFormat instance is shared between calls.
 */
public static String create_isodate(long t) {
	final java.text.SimpleDateFormat dateFormatter = new java.text.SimpleDateFormat(TTF2_ISO_FORMAT);
        return dateFormatter.format(new java.util.Date(t));
 }

/**
 * Current time in the same 15-character compact form.
 */
public static String create_isodate() {
	final java.text.SimpleDateFormat dateFormatter = new java.text.SimpleDateFormat(TTF2_ISO_FORMAT);
    return dateFormatter.format(new java.util.Date());
}

/**
 * Epoch milliseconds in the 19-character dashed form, in the default time zone.
 */
public static String create_isodate2(long t) {
	final java.text.SimpleDateFormat dateFormatter = new java.text.SimpleDateFormat(TTF2_ISO_FORMAT2);
        return dateFormatter.format(new java.util.Date(t));
 }

public static String create_isodate2() {
	final java.text.SimpleDateFormat dateFormatter = new java.text.SimpleDateFormat(TTF2_ISO_FORMAT2);
    return dateFormatter.format(new java.util.Date());
}


/**
 * Returns text followed by a tab-indented isodate element that holds the current time in the
 * dashed form. Strings are immutable, so the argument itself is unchanged.
 */
public static String add_iso_date2(String text){
	return text.concat("\t<isodate>" + create_isodate2() + "</isodate>\n");
}


/**
 * Same as add_iso_date2 but with the compact 15-character stamp.
 */
public static String add_iso_date(String text){
	return text.concat("\t<isodate>" + create_isodate() + "</isodate>\n");
}

/**
 * The incoming value is discarded, and the method always returns the fixed XML declaration. Java
 * passes the reference by value, so the caller must use the return value.
 */
public static String set_xml_header(String header){
	
	header="<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>\n";
           
	return header;
}

/**
 * Parses the compact stamp to epoch milliseconds in the default time zone; null, empty or
 * unparseable text gives -1, and a parse failure also prints its message. DateFormat.parse(String)
 * needs only a matching prefix, so characters after the 15-character stamp are accepted, and the
 * lenient default rolls a month of 13 into the next year instead of failing.
 */
public static long time_from_isodate(String datetime) {
	
	if(datetime == null || datetime.length() == 0) return -1;
	final String dateformat="yyyyMMdd";
    final String timeformat="HHmmss";
	final java.text.SimpleDateFormat dateFormatter = new java.text.SimpleDateFormat(dateformat+"'" + TTF2_TIME_SEP +"'" + timeformat);
	try {
		return dateFormatter.parse(datetime).getTime();
	}
	catch (ParseException ex){
		System.out.println("EX: " + ex.getMessage());
        return -1;
    }
}

/**
 * Dashed-form parser in the JVM default zone; like time_from_isodate, it returns -1 for null,
 * empty or unparseable input.
 */
public long time_from_isodate2(String datetime) {
	String dateformat,timeformat;
	if(datetime == null || datetime.length() == 0) return -1;
	// The month is read as a number, and the result is returned without any zone
	// adjustment.
	dateformat = "yyyy-MM-dd";
    timeformat = "HH:mm:ss";
    final java.text.SimpleDateFormat dateFormatter = new java.text.SimpleDateFormat(dateformat+"'" + TTF2_TIME_SEP +"'" + timeformat);
	long out=-1;
	try {
		out= dateFormatter.parse(datetime).getTime();
		
	}
	catch (ParseException ex){
		System.out.println("EX: " + ex.getMessage());
    }
	if(out==-1)return -1;
	Date curr=new Date();
	Date old=new Date();
	old.setTime(out);
	final Calendar cal=Calendar.getInstance(TimeZone.getTimeZone("GMT+1:00"));
    return out;
}
/**
 * Reads the compact stamp from a name like "prefix_<stamp>X.raw". The text runs from after the
 * last underscore to one character before the first ".root" (tried first) or ".raw", so the
 * character just before the extension is dropped. The extension must follow the last underscore.
 * Null or empty names, names without an underscore or extension, and unparseable stamps give -1.
 */
public static long get_file_time_stamp(String file){
	String cfile="";
	int start=-1,end=-1;
	String us="_";
	
	if(file == null || file.length() ==0)return -1;
	cfile=file;
        start=cfile.lastIndexOf(us);
	if(start == -1) return -1;
	for(int i=0;i<2;i++){
		end=cfile.indexOf(daq_formats_ext_a[i]);
		if(end != -1) break;
	}
	if(end==-1)return -1;
        cfile=cfile.substring(start+1,end-1);
	// If a dot is still present, the text is also cut one character before that dot.
	if(cfile.contains(".")) cfile=cfile.substring(0,cfile.indexOf(".")-1);
	return time_from_isodate(cfile);
	
}
/**
 * Sorts t in ascending order and applies the same swaps to indx, so indx ends up listing the
 * original positions in time order. Null, empty or unequal-length arrays are left alone. Example:
 * t {30,10,20} with indx {0,1,2} becomes t {10,20,30} with indx {1,2,0}.
 */
public static void sort_by_keys(int[] indx,long[] t){
	if(indx == null || indx.length == 0 || t == null || t.length==0 || indx.length!=t.length)return;
	boolean changed=true;
	int tmpi;
	long tmpt;
	
	// Each pass compares every pair i<j, which already leaves the arrays sorted. The loop runs
	// until a pass makes no swap, so the final pass only confirms the order.
	while(changed){
		changed=false;
		for(int i=0;i<indx.length;i++){
			for(int j=i+1;j<indx.length;j++){
				if(t[i] > t[j]){
					tmpi=indx[j];
					tmpt=t[j];
					t[j]=t[i];indx[j]=indx[i];
					t[i]=tmpt;indx[i]=tmpi;
					changed=true;
				}
			}
		}
	}
	
}
/**
 * Reorders rfiles in place by the time stamp in each name. Names whose stamp cannot be read get -1
 * and so move to the front, ahead of every parsed time. rfiles must not be null.
 */
public static void sort_files(Vector<String> rfiles){
	// arranging files according to their time stamp

	int[] indx;
    long[] t;
    // Keeps a copy in the original order, because rfiles is cleared before being refilled through
    // the sorted indices.
    Vector<String> out=new Vector<String>();
	out.clear();
	indx=new int[rfiles.size()];
	t=new long[rfiles.size()];
	for(int i=0;i<rfiles.size();i++){
		indx[i]=i;
		t[i]=get_file_time_stamp(rfiles.elementAt(i));
		out.add(rfiles.elementAt(i));
	}
   sort_by_keys(indx,t); 
   rfiles.clear();
   for(int k=0;k<out.size();k++){
		rfiles.add(out.elementAt(indx[k]));
   }
   out.clear();
}
/**
 * Parses "<date>T<time>" in the dashed form by splitting at the separator and rejoining the parts
 * with "_" for the "yyyy-MM-dd_HH:mm:ss" pattern. The input must contain the separator: without it
 * spl has one element and spl[1] throws ArrayIndexOutOfBoundsException. Text after a second
 * separator is dropped. Null and unparseable text give -1.
 */
public static long get_time_in_msec(String date){
	String dateformat="yyyy-MM-dd_HH:mm:ss";
	final java.text.SimpleDateFormat dateFormatter = new java.text.SimpleDateFormat(dateformat);
	Date dt;
        String[] spl;
	if(date==null)return -1;
	spl=date.split(TTF2_TIME_SEP);
	String date2=new String(spl[0]+"_"+spl[1]);
	try {
		dt=dateFormatter.parse(date2);
		if(dt==null)return -1;
		else return dt.getTime();
		}
	catch (ParseException ex){
		System.out.println("Exception: " + ex.toString());
	        return -1;
	   }
	
}
/**
 * Takes the text after the last underscore up to its first dot and parses it with
 * time_from_isodate. Unlike get_file_time_stamp, it keeps every character before the dot, so
 * "a_b_<stamp>.raw" yields the whole stamp. A name with no underscore, or with no dot after it,
 * gives -1.
 */
public static long get_time_from_file_name(String file){
	String fn;
	int pos;
	if(file==null || file.length()==0)return -1;
	pos=file.lastIndexOf("_");
	if(pos!=-1){
		fn=file.substring(pos+1);
		pos=fn.indexOf(".");
		if(pos!=-1){
		  fn=fn.substring(0,pos);
		  return time_from_isodate(fn);
		}
		else return -1;
	}
       else return -1;
}
public static int ttf2_get_event_id(time_stamp time){
	int evid=0;
	if(time==null)return 0;
	return evid;
}


/**
 * Slow events are types 0, 2, 3, 4 and 5; every other number, negatives included, is not.
 */
static boolean is_slow_event(int evtype){
	if(evtype != 0 && evtype != 2 &&
		        evtype != 3 && evtype != 4 &&
		        evtype != 5) return false;
	else return true;
}
/**
 * Slow block types are the older 1, 3, 4 and 5 and the 2010 types 33, 35, 36 and 37; types 2 and
 * 34 are not included.
 */
static boolean is_slow_data_type(int dtype){
	if(dtype != 1 && dtype != 3 &&
	   dtype != 4 && dtype != 5 &&
	   dtype != 33 && dtype != 35 &&
	   dtype != 36 && dtype != 37)
	   return false;
	else return true;
}	
/**
 * Image block types 13 and 27, the two types that get_eq_data_type_from_daq_type maps to the image
 * class.
 */
static boolean is_image_data_type(int dtype){
	if(dtype != 13 && dtype != 27)
	   return false;
	else return true;
}
	
/**
 * Prints the pattern, length and channel count of a slow-data header, but only when the pattern
 * holds the expected value. Any other pattern prints a message and returns. The byte-swapped value
 * is recognised separately, and the caller is asked to swap the buffer before printing.
 */
public static void ttf2_print_daq_slow_header(ttf2_daq_slow_data_header block){
	if(block != null ){
	        // Both literals have the top bit set, so as ints they are negative values, compared
	        // bit for bit with the int field.
	        if(block.pattern != 0xFFEEFFCC && block.pattern != 0xCCFFEEFF){
		    System.out.println("ttf2_print_daq_slow_block() invalid pattern" + block.pattern + " must be" + 0x2000);
		    return;
		}
		// byte-swapped pattern
		if(block.pattern == 0xCCFFEEFF){
			System.out.println("ttf2_print_daq_slow_block() please swap buffer first");
		    return;
		}
		System.out.println("PATTERN:       " + Integer.toHexString(block.pattern));
                System.out.println("BLOCK_LENGTH:  " + block.data_length);
		System.err.println("CHANNELS:      " + block.channels_number);

			
	  }
}

	 

/**
 * A null block gives 0 here and in the length and pattern accessors; the data accessors below
 * treat a count of 0 as "no channels".
 */
public static int ttf2_slow_block_get_n_channels(ttf2_daq_slow_data_header block){
        if(block != null) return block.channels_number;
	return 0;
}
public static int ttf2_slow_block_get_length(ttf2_daq_slow_data_header block){
        if(block != null) return block.data_length;
	return 0;
}
public static int ttf2_slow_block_get_pattern(ttf2_daq_slow_data_header block){
        if(block != null) return block.pattern;
	return 0;
}

/**
 * Returns a name only when chan is within the header's count and chan_names holds exactly that
 * many entries; any mismatch gives null.
 */
public static String ttf2_slow_block_get_name(ttf2_slow_data_block_2010 block,int chan){
        if(block != null && block.header!=null && chan >=0 && chan < block.header.channels_number &&
        	block.chan_names!=null && block.header.channels_number==block.chan_names.length)return block.chan_names[chan];
    return null;
}
/*
 * get total number of entries
 * 
 */
public static int ttf2_slow_block_get_n_entries(ttf2_slow_data_block_2010 block){
    // The count comes from block.entries, yet a null header still makes it 0.
    if(block != null && block.header != null)return block.entries;
    return 0;
    }

public static int[] ttf2_slow_block_get_time_s(ttf2_slow_data_block_2010 block){
    if(block != null && block.time_s!=null)return block.time_s;
    return null;
}
public static int[] ttf2_slow_block_get_time_us(ttf2_slow_data_block_2010 block){
    if(block != null && block.time_us!=null)return block.time_us;
    return null;
}
public static int[] ttf2_slow_block_get_evid(ttf2_slow_data_block_2010 block){
    if(block != null && block.evid!=null)return block.evid;
    return null;
}
public static int ttf2_slow_block_first_time_s(ttf2_slow_data_block_2010 block){
    // The first and last accessors assume a non-empty array: an empty time_s makes index 0 or
    // length-1 throw ArrayIndexOutOfBoundsException.
    if(block != null && block.time_s!=null)return block.time_s[0];
    return 0;
}
public static int ttf2_slow_block_last_time_s(ttf2_slow_data_block_2010 block){
    if(block != null && block.time_s!=null)return block.time_s[block.time_s.length-1];
    return 0;
}
public static int ttf2_slow_block_first_time_us(ttf2_slow_data_block_2010 block){
    if(block != null && block.time_us!=null)return block.time_us[0];
    return 0;
}
public static int ttf2_slow_block_last_time_us(ttf2_slow_data_block_2010 block){
    if(block != null && block.time_us!=null)return block.time_us[block.time_us.length-1];
    return 0;
}
public static int ttf2_slow_block_first_evid(ttf2_slow_data_block_2010 block){
    if(block != null && block.evid!=null)return block.evid[0];
    return 0;
}
public static int ttf2_slow_block_last_evid(ttf2_slow_data_block_2010 block){
    if(block != null && block.evid!=null)return block.evid[block.evid.length-1];
    return 0;
}
/**
 * block must be non-null, because its header is read before any check. Returns the channel's
 * sample array, or null when chan is out of range, the block has no entries or data is null.
 */
public static float[] ttf2_slow_block_get_data_pointer(ttf2_slow_data_block_2010 block,int chan){
    int nchan,nn;
    
    
    nchan=ttf2_slow_block_get_n_channels(block.header);
    if(nchan == 0 || nchan <= chan || chan < 0) return null;
    nn=ttf2_slow_block_get_n_entries(block);
    if(nn == 0)return null;
    if(block.data==null)return null;
    return block.data[chan];
}
/**
 * indx is bounded by block.entries rather than by the array's length. Bad arguments and missing
 * arrays return Float.NaN; test for it with Float.isNaN, since NaN never compares equal to
 * anything.
 */
public static float ttf2_slow_block_get_data(ttf2_slow_data_block_2010 block,int chan,int indx){
    int nchan;
    
    nchan=ttf2_slow_block_get_n_channels(block.header);
    if(nchan == 0 || nchan <= chan || chan < 0 || indx <0 || indx >= block.entries
    	|| block.data==null || block.data[chan]==null) return Float.NaN;
    return block.data[chan][indx];
}
public static int[] ttf2_slow_block_get_status_pointer(ttf2_slow_data_block_2010 block,int chan){
    int nchan,nn;
    
    
    nchan=ttf2_slow_block_get_n_channels(block.header);
    if(nchan == 0 || nchan <= chan || chan < 0) return null;
    nn=ttf2_slow_block_get_n_entries(block);
    if(nn == 0)return null;
    if(block.status==null)return null;
    return block.status[chan];
}
/**
 * Status counterpart of ttf2_slow_block_get_data. It returns -1 for bad arguments or missing
 * arrays, so a stored status of -1 looks the same to the caller.
 */
public static int ttf2_slow_block_get_status(ttf2_slow_data_block_2010 block,int chan,int indx){
    int nchan;
    
    nchan=ttf2_slow_block_get_n_channels(block.header);
    if(nchan == 0 || nchan <= chan || chan < 0 || indx <0 || indx >= block.entries
       || block.status==null || block.status[chan]==null) return -1;
    return block.status[chan][indx];
}
/**
 * Prints the header, the channel names, then one line per entry: "[i] evid<TAB>time_s:time_us"
 * followed by value(status) for each channel, then the tail length. block.header and block.tail
 * must be set, and when entries > 0 the time_s, time_us and evid arrays must be present, because
 * they are indexed without checks.
 */
public static void ttf2_slow_block_print(ttf2_slow_data_block_2010 block)
{
    int chans,entries,i,j;
    
    if(block == null)return;
    block.header.print();
    chans=ttf2_slow_block_get_n_channels(block.header);
    entries=ttf2_slow_block_get_n_entries(block);    
    System.out.println("CHANNELS:");
    for(i=0;i<chans;i++){
	System.out.println(ttf2_slow_block_get_name(block,i));
    }
    
    int[] time_s=ttf2_slow_block_get_time_s(block);
    int[] time_us=ttf2_slow_block_get_time_us(block);
    int[] evid=ttf2_slow_block_get_evid(block);
    
    for(i=0;i<entries;i++){
	System.out.print("[" + i + "]" + " " + evid[i] + "\t" + time_s[i] + ":" + time_us[i]);
	for(j=0;j<chans;j++){
	    System.out.print("\t" + ttf2_slow_block_get_data(block, j, i) + "(" + ttf2_slow_block_get_status(block, j, i) + ")");	
	    
	}
	System.out.println();
     }
     
    System.out.println("Tail:" + block.tail.event_length);
    
    
    
}	    



/**
 * Builds the run-catalog file name: a null or empty experiment gives "ttf2runs.ctl", and "ABC"
 * gives "ttf2runsABC.ctl".
 */
public static String ttf2_get_run_catalog_name(String exp){
    if(exp==null || exp.length()==0)return new String("ttf2runs.ctl"); 
    else return new String("ttf2runs"+exp+".ctl");
}
/**
 * Same naming scheme with the ".dccp" suffix.
 */
public static String ttf2_get_dccp_catalog_name(String exp){
    if(exp==null || exp.length()==0)return new String("ttf2runs.dccp"); 
    else return new String("ttf2runs"+exp+".dccp");
}
/**
 * Accepts indices from 1 up to the table length minus one; 0, negative and larger values return
 * null.
 */
public static String GetLinacName(int index){
	if(index > 0 && index < DaqEvent.DESY_LINACS.length)
		return DaqEvent.DESY_LINACS[index];
	else return null;
}
/**
 * Position of the name in DaqEvent's linac table, counted from 0, or -1 for null, empty or unknown
 * names.
 */
public static int GetLinacIndex(String linac){
	if(linac == null || linac.isEmpty())return -1;
	for(int i=0;i<DaqEvent.DESY_LINACS.length;i++)
		if(DaqEvent.DESY_LINACS[i].equals(linac))
			return i;
	return -1;
}
}
