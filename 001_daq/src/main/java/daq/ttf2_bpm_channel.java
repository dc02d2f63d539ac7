/*
 * Two float fields make a fixed 8-byte record, and size_data is zero, so no variable-length part
 * follows it.
 */
package daq;

public
class ttf2_bpm_channel {

    public float X, Y;
    public ttf2_bpm_channel(){
      X = 0;
      Y = 0;
    }

    static final int  size_no_data = 8;
    static final int  size_data    = 0;
    
    public static int get_size_nodata() { return size_no_data; }
    public static int get_size_data()   { return size_data; }

};
