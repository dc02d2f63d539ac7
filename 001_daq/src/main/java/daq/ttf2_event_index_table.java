/*
 * Reads the top-level event index: the pattern, the number of event types, then one
 * ttf2_event_index_entry per type, read back to back. Each entry reads its own head and, from that
 * head's length, its info records. Any failure stops the read and returns the code from the level
 * where it happened.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;

public class ttf2_event_index_table
{
    public int pattern;
    public int nevent_types;
    public ttf2_event_index_entry event_index_entry[];

    public static final int TTF2_EVENT_INDEX_TABLE_PATTERN		= 0xedaedaf2;
    /**
     * Byte-reversed form of the table pattern.
     */
    public static final int TTF2_EVENT_INDEX_TABLE_PATTERN_SWAP		= 0xf2daaeed;

    public void print()
    {
	int i;

	System.out.println("=============== TTF2 EVENT INDEX TABLE =============");
	System.out.println("PATTERN:\t"+Integer.toHexString(pattern));
	System.out.println("NEVENT_TYPES:\t"+nevent_types);
	System.out.println("EVENT INDEX ENTRIES");
	// Needs event_index_entry filled for every type, so print belongs after a fillin that returned
	// 0.
	for(i=0;i<nevent_types;i++){event_index_entry[i].print();}
	System.out.println("====================================================");
    }

    public int fillin(DataInput in)
    {
	int res;
	
	try {

	    pattern = in.readInt();

	    // Anything else returns -3 before nevent_types is read.
	    if(pattern != TTF2_EVENT_INDEX_TABLE_PATTERN)
	    {
		System.out.println("No TTF2_EVENT_INDEX_TABLE_PATTERN found (swapped)\n");
		return -3;
	    }

	    nevent_types = in.readInt();

	    // A zero or negative count returns -6 and allocates nothing.
	    if(nevent_types > 0)
	    {	
		event_index_entry = new ttf2_event_index_entry[nevent_types];
		
		for(int i=0;i<nevent_types;i++)
		{
		    event_index_entry[i] = new ttf2_event_index_entry();
		    // The entries have no separators; each one must consume exactly its own bytes, or
		    // every later entry is misread.
		    if((res = event_index_entry[i].fillin(in)) != 0)
		    {
			System.out.println("Failed to fill event index entry: "+i);
			return(res);
		    }
		}
	    }
	    else
		return -6;
	}
	catch (IOException ex) 
	{
	    // Covers IOException from the pattern and count reads; entries report their own failures
	    // through res.
	    System.out.println("Fillin: "+ ex.getMessage());
	    return -4;
	}

	return 0;

    }
}
