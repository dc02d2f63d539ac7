/*
 * Reads one 2010 index group: a 32-byte head, then 16-byte info records whose count comes from
 * head.length. fillin must run before print, which recomputes the count from head.
 */
package daq;

import java.io.DataInput;

public class ttf2_event_index_entry_2010
{
    public  ttf2_event_index_entry_head_2010 head;
    public ttf2_event_info_entry_2010 event_info[];

    public void print()
    {
	int i;
	// A head that has not been filled prints a not-initialized line.
	if (head != null) head.print();
	if ((event_info == null) || (event_info.length == 0)) return;
	// Same count fillin used, as long as head and event_info come from one fillin.
	int entrs = (head.length - head.size()) / 
	    ttf2_event_info_entry_2010.size();
	for(i=0;i<entrs;i++){System.out.print("["+i+"]");event_info[i].print();}
    }

    public int fillin(DataInput in)
    {
	int res;
	
	head = new ttf2_event_index_entry_head_2010();

	if((res = head.fillin(in)) != 0)
	{
	    return(res);
	}
	// Stops with -6 before the count could go negative.
	if(head.length < head.size())
	{
	    return -6;
	}
	// Example: head.length 64 gives (64-32)/16 = 2 records.
	int entrs = (head.length - head.size()) / 
	    ttf2_event_info_entry_2010.size();
	event_info = new ttf2_event_info_entry_2010[entrs];
		
	for(int i=0;i<entrs;i++)
	{
	    event_info[i] = new ttf2_event_info_entry_2010();
	    // Returns the record's -4 at once; later slots stay null.
	    if((res = event_info[i].fillin(in)) != 0)
	    {
		return(res);
	    }
	}

	return 0;
    }
}
