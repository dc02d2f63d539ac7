/*
 * Four float fields make a fixed 16-byte record. size_data is zero, so no variable-length data
 * follows the record.
 */
package daq;

public
class ttf2_clpintl_channel {

    float PM, e_minus1, e_minus2, e_minus3;
    public ttf2_clpintl_channel (){
        PM = 0;
        e_minus1 = 0;
        e_minus2 = 0;
        e_minus3 = 0;
    }

    static final int  size_no_data = 16;
    static final int  size_data    = 0;
    
    public static int get_size_nodata() { return size_no_data; }
    public static int get_size_data()   { return size_data; }
};
