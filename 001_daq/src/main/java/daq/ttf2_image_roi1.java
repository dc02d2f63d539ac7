/*
 * Pairs a region-of-interest parameter block with single-channel statistics and moves both
 * together. In every byte layout the parameters come first and the statistics follow immediately.
 * fillin reads them in that order from a stream. fill splits a byte array at the parameter size,
 * and fillout writes the parameters, then passes the result on to the statistics writer. Size,
 * allocation and data setters delegate to the statistics object.
 */
package daq;

import java.io.DataInput;

public class ttf2_image_roi1 implements DAQItemExposeItself

{
        ttf2_image_roi_param roi_param = new ttf2_image_roi_param();
        public ttf2_image_roi_channel_1 stat = new ttf2_image_roi_channel_1();

    /**
     * Minimum array length that fill and fillout accept.
     */
    static final int        size_no_data = 168;  
    static final int        size_data = 0 ;

/********************************************************************/
    public static int get_size_nodata()
    {
           return size_no_data;
    }
/********************************************************************/
    public int get_size_data()
    {
           // Taken from the statistics object rather than from size_data.
           return stat.get_size_data();
    }

/********************************************************************/
    public boolean init_data()
    {
        return stat.init_data();
    }

/********************************************************************/
    public boolean set_data( float[] f)
    {
        return stat.set_data(f);
    }

    

/********************************************************************/
    public int fillin( DataInput in )
    {
                // The parameters are read first, then the statistics, matching the byte layout;
                // a nonzero return code from either read is passed back to the caller.
                int res = roi_param.fillin(in);
                if( res != 0 ) return res;
      return stat.fillin(in);
    }

/********************************************************************/
    // Fill the class from the byte array (binary)
/********************************************************************/
    public boolean fill( byte[] dt )
    {
        // Returns true if dt is null or shorter than 168 bytes, or if either part reports failure.
        boolean fres = false;;

            if( dt != null ) {
                if( dt.length >= size_no_data ) {
                    fres = roi_param.fill(dt);
                    byte[] leftb;
                    // The bytes after the parameter block are copied into a fresh array, because
                    // the statistics' fill reads from index 0.
                    leftb =new byte[dt.length-roi_param.get_size_nodata()];
                    System.arraycopy( dt,  roi_param.get_size_nodata(), leftb, 0, leftb.length );
                    // |= runs stat.fill even when the parameter fill failed, and the result stays
                    // true once either part fails.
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
    public boolean fillout( byte[] dt )
    {
        boolean fres = false;;

            if( dt != null ) {
                if( dt.length >= size_no_data ) {
                    // Whatever roi_param.fillout returns becomes stat.fillout's target; the
                    // statistics' own result is discarded, so fres only reports a null or short
                    // dt.
                    stat.fillout( roi_param.fillout(dt) );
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
        // Parameters and statistics header first, then the data listing, which begins with its own
        // newline.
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
