/*
 * Decodes an eight-channel MCP spectrum block from a DataInput stream or a byte array and renders
 * it as text. The layout is start and inc floats, eight mean floats, an int sample count ndata,
 * then ndata*8 float samples, all big-endian. start, inc, ndata, data and size_data come from
 * spectr_block, and the static my_size_no_data is set by the constructor, so it stays 0 until an
 * instance exists. Both decoders overwrite the leading fields before they validate ndata.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;

//спектр для MCP 
public class ttf2_norm_mcp_block extends spectr_block implements DAQItemExposeItself {

    /**
     * Receives the six MCP and two PHD floats that sit between inc and ndata in the stream.
     */
    public ttf2_mcp_channel mean = null;

    /**
     * Inherited no-data size plus 32 bytes for the mean values; static, so shared by all
     * instances.
     */
    static int my_size_no_data;
    
    public static int nchans = 8;
    
    static int my_type = 18;

    public ttf2_norm_mcp_block() {
        super();
        start = 0.0F;
        inc = 0.0F;
        ndata = 0;
        data = null;
        this.mean = new ttf2_mcp_channel();
        // mean block: 8 floats
        my_size_no_data = spectr_block.size_no_data + 32;
        // Resets the inherited size_data that describes the sample bytes.
        size_data = 0;
    }

    public static int size_no_data(){
        return my_size_no_data;
    }

    /**
     * Returns 0 on success and -4 on an IOException or an out-of-range ndata, in which case start,
     * inc and mean are already overwritten.
     */
    public int fillin(DataInput in) {

        try {
            start = in.readFloat();
            inc = in.readFloat();
            mean.mcp1 = in.readFloat();
            mean.mcp2 = in.readFloat();
            mean.mcp3 = in.readFloat();
            mean.mcp4 = in.readFloat();
            mean.mcp5 = in.readFloat();
            mean.mcp6 = in.readFloat();
            mean.phd1 = in.readFloat();
            mean.phd2 = in.readFloat();
            ndata = in.readInt();

            // With 8 channels, ndata can be at most Integer.MAX_VALUE/32 = 67108863, so
            // ndata*4*nchans fits in an int.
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
     * Returns false on success and true when the array is null, shorter than my_size_no_data, or
     * too short for ndata samples per channel.
     */
    public boolean fill(byte[] dt) {

        if (dt == null || dt.length < my_size_no_data) {
            return true;
        }
        ByteBuffer buf = ByteBuffer.wrap(dt);

        start = buf.getFloat();
        inc = buf.getFloat();
        mean.mcp1 = buf.getFloat();
        mean.mcp2 = buf.getFloat();
        mean.mcp3 = buf.getFloat();
        mean.mcp4 = buf.getFloat();
        mean.mcp5 = buf.getFloat();
        mean.mcp6 = buf.getFloat();
        mean.phd1 = buf.getFloat();
        mean.phd2 = buf.getFloat();
        ndata = buf.getInt();
        // Compared by division to avoid overflow: if 320 bytes remain after ndata, at most 10
        // samples per channel fit.
        if (ndata < 0 || ndata > buf.remaining() / (4 * nchans)) {
            return true;
        }
        
        data = new float[ndata*nchans];
        // The float view begins right after the ndata int.
        buf.asFloatBuffer().get(data);

        return false;
    }

    /**
     * One line with start, inc, the stored ndata and the eight means, without a trailing newline.
     */
    private String GetSpectrM() {
        String out = "";
        out += "Start: " + start;
        out += " Inc  : " + inc;
        out += " Ndata: " + ndata;
        out += " MEAN MCP1:" + mean.mcp1 + " MCP2:" + mean.mcp2 + " MCP3:" + mean.mcp3 + " MCP4:" + mean.mcp4 + " MCP5:" + mean.mcp5 + " MCP6:" + mean.mcp6 + " PHD1:" + mean.phd1 + " PHD2:" + mean.phd2;
        return out;
    }
    
    @Override
    public String GetDescription(int dstart, int ndata, int stepdata, int dataline, int indx) {
        String out;
        out = "\n";
        out += GetSpectrM();
        out += "\n";
        // The ndata passed here is the method's parameter, which shadows the field of the same
        // name.
        out += DAQGetDataString.GetDataString(my_type,data, dstart, ndata, stepdata, dataline);
        return out;
    }

    @Override
    public String GetDescriptionNoData(int indx) {
        String out;
        out = "\n";
        out += GetSpectrM();
        return out;
    }

    @Override
    public String GetOnlyData(int dstart, int ndata, int stepdata, int dataline, int indx) {
        String out;
        out = "\n";
        // data is null until a decode succeeds, and then NO DATA is printed.
        if ((data == null) || (data.length == 0)) {
            out += "NO DATA";
        } else {
            out += DAQGetDataString.GetDataString(my_type,data, dstart, ndata, stepdata, dataline);
        }
        return out;
    }
}
