/*
 * Decodes one eight-channel MCP spectrum block in the header-plus-statistics layout, from a
 * DataInput stream or a byte array, and renders it as text. After the header come one statistics
 * record per channel (an int mask and 32 floats) and then all channels' float samples. The
 * header's get_data_size() gives the samples per channel, so fillin and fill always read the
 * header and statistics first through their no-data variants. The static sizes are shared by all
 * instances and are rewritten by each construction and each init_data call.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ttf2_norm_mcp_block_2010 implements DAQItemExposeItself {
    
    public ttf2_spect_header_2010 header;
    public ttf2_spect_statistics_2010[] statistics;
    public float[] data = null;
    
    
    /**
     * Byte length of the header plus eight statistics records; 0 until an instance is constructed.
     */
    static int my_size_no_data;
    /**
     * Sample byte count from the most recent init_data call, shared across instances.
     */
    static int size_data;
    
    /**
     * Sets both the statistics array length and the factor between per-channel and total sample
     * counts.
     */
    public static int number_of_channels = 8;
    
    /**
     * Type code forwarded to DAQGetDataString.GetDataString with the samples.
     */
    static int my_type = 50;
        
    public ttf2_norm_mcp_block_2010() {
        header = new ttf2_spect_header_2010();
        statistics = new ttf2_spect_statistics_2010[number_of_channels];
        for(int i=0;i<number_of_channels;i++) {
            statistics[i] = new ttf2_spect_statistics_2010();
        }
        my_size_no_data = ttf2_spect_header_2010.get_size() + number_of_channels * ttf2_spect_statistics_2010.get_size();
        size_data = 0;
    }
    
    public static int get_size_nodata(){
        return my_size_no_data;
    }
    
    public static int get_size_data(){
        return size_data;
    }
    
    public boolean init_data() {
        // A zero group size returns false and leaves data as it was.
        if (header.gs.group_size == 0) return false;
        int len = header.get_data_size();
        data = new float[len*number_of_channels];
        // Stored in bytes, four per float: 50 samples per channel give 1600.
        size_data = len*number_of_channels*4;
        return true;
    }
    
    /**
     * data must already hold len*number_of_channels entries, so call init_data or a fill first; a
     * source shorter than len returns false without copying.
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
     * Reads the header, then each channel's mask and 32 values in order; returns -4 on
     * IOException, leaving the fields partly filled.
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
     * The header and statistics must be read before the samples because the header supplies their
     * count; returns 0 or -4.
     */
    public int fillin(DataInput in) {
        
        try {
            fillin_nodata(in);
            
            int len = header.get_data_size();
            // With 8 channels the limit is Integer.MAX_VALUE/32 = 67108863 samples per channel,
            // which keeps the byte count in int range.
            if (len < 0 || len > Integer.MAX_VALUE / (4 * number_of_channels)) {
                System.out.println("Fillin: invalid data size " + len);
                return -4;
            }
            byte[] bdata = new byte[len*4*number_of_channels];
            // An early end of stream raises EOFException, which is reported as -4.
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
     * Returns null for a null array or one shorter than my_size_no_data, otherwise the wrapped
     * buffer advanced past the statistics.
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
     * Returns false on success and true on failure, the opposite of fillin's integer codes.
     */
    public boolean fill(byte[] dt) {
        
        // buf is already positioned right after the statistics
        ByteBuffer buf = fill_nodata(dt);
        if (buf == null) {
            return true;
        }
        // Division keeps the check overflow-free: 1600 remaining bytes permit at most 50 samples
        // per channel.
        if (header.get_data_size() < 0 || header.get_data_size() > buf.remaining() / (4 * number_of_channels)) {
            return true;
        }
        
        int len = header.get_data_size();
        data = new float[len*number_of_channels];
        
        buf.asFloatBuffer().get(data);
        
        return false;
    }
    
    /**
     * Advances the given buffer past the header and statistics; underflow surfaces as
     * BufferUnderflowException, and the return value is always false.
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
     * Header text, then statistics text, then the sample window selected by the passed arguments.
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
        // Prints NO DATA when no samples have been decoded or allocated yet.
        if ((data == null) || (data.length == 0)) {
            out += "NO DATA";
        } else {
            out += DAQGetDataString.GetDataString(my_type, data, dstart, ndata, stepdata, dataline);
        }
        return out;
    }
}
