/*
 * Filters a value by whether the field's long string form fully matches a regular expression,
 * compiled case-insensitively with Unicode case folding. Equality filters convert by using the
 * reference value's toString as the regex. Substring filters convert by escaping the substring and
 * wrapping it in ".*". The constructor compiles the pattern once. A syntax error leaves the
 * pattern null, so every value fails, and the message is reported by getProblems. getFactories
 * offers an inverter and a factory that turns the regex back into a substring filter.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * A filter element that matches a field's long string form against a regular expression, ignoring
 * case by compiling the pattern case-insensitively.
 */
class FFEValueRegEx<E extends Serializable, L> extends AFFE_Ext<E, L, String> {

    /**
     * Used as prefix and suffix by toSubStringRegex, and recognised again by the substring
     * factory.
     */
    static final String ANY_STRING = ".*";
    static final String INFIX = "matches: ";
    private final Pattern pattern;
    private final String compileException;

    public static <E extends Serializable, L> FFEValueRegEx<E, L> createFromValueEquality(FFEValueEquality<E, L> ffeEquality) {
        return new FFEValueRegEx<E, L>(ffeEquality.getField(), ffeEquality.getRefValue().toString(),
                ffeEquality.getInverted());
    }

    public static <E extends Serializable, L> FFEValueRegEx<E, L> createFromSubstring(
            FFEHasSubstring<E, L> ffeHasSubstring) {
        // Example: substring "a.b" becomes the regex ".*a[.]b.*".
        String regex = toSubStringRegex(ffeHasSubstring.getSubString());
        return new FFEValueRegEx<E, L>(ffeHasSubstring.getField(), regex, ffeHasSubstring.getInverted());
    }

    private static String toSubStringRegex(String subString) {
        return ANY_STRING + escape(subString) + ANY_STRING;
    }

    /**
     * ASCII letters, digits, space and hyphen are kept. Backslash, brackets and caret get a
     * backslash, because inside a bracket box they would act as class syntax. Every other
     * character is boxed, e.g. "x.y^" gives "x[.]y\^". Empty input gives an empty result.
     */
    static String escape(String subString) {
        char[] chars = subString.toCharArray();
        StringBuilder sb = new StringBuilder(chars.length);
        for (int i = 0; i < chars.length; i++) {
            final char c = chars[i];
            if (isAlphaNumeric(c) || (' ' == c) || ('-' == c)) {
                sb.append(c);
            } else if (('\\' == c) || ('[' == c) || (']' == c) || ('^' == c)) {
                escape(sb, c);
            } else {
                escapeByBoxing(sb, c);
            }
        }
        return sb.toString();
    }

    /**
     * Only ASCII counts here, so a letter like 'ä' is boxed as "[ä]", which still matches it
     * literally.
     */
    static boolean isAlphaNumeric(char c) {
        return ('a' <= c && c <= 'z')
                || ('A' <= c && c <= 'Z')
                || ('0' <= c && c <= '9');
    }

    // backslash, [ ] and ^ are escaped by a preceding backslash
    private static void escape(StringBuilder sb, char c) {
        sb.append("\\").append(c);
    }

    // all other characters
    private static void escapeByBoxing(StringBuilder sb, char c) {
        sb.append("[").append(c).append("]");
    }

    // FFEValueRegEx
    FFEValueRegEx(AField<E, L> field, String regex, boolean inverted) {
        // Concatenating with "" turns a null regex into the text "null" before it reaches the
        // superclass.
        super(field, regex + "", inverted);
        Pattern compile = null;
        String compileException = "";
        try {
            // The pattern is compiled case-insensitively for the match in
            // passesForInvertedIsFalse. A syntax error leaves the pattern null and keeps the
            // message for getProblems.
            compile = Pattern.compile(getRegex(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        } catch (PatternSyntaxException e) {
            compile = null;
            compileException = e.getMessage();
        }
        this.pattern = compile;
        this.compileException = compileException;
    }

    public final String getRegex() {
        return getRefValue();
    }

    // AFFE
    @Override
    public boolean equals(Object obj) {
        // Only another FFEValueRegEx can be equal; the rest of the comparison is left to the
        // superclass.
        return (obj instanceof FFEValueRegEx) && super.equals(obj);
    }

    @Override
    protected FFEValueRegEx<E, L> clone() {
        // Built through the constructor, so the copy compiles its own pattern.
        return new FFEValueRegEx<E, L>(getField(), getRegex(), getInverted());
    }

    @Override
    public String asStringInfix() {
        return INFIX;
    }

    // package private
    @Override
    boolean passesForInvertedIsFalse(E value) {
        // A null value, or a pattern that failed to compile, never passes.
        if (null == value || null == pattern) {
            return false;
        }
        String sValue = getField().asStringLong(value);
        try {
            // matches() must cover the whole string, so "ab" fails on "xaby" unless the regex is
            // ".*ab.*".
            return pattern.matcher(sValue).matches();
        } catch (Exception ex) {
            final String msg
                    = "FFEValueRegEx.matches '" + sValue + "' '" + pattern + "'.";
            Logger.SWFW.warn(msg);
            return false;
        }
    }

    @Override
    public String getProblems() {
        // Empty when compilation succeeded.
        return this.compileException;
    }

    @Override
    public List<AFFEFactory<E, L>> getFactories() {
        // Holds at most two factories: the inverter first, if the field supports inversion, then
        // the substring factory.
        ArrayList<AFFEFactory<E, L>> list = new ArrayList<AFFEFactory<E, L>>(2);
        if (getField().supportsInverted()) {
            list.add(createInverterFactory());
        }
        list.add(createSubStringFactory());
        return list;
    }

    private AFFE.AFFEFactory<E, L> createSubStringFactory() {
        return new AFFEFactory<E, L>() {
            @Override
            public FFEHasSubstring<E, L> create() {
                String regex = getRegex();
                // Only regexes that begin and end with ".*" can turn back into a substring filter.
                if (null == regex || regex.isEmpty()
                        || !regex.startsWith(ANY_STRING) || !regex.endsWith(ANY_STRING)) {
                    return null;
                } else if (ANY_STRING.equals(regex)) {
                    return new FFEHasSubstring<E, L>(getField(), "", getInverted());
                }

                // The stripped text is accepted only if escaping it reproduces this regex. That
                // holds when it has only ASCII letters, digits, spaces and hyphens. For example,
                // ".*ab c.*" yields "ab c", but ".*a.b.*" rebuilds as ".*a[.]b.*" and gives null.
                int len = ANY_STRING.length();
                String stripped = regex.substring(len, regex.length() - len);
                FFEHasSubstring<E, L> candidateFFE
                        = new FFEHasSubstring<E, L>(getField(), stripped, getInverted());
                FFEValueRegEx<E, L> checkFFERegex = FFEValueRegEx.createFromSubstring(candidateFFE);
                if (regex.equals(checkFFERegex.getRegex())) {
                    return candidateFFE;
                }

                return null;
            }

            @Override
            public String asString() {
                // When no conversion is possible, the text of an empty substring filter is shown
                // instead.
                FFEHasSubstring<E, L> ffe = create();
                if (null != ffe) {
                    return ffe.asString();
                }
                AFFE<E, L> emptyFFE = FFEHasSubstring.createEmptyFFE(getField(), getInverted());
                return emptyFFE.asString();
            }
        };
    }

    private AFFE.AFFEFactory<E, L> createInverterFactory() {
        return new AFFEFactory<E, L>() {
            @Override
            public FFEValueRegEx<E, L> create() {
                // Keeps the field and regex and flips only the inversion.
                return new FFEValueRegEx<E, L>(getField(), getRefValue(),
                        !getInverted());
            }
        };
    }

}
