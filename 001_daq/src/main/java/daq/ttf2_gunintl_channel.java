package daq;

public
class ttf2_gunintl_channel {

    /**
     * Adding or removing a field here means size_no_data must change to match.
     */
    float f1, f2, f3, f4, f5, f6, f7, f8;
    public ttf2_gunintl_channel (){
        f1 = 0;
        f2 = 0;
        f3 = 0;
        f4 = 0;
        f5 = 0;
        f6 = 0;
        f7 = 0;
        f8 = 0;
    }

    /**
     * Eight four-byte floats make 32 bytes, and there is no variable data part.
     */
    static final int  size_no_data = 32;
    static final int  size_data    = 0;

    public static int get_size_nodata() { return size_no_data; }
    public static int get_size_data()   { return size_data; }
};
