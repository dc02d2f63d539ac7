package de.pellerio.mst.libs.framework.mstapp.util;

/**
 * Utility Klasse, die ähnlich wie java.text.Formatter einen String
 * auf eine vorgegebene Laenge bringt (und ggf. wahlweise trunkiert oder ergänzt mit Blanks).
 */
public class StringPadding implements IFormatAsString<String> {
  /**
   * @param stringSize > 0
   */
  public StringPadding(int stringSize) {
    if (stringSize <= 0) 
      throw new IllegalArgumentException("Die String Size muss > 0 sein ist aber: " + stringSize);
    this.STRING_SIZE = stringSize; 
    }
  public final int STRING_SIZE;

  public static final String TRUNCATION_INDICATOR = "*";
  
  /* (non-Javadoc)
   * @see de.pellerio.mst.libs.framework.mstapp.util.IFormatAsString#format(java.lang.Object)
   */
  public String format(final String string) {
    if (string == null) {
      return format("");
    }
    final int length = string.length();
    if (length == STRING_SIZE){
      return string;
    } else if (length > STRING_SIZE){
      // A truncated result keeps STRING_SIZE-1 characters plus "*", so "abcdef" with size 4 gives
      // "abc*".
      return string.substring(0,STRING_SIZE-1).concat(TRUNCATION_INDICATOR);
    } else{
      final StringBuffer sb = new StringBuffer(string);
      // This appends STRING_SIZE-length blanks, so "ab" with size 4 gives "ab  ".
      for(int i = length+1; i <= STRING_SIZE;++i){
        sb.append(' ');
      }
      return sb.toString();
    }
  }


}
