/*
 * Uses the same layout and decoding as ChannelHeader, but with a 256-byte name, which makes a
 * 268-byte record. Besides print, GetDescription and GetAnything format the fields as strings,
 * showing dtype through EventUtil.block_name_itoa.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;

/**
 * Channel header it it just a main header translated to java
 */

 public class ChannelHeader2010 {

    public String chname = null; // Channel name or null not set
    public  int dtype=0; // data type
    public  int error=0; // error code
    public  int ldata=-1; // length of data in words, -1 no header, 0 no data
    static final int TTF2_CHAN_LNAME_2010=256;
    /**
     * 256 name bytes plus three 4-byte ints gives 268.
     */
    static final int my_size=TTF2_CHAN_LNAME_2010+12;
    public ChannelHeader2010(){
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
    public void copy(ChannelHeader2010 hd){
        if(hd.chname != null){
            chname=new String(hd.chname);
            dtype=hd.dtype;
            error=hd.error;
            ldata=hd.ldata;
        }
    }
    /**
     * Reads 256 name bytes and then three ints. DataInput.readInt is big-endian, which matches
     * BytesToInt. Returns 0, or -4 when an IOException is caught.
     */
    public int fillin(DataInput in){
        try{
            byte[] bd=new byte[TTF2_CHAN_LNAME_2010];
            in.readFully(bd);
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
        value =  ((buf[pos++]&0xff)<<24) +
                 ((buf[pos++]&0xff)<<16) +
                 ((buf[pos++]&0xff)<<8)  +
                 ((buf[pos]&0xff));
        return value;
    }
    /**
     * Valid means a positive data type and a non-negative length. The -1 length that clear sets
     * fails this test.
     */
    public boolean is_valid(){
        if(ldata >= 0 && dtype >0 ){
            return true;
        }else{
            return false;
        }
    }
    public void print(){
        if(is_valid()){
            System.out.println("Channel: "+chname+" length: "+
                ldata+ " type:"+dtype+ " error: "+ Integer.toHexString(error));
        }else{
            System.out.println("ChaanelHeader NOT SET");
        }
    }
    /**
     * Returns the fixed "NOT SET" text for an invalid header.
     */
    public String GetDescription(){
        if(is_valid()){
           return "ChannelHeader: "+chname+" len: "+
                ldata+ " dtype:"+EventUtil.block_name_itoa(dtype)+
                " error: "+ Integer.toHexString(error);
        }else{
           return "ChaanelHeader NOT SET";
        }
    }
    /**
     * Formats the fields whether or not is_valid holds, so a cleared header shows a null name and
     * length -1. The numeric dtype is added in parentheses.
     */
    public String GetAnything(){

           return "ChannelHeader: "+chname+" len: "+
                ldata+ " dtype:"+EventUtil.block_name_itoa(dtype)+
                "("+dtype+") error: "+  Integer.toHexString(error);
    }
    public boolean fill(byte[] data){
        // Returns true on failure and false on success.
        if(data == null || data.length < my_size) return true;
        int pt=0;
        chname= new String(data, pt, TTF2_CHAN_LNAME_2010);
        chname=chname.substring(0,chname.indexOf('\0'));
        pt+=TTF2_CHAN_LNAME_2010;
        dtype = BytesToInt(data,pt);
        pt+=4;
        error = BytesToInt(data,pt);
        pt+=4;
        ldata = BytesToInt(data,pt);
        // Unlike ChannelHeader.fill, a rejected header is not cleared: the parsed name and ints
        // stay in the fields. is_valid is false for a negative ldata, and also for ldata > 0 with
        // dtype 0.
        if(ldata < 0 || ( ldata >0 && dtype == 0)) {
            System.out.println("LDATA:"+ldata+" DTYEP:"+dtype);
           return true;
        }
        return false;
    }
}
