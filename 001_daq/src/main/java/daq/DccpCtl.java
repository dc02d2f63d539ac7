/*
 * Keeps a catalog as a Vector of DccpCtlEntry records together with a directory and a file name.
 * Reading walks an input stream, asks each new entry to fill itself, and subtracts the returned
 * status from the byte count given by available(). Writing asks each entry to write itself in
 * vector order. Load and save methods return true on failure and false on success.
 */
package daq;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class DccpCtl implements RunCtlTags{
    /**
     * ents stays null until a read fills it; set_dir and set_file reset it to null, so a changed
     * location has to be read again.
     */
    Vector <DccpCtlEntry> ents;
    String file, dir;
    
    public DccpCtl(){
        ents = null;
        file = new String("ttf2runs.dccp");
        // The trailing slash is needed because fill_catalog joins dir and file directly, e.g.
        // "adm/" + "ttf2runs.dccp".
        dir = new String(TTF2_ROOT_DIR[0] + "adm/");
    }

    public DccpCtl(String dr, String fl){
        ents = null;
        file = fl;
        dir = dr;
    }    
    
    public void set_dir(String dr){
        ents = null;
        dir = dr;
    }

    public void set_file(String fl){
        ents = null;
        file = fl;
    }

    public Vector get_entries(){
        return ents;
    }
    
    /**
     * If opening fails, this returns true and leaves ents as it was. Otherwise ents gets a new
     * vector, and entries are read until the available byte count is used up or an entry returns a
     * non-positive status; e.g. 300 available bytes and entries returning 100 each give three
     * entries. An IOException returns true and keeps the entries read so far, and the finally
     * block closes the stream on every path after opening.
     */
    public boolean read_from_file(File file){
        FileInputStream fis;
        try {
            fis = new FileInputStream(file);
        } catch (IOException ioe) {
            System.out.println("fill_catalog exception: " + ioe.getMessage());
            return true; //failed
        }
        int sts = 1;
        ents = new Vector();
        try {
            long total = fis.available();
            while(sts > 0 && total > 0) {
                DccpCtlEntry ent = new DccpCtlEntry();
                sts = ent.fill_entry_from_stream(fis);
                if(sts > 0){
                    ents.add(ent);
                    total -= sts;
                }
            }
        } catch (IOException ioe){
            return true;
        } finally {
            try {
                fis.close();
            } catch (IOException ex) {
                System.out.println("read_from_file exception (close()): " + ex.getMessage());
            }
        }
        return false;
    }
    
    /**
     * Stops at the first entry write that returns a non-positive status. Returns true if the file
     * cannot be opened or closed, or if the last status is exactly 0.
     */
    public boolean write_to_file(File wfile){
        //write the catalog to file
        DataOutputStream fis = null;
        try {
            fis = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(wfile.getAbsoluteFile())));
        } catch (IOException ioe) {
            System.out.println("write_to_file: " + ioe.getMessage());
            return true; //failed
        }
        int sts = 1;
        for(int kk = 0; kk < ents.size() && sts > 0; kk++){
            DccpCtlEntry ent = ents.get(kk);
            sts = ent.write_entry_to_stream(fis);
        }
        try {
            //make sure we close file
            fis.close();
        } catch (IOException ex) {
            System.out.println("write_to_file exception (close()): " + ex.getMessage());
            return true;
        }
        if(sts == 0){
            return true;
        }
        return false;
    }
     
    /**
     * Reads dir + file like read_from_file, but an IOException while reading is only logged; the
     * result depends on the count alone, returning true when no entries were loaded.
     */
    public boolean fill_catalog(){
        FileInputStream fis;
        try {
            fis = new FileInputStream(dir + file);
        } catch (IOException ioe) {
            System.out.println("fill_catalog exception: " + ioe.getMessage());
            return true; //failed
        }
        int sts = 1;
        ents = new Vector();
        try {
            long total = fis.available();
            while(sts > 0 && total > 0) {
                DccpCtlEntry ent = new DccpCtlEntry();
                sts = ent.fill_entry_from_stream(fis);
                if(sts > 0){
                    ents.add(ent);
                    total -= sts;
                }
            }
        } catch (IOException ioe) {
            System.out.println("Failed to read file" + ioe.getMessage());
        } 
        try {
            fis.close();
        } catch (IOException ex) {
            System.out.println("fill_catalog exception (close()): " + ex.getMessage());
        }
        if(ents.size() == 0) return true;
        return false;
    }
    
  	/**
  	 * Skips null elements and numbers each printed entry by its vector index.
  	 */
  	public void print_catalog(){
	      for(int i = 0; i < ents.size(); i++){
		    DccpCtlEntry ent = ents.elementAt(i);
		    if(ent != null){
		        System.out.println("Entry [" + i + "]");
		        ent.print_table();
		    }
	    }
	}
	
	/**
	 * Loads a catalog from a fixed location and prints it, or reports failure when fill_catalog
	 * returns true.
	 */
	public static void main(String[] args){
	    //instead, we might want to use RunCtlTags File name "ttf2runs.dccp" 
	    //if the first parameter is missing
	    
		DccpCtl rc = new DccpCtl("/home/daquser/ttf/daq/rc/", "ttf2runs.dccp");
		
		if(rc.fill_catalog()){
			System.out.println("Failed to read out Run Catalog");
		} else {
			rc.print_catalog();
		}
	}
}
