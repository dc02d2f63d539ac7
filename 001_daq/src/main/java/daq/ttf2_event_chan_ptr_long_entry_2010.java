/*
 * Groups fully parsed event, SB_2010 and 2010 channel headers; print shows them only when all
 * three are set.
 */
package daq;

public class ttf2_event_chan_ptr_long_entry_2010
{
    public  EventHeader evhd=null;
    public  SBHeader_2010 sbhd=null;
    public  ChannelHeader2010 chhd=null;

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
