package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ttf2_norm_rf_block extends spectr_block implements DAQItemExposeItself {

    public ttf2_rf_channel mean = null;

    /**
     * Inherited no-data size plus 8 bytes for the two means, shared by all instances.
     */
    static int my_size_no_data;
    
    /**
     * Each of the ndata positions carries two floats.
     */
    public static int nchans = 2;
    
    static int my_type = 11;

    public ttf2_norm_rf_block() {
        super();
        start = 0.0F;
        inc = 0.0F;
        ndata = 0;
        data = null;
        this.mean = new ttf2_rf_channel();
        // mean block: 2 floats
        my_size_no_data = spectr_block.size_no_data + 8;
        size_data = 0;
    }

    public static int size_no_data(){
        return my_size_no_data;
    }

    /**
     * Returns 0 on success and -4 on an IOException or an out-of-range ndata.
     */
    public int fillin(DataInput in) {

        try {
            start = in.readFloat();
            inc = in.readFloat();
            mean.I = in.readFloat();
            mean.Q = in.readFloat();
            ndata = in.readInt();

            // The limit Integer.MAX_VALUE/8 = 268435455 keeps ndata*4*2 from overflowing.
            if (ndata < 0 || ndata > Integer.MAX_VALUE / (4 * nchans)) {
                System.out.println("Fillin: invalid data size " + ndata);
                return -4;
            }
            byte[] bdata = new byte[ndata*4*nchans];
            in.readFully(bdata);
            ByteBuffer bbf = ByteBuffer.wrap(bdata);
            data = new float[ndata*nchans];
            bbf.asFloatBuffer().get(data);
            
        } catch (IOException ex) {
            System.out.println("Fillin: " + ex.getMessage());
            return -4;
        }
        return 0;
    }

    /**
     * Returns false when decoding succeeds and true for a null or short array or an ndata that the
     * remaining bytes cannot hold.
     */
    public boolean fill(byte[] dt) {

        if (dt == null || dt.length < my_size_no_data) {
            return true;
        }
        ByteBuffer buf = ByteBuffer.wrap(dt);

        start = buf.getFloat();
        inc = buf.getFloat();
        mean.I = buf.getFloat();
        mean.Q = buf.getFloat();
        ndata = buf.getInt();
        // With 40 bytes remaining after ndata, at most 5 samples per channel are accepted.
        if (ndata < 0 || ndata > buf.remaining() / (4 * nchans)) {
            return true;
        }
        data = new float[ndata*nchans];
        buf.asFloatBuffer().get(data);

        return false;
    }

    /**
     * Start, inc, stored ndata and the I/Q means on a single line.
     */
    private String GetSpectrRF() {
        String out = "";
        out += "Start: " + start;
        out += " Inc  : " + inc;
        out += " Ndata: " + ndata;
        out += " MEAN I:" + mean.I + " Q:" + mean.Q;
        return out;
    }
    
    @Override
    public String GetDescription(int dstart, int ndata, int stepdata, int dataline, int indx) {
        String out;
        out = "\n";
        out += GetSpectrRF();
        out += "\n";
        // Here ndata is the method parameter, not the stored sample count.
        out += DAQGetDataString.GetDataString(my_type,data, dstart, ndata, stepdata, dataline);
        return out;
    }

    @Override
    public String GetDescriptionNoData(int indx) {
        String out;
        out = "\n";
        out += GetSpectrRF();
        return out;
    }

    @Override
    public String GetOnlyData(int dstart, int ndata, int stepdata, int dataline, int indx) {
        String out;
        out = "\n";
        // Shows NO DATA while data is still null or empty.
        if ((data == null) || (data.length == 0)) {
            out += "NO DATA";
        } else {
            out += DAQGetDataString.GetDataString(my_type,data, dstart, ndata, stepdata, dataline);
        }
        return out;
    }
}
