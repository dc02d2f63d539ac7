/*
 * Reads a channel dictionary table from a DataInput. It checks the pattern word, reads the length,
 * works out how many 96-byte entries follow, and fills each entry in stream order. fillin returns
 * 0 on success. The error codes are -3 for a wrong pattern, -6 for a length of zero or less, -4
 * for an I/O error, or the failing entry's own code. print dumps the header and every entry.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;

public
class ttf2_chan_dictionary_table {
    public int pattern;
    public int length; // length of body
    public ttf2_chan_dictionary_entry []channel_entry;
    
    public static final int TTF2_CHAN_DICTIONARY_PATTERN =      0xDCADCAF2;
    public static final int TTF2_CHAN_DICTIONARY_PATTERN_SWAP = 0xF2CAADDC;
    
    /**
     * 8 bytes, the pattern word plus the length word.
     */
    public static int empty_size() { return 2*Integer.SIZE/Byte.SIZE; }; // empty table size
    
	public void print(){
		System.out.println("============ TTF2 CHANNEL DICTIONARY TABLE =============");
	    System.out.println("PATTERN:\t"+Integer.toHexString(pattern));
	    System.out.println("LENGTH:\t"+length);
	    
	    if (channel_entry != null && channel_entry.length > 0) {
	    	System.out.println("CHANNEL DICTIOANRY ENTRIES");
	    	for (int i = 0; i < channel_entry.length; i++) {
	    		System.out.print("["+i+"] ");
	    		channel_entry[i].print();
	    	}
	    }
	    System.out.println("====================================================");
	}
    
    
	// ************************
	// fillin data - returns 0 if O.K.
	// ************************
	public int fillin(DataInput in) {
		try {
		    pattern = in.readInt();

		    // Any other value, including the byte-swapped constant, gives -3 after 4 bytes have
		    // already been consumed.
		    if (pattern != TTF2_CHAN_DICTIONARY_PATTERN) {
		       System.out.println("No TTF2_CHAN_DICTIONARY_PATTERN found (swapped)\n");
		       return -3; 
		    }

			length = in.readInt();

			if (length <= 0) {
				// no sub-blocks here
				return -6;
			}

			// The 8 header bytes are subtracted, so length is treated as covering the header too.
			// Example: length 200 gives (200 - 8) / 96 = 2 entries. A remainder is never read, and
			// any length from 1 to 103 yields zero entries.
			int entrs = (length - empty_size()) / ttf2_chan_dictionary_entry.size();
			channel_entry = new ttf2_chan_dictionary_entry[entrs];
		    int res;
			
			for (int i=0; i < entrs; i++) {
				channel_entry[i] = new ttf2_chan_dictionary_entry();
				// On failure the method stops at once, and slots after i stay null.
				if ( (res = channel_entry[i].fillin(in)) !=0){
				    System.out.println("Failed to fill chan dictioanry entry: "+i);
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
