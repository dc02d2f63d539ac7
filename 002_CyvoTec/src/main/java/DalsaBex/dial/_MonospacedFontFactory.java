package DalsaBex.dial;

import java.awt.Font;

/**
 * The font of the tick dial: monospaced, so that the ticks stand over their digits.
 */
class _MonospacedFontFactory {

    static Font createDefaultFont() {
        // Digits share one advance width in this font, and the layout takes that width as its cell
        // width.
        return new Font(Font.MONOSPACED, Font.PLAIN, 12);
    }
}
