package DalsaBex.dcutil;

import java.util.Objects;

/**
 * Small numeric helpers of the dial framework.
 */
public final class DCAlgUtil {

    private DCAlgUtil() {
    }

    /** The number an object stands for: a Number's value, else its text parsed; NaN when none. */
    public static Double toDouble(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        // Other objects go through their text. For example, "  3.5 " gives 3.5, and null gives
        // NaN.
        return toDouble(o == null ? null : o.toString());
    }

    /** The text parsed as a double ("Infinity" and "NaN" included); NaN when it is no number. */
    public static Double toDouble(String s) {
        if (s == null) {
            return Double.NaN;
        }
        try {
            // The text is trimmed first, so " 1e3 " gives 1000.0.
            return Double.valueOf(s.trim());
        } catch (NumberFormatException ex) {
            return Double.NaN;
        }
    }

    /** Not null, not NaN and not infinite. */
    public static boolean isNormalFiniteDouble(Double d) {
        return d != null && !d.isNaN() && !d.isInfinite();
    }

    /** val held inside [min, max]. */
    public static int rangeConstrain(int min, int val, int max) {
        // When min exceeds max, min wins. For example, (5, 3, 2) gives 5.
        return Math.max(min, Math.min(val, max));
    }

    /** Equal, or both null. */
    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
