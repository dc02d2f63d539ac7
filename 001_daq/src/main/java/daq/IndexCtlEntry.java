/*
 * Holds one index record: a data file number, first and last event times in seconds, first and
 * last event IDs, the file time, an event count and 32 per-slot counts. Records are decoded from
 * big-endian 4-byte integers in one of two layouts and are always encoded in the longer one, so a
 * catalog written by IndexCtl can be read back with mode true. The parent IndexCtl supplies the
 * run coordinates, and merge_with_entry folds partial records together. The time-stamp methods
 * turn second counts into strings used for file names and listings. Setters return true when they
 * reject a value.
 */
package daq;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class IndexCtlEntry implements RunCtlTags, Comparable{
 
  public int filen;
  public long evfirst;
  public long evlast;
  public int event_first;
  public int event_last;
  public long tfile;
  public int events;
  public int tevents[];

  /**
   * True when the record came from the longer layout; IndexCtl uses it to pick .raw over .root in
   * data file names.
   */
  boolean mode;
  /**
   * Stays -1 until IndexCtl.fill_files_sizes finds the data file.
   */
  public long file_size;
  private IndexCtl parent;
  
  public IndexCtlEntry(IndexCtl par){
    mode=false;
    tevents=new int[32];
    parent=par;
    filen=0;
    evfirst=0;
    evlast=0;
    tfile=0;
    events=0;
    // IDs start at -1 because the shorter layout has no ID fields and leaves them untouched.
    event_first=-1;
    event_last=-1;
    for(int i=0; i<32; i++) tevents[i]=0;
    file_size=-1;
  }

  /**
   * A receiver whose tfile is 0 is treated as empty and takes every field of en, including its
   * parent. Otherwise only a record with the same file number merges, and only en's positive
   * values overwrite, so zeros in a partial record keep the existing data. Returns false, changing
   * nothing, when the file numbers differ.
   */
  public boolean merge_with_entry(IndexCtlEntry en){
    
    if(tfile==0){
	  parent=en.parent;
      filen=en.filen;
      evfirst=en.evfirst;
      evlast=en.evlast;
      tfile=en.tfile;
      events=en.events;
      event_first=en.event_first;
      event_last=en.event_last;
      for(int i=0; i<32; i++) tevents[i]=en.tevents[i];
      file_size=en.file_size;
      return true;
    }
    if(this.filen==en.filen){
      if(en.evfirst>0) evfirst=en.evfirst;
      if(en.evlast>0) evlast=en.evlast;
      if(en.tfile>0) tfile=en.tfile;
      if(en.events>0) events=en.events;
      if(en.event_first>0) event_first=en.event_first;
      if(en.event_last>0) event_last=en.event_last;
      for(int i=0; i<32; i++) if(en.tevents[i]>0) tevents[i]=en.tevents[i];
      if(en.file_size>0) file_size=en.file_size;
      return true;
    }
    return false;
  }


  public String get_exp(){
    if (parent != null) return parent.get_exp();
    return null;
  }
  public String get_stream(){
    if (parent != null) return parent.get_stream();
    return null;
  }
  public int get_run(){
    if (parent != null) return parent.get_run();
    return 0;
  }
  public int get_year(){
    if (parent != null) return parent.get_year();
    return 0;
  }
  /**
   * An evfirst of 0 marks an unfilled record, which never matches. Non-positive start and stop
   * match everything; otherwise the test is an inclusive overlap, e.g. start 100 and stop 200
   * against 150-300 gives true.
   */
  public boolean is_in_period(long start, long stop){
    if(this.evfirst==0) return false;
    if(start<=0L && stop<=0L) return true;
    if(evfirst > stop) return false;
    if(evlast < start) return false;
    return true;
  }

  public static int ByteToInt(byte b) {
    return b & 0xFF;
  }

  /**
   * Big-endian decode of the four bytes at pos, e.g. {0,0,1,2} gives 258; a first byte of 0x80 or
   * more yields a negative int.
   */
  public static int BytesToInt(byte[] buf, int pos) {
    int i = 0;
    i += ByteToInt(buf[pos++]) << 24;
    i += ByteToInt(buf[pos++]) << 16;
    i += ByteToInt(buf[pos++]) << 8;
    i += ByteToInt(buf[pos++]) << 0;
    
    return i;
  }
  
  /**
   * Inverse of BytesToInt: fills from the last byte backwards, so 258 becomes {0,0,1,2}.
   */
  public static byte[] IntToBytes(int data) {
    byte [] out = new byte[4];
    for(int i=3; i>=0; i--)
    {
	  byte tmp = (byte)(data & 0xff);
	  out[i] = tmp;
	  data >>>= 8;
    }
    return out;
  }

  /**
   * Always writes the longer layout, 39 ints or 156 bytes, whatever mode the record was read with.
   * The three time fields are cast to int, so only their low 32 bits are stored. Returns the byte
   * count, or 0 after an IOException.
   */
  public int write_entry_to_stream(DataOutputStream fis){
    int date;
    int total_length = 0;
    try{
    	fis.write(IntToBytes(this.filen)); total_length+=4;
    	date=(int)this.evfirst;
	    fis.write(IntToBytes(date)); total_length+=4;
    	date=(int)this.evlast;
	    fis.write(IntToBytes(date)); total_length+=4;
	  	fis.write(IntToBytes(this.event_first)); total_length+=4;
	  	fis.write(IntToBytes(this.event_last)); total_length+=4;
    	date=(int)this.tfile;
	    fis.write(IntToBytes(date)); total_length+=4;
    	fis.write(IntToBytes(this.events)); total_length+=4;
	  	for(int i=0; i<32; i++){fis.write(IntToBytes(this.tevents[i])); total_length+=4;}
    }catch(IOException ioe){
      System.out.println("write_entry_to_stream (dccp): "+ioe.getMessage());
      return 0;
    }
	return total_length;
  }

  public int fill_entry_from_stream(FileInputStream fis, boolean nw){

    mode=nw;
    byte [] data;
    // These lengths come to 148 and 156 bytes; the event-ID pair adds 8.
    if(!nw) data=new byte[153-5];
    else data=new byte[161-5];
    try{
      // A short read returns 0, which the caller's loop treats as the end of the data.
      if(fis.read(data,0,data.length) < data.length) return 0;
      int pt=0;
      this.filen=BytesToInt(data,pt); pt+=4;
      // The int result is sign-extended into the long field.
      this.evfirst=BytesToInt(data,pt); pt+=4;
      this.evlast=BytesToInt(data,pt); pt+=4;
      if(nw){
		this.event_first=BytesToInt(data,pt); pt+=4;
		this.event_last=BytesToInt(data,pt); pt+=4;
      }		
      this.tfile=BytesToInt(data,pt); pt+=4;
      // pt is not advanced here; the loop below steps it before each read, so tevents[i] comes
      // from offset pt+4*(i+1), just past events.
      this.events=BytesToInt(data,pt);
	  for(int i=0; i<32; i++){pt+=4; this.tevents[i]=BytesToInt(data,pt);}
    }catch(IOException ioe){
      System.out.println("(index) fill_entry_from_stream: "+ioe.getMessage());
      return 0;
    }
	return data.length;
  }
  

  public int get_filen(){
    return filen;
  }

  public boolean set_filen(int tp){
    if(tp<=0) return true;
    filen=tp;
    return false;
  }

  public long get_tfirst(){
    return evfirst;
  }

  public boolean set_tfirst(long k){
    if(k<0) return true;
    evfirst=k;
    return false;
  }
  public int get_evfirst(){
    return event_first;
  }

  public boolean set_evfirst(int k){
    if(k<0) return true;
    event_first=k;
    return false;
  }
  public int get_evlast(){
    return event_last;
  }

  public boolean set_evlast(int k){
    if(k<0) return true;
    event_last=k;
    return false;
  }
  public long get_tlast(){
    return evlast;
  }

  public boolean set_tlast(long k){
    if(k<0) return true;
    evlast=k;
    return false;
  }

  public long get_tfile(){
    return tfile;
  }

  public boolean set_tfile(long k){
    if(k<0) return true;
    tfile=k;
    return false;
  }

  public int get_events(){
    return events;
  }

  /**
   * Stores rn into events.
   */
  public boolean set_run(int rn){
    if(rn<0) return true;
    events=rn;
    return false;
  }

   /**
    * Returns -1 for a slot outside 0..31.
    */
   public int get_eventst(int k){
    if(k<0 || k>=32) return -1;
    return tevents[k];
  }

  public boolean set_eventst(int k, int rn){
    if(k<0 || k>=32 || rn<0) return true;
    tevents[k]=rn;
    return false;
  }
  
  /**
   * Turns tfile seconds into yyyyMMddTHHmmss, the form used in data file names. The Berlin zone
   * only decides the branch, while the formatters use the JVM default zone. When the instant falls
   * in Berlin daylight time and before the fixed second count, one hour is subtracted first.
   */
  public String get_file_time_stamp(){
  
    String dateformat="yyyyMMdd";
    String timeformat="HHmmss";
 
    Date date = new Date(this.tfile*(long)1000);
    TimeZone tz=TimeZone.getTimeZone("Europe/Berlin");
    SimpleDateFormat dateFormatter = new SimpleDateFormat(dateformat);
    SimpleDateFormat timeFormatter = new SimpleDateFormat(timeformat);

    /* Check that it is actually daylight saving */
    if (tz.inDaylightTime(date) && (date.getTime()/1000) < 1269644400L) {
      return new String(dateFormatter.format(new Date(((this.tfile - 3600L) * 1000L)))+"T"+timeFormatter.format(new Date(((this.tfile - 3600L) * 1000L))));
    } else {
      return new String(dateFormatter.format(new Date(((this.tfile) * 1000L)))+"T"+timeFormatter.format(new Date(((this.tfile) * 1000L))));
    }
  }
  
  /**
   * Formats evlast seconds as yyyy/MM/ddTHH:mm:ss in the JVM default zone.
   */
  public String get_levent_time_stamp(){
  
    String dateformat="yyyy/MM/dd";
    String timeformat="HH:mm:ss";
 
    SimpleDateFormat dateFormatter = new SimpleDateFormat(dateformat);
    SimpleDateFormat timeFormatter = new SimpleDateFormat(timeformat);
    return new String(dateFormatter.format(new Date((this.evlast*1000L)))+"T"+timeFormatter.format(new Date((this.evlast*1000L))));
  
  }

  public String get_fevent_time_stamp(){
  
    String dateformat="yyyy/MM/dd";
    String timeformat="HH:mm:ss";
 
    SimpleDateFormat dateFormatter = new SimpleDateFormat(dateformat);
    SimpleDateFormat timeFormatter = new SimpleDateFormat(timeformat);
    return new String(dateFormatter.format(new Date(this.evfirst*(long)1000))+"T"+timeFormatter.format(new Date(this.evfirst*(long)1000)));
  
  }

  /**
   * File time in milliseconds, the unit IndexCtl.get_time reports.
   */
  public long get_time(){
    return this.tfile*(long)1000;
  }
  public void print_table(){
    System.out.println("     Index file: "+this.filen);
    System.out.println("         tfirst: "+this.evfirst+"\tfirst ID: "+this.event_first);
    System.out.println("         tvlast: "+this.evlast+"\t last ID: "+this.event_last);
    System.out.println("          tfile: "+this.tfile);
    System.out.println("         events: "+this.events);
    for(int i=0; i<32; i++) System.out.println("   events[ "+i+"]: "+this.tevents[i]);
    return;
  }

  public int[] getEvents(){
    return tevents;
  }

  /**
   * Orders by file number only, so IndexCtl.write_to_file sorts ascending; equal numbers compare
   * as 0 and keep their relative order under Collections.sort.
   */
  @Override
  public int compareTo(Object o){
    IndexCtlEntry en=(IndexCtlEntry)o;
    if(this.filen > en.filen) return 1;
    if(this.filen < en.filen) return -1;
    return 0;
  }

}
