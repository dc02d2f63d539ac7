/*
 * Groups an event id, a 2010 sub-block header object and a vector of raw byte arrays for one
 * channel. clear() empties only the data vector and leaves event_id and sbchdata as they are.
 */
package daq;

import java.util.Vector;

public
class ttf2_channel_entry_long_2010 {
    
    public ttf2_time_id          event_id = new ttf2_time_id();
    public ttf2_event_chan_ptr_long_entry_2010 sbchdata; // sub block header
    public
    Vector<byte[]> data;      // byte[] array !
    
    public ttf2_channel_entry_long_2010 (){
        event_id.clear();
        sbchdata = new ttf2_event_chan_ptr_long_entry_2010();
        data = new Vector<byte[]>(); data.clear();
    }
    
    public void clear(){
        data.clear();
    }
		
};
