/*
 * Holds one channel pointer record of four ints (16 bytes) and fills it from a DataInput, a
 * ByteBuffer or an IntBuffer. All three readers take the ints in the same order: evhd, sbhd, chhd,
 * data. Each reader returns 0, or -4 if the source runs short.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class ttf2_event_chan_ptr_entry
{
    public  int evhd;
    public  int sbhd;
    public  int chhd;
    public  int data;
    /**
     * Byte size of one record: four 4-byte ints.
     */
    static  int my_size=16;
    public static int size(){return my_size;}

    public void print()
    {
       // A record whose four words are all zero prints nothing.
       if((evhd!=0)||(sbhd!=0)||(chhd!=0)||(data!=0))
		   System.out.println(" EVHD :"+Integer.toHexString(evhd)+
				      " SBHD: "+Integer.toHexString(sbhd)+
				      " CHHD: "+Integer.toHexString(chhd)+
				      " DATA: "+Integer.toHexString(data)
	   );
    }

    /**
     * DataInput.readInt reads big-endian. If the read fails partway, the fields read before it
     * keep their new values.
     */
    public int fillin(DataInput in) 
    {
	try {

	   evhd = in.readInt();
	   sbhd = in.readInt();
	   chhd = in.readInt();
	   data = in.readInt();

	}
	catch (IOException ex) 
	{
	    System.out.println("Fillin: "+ ex.getMessage());
	    return -4;
	}
	
	return 0;
    }

    /**
     * getInt follows the ByteBuffer's own byte order and moves its position forward by 4 for each
     * field.
     */
    public int fillin(ByteBuffer in) 
    {
	try {

	   evhd = in.getInt();
	   sbhd = in.getInt();
	   chhd = in.getInt();
	   data = in.getInt();

	}
	catch (BufferUnderflowException ex)
	{
	    System.out.println("Fillin: "+ ex.getMessage());
	    return -4;
	}
	
	return 0;
    }

    /**
     * Takes four ints from the IntBuffer's current position. The table classes call this in a loop
     * to walk a flat array.
     */
    public int fillin_from_int(IntBuffer in) 
    {
	try {

	   evhd = in.get();
	   sbhd = in.get();
	   chhd = in.get();
	   data = in.get();

	}
	catch (BufferUnderflowException ex) 
	{
	    System.out.println("Fillin: "+ ex.getMessage());
	    return -4;
	}
	
	return 0;
    }
}
