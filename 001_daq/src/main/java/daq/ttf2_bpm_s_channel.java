/*
 * Three float fields make a fixed 12-byte record, and size_data is zero, so no variable-length
 * part follows it.
 */
package daq;

public
class ttf2_bpm_s_channel {

    float X, Y, C;
    public ttf2_bpm_s_channel(){
      X = 0;
      Y = 0;
      C = 0;
    }

    static final int  size_no_data = 12;
    static final int  size_data    = 0;
    
    public static int get_size_nodata() { return size_no_data; }
    public static int get_size_data()   { return size_data; }
    
};
