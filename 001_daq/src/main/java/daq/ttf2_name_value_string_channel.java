/*
 * Holds a name/value pair of text fields, each a fixed 80-byte block, 160 bytes per record with no
 * separate payload. The same record can be read from a DataInput stream, from a byte array or
 * ByteBuffer, and written back to a ByteBuffer, always name first and then value. fillin returns 0
 * on success and -4 after an I/O error, while fill and fillout return false on success and true
 * for null or too-short input.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ttf2_name_value_string_channel
{
    public byte[] name;
    public byte[] value;
    
    public void print()
    {
        // Both byte fields are decoded with the platform default charset and trimmed of padding.
        System.out.println("Name: "+new String(name).trim()+" Value:"+new String(value).trim());
    }
    
    public String GetData()
    {
        return  "Name: "+new String(name).trim()+" Value:"+new String(value).trim()+"\n";
    }

    public ttf2_name_value_string_channel()
    {
        name = new byte [80];
        value = new byte [80];
    }
    
    final static int size_no_data = 160;
    final static int size_data = 0;
    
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
          // readFully(byte[]) takes exactly the array length, 80 bytes here, so name and value
          // come off the stream back to back.
          in.readFully(name);
          in.readFully(value);
          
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
          buf.get(value);
          
          return false;
        }
        else return true;
    }
    
    public boolean fill(ByteBuffer buf)
    {
        // Only the backing array length past its offset is checked, not the bytes remaining after
        // the current position.
        if((buf!=null)&&(buf.array().length-buf.arrayOffset()>=size_no_data))
        {
          buf.get(name);
          buf.get(value);
          
          return false;
        }
        else return true;
    }

    public boolean fillout(ByteBuffer buf)
    {
        if((buf!=null)&&(buf.array().length-buf.arrayOffset()>=size_no_data))
        {
          buf.put(name);
          buf.put(value);
          
          return false;
        }
        else return true;
    }
}
