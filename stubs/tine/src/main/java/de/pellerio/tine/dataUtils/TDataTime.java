// Stand-in of the outside control-system library (de.pellerio.tine.*): time stamps as text.
package de.pellerio.tine.dataUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TDataTime {
  public static String toString(long millis) {
    return new SimpleDateFormat("dd.MM.yy HH:mm:ss.SSS").format(new Date(millis));
  }

  public static String toString(double seconds) {
    return toString((long) (seconds * 1000));
  }
}
