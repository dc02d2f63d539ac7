/*
 * Holds one run record of the run catalog and moves it between a 92-byte binary form and public
 * fields: fill_entry_from_stream parses a record, write_entry_to_stream writes the same layout
 * back, and merge_with_entry combines two records of one run. The linac index chosen in the
 * constructor selects the tape pool used by get_tape_dir.
 */
package daq;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * One run of the run catalog (.ctl): a fixed 92-byte big-endian record: type, year, 32-byte exp,
 * 32-byte stream, run, files, fid, tstart, tend (times in seconds). Modelled on DccpCtlEntry.
 * dir is the catalog directory the run's index catalog lies under (see IndexCtl), idxctl that
 * index catalog once RunCtl.fill_catalog has read it.
 */
public class RunCtlEntry implements RunCtlTags{
    public int type;
    public int year;
    public String exp;
    public String stream;
    public int run;
    public int files;
    public int fid;
    public long tstart;
    public long tend;
    public String dir;
    public IndexCtl idxctl;
    /**
     * Index into the linac tables; an unknown linac name becomes 0.
     */
    int linac;

    public RunCtlEntry(String dr, String lnc){
        super();
        // The default type is the last run mode, until a record or a merge replaces it.
        type  = TTF2_GLOB_MODE_MAX - 1;
        year  = 0;
        exp   = "";
        stream= "";
        run   = 0;
        files = 0;
        fid   = 0;
        tstart = 0;
        tend   = 0;
        dir   = dr;
        idxctl = null;
        linac = EventUtil.GetLinacIndex(lnc);
        if(linac < 0) linac = 0;
    }

    public boolean merge_with_entry(RunCtlEntry en){
        // An entry with run 0 is treated as empty and takes every catalog field of en; dir, idxctl
        // and linac are never merged.
        if(run==0) {
            type  = en.type;
            year  = en.year;
            exp   = en.exp;
            stream= en.stream;
            run   = en.run;
            files = en.files;
            fid   = en.fid;
            tstart = en.tstart;
            tend  = en.tend;
            return true;
        } else if (run==en.run){
            if(en.type >=0 && en.type < 3 ) type = en.type;
            if(en.year>0 ) year = en.year;
            if(!en.exp.equals("")) exp = en.exp;
            if(!en.stream.equals("")) stream = en.stream;
            if(en.files>0) files = en.files;
            if(en.fid>0)   fid   = en.fid;
            if(en.tstart>0) tstart = en.tstart;
            if(en.tend>0)  tend  = en.tend;
            return true;
        }
        return false;
    }

    /**
     * Returns 92 bytes written, or 0 after an IOException.
     */
    public int write_entry_to_stream(DataOutputStream fis){
        int total_length = 0;
        byte[] data;
        byte[] string;
        try{
            fis.write(DccpCtlEntry.IntToBytes(type )); total_length += 4;
            fis.write(DccpCtlEntry.IntToBytes(year )); total_length += 4;

            // The buffer starts zeroed, so a shorter name is NUL-padded to the field length;
            // getBytes uses the platform charset.
            data = new byte[TTF2_EXP_NAME_LENGTH];
            string = exp.getBytes();
            for(int kk=0;kk<string.length;kk++)    data[kk] = string[kk];
            fis.write(data); total_length += data.length;

            data = new byte[TTF2_STREAM_NAME_LENGTH];
            string = stream.getBytes();
            for(int kk=0;kk<string.length;kk++)    data[kk] = string[kk];
            fis.write(data); total_length += data.length;

            fis.write(DccpCtlEntry.IntToBytes(run  )); total_length += 4;
            fis.write(DccpCtlEntry.IntToBytes(files)); total_length += 4;
            fis.write(DccpCtlEntry.IntToBytes(fid  )); total_length += 4;
            // Times are written as 32-bit ints, matching the four bytes each takes when read back.
            fis.write(DccpCtlEntry.IntToBytes((int)tstart)); total_length += 4;
            fis.write(DccpCtlEntry.IntToBytes((int)tend)); total_length += 4;
        } catch(IOException ioe){
            System.out.println("write_entry_to_stream (ctl): " + ioe.getMessage());
            return 0;
        }
        // Layout offsets: type 0, year 4, exp 8, stream 40, run 72, files 76, fid 80, tstart 84,
        // tend 88, total 92.
        return total_length;
    }

    /**
     * Returns 92 on success, 0 after an IOException or at the end of the file.
     */
    public int fill_entry_from_stream(FileInputStream fis){
        byte[]  data = new byte[92];
        int pt;
        try{
            // Fewer than 92 bytes from the read counts as the end of the catalog, returning 0 and
            // leaving the fields unchanged.
            if(fis.read(data,0,data.length) < data.length) return 0;
            pt = 0;
            type   = DccpCtlEntry.BytesToInt(data, pt); pt += 4;
            year   = DccpCtlEntry.BytesToInt(data, pt); pt += 4;
            exp     = new String(data, pt, TTF2_EXP_NAME_LENGTH); pt += TTF2_EXP_NAME_LENGTH;
            // Names are cut at the first NUL, undoing the padding written by
            // write_entry_to_stream.
            if(exp.indexOf(0) >= 0) exp = exp.substring(0,exp.indexOf(0));
            stream  = new String(data, pt, TTF2_STREAM_NAME_LENGTH); pt += TTF2_STREAM_NAME_LENGTH;
            if(stream.indexOf(0) >= 0) stream = stream.substring(0,stream.indexOf(0));
            run    = DccpCtlEntry.BytesToInt(data, pt); pt += 4;
            files  = DccpCtlEntry.BytesToInt(data, pt); pt += 4;
            fid    = DccpCtlEntry.BytesToInt(data, pt); pt += 4;
            // Times are read as signed 32-bit values and widened to long.
            tstart = (long)(DccpCtlEntry.BytesToInt(data, pt)); pt += 4;
            tend   = (long)(DccpCtlEntry.BytesToInt(data, pt));
        } catch(IOException ioe){
            System.out.println("fill_entry_from_stream (ctl): " + ioe.getMessage());
            return 0;
        }
        return data.length;
    }

    public int get_run(){
        return run;
    }

    public int get_files(){
        return files;
    }

    public int get_fid(){
        return fid;
    }

    public long get_start(){
        return tstart;
    }

    public long get_end(){
        return tend;
    }

    public String get_exp(){
        return exp;
    }

    public String get_stream(){
        return stream;
    }

    public String get_type_str(){
        // type indexes ttf2_run_types directly, so it must be a valid index of that table.
        return ttf2_run_types[type];
    }

    /**
     * Directory of the run's files in the tape pool of the linac.
     */
    public String get_tape_dir(){
        // Example: run 42 of stream s in experiment e and year y gives TTF2_DCCP_DIR[linac] + type
        // string + "/y/e/s/run42/".
        return TTF2_DCCP_DIR[linac] + get_type_str() + "/" + year + "/" + exp + "/" + stream + "/run" + run + "/";
    }

    public void print_table(){
        System.out.println("Table  Run Type: " + ttf2_run_types[type]);
        System.out.println("           Year: " + year);
        System.out.println("            Exp: " + exp);
        System.out.println("         Stream: " + stream);
        System.out.println("           Run#: " + run);
        System.out.println("          Files: " + files);
        System.out.println("        File Id: " + fid);
        System.out.println("          Start: " + tstart);
        System.out.println("            End: " + tend);
    }
}
