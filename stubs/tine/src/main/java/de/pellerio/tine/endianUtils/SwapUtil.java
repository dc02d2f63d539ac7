// Stand-in of the outside control-system library (de.pellerio.tine.*): byte order swaps.
package de.pellerio.tine.endianUtils;

public class SwapUtil {
  public static float swapFloat(int bits) {
    return Float.intBitsToFloat(Integer.reverseBytes(bits));
  }
}
