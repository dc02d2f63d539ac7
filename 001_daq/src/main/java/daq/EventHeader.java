/*
 * Holds the fixed header that starts each DAQ event and fills it either from a byte buffer (fill)
 * or from a DataInput (fillin), both reading nine big-endian ints in the same order. is_valid
 * treats a non-zero event_length as set, and fill zeroes event_length on a wrong pattern so that
 * check then fails.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;

/**
 * Event header: 9 big-endian ints (36 bytes): pattern (0xFFEEFFEE old, 0xFFEEFFDD 2010),
 * event_length, event_type, time_up, time_low, event_number, num_svr_block and two spares.
 */
public class EventHeader
{
    public int pattern;
    public int event_length;
    public int event_type;
    public int time_up;
    public int time_low;
    public int event_number;
    public int num_svr_block;
    public int spare1;
    public int spare2;

    //size of header
    public static final int my_size = 9*4;
    /**
     * Fixed at 36 bytes; fill uses it as the minimum buffer length.
     */
    public static int size()
    {
        return my_size;
    }

    public EventHeader()
    {
        clear();
    }

    public void clear()
    {
        pattern=0;
        event_length=0;
        event_type=0;
        time_up=0;
        time_low=0;
        event_number=0;
        num_svr_block=0;
        spare1=0;
        spare2=0;
    }

    public void copy(EventHeader hd)
    {
        if(hd==null) return;
        pattern=hd.pattern;
        event_length=hd.event_length;
        event_type=hd.event_type;
        time_up=hd.time_up;
        time_low=hd.time_low;
        event_number=hd.event_number;
        num_svr_block=hd.num_svr_block;
        spare1=hd.spare1;
        spare2=hd.spare2;
    }

    public static int BytesToInt(byte[] buf, int pos)
    {
        int r=0;
        // Masking with 255 stops sign extension of each byte; bytes 00 00 01 02 give 258, and FF
        // FF FF FF gives -1.
        r=((buf[pos++]&255)<<24)+((buf[pos++]&255)<<16)+((buf[pos++]&255)<<8)+(buf[pos]&255);
        return r;
    }

    /**
     * Only event_length decides validity; the pattern is not checked here.
     */
    public boolean is_valid()
    {
        if(event_length!=0) return true;
        return false;
    }

    public void print()
    {
        if(is_valid())
            System.out.println("EventHeader: ev# "+this.event_number+" type: "+this.event_type+" len: "+this.event_length+" "+this.time_up+":"+this.time_low+" #blocks: "+this.num_svr_block);
        else
            System.out.println("EventHeader NOT SET");
    }

    /**
     * Returns true when the buffer is too short or does not start with an event pattern.
     */
    public boolean fill(byte[] data)
    {
        int pt;
        // A null or short buffer leaves every field as it was, including an earlier event_length.
        if(data==null || data.length<size())
            return true;
        pt=0;
        pattern=BytesToInt(data, pt);
        if(pattern!=Event_HH.TTF2_EVENT_PATTERN && pattern!=Event_HH.TTF2_EVENT_PATTERN_2010)
        {
            event_length=0;
            return true;
        }
        pt+=4;
        event_length=BytesToInt(data, pt);
        pt+=4;
        event_type=BytesToInt(data, pt);
        pt+=4;
        time_up=BytesToInt(data, pt);
        pt+=4;
        time_low=BytesToInt(data, pt);
        pt+=4;
        event_number=BytesToInt(data, pt);
        pt+=4;
        num_svr_block=BytesToInt(data, pt);
        pt+=4;
        spare1=BytesToInt(data, pt);
        pt+=4;
        spare2=BytesToInt(data, pt);
        return false;
    }

    public int fillin(DataInput in)
    {
        try
        {
            // Unlike fill, no pattern check is made; the stream must already be positioned at a
            // header.
            pattern=in.readInt();
            event_length=in.readInt();
            event_type=in.readInt();
            time_up=in.readInt();
            time_low=in.readInt();
            event_number=in.readInt();
            num_svr_block=in.readInt();
            spare1=in.readInt();
            spare2=in.readInt();
            return 0;
        } catch (IOException ex)
        {
            System.out.println("Fillin: "+ex.getMessage());
            // Fields read before the IOException keep their new values; -4 is the only failure
            // code.
            return -4;
        }
    }
}
