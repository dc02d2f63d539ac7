/*
 * Holds one four-channel normalised record in the 2010 layout: a spectrum header, one statistics
 * block per channel and len*4 floats, where header.get_data_size() supplies len. fillin reads the
 * record from a DataInput stream and fill from a byte array. Each reads the header and statistics
 * before sizing the sample array from the header. The display methods join the header text,
 * statistics and samples through DAQGetDataString, and show NO DATA when there are no samples.
 */
package daq;

public class ttf2_norm_bpm_z_block_2010 implements DAQItemExposeItself {
    public ttf2_spect_header_2010 header;  
    public ttf2_spect_statistics_2010[] statistics;
    public float data[] = null;
    static int my_size_no_data;
    /**
     * Static, so every constructor and every init_data call overwrites these values for all
     * instances.
     */
    static int size_data;
    public static int number_of_channels = 4;
    static int my_type = 39;

    public ttf2_norm_bpm_z_block_2010() {
        header = new ttf2_spect_header_2010();
        statistics = new ttf2_spect_statistics_2010[number_of_channels];
        for (int i = 0; i < number_of_channels; i++) {
            statistics[i] = new ttf2_spect_statistics_2010();
        }
        // Byte size of the header plus four statistics blocks; fill and fill_nodata use it as the
        // minimum array length.
        my_size_no_data = ttf2_spect_header_2010.get_size() + number_of_channels * ttf2_spect_statistics_2010.get_size();
        size_data = 0;
    }

    public static int get_size_nodata() {
        return my_size_no_data;
    }

    public static int get_size_data() {
        return size_data;
    }

    public boolean init_data() {
        if (header.gs.group_size != 0) {
            int len = header.get_data_size();
            data = new float[len * number_of_channels];
            // Counts bytes: len 50 with 4 channels gives 200 floats and 800 bytes.
            size_data = len * number_of_channels * Float.SIZE / 8;
            return true;
        }
        return false;
    }

    /**
     * data must already be allocated. f is accepted once it is at least len long, and
     * min(f.length, len*4) values are copied, so a shorter f fills only the front of data.
     */
    public boolean set_data(float f[]) {
        int len = header.get_data_size();
        if (f.length < len) {
            return false;
        }
        for (int i = 0; i < Math.min(f.length, len * number_of_channels); i++) {
            data[i] = f[i];
        }
        return true;
    }

    public int fillin_nodata(java.io.DataInput i) {
        try {
            header.fillin(i);
            for (int channel = 0; channel < number_of_channels; channel++) {
                statistics[channel].mask = i.readInt();
                // Each channel block is an int mask followed by exactly 32 floats.
                for (int stat = 0; stat < 32; stat++) {
                    statistics[channel].val[stat] = i.readFloat();
                }
            }
            return 0;
        } catch (java.io.IOException ex) {
            System.out.println("Fillin: " + ex.getMessage());
        }
        return -4;
    }

    /**
     * Returns the buffer positioned after the statistics, or null when the array cannot hold the
     * header and statistics.
     */
    public java.nio.ByteBuffer fill_nodata(byte[] dt) {
        if (dt == null || dt.length < my_size_no_data) {
            return null;
        }
        java.nio.ByteBuffer buf = java.nio.ByteBuffer.wrap(dt);
        header.fill(buf);
        for (int channel = 0; channel < number_of_channels; channel++) {
            statistics[channel].mask = buf.getInt();
            for (int stat = 0; stat < 32; stat++) {
                statistics[channel].val[stat] = buf.getFloat();
            }
        }
        return buf;
    }

    public int fillin(java.io.DataInput i) {
        try {
            // The header must be read before get_data_size is called, because it decides the
            // sample count.
            fillin_nodata(i);
            int len = header.get_data_size();
            // len*32/8*4 bytes; for example, len 50 needs 800 bytes.
            byte bdata[] = new byte[len * Float.SIZE / 8 * number_of_channels];
            i.readFully(bdata);
            java.nio.ByteBuffer bbf = java.nio.ByteBuffer.wrap(bdata);
            data = new float[len * number_of_channels];
            bbf.asFloatBuffer().get(data);
            return 0;
        } catch (java.io.IOException ex) {
            System.out.println("Fillin: " + ex.getMessage());
        }
        return -4;
    }

    /**
     * Returns true on failure and false on success; the length check covers the header and
     * statistics only.
     */
    public boolean fill(byte dt[]) {
        if (dt == null || dt.length < my_size_no_data) {
            return true;
        }
        java.nio.ByteBuffer buf = fill_nodata(dt);
        int len = header.get_data_size();
        data = new float[len * number_of_channels];
        // Reads len*4 floats from where fill_nodata stopped; the float view keeps buf's big-endian
        // byte order.
        buf.asFloatBuffer().get(data);
        return false;
    }

    /**
     * Advances the caller's buffer past the header and statistics and always returns false.
     */
    public boolean fill_nodata(java.nio.ByteBuffer buf) {
        header.fill(buf);
        for (int channel = 0; channel < number_of_channels; channel++) {
            statistics[channel].mask = buf.getInt();
            for (int stat = 0; stat < 32; stat++) {
                statistics[channel].val[stat] = buf.getFloat();
            }
        }
        return false;
    }

    // methods of DAQItemExposeItself
    @Override
    public String GetDescription(int dstart, int ndata, int stepdata, int dataline, int indx) {
        // Starts with no leading newline, unlike the two other display methods.
        String out = "";
        out += header.GetSpect() + DAQGetDataString.GetStatsString(statistics) + DAQGetDataString.GetDataString(my_type, data, dstart, ndata, stepdata, dataline);
        return out;
    }

    @Override
    public String GetDescriptionNoData(int indx) {
        String out = "\n";
        out += header.GetSpect() + DAQGetDataString.GetStatsString(statistics);
        return out;
    }

    @Override
    public String GetOnlyData(int dstart, int ndata, int stepdata, int dataline, int indx) {
        String out = "\n";
        if (data != null && data.length != 0) {
            out += DAQGetDataString.GetDataString(my_type, data, dstart, ndata, stepdata, dataline);
        } else {
            out += "NO DATA";
        }
        return out;
    }
}
