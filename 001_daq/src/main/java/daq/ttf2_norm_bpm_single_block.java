/*
 * Decodes a single-channel block with start, inc, one mean value, a count ndata and ndata floats,
 * reading from a DataInput stream or a byte array, and writing the same layout back out through
 * fillout. Fields such as start, inc, ndata and data, along with the print and GetSpectr helpers,
 * come from spectr_block. Here my_type is an instance field, so a subclass can change the type
 * used by the inherited text methods. fillin returns 0 or -4; fill and fillout return false on
 * success and true on bad input.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class ttf2_norm_bpm_single_block  extends spectr_block implements DAQItemExposeItself
{   
    public float mean;
    // for NDATA calculation
    public static int nchans=1;
    /**
     * Set once at class initialization, so unlike the other blocks it is available before any
     * instance is built.
     */
    static int my_size_no_data = size_no_data + 4;
    /**
     * Passed to the formatter by all three text methods; a subclass overrides it in its
     * constructor.
     */
    int my_type = 9;
    //--------------------
    public void print(int data_in_row)
    {
        // Prints the spectr_block fields, then the mean, then data_in_row values per line.
        spectr_print();
        System.out.println("MEAN:"+mean);
        print_data(data_in_row);
    }
    @Override
    public String GetDescriptionNoData(int indx)
    {
        String out = "\n";
        out += GetSpectr();
        out += " MEAN:"+mean;
        return out;
    } //----------------------------
    @Override
    public String GetDescription(int dstart,int ndata,int stepdata,int dataline, int indx)
    {
        String out= "\n";
        out += GetSpectr();
        out += " MEAN:"+mean + "\n";
        out += DAQGetDataString.GetDataString(my_type,data,dstart,ndata,stepdata,dataline);
        return out;
    } //----------------------------
    @Override
    public String GetOnlyData(int dstart,int ndata,int stepdata,int dataline, int indx)
    {
        String out= "\n";
        if(data == null || data.length == 0)
        out += "NO DATA";
        else
        out += DAQGetDataString.GetDataString(my_type,data,dstart,ndata,stepdata,dataline);
        return out;
    } //----------------------------

    public ttf2_norm_bpm_single_block()
    {
        super();
        start=0;
        inc=0;
        ndata=0;
        data=null;
        mean=0;
    }
    //---------------------------------------------
    public static int get_size_nodata()
    {
        return my_size_no_data;
    }
    //-----------------------------------
    //! reads solution description und data 
    public int fillin(DataInput in)
    {
        try {
            start = in.readFloat();
            inc = in.readFloat();
            mean=in.readFloat();
            ndata=in.readInt();
            // With one channel, ndata is also the float count; read_floats throws on a negative
            // ndata.
            data = read_floats(in, ndata);

            return 0;
        }
        catch (IOException ex) {
            System.out.println("Fillin: " + ex.getMessage());
        }
        return -4;
    }
    //--------------------
    public boolean fill(byte[] dt)
    {
        if(dt == null || dt.length < my_size_no_data)
            return true;
        ByteBuffer buf = ByteBuffer.wrap(dt);
        start = buf.getFloat();
        inc = buf.getFloat();
        mean = buf.getFloat();
        ndata = buf.getInt();
        // Fails when ndata is negative or exceeds the floats the remaining bytes can hold; 8 bytes
        // left allow ndata up to 2.
        if (ndata < 0 || ndata > buf.remaining() / 4)
            return true;
        data = new float[ndata];
        // The float view starts just past ndata and fills all of data.
        buf.asFloatBuffer().get(data);
        return false;
    }
    //-----------------------------------------
    public boolean fillout(byte[] dt)
    {
        // The array must hold the fixed prefix plus 4 bytes for each of ndata floats.
        if(dt == null || dt.length < my_size_no_data+ndata*4)
            return true;
        ByteBuffer buf = ByteBuffer.wrap(dt);
        buf.putFloat(start);
        buf.putFloat(inc);
        buf.putFloat(mean);
        buf.putInt(ndata);
        // The float view starts after ndata, so the samples follow the prefix in the same order
        // fill reads them.
        buf.asFloatBuffer().put(data);
        return false;
    }
    //-----------------------------------------

    private static float[] read_floats(DataInput in, long count) throws IOException
    {
        if (count < 0 || count > Integer.MAX_VALUE - 8)
            throw new IOException("Invalid data size: " + count);
        float[] out = new float[(int) Math.min(count, 4096)];
        for (int i = 0; i < count; i++)
        {
            if (i == out.length)
                out = Arrays.copyOf(out, (int) Math.min(count, 2L * out.length));
            out[i] = in.readFloat();
        }
        return out;
    }
}
