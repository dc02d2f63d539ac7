/*
 * Tests the checks DCPeer_Basic_Numeric.calcErrorPrefix makes on a typed value against a lower and
 * an upper limit, given as texts or as doubles: each failing input gives a message with its own
 * start, and an accepted input gives an empty string.
 */
package DalsaBex.dcpeers;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The checks of a value entered through the "Enter value ..." menu item. */
class DCPeer_Basic_NumericTest {

    @Test
    void inputMustBeAFiniteNumberInsideTheFiniteLimits() {
        assertTrue(DCPeer_Basic_Numeric.calcErrorPrefix("abc", "0", "10").startsWith("Please input a valid number"));
        assertTrue(DCPeer_Basic_Numeric.calcErrorPrefix("Infinity", "0", "10").startsWith("Please input a finite number"));
        assertTrue(DCPeer_Basic_Numeric.calcErrorPrefix("-1", "0", "10").startsWith("Please input a larger number"));
        // The double overload gives the same message as the text form for a value above the
        // maximum.
        assertTrue(DCPeer_Basic_Numeric.calcErrorPrefix("12", 0.0, 10.0).startsWith("Please input a smaller number"));
        assertEquals("", DCPeer_Basic_Numeric.calcErrorPrefix("10", "0", "10"));
        // A blank minimum and a "NaN" maximum set no limit in this case, so even 1e9 is accepted.
        assertEquals("", DCPeer_Basic_Numeric.calcErrorPrefix("1e9", "", "NaN"));
    }
}
