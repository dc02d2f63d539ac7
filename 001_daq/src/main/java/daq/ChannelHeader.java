/*
 * Decodes a 44-byte channel header: a 32-byte name followed by three big-endian ints for data
 * type, error code and data length in words. fillin reads it from a DataInput stream and fill
 * reads it from a byte array. is_valid and print then judge and report the decoded fields, and
 * clear restores the "no header" state.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;

/**
 * Channel header it it just a main header translated to java
 */

 public class ChannelHeader {

    public String chname = null; // Channel name or null not set
    public  int dtype=0; // data type
    public  int error=0; // error code
    public  int ldata=-1; // length of data in words, -1 no header, 0 no data
    static final int TTF2_CHAN_LNAME=32;
    /**
     * 32 name bytes plus three 4-byte ints gives 44.
     */
    static final int my_size=TTF2_CHAN_LNAME+12;
    public ChannelHeader(){
    }
    public static int size(){
        return  my_size;
    }
    public void clear(){
        chname=null;
        dtype=0;
        error=0;
        ldata=-1; // No header by default
    }
    public void copy(ChannelHeader hd){
        // A source with a null name counts as unset and leaves this header unchanged.
        if(hd.chname != null){
            chname=new String(hd.chname);
            dtype=hd.dtype;
            error=hd.error;
            ldata=hd.ldata;
        }
    }
    public int fillin(DataInput in){
        try{
            byte[] bd=new byte[TTF2_CHAN_LNAME];
            in.readFully(bd);
            // trim also strips NUL padding, since it removes every char at or below space. The
            // method returns 0, or -4 after printing the IOException, in which case the fields may
            // be only partly updated.
            chname=(new String(bd)).trim();
            dtype=in.readInt();
            error=in.readInt();
            ldata=in.readInt();
            return 0;
        }catch (IOException ex){
            System.out.println("Fillin: "+ex.getMessage());
            return -4;
        }
    }
    public static int BytesToInt(byte[] buf, int pos){
        int value;
        // Combines the bytes big-endian: 00 00 01 02 at pos gives 258. Masking with 0xff stops
        // negative bytes from sign-extending.
        value =  ((buf[pos++]&0xff)<<24) +
                 ((buf[pos++]&0xff)<<16) +
                 ((buf[pos++]&0xff)<<8)  +
                 ((buf[pos]&0xff));
        return value;
    }
    public boolean is_valid(){
        if(ldata >= 0 && dtype >0 ){
            return true;
        }else{
            return false;
        }
    }
    public void print(){
        if(is_valid()){
            System.out.println("ChannelHeader: "+chname+" len: "+
                ldata+ " dtype:"+dtype+ " error: "+ Integer.toHexString(error));
        }else{
            System.out.println("ChaanelHeader NOT SET");
        }
    }
    public boolean fill(byte[] data){
        // Returns true on failure and false on success.
        if(data == null || data.length < my_size) return true;
        int pt=0;
        chname= new String(data, pt, TTF2_CHAN_LNAME);
        chname=chname.substring(0,chname.indexOf('\0'));
        pt+=TTF2_CHAN_LNAME;
        dtype = BytesToInt(data,pt);
        pt+=4;
        error = BytesToInt(data,pt);
        pt+=4;
        ldata = BytesToInt(data,pt);
        // ldata 0 with dtype 0 passes this check, yet is_valid then returns false.
        if(ldata < 0 || ( ldata >0 && dtype == 0)) {
            System.out.println("LDATA:"+ldata+" DTYEP:"+dtype);
           clear();
           return true;
        }
        return false;
    }
}
