// Stand-in of the outside control-system library (de.pellerio.tine.*): string helpers.
package de.pellerio.tine.stringUtils;

public class Str {
  /** Cuts at the first 0 character and trims blanks. */
  public static String trim(String s) {
    if (s == null)
      return null;
    int z = s.indexOf('\0');
    return (z < 0 ? s : s.substring(0, z)).trim();
  }
}
