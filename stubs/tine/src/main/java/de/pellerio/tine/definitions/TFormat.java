// Stand-in of the outside control-system library (de.pellerio.tine.*): names of the data format codes.
package de.pellerio.tine.definitions;

public class TFormat {
  public static String toString(short format) {
    switch (format) {
      case 0: return "double";
      case 1: return "short";
      case 2: return "byte";
      case 3: return "int";
      case 5: return "float";
      case 6: return "long";
      case 7: return "struct";
      case 9: return "name16";
      case 13: return "name32";
      case 14: return "fltint";
      case 36: return "name64";
      case 37: return "name64i";
      case 47: return "text";
      case 50: case 51: case 52: return "bitfield";
      case 55: return "image";
      case 63: return "mda";
      case 254: return "default";
      default: return "format " + format;
    }
  }
}
