// Stand-in of the outside control-system library (de.pellerio.tine.*): front-end entries.
package de.pellerio.tine.addrUtils;

public class TFecEntry {
  /** The stand-in keeps no importance ratings: 0 for every front end. */
  public static Object getImportance(String fec) {
    return 0;
  }
}
