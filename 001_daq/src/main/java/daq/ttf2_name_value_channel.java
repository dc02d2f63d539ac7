/*
 * Holds one named float reading: an 80-byte name field followed by a 4-byte float, 84 bytes in
 * all, with no separate payload. The record can be read from a DataInput stream (fillin) or from a
 * byte array or ByteBuffer (fill), and written back (fillout). ByteBuffer's default big-endian
 * order matches DataInput's, so both read paths decode the same bytes. fillin returns 0 on success
 * and -4 after an I/O error; the buffer methods return false on success and true when the input is
 * null or too short.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ttf2_name_value_channel
{
    public byte[] name;
    
    public void print()
    {
        // trim() strips padding at both ends of the fixed 80-byte field, NUL bytes included,
        // because it removes every char up to the space character.
        System.out.println("Name: "+new String(name).trim()+" Value:"+value);
    }
    
    public String GetData()
    {
        String out = "";
        out+="Name: "+new String(name).trim()+" Value:"+value+"\n";
        
        return out;
    }

    public float value;
	
    public ttf2_name_value_channel()
    {
        name = new byte [80]; 
        value = (float) 0.;
    }
    
    static final int size_no_data = 84;
    static final int size_data = 0;
    
    public static int get_size_nodata()
    {
        return size_no_data;
    }
    public static int get_size_data()
    {
        return size_data;
    }
    
    public int fillin(DataInput in)
    {
        try{
          // Reads exactly 80 bytes; a stream that ends early throws EOFException and falls to the
          // catch.
          in.readFully(name,0,80);
          value = in.readFloat();
          
          return 0;
        } 
        catch (IOException ex)
        {
          System.out.println("Fillin: " + ex.getMessage());
        }
        
        return -4; 
    }
    
    public boolean fill(byte dt[])
    {
        if((dt != null)&&(dt.length>=size_no_data))
        {
          ByteBuffer buf = ByteBuffer.wrap(dt);
        
          buf.get(name);
          value = buf.getFloat();
          
          return false;
        }
        else return true;
    }
    
    public boolean fill(ByteBuffer buf)
    {
        // The length test counts the whole backing array past its offset, not the bytes left after
        // the current position, and array() needs an array-backed buffer.
        if((buf!=null)&&(buf.array().length-buf.arrayOffset()>=size_no_data))
        {
          buf.get(name);
          value = buf.getFloat();
          
          return false;
        }
        else return true;
    }

    public boolean fillout(ByteBuffer buf)
    {
        if((buf!=null)&&(buf.array().length-buf.arrayOffset()>=size_no_data))
        {
          buf.put(name);
          buf.putFloat(value);
          
          return false;
        }
        else return true;
    }
}
