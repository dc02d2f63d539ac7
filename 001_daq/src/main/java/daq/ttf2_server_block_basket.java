/*
 * Reads a server block basket from a stream. It expects a 4-byte pattern that must match the
 * constant and a total length in bytes. It then reads as many SBHeader records as fit in that
 * length after the 8-byte prefix, stopping at the first record that fails.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;

public class ttf2_server_block_basket {
//ttf2_server_block_basket

  public int pattern;
  public int length;
  public SBHeader sbhead_entry[];
  public final static int TTF2_SERVER_BLOCK_BASKET_PATTERN = 0xBBABBAF2;

  public static int empty_size() {
    return 8;
  }

  public int fillin(DataInput in) {

    try {
      //заполним BlockBasket
      pattern = in.readInt();
      // Any other value, including the pattern read in reversed byte order, returns -3 before the
      // length is read.
      if (pattern != TTF2_SERVER_BLOCK_BASKET_PATTERN) {
        System.out.println("No TTF2_SERVER_BLOCK_BASKET_PATTERN found (swapped)\n");
        return -3;
      }
      length = in.readInt();
      if (length <= 0) {
        return -6;
      }

      // Integer division drops leftover bytes. E.g. length 8 + 3*size + 5 yields 3 entries, and
      // any length below 8 + size yields none.
      int entrs = (length - 8) / SBHeader.size();

      sbhead_entry = new SBHeader[entrs];
      int res;
      for (int i = 0; i < entrs; i++) {
        sbhead_entry[i] = new SBHeader();
        if ((res = sbhead_entry[i].fillin(in)) != 0) {
          System.out.println("Failed to fill sb header: " + i);
          return res;
        }
      }

    } catch (IOException ex) {
      System.out.println("Fillin: " + ex.getMessage());
      return -4;
    }

    return 0;
  }
}
