/*
 * Holds one 16-byte 2010 index record: a time stamp, an event number and an offset, read as four
 * big-endian ints. ttf2_event_index_entry_2010 builds an array of these from its head's length.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;

public class ttf2_event_info_entry_2010 
{
    public  time_stamp time;
    public  int event_number;
    public  int offset;
    /**
     * Four 4-byte ints: timeup, timelow, event_number and offset.
     */
    static  int my_size = 16;
    public static int size(){return my_size;}

    public void print()
    {
	// time is set only by fillin, so an unfilled record prints the not-initialized line.
	if (time != null) 
		System.out.println(" Time: "+time.timeup+":"+time.timelow+
				   " EventID: "+event_number+
				   " Offset: "+Integer.toHexString(offset)
	    );
	else
	    System.out.println("ttf2_event_info_entry: not initialized");	
    }

    public int fillin(DataInput in)
    {

	// A new time_stamp on each call.
	time = new time_stamp();
	 
	try{

	    time.timeup = in.readInt();
	    time.timelow = in.readInt();
	    event_number = in.readInt();
	    offset = in.readInt();

	    return 0;
	}
	catch (IOException ex) 
	{
	    // Returns -4; fields read before the failure keep their new values.
	    System.out.println("Fillin: "+ ex.getMessage());
	    return -4;
	}
    }
}
