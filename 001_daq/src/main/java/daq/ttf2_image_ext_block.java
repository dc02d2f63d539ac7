/*
 * Holds one extended image record: a 100-byte ttf2_image_ext_frame_head followed by fh.length
 * bytes of pixel data. A record is built in one of three ways: by copy from a packed
 * ttf2_image_block header, by fillin from a DataInput stream, or by fill from a byte array.
 * fillout writes header and pixels back in the same layout. The static size_no_data is set by the
 * constructor. The static size_data is rewritten by init_data (also reached through fill) and by
 * fillin, so it holds the total size of whichever instance set it last. Text output joins the
 * header string with the pixel listing built by DAQGetDataString.
 */
package daq;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/********************************************************************/
public class ttf2_image_ext_block implements DAQItemExposeItself 
{
    
    /**
     * Header whose length field decides how many pixel bytes follow; copy, fillin and fill
     * overwrite its fields in place.
     */
    public ttf2_image_ext_frame_head fh = new ttf2_image_ext_frame_head();
    /**
     * Stays null until a load with a positive length; after copy it is the very same array object
     * as the source block's data.
     */
    public byte[] data = null;

    /**
     * Static, so shared by every instance: size_no_data is 0 until the first constructor runs, and
     * size_data is header plus payload of the block that last set it.
     */
    static  int size_no_data = 0, size_data = 0;

    public void print()
    {
    }



    /**
     * Converts the packed source header into this wider layout. Width, height, start offsets,
     * bytes per pixel and binning are unpacked through the source's getters, and the area of
     * interest is set to the full frame. Values with no source counterpart get -1, -1.0 or 0.0.
     */
    public void copy(ttf2_image_block in)
    {

    if( in == null ) return;

        // copy stuff (only spec)

  fh.width   = in.fh.GET_WIDTH();  
  fh.height   = in.fh.GET_HEIGHT(); 
  fh.aoi_width   = in.fh.GET_WIDTH();  
  fh.aoi_height   = in.fh.GET_HEIGHT(); 
  fh.x_start   = in.fh.GET_XSTART();
  fh.y_start   = in.fh.GET_YSTART();
  fh.bpp  = in.fh.GET_BPP(); 
  fh.hbin  = in.fh.GET_HBIN();
  fh.vbin  = in.fh.GET_VBIN();
  fh.ebitpp = -1; 

  // 3 bytes per pixel uses format 1, everything else format 0
  if(fh.bpp != 3 ) {
       fh.source_format = 0;
       fh.image_format  = 0;
  } else {
        fh.source_format = 1;
        fh.image_format  = 1;
  }

  fh.frame = in.fh.frame;
  fh.event = in.fh.event_nm;
  fh.scale_x  = -1.0f;
  fh.scale_y  = -1.0f;
  fh.image_rotation  = 0.0f;
  fh.fspare2  = -1.0f;
  fh.fspare3  = -1.0f;
  fh.fspare4  = -1.0f;
  fh.image_flags  = 2;   
  fh.ispare2  = -1;
  fh.ispare3  = -1;
  fh.ispare4  = -1;
 
  // The length is taken over unchanged and data refers to the source's array, so later writes into
  // either block's pixels show up in both.
  fh.length = in.fh.length;
  data  = in.data;


    }    

/********************************************************************/
    public ttf2_image_ext_block() 
    {
                // Each construction resets the shared size_data to 0 and sets size_no_data to the
                // 100-byte header size.
                size_data = 0;
                size_no_data = ttf2_image_ext_frame_head.get_size_nodata();
    }

   
/********************************************************************/
    public boolean init_data()
    {
    // A zero length allocates nothing and returns false. A length of 1024 gives a 1024-byte array
    // and size_data 1124. A negative length reaches new byte[] and throws
    // NegativeArraySizeException.
    if( fh.length != 0 ) {
        data  = new byte[fh.length];
        size_data = data.length + size_no_data;
        return true;
    }else
        return false;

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
                    // The header must be read first because its length field says how many pixel
                    // bytes follow; a header error code (-4) is returned without touching data.
                    int hres = fh.fillin(in);
                    if( hres != 0 ) return hres;
                    // Zero or negative lengths read no pixels and leave data and size_data as they
                    // were.
                    if( fh.length > 0 ) {
                        data = readData( in, fh.length );
                        size_data = data.length + size_no_data;
                    }
        } catch  (IOException ex) {
                    System.out.println( "Fillin: "+ex.getMessage() );
                    // Any IOException, including EOFException when the stream ends early, becomes
                    // -4.
                    return -4;
        }
      return 0;
    }

/********************************************************************/
    // Read len bytes piecewise so that memory grows only with data actually received
    private static byte[] readData( DataInput in, int len ) throws IOException
    {
        // Reads in pieces of at most 65536 bytes: len 150000 reads 65536, 65536 and 18928 bytes,
        // so a stream shorter than the length field throws EOFException partway through.
        byte[] chunk = new byte[Math.min( len, 65536 )];
        ByteArrayOutputStream out = new ByteArrayOutputStream( chunk.length );
        int left = len;
        while( left > 0 ) {
            int n = Math.min( left, chunk.length );
            in.readFully( chunk, 0, n );
            out.write( chunk, 0, n );
            left -= n;
        }
        return out.toByteArray();
    }


/********************************************************************/
    // Fill the class from the byte array (binary)
    public boolean fill( byte[] dt )
    {
        // Returns false on success and true when dt is null or shorter than the header.
        boolean fres = false;;

        if( dt != null ) {
                if( dt.length >= size_no_data )  {
                    // The view starts just past the header while fh.fill reads the header from
                    // offset 0 of the same array, so remaining() is exactly the bytes available
                    // for pixels: a 1124-byte array leaves 1024.
                    ByteBuffer buf = ByteBuffer.wrap( dt, size_no_data, (dt.length-size_no_data) );
                    fh.fill(dt);
                    if( fh.length > 0 ) {
                      // A length larger than the bytes present throws BufferUnderflowException
                      // rather than returning true, so truncated pixel data surfaces as an
                      // exception.
                      if( fh.length > buf.remaining() ) {
                          throw new BufferUnderflowException();
                      }
                      // init_data allocates exactly fh.length bytes, so buf.get fills data
                      // completely.
                      init_data();
                      buf.get( data );
                    }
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
        // Same convention as fill: false on success, true for a null or too small array.
        boolean fres = false;;

        if( dt != null ) {
                // The destination must hold header plus payload, measured from this block's own
                // data.
                if( dt.length >= size_no_data + ( data != null ? data.length : 0 ) )  {
                    ByteBuffer buf = ByteBuffer.wrap( dt );
                    // fh.fillout writes the header at offset 0 through its own buffer, so this
                    // buffer's position must be moved past the 100 header bytes before the pixels
                    // are put.
                    fh.fillout(dt);
                    if( data != null && data.length > 0 ) {
                        // image data follows the header
                        buf.position( size_no_data );
                        buf.put( data );
                    }
                } else {
                    fres = true;          
                }
        
        } else {
                fres = true;          
        }

            return fres;
        

    }


/********************************************************************/
/********************************************************************/
    public String GetDescription(int dstart,int ndata, int stepdata, int dataline, int indx)
    {
        String out;
        // Header text, a newline, then the pixel listing selected by dstart, ndata, stepdata and
        // dataline.
        out = GetDescriptionNoData(indx) + "\n" + GetOnlyData( dstart, ndata, stepdata, dataline, indx  );
        return out;
    }

/********************************************************************/
    public String GetDescriptionNoData(int indx)
    {
        return fh.GetHeaderString();
    }

/********************************************************************/
    public String GetOnlyData(int dstart,int ndata, int stepdata, int dataline, int indx)
    {

        return DAQGetDataString.GetImageString( this, dstart, ndata,stepdata, dataline  );
    }


}
