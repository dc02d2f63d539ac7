/*
 * Same parsing as the original channel pointers table, applied to the variant whose pattern is
 * 0xecaecaf3 and whose entries are ttf2_event_chan_ptr_entry_2010. fillin checks the pattern,
 * reads length and maxev, then keeps the four-int records flat in chptr. fill_from_full_table
 * takes one block of maxev records from another table's chptr and builds entry objects from it.
 * fillin on the full table must run before fill_from_full_table on a slice.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.Arrays;

public class ttf2_event_chan_pointers_table_2010
{
    /**
     * Header word that must equal TTF2_EVENT_CHAN_POINTERS_PATTERN_2010 for fillin to go on.
     */
    public  int pattern;
    /**
     * Table size in bytes, including the 12-byte header.
     */
    public  int length;
    public  int maxev;
    public  ttf2_event_chan_ptr_entry_2010 chptro[];
    /**
     * Raw records from fillin, four ints per record, in the order evhd, sbhd, chhd, data.
     */
    int chptr[];
    public static final int TTF2_EVENT_CHAN_POINTERS_PATTERN_2010 = 0xecaecaf3;
    public static final int TTF2_EVENT_CHAN_POINTERS_PATTERN_SWAP_2010 = 0xf3caaeec;
    /**
     * Record count; fillin derives it from length, fill_from_full_table sets it to maxev.
     */
    private int entrs=0;
    /**
     * Pattern, length and maxev make 12 bytes of header.
     */
    public static int my_size_no_data = 12;
    public static int size_no_data()
    {
	return my_size_no_data;
    }
    //-----------------------------------------------------------
    public void print()
	{
	    System.out.println("============ TTF2 EVENT CHANNEL POINTERS TABLE =============");
	    System.out.println("PATTERN:\t"+Integer.toHexString(pattern));
	    System.out.println("LENGTH:\t"+length);
	    System.out.println("MAXEV:\t"+maxev);

	    if((chptro!=null) && chptro.length>0)
		{
		    System.out.println("EVENT CHANNEL POINTERS ENTRIES");
		    for(int i=0;i<chptro.length;i++){chptro[i].print();}
		}

	    // Steps four ints at a time, one record per printed line.
	    if(chptr!=null && chptr.length>0)
		for(int i=0;i<chptr.length;)
		    {
			System.out.println(" EVHD :"+Integer.toHexString(chptr[i++])+
					   " SBHD: "+Integer.toHexString(chptr[i++])+
					   " CHHD: "+Integer.toHexString(chptr[i++])+
					   " DATA: "+Integer.toHexString(chptr[i++])
			    );
		    }

	    System.out.println("====================================================");
	}
    //-----------------------------------------------------------

    public int fill_from_full_table(ttf2_event_chan_pointers_table_2010 in, int index)
    {
	pattern = in.pattern;
	maxev   = in.maxev;
	// A slice holds exactly maxev records.
	entrs   = in.maxev;

	// Example: maxev 3 gives 12 + 3*16 = 60 bytes.
	length  = size_no_data() + 
	    (entrs * ttf2_event_chan_ptr_entry_2010.size());

	// Example: index 1 with maxev 3 wraps 12 ints from int 12 onward. The source chptr must reach
	// (index+1)*4*maxev ints, or IntBuffer.wrap throws IndexOutOfBoundsException.
	return fillin_entries(IntBuffer.wrap(in.chptr,index*4*maxev,maxev*4));

    }
    //-----------------------------------------------------------
    public int fillin(DataInput in)
    {
	try {

	    pattern = in.readInt();

	    // Any other value, including the byte-swapped form, returns -3.
	    if(pattern != TTF2_EVENT_CHAN_POINTERS_PATTERN_2010)
	    {
		System.out.println("No TTF2_EVENT_CHAN_POINTERS_PATTERN found (swapped)\n");
		return -3;
	    }

	    length = in.readInt();

	    maxev  = in.readInt();

	    // A zero or negative length or maxev returns -6.
	    if((length>0) && (maxev>0))
	    {
		// Truncating division means a length of 1 to 27 gives zero records; 60 gives 3.
		entrs = (length - 12)/ttf2_event_chan_ptr_entry_2010.size();

		// Entries are kept as a flat array of ints, four per entry
		chptr = read_ints(in, entrs*4);

	    }
	    else
		return -6;
	}
	catch (IOException ex)
	{
	    // A short stream returns -4.
	    System.out.println("Fillin: "+ ex.getMessage());
	    return -4;
	}

	return 0;
    }

    /**
     * Grows the array by doubling, from at most 4096 ints up to count, so memory use follows the
     * ints actually read rather than the declared count.
     */
    private static int[] read_ints(DataInput in, int count) throws IOException
    {
	int buf[] = new int[Math.min(count, 4096)];
	for(int ii=0;ii<count;ii++)
	{
	    // Example: count 5000 grows the buffer from 4096 to min(5000, 8192) = 5000.
	    if(ii == buf.length)
		buf = Arrays.copyOf(buf, (int)Math.min((long)count, 2L*buf.length));
	    buf[ii] = in.readInt();
	}
	return buf;
    }
// Fills entry objects from a buffer holding 4 ints per entry
    public int fillin_entries(IntBuffer in)
    {
	int i,res;

	// Replaces chptro with entrs entries, each consuming four ints from the buffer.
	chptro = new ttf2_event_chan_ptr_entry_2010[entrs];
	for(i=0;i<entrs;i++)
	{
	    chptro[i] = new ttf2_event_chan_ptr_entry_2010();
	    // Returns the first failing entry's code, -4 on underflow, and leaves the later slots
	    // null.
	    if((res = chptro[i].fillin_from_int(in)) != 0)
	    {
		System.out.println("Failed to fill event chan ptr entry: "+i);
		return(res);
	    }
	}

	return 0;
    }
}
