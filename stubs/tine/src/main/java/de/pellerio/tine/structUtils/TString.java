// Stand-in of the outside control-system library (de.pellerio.tine.*): a fixed-size text field of a tagged structure.
package de.pellerio.tine.structUtils;

public class TString {
  private final char[] chars;

  public TString(int size) {
    chars = new char[size];
  }

  private TString() {
    this(0);
  }

  int size() {
    return chars.length;
  }

  public void set(String s) {
    java.util.Arrays.fill(chars, '\0');
    s.getChars(0, Math.min(s.length(), chars.length), chars, 0);
  }

  @Override
  public String toString() {
    return de.pellerio.tine.stub.StubStore.text(chars);
  }
}
