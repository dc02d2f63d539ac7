/*
 * Holds a two-channel spectrum block with the same layout as the single-channel class: a header,
 * then one mask-plus-32-floats statistics record per channel, then the samples of both channels in
 * one float array of get_data_size() floats per channel. Its static sizes belong to this class
 * alone. Unlike the single-channel fill, fill here checks the bytes remaining after the statistics
 * before it reads the samples.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ttf2_norm_2channel_block_2010 implements DAQItemExposeItself
{
  public ttf2_spect_header_2010 header;
  public ttf2_spect_statistics_2010[] statistics;

  public float[] data = null;

  public ttf2_norm_2channel_block_2010()
  {
    this.header = new ttf2_spect_header_2010();
    this.statistics = new ttf2_spect_statistics_2010[number_of_channels];
    for (int i = 0; i < number_of_channels; ++i) {
      this.statistics[i] = new ttf2_spect_statistics_2010();
    }
    // With two channels the fixed part is the header size plus two statistics sizes.
    my_size_no_data = ttf2_spect_header_2010.get_size() + ttf2_spect_statistics_2010.get_size() * number_of_channels;
    size_data = 0;
  }

  static int my_size_no_data;
  static int size_data;

  public static int get_size_nodata()
  {
    return my_size_no_data;
  }

  public static int get_size_data() {
    return size_data;
  }

  public boolean init_data() {
    if (this.header.gs.group_size != 0) {
      int len = this.header.get_data_size();
      this.data = new float[len * number_of_channels];
      // A get_data_size() of 100 gives 200 floats and 800 bytes.
      size_data = len * number_of_channels * 4;
      return true;
    }
    return false;
  }

  public boolean set_data(float[] f)
  {
    int len = this.header.get_data_size();
    // Only one channel's worth of input is required. The copy count is min(f.length, len*2): with
    // len 100, an f of 150 copies 150 values and leaves the rest unchanged, while an f of 250
    // copies 200.
    if (f.length < len) return false;

    for (int i = 0; i < Math.min(f.length, len * number_of_channels); ++i) this.data[i] = f[i];

    return true;
  }

  public int fillin(DataInput in) {
    try {
      fillin_nodata(in);

      int len = this.header.get_data_size();
      // The sample bytes of both channels are read in a single call.
      byte[] bdata = new byte[len * 4 * number_of_channels];
      in.readFully(bdata);

      ByteBuffer bbf = ByteBuffer.wrap(bdata);
      this.data = new float[len * number_of_channels];
      bbf.asFloatBuffer().get(this.data);

      return 0;
    } catch (IOException ex) {
      System.out.println("Fillin: " + ex.getMessage());
    }return -4;
  }

  public int fillin_nodata(DataInput in)
  {
    try {
      this.header.fillin(in);

      for (int i = 0; i < number_of_channels; ++i) {
        this.statistics[i].mask = in.readInt();
        for (int j = 0; j < 32; ++j) {
          this.statistics[i].val[j] = in.readFloat();
        }
      }return 0;
    }
    catch (IOException ex) {
      System.out.println("Fillin: " + ex.getMessage());
    }return -4;
  }

  public boolean fill(byte[] dt)
  {
    if ((dt == null) || (dt.length < my_size_no_data)) return true;
    ByteBuffer buf = fill_nodata(dt);

    int len = this.header.get_data_size();
    // Returns true without replacing data when fewer than len*8 bytes remain; the header and
    // statistics have already been overwritten by then.
    if (buf.remaining() < len * 4 * number_of_channels) return true;
    this.data = new float[len * number_of_channels];

    buf.asFloatBuffer().get(this.data);
    return false;
  }

  public ByteBuffer fill_nodata(byte[] dt) {
    // Returns null, not a flag, on null or short input.
    if ((dt == null) || (dt.length < my_size_no_data)) return null;

    ByteBuffer buf = ByteBuffer.wrap(dt);

    this.header.fill(buf);

    for (int i = 0; i < number_of_channels; ++i) {
      this.statistics[i].mask = buf.getInt();
      for (int j = 0; j < 32; ++j) {
        this.statistics[i].val[j] = buf.getFloat();
      }
    }

    return buf;
  }

  /**
   * Performs no size check: the buffer must hold the header and statistics from its current
   * position, and it is left positioned after them.
   */
  public boolean fill_nodata(ByteBuffer buf) {
    this.header.fill(buf);
    this.header.get_data_size();

    for (int i = 0; i < number_of_channels; ++i) {
      this.statistics[i].mask = buf.getInt();
      for (int j = 0; j < 32; ++j) {
        this.statistics[i].val[j] = buf.getFloat();
      }
    }return false;
  }

  public String GetDescription(int dstart, int ndata, int stepdata, int dataline, int indx)
  {
    String out = "";

    out = out + this.header.GetSpect();
    out = out + DAQGetDataString.GetStatsString(this.statistics);
    out = out + DAQGetDataString.GetDataString(my_type, this.data, dstart, ndata, stepdata, dataline);

    return out;
  }

  public String GetDescriptionNoData(int indx)
  {
    String out = "\n";

    out = out + this.header.GetSpect();
    out = out + DAQGetDataString.GetStatsString(this.statistics);

    return out;
  }

  public String GetOnlyData(int dstart, int ndata, int stepdata, int dataline, int indx)
  {
    String out = "\n";

    if ((this.data != null) && (this.data.length != 0)) {
      // A null or zero-length sample array prints as "NO DATA".
      out = out + DAQGetDataString.GetDataString(my_type, this.data, dstart, ndata, stepdata, dataline);
    }
    else {
      out = out + "NO DATA";
    }
    return out;
  }

  /**
   * Public and non-final; every size calculation and loop bound in this class reads it.
   */
  public static int number_of_channels = 2;
  /**
   * Type code that GetDataString receives to format this block's samples.
   */
  static int my_type = 45; }
