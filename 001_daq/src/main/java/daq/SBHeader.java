/*
 * Decodes a server block header into the fields inherited from SBHeader_2010, either from a byte
 * array (fill) or from a DataInput stream (fillin). Both read the same order: time_up, time_low,
 * ltotal and mpulse, then a fixed-width server name, then tmask, status and nchan. Both stop after
 * time_up when it is zero or negative, and set ltotal to 0 to mark an empty header.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;

//Minimal container for the server block header (old layout: 48-byte server name); the rest as
//in the 2010 layout
public class SBHeader extends SBHeader_2010
{    
    public static final int  TTF2_SVR_LNAME = Event_HH.TTF2_SVR_LNAME;
    //size of header
    public static final int my_size = 7*4+TTF2_SVR_LNAME;
    public static int size()
    {
        return my_size;
    }
    
    public boolean fill(byte[] data)
    {
        int pt;
        // fill reports failure as true, so a missing or short buffer counts as an error.
        if(data==null || data.length<size())
            return true;
        
        pt=0;
        time_up=BytesToInt(data, pt);
        // A non-positive first word means no header, and fill returns true with ltotal 0.
        if(time_up<=0)
        {
            ltotal=0;
            return true;
        }
        pt+=4;
        time_low=BytesToInt(data, pt);
        pt+=4;
        ltotal=BytesToInt(data, pt);
        pt+=4;
        mpulse=BytesToInt(data, pt);
        pt+=4;
        server=new String(data, pt, TTF2_SVR_LNAME);
        // Keeps only the text before the first NUL, dropping the padding of the fixed-width field.
        server=server.substring(0, server.indexOf('\0'));
        pt+=TTF2_SVR_LNAME;
        tmask=BytesToInt(data, pt);
        pt+=4;
        status=BytesToInt(data, pt);
        pt+=4;
        nchan=BytesToInt(data, pt);
        return false;
    }
    
    public int fillin(DataInput in)
    {
        try 
        {
            time_up=in.readInt();
            if(time_up<=0)
            {
                ltotal=0;
                return -5;
            }
            time_low=in.readInt();
            ltotal=in.readInt();
            mpulse=in.readInt();
            
            byte bd[]=new byte[TTF2_SVR_LNAME];
            in.readFully(bd);
            // trim removes leading and trailing characters up to U+0020, which includes NUL
            // padding.
            server=new String(bd).trim();
            
                    
            tmask=in.readInt();
            status=in.readInt();
            nchan=in.readInt();
            return 0;
        } catch (IOException ex) 
        {
            System.out.println("Fillin: "+ex.getMessage());
            // A stream error is printed and returned as -4, while an empty header gives -5 and
            // success gives 0.
            return -4;
        }
        
    }


}
