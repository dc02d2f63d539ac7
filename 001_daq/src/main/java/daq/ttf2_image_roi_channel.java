/*
 * Holds the statistics of one region-of-interest channel, 80 bytes in all: four summary floats,
 * two dIFFF records of one int and three floats each, and eight float parameters. The constructor
 * zeroes every field. fillin and fill load the fields from a stream or a byte array, fillout
 * writes them into a ByteBuffer, and GetROIStats renders them as text. All binary paths use the
 * same field order, with ints and floats as big-endian 4-byte values.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;

import ttf.doocs.clnt.dIFFF;

public class ttf2_image_roi_channel 
{
    /**
     * Read and written as 4-byte floats in this order, at bytes 0-15.
     */
    float mean, max, cofm, sig;
    /**
     * pv and ps share the dIFFF layout i1_data, f1_data, f2_data, f3_data; pv occupies bytes 16-31
     * and ps bytes 32-47.
     */
    dIFFF pv;
    dIFFF ps;
    /**
     * Eight parameters at bytes 48-79; the constructor allocates the array, and fillin and fill
     * overwrite it in place.
     */
    float[] prm;

/********************************************************************/
    public ttf2_image_roi_channel()
    {
        // Zeroing gives GetROIStats defined output before any load.
        sig = (float)0.0;
        cofm = (float)0.0;
        max = (float)0.0;
        mean = (float)0.0;
        pv = new dIFFF();
        pv.i1_data = 0;
        pv.f1_data = (float)0.0;
        pv.f2_data = (float)0.0;
        pv.f3_data = (float)0.0;
        ps = new dIFFF();
        ps.i1_data = 0;
        ps.f1_data = (float)0.0;
        ps.f2_data = (float)0.0;
        ps.f3_data = (float)0.0;
        prm =  new float[8];
        for( int i=0; i<8; i++) prm[i] = (float)0.0;

    }

/********************************************************************/
    public String GetROIStats()
    {
        String out;

        out ="ROI CALC\n";
        out += "MEAN: "+mean + " MAX:"+max+" COFM:"+cofm+" SIG:"+sig+"\n";
        out += "FILTER VALUE: I1:"+pv.i1_data+" F1: "+pv.f1_data+" F2:"+pv.f2_data+" F3:"+pv.f3_data+"\n";
        out += "FILTER SCALE: I1:"+ps.i1_data+" F1: "+ps.f1_data+" F2:"+ps.f2_data+" F3:"+ps.f3_data+"\n";
        out += "PARAMS\n";
        // Parameters go on one line as " [i]: value" pairs with no trailing newline, so callers
        // append their own separator.
        for( int i=0; i<8; i++ ) out+=(" [" + i + "]: " + prm[i]);

        return out;
    }

    /**
     * 16 bytes of summary floats, plus 2 x 16 for pv and ps, plus 8 x 4 for prm, gives 80.
     */
    static final int        size_no_data = 4*4+8*4+8*4 ;  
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
        try {
            // The order must match fill and fillout. An early end of stream stops partway through,
            // with the earlier fields already replaced, and returns -4.
            mean = in.readFloat(); 
            max = in.readFloat(); 
            cofm = in.readFloat(); 
            sig = in.readFloat(); 
             pv.i1_data = in.readInt();
             pv.f1_data = in.readFloat();
             pv.f2_data = in.readFloat();
             pv.f3_data = in.readFloat();
             ps.i1_data = in.readInt();
             ps.f1_data = in.readFloat();
             ps.f2_data = in.readFloat();
             ps.f3_data = in.readFloat();

                for(int i = 0; i < 8; i++) prm[i] = in.readFloat();
  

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
        // Returns false on success and true when dt is null or under 80 bytes, with nothing
        // changed.
        boolean fres = false;;

        if( dt != null ) {
                if( dt.length >= size_no_data )  {
                    // Reads from index 0, which is why the region-of-interest containers pass in a
                    // copy that starts at the statistics.
                    ByteBuffer buf = ByteBuffer.wrap( dt );
                     mean = buf.getFloat(); 
                     max = buf.getFloat(); 
                     cofm = buf.getFloat(); 
                     sig = buf.getFloat(); 
                     pv.i1_data = buf.getInt();
                     pv.f1_data = buf.getFloat();
                     pv.f2_data = buf.getFloat();
                     pv.f3_data = buf.getFloat();
                     ps.i1_data = buf.getInt();
                     ps.f1_data = buf.getFloat();
                     ps.f2_data = buf.getFloat();
                     ps.f3_data = buf.getFloat();

                    for(int i = 0; i < 8; i++) prm[i] = buf.getFloat ();
  
                } else {
                    fres = true;          
                }

        } else {
                fres = true;          
        }

            return fres;
    }

/********************************************************************/
    public boolean fillout( ByteBuffer buf )
    {
        // Unlike fill, this writes at buf's current position and advances it by 80 bytes, so the
        // caller decides where the statistics go and can keep writing after them.
        boolean fres = false;;

        if( buf != null ) {
                // buf.array() throws unless buf is writable and array-backed. A put that runs past
                // the limit throws BufferOverflowException rather than returning true.
                if( (buf.array().length  - buf.arrayOffset() )  >= size_no_data )  {
                    buf.putFloat( mean  ); 
                    buf.putFloat(max); 
                    buf.putFloat( cofm); 
                    buf.putFloat( sig); 
                    buf.putInt(pv.i1_data);
                    buf.putFloat(pv.f1_data);
                    buf.putFloat(pv.f2_data);
                    buf.putFloat(pv.f3_data);
                    buf.putInt(ps.i1_data);
                    buf.putFloat(ps.f1_data);
                    buf.putFloat(ps.f2_data);
                    buf.putFloat(ps.f3_data);

                    for(int i = 0; i < 8; i++) buf.putFloat (prm[i]);
                } else {
                    fres = true;          
                }

        } else {
                fres = true;          
        }

            return fres;
    }

}
