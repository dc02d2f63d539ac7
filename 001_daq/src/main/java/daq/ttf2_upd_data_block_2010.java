/*
 * Same update record as the older block but with a 256-byte property name, giving 272 bytes in
 * all. fill, fillout and set_prop follow the same field order: name, status, time high, time low,
 * value.
 */
package daq;

import java.nio.ByteBuffer;

public class ttf2_upd_data_block_2010 {
//ttf2_upd_data:

  byte[] upd_prop = new byte[256];
  int upd_ch_status = 0;
  time_stamp upd_ch_time;
  float upd_ch_data = 0;

  /**
   * 256 name bytes plus status and two time ints: 268. Adding the 4-byte value makes size() 272.
   */
  final static int size_no_data = 268;
  final static int size_data = 4;

  public ttf2_upd_data_block_2010() {
    upd_ch_time = new time_stamp();
  }

  public static int get_size_nodata() {
    return size_no_data;
  }

  public static int get_size_data() {
    return size_data;
  }
  
  public static int size() {
    return size_no_data + size_data;
  }

  /**
   * Returns true for a null or empty name; otherwise it overwrites the name from its start. Bytes
   * past the new name keep their old content, and names over 256 bytes throw
   * BufferOverflowException.
   */
  public boolean set_prop(String name) {
    if (name == null || name.length() == 0) {
      return true;
    }
    ByteBuffer bf = ByteBuffer.wrap(upd_prop);
    bf.put(name.getBytes());
    return false;
  }

  /**
   * Shows only the first run of letters, digits, slash, underscore and dot in the name, so the
   * zero padding is dropped.
   */
  public void print() {
    System.out.println("UPD: PROP:"
      + (new String(upd_prop)).replaceAll("[^a-zA-Z0-9/_.]", " ").trim().split(" ")[0] + " time: " + upd_ch_time.timeup + ":" + upd_ch_time.timelow + " status: " + upd_ch_status + " data: " + upd_ch_data);
  }

  /**
   * Rejects a null array or one shorter than 268 bytes with true; otherwise it reads the fields in
   * order and returns false.
   */
  public boolean fill(byte[] dt) {

    if (dt == null || dt.length < size_no_data) {
      return true;
    }

    ByteBuffer buf = ByteBuffer.wrap(dt);

    buf.get(upd_prop);
    upd_ch_status = buf.getInt();
    upd_ch_time.timeup = buf.getInt();
    upd_ch_time.timelow = buf.getInt();
    upd_ch_data = buf.getFloat();
    return false;
  }
  /**
   * Encodes into a newly allocated 272-byte big-endian buffer and returns its backing array.
   */
  public byte[] fillout() {
    ByteBuffer bf = ByteBuffer.allocate(size());
    bf.put(upd_prop);
    bf.putInt(upd_ch_status);
    bf.putInt(upd_ch_time.timeup);
    bf.putInt(upd_ch_time.timelow);
    bf.putFloat(upd_ch_data);
    
    return(bf.array());
  }
}
