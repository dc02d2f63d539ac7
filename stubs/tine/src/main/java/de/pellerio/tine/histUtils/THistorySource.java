// Stand-in of the outside control-system library (de.pellerio.tine.*): the source of an archive read.
package de.pellerio.tine.histUtils;

public class THistorySource {
  int pointsReturned;

  public int getNumberOfPointsReturned() {
    return pointsReturned;
  }
}
