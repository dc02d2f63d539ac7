/*
 * Keeps an in-memory catalog of index records for one run of one experiment stream, each record
 * describing one data file. The constructor builds the catalog directory and base name from the
 * run coordinates. fill_catalog or read_from_file then parses fixed-size records through
 * IndexCtlEntry, and fill_catalog can keep only those that overlap a time window. The loaded
 * entries feed lists of data file names, sizes and timestamps, and write_to_file sorts and saves
 * them. Methods returning boolean use true to signal failure and false for success.
 */
package daq;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class IndexCtl implements RunCtlTags{
  
  /**
   * Null until a catalog is read, filled or appended to; set_dir and set_file set it back to null
   * so entries from an old location are not reused.
   */
  Vector<IndexCtlEntry> ents=null;
  String file;
  String dir;
  /**
   * Numeric suffix placed just before the extension of both index and data file names, e.g.
   * ".1.idx".
   */
  int fid;
  String exp=null;
  String stream=null;
  int run;
  int year;

  public IndexCtl(){
    ents=null;
    file=null;
    // The default directory is the adm folder under the first root entry from RunCtlTags; file
    // stays null here, so set_file is needed before fill_catalog.
    dir=new String(TTF2_ROOT_DIR[0]+"adm/");
    fid=0;
  }
        
  public IndexCtl(String bdir, String ex, String str, int rn, int yr, int fl){
    ents=null;
    // With the values in main the base name is GMD_DATA_gmd_data_run8955 and the directory ends in
    // adm/2013/GMD_DATA/gmd_data/run8955/; a null or empty bdir selects that default root.
    file=new String(ex+"_"+str+"_run"+rn);
    if(bdir==null || bdir.equals(""))
      dir=new String(TTF2_ROOT_DIR[0]+"adm/"+yr+"/"+ex+"/"+str+"/run"+rn+"/");
    else
      dir=new String(bdir+yr+"/"+ex+"/"+str+"/run"+rn+"/");
    fid=fl;
    exp=ex;
    stream=str;
    year=yr;
    run=rn;
  }

  public String get_exp(){
    return exp;
  }
  public String get_stream(){
    return stream;
  }
  public int get_run(){
    return run;
  }
  public int get_year(){
    return year;
  }
  /**
   * An unloaded catalog or an n past the end gives false rather than an exception.
   */
  public boolean if_in_period(int n, long start, long stop){
    if(ents==null || n>=ents.size()) return false;
    return ents.elementAt(n).is_in_period(start, stop);
  }

  public void set_dir(String dr){
    ents=null;
    dir=dr;
  }

  public void set_file(String fl){
    ents=null;
    file=fl;
  }
  public Vector get_entries(){
    return ents;
  }
  /**
   * Sorts ents in place by file number before writing, so the saved file and the in-memory order
   * agree afterwards.
   */
  public boolean write_to_file(File wfile){
    List list = new ArrayList();
    for(int kk=0; kk < ents.size(); kk++){
      list.add(ents.get(kk));
    }
    Collections.sort(list);
    ents.clear();
    for(int kk=0; kk < list.size(); kk++){
      ents.add((IndexCtlEntry)list.get(kk));
    }

    DataOutputStream fis=null;
    try{
      fis = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(wfile.getAbsoluteFile())));
    }
    catch(IOException ioe){
      System.out.println("write_to_file: "+ioe.getMessage());
      return true;
    }
    int sts=1;
    // Stops at the first entry whose write returns 0; the stream is still closed, and that 0 makes
    // the method report failure.
    for(int kk=0; kk < ents.size() && sts>0; kk++){
      IndexCtlEntry ent=ents.get(kk);
      sts=ent.write_entry_to_stream(fis);
    }
    try{
      fis.close();
    }catch(IOException ex){
      System.out.println("write_to_file exception (close()): "+ex.getMessage());
      return true;
    }
    if(sts==0) return true;
    return false;
  }

  /**
   * Reads every record of the given file with the longer layout (mode true) and applies no filter;
   * returns true when no entry could be read.
   */
  public boolean read_from_file(File fl){

    ents=new Vector<IndexCtlEntry>();
    FileInputStream fis=null;
    boolean mode=true;
    try{
      fis=new FileInputStream(fl);
    }catch(IOException ioe){
       try{
        fis=new FileInputStream(fl);
        mode=true;
      }catch(IOException ioeext){
        return true;
      }
    }
    int sts=1;
    try{
      // available() is taken as the whole file length; each parsed record subtracts its byte
      // count, and a short read (sts 0) ends the loop early.
      long total=fis.available();
      while(sts > 0 && total > 0){
        IndexCtlEntry ent=new IndexCtlEntry(this);
        sts=ent.fill_entry_from_stream(fis, mode);
        if(sts>0){
          ents.add(ent);
          total-=sts;
        }
      }
    }catch(IOException ioe){
      System.out.println("Failed to read file"+ioe.getMessage());
    }
    try{
      fis.close();
    }catch(IOException ex){
      System.out.println("fill_index_catalog exception (close()): "+ex.getMessage());
    }
    if(ents.size()==0)return true;
    return false;
  }

  public boolean fill_catalog(long rstart, long rend){
    ents=new Vector<IndexCtlEntry>();
    FileInputStream fis=null;
    boolean mode=false;
    try{
      // Prefers the .idx file, read with the 148-byte layout; if it cannot be opened, the .idev
      // file is tried with the 156-byte layout that also carries event IDs.
      fis=new FileInputStream(dir+file+"."+fid+".idx");
    }catch(IOException ioe){
       try{
        fis=new FileInputStream(dir+file+"."+fid+".idev");
        mode=true;
      }catch(IOException ioeext){
        return true;
      }
    }
    int sts=1;
    try{
      long total=fis.available();
      // Window bounds arrive in milliseconds and are compared with entry times in seconds, e.g.
      // 5000000 ms becomes 5000.
      long lrstart=rstart/1000;
      long lrend=rend/1000;
      while(sts > 0 && total > 0){
        IndexCtlEntry ent=new IndexCtlEntry(this);
        sts=ent.fill_entry_from_stream(fis, mode);
        if(sts>0){
          // Both bounds zero keeps every entry. Otherwise an entry is kept when a bound lies
          // inside its [evfirst, evlast] span or the window covers the whole span, e.g. window
          // 5000-7000 keeps entry 4000-6000.
          if((lrstart==0 && lrend==0) || 
		     (lrstart>=ent.evfirst && lrstart<=ent.evlast) || 
		     (lrend>=ent.evfirst && lrend<=ent.evlast) ||
		     (lrstart<=ent.evfirst && lrend>=ent.evlast)){
            ents.add(ent);
          }
          // Rejected records still consume their bytes, so the remaining count stays in step with
          // the stream.
          total-=sts;
        }
      }
    }catch(IOException ioe){
      System.out.println("Failed to read file"+ioe.getMessage());
    }
    try{
      fis.close();
    }catch(IOException ex){
      System.out.println("fill_index_catalog exception (close()): "+ex.getMessage());
    }
    if(ents.size()==0)return true;
    return false;
  }

  /**
   * Appends without sorting or checking for duplicate file numbers; always returns false.
   */
  public boolean add_indxes(Vector<IndexCtlEntry> v){
    int err=0;
    if (ents == null) ents=new Vector<IndexCtlEntry>();
    for(int i=0; i<v.size(); i++){
	  IndexCtlEntry ent=v.elementAt(i);
	    ents.add(ent);
    }
    return false;
  }

  public boolean add_entry(IndexCtlEntry ent){
    int err=0;
    if(ents==null) ents=new Vector<IndexCtlEntry>();
    ents.add(ent);
    return false;
  }

  /**
   * Milliseconds of the first entry's tfile, which after write_to_file is the entry with the
   * lowest file number; 0 when nothing is loaded.
   */
  public long get_time(){
    if(ents==null || ents.size()==0) return 0;
    IndexCtlEntry ent=ents.elementAt(0);
    return ent.get_time();
  } 

  public void print_catalog(){
    for(int i=0; i<ents.size(); i++){
      IndexCtlEntry ent=ents.elementAt(i);
      if(ent!=null){
	   System.out.println("Entry ["+i+"]");
	   ent.print_table();
      } 
    }
    return;
  }
  
  /**
   * Builds each data file path from ddir, the run coordinates, the file number, the file timestamp
   * and fid. It chooses .raw for entries read from the .idev layout and .root otherwise. Found
   * files add their length as a Long and cache it in file_size, while missing ones add Integer -1.
   * Null entries are skipped, so output positions may not line up with ents.
   */
  public Vector fill_files_sizes(String ddir){
    Vector out=new Vector();
    for(int i=0; i<ents.size(); i++){
      IndexCtlEntry ent=ents.elementAt(i);
      String fname;
      if(ent!=null){
          if(!ent.mode)
            fname=new String(ddir+exp+"_"+stream+"_run"+run+"_file"+ent.get_filen()+"_"+ent.get_file_time_stamp()+"."+fid+".root");
          else
            fname=new String(ddir+exp+"_"+stream+"_run"+run+"_file"+ent.get_filen()+"_"+ent.get_file_time_stamp()+"."+fid+".raw");
	      File fl = new File(fname);
          System.out.println("Checking size of "+fname);
          if(fl.exists() && fl.isFile()){
	        long fsz=fl.length();
	        out.add(fsz);
	        ent.file_size=fsz;
	      }else{
	        out.add(-1);
	      }
	  }
    }
    return out;
  }

  /**
   * Returns cached sizes, which stay -1 for entries that fill_files_sizes has not found.
   */
  public Vector get_files_sizes(){
    Vector out=new Vector();
    for(int i=0; i<ents.size(); i++){
      IndexCtlEntry ent=ents.elementAt(i);
      if(ent!=null){
	      out.add(ent.file_size);
      }
    }
    return out;
  }

  /**
   * Same names as fill_files_sizes builds, without the directory prefix.
   */
  public Vector get_files_names(){
    Vector out=new Vector();
    for(int i=0; i<ents.size(); i++){
      IndexCtlEntry ent=ents.elementAt(i);
      String fname;
      if(ent!=null){
          if(!ent.mode)
	        fname=new String(exp+"_"+stream+"_run"+run+"_file"+ent.get_filen()+"_"+ent.get_file_time_stamp()+"."+fid+".root");
          else
            fname=new String(exp+"_"+stream+"_run"+run+"_file"+ent.get_filen()+"_"+ent.get_file_time_stamp()+"."+fid+".raw");
	      out.add(fname);
      }
    }
    return out;
  }
  
  /**
   * First-event timestamps formatted by IndexCtlEntry, one per non-null entry.
   */
  public Vector get_fevent_time(){
    Vector out=new Vector();
    for(int i=0; i<ents.size(); i++){
      IndexCtlEntry ent=ents.elementAt(i);
      String fname;
      if(ent!=null){
        fname=ent.get_fevent_time_stamp();
	    out.add(fname);
      }
    }
    return out;
  }
  
  public Vector get_levent_time(){
    Vector out=new Vector();
    for(int i=0; i<ents.size(); i++){
      IndexCtlEntry ent=ents.elementAt(i);
      String fname;
      if(ent!=null){
        fname=ent.get_levent_time_stamp();
	    out.add(fname);
      }
    }
    return out;
  }
  
  public static void main(String[] args){
    IndexCtl rc=new IndexCtl("", "GMD_DATA", "gmd_data", 8955, 2013, 1);
    if(rc.fill_catalog(0L,0L)) System.out.println("Failed to read out Index files");
    else rc.print_catalog();
    return;
  }
  public int getFid(){return this.fid;}
}
