/*
 * Decodes one eight-channel spectrum block from a DataInput stream or a byte array, and renders it
 * as text. The block is laid out as a header, then one statistics record per channel (an int mask
 * and 32 floats), then all channels' float samples. fillin and fill first read the header and
 * statistics through their no-data counterparts, because the header's get_data_size() gives the
 * samples per channel that size the data array. my_size_no_data and size_data are static, so each
 * construction or init_data call updates them for every instance. init_data and set_data build the
 * sample array from an already-set header instead of decoding bytes.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ttf2_norm_gunintl_block_2010 implements DAQItemExposeItself {
    
    public ttf2_spect_header_2010 header;
    public ttf2_spect_statistics_2010[] statistics;
    public float[] data = null;
  
    /**
     * Byte length of the header plus all statistics records; it stays 0 until the first instance
     * is constructed.
     */
    static int my_size_no_data;
    /**
     * Byte length of the float samples as last set by init_data, shared by all instances.
     */
    static int size_data;
    
    /**
     * Sizes the statistics array and multiplies the per-channel sample count, e.g. 100 samples per
     * channel give 800 floats or 3200 bytes.
     */
    public static int number_of_channels = 8;
    
    /**
     * Type code handed to DAQGetDataString.GetDataString together with the samples.
     */
    static int my_type = 49;

    public ttf2_norm_gunintl_block_2010() {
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
        // With a zero group size nothing is allocated and data keeps its previous value.
        if (header.gs.group_size == 0) return false;
        int len = header.get_data_size();
        data = new float[len*number_of_channels];
        // Four bytes per float, so 100 samples per channel give 3200 bytes.
        size_data = len*number_of_channels*4;
        return true;
    }

    /**
     * Copies at most len*number_of_channels floats into data, which must already be allocated (by
     * init_data or a fill) with at least that many entries; returns false when f holds fewer than
     * len values.
     */
    public boolean set_data(float[] f) {
        int len = header.get_data_size();
        if(f.length < len) return false;
        for (int i = 0; i < Math.min(f.length, len * number_of_channels); i++) {
            data[i] = f[i];
        }
        return true;
    }

    public void print() {
        System.out.println("ttf2_norm_gunintl_block_2010:");
        header.print();
        
        for(int i=0;i<number_of_channels;i++) {
            System.out.print(i);
            statistics[i].print();
        }
    }

    /**
     * Returns 0 on success and -4 on a read error or an out-of-range size; statistics and header
     * fields already read stay overwritten on failure.
     */
    public int fillin(DataInput in) {

        try {
            if (fillin_nodata(in) != 0) {
                return -4;
            }

            int len = header.get_data_size();
            // Keeps len*4*number_of_channels within int range: with 8 channels, len can be at most
            // Integer.MAX_VALUE/32 = 67108863.
            if (len < 0 || len > Integer.MAX_VALUE / (4 * number_of_channels)) {
                System.out.println("Fillin: invalid data size " + len);
                return -4;
            }
            byte[] bdata = new byte[len*4*number_of_channels];
            // readFully either fills the whole array or throws EOFException, which the catch below
            // turns into -4.
            in.readFully(bdata);
            ByteBuffer bbf = ByteBuffer.wrap(bdata);
            data = new float[len*number_of_channels];
            // The float view decodes in ByteBuffer's default big-endian order, the same order
            // DataInput.readFloat uses.
            bbf.asFloatBuffer().get(data);

        } catch (IOException ex) {
            System.out.println("Fillin: " + ex.getMessage());
            return -4;
        }
        return 0;
    }

    /**
     * Reads the header, then for each channel its mask followed by its 32 values; returns -4 on
     * IOException with the fields partly updated.
     */
    public int fillin_nodata(DataInput in) {
        try {
            header.fillin(in);

            int len = header.get_data_size();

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
     * Returns false on success and true on failure, the reverse of fillin's 0/-4 convention; it
     * fails on a null or short array or when too few bytes remain for the header's sample count.
     */
    public boolean fill(byte[] dt) {

        if (dt == null || dt.length < my_size_no_data) {
            return true;
        }

        ByteBuffer buf = fill_nodata(dt);
        if (buf == null) {
            return true;
        }
        // Dividing the remaining bytes avoids any overflowing multiplication: 3200 remaining bytes
        // allow at most 100 samples per channel.
        if (header.get_data_size() < 0 || header.get_data_size() > buf.remaining() / (4 * number_of_channels)) {
            return true;
        }

        int len = header.get_data_size();
        data = new float[len*number_of_channels];
        
        // The float view starts at the buffer's current position, just after the last statistics
        // value.
        buf.asFloatBuffer().get(data);

        return false;
    }
    
    /**
     * Returns the wrapped buffer positioned after the statistics so the caller can go on to read
     * samples, or null when the array is null or shorter than my_size_no_data.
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
     * Reads the header and statistics from the caller's buffer, advancing its position; a short
     * buffer raises BufferUnderflowException, and the result is always false.
     */
    public boolean fill_nodata(ByteBuffer buf) {

        header.fill(buf);

        int len = header.get_data_size();
                
        for (int i = 0; i < number_of_channels; i++) {
            statistics[i].mask = buf.getInt();
            for(int j=0;j<32;j++) {
                statistics[i].val[j] = buf.getFloat();
            }
        }

        return false;
    }

    /**
     * Concatenates the header text, the statistics text and the formatted sample window; the
     * window arguments go straight to GetDataString.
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
        // Before any successful decode data is null, so this prints NO DATA instead of formatting.
        if ((data == null) || (data.length == 0)) {
            out += "NO DATA";
        } else {
            out += DAQGetDataString.GetDataString(my_type, data, dstart, ndata, stepdata, dataline);
        }
        return out;
    }
}
