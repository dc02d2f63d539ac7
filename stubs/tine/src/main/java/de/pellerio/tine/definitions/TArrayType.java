// Stand-in of the outside control-system library (de.pellerio.tine.*): names of array types.
package de.pellerio.tine.definitions;

public class TArrayType {
  public static String toString(short type) {
    return "array type " + type;
  }
}
