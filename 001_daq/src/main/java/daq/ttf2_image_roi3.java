/*
 * Pairs region-of-interest parameters with three-channel statistics. Both are read in
 * parameters-first order from a stream (fillin) or a byte array (fill), and both are rendered as
 * text. Channel-indexed size, allocation and data setters forward ch to the statistics object.
 */
package daq;

import java.io.DataInput;

/********************************************************************/
public class ttf2_image_roi3 implements DAQItemExposeItself
{

        ttf2_image_roi_param roi_param = new ttf2_image_roi_param();
        public ttf2_image_roi_channel_3 stat = new ttf2_image_roi_channel_3();

    /**
     * Minimum length that fill accepts before splitting the array.
     */
    static final int        size_no_data = 352;
    static final int        size_data = 0 ;


/********************************************************************/
    public static int get_size_nodata()
    {
           return size_no_data;
    }
/********************************************************************/
    public int get_size_data(int ch)
    {
           return stat.get_size_data(ch);
    }


/********************************************************************/
    public boolean init_data(int ch)
    {
         return stat.init_data(ch);
    }
/********************************************************************/
    public boolean set_data( float[] f, int ch)
    {
        return stat.set_data(f, ch);
    }



/********************************************************************/
    public int fillin( DataInput in )
    {
                // The parameters are read first, then the channel statistics; the first non-zero
                // return code is returned, otherwise 0.
                int res = roi_param.fillin(in);
                if( res != 0 ) return res;
                // Checking the result before returning gives the same codes as returning it
                // directly: the statistics' own nonzero value, or 0.
                res = stat.fillin(in);
                if( res != 0 ) return res;
      return 0;
    }



/********************************************************************/
    // Fill the class from the byte array (binary)
/********************************************************************/
    public boolean fill( byte[] dt )
    {
        // Returns false on success and true for null, for an array under 352 bytes, or for a
        // failure in either part.
        boolean fres = false;;

            if( dt != null ) {
                if( dt.length >= size_no_data ) {
                    fres = roi_param.fill(dt);
                    byte[] leftb;
                    // The statistics part gets its own array holding only the bytes after the
                    // parameters, because its fill reads from index 0.
                    leftb =new byte[dt.length-roi_param.get_size_nodata()];
                    System.arraycopy( dt,  roi_param.get_size_nodata(), leftb, 0, leftb.length );
                    // |= runs stat.fill even after a parameter failure, and any true result is
                    // kept.
                    fres |= stat.fill(leftb);
                } else {
                    fres = true;
                }
            } else {
                fres = true;
            }

        return fres;
    }


/********************************************************************/
    public String GetDescription(int dstart,int ndata, int stepdata, int dataline, int indx)
    {
        String out;
        // Header text from parameters and statistics, then a newline and the selected data.
        out = GetDescriptionNoData(indx) + GetOnlyData( dstart, ndata,stepdata, dataline, indx  );
        return out;
    }

/********************************************************************/
    public String GetDescriptionNoData(int indx)
    {
        String  out;
        out = roi_param.GetROIParams();
        out += stat.GetDescriptionNoData(indx);
        return out;
    }

/********************************************************************/
    public String GetOnlyData(int dstart,int ndata, int stepdata, int dataline, int indx)
    {
        String out;

            out = "\n" + stat.GetOnlyData(dstart, ndata,stepdata, dataline, indx );

        return out;
    }

}
