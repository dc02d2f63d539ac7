/*
 * Decodes one 96-byte channel dictionary record from a DataInput in big-endian order: an int key,
 * an 80-byte name field, then ev_mask, dtype_mask and count (4 + 80 + 12 = 96). fillin returns 0,
 * or -4 after printing the I/O message, and fields read before a failure keep their new values.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;

// size = 96

public class ttf2_chan_dictionary_entry{
   public int  key;
   public String  chan_name; // [CHANNEL_NAME_LENGTH];
   public int  ev_mask;
   public int  dtype_mask;
   public int  count;
    
   static int my_size=96;
   
   public static int size() { return my_size; };

	public void print(){
	    if (chan_name != null){
            // Going through a hex string makes the key print as unsigned. For example, key -1
            // becomes "0xffffffff" and prints as 4294967295.
            long lkey = Long.decode(new String("0x"+Integer.toHexString(key)));
            System.out.println("Key: "+ lkey+" Channel: "+chan_name+" EvMask: "+Integer.toHexString(ev_mask)+" DTypeMask: "+Integer.toHexString(dtype_mask)+" Count: "+count);
        } else {
            System.out.println("ttf2_chan_dictionary_entry: not initialized");
        }
	}
	
   public int fillin(DataInput in){
		try{
		    key        = in.readInt();

            byte[] bd = new byte[80];
            in.readFully(bd);
            // Uses the platform default charset, and trim strips the padding, including trailing
            // NUL bytes, which count as characters at or below space.
            chan_name  = new String(bd).trim();

            ev_mask    = in.readInt();
            dtype_mask = in.readInt();
            count      = in.readInt();
            return 0;
        } catch (IOException ex){
            System.out.println("Fillin: "+ex.getMessage());
            return -4;
        }
	}
	
	
};
