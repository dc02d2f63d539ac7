/*
 * Holds one eight-channel block: a 2010-style header, one statistics record per channel, and a
 * flat float array with every channel's samples, read from a DataInput stream or a byte array and
 * rendered as text. Both readers take the header and statistics first, through fillin_nodata or
 * fill_nodata, and only then size the samples as header.get_data_size() times eight. The size
 * fields are static and are written by the constructor and init_data, so all instances share them
 * and they read 0 until an instance exists. fillin reports 0 or -4, while fill reports false on
 * success and true on failure.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

//------------------------- 
public class ttf2_norm_8channel_block_2010 implements DAQItemExposeItself
{
    public ttf2_spect_header_2010 header;
    public ttf2_spect_statistics_2010[] statistics;
    /**
     * Holds len*number_of_channels floats once init_data, fillin or fill has assigned it.
     */
    public float[] data = null;
    /**
     * Byte size of the header plus all statistics records; being static, it is written by each
     * construction and is 0 before the first one.
     */
    static int my_size_no_data;
    /**
     * Byte size last set by init_data on any instance; fill and fillin leave it unchanged.
     */
    static int size_data;
    public static int number_of_channels = 8;
    static int my_type = 53;

    //--------------------
    public ttf2_norm_8channel_block_2010()
    {
        header = new ttf2_spect_header_2010();
        statistics = new ttf2_spect_statistics_2010[number_of_channels];
        for(int i=0; i<number_of_channels; i++)
            statistics[i]=new ttf2_spect_statistics_2010();
        // Every record is taken to be the size of statistics[0], so the array must be populated
        // before this line.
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
        // A zero group size leaves data unallocated and returns false.
        if (header.gs.group_size != 0)
        {
            int len = header.get_data_size();
            data = new float[len * number_of_channels];
            // Shifting left by 2 multiplies by 4 bytes per float: len 100 gives 800 floats and
            // 3200 bytes.
            size_data = (len * number_of_channels) << 2;
            return true;
        }
        else
            return false;
    }

    //--------------------
    public boolean set_data(float[] f)
    {
        // Copies up to len values per channel into data, which init_data must have allocated before
        // this call.
        int len = header.get_data_size();
        if (f.length < len)
            return false;
        // The long product keeps len*8 from wrapping; with len 100, an f of 500 values copies 500,
        // and one of 1000 copies 800.
        int n = (int) Math.min(f.length, (long) len * number_of_channels);
        for(int i=0; i< n; i++)
            data[i]=f[i];
        return true;
    }

    //--------------------
    public int fillin_nodata(DataInput in)
    {
        int j;
        try {
            // Stream order is the header, then per channel an int mask followed by 32 floats, so
            // 132 bytes are read for each channel.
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
        // The exception is printed, not rethrown; the caller sees only -4, and fields read before
        // the failure keep their new values.
        System.out.println("Fillin: " + ex.getMessage());
        }
        return -4;
    }
    
    //--------------------
    //! reads description and data
    public int fillin(DataInput in)
    {        
        try {
            // The header has to be read first because get_data_size() below is taken from it.
            fillin_nodata(in);
            int len = header.get_data_size();
            // The count is formed as a long so that read_floats sees the true product rather than
            // a wrapped int.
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
        // Returns null without touching any field when the array cannot hold the header and
        // statistics.
        if(dt == null || dt.length < my_size_no_data)
            return null;

        // ByteBuffer.wrap reads big-endian, the same byte order DataInput uses, so both paths
        // decode identical layouts.
        ByteBuffer buf = ByteBuffer.wrap(dt);
        header.fill(buf);
        for(int i=0;i<number_of_channels;i++)
        {
            statistics[i].mask = buf.getInt();
            for(j=0;j<32;j++)
                statistics[i].val[j] = buf.getFloat();
        }
        // The returned buffer is positioned just past the last statistics float, where the samples
        // begin.
        return buf;
    }
    //--------------------
    public boolean fill(byte[] dt)
    {
        if(dt == null || dt.length < my_size_no_data)
            return true;
        ByteBuffer buf = fill_nodata(dt);
        int len = header.get_data_size();
        // Rejects a negative size or more floats than the remaining bytes hold: 40 bytes left
        // allow 10 floats, so len 2 (16 floats) fails.
        if (len < 0 || (long) len * number_of_channels > buf.remaining() / 4)
            return true;
        data = new float[len * number_of_channels];
        // The float view starts at the buffer's current position and fills all of data, leaving
        // any trailing bytes unread.
        buf.asFloatBuffer().get(data);
        return false;
    }
    //--------------------
    public boolean fill_nodata(ByteBuffer buf)
    {
        int j;
        // Reads from the caller's buffer and advances its position; the result is always false.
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
        // Unlike the next two methods there is no leading newline: header text, statistics text,
        // then the samples formatted for type 53 over the requested range.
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
        // A null or empty array prints NO DATA instead of calling the formatter.
        if(data == null || data.length == 0)
        out += "NO DATA";
        else
        out += DAQGetDataString.GetDataString(my_type, data,dstart,ndata,stepdata,dataline);
        return out;
    } //---------------------------------

    /**
     * Reads count floats into an array that starts at min(count, 4096) entries and doubles as
     * needed, so memory grows only as values actually arrive; count 10000 grows 4096, 8192, then
     * 10000, and a short stream ends with an IOException from readFloat.
     */
    private static float[] read_floats(DataInput in, long count) throws IOException
    {
        // Negative counts or counts beyond what an int-indexed array can hold throw, and fillin
        // turns that into -4.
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
