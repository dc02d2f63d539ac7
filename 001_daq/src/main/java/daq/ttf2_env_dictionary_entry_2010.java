/*
 * Reads one 8-byte 2010 record of two big-endian ints, key then index. fillin returns 0, or -4
 * after printing the I/O message, and a key read before a failure keeps its new value.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;

/*

typedef struct {
	int32_t	key;
	int32_t	index;
} ttf2_env_dictionary_entry;

*/

public class ttf2_env_dictionary_entry_2010 {
	public int	key;
	public int	index;
	
	static int my_size=8;
	
	public static int size() { return my_size; };
	
	public void print() {
		System.out.println(" Key: "+key+" Index: "+index);
	}
	
	public int fillin(DataInput in) {
		try{
		    key        = in.readInt();        
		    index      = in.readInt();
	        return 0;
	    } catch(IOException ex){
	    	System.out.println("Fillin: "+ex.getMessage());
	    	return -4;
	    }
		
	}

	};
