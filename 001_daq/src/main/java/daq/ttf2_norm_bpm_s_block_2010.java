/*
 * Holds one three-channel block in the 2010 layout: a header, a statistics record for each
 * channel, and a flat array of header.get_data_size() samples per channel. fillin reads it from a
 * DataInput stream and fill from a byte array; each reads the header and statistics first, through
 * fillin_nodata or fill_nodata, because the sample count comes from the header. The size fields
 * are static, set by the constructor and init_data, and visible to all instances. The text methods
 * join the header, the statistics and the samples formatted as type 40.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

//------------------------- 
public class ttf2_norm_bpm_s_block_2010 implements DAQItemExposeItself
{
    public ttf2_spect_header_2010 header;
    public ttf2_spect_statistics_2010[] statistics;
    /**
     * Null until init_data, fillin or fill stores len*3 floats.
     */
    public float[] data = null;
    /**
     * Bytes for the header and three statistics records; it is 0 before any instance is
     * constructed.
     */
    static int my_size_no_data;
    /**
     * Byte size from the latest init_data call on any instance.
     */
    static int size_data;
    public static int number_of_channels = 3;
    static int my_type = 40;

    //--------------------
    public ttf2_norm_bpm_s_block_2010()
    {
        header = new ttf2_spect_header_2010();
        statistics = new ttf2_spect_statistics_2010[number_of_channels];
        for(int i=0; i<number_of_channels; i++)
            statistics[i]=new ttf2_spect_statistics_2010();
        // Every record is assumed to match statistics[0] in size, so the array must be filled
        // first.
        my_size_no_data = header.get_size() + (number_of_channels * statistics[0].get_size());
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
        // A zero group size means no allocation and a false result.
        if (header.gs.group_size != 0)
        {
            int len = header.get_data_size();
            data = new float[len * number_of_channels];
            // len 10 gives 30 floats, and shifting by 2 turns that into 120 bytes.
            size_data = (len * number_of_channels) << 2;
            return true;
        }
        else
            return false;
    }

    //--------------------
    public boolean set_data(float[] f)
    {
        // Copies at least len and at most len * number_of_channels values into data, which
        // init_data must have allocated first.
        int len = header.get_data_size();
        if (f.length < len)
            return false;
        // With len 10, an f of 15 values copies 15, and one of 40 copies 30.
        int n = Math.min(f.length, len * number_of_channels);
        for(int i=0; i< n; i++)
            data[i]=f[i];
        return true;
    }

    //--------------------
    public int fillin_nodata(DataInput in)
    {
        int j;
        try {
            // Read order is the header, then per channel an int mask and 32 floats, 132 bytes
            // each.
            header.fillin(in);
            for(int i=0;i<number_of_channels;i++)
            {
                statistics[i].mask = in.readInt();
                for(j=0;j<32;j++)
                    statistics[i].val[j] = in.readFloat();
            }
            return 0;
        }
        catch (IOException ex) {
        // Printed, not rethrown; the caller gets -4 and keeps whatever fields were read before the
        // error.
        System.out.println("Fillin: " + ex.getMessage());
        }
        return -4;
    }
    
    //--------------------
    //! reads description and data
    public int fillin(DataInput in)
    {        
        try {
            // get_data_size() on the next line depends on the header read here.
            fillin_nodata(in);
            int len = header.get_data_size();
            // Passing a long count lets read_floats check the true product before allocating.
            data = read_floats(in, (long) len * number_of_channels);

            return 0;
        }
        catch (IOException ex) {
        System.out.println("Fillin: " + ex.getMessage());
        }
        return -4;
    }

    //--------------------
    public ByteBuffer fill_nodata(byte[] dt)
    {
        int j;
        // Too short or null input returns null and leaves every field as it was.
        if(dt == null || dt.length < my_size_no_data)
            return null;

        // The wrapped buffer is big-endian, matching the byte order DataInput reads.
        ByteBuffer buf = ByteBuffer.wrap(dt);
        header.fill(buf);
        for(int i=0;i<number_of_channels;i++)
        {
            statistics[i].mask = buf.getInt();
            for(j=0;j<32;j++)
                statistics[i].val[j] = buf.getFloat();
        }
        // Positioned at the first sample, which is where fill continues.
        return buf;
    }
    //--------------------
    public boolean fill(byte[] dt)
    {
        if(dt == null || dt.length < my_size_no_data)
            return true;
        ByteBuffer buf = fill_nodata(dt);
        int len = header.get_data_size();
        // Negative len, or more floats than remain, fails: 36 bytes left hold 9 floats, enough for
        // len 3 but not len 4.
        if (len < 0 || (long) len * number_of_channels > buf.remaining() / 4)
            return true;
        data = new float[len * number_of_channels];
        // Reads data.length floats from the current position; trailing bytes are ignored.
        buf.asFloatBuffer().get(data);
        return false;
    }
    //--------------------
    public boolean fill_nodata(ByteBuffer buf)
    {
        int j;
        // Consumes header and statistics from the caller's buffer; the result is always false.
        header.fill(buf);
        for (int i = 0; i < number_of_channels; i++) {
            statistics[i].mask = buf.getInt();
            for (j = 0; j < 32; j++) {
                statistics[i].val[j] = buf.getFloat();
            }
        }
        return false;
    }
    //---------------------------------
    @Override
    public String GetDescription(int dstart,int ndata,int stepdata,int dataline, int indx)
    {
        // Starts without a newline, unlike the no-data and data-only variants.
        String out = "";
        out += header.GetSpect();
        out += DAQGetDataString.GetStatsString(statistics);
        out += DAQGetDataString.GetDataString(my_type, data,dstart,ndata,stepdata,dataline);
        return out;
    }
    //----------------------------
    @Override
    public String GetDescriptionNoData(int indx)
    {
        String out = "\n";
        out += header.GetSpect();
        out += DAQGetDataString.GetStatsString(statistics);
        return out;
    }
    //----------------------------
    @Override
    public String GetOnlyData(int dstart,int ndata,int stepdata,int dataline, int indx)
    {
        String out= "\n";
        // NO DATA stands in for the formatter output when data is null or empty.
        if(data == null || data.length == 0)
        out += "NO DATA";
        else
        out += DAQGetDataString.GetDataString(my_type, data,dstart,ndata,stepdata,dataline);
        return out;
    } //---------------------------------

    /**
     * Capacity starts at min(count, 4096) and doubles up to count, so a count of 9000 goes 4096,
     * 8192, 9000; a stream that ends early throws.
     */
    private static float[] read_floats(DataInput in, long count) throws IOException
    {
        // Counts below zero or too large for an array throw, and fillin reports them as -4.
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
