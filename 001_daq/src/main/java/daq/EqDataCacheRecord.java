package daq;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * One cached event: its time stamp, event number, flags and the list of named entries.
 */
public class EqDataCacheRecord {

   // Variables
   public time_stamp time;
   public int event_number;
   public int flags;
   public Vector<EqDataCacheEntry> entry = new Vector<EqDataCacheEntry>();

   // Constructors

   /** Creates a new empty EqDataCacheRecord */
   public EqDataCacheRecord() {
      time = new time_stamp();
      flags = 0;
   }

    /** Gets the time stamp of the record*/
    public time_stamp get_time(){
         return time;
    }
    /** Gets the time stamp of the record as string*/
    public String get_time_string(){
	// timeup is in seconds and timelow in microseconds; for example timeup 1000 and timelow 250000
	// give 1000250 milliseconds.
	Date today = new Date(time.timeup*1000L+time.timelow/1000);
        String dateformat = "dd-MMM-yyyy";
        String timeformat = " HH:mm:ss.SSS";
        SimpleDateFormat dateFormatter = new SimpleDateFormat(dateformat);
        SimpleDateFormat timeFormatter = new SimpleDateFormat(timeformat);
        // The time pattern starts with a space and another is added here, so two spaces separate
        // date and time.
        return new String(""+dateFormatter.format(today)+" "+timeFormatter.format(today));
    }
    /** Gets the event number of the record*/
    public int get_evtnum(){
         return event_number;
    }

   // Debug
   public void print() {
      System.out.println("Cache Record:" + time.timeup + ":" + time.timelow + "_" + event_number + "flags:" + flags);
      if (!entry.isEmpty()) {
	 for (int i = 0; i < entry.size(); i++) {
	    EqDataCacheEntry ent = entry.elementAt(i);
	    System.out.print("Entry:" + i);
	    ent.print();
	 }
      }
   }

   // Get_entry_vector
    public Vector<EqDataCacheEntry> get_entry_vector(){
         // The live vector is returned, so changes made by the caller affect this record.
         return entry;
    }

   // number of entries
   public int size(){
      return entry.size();
   }
   
}
