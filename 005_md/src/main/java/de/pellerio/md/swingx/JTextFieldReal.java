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
public class JTextFieldReal extends JTextFieldPastable {
    private static final long serialVersionUID = 31031976L;
    
    private NumberFormat formatter;
    private double max;
    private double min;
    private double deflt;

    /**
     * Default constructor without bounds.
     */
    public JTextFieldReal() {
        // Upper bound is Double.MAX_VALUE, not positive infinity; the default value is 0.
        this(Double.NEGATIVE_INFINITY, Double.MAX_VALUE);
    }

    /**
     * Sets the default value of the text field.
     * @param value default value
     */
    public JTextFieldReal(double value) {
        this(value, Double.NEGATIVE_INFINITY, Double.MAX_VALUE);
    }

    /**
     * Sets the allowed interval for the text field.
     * @param min minimal number value
     * @param max maximal number value
     * @throws IllegalArgumentException
     */
    public JTextFieldReal(double min, double max) throws IllegalArgumentException {
        // Default value 0 must lie in [min, max] or setValue throws.
        this(0, min, max);
    }

    /**
     * Sets the default value and the allowed interval for the text field.
     * @param value default value
     * @param min minimal number value
     * @param max maximal number value
     * @throws IllegalArgumentException
     */
    public JTextFieldReal(double value, double min, double max) throws IllegalArgumentException {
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
    public JTextFieldReal(double value, double min, double max, int columns) throws IllegalArgumentException {
        super(columns);
        // min == max is allowed; NaN bounds pass this check.
        if (max < min) {
            throw new IllegalArgumentException("min cannot be greater than max.");
        }

        this.max = max;
        this.min = min;
        this.deflt = value;

        // Locale.ROOT gives '.' as separator regardless of locale; with grouping off and 1 to 8
        // fraction digits, 0.1 shows "0.1" and 3 shows "3.0", and 1e-9 rounds to "0.0".
        formatter = NumberFormat.getNumberInstance(Locale.ROOT);
        formatter.setParseIntegerOnly(false);
        formatter.setGroupingUsed(false);
        formatter.setMaximumFractionDigits(8);
        formatter.setMinimumFractionDigits(1);

        // Called after the formatter is set; the document filter reads min during setText.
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
    public void setMax(double value) {
        max = value;
    }

    /**
     * Returns the current upper bound of the allowed interval.
     * @return upper bound
     */
    public double getMax() {
        return max;
    }

    /**
     * Sets the new lower bound of the allowed interval.
     * @param value new lower bound
     */
    public void setMin(double value) {
        min = value;
    }

    /**
     * Returns the current lower bound of the allowed interval.
     * @return lower bound
     */
    public double getMin() {
        return min;
    }

    /**
     * Sets the new default value.
     * @param value new default value
     */
    public void setDefault(double value) {
        deflt = value;
    }

    /**
     * Returns the current default value.
     * @return default value
     */
    public double getDefault() {
        return deflt;
    }

    /**
     * Returns the current value or throws an exception if the value is under-/overflowing the allowed interval.
     * @return current value
     * @throws ParseException
     */
    public double getValue() throws ParseException {
        // Parsing stops at the first unusable character: "2.5abc" gives 2.5. A ',' typed in the
        // field is read as the '.' separator, so "2,5" parses as 2.5.
        double value = formatter.parse(getText().replace(',', '.')).doubleValue();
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
    public void setValue(double value) throws NumberFormatException {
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
                // A separator already present anywhere in the text, even inside a selection being
                // replaced, blocks new ones.
                char[] oldValue = JTextFieldReal.this.getText().toCharArray();
                int countDot = 0;
                for (int i =0; i < oldValue.length; i++) {
                    if ((oldValue[i] == '.') || (oldValue[i] == ',')) {
                        ++countDot;
                    }
                }
                char[] src = string.toCharArray();
                char[] newValue = new char[src.length];
                int j = 0;
                for (int i = 0; i < newValue.length; ++i) {
                    if (Character.isDigit(src[i])) {
                        newValue[j++] = src[i];
                    }
                    else if ((src[i] == '.') || (src[i] == ',')) {
                        // countDot is not updated inside the loop, so a pasted string with several
                        // separators keeps them all.
                        if (countDot == 0) {
                            newValue[j++] = src[i];
                        }
                    }
                    else if ((src[i] == '-') && (min < 0.0d)) {
                        if (oldValue.length > 0 && oldValue[0] != '-') {
                            // Forces the minus to the front, so typing '-' anywhere turns "7" into
                            // "-7".
                            offs = 0;
                            newValue[j++] = src[i];
                        }
                        else if (oldValue.length == 0) {
                            newValue[j++] = src[i];
                        }
                    }
                }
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
