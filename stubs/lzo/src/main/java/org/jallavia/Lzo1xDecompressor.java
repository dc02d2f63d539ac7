// Stand-in for org.jallavia.Lzo1xDecompressor: hands the work on to lzo-core's LZO1X decompressor.
package org.jallavia;

import org.anarres.lzo.LzoDecompressor1x_safe;
import org.anarres.lzo.lzo_uintp;

public class Lzo1xDecompressor {

    public Lzo1xDecompressor() {
    }

    /** Returns 0 on success (lzo-core's codes otherwise) and sets dstLen to the bytes written. */
    public int decompress(byte[] src, int srcOff, int srcLen, byte[] dst, int dstOff, Int dstLen) {
        lzo_uintp n = new lzo_uintp(dst.length - dstOff);
        int rc = new LzoDecompressor1x_safe().decompress(src, srcOff, srcLen, dst, dstOff, n);
        dstLen.value = n.value;
        return rc;
    }
}
