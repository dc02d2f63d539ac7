/*
 * Holds one server block header and decodes it from a byte array (fill) or from a DataInput stream
 * (fillin). Both read big-endian ints in the order time_up, time_low, ltotal, mpulse, then a
 * 256-byte server name, then tmask, status and nchan. is_valid, print and GetDescription treat the
 * header as set only when ltotal is nonzero.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;

//Minimal container for the server block header
public class SBHeader_2010
{    
    public int                       time_up;
    public int        	             time_low;
    public int        	             ltotal;
    public int        	             mpulse;
    public String                    server;
    public int        	             tmask;
    public int        	             status;
    public int                       nchan;

    /**
     * Fixed width of the NUL-padded server name field; with the seven 4-byte ints the header is
     * 7*4+256 = 284 bytes, the minimum length fill accepts.
     */
    public static final int  TTF2_SVR_LNAME = 256;
    //size of header
    public static final int my_size = 7*4+TTF2_SVR_LNAME;
    public static int size()
    {
        return my_size;
    }
    
    public SBHeader_2010()
    {
        time_up=0;
        time_low=0;
        ltotal=0;
        mpulse=0;
        server=null;
        tmask=0;
        status=0;
        nchan=0;
    }    
    
    public void clear()
    {
        time_up=0;
        time_low=0;
        ltotal=0;
        mpulse=0;
        server=null;
        tmask=0;
        status=0;
        nchan=0;
    }
    
    public void copy(SBHeader_2010 hd)
    {
        // A null source, or one whose server is null, leaves this header unchanged, so copying a
        // header fresh from the constructor or clear has no effect.
        if(hd==null || hd.server==null) return;
        time_up=hd.time_up;
        time_low=hd.time_low;
        ltotal=hd.ltotal;
        mpulse=hd.mpulse;
        server=new String(hd.server);
        tmask=hd.tmask;
        status=hd.status;
        nchan=hd.nchan;
    } 
    /**
     * Decodes four bytes from pos as a big-endian int; the &255 masks stop sign extension, e.g.
     * bytes 00 00 01 FF give 256+255 = 511.
     */
    public static int BytesToInt(byte[] buf, int pos)
    {
        int r=0;
        r=((buf[pos++]&255)<<24)+((buf[pos++]&255)<<16)+((buf[pos++]&255)<<8)+(buf[pos]&255);
        return r;
    }
    public boolean is_valid()
    {
        if(ltotal!=0) return true;
        return false;
    }
    public void print()
    {
        if(is_valid())
            System.out.println("SBHeader: "+this.server+" len: "+this.ltotal+" #chan: "+this.nchan+" "+this.time_up+":"+this.time_low+"_"+this.mpulse+" \ttmask: "+this.tmask+" status: "+Integer.toHexString(this.status));
        else
            System.out.println("SBHeader NOT SET");
    }
    public String GetDescription()
    {
        if(is_valid())
        {
            return "SBHeader: " + this.server + " len: " + this.ltotal + " #chan: " + this.nchan + " " + this.time_up + ":" + this.time_low + "_" + this.mpulse + " \ttmask: " + this.tmask + " status: " + Integer.toHexString(this.status);
        }
        else
            return "SBHeader NOT SET";
    }
    /**
     * Returns true when nothing was decoded: data is null or shorter than 284 bytes, or time_up is
     * not positive, in which case ltotal is zeroed so is_valid fails. Returns false after all
     * eight fields are read.
     */
    public boolean fill(byte[] data)
    {
        int pt;
        if(data==null || data.length<size())
            return true;
        
        pt=0;
        time_up=BytesToInt(data, pt);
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
        // Cuts the name at its first NUL, dropping the padding of the 256-byte field.
        server=server.substring(0, server.indexOf('\0'));
        pt+=TTF2_SVR_LNAME;
        tmask=BytesToInt(data, pt);
        pt+=4;
        status=BytesToInt(data, pt);
        pt+=4;
        nchan=BytesToInt(data, pt);
        return false;
    }
    
    /**
     * Reads the same 284-byte layout from a stream, and readInt is big-endian like BytesToInt.
     * Returns 0 on success, -5 when time_up is not positive after consuming only that int, and -4
     * on any read error.
     */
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
            // trim removes the NUL padding together with any leading or trailing spaces, since it
            // strips every char up to U+0020.
            server=new String(bd).trim();
            
                    
            tmask=in.readInt();
            status=in.readInt();
            nchan=in.readInt();
            return 0;
        } catch (IOException ex) 
        {
            System.out.println("Fillin: "+ex.getMessage());
            return -4;
        }
        
    }


}
