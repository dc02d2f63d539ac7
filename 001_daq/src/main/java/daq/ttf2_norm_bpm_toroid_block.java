/*
 * Reuses the single-channel block with type 10, so the inherited text and print methods format
 * output as that type. It keeps its own static my_size_no_data and its own private read_floats,
 * and it overrides fillin and fill so that they use these rather than the parent's. The layout is
 * unchanged: start, inc, mean, ndata, then ndata floats.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class ttf2_norm_bpm_toroid_block  extends ttf2_norm_bpm_single_block 
{
    /**
     * Hides the parent's field of the same name; the fill below checks this one.
     */
    static int my_size_no_data;
    public ttf2_norm_bpm_toroid_block()
    {
        super();
        start=0;
        inc=0;
        ndata=0;
        data=null;
        mean=0;
        // Static and set in the constructor, so it is 0 until the first instance is built.
        my_size_no_data = size_no_data + 4;
        size_data = 0;
        // The inherited text methods read this instance field and so format with type 10.
        my_type = 10;
    }
    //---------------------------------------------
    public static int size_no_data()
    {
        return my_size_no_data;
    }
    //-----------------------------------
    @Override
    public int fillin(DataInput in)
    {
        try {
            start = in.readFloat();
            inc = in.readFloat();
            mean=in.readFloat();
            ndata=in.readInt();
            data = read_floats(in, ndata);

            return 0;
        }
        catch (IOException ex) {
            System.out.println("Fillin: " + ex.getMessage());
        }
        return -4;
    }
    //-----------------------------------
    @Override
    public boolean fill(byte[] dt)
    {
        if(dt == null || dt.length < my_size_no_data)
            return true;
        ByteBuffer buf = ByteBuffer.wrap(dt);
        start = buf.getFloat();
        inc = buf.getFloat();
        mean = buf.getFloat();
        ndata = buf.getInt();
        // More than remaining/4 floats, or a negative ndata, fails and returns true.
        if (ndata < 0 || ndata > buf.remaining() / 4)
            return true;
        data = new float[ndata];
        buf.asFloatBuffer().get(data);
        return false;
    }
    //-------------------------------------

    private static float[] read_floats(DataInput in, long count) throws IOException
    {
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
