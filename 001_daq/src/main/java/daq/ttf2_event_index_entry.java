/*
 * Reads one index group: a 32-byte head followed by 16-byte info records whose count comes from
 * head.length. fillin must run before print, because print recomputes the record count from head.
 */
package daq;

import java.io.DataInput;

public class ttf2_event_index_entry
{
    public  ttf2_event_index_entry_head head;
    public ttf2_event_info_entry event_info[];

    public void print()
    {
	int i;
	// A head that has not been filled prints a not-initialized line.
	if (head != null) head.print();
	if ((event_info == null) || (event_info.length == 0)) return;
	// Equals the array length when both head and event_info come from the same fillin.
	int entrs = (head.length - head.size()) / 
	    ttf2_event_info_entry.size();
	for(i=0;i<entrs;i++){System.out.print("["+i+"]");event_info[i].print();}
    }

    public int fillin(DataInput in)
    {
	int res;
	
	head = new ttf2_event_index_entry_head();

	if((res = head.fillin(in)) != 0)
	{
	    return(res);
	}
	// A length below 32 would give a negative count, so it returns -6 instead.
	if(head.length < head.size())
	{
	    return -6;
	}
	// Example: head.length 80 gives (80-32)/16 = 3 records.
	int entrs = (head.length - head.size()) / 
	    ttf2_event_info_entry.size();
	event_info = new ttf2_event_info_entry[entrs];
		
	for(int i=0;i<entrs;i++)
	{
	    event_info[i] = new ttf2_event_info_entry();
	    // Returns the record's -4 at once, leaving the later slots null.
	    if((res = event_info[i].fillin(in)) != 0)
	    {
		return(res);
	    }
	}

	return 0;
    }
}
