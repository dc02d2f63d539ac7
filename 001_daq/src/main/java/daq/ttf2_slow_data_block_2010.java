/*
 * Holds one slow-data block: a header, per-channel names, and per-entry seconds, microseconds and
 * event ids. These are followed by per-channel value and status columns and a trailing event
 * length. fillin reads from a stream and fill from a byte array. When the header is valid, both
 * read the 256-byte names, the entry count, then the columns in one fixed order. create_arrays
 * instead allocates empty columns for a block built in memory.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ttf2_slow_data_block_2010 {
  public ttf2_daq_slow_data_header header = new ttf2_daq_slow_data_header();
  String[] chan_names;
  int[] time_s;
  int[] time_us;
  int[] evid;
  float[][] data;
  int[][] status;
  EventTail tail = new EventTail();
  
  int entries;

  /**
   * Minimum byte length fill accepts before it hands the array to the header decoder.
   */
  final static int size_no_data = 20;

  /**
   * Returns true without change only when both counts are zero or less. Otherwise it replaces the
   * header with a fresh one, allocates chans names and chans-by-entr zeroed value and status
   * columns, and returns false. The entries field is not set here.
   */
  public boolean create_arrays(int chans, int entr) {
    if (chans <= 0 && entr <= 0) {
      return true;
    }
    //инициализируем все вектора
    header = new ttf2_daq_slow_data_header();

    chan_names = new String[chans];
    for (int i = 0; i < chans; i++) {
      chan_names[i] = new String();
    }

    time_s = new int[entr];
    time_us = new int[entr];
    evid = new int[entr];

    data = new float[chans][];

    for (int i = 0; i < chans; i++) {
      data[i] = new float[entr];
    }
    status = new int[chans][];
    for (int i = 0; i < chans; i++) {
      status[i] = new int[entr];
    }
    return false;//успешно
  }

  /**
   * When the header is not valid, nothing more is read and 0 is returned, leaving names and
   * entries from earlier calls. Otherwise it reads the names and the entry count, returning -6 for
   * a negative channel count or an out-of-range entry count.
   */
  public int fillin_nodata(DataInput in) {

    try {
      //заполним структуру без данных
      header.fillin(in);

      if (header.is_valid()) {
        if (header.channels_number < 0) {
          System.out.println("Fillin: invalid channels number " + header.channels_number);
          return -6;
        }
        //имена
        chan_names = new String[header.channels_number];
        for (int i = 0; i < header.channels_number; i++) {
          byte[] name = new byte[256];
          in.readFully(name);
          // Decodes with the platform default charset; trim removes the zero padding after the
          // name, since trim drops characters at or below space.
          chan_names[i] = (new String(name)).trim();
        }
        //количество записей
        entries = in.readInt();
        // The cap keeps entries*4 inside int range for the column byte arrays. E.g. 600,000,000
        // exceeds 536,870,911 and is rejected.
        if (entries < 0 || entries > Integer.MAX_VALUE / 4) {
          System.out.println("Fillin: invalid entries " + entries);
          return -6;
        }
      }
    } catch (IOException ex) {
      System.out.println("Fillin: " + ex.getMessage());
      return -4;
    }
    return 0;
  }

  /**
   * Passes any nonzero code from fillin_nodata through unchanged. Otherwise it reads each column
   * as entries*4 big-endian bytes in the order seconds, microseconds, event ids, values per
   * channel, statuses per channel, then the tail length.
   */
  public int fillin(DataInput in) {
    try {
      //заполним структуру без данных
      int res = fillin_nodata(in);
      if (res != 0) {
        return res;
      } else {
        //заполним данные

        //s
        byte[] btime_s = new byte[entries * 4];
        in.readFully(btime_s);
        ByteBuffer bbtime_s = ByteBuffer.wrap(btime_s);
        time_s = new int[entries];
        bbtime_s.asIntBuffer().get(time_s);

        //us
        byte[] btime_us = new byte[entries * 4];
        in.readFully(btime_us);
        ByteBuffer bbtime_us = ByteBuffer.wrap(btime_us);
        time_us = new int[entries];
        bbtime_us.asIntBuffer().get(time_us);

        //evid
        byte[] bevid = new byte[entries * 4];
        in.readFully(bevid);
        ByteBuffer bbevid = ByteBuffer.wrap(bevid);
        evid = new int[entries];
        bbevid.asIntBuffer().get(evid);

        //данные [канал][n]
        data = new float[header.channels_number][];
        for (int i = 0; i < header.channels_number; i++) {
          byte[] bdata = new byte[entries * 4];
          in.readFully(bdata);
          ByteBuffer bbdata = ByteBuffer.wrap(bdata);
          data[i] = new float[entries];
          bbdata.asFloatBuffer().get(data[i]);
        }
        //статусы [канал][n]
        status = new int[header.channels_number][];
        for (int i = 0; i < header.channels_number; i++) {
          byte[] bstatus = new byte[entries * 4];
          in.readFully(bstatus);
          ByteBuffer bbstatus = ByteBuffer.wrap(bstatus);
          status[i] = new int[entries];
          bbstatus.asIntBuffer().get(status[i]);
        }
        tail.event_length = in.readInt();

      }

    } catch (IOException ex) {
      System.out.println("Fillin: " + ex.getMessage());
      return -4;
    }
    return 0;
  }

  /**
   * Returns the buffer produced by header.fill; fill continues reading names and columns from that
   * buffer's current position.
   */
  public ByteBuffer fill_nodata(byte[] dt) {

    if (dt == null || dt.length < size_no_data) {
      return null;
    }

    return header.fill(dt);
  }

  /**
   * Returns true when rejected and false when accepted. An invalid header is still accepted, with
   * only the header updated.
   */
  public boolean fill(byte[] dt) {

    if (dt == null || dt.length < size_no_data) {
      return true;
    }

    ByteBuffer buf = fill_nodata(dt);
    if (header.is_valid()) {
      // Each name takes 256 bytes plus 4 for the entry count, computed in long. E.g. 3 channels
      // need 772 bytes remaining.
      if (header.channels_number < 0 || (long) header.channels_number * 256 + 4 > buf.remaining()) {
        return true;
      }
      chan_names = new String[header.channels_number];
      for (int i = 0; i < header.channels_number; i++) {
        byte[] name = new byte[256];
        buf.get(name);
        chan_names[i] = (new String(name)).trim();
        System.out.println("fill() name[" + i + "] " + chan_names[i]);
      }

      entries = buf.getInt();
      System.out.println("ENTRIES:" + entries);
      // Covers three per-entry int columns, two columns per channel, each entries*4 bytes, plus 4
      // for the tail. E.g. 10 entries and 2 channels need 10*4*7 + 4 = 284 bytes.
      if (entries < 0
              || (long) entries * 4 * (3 + 2L * header.channels_number) + 4 > buf.remaining()) {
        return true;
      }

      //s
      time_s = new int[entries];
      // The int view does not move the parent buffer, so the position is advanced by hand after
      // each column. Without that, the next column would reread the same bytes.
      buf.asIntBuffer().get(time_s);
      buf.position(buf.position() + entries * 4);

      //us
      time_us = new int[entries];
      buf.asIntBuffer().get(time_us);
      buf.position(buf.position() + entries * 4);

      //evid
      evid = new int[entries];
      buf.asIntBuffer().get(evid);
      buf.position(buf.position() + entries * 4);

      //[channel][nentry]
      data = new float[header.channels_number][];
      for (int i = 0; i < header.channels_number; i++) {
        data[i] = new float[entries];
        buf.asFloatBuffer().get(data[i]);
        buf.position(buf.position() + entries * 4);
      }

      //status [channel][nentry]
      status = new int[header.channels_number][];
      for (int i = 0; i < header.channels_number; i++) {
        status[i] = new int[entries];
        buf.asIntBuffer().get(status[i]);
        buf.position(buf.position() + entries * 4);
      }
      // Last field of the block, read only after every column has advanced the position.
      tail.event_length = buf.getInt();
    }
    return false;//успешно принята
  }
}
