/*
 * Four float fields make a fixed 16-byte record, and size_data is zero, so no variable-length part
 * follows it.
 */
package daq;

public
class ttf2_bpm_z_channel {

    float X, Y, I, Q;
    public ttf2_bpm_z_channel(){
      X = 0;
      Y = 0;
      I = 0;
      Q = 0;
    }

    static final int  size_no_data = 16;
    static final int  size_data    = 0;

    public static int get_size_nodata() { return size_no_data; }
    public static int get_size_data()   { return size_data; }
    
};
