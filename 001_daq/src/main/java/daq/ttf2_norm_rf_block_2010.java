/*
 * Holds one two-channel spectrum block: a spectrum header, one statistics record per channel, and
 * the float samples of both channels in one flat array. It decodes either from a DataInput stream
 * (fillin) or from a byte array (fill). Both paths read the header first, then each channel's mask
 * and 32 statistic values, then the samples. The sample count comes from the header just read, so
 * the header must be decoded before the data can be sized. The string methods render the decoded
 * parts through DAQGetDataString under type code 43.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ttf2_norm_rf_block_2010 implements DAQItemExposeItself {
//ttf2_norm_rf_block:
  public ttf2_spect_header_2010 header;
  public ttf2_spect_statistics_2010[] statistics;
  public float[] data = null;
  
  /**
   * Static, so every constructor call rewrites it for all instances. The value is header 20 bytes
   * plus 132 bytes per channel: 20 + 132*2 = 284.
   */
  static int my_size_no_data;
  /**
   * Static and shared by all instances: the constructor resets it to 0 and the last successful
   * init_data sets it.
   */
  static int size_data;
  public static int number_of_channels = 2;
  
  /**
   * Type code passed to DAQGetDataString.GetDataString to choose how the samples are formatted.
   */
  static int my_type = 43;

  public ttf2_norm_rf_block_2010() {
    header = new ttf2_spect_header_2010();
    //ВНИМАНИЕ: как только размер этих данных станет переменным
    //придется менять и код всех функций зависящих от размера!!!!
    statistics = new ttf2_spect_statistics_2010[number_of_channels];
    for (int i = 0; i < number_of_channels; i++) {
      statistics[i] = new ttf2_spect_statistics_2010();
    }

    my_size_no_data = ttf2_spect_header_2010.get_size() + ttf2_spect_statistics_2010.get_size() * number_of_channels;
    size_data = 0;
  }

  public static int get_size_nodata() {
    return my_size_no_data;
  }

  public static int get_size_data() {
    return size_data;
  }

  /**
   * Rejects negative counts, including the -1 that get_data_size returns on overflow. Also rejects
   * any count whose byte size len*4*channels exceeds the int range. The product is taken in long
   * so it cannot wrap; e.g. len 300,000,000 gives 2,400,000,000 bytes, which is rejected.
   */
  private static boolean valid_data_size(int len) {
    return len >= 0 && number_of_channels >= 0
            && (long) len * 4 * number_of_channels <= Integer.MAX_VALUE;
  }

  /**
   * Allocates a zeroed sample array sized from the header and returns true. It returns false,
   * leaving data untouched, when group_size is zero or the size is invalid. E.g. group_size 1024
   * with groups 1 gives 2048 floats and size_data 8192.
   */
  public boolean init_data() {
    if (header.gs.group_size != 0) {
      int len = header.get_data_size();
      if (!valid_data_size(len)) {
        return false;
      }
      data = new float[len * number_of_channels];
      size_data = len * number_of_channels * 4;
      return true;
    }
    return false;
  }

  /**
   * Needs data allocated first, through init_data or a fill, or the copy throws
   * NullPointerException. It copies min(f.length, len*channels) values from the start of f.
   */
  public boolean set_data(float[] f) {
    int len = header.get_data_size();
    if (f.length < len) {
      return false;
    }
    for (int i = 0; i < Math.min(f.length, len * number_of_channels); i++) {
      data[i] = f[i];
    }
    return true;
  }

  /**
   * Consumes 284 bytes in stream order: the five header fields, then for each channel a mask int
   * and 32 floats. It returns 0, or -4 on IOException, in which case the fields read so far keep
   * their new values.
   */
  public int fillin_nodata(DataInput in) {
    try {

      header.fillin(in);
      //заполним статистику
      for (int i = 0; i < number_of_channels; i++) {
        statistics[i].mask = in.readInt();
        for (int j = 0; j < 32; j++) {
          statistics[i].val[j] = in.readFloat();
        }
      }
    } catch (IOException ex) {
      System.out.println("Fillin: " + ex.getMessage());
      return -4;
    }
    return 0;
  }

  /**
   * After the prefix, reads len*channels samples as one block. DataInput and a freshly wrapped
   * ByteBuffer are both big-endian, so the bytes convert to floats in the same order they were
   * written. An invalid size returns -6 before any sample bytes are read.
   */
  public int fillin(DataInput in) {
    try {
      //заполним структуру без данных
      fillin_nodata(in);
      //заполним данные
      int len = header.get_data_size();
      if (!valid_data_size(len)) {
        System.out.println("Fillin: invalid data size " + len);
        return -6;
      }
      byte[] bdata = new byte[len * 4 * number_of_channels];
      in.readFully(bdata);
      ByteBuffer bbf = ByteBuffer.wrap(bdata);
      data = new float[len * number_of_channels];
      bbf.asFloatBuffer().get(data);
    } catch (IOException ex) {
      System.out.println("Fillin: " + ex.getMessage());
      return -4;
    }
    return 0;
  }
  
  /**
   * Returns the wrapped buffer positioned just past the statistics, at offset 284, so the caller
   * can go on to read samples. Returns null for a null array or one shorter than 284 bytes.
   */
  public ByteBuffer fill_nodata(byte[] dt) {

    if (dt == null || dt.length < my_size_no_data) {
      return null;
    }

    ByteBuffer buf = ByteBuffer.wrap(dt);

    header.fill(buf);
    for (int i = 0; i < number_of_channels; i++) {
      statistics[i].mask = buf.getInt();
      for (int j = 0; j < 32; j++) {
        statistics[i].val[j] = buf.getFloat();
      }
    }

    return buf;
  }
  
  /**
   * Returns true when the array is rejected and false when it is accepted. Rejection happens after
   * the header and statistics are already overwritten whenever the header claims more samples than
   * remain. E.g. a 300-byte array leaves 4 floats; a header with group_size 4 and groups 1 needs
   * 8, so it is rejected.
   */
  public boolean fill(byte[] dt) {

    if (dt == null || dt.length < my_size_no_data) {
      return true;
    }

    ByteBuffer buf = fill_nodata(dt);

    int len = header.get_data_size();
    // The float view starts at the buffer's current position, so remaining() counts only the
    // floats after the 284-byte prefix.
    if (!valid_data_size(len) || (long) len * number_of_channels > buf.asFloatBuffer().remaining()) {
      return true;
    }
    data = new float[len * number_of_channels];
    buf.asFloatBuffer().get(data);

    return false;
  }
  /**
   * Decodes the same prefix from the caller's buffer at its current position and advances it 284
   * bytes. It always returns false. A shorter buffer makes ByteBuffer throw
   * BufferUnderflowException.
   */
  public boolean fill_nodata(ByteBuffer buf) {

    header.fill(buf);
    for (int i = 0; i < number_of_channels; i++) {
      statistics[i].mask = buf.getInt();
      for (int j = 0; j < 32; j++) {
        statistics[i].val[j] = buf.getFloat();
      }
    }
    return false;
  }
  
  
  @Override
  public String GetDescription(int dstart, int ndata, int stepdata, int dataline, int indx) {
    String out = "";
    out += header.GetSpect();

    out += DAQGetDataString.GetStatsString(statistics);

    out += DAQGetDataString.GetDataString(my_type, data, dstart, ndata, stepdata, dataline);

    return out;
  }

  @Override
  public String GetDescriptionNoData(int indx) {

    String out = "\n";
    out += header.GetSpect();
    out += DAQGetDataString.GetStatsString(statistics);
    return out;
  }
  
  /**
   * Prints NO DATA instead of samples when data is null or empty; indx is not used.
   */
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
