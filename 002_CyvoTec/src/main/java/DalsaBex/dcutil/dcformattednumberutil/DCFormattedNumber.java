package DalsaBex.dcutil.dcformattednumberutil;

import java.awt.event.KeyEvent;

/**
 * A number shown digit by digit, whose digits are stepped up (Inc) or down (Dec).
 */
public class DCFormattedNumber {

    /** What a step does to a digit. */
    public enum Operation {
        NULL, Dec, Inc;

        /** Up arrow or '+': Inc; down arrow or '-': Dec; any other key: NULL. */
        public static Operation getFromKeycode_Char(int keyCode, char keyChar) {
            // Arrows are matched by key code and '+'/'-' by character. Inc is tested first, so a
            // key that matches both counts as Inc.
            if (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_KP_UP || keyChar == '+') {
                return Inc;
            }
            if (keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_KP_DOWN || keyChar == '-') {
                return Dec;
            }
            return NULL;
        }
    }
}
