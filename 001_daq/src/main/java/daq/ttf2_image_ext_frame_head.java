/*
 * Defines the 25-field, 100-byte header of an extended image record and moves it between three
 * forms: a DataInput stream (fillin), a byte array (fill, fillout) and text (print,
 * GetHeaderString). All binary paths use the same field order, with big-endian 4-byte ints and
 * IEEE 754 floats. A header written by fillout therefore reads back unchanged through fill or
 * fillin. The length field ends the header and tells the owning block how many pixel bytes follow.
 * Fields default to -1 or -1.0, except image_rotation, image_flags and length, which start at 0.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;

/********************************************************************/
public class ttf2_image_ext_frame_head
{


    /**
     * Prints the same values as GetHeaderString, but to standard output over seven println calls;
     * the explicit newline in the first one adds a blank line after it.
     */
    public void print()
    {
        System.out.println("WxH:"+ width + "x" + height + " AOIWxH:" + aoi_width + "x" + aoi_height + " Start XxY:" + x_start + "x" + y_start + " BPP:" + bpp + " EBITPP:" + ebitpp + " HBIN:" + hbin + " VBIN:" + vbin + "\n");
        System.out.println("SRCformat:" + source_format + " IMAGEformat:" + image_format);
        System.out.println("Frame:" + frame + " Event:" + event);
        System.out.println("ScaleX:" + scale_x + " ScaleY:" + scale_y + " Rotation:" + image_rotation);
        System.out.println("FSpares: " +  fspare2 + " " + fspare3 + " " + fspare4 );
        System.out.println("ImageFlags: " +  Integer.toHexString(image_flags) );
        System.out.println("ISpares: " +  ispare2 + " " + ispare3 + " " + ispare4 );
        System.out.println("Length: " + length);
    }

    /**
     * Builds a multi-line summary that starts with a blank line. image_flags is shown in hex, so 2
     * prints as 2 and 255 as ff. length sits on the size line here, not at the end as in print.
     */
    public String GetHeaderString()
    {
        String out;
        out = "\nIMAGE header:\n";
        out += "WxH:"+ width + "x" + height + " AOIWxH:" + aoi_width + "x" + aoi_height + " Start XxY:" + x_start + "x" + y_start + " Bpp:" + bpp + " Ebitpp:" + ebitpp + " Hbin:" + hbin + " Vbin:" + vbin + " Length: " + length + "\n";
        out += "SRCformat:" + source_format + " IMAGEformat:" + image_format + "\n";
        out += "Frame:" + frame + " Event:" + event + "\n";
        out += "ScaleX:" + scale_x + " ScaleY:" + scale_y + " Rotation:" + image_rotation;
        out += " FSpares: " +  fspare2 + " " + fspare3 + " " + fspare4;
        out += " ISpares: " +  ispare2 + " " + ispare3 + " " + ispare4;
        out += " ImageFlags: " +  Integer.toHexString(image_flags);
        return  out;
    }

    /**
     * Full frame size; the owning block's copy also puts these values into aoi_width and
     * aoi_height.
     */
    public int 	width     = -1 ;
    public int	height    = -1 ;
    public int 	aoi_width = -1 ;
    public int	aoi_height= -1 ;
    public int	x_start   = -1 ;
    public int	y_start   = -1 ;
    /**
     * When it equals 3, the owning block's copy sets both format fields to 1; any other value
     * gives 0.
     */
    public int	bpp       = -1 ;
    public int	ebitpp    = -1 ; // extended bits per pixel, -1 if not set
    public int	hbin      = -1 ;
    public int	vbin      = -1 ;
    public int	source_format = -1 ;
    public int	image_format  = -1 ;
    public int	frame		  = -1 ;
    public int	event 	      = -1 ;
    public float	scale_x      = -1.0f ;
    public float	scale_y      = -1.0f ;
    public float	image_rotation = 0.0f ;
    public float	fspare2 = -1.0f ;
    public float	fspare3 = -1.0f ;
    public float	fspare4 = -1.0f ;
    /**
     * Printed in hex; copy in the owning block sets it to 2.
     */
    public int	image_flags  = 0 ;
    public int   ispare2 = -1, ispare3=-1, ispare4=-1;

    /**
     * Number of pixel bytes after the header; the owning block reads or allocates data only when
     * it is positive.
     */
    public int length =0;

    // 25 fields of 4 bytes each
    static final int        size_no_data = 100 ;  
    /**
     * Always 0: the header has no variable-length part of its own.
     */
    static final int        size_data = 0 ; 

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
        // Reads in exactly the fillout order. A short stream throws EOFException partway through,
        // leaving the earlier fields already overwritten, and -4 is returned.
        try {
            width 		= in.readInt();
            height 		= in.readInt();
            aoi_width 	= in.readInt();
            aoi_height 	= in.readInt();
            x_start 	= in.readInt();
            y_start 	= in.readInt();
            bpp 		= in.readInt();
            ebitpp 		= in.readInt();
            hbin 		= in.readInt();
            vbin 		= in.readInt();
            source_format = in.readInt();
            image_format  = in.readInt();
            frame 		  = in.readInt();
            event 	      = in.readInt();
            scale_x       = in.readFloat();
            scale_y       = in.readFloat();
            image_rotation = in.readFloat();
            fspare2 	= in.readFloat();
            fspare3 	= in.readFloat();
            fspare4 	= in.readFloat();
            image_flags = in.readInt();
            ispare2 	= in.readInt();
            ispare3 	= in.readInt();
            ispare4 	= in.readInt();
            length = in.readInt();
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
        // Returns false on success and true for a null array or one under 100 bytes, in which case
        // no field changes.
        boolean fres = false;;

            if( dt != null ) {
                if( dt.length >= size_no_data ) {
                    // Wrapping at offset 0 means the header is always read from the first 100
                    // bytes; the owning block reads any bytes beyond that itself.
                    ByteBuffer buf = ByteBuffer.wrap( dt );
                    width = buf.getInt();
                    height =  buf.getInt();
                    aoi_width =  buf.getInt();
                    aoi_height =  buf.getInt();
                    x_start =  buf.getInt();
                    y_start =  buf.getInt();
                    bpp =  buf.getInt();
                    ebitpp =  buf.getInt();
                    hbin =  buf.getInt();
                    vbin =  buf.getInt();
                    source_format = buf.getInt();
                    image_format = buf.getInt();
                    frame = buf.getInt();
                    event = buf.getInt();;
                    scale_x = buf.getFloat();
                    scale_y = buf.getFloat();
                    image_rotation = buf.getFloat();
                    fspare2 =  buf.getFloat();
                    fspare3 =  buf.getFloat();
                    fspare4 =  buf.getFloat();
                    image_flags =  buf.getInt();
                    ispare2 =  buf.getInt();
                    ispare3 =  buf.getInt();
                    ispare4 =  buf.getInt();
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
        // Returns false on success and true when dt is null or holds fewer than 100 bytes, in
        // which case dt is left untouched.
        boolean fres = false;;

            if( dt != null ) {
                if( dt.length >= size_no_data ) {
                    // Overwrites bytes 0-99 of dt; the owning block then puts the pixels from
                    // offset 100.
                    ByteBuffer buf = ByteBuffer.wrap( dt );
                    buf.putInt(width);
                    buf.putInt(height);
                    buf.putInt(aoi_width);
                    buf.putInt(aoi_height);
                    buf.putInt(x_start);
                    buf.putInt(y_start);
                    buf.putInt(bpp);
                    buf.putInt(ebitpp);
                    buf.putInt(hbin);
                    buf.putInt(vbin);
                    
                    // The order here must match fill and fillin field for field, since the format
                    // has no tags; swapping two putInt calls would shift every later value.
                    buf.putInt( source_format );
                    buf.putInt( image_format );
                    buf.putInt( frame );
                    buf.putInt( event );;
                    // Floats are stored as their 4-byte IEEE 754 bit patterns, so values such as
                    // -1.0f and 0.0f survive a round trip exactly.
                    buf.putFloat(scale_x);
                    buf.putFloat(scale_y);
                    buf.putFloat(image_rotation);
                    buf.putFloat(fspare2);
                    buf.putFloat(fspare3);
                    buf.putFloat(fspare4);
                    buf.putInt(image_flags);
                    buf.putInt(ispare2);
                    buf.putInt(ispare3);
                    buf.putInt(ispare4);
                    // length goes last, at bytes 96-99, directly before the pixel data.
                    buf.putInt(length);
                } else {
                    fres = true;
                }
            } else {
                fres = true;
            }

            return fres;
    }






}
