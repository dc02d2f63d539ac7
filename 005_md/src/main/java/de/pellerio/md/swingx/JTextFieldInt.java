package de.pellerio.md.swingx;

import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Text field for only integer number.
 * 
 */
public class JTextFieldInt extends JTextFieldPastable {
    private static final long serialVersionUID = 31031976L;
    
    private int max;
    private int min;
    private int deflt;
    
    /**
     * Static, so the parse flag and format are shared by all instances; it uses the default
     * locale, so grouping separators may appear in formatted text.
     */
    private static NumberFormat formatter = NumberFormat.getNumberInstance();
    
    static {
        // Parsing stops at the decimal separator: "12.9" gives 12.
        formatter.setParseIntegerOnly(true);
    }

    /**
     * Default constructor without bounds.
     * @throws IllegalArgumentException
     */
    public JTextFieldInt() throws IllegalArgumentException {
        // Unlike the float fields, the full int range is used on both ends.
        this(Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Sets the default value of the text field.
     * @param value default value
     * @throws IllegalArgumentException
     */
    public JTextFieldInt(int value) throws IllegalArgumentException {
        this(value, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Sets the allowed interval for the text field.
     * @param min minimal number value
     * @param max maximal number value
     * @throws IllegalArgumentException
     */
    public JTextFieldInt(int min, int max) throws IllegalArgumentException {
        this(0, min, max);
    }

    /**
     * Sets the default value and the allowed interval for the text field.
     * @param value default value
     * @param min minimal number value
     * @param max maximal number value
     * @throws IllegalArgumentException
     */
    public JTextFieldInt(int value, int min, int max) throws IllegalArgumentException {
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
    public JTextFieldInt(int value, int min, int max, int columns) throws IllegalArgumentException {
        super(columns);
        if (max < min) {
            throw new IllegalArgumentException("min cannot be greater than max.");
        }

        this.max = max;
        this.min = min;
        this.deflt = value;

        setValue(value);
    }

    /**
     * Sets the new upper bound of the allowed interval.
     * @param value new upper bound
     */
    public void setMax(int value) {
        max = value;
    }

    /**
     * Returns the current upper bound of the allowed interval.
     * @return upper bound
     */
    public int getMax() {
        return max;
    }

    /**
     * Sets the new lower bound of the allowed interval.
     * @param value new lower bound
     */
    public void setMin(int value) {
        min = value;
    }

    /**
     * Returns the current lower bound of the allowed interval.
     * @return lower bound
     */
    public int getMin() {
        return min;
    }

    /**
     * Sets the new default value.
     * @param value new default value
     */
    public void setDefault(int value) {
        deflt = value;
    }

    /**
     * Returns the current default value.
     * @return default value
     */
    public int getDefault() {
        return deflt;
    }

    /**
     * Returns the current value or throws an exception if the value is under-/overflowing the allowed interval.
     * @return current value
     * @throws ParseException
     */
    public int getValue() throws ParseException {
        // The parsed number is range checked as a long before it is narrowed to int.
        // An empty field throws ParseException.
        long value = formatter.parse(getText()).longValue();
        if ((value < min) || (value > max)) {
            throw new NumberFormatException("Value out of range [" + min + ", " + max + "], value = " + value);
        }
        return (int) value;
    }

    /**
     * Sets the current value or throws an exception if the value is under-/overflowing the allowed interval.
     * @param value current value
     * @throws NumberFormatException
     */
    public void setValue(int value) throws NumberFormatException {
        if ((value > max) || (value < min)) {
            throw new NumberFormatException("Value out of range [" + min + ", " + max + "], value = " + value);
        }
        // Formatted text with grouping, e.g. "12,345", holds characters that insertString drops,
        // so the field may show only "12345".
        this.setText(formatter.format(value));
    }

    @Override
    protected Document createDefaultModel() {
        return new PlainDocument() {
            private static final long serialVersionUID = 31031976L;

            @Override
            public void insertString(int offs, String string, AttributeSet attributes) throws BadLocationException {
                char[] oldValue = JTextFieldInt.this.getText().toCharArray();
                // The insert filter keeps only digits and, when min is negative, a single leading
                // '-'.
                char[] src = string.toCharArray();
                char[] newValue = new char[src.length];
                int j = 0;
                for (int i = 0; i < newValue.length; ++i) {
                    if (Character.isDigit(src[i])) {
                        newValue[j++] = src[i];
                    }
                    else if (src[i] == '-' && min < 0) {
                        if (oldValue.length > 0 && oldValue[0] != '-') {
                            // The '-' is moved to offset 0 whatever the caret position, so typing
                            // '-' after "5" gives "-5".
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
