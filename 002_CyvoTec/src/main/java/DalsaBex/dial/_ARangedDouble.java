package DalsaBex.dial;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * A value in its range [min, max] (bounds that are not finite do not bound), shown with
 * precision decimals and as many integer digits (leading zeros) as the largest bound needs, so
 * that every digit can be stepped. A digit can be stepped up (down) when the value plus (minus)
 * the digit's weight stays in the range.
 */
class _ARangedDouble {

    /** Mark of a digit that can (or cannot) be stepped up; of one that can be stepped down. */
    static final char TICK_INC = '\u25B2';
    static final char TICK_DEC = '\u25BC';

    final double value;
    final double min;
    final double max;
    final int precision;
    private final String sValue;

    /** The texts of a ranged double, each one character per character of sValue. */
    static class Strings {
        String sValue;
        String sIncsEnabled;
        String sIncsDisabled;
        String sDecsEnabled;
        String sDecsDisabled;
    }

    _ARangedDouble(double value, double min, double max, int precision) {
        // A negative precision counts as zero, so the format pattern and setScale never get a
        // negative scale.
        this.precision = Math.max(0, precision);
        // The value is rounded before it is formatted, so steps and comparisons work on the digits
        // that are shown.
        this.value = round(value);
        this.min = min;
        this.max = max;
        this.sValue = format();
    }

    double round(double v) {
        // BigDecimal.valueOf goes through the double's shortest decimal text, so 2.675 at
        // precision 2 becomes 2.68 with HALF_UP. NaN and infinities pass unchanged because
        // BigDecimal cannot hold them.
        return Double.isFinite(v) ? BigDecimal.valueOf(v).setScale(precision, RoundingMode.HALF_UP).doubleValue() : v;
    }

    private static int digits(double v) {
        // This is the count of integer digits. For example, 123.9 floors to 123, which gives 3. A
        // value that is not finite counts as one digit.
        return Double.isFinite(v) ? Long.toString((long) Math.floor(Math.abs(v))).length() : 1;
    }

    private String format() {
        if (!Double.isFinite(value)) {
            return Double.toString(value);
        }
        // The width comes from the widest of value, min and max. For example, value 5, max 250 and
        // precision 2 give 3 integer digits, width 6 and the text "005.00".
        int intDigits = Math.max(digits(value), Math.max(Double.isFinite(min) ? digits(min) : 1, Double.isFinite(max) ? digits(max) : 1));
        int width = intDigits + (precision > 0 ? precision + 1 : 0);
        // Only the magnitude is padded, and the sign is put in front afterwards, so the zeros
        // never push the minus sign inward.
        String s = String.format(Locale.ENGLISH, "%0" + width + "." + precision + "f", Math.abs(value));
        // There is a sign column whenever min is below zero. Positive values then show "+", and
        // the length stays the same when the value crosses zero.
        boolean signed = value < 0 || min < 0;
        return signed ? (value < 0 ? "-" : "+") + s : s;
    }

    String getSValue() {
        return sValue;
    }

    /** Whether character i is a digit (a place that can be stepped). */
    boolean isDigit(int i) {
        return i >= 0 && i < sValue.length() && Character.isDigit(sValue.charAt(i));
    }

    /** The weight of digit i (10 to the power of its place). */
    double weight(int i) {
        int dot = sValue.indexOf('.');
        if (dot < 0) {
            dot = sValue.length();
        }
        // For "+012.34" the dot is at 4. Character 1 weighs 100, character 3 weighs 1, character 5
        // weighs 0.1 and character 6 weighs 0.01.
        return BigDecimal.ONE.scaleByPowerOfTen(i < dot ? dot - 1 - i : dot - i).doubleValue();
    }

    /** The value after stepping digit i up (+1) or down (-1). */
    double stepped(int i, int direction) {
        // Rounding removes the binary error of the sum, so 0.1 + 0.2 becomes 0.3 rather than
        // 0.30000000000000004.
        return round(value + direction * weight(i));
    }

    boolean canInc(int i) {
        // The test is written as a negation so that a NaN bound never blocks a step.
        return isDigit(i) && !(stepped(i, 1) > max);
    }

    boolean canDec(int i) {
        return isDigit(i) && !(stepped(i, -1) < min);
    }

    Strings toStrings() {
        StringBuilder incE = new StringBuilder();
        StringBuilder incD = new StringBuilder();
        StringBuilder decE = new StringBuilder();
        StringBuilder decD = new StringBuilder();
        // Each of the four rows gets exactly one character per character of sValue, blank where
        // there is no digit, so the rows line up column by column.
        for (int i = 0; i < sValue.length(); i++) {
            boolean digit = isDigit(i);
            boolean inc = canInc(i);
            boolean dec = canDec(i);
            incE.append(digit && inc ? TICK_INC : ' ');
            incD.append(digit && !inc ? TICK_INC : ' ');
            decE.append(digit && dec ? TICK_DEC : ' ');
            decD.append(digit && !dec ? TICK_DEC : ' ');
        }
        Strings s = new Strings();
        s.sValue = sValue;
        s.sIncsEnabled = incE.toString();
        s.sIncsDisabled = incD.toString();
        s.sDecsEnabled = decE.toString();
        s.sDecsDisabled = decD.toString();
        return s;
    }
}
