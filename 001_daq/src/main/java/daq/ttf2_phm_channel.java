/*
 * Holds one I/Q pair of floats, a fixed 8-byte record with no variable data part.
 */
package daq;

public class ttf2_phm_channel {

  float I = 0;
  float Q = 0;
  final static int size_no_data = 8;
  final static int size_data = 0;

  public static int get_size_nodata() {
    return size_no_data;
  }

  public static int get_size_data() {
    return size_data;
  }
}
