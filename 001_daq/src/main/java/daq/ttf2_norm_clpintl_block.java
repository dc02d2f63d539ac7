/*
 * Holds one four-channel normalised record built on spectr_block: a start value, an increment, a
 * mean channel of four floats, a point count and ndata points for each channel. fillin decodes it
 * from a DataInput stream and fill from a byte array, both in the same field order. GetSpectrE and
 * DAQGetDataString turn it into text for the DAQItemExposeItself methods.
 */
package daq;

public class ttf2_norm_clpintl_block extends spectr_block implements DAQItemExposeItself {
    public ttf2_clpintl_channel mean  = null;
    /**
     * Static and reassigned by each constructor, so all instances share it.
     */
    static int my_size_no_data;
    static public int nchans = 4;
    static int my_type = 16;

    public ttf2_norm_clpintl_block() {
        start = 0;
        inc = 0;
        ndata = 0;
        data = null;
        mean = new ttf2_clpintl_channel();
        // mean channel: four floats
        my_size_no_data = size_no_data + 16;
        size_data = 0;
    }

    /**
     * Static accessor that returns this class's my_size_no_data, not the inherited size_no_data
     * field.
     */
    public static int size_no_data() {
        return my_size_no_data;
    }

    public int fillin(java.io.DataInput i) {
        try {
            start = i.readFloat();
            inc = i.readFloat();
            mean.PM = i.readFloat();
            mean.e_minus1 = i.readFloat();
            mean.e_minus2 = i.readFloat();
            mean.e_minus3 = i.readFloat();
            ndata = i.readInt();
            // Integer.MAX_VALUE/16 = 134217727 keeps ndata*16 within int range; anything larger,
            // or any negative count, ends in the -4 return.
            if (ndata < 0 || ndata > Integer.MAX_VALUE / (4 * nchans)) {
                throw new java.io.IOException("Invalid number of data points: " + ndata);
            }

            // Four bytes per float per channel: 10 points take 160 bytes.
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
        mean.PM = buf.getFloat();
        mean.e_minus1 = buf.getFloat();
        mean.e_minus2 = buf.getFloat();
        mean.e_minus3 = buf.getFloat();
        ndata = buf.getInt();
        // With 160 bytes left in the buffer and four channels, at most 10 points pass this check.
        if (ndata < 0 || ndata > buf.remaining() / (4 * nchans)) {
            return true;
        }
        data = new float[ndata * nchans];
        buf.asFloatBuffer().get(data);
        return false;
    }

    private String GetSpectrE() {
        String out = "";
        out += "Start: " + start;
        out += " Inc  : " + inc;
        out += " Ndata: " + ndata;
        out += " MEAN PM:" + mean.PM + " e_minus1:" + mean.e_minus1 + " e_minus2:" + mean.e_minus2 + " e_minus3:" + mean.e_minus3;
        return out;
    }

    // methods of DAQItemExposeItself
    @Override
    public String GetDescription(int dstart, int ndata, int stepdata, int dataline, int indx) {
        String out = "\n";
        out += GetSpectrE() + "\n";
        out += DAQGetDataString.GetDataString(my_type, data, dstart, ndata, stepdata, dataline);
        return out;
    }

    @Override
    public String GetDescriptionNoData(int indx) {
        String out = "\n";
        out += GetSpectrE();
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
