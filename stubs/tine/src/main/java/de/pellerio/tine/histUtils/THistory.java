// Stand-in of the outside control-system library (de.pellerio.tine.*): the archive. The stand-in records no history:
// reads return no points; configurations are kept as they were set.
package de.pellerio.tine.histUtils;

import de.pellerio.tine.types.DBLDBL;
import de.pellerio.tine.types.NAME64DBL;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class THistory {
  private static final Map<String, Object> CONFIG = new ConcurrentHashMap<>();

  public static int addToLocalHistory(String context, String server, String device, String property, int size,
      int format, int a, int b, int c, int d, int e, float f, float g) {
    return 0;
  }

  public static int getArchivedData(String context, String server, String device, String property, int index,
      int size, double start, double stop, DBLDBL[] data, THistorySource src, int flags, boolean b) {
    if (src != null)
      src.pointsReturned = 0;
    return 0;
  }

  public static int getArchivedData(String context, String server, String device, String property, int index,
      int size, double start, double stop, NAME64DBL[] data, int flags) {
    return 0;
  }

  public static long getDepthInSeconds(String context) {
    return 0;
  }

  public static int getNumPointsInInterval(String context, String server, String device, String property,
      double start, double stop) {
    return 0;
  }

  public static int setOperationHistoryConfiguration(String context, String server, McaCfg[] cfg) {
    CONFIG.put(context + "/" + server + "/mca", cfg.clone());
    return 0;
  }

  public static int setOperationHistoryProfile(String context, String server, PrfCfg[] cfg) {
    CONFIG.put(context + "/" + server + "/prf", cfg.clone());
    return 0;
  }

  public static int setStateCorrection(String context, StateCor cor) {
    CONFIG.put(context + "/cor", cor);
    return 0;
  }
}
