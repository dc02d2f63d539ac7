// Stand-in of the outside control-system library (de.pellerio.tine.*): information on a property.
package de.pellerio.tine.queryUtils;

import de.pellerio.tine.definitions.TFormat;

public class TPropertyQuery {
  public String prpName;
  public String prpDescription = "";
  public int prpSize;
  public short prpFormat;
  public short prpArrayType;
  public int numRows;

  @Override
  public String toString() {
    return prpName + ": " + prpSize + " " + TFormat.toString(prpFormat) + " in " + numRows + " row(s), " + prpDescription;
  }
}
