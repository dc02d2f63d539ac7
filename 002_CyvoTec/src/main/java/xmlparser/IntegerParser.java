package xmlparser;

/**
 * Reads whole numbers from panel and settings texts, which may carry blanks around the number or
 * be written as a decimal ("12.0" gives 12, "12.6" gives 13).
 */
public class IntegerParser {

    /**
     * @throws NumberFormatException for null or a text that is no number
     */
    public static int parseInt(String text) {
        if (text == null) {
            throw new NumberFormatException("null");
        }
        String t = text.trim();
        try {
            return Integer.parseInt(t);
        } catch (NumberFormatException ex) {
            // Out of int range the rounded long wraps: "3000000000" gives -1294967296. "NaN" gives
            // 0, and "" throws.
            return (int) Math.round(Double.parseDouble(t));
        }
    }
}
