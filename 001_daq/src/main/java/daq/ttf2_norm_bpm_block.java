/*
 * Decodes a two-channel block made of start, inc, a mean X/Y pair, a sample count ndata and
 * ndata*2 floats, from either a DataInput stream or a byte array, and formats it as text. Both
 * readers take the fields in the same order and size the data from the ndata they just read. The
 * size fields are static, written by the constructor and init_data, and shared by all instances.
 * fillin returns 0 or -4; fill returns false on success and true when the bytes are too short or
 * the count is out of range.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

//------------------------- 
public class ttf2_norm_bpm_block implements DAQItemExposeItself
{
    public float start;
    public float inc;
    public ttf2_bpm_channel mean = null;
    /**
     * Samples per channel; data holds ndata*nchans floats.
     */
    public int ndata;
    public float[] data = null;
    /**
     * Fixed prefix in bytes: four floats (start, inc, mean X, mean Y) and the int ndata, 20 in
     * all.
     */
    static int my_size_no_data;
    static int size_data;
    public static int nchans = 2;
    static int my_type = 6;
    //--------------------
    public ttf2_norm_bpm_block()
    {
        start = 0;
        inc = 0;
        ndata = 0;
        mean = new ttf2_bpm_channel();
        // Static, so get_size_nodata returns 0 until the first instance has been built.
        my_size_no_data = 12 + 8;
        size_data = 0;

    }

    //--------------------
    public static int get_size_nodata()
    {
        return my_size_no_data;
    }

    //--------------------
    public static int get_size_data()
    {
        return size_data;
    }

    //--------------------
    public boolean init_data()
    {
        // ndata must already be set, for example by fillin or fill, before this allocates
        // anything.
        if (ndata != 0)
        {
            data = new float[ndata * nchans];
            // Bytes for ndata times nchans floats, one value per channel for each data point.
            size_data = (ndata * nchans) << 2;
            return true;
        }
        else
            return false;
    }

    //--------------------
    public boolean set_data(float[] f)
    {
        // Copies ndata*nchans values into data, which init_data must have allocated first.
        if (f.length < ndata * nchans)
            return false;
        // Copies exactly ndata*nchans values; any entries of f beyond that are ignored.
        for(int i=0; i< ndata * nchans; i++)
            data[i]=f[i];
        return true;
    }
    //--------------------
    //! reads description and data
    public int fillin(DataInput in)
    {        
        try {
            start = in.readFloat();
            inc = in.readFloat();
            mean.X = in.readFloat();
            mean.Y = in.readFloat();
            ndata = in.readInt();
            // ndata comes straight from the stream; the long product lets read_floats reject
            // negative or oversized counts by throwing, which becomes -4.
            data = read_floats(in, (long) ndata * nchans);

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
        if(dt==null || dt.length < my_size_no_data)
            return true;
        ByteBuffer buf = ByteBuffer.wrap(dt);
        start = buf.getFloat();
        inc = buf.getFloat();
        mean.X = buf.getFloat();
        mean.Y = buf.getFloat();
        ndata = buf.getInt();
        // A 28-byte array leaves 8 bytes after the prefix, room for 2 floats, so ndata 1 (2
        // floats) passes and ndata 2 (4 floats) fails.
        if (ndata < 0 || (long) ndata * nchans > buf.remaining() / 4)
            return true;
        data = new float[ndata * nchans];
        // The float view starts at byte 20 and fills all of data, ignoring any extra trailing
        // bytes.
        buf.asFloatBuffer().get(data);
        return false;
    }
    //---------------------------------

    
    //--------------------
    private String GetSpectr()
    {
        String out = "";
        out+="Start: " + start;
        out+=" Inc  : " + inc;
        out+=" Ndata: " + ndata;
        out+=" MEAN X:" + mean.X + " Y:" + mean.Y;
        return out;
    }
    //----------------------------
    @Override
    public String GetDescription(int dstart,int ndata,int stepdata,int dataline, int indx)
    {
        String out= "\n";
        out += GetSpectr();
        out += "\n";
        // Here ndata is the caller's argument, which hides the field, so the formatter gets the
        // requested count while GetSpectr still shows the stored one.
        out += DAQGetDataString.GetDataString(my_type,data,dstart,ndata,stepdata,dataline);
        return out;
    } //----------------------------
    @Override
    public String GetDescriptionNoData(int indx)
    {
        String out = "\n";
        out += GetSpectr();
        return out;
    } //----------------------------
    @Override
    public String GetOnlyData(int dstart,int ndata,int stepdata,int dataline, int indx)
    {
        String out= "\n";
        // A null or empty array yields NO DATA rather than a formatter call.
        if(data == null || data.length == 0)
        out += "NO DATA";
        else
        out += DAQGetDataString.GetDataString(my_type,data,dstart,ndata,stepdata,dataline);
        return out;
    } //----------------------------

    /**
     * Reads floats into an array that starts at min(count, 4096) entries and doubles up to count,
     * so allocation follows the values actually read.
     */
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
