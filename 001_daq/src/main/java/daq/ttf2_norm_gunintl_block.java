/*
 * Holds one eight-channel normalised record built on spectr_block: a start value, an increment, a
 * mean channel of eight floats, a point count and ndata points for each channel. fillin decodes it
 * from a DataInput stream and fill from a byte array, both reading the fields in the same order.
 * GetSpectrG and DAQGetDataString turn it into text for the DAQItemExposeItself methods.
 */
package daq;

public class ttf2_norm_gunintl_block extends spectr_block implements DAQItemExposeItself {
    public ttf2_gunintl_channel mean  = null;
    /**
     * Static and reassigned by each constructor, so all instances share it.
     */
    static int my_size_no_data;
    static public int nchans = 8;
    static int my_type = 17;

    public ttf2_norm_gunintl_block() {
        start = 0;
        inc = 0;
        ndata = 0;
        data = null;
        mean = new ttf2_gunintl_channel();
        // mean channel: eight floats
        my_size_no_data = size_no_data + 32;
        size_data = 0;
    }

    /**
     * Static accessor that returns my_size_no_data, which includes the eight-float mean channel.
     */
    public static int size_no_data() {
        return my_size_no_data;
    }

    public int fillin(java.io.DataInput i) {
        try {
            start = i.readFloat();
            inc = i.readFloat();
            mean.f1 = i.readFloat();
            mean.f2 = i.readFloat();
            mean.f3 = i.readFloat();
            mean.f4 = i.readFloat();
            mean.f5 = i.readFloat();
            mean.f6 = i.readFloat();
            mean.f7 = i.readFloat();
            mean.f8 = i.readFloat();
            ndata = i.readInt();
            // Integer.MAX_VALUE/32 = 67108863 keeps ndata*32 within int range; a larger or
            // negative count ends in the -4 return.
            if (ndata < 0 || ndata > Integer.MAX_VALUE / (4 * nchans)) {
                throw new java.io.IOException("Invalid number of data points: " + ndata);
            }

            // Eight channels of four-byte floats: 10 points take 320 bytes.
            byte bdata[] = new byte[ndata * 4 * nchans];
            i.readFully(bdata);
            java.nio.ByteBuffer bbf = java.nio.ByteBuffer.wrap(bdata);
            data = new float[ndata * nchans];
            bbf.asFloatBuffer().get(data);
            return 0;
        } catch (java.io.IOException ex) {
            System.out.println("Fillin: " + ex.getMessage());
        }
        return -4;
    }

    /**
     * Returns true on failure and false on success.
     */
    public boolean fill(byte dt[]) {
        if (dt == null || dt.length < my_size_no_data) {
            return true;
        }
        java.nio.ByteBuffer buf = java.nio.ByteBuffer.wrap(dt);
        start = buf.getFloat();
        inc = buf.getFloat();
        mean.f1 = buf.getFloat();
        mean.f2 = buf.getFloat();
        mean.f3 = buf.getFloat();
        mean.f4 = buf.getFloat();
        mean.f5 = buf.getFloat();
        mean.f6 = buf.getFloat();
        mean.f7 = buf.getFloat();
        mean.f8 = buf.getFloat();
        ndata = buf.getInt();
        // With 320 bytes left and eight channels, at most 10 points pass this check.
        if (ndata < 0 || ndata > buf.remaining() / (4 * nchans)) {
            return true;
        }
        data = new float[ndata * nchans];
        buf.asFloatBuffer().get(data);
        return false;
    }

    private String GetSpectrG() {
        String out = "";
        out += "Start: " + start;
        out += " Inc  : " + inc;
        out += " Ndata: " + ndata;
        out += " MEAN F1:" + mean.f1 + " F2:" + mean.f2 + " F3:" + mean.f3 + " F4:" + mean.f4
                + " F5:" + mean.f5 + " F6:" + mean.f6 + " F7:" + mean.f7 + " F8:" + mean.f8;

        return out;
    }

    // methods of DAQItemExposeItself
    @Override
    public String GetDescription(int dstart, int ndata, int stepdata, int dataline, int indx) {
        // The parameter ndata hides the field here; GetSpectrG still prints the field.
        String out = "\n";
        out += GetSpectrG() + "\n";
        out += DAQGetDataString.GetDataString(my_type, data, dstart, ndata, stepdata, dataline);
        return out;
    }

    @Override
    public String GetDescriptionNoData(int indx) {
        String out = "\n";
        out += GetSpectrG();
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
