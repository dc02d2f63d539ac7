/*
 * Reads the 2010 block of event headers from a big-endian DataInput. The pattern 0xebaebaf3 and
 * the byte length come first. The count of EventHeader records that follow is derived from the
 * length, and each record is read in turn by EventHeader.fillin. The first failing entry ends the
 * read and its code is returned.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;

public class ttf2_event_header_basket_2010
{
    public int pattern;
    public int length;
    public EventHeader evhead_entry[];

    public static final int TTF2_EVENT_HEADER_BASKET_PATTERN_2010	= 0xebaebaf3;

    /**
     * Two header ints, pattern and length, make 8 bytes.
     */
    public static int empty_size(){return 8;}
    
    public int fillin(DataInput in)
    {
	int i,res;

	try {

	    pattern = in.readInt();

	    // Any other value returns -3 without reading further.
	    if(pattern != TTF2_EVENT_HEADER_BASKET_PATTERN_2010)
	    {
		System.out.println("No TTF2_EVENT_HEADER_BASKET_PATTERN_2010 found (swapped)\n");
		return -3;
	    }

	    length = in.readInt();

	    // A zero or negative length returns -6.
	    if(length>0)
	    {
		// Whole headers only: a remainder smaller than EventHeader.size() is left unread.
		int entrs = (length - 8)/EventHeader.size();
		evhead_entry = new EventHeader[entrs];
		for(i=0;i<entrs;i++)
		{
		    evhead_entry[i] = new EventHeader();
		    // Entries after a failing one stay null.
		    if((res = evhead_entry[i].fillin(in)) != 0)
		    {
			System.out.println("Failed to fill event header: "+i);
			return(res);
		    }
		}
	    }
	    else
		return -6;
	}
	catch (IOException ex) 
	{
	    // Covers IOException from the pattern and length reads.
	    System.out.println("Fillin: "+ ex.getMessage());
	    return -4;
	}
	return 0;
    }
}
