/*
 * Same layout as the older basket but keyed to its own pattern constant and holding SBHeader_2010
 * records. It reads pattern, length, then (length - 8) / SBHeader_2010.size() headers, returning
 * the first nonzero header result.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;

public class ttf2_server_block_basket_2010 {
//ttf2_server_block_basket

  public int pattern;
  public int length;
  public SBHeader_2010 sbhead_entry[];
  public final static int TTF2_SERVER_BLOCK_BASKET_PATTERN_2010 = 0xBBABBAF3;

  public static int empty_size() {
    return 8;
  }

  public int fillin(DataInput in) {

    try {
      //заполним BlockBasket
      pattern = in.readInt();
      // A mismatch, such as a byte-swapped stream, stops at -3 with length and entries left
      // unread.
      if (pattern != TTF2_SERVER_BLOCK_BASKET_PATTERN_2010) {
        System.out.println("No TTF2_SERVER_BLOCK_BASKET_PATTERN_2010 found (swapped)\n");
        return -3;
      }
      length = in.readInt();
      if (length <= 0) {
        return -6;
      }

      // Entries are whole records only. A length of 8 gives an empty array, and 8 + 2*size + 1
      // gives 2 entries.
      int entrs = (length - 8) / SBHeader_2010.size();
      

      sbhead_entry = new SBHeader_2010[entrs];

      int res;
      for (int i = 0; i < entrs; i++) {
        sbhead_entry[i] = new SBHeader_2010();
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
