/*
 * Groups fully parsed event, SB and channel headers; print shows them only when all three are set.
 */
package daq;

public class ttf2_event_chan_ptr_long_entry
{
    public  EventHeader evhd=null;
    public  SBHeader sbhd=null;
    public  ChannelHeader chhd=null;

    public void print()
	{
	    if((evhd!=null)&&(sbhd!=null)&&(chhd!=null))
		{
		    evhd.print();
		    sbhd.print();
		    chhd.print();
		}
	}
}
