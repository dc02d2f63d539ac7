/*
 * Holds a compact 28-byte image header of seven ints, several of which pack two or three values
 * into one word. The GET_ accessors unpack them with shifts and masks. fillin, fill and fillout
 * move the raw words unchanged to and from a DataInput stream or a byte array, so the packing is
 * only ever undone by the getters.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;

/********************************************************************/
public class ttf2_image_frame_head
{

    public void print()
    {
        System.out.println("WxH:"+ w + "x" + h + " BPP:" + bpp + " COMPR:" + compr + "\n");
        System.out.println("Frame:" + frame + " Event:" + event_nm);
        System.out.println("Length: " +  length);
    }

	// w: width in the low 16 bits, x start in the high 16 bits
	// h: height in the low 16 bits, y start in the high 16 bits
	// bpp: bytes per pixel in bits 0-3, vertical binning in bits 4-17, horizontal binning in bits 18-31
	int w=0, h=0, bpp=0, compr=0, frame=0, event_nm=0, length=0 ;

   /**
    * Seven 4-byte words in the order w, h, bpp, compr, frame, event_nm, length.
    */
   static final  int        size_no_data = 4*7;  
   static final  int        size_data = 0 ; 

    /**
     * Example: w = 0x00100280 gives width 0x280 = 640 here and x start 0x10 = 16 from GET_XSTART.
     */
    public int GET_WIDTH() {
        return (w & 0xFFFF);           
    }

    public int GET_XSTART()
    {
        return ((w >> 16) & 0xFFFF);           
    }

    public int GET_YSTART()
    {
        return ((h >> 16) & 0xFFFF);           
    }
    /**
     * Example for the packed word 0x00080012: bytes per pixel 0x2 = 2, vertical binning (0x12 >>
     * 4) = 1, horizontal binning 0x80000 >> 18 = 2.
     */
    public int GET_BPP()
    {
        return (bpp & 0xf);           
    }
    
    public int GET_HEIGHT()
    {
        return (h & 0xFFFF);           
    }

    public int GET_VBIN()
    {
        return ((bpp >> 4)  & 0x3FFF);           
    }

    public int GET_HBIN()
    {
        // The 0x3FFF mask strips the sign bits that the arithmetic shift copies in, so a set top
        // bit still yields a value from 0 to 16383.
        return ((bpp >> 18)  & 0x3FFF);           
    }

/********************************************************************/
    public static int get_size_nodata()
    {
           return size_no_data;
    }
/********************************************************************/
    public static int get_size_data()
    {
           return size_data;
    }


/********************************************************************/
    public int fillin( DataInput in )
    {
        try {
                    // Words are read in the order fillout writes them; any IOException, such as an
                    // early end of stream, gives -4.
                    w =   in.readInt();
                    h =   in.readInt();
                    bpp =   in.readInt();
                    compr =   in.readInt();
                    frame =   in.readInt();
                    event_nm =   in.readInt();
                    length =   in.readInt();
        } catch  (IOException ex) {
                    System.out.println( "Fillin: "+ex.getMessage() );
                    return -4;
        }
      return 0;
    }


/********************************************************************/
    // Fill the class from the byte array (binary)
    public boolean fill( byte[] dt )
    {
        // Returns false on success and true for a null array or one under 28 bytes, with no fields
        // changed.
        boolean fres = false;

            if( dt != null ) {
                if( dt.length >= size_no_data ) {
                    ByteBuffer buf = ByteBuffer.wrap( dt );
                    w = buf.getInt();
                    h =  buf.getInt();
                    bpp =  buf.getInt();
                    compr =  buf.getInt();
                    frame =  buf.getInt();
                    event_nm =  buf.getInt();
                    length =  buf.getInt();
                } else {
                    fres = true;
                }
            } else {
                fres = true;
            }

            return fres;
    }

/********************************************************************/
    public boolean fillout( byte[] dt )
    {
        boolean fres = false;

            if( dt != null ) {
                if( dt.length >= size_no_data ) {
                    // Writes the packed words as stored, from offset 0 of dt.
                    ByteBuffer buf = ByteBuffer.wrap( dt );
                    buf.putInt( w );
                    buf.putInt( h );
                    buf.putInt( bpp );
                    buf.putInt( compr );
                    buf.putInt( frame );
                    buf.putInt( event_nm );
                    buf.putInt( length );
                } else {
                    fres = true;
                }
            } else {
                fres = true;
            }

            return fres;
    }





}
