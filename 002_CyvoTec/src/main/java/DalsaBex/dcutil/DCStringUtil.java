package DalsaBex.dcutil;

/**
 * Text helpers of the dial framework.
 */
public final class DCStringUtil {

    private DCStringUtil() {
    }

    /** null, or a text of blanks only. */
    public static boolean isTrivial(Object o) {
        // The object's toString() is tested, so "" and "  " count as trivial but 0 does not.
        return o == null || o.toString().trim().isEmpty();
    }
}
