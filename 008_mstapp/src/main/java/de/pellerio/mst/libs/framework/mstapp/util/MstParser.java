package de.pellerio.mst.libs.framework.mstapp.util;

/**
 * Parse Utilities ...
 * 
 */
public class MstParser {

  /**
   * Gewandelt, so dass bei ungueltigen Chars, stattdessen ein myDefault
   * zurueckgegeben wird.
   * 
   * @param string
   * @param myDefault
   * @return Double
   */
  public static Double parseDouble(final String string, final Double myDefault) {
    if (myDefault == null) {
      // Only the default is checked for null; a null string makes the Double and Float variants
      // throw NullPointerException, and the integer variants fail inside cutFractional.
      throw new NullPointerException();
      }
    try {
      return new Double(string);
    } catch (NumberFormatException e) {
      return myDefault;
      }
    }
  public static Double parseDouble(final String string) {
    return parseDouble(string, Double.valueOf(Double.NaN));
    }

  /**
   * Gewandelt, so dass bei ungueltigen Chars, stattdessen ein pDefault
   * zurueckgegeben wird.
   * 
   * @param string
   * @param pDefault
   * @return Float
   */
  public static Float parseFloat(final String string, final Float pDefault) {
    if (pDefault == null) {
      throw new NullPointerException();
      }
    try {
      return new Float(string);
    } catch (NumberFormatException e) {
      return pDefault;
      }
    }
  public static Float parseFloat(final String string) {
    return parseFloat(string, Float.valueOf(Float.NaN));
    }

  /**
   * Gewandelt, so dass bei ungueltigen Chars, stattdessen ein pDefault
   * zurueckgegeben wird.
   * 
   * @param pString
   * @param pDefault
   * @return Integer
   */
  public static Integer parseInteger(String pString,final Integer pDefault) {
    if (pDefault == null) {
      throw new NullPointerException();
      }
    // The fraction is cut off rather than rounded, so "3.9" becomes 3 and "-3.9" becomes -3; ".5"
    // leaves an empty string and returns the default.
    final String valString = cutFractional(pString);
    try {
      return new Integer(valString);
    } catch (NumberFormatException e) {
      return pDefault;
      }
  }
  public static Integer parseInteger(String pString) {
    return parseInteger(pString, Integer.valueOf(0));
    }

  /**
   * Gewandelt, so dass bei ungueltigen Chars, stattdessen ein pDefault
   * zurueckgegeben wird.
   * 
   * @param pString
   * @param pDefault
   * @return Byte
   */
  public static Byte parseByte(String pString,final Byte pDefault) {
    if (pDefault == null) {
      throw new NullPointerException();
      }
    final String valString = cutFractional(pString);
    try {
      // A value outside -128..127 throws NumberFormatException, so it returns the default rather
      // than wrapping around.
      return new Byte(valString);
    } catch (NumberFormatException e) {
      return pDefault;
      }
  }
  public static Byte parseByte(String pString) {
    return parseByte(pString, Byte.valueOf((byte) 0));
    }

  /**
   * Gewandelt, so dass bei ungueltigen Chars, stattdessen ein pDefault
   * zurueckgegeben wird.
   * 
   * @param pString
   * @param pDefault
   * @return Short
   */
  public static Short parseShort(String pString,final Short pDefault) {
    if (pDefault == null) {
      throw new NullPointerException();
      }
    final String valString = cutFractional(pString);
    try {
      return new Short(valString);
    } catch (NumberFormatException e) {
      return pDefault;
      }
  }
  public static Short parseShort(String pString) {
    return parseShort(pString, Short.valueOf((short) 0));
    }

  /**
   * @param pString
   * @return intString
   */
  private static String cutFractional(String pString) {
    String intString = pString;
    final int k = pString.indexOf(".");
    if (k != -1) {
      intString = pString.substring(0, k);
      }
    return intString;
  }

  /**
   * Returns the number of non-overlapping occurrences of subString in line.
   * 
   * @param subString
   * @param line
   * @return
   */
  public static int countSubstringsIn(final String subString, final String line) {
	// Check parameters
	if ((line == null) || (subString == null) || 
		(line.isEmpty()) || (subString.isEmpty()) ||
		(!line.contains(subString))) {
	  return 0;
	  }

    final int skip = subString.length();
    // The loop always runs one extra time, when indexOf finds nothing, so the count starts at -1;
    // the earlier contains check guarantees at least one match.
    int count = -1;
    int fromIndex = 0;
    // ends when indexOf returns -1, i.e. fromIndex drops below skip
    do {
      count++;
      // Searching continues after the whole match, so "aa" in "aaa" counts 1.
      fromIndex = line.indexOf(subString, fromIndex) + skip;
    } while (fromIndex >= skip);
    return count;
    }

  /**
   * Splits a String in fields, ignoring quoted sequences that may be part of
   * the fields.
   * 
   * @param substring
   * @param line
   * @param nCol
   * @return String[] never <code>null</code>
   */
  public static String[] split(final String substring, final String line,
      final int nCol) {
    // ---- Check Parameters:
    if (line == null) {
      // A null argument is treated as empty; an empty separator matches at every index, so with an
      // empty line only the first column is filled.
      return split(substring, "", nCol);
      }
    if (substring == null) {
      return split("", line, nCol);
      }

    // resulting columns:
    final String[] columns = new String[nCol];

    final int skip = substring.length();
    for (int i = 0, iEndIndex = 0, iCol = 0; iCol < columns.length; iCol++) {
      iEndIndex = calcEndIndex(substring, line, i);

      final String substring2 = line.substring(i, iEndIndex);

      columns[iCol] = extractQuotedSubstring(substring2);

      i = iEndIndex + skip;
      // i is not needed after the break; the second identical assignment below has no further
      // effect.
      if (iEndIndex >= line.length()) {
        break;
        }
      i = iEndIndex + skip;
    }

    return columns;
    }

  /**
   * @param substring
   * @return substring
   */
  static String extractQuotedSubstring(final String substring) {
	// Limits:
	if (MstParser.countSubstringsIn(QUOTE, substring) < 2) {
	  return substring;
	  }
    final int indexOfFirstQuote = substring.indexOf(QUOTE, 0);
    // Only the first quoted section is returned, including its quotes, and any text around it is
    // dropped.
    int indexOfLastQuote = substring.indexOf(QUOTE, indexOfFirstQuote + 1);
    return substring.substring(indexOfFirstQuote, indexOfLastQuote + 1);
    }

  /**
   * Returns the index of the next substring outside of quotes,
   * <code>line.length()</code> if not found
   * 
   * @param substring
   * @param line
   * @param i
   * @return
   */
  static int calcEndIndex(final String substring, final String line, final int i) {
    final int indexOfSubstrInLine = line.indexOf(substring, i);
    final int indexOfQuoteInLine = line.indexOf(QUOTE, i);
    // A separator inside a quoted section does not end the field; the search restarts after the
    // closing quote.
    if ((indexOfQuoteInLine >= 0) && (indexOfSubstrInLine >= indexOfQuoteInLine)) {
      // Es gibt ein QUOTE und es liegt vor oder auf
      // dem Substring: muss einfach uebersprungen werden.
      final int fahne = line.indexOf(QUOTE, indexOfQuoteInLine + 1);
      if (fahne >= 0) {
        return calcEndIndex(substring, line, fahne + 1);
        }
      else {
        // An unclosed quote means the separator position is used as if the quote were absent.
        return indexOfSubstrInLine < 0 ? line.length() : indexOfSubstrInLine;
        }
      }
    else {
      // Es gibt keine Anfuehrungszeichen oder es liegt danach:
      // als wenn nix waere.
      return indexOfSubstrInLine < 0 ? line.length() : indexOfSubstrInLine;
      }
    }

  /**
   * Never <code>null</code> result: Non of the Strings will be
   * <code>null</code>
   * 
   * @param strings
   * @return strings
   */
  public static String[] normalize(final String[] strings) {
    if (strings == null) {
      return new String[0];
      }
    for (int i = 0; i < strings.length; i++) {
      // The array is changed in place and the same array is returned.
      strings[i] = strings[i] == null ? "" : strings[i].trim();
      }
    return strings;
    }

  private static final String QUOTE = "\"";
  public static final double	DEFAULT_DOUBLE	= Double.NaN;
  public static final float		DEFAULT_FLOAT		= Float.NaN;
  public static final int		  DEFAULT_INTEGER =   0 ;
  public static final byte		DEFAULT_BYTE		= 0 ;
  public static final short		DEFAULT_SHORT		= 0 ;
  
}
