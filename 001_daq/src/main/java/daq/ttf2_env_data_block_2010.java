package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;

// Please see daq.h and ttf2.h
/*
typedef struct {
	int32_t    env_ch_idx;	 // index of the parent element in environmental dictionary
        int32_t    env_ch_status;    // code of the error or the status, 0 - data OK
	time_stamp_st env_ch_time;   // time stamp of acquisition
	float      env_ch_data;	 // data
	
} ttf_env_data_block;
using daq.time_stamp

*/

public class ttf2_env_data_block_2010 {
    int	   	 env_ch_idx;
    int      env_ch_status;
    time_stamp env_ch_time;
    float    env_ch_data;
    /**
     * idx, status and the two time_stamp ints make 16 bytes, and the float adds 4, giving 20 in
     * total.
     */
    static final int  size_no_data = 4*Integer.SIZE/Byte.SIZE;
    static final int  size_data    = 1*Float.SIZE/Byte.SIZE;

    public ttf2_env_data_block_2010(){
        env_ch_idx    = 0;
        env_ch_status = 0;
        env_ch_time   = new time_stamp();
        env_ch_data   = 0;
    }

    static public int get_size_nodata() { return size_no_data; }
    static public int get_size_data()   { return size_data; }

    static public int size() { return size_no_data + size_data; }


  /**
   * The read order must match the struct: idx, status, timeup, timelow, then data. Returns -4 on
   * an I/O error and may leave the fields partly set.
   */
  public int fillin(DataInput in){
    try {
        this.env_ch_idx    = in.readInt();
        this.env_ch_status = in.readInt();
        this.env_ch_time.timeup  = in.readInt();
        this.env_ch_time.timelow = in.readInt();
        this.env_ch_data   = in.readFloat();

      return 0;
    } catch (IOException ex){
      System.out.println("Fillin: "+ex.getMessage());
      return -4;
    }

  }

    /**
     * Returns true on error, when the array is null or shorter than 20 bytes. The read is
     * big-endian, as ByteBuffer defaults to.
     */
    public boolean fill(byte[] data){
        if (data == null) return true;
        if (data.length < size()) return true;

        ByteBuffer buf = ByteBuffer.wrap(data);

        this.env_ch_idx    = buf.getInt();
        this.env_ch_status = buf.getInt();
        this.env_ch_time.timeup  = buf.getInt();
        this.env_ch_time.timelow = buf.getInt();
        this.env_ch_data   = buf.getFloat();

        return false;
    }


}; // ttf_env_data_block
