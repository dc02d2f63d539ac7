/*
 * Holds one channel's statistics as a bit mask and 32 floats. Bit i of the mask decides whether
 * val[i] is printed or included in GetSpectStat.
 */
package daq;

public class ttf2_spect_statistics_2010 {
//ttf2_spect_statistics_2010:

  public int mask = 0;           //4
  public float[] val = new float[32]; //4*32

  /**
   * 4 bytes of mask plus 32 floats of 4 bytes: 132.
   */
  public static int get_size() {
    return 132;
  }

  public void print() {
    System.out.println("ttf2_spect_statistics_2010");
    for (int i = 0; i < 32; i++) {
      // E.g. mask 5 shows entries 0 and 2; bit 31 also works, since 1 << 31 is compared as the
      // same negative int.
      if ((1 << i & mask) == 1 << i) {
        System.out.println("ttf2_spect_statistics_2010: [" + i + "]=" + val[i]);
      }
    }
  }

  public String GetSpectStat() {
    String out = "\n";
    out += "ttf2_spect_statistics_2010";
    for (int i = 0; i < 32; i++) {
      if ((1 << i & mask) == 1 << i) {
        out += "ttf2_spect_statistics_2010: [" + i + "]=" + val[i] + "\n";
      }
    }
    return out;
  }
}
