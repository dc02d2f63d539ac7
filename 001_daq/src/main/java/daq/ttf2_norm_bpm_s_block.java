/*
 * Decodes a three-channel block with start, inc, a mean X/Y/C triple, a sample count ndata and
 * ndata*3 floats, reading from a DataInput stream or a byte array and formatting the result as
 * text. It relies on spectr_block for start, inc, ndata, data, size_data and size_no_data, and
 * adds the mean and its own size and type. Both readers take the fields in the same order and size
 * the samples from the ndata just read. fillin returns 0 or -4; fill returns false on success and
 * true on short input or an out-of-range count.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class ttf2_norm_bpm_s_block extends spectr_block implements DAQItemExposeItself 
{   
    /**
     * Mean of each of the three channels, read before ndata in both formats.
     */
    public ttf2_bpm_s_channel mean=null;
    static int my_size_no_data;
    /**
     * Each data point holds one float per channel, so data has ndata*3 entries.
     */
    public static int nchans=3; // for NDATA calculation
    static int my_type = 8;
    //--------------------
    public ttf2_norm_bpm_s_block()
    {
        super();
        start=0;
        inc=0;
        ndata=0;
        data=null;
        mean=new ttf2_bpm_s_channel();
        // Adds 12 bytes to the inherited prefix size; static, so it is rewritten by every
        // construction and is 0 before the first.
        my_size_no_data = size_no_data + 12;
        size_data = 0;
    }
    //---------------------------------------------
    public static int get_size_nodata()
    {
        return my_size_no_data;
    }
    //-----------------------------------
    public static int get_size_data()
    {
        return size_data;
    }
    //-----------------------------------
    @Override
    public boolean init_data()
    {
        // ndata must already be set, as fillin or fill do, before this allocates.
        if(ndata != 0)
        {
            data=new float[ndata*nchans];
            // Unlike the other blocks, this stores ndata*nchans, a value count rather than a byte
            // count, and the array holds ndata*nchans floats.
            size_data = ndata*nchans;
            return true;
        }
        else
            return false;
    }
    
    @Override
    public boolean set_data(float[] f)
    {
        // Copies up to ndata*nchans values and requires data to have been allocated by init_data.
        if(f.length<ndata)
            return false;
        // With ndata 4, an f of 10 values copies 10, and one of 20 copies 12.
        for(int i=0; i<Math.min(f.length, ndata * nchans); i++)
            data[i]=f[i];
        return true;
    }
    //---------------------------------------
    //! reads solution description und data 
    public int fillin(DataInput in)
    {
        try {
            start = in.readFloat();
            inc = in.readFloat();
            mean.X = in.readFloat();
            mean.Y = in.readFloat();
            mean.C = in.readFloat();
            // The stream holds five floats, then the int ndata, then ndata*3 floats.
            ndata = in.readInt();
            // The long product lets read_floats reject a negative or oversized count by throwing,
            // which becomes -4.
            data = read_floats(in, (long) ndata * nchans);

            return 0;
        }
        catch (IOException ex) {
            // The error is printed and -4 returned; fields read before it keep their new values.
            System.out.println("Fillin: " + ex.getMessage());
        }
        return -4;
    }
    //--------------------
    public boolean fill(byte[] dt)
    {
        if(dt==null || dt.length < my_size_no_data)
            return true;
        // A wrapped buffer reads big-endian, like DataInput, so both paths decode the same layout.
        ByteBuffer buf = ByteBuffer.wrap(dt);
        start = buf.getFloat();
        inc = buf.getFloat();
        mean.X = buf.getFloat();
        mean.Y = buf.getFloat();
        mean.C = buf.getFloat();
        ndata = buf.getInt();
        // After the 24 bytes of fixed fields, ndata 2 needs 6 floats, or 24 more bytes; fewer
        // bytes left means failure.
        if (ndata < 0 || (long) ndata * nchans > buf.remaining() / 4)
            return true;
        data = new float[ndata * nchans];
        // Reads from the current position, just past ndata, and fills all of data.
        buf.asFloatBuffer().get(data);
        return false;
    }
    //---------------------------------

    
    //--------------------
    private String GetSpectrS()
    {
        String out = "";
        out+="Start: " + start;
        out+=" Inc  : " + inc;
        out+=" Ndata: " + ndata;
        out+=" MEAN X:" + mean.X + " Y:" + mean.Y + " C:" + mean.C;
        return out;
    }
    //----------------------------
    @Override
    public String GetDescription(int dstart,int ndata,int stepdata,int dataline, int indx)
    {
        String out= "\n";
        out += GetSpectrS();
        out += "\n";
        // The ndata argument hides the field here, so the formatter gets the caller's count.
        out += DAQGetDataString.GetDataString(my_type,data,dstart,ndata,stepdata,dataline);
        return out;
    } //----------------------------
    @Override
    public String GetDescriptionNoData(int indx)
    {
        String out = "\n";
        out += GetSpectrS();
        return out;
    } //----------------------------
    @Override
    public String GetOnlyData(int dstart,int ndata,int stepdata,int dataline, int indx)
    {
        String out= "\n";
        // Null or empty data gives NO DATA rather than calling the formatter.
        if(data == null || data.length == 0)
        out += "NO DATA";
        else
        out += DAQGetDataString.GetDataString(my_type,data,dstart,ndata,stepdata,dataline);
        return out;
    } //----------------------------

    /**
     * Starts the array at min(count, 4096) entries and doubles it up to count, so memory follows
     * the floats actually read.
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
