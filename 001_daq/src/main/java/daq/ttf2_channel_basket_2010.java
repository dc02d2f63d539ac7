/*
 * Reads a 2010 channel basket from a DataInput. It checks the 2010 pattern word, reads the length,
 * derives the number of ChannelHeader2010 records from it, and lets each record fill itself in
 * stream order. fillin returns 0, or -3 for a wrong pattern, -6 for a length of zero or less, -4
 * for an I/O error, or the failing record's own code.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;

public
class ttf2_channel_basket_2010 {
    public int pattern;
    public int length; // length of body
    public ChannelHeader2010 []sbhead_entry;
    
    static final int TTF2_CHANNEL_BASKET_PATTERN_2010 = 0xCBACBAF3;
    
    public static int empty_size() { return 2*Integer.SIZE/Byte.SIZE; }; // empty table size
    

	// ************************
	// fillin table - returns 0 if O.K.
	// ************************
	public int fillin(DataInput in) {
		try {
		    pattern = in.readInt();

		    if (pattern != TTF2_CHANNEL_BASKET_PATTERN_2010) {
		       System.out.println("No TTF2_CHANNEL_BASKET_PATTERN_2010 found (swapped)\n");
		       return -3; 
		    }

			length = in.readInt();

			if (length <= 0) {
				// no sub-blocks here
				return -6;
			}

			// The 8 header bytes are subtracted before dividing by the fixed record size. Leftover
			// bytes that do not make a whole record are not read.
			int entrs = (length - empty_size()) / ChannelHeader2010.size();
			sbhead_entry = new ChannelHeader2010[entrs];
		    int res;
			
			for (int i=0; i < entrs; i++) {
				sbhead_entry[i] = new ChannelHeader2010();
				if ( (res = sbhead_entry[i].fillin(in)) !=0){
				    System.out.println("Failed to fill event header: "+i);
				    return res;
				}
			}
			
			return 0;
		}catch (IOException ex){
            System.out.println("Fillin: "+ex.getMessage());
            return -4;
        }
	}

	
};
