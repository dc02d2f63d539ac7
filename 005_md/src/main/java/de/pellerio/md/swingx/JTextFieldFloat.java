package de.pellerio.md.swingx;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Text field for only real floating point numbers.
 * 
 */
public class JTextFieldFloat extends JTextFieldPastable {
    private static final long serialVersionUID = 31031976L;
    
    private NumberFormat formatter;
    private float max;
    private float min;
    private float deflt;

    /**
     * Default constructor without bounds.
     */
    public JTextFieldFloat() {
        // Passing only bounds selects the (min, max) constructor, so the default value is 0; the
        // upper bound is Float.MAX_VALUE, not positive infinity.
        this(Float.NEGATIVE_INFINITY, Float.MAX_VALUE);
    }

    /**
     * Sets the default value of the text field.
     * @param value default value
     * @throws IllegalArgumentException
     */
    public JTextFieldFloat(float value) throws IllegalArgumentException {
        this(value, Float.NEGATIVE_INFINITY, Float.MAX_VALUE);
    }

    /**
     * Sets the allowed interval for the text field.
     * @param min minimal number value
     * @param max maximal number value
     * @throws IllegalArgumentException
     */
    public JTextFieldFloat(float min, float max) throws IllegalArgumentException {
        // The default value is 0, so setValue throws NumberFormatException when 0 lies outside
        // [min, max], e.g. min = 1, max = 5.
        this(0, min, max);
    }

    /**
     * Sets the default value and the allowed interval for the text field.
     * @param value default value
     * @param min minimal number value
     * @param max maximal number value
     * @throws IllegalArgumentException
     */
    public JTextFieldFloat(float value, float min, float max) throws IllegalArgumentException {
        this(value, min, max, 0);
    }

    /**
     * Sets the default value, the allowed interval and the number of columns for the text field.
     * @param value default value
     * @param min minimal number value
     * @param max maximal number value
     * @param columns the number of columns to use to calculate the preferred width, or 0 if no preferred width is set
     * @throws IllegalArgumentException
     */
    public JTextFieldFloat(float value, float min, float max, int columns) throws IllegalArgumentException {
        super(columns);
        // Only an inverted interval is rejected; min == max is allowed. A NaN bound compares false
        // here and passes.
        if (max < min) {
            throw new IllegalArgumentException("min cannot be greater than max.");
        }

        this.max = max;
        this.min = min;
        this.deflt = value;

        // Locale.ROOT fixes '.' as the decimal separator for format and parse, independent of the
        // user's locale. With grouping off and 1 to 8 fraction digits, 1234.5f shows as "1234.5"
        // and 2f as "2.0".
        formatter = NumberFormat.getNumberInstance(Locale.ROOT);
        formatter.setParseIntegerOnly(false);
        formatter.setGroupingUsed(false);
        formatter.setMaximumFractionDigits(8);
        formatter.setMinimumFractionDigits(1);

        // Runs after the formatter exists; setText calls insertString, which reads min for the '-'
        // check.
        setValue(value);
    }
    
    public void setMinimumFractionDigits(int digits) {
        // Guards calls made before the constructor has created the formatter.
        if (formatter == null) {
            return;
        }
        formatter.setMinimumFractionDigits(digits);
    }
    
    public void setMaximumFractionDigits(int digits) {
        if (formatter == null) {
            return;
        }
        formatter.setMaximumFractionDigits(digits);
    }
    
    public void setMinimumIntegerDigits(int digits) {
        if (formatter == null) {
            return;
        }
        formatter.setMinimumIntegerDigits(digits);
    }
    
    public void setMaximumIntegerDigits(int digits) {
        if (formatter == null) {
            return;
        }
        formatter.setMaximumIntegerDigits(digits);
    }

    /**
     * Sets the new upper bound of the allowed interval.
     * @param value new upper bound
     */
    public void setMax(float value) {
        // Bounds are not checked against each other or against the shown text; the next getValue
        // or setValue applies them.
        max = value;
    }

    /**
     * Returns the current upper bound of the allowed interval.
     * @return upper bound
     */
    public float getMax() {
        return max;
    }

    /**
     * Sets the new lower bound of the allowed interval.
     * @param value new lower bound
     */
    public void setMin(float value) {
        min = value;
    }

    /**
     * Returns the current lower bound of the allowed interval.
     * @return lower bound
     */
    public float getMin() {
        return min;
    }

    /**
     * Sets the new default value.
     * @param value new default value
     */
    public void setDefault(float value) {
        deflt = value;
    }

    /**
     * Returns the current default value.
     * @return default value
     */
    public float getDefault() {
        return deflt;
    }

    /**
     * Returns the current value or throws an exception if the value is under-/overflowing the allowed interval.
     * @return current value
     * @throws ParseException
     */
    public float getValue() throws ParseException {
        // NumberFormat.parse stops at the first character it cannot use, so "1.5x" gives 1.5. An
        // empty field throws ParseException. The out-of-range case throws the unchecked
        // NumberFormatException, not ParseException.
        float value = formatter.parse(getText().replace(',', '.')).floatValue();
        if ((value < min) || (value > max)) {
            throw new NumberFormatException("Value out of range [" + min + ", " + max + "], value = " + value);
        }
        return value;
    }

    /**
     * Sets the current value or throws an exception if the value is under-/overflowing the allowed interval.
     * @param value current value
     * @throws NumberFormatException
     */
    public void setValue(float value) throws NumberFormatException {
        // A NaN value compares false on both sides and is accepted.
        if ((value > max) || (value < min)) {
            throw new NumberFormatException("Value out of range [" + min + ", " + max + "], value = " + value);
        }
        setText(formatter.format(value));
    }

    @Override
    protected Document createDefaultModel() {
        return new PlainDocument() {
            private static final long serialVersionUID = 31031976L;

            @Override
            public void insertString(int offs, String string, AttributeSet attributes) throws BadLocationException {
                // Counts separators in the whole current text, so one typed separator blocks every
                // later '.' or ','. Text replaced by the insert is still counted, so pasting "1.5"
                // over a selected "2.0" drops the '.'.
                char[] oldValue = JTextFieldFloat.this.getText().toCharArray();
                int countDot = 0;
                for (int i =0; i < oldValue.length; i++) {
                    if ((oldValue[i] == '.') || (oldValue[i] == ',')) {
                        ++countDot;
                    }
                }
                char[] src = string.toCharArray();
                // Keeps only digits, at most one separator, and a leading '-' when min is
                // negative; j is the count of kept characters.
                char[] newValue = new char[src.length];
                int j = 0;
                for (int i = 0; i < newValue.length; ++i) {
                    if (Character.isDigit(src[i])) {
                        newValue[j++] = src[i];
                    }
                    else if ((src[i] == '.') || (src[i] == ',')) {
                        // Every separator in a single inserted string is kept while countDot is 0,
                        // since countDot is not raised inside this loop; pasting "1.2.3" into an
                        // empty field keeps both dots.
                        if (countDot == 0) {
                            newValue[j++] = src[i];
                        }
                    }
                    else if ((src[i] == '-') && (min < 0.0d)) {
                        // The minus is moved to the front. Typing '-' at the end of "12" gives
                        // "-12"; a second '-' is dropped when the text already starts with '-'.
                        if (oldValue.length > 0 && oldValue[0] != '-') {
                            offs = 0;
                            newValue[j++] = src[i];
                        }
                        else if (oldValue.length == 0) {
                            newValue[j++] = src[i];
                        }
                    }
                }
                // A fully filtered insert still calls super with an empty string.
                super.insertString(offs, new String(newValue, 0, j), attributes);
            }
        };
    }
    
    /**
     * Indicates if the text field is empty, also could contain only blank and white spaces.
     * 
     * @return true if the text field is empty or it's null
     * 
     */
    public boolean isEmpty() {
        return getText() == null || getText().trim().isEmpty();
    }
}
