/*
 * Holds one image frame: a ttf2_image_frame_head plus its raw data bytes, read in from a DataInput
 * stream or a byte array and written out to a byte array. The header's length field decides how
 * many data bytes follow the fixed-size header part. The two size fields are static, so every
 * instance shares and overwrites them.
 */
package daq;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ttf2_image_block {

  public ttf2_image_frame_head fh;       /* Frame header      */
  public byte[]                data; /* Image/spectra data */

  /**
   * Shared by all blocks and reset by each constructor from the header size.
   */
  static int size_no_data;  /* Size of static part */
  static int size_data;  /* Total size          */

  public void print() {
  }

  public ttf2_image_block() {
    fh = new ttf2_image_frame_head();
    data = null;
    size_data = 0;
    size_no_data = ttf2_image_frame_head.get_size_nodata();
  }

  public boolean init_data() {
    if (fh.length != 0) {
      data = new byte[fh.length];
      size_data = data.length + size_no_data;
      return true;
    } else {
      return false;
    }
  }

  public static int get_size_nodata() {
    return size_no_data;
  }

  public static int get_size_data() {
    return size_data;
  }

  /**
   * Returns 0 on success or when the header has no data, and -4 on any read error, including a
   * stream that ends early.
   */
  public int fillin(DataInput in) {
    try {
      fh.fillin(in);
      if (fh.length > 0) {
        data = read_block(in, fh.length);
        size_data = data.length + size_no_data;
        return 0;
      }
      return 0;
    } catch (IOException ex) {
      System.out.println("Fillin: " + ex.getMessage());
      return -4;
    }
  }

  private static byte[] read_block(DataInput in, int length) throws IOException {
    // Reads in chunks of at most 65536 bytes so memory grows with bytes actually read, e.g. 150000
    // bytes are read as 65536, 65536 and 18928.
    int chunkSize = Math.min(length, 65536);
    ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
    byte[] chunk = new byte[chunkSize];
    int remaining = length;
    while (remaining > 0) {
      int n = Math.min(remaining, chunk.length);
      in.readFully(chunk, 0, n);
      out.write(chunk, 0, n);
      remaining -= n;
    }
    return out.toByteArray();
  }

  public boolean fill(byte[] dt) {
    ByteBuffer buf;
    // True means failure here: a null or too short array, or a header length larger than the bytes
    // after the header.
    if (dt == null || dt.length < size_no_data) {
      return true;
    }
    buf = ByteBuffer.wrap(dt, size_no_data, dt.length - size_no_data);
    fh.fill(dt);
    if (fh.length > buf.remaining()) {
      return true;
    }
    if (fh.length > 0) {
      init_data();
      buf.get(data);
    }
    return false;
  }

  /**
   * Returns true when dt is smaller than this block's header plus data. The data is written
   * after the header, following fh.fillout.
   */
  public boolean fillout(byte[] dt) {
    ByteBuffer buf;
    if (dt == null || dt.length < size_no_data + (data != null ? data.length : 0)) {
      return true;
    }
    buf = ByteBuffer.wrap(dt);
    fh.fillout(dt);
    if (data != null && data.length > 0) {
      buf.position(size_no_data);
      buf.put(data);
    }
    return false;
  }
}
