// Stand-in of the outside control-system library (de.pellerio.tine.*): byte order swaps.
package de.pellerio.tine.endianUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Swap {
  public static double Double(double d) {
    return java.lang.Double.longBitsToDouble(Long.reverseBytes(java.lang.Double.doubleToRawLongBits(d)));
  }

  public static byte[] Float(float f) {
    return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(f).array();
  }

  public static float Float(byte[] b) {
    return ByteBuffer.wrap(b, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getFloat();
  }
}
