/*
 * Decodes one two-channel PHM spectrum block in the header-plus-statistics layout, from a
 * DataInput stream or a byte array, and renders it as text. A header comes first, then a
 * statistics record per channel (an int mask and 32 floats), then the float samples for both
 * channels. The header's get_data_size() gives the samples per channel, so the no-data readers run
 * before the samples are read. my_size_no_data and size_data are static and are rewritten by every
 * construction and by init_data.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ttf2_norm_phm_block_2010 implements DAQItemExposeItself {
    
    public ttf2_spect_header_2010 header;
    public ttf2_spect_statistics_2010[] statistics;
    public float[] data = null;

    /**
     * Header size plus two statistics records, in bytes; 0 until the constructor has run once.
     */
    static int my_size_no_data;
    /**
     * Byte count of the samples from the latest init_data call on any instance.
     */
    static int size_data;

    /**
     * Two channels: 40 samples per channel mean 80 floats.
     */
    public static int number_of_channels = 2;

    static int my_type = 51;

    public ttf2_norm_phm_block_2010() {
        header = new ttf2_spect_header_2010();
        statistics = new ttf2_spect_statistics_2010[number_of_channels];
        for(int i=0;i<number_of_channels;i++) {
            statistics[i] = new ttf2_spect_statistics_2010();
        }
        my_size_no_data = ttf2_spect_header_2010.get_size() + ttf2_spect_statistics_2010.get_size() * number_of_channels;
        size_data = 0;
    }

    public static int get_size_nodata(){
        return my_size_no_data;
    }

    public static int get_size_data(){
        return size_data;
    }
    
    public boolean init_data() {
        // Returns false and allocates nothing when the header's group size is zero.
        if (header.gs.group_size == 0) return false;
        int len = header.get_data_size();
        data = new float[len*number_of_channels];
        size_data = len*number_of_channels*4;
        return true;
    }
    
    /**
     * Expects data already allocated for len*2 floats; a source array shorter than len returns
     * false.
     */
    public boolean set_data(float[] f) {
        int len = header.get_data_size();
        if(f.length < len) return false;
        for (int i = 0; i < Math.min(f.length, len * number_of_channels); i++) {
            data[i] = f[i];
        }
        return true;
    }
    
    /**
     * Header first, then per channel the mask and its 32 values; an IOException yields -4 with the
     * fields partly set.
     */
    public int fillin_nodata(DataInput in) {
        try {
            header.fillin(in);

            for (int i = 0; i < number_of_channels; i++) {
                statistics[i].mask = in.readInt();
                for(int j=0;j<32;j++) {
                    statistics[i].val[j] = in.readFloat();
                }
            }

        } catch (IOException ex) {
            System.out.println("Fillin: " + ex.getMessage());
            return -4;
        }
        return 0;
    }

    /**
     * Returns 0 on success and -4 on an invalid size or a read error.
     */
    public int fillin(DataInput in) {

        try {
            fillin_nodata(in);

            int len = header.get_data_size();
            // With 2 channels the bound is Integer.MAX_VALUE/8 = 268435455, keeping len*4*2 inside
            // int range.
            if (len < 0 || len > Integer.MAX_VALUE / (4 * number_of_channels)) {
                System.out.println("Fillin: invalid data size " + len);
                return -4;
            }
            byte[] bdata = new byte[len*4*number_of_channels];
            in.readFully(bdata);
            ByteBuffer bbf = ByteBuffer.wrap(bdata);
            data = new float[len*number_of_channels];
            bbf.asFloatBuffer().get(data);

        } catch (IOException ex) {
            System.out.println("Fillin: " + ex.getMessage());
            return -4;
        }
        return 0;
    }

    /**
     * null signals a null or too-short array; otherwise the buffer is returned positioned at the
     * first sample.
     */
    public ByteBuffer fill_nodata(byte[] dt) {

        if (dt == null || dt.length < my_size_no_data) {
            return null;
        }
        ByteBuffer buf = ByteBuffer.wrap(dt);

        header.fill(buf);

        for (int i = 0; i < number_of_channels; i++) {
            statistics[i].mask = buf.getInt();
            for(int j=0;j<32;j++) {
                statistics[i].val[j] = buf.getFloat();
            }
        }

        return buf;
    }

    /**
     * Returns false on success and true on any rejected input, inverting fillin's convention.
     */
    public boolean fill(byte[] dt) {

        if (dt == null || dt.length < my_size_no_data) {
            return true;
        }
        
        ByteBuffer buf = fill_nodata(dt);
        if (buf == null) {
            return true;
        }
        // 80 remaining bytes allow at most 10 samples per channel; the division avoids overflow.
        if (header.get_data_size() < 0 || header.get_data_size() > buf.remaining() / (4 * number_of_channels)) {
            return true;
        }

        int len = header.get_data_size();
        data = new float[len*number_of_channels];

        buf.asFloatBuffer().get(data);

        return false;
    }

    /**
     * Reads from the caller's buffer and advances it; short input throws BufferUnderflowException,
     * and the method always returns false.
     */
    public boolean fill_nodata(ByteBuffer buf) {
        header.fill(buf);
        for (int i = 0; i < number_of_channels; i++) {
            statistics[i].mask = buf.getInt();
            for(int j=0;j<32;j++) {
                statistics[i].val[j] = buf.getFloat();
            }
        }
        return false;
    }
    
    /**
     * Joins the header text, the statistics text and the chosen sample window.
     */
    public String GetDescription(int dstart, int ndata, int stepdata, int dataline, int indx) {
        String out;
        out = "";
        out += header.GetSpect();
        out += DAQGetDataString.GetStatsString(statistics);
        out += DAQGetDataString.GetDataString(my_type, data, dstart, ndata, stepdata, dataline);
        return out;
    }

    public String GetDescriptionNoData(int indx) {
        String out;
        out = "\n";
        out += header.GetSpect();
        out += DAQGetDataString.GetStatsString(statistics);
        return out;
    }

    public String GetOnlyData(int dstart, int ndata, int stepdata, int dataline, int indx) {
        String out;
        out = "\n";
        // Guards against formatting before any samples exist.
        if ((data == null) || (data.length == 0)) {
            out += "NO DATA";
        } else {
            out += DAQGetDataString.GetDataString(my_type, data, dstart, ndata, stepdata, dataline);
        }
        return out;
    }
}
