package DalsaBex.dial;

import java.awt.Color;

/**
 * The colours of a tick dial; in dead time (after a write, before the next read) the text and
 * the highlight are greyed.
 */
class _DCTDColors {

    private final _DCPE_TickDial pe;

    _DCTDColors(_DCPE_TickDial pe) {
        this.pe = pe;
    }

    Color getColHighLight(boolean deadTime, DalsaBex_2 td) {
        // A new Color is made on each call. Dead time switches to the grey variant.
        return deadTime ? new Color(0xDD, 0xDD, 0xDD) : new Color(0xFF, 0xE0, 0x90);
    }

    Color getColForeground(boolean deadTime, DalsaBex_2 td) {
        return deadTime ? Color.GRAY : td.getForeground();
    }

    Color getColForegroundDisabled(boolean deadTime, DalsaBex_2 td) {
        // The disabled and error colours ignore deadTime and the widget.
        return new Color(0xB0, 0xB0, 0xB0);
    }

    Color getColBackground(boolean deadTime, DalsaBex_2 td) {
        // The widget's own bgColor wins. Otherwise td's background is used, and white when both
        // are null.
        Color c = pe.getBgColor() != null ? pe.getBgColor() : td.getBackground();
        return c != null ? c : Color.WHITE;
    }

    Color getColErrorFill(boolean deadTime, DalsaBex_2 td) {
        return new Color(0xFF, 0xA0, 0xA0);
    }

    Color getColErrorFrame(boolean deadTime, DalsaBex_2 td) {
        return Color.RED;
    }

    /** Whether the ticks are drawn in grey levels instead of the text colours. */
    boolean isTickColorBW() {
        // Always false here, so ticks use the text colours.
        return false;
    }
}
