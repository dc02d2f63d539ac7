/*
 * Holds the head of one index group: an event type, first and last time stamps, first and last
 * event numbers, and the group's byte length. fillin reads eight big-endian ints, which is 32
 * bytes and matches size(). print needs those stamps set, and it looks up event_type in
 * DaqEvent.event_types_a to get the printed label.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;

public class ttf2_event_index_entry_head
{
    public  int event_type;
    public  time_stamp event_time_first;
    public  time_stamp event_time_last;
    public  int event_number_first;
    public  int event_number_last;
    /**
     * Byte length of the whole group, this 32-byte head included; ttf2_event_index_entry derives
     * its record count from it.
     */
    public  int length;

    /**
     * Eight 4-byte ints.
     */
    int my_size = 32;
    public int size(){return my_size;}

    public void print()
    {
	// Both time stamps are set only by fillin, so an unfilled head takes the else branch.
	if((event_time_first!=null)&&(event_time_last!=null))
	System.out.println(DaqEvent.event_types_a[event_type][0]+
			   " FirstTime: "+event_time_first.timeup+":"+event_time_first.timelow+
			   " LastTime: "+event_time_last.timeup+":"+event_time_last.timelow+
			   " FirstEvID: "+event_number_first+
			   " LastEvID: "+event_number_last+
			   " Length: "+length
	    
	    );
	else
	    System.out.println("ttf2_event_index_entry_head: not initialized");	
    }

    public int fillin(DataInput in)
    {

	// Each call makes new time_stamp objects rather than writing into earlier ones.
	event_time_first = new time_stamp();
	event_time_last  = new time_stamp();

	try{

	    // The read order matches the on-disk layout; changing it would misalign every field that
	    // follows.
	    event_type = in.readInt();
	    event_time_first.timeup = in.readInt();
	    event_time_first.timelow = in.readInt();
	    event_time_last.timeup = in.readInt();
	    event_time_last.timelow = in.readInt();
	    event_number_first = in.readInt();
	    event_number_last = in.readInt();
	    length = in.readInt();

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
