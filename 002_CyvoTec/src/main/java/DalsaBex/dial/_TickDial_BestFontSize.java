package DalsaBex.dial;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;

/**
 * Finds the largest size of the current font in which the tick dial's three rows fit its size.
 */
class _TickDial_BestFontSize {

    private static final _TickDial_BestFontSize INSTANCE = new _TickDial_BestFontSize();

    static _TickDial_BestFontSize getInstance() {
        return INSTANCE;
    }

    /** The font of g2 in the best size for text in td; unchanged while td has no size. */
    Font calcFontOfBestSize(DalsaBex_2 td, Graphics2D g2, String text) {
        Font font = g2.getFont();
        if (td.getWidth() <= 0 || td.getHeight() <= 0 || text == null || text.isEmpty()) {
            return font;
        }
        // This is a binary search between 4 and 400 points that stops within 0.5, which takes 10
        // rounds (396 / 1024 ≈ 0.39). The result stays at 4 even when nothing fits.
        float lo = 4f;
        float hi = 400f;
        while (hi - lo > 0.5f) {
            float mid = (lo + hi) / 2f;
            // The size is measured with g2's metrics, so the trial font has to be set on g2.
            g2.setFont(font.deriveFont(mid));
            Dimension d = td.getTDLayout().getSize(g2, text);
            if (d.width <= td.getWidth() && d.height <= td.getHeight()) {
                lo = mid;
            } else {
                hi = mid;
            }
        }
        // g2's font is restored, so the caller's graphics leave this method unchanged.
        g2.setFont(font);
        return font.deriveFont(lo);
    }
}
