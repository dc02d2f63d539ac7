/*
 * Reads the fixed part of an environment dictionary record: 80 raw property bytes followed by two
 * floats, 88 bytes in all. fillin reads from a DataInput and returns 0, or -4 on an I/O error.
 * fill reads from a byte array and returns false on success, true for null or fewer than 88 bytes.
 * The C struct in the comment also holds a data block, but size counts only these 88 bytes, and
 * nothing after them is read.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;

// Please see daq.h and ttf2.h
/*
typedef struct {
        char	       env_prop[ENV_CHAN_PROP_LEN];
        float          env_ch_abs_delta;
        float          env_ch_rel_delta;
        ttf_env_data_block env_ch_data_block;
} ttf_env_dictionary_block;
*/

public class ttf2_env_dictionary_block {
    byte[]  env_prop;
    float  env_ch_abs_delta;
    float  env_ch_rel_delta;
    static final int  size_no_data = 80 + 2*Float.SIZE/Byte.SIZE;

    public ttf2_env_dictionary_block(){
        env_prop = new byte[80];
        env_ch_abs_delta = 0;
        env_ch_rel_delta = 0;
    }

    static public int get_size_nodata() { return size_no_data; }
    static public int size()            { return size_no_data; }


  public int fillin(DataInput in){
    try {
      in.readFully(this.env_prop);
      this.env_ch_abs_delta      = in.readFloat();
      this.env_ch_rel_delta      = in.readFloat();
      return 0;
    } catch (IOException ex){
      System.out.println("Fillin: "+ex.getMessage());
      return -4;
    }

  }

    public boolean fill(byte[] data){
        if (data == null) return true;
        if (data.length < size()) return true;

        ByteBuffer buf = ByteBuffer.wrap(data);

        // Fills all 80 bytes of env_prop, which is kept raw and not turned into a string. Bytes
        // after offset 88 are ignored.
        buf.get(this.env_prop);
        this.env_ch_abs_delta  = buf.getFloat();
        this.env_ch_rel_delta  = buf.getFloat();

        return false;
    }


}; // ttf_env_dictionary_block
