/*
 * Wraps a dGSPECTRUM and decodes its 20-byte header of start, increment, group size, group count
 * and group increment. The decoders read these from a stream or a ByteBuffer in that order.
 * get_data_size turns group size and count into the total sample count that the block classes use
 * to size their data.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;

import ttf.doocs.clnt.dGSPECTRUM;
import ttf.doocs.clnt.time_t;

public class ttf2_spect_header_2010 {
//ttf2_spect_header_2010:

  public dGSPECTRUM gs = new dGSPECTRUM();
  /**
   * Three floats and two ints at 4 bytes each.
   */
  final static int my_size = 20;

  public ttf2_spect_header_2010() {
    this.gs.statistics = new float[24];
    this.gs.timing_params = new int[8];
    this.gs.tm = new time_t();
  }

  public void print() {
    System.out.println(
            "ttf2_spect_header_2010 start:" + gs.s_start
                + " inc:" + gs.s_inc
                + " ndata:" + gs.group_size
                + " groups:" + gs.groups
                + " group_inc:" + gs.group_inc);
  }

  public String GetSpect() {
    String out = "\n";
    out += "ttf2_spect_header_2010 start:" + gs.s_start
            + " inc:" + gs.s_inc
            + " ndata:" + gs.group_size
            + " groups:" + gs.groups
            + " group_inc:" + gs.group_inc;
    return out;
  }

  public static int get_size() {
    return my_size;
  }

  /**
   * A group count of 1 or less, including zero or negative, yields group_size alone. Otherwise the
   * product is taken in long and -1 is returned outside int range. E.g. 1000 groups of 3,000,000
   * gives 3,000,000,000, so -1.
   */
  public int get_data_size() {
    if (gs.groups <= 1) {
      return gs.group_size;
    }
    long size = (long) gs.group_size * gs.groups;
    if (size > Integer.MAX_VALUE || size < Integer.MIN_VALUE) {
      return -1;
    }
    return (int) size;
  }

  public int fillin(DataInput in) {
    try {
      gs.s_start = in.readFloat();
      gs.s_inc = in.readFloat();
      gs.group_size = in.readInt();
      gs.groups = in.readInt();
      gs.group_inc = in.readFloat();
    } catch (IOException ex) {
      System.out.println("Fillin: " + ex.getMessage());
      return -4;
    }
    return 0;
  }

  /**
   * Advances the buffer by 20 bytes and always returns false.
   */
  public boolean fill(ByteBuffer buf) {
    gs.s_start = buf.getFloat();
    gs.s_inc = buf.getFloat();
    gs.group_size = buf.getInt();
    gs.groups = buf.getInt();
    gs.group_inc = buf.getFloat();
    return false;
  }
}
