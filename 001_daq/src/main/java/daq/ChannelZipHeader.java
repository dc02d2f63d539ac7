package daq;

import java.io.DataInput;
import java.io.IOException;

/**
 * Channel header it it just a main header translated to java
 */

 public class ChannelZipHeader {
    public  int zip_flags=0; // set of flags describing compression algorithm, etc
    public  int orig_length=0; // length of data in words before compression
    public  int zipp_length=0; // length of data in words  after compression
    /**
     * 8*1024*1024 = 8388608 bytes.
     */
    public static final int TTF2_ZIP_BLOCK_SIZE=(8*1024*1024); //  8 MB
    /**
     * Each error code is a distinct bit, so several can be held in one int.
     */
    public static final int  TTF2_ZIP_OK=0;                  // no error
    public static final int  TTF2_ZIP_COMPR_ERROR=1;         // compression error found
    public static final int  TTF2_ZIP_DECOMPR_ERROR=2;       // decompression error found
    public static final int  TTF2_ZIP_BAD_DATA=4;            // one of input pointers is NULL
    public static final int  TTF2_ZIP_THREAD_FIN=8;          // thread was forcibly finished
    public static final int  TTF2_ZIP_UNKNOWN=16;             //  unknown zip error
    public static final int  TTF2_UNZIP_UNKNOWN=32;          //  unknown unzip error
      //==================================================
      // values for zip_flags
      //==================================================
    public static final int    TTF2_ZIP_ZLIB = 1;      // (DEFAULT) ZLIB compression algorithm
    public static final int    TTF2_ZIP_LZO  = 2;      // LZO compression algorithm
    public static final int    TTF2_ZIP_MAX  =2;      // highest algorithm value
    static int my_size= 3*4;
    public  ChannelZipHeader(){
    }
    public static int size(){
        return  my_size;
    }
    public void clear(){
        zip_flags=0;
        orig_length=0;
        zipp_length=0;
    }
    /**
     * Reads without validating, unlike fill; on an IO error the fields already read keep their new
     * values.
     */
    public int fillin(DataInput in){
        try{
            zip_flags=in.readInt();
            orig_length=in.readInt();
            zipp_length=in.readInt();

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
     * zip_flags plays no part in validity; a zero compressed length makes the header invalid.
     */
    public boolean is_valid(){
        if(orig_length >= 0 && zipp_length >0 ){
            return true;
        }else{
            return false;
        }
    }
    public void print(){
        if(is_valid()){
            System.out.println("ZIP_FLAGS: "+Integer.toHexString(zip_flags)+
                   " ORIG LENGTH: "+orig_length+
                   " ZIPP_LENGTH:"+zipp_length);

        }else{
            System.out.println("ChannelZipHeader NOT SET");
        }
    }
    /**
     * Returns true on rejection, also for null or short input; an invalid header is reset to
     * zeros.
     */
    public boolean fill(byte[] data){
        if(data == null || data.length < my_size) return true;
        int pt=0;
        zip_flags= BytesToInt(data,pt);
        pt+=4;
        orig_length = BytesToInt(data,pt);
        pt+=4;
        zipp_length = BytesToInt(data,pt);

        if(!is_valid()){
           System.out.println("ChannelZipHeader:fill: invalid data");
           clear();
           return true;
        }
        return false;
    }
 }
