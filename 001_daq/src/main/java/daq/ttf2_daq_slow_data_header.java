/*
 * Parses the 12-byte slow-data header of pattern, data_length and channels_number. fill reads it
 * from a byte array through a ByteBuffer, and fillin reads it from a DataInput. Both accept only
 * the 2010 pattern and set pattern to 0 when it does not match, so is_valid, which tests for a
 * non-zero pattern, tells whether a header was read. copy and clear set the same three fields, and
 * copy with null acts like clear.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;

// Please see daq.h and ttf2.h
/*
stuct ttf2_daq_slow_data_header {
  int32_t     pattern;
  int32_t     data_length;    // Length of the producted data 
  int32_t     channels_number;   // Number of channels saved
*/

public
class ttf2_daq_slow_data_header {

    int pattern;
    public int data_length;
    public int channels_number;
    /**
     * Three 4-byte ints, 12 bytes.
     */
    static public final int my_size = 3*Integer.SIZE/Byte.SIZE;
    static public final int TTF2_SLOW_DATA_PATTERN_2010      = 0xFFEEFFCC;
    static public final int TTF2_SLOW_DATA_PATTERN_SWAP_2010 = 0xCCFFEEFF;

    public ttf2_daq_slow_data_header(){
        this.clear();
    }
    
    static public int size() { return my_size; }
    
    public void clear() {
        pattern = 0;
        data_length = 0;
        channels_number = 0;
    }

    
    public void copy(ttf2_daq_slow_data_header eh){
	    if (eh == null) {
	    	clear();
	    } else {
			pattern         = eh.pattern; 
			data_length     = eh.data_length;
			channels_number = eh.channels_number;
	    }
    }

    /**
     * Combines four bytes starting at pos with the most significant byte first. Masking with 0xff
     * stops sign extension. Example: bytes 00 00 01 02 give 258. pos + 3 must lie inside buf.
     */
    static public int BytesToInt(byte[] buf, int pos){
        int value;
        // big-endian: pos is the first of the four bytes
        int b0 = buf[pos++] & 0xff;
        int b1 = buf[pos++] & 0xff;
        int b2 = buf[pos++] & 0xff;
        int b3 = buf[pos]   & 0xff;
        value = ( b0 << 24 ) + ( b1 << 16 ) + ( b2 << 8 ) + b3;
        return value;
    }

    public boolean is_valid(){
        if (this.pattern != 0) return true;
        return false;
    }
    
    public
    void print() {
        if (is_valid()){
            System.out.println("ttf2_daq_slow_data_header: len: "+this.data_length+" #channels: "+this.channels_number);
        } else {
            System.out.println("ttf2_daq_slow_data_header NOT SET");
        }
    }

    /**
     * Returns the buffer positioned just after the 12 header bytes, so the caller can keep reading
     * the body from it. It returns null for a null or too short array, or for a wrong pattern.
     * ByteBuffer reads big-endian by default.
     */
    public ByteBuffer  fill(byte[] data){
        if (data == null) return null;
        if (data.length < size()) return null;

        ByteBuffer buf = ByteBuffer.wrap(data);

        this.pattern = buf.getInt();
        if (pattern != TTF2_SLOW_DATA_PATTERN_2010){
            // Only the pattern is reset, so data_length and channels_number keep any earlier
            // values.
            this.pattern = 0;
            return null;
        }
        this.data_length = buf.getInt();
        this.channels_number = buf.getInt();

        return buf;
    }

  /**
   * Returns 0, or -3 for a wrong pattern with 4 bytes already consumed, or -4 after printing the
   * I/O message.
   */
  public int fillin(DataInput in){
    try {
        pattern = in.readInt();
        if (pattern != TTF2_SLOW_DATA_PATTERN_2010){
            this.pattern = 0;
            return -3;
        }
        data_length     = in.readInt();
        channels_number = in.readInt();
      return 0;
    } catch (IOException ex){
      System.out.println("Fillin: "+ex.getMessage());
      return -4;
    }        

  }



} // class ttf2_daq_slow_data_header
