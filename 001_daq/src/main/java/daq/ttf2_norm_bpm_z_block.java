/*
 * Holds one record of four-channel normalised data built on spectr_block: a start value, an
 * increment, a mean channel of four floats, a point count and ndata points for each channel.
 * fillin decodes it from a DataInput stream and fill from a byte array, and both read the fields
 * in the same order. The DAQItemExposeItself methods format the record as text through GetSpectrZ
 * and DAQGetDataString.
 */
package daq;

public class ttf2_norm_bpm_z_block extends spectr_block implements DAQItemExposeItself  {
    public ttf2_bpm_z_channel mean  = null;
    /**
     * Static and reassigned by every constructor, so all instances share it.
     */
    static int my_size_no_data;
    static public int nchans = 4;
    static int my_type = 7;

    public ttf2_norm_bpm_z_block() {
        start = 0;
        inc = 0;
        ndata = 0;
        data = null;
        mean = new ttf2_bpm_z_channel();
        // mean channel: four floats
        my_size_no_data = size_no_data + 16;
        size_data = 0;
    }

    public static int get_size_nodata() {
        return my_size_no_data;
    }

    public static int get_size_data() {
        return size_data;
    }

    @Override
    public boolean init_data() {
        if (ndata != 0) {
            data = new float[ndata * nchans];
            // Counts floats, not bytes: ndata 10 gives 40.
            size_data = ndata * nchans;
            return true;
        }
        return false;
    }

    @Override
    public boolean set_data(float f[]) {
        if (f.length < ndata) {
            return false;
        }
        for (int i = 0; i < Math.min(f.length, ndata * nchans); i++) {
            data[i] = f[i];
        }
        return true;

    }

    public int fillin(java.io.DataInput in) {
        try {

            start = in.readFloat();
            inc = in.readFloat();
            mean.X = in.readFloat();
            mean.Y = in.readFloat();
            mean.I = in.readFloat();
            mean.Q = in.readFloat();
            ndata = in.readInt();
            // Integer.MAX_VALUE/16 is 134217727, the largest count whose byte size ndata*16 still
            // fits in an int. A negative or larger count becomes an IOException and so the -4
            // return.
            if (ndata < 0 || ndata > Integer.MAX_VALUE / (4 * nchans)) {
                throw new java.io.IOException("Invalid number of data points: " + ndata);
            }

            byte bdata[] = new byte[ndata * 4 * nchans];
            in.readFully(bdata);
            java.nio.ByteBuffer bbf = java.nio.ByteBuffer.wrap(bdata);
            data = new float[ndata * nchans];
            // The wrapped buffer is big-endian, which matches the order DataInput used for the
            // header values.
            bbf.asFloatBuffer().get(data);
            return 0;
        } catch (java.io.IOException ex) {
            System.out.println("Fillin: " + ex.getMessage());
        }
        return -4;
    }

    public boolean fill(byte dt[]) {
        // Returns true on failure and false on success, the opposite sense of fillin's 0 result.
        if (dt == null || dt.length < my_size_no_data) {
            return true;
        }
        java.nio.ByteBuffer buf = java.nio.ByteBuffer.wrap(dt);
        start = buf.getFloat();
        inc = buf.getFloat();
        mean.X = buf.getFloat();
        mean.Y = buf.getFloat();
        mean.I = buf.getFloat();
        mean.Q = buf.getFloat();
        ndata = buf.getInt();
        // The count must fit the bytes still in the buffer: with 160 bytes left and four channels,
        // at most 10 points are accepted.
        if (ndata < 0 || ndata > buf.remaining() / (4 * nchans)) {
            return true;
        }
        data = new float[ndata * nchans];
        buf.asFloatBuffer().get(data);
        return false;
    }

    private String GetSpectrZ() {
        String out = "";
        out += "Start: " + start;
        out += " Inc  : " + inc;
        out += " Ndata: " + ndata;
        out += " MEAN X:" + mean.X + " Y:" + mean.Y + " I:" + mean.I + " Q:" + mean.Q;
        return out;
    }

    // methods of DAQItemExposeItself
    @Override
    public String GetDescription(int dstart, int ndata, int stepdata, int dataline, int indx) {
        String out = "\n";
        out += GetSpectrZ() + "\n";
        out += DAQGetDataString.GetDataString(my_type, data, dstart, ndata, stepdata, dataline);
        return out;
    }

    @Override
    public String GetDescriptionNoData(int indx) {
        String out = "\n";
        out += GetSpectrZ();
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
