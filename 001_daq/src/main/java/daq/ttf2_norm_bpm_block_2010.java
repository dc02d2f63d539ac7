/*
 * Holds one two-channel block in the 2010 layout: a header, a statistics record per channel, and a
 * flat float array of header.get_data_size() samples per channel. It is filled either from a
 * DataInput stream through fillin (which calls fillin_nodata and then reads the samples) or from a
 * byte array through fill (which calls fill_nodata and then reads the samples from the buffer it
 * returns). The size fields are static, set by the constructor and init_data, and shared by all
 * instances. The text methods combine the header, the statistics and the samples, which are
 * formatted as type 38.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

//------------------------- 
public class ttf2_norm_bpm_block_2010 implements DAQItemExposeItself
{
    public ttf2_spect_header_2010 header;
    public ttf2_spect_statistics_2010[] statistics;
    /**
     * Null until init_data, fillin or fill assigns len*2 floats.
     */
    public float[] data = null;
    /**
     * Header bytes plus both statistics records; written by each construction and read as 0 before
     * the first.
     */
    static int my_size_no_data;
    /**
     * Byte count set by the most recent init_data on any instance.
     */
    static int size_data;
    public static int number_of_channels = 2;
    static int my_type = 38;

    //--------------------
    public ttf2_norm_bpm_block_2010()
    {
        header = new ttf2_spect_header_2010();
        statistics = new ttf2_spect_statistics_2010[number_of_channels];
        for(int i=0; i<number_of_channels; i++)
            statistics[i]=new ttf2_spect_statistics_2010();
        // statistics[0] stands for every record's size, so the loop above must run first.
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
        // When the group size is zero, nothing is allocated and false is returned.
        if (header.gs.group_size != 0)
        {
            int len = header.get_data_size();
            data = new float[len * number_of_channels];
            // Four bytes per float: len 100 gives 200 floats and 800 bytes.
            size_data = (len * number_of_channels) << 2;
            return true;
        }
        else
            return false;
    }

    //--------------------
    public boolean set_data(float[] f)
    {
        // Copies up to len values per channel and assumes init_data has already allocated data.
        int len = header.get_data_size();
        if (f.length < len)
            return false;
        // With len 100, an f of 150 values copies 150, and one of 300 copies 200.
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
            // Stream order is the header, then per channel an int mask and 32 floats, 132 bytes
            // for each channel.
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
        // The failure is printed, not rethrown; the caller sees -4, and fields read so far keep
        // their new values.
        System.out.println("Fillin: " + ex.getMessage());
        }
        return -4;
    }
    
    //--------------------
    //! reads description and data
    public int fillin(DataInput in)
    {        
        try {
            // The header must be in place before get_data_size() is called on the next line.
            fillin_nodata(in);
            int len = header.get_data_size();
            // The long product hands read_floats the full count, which it checks before reading.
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
        // Returns null, changing no field, when the array is shorter than header plus statistics.
        if(dt == null || dt.length < my_size_no_data)
            return null;

        // Wrapped buffers default to big-endian, the same order DataInput reads.
        ByteBuffer buf = ByteBuffer.wrap(dt);
        header.fill(buf);
        for(int i=0;i<number_of_channels;i++)
        {
            statistics[i].mask = buf.getInt();
            for(j=0;j<32;j++)
                statistics[i].val[j] = buf.getFloat();
        }
        // The position now sits right after the statistics, where fill starts reading samples.
        return buf;
    }
    //--------------------
    public boolean fill(byte[] dt)
    {
        if(dt == null || dt.length < my_size_no_data)
            return true;
        ByteBuffer buf = fill_nodata(dt);
        int len = header.get_data_size();
        // A negative len, or more floats than the remaining bytes can hold, fails: 24 bytes left
        // hold 6 floats, so len 3 (6 floats) passes and len 4 (8 floats) fails.
        if (len < 0 || (long) len * number_of_channels > buf.remaining() / 4)
            return true;
        data = new float[len * number_of_channels];
        // The float view begins at the current position and reads exactly data.length values.
        buf.asFloatBuffer().get(data);
        
        return false;
    }
    //--------------------
    public boolean fill_nodata(ByteBuffer buf)
    {
        int j;
        // Advances the caller's buffer past header and statistics; this overload always returns
        // false.
        header.fill(buf);
        for (int i = 0; i < number_of_channels; i++) {
            statistics[i].mask = buf.getInt();
            for (j = 0; j < 32; j++) {
                statistics[i].val[j] = buf.getFloat();
            }
        }
        return false;
    }
    //------------------------------------
    @Override
    public String GetDescription(int dstart,int ndata,int stepdata,int dataline, int indx)
    {
        // No leading newline here, unlike the two methods below.
        String out = "";
        out += header.GetSpect();
        out += DAQGetDataString.GetStatsString(statistics);
        out += DAQGetDataString.GetDataString(my_type, data,dstart,ndata,stepdata,dataline);
        return out;
    } //----------------------------
    @Override
    public String GetDescriptionNoData(int indx)
    {
        String out = "\n";
        out += header.GetSpect();
        out += DAQGetDataString.GetStatsString(statistics);
        return out;
    } //----------------------------
    @Override
    public String GetOnlyData(int dstart,int ndata,int stepdata,int dataline, int indx)
    {
        String out= "\n";
        // Null or empty data prints NO DATA instead of formatting.
        if(data == null || data.length == 0)
        out += "NO DATA";
        else
        out += DAQGetDataString.GetDataString(my_type, data,dstart,ndata,stepdata,dataline);
        return out;
    } //---------------------------------

    /**
     * Grows the array by doubling from min(count, 4096) up to count, so count 5000 allocates 4096
     * and then 5000, and an early end of stream throws from readFloat.
     */
    private static float[] read_floats(DataInput in, long count) throws IOException
    {
        // Out-of-range counts throw, and fillin reports them as -4.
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
