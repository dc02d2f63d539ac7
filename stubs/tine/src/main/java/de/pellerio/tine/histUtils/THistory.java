// Stand-in of the outside control-system library (de.pellerio.tine.*): the archive. The stand-in records no history:
// the archived points of a property are its ARCHIVE entry in the store, /CTX/SRV/DEV/PROP?ARCHIVE, one field set
// "time=...;value=..." per point (times as in StubStore.time); an address without one is not found. Configurations
// are kept as they were set.
package de.pellerio.tine.histUtils;

import de.pellerio.tine.stub.StubStore;
import de.pellerio.tine.types.DBLDBL;
import de.pellerio.tine.types.NAME64DBL;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class THistory {
  private static final Map<String, Object> CONFIG = new ConcurrentHashMap<>();

  /** The archived points (time in seconds, value as text) of the property between start and stop, or null. */
  private static List<Object[]> points(String context, String server, String property, String device, double start,
      double stop) {
    Object a = StubStore.get("/" + context + "/" + server + "/" + device + "/" + property + "?ARCHIVE");
    if (a == null)
      return null;
    List<Object[]> l = new ArrayList<>();
    for (Map<?, ?> p : StubStore.fieldSets(a)) {
      double t = StubStore.time(StubStore.text(p.get("time")).trim()) / 1000.;
      if (t >= start && t <= stop)
        l.add(new Object[] {t, StubStore.text(p.get("value")).trim()});
    }
    return l;
  }

  public static int addToLocalHistory(String context, String server, String property, String device, int size,
      int format, int a, int b, int c, int d, int e, float f, float g) {
    return 0;
  }

  public static int getArchivedData(String context, String server, String property, String device, int index,
      int size, double start, double stop, DBLDBL[] data, THistorySource src, int flags, boolean b) {
    List<Object[]> l = points(context, server, property, device, start, stop);
    int n = l == null ? 0 : Math.min(l.size(), data.length);
    for (int i = 0; i < n; i++) {
      data[i] = new DBLDBL();
      StubStore.setField(data[i], "d1", Double.parseDouble((String) l.get(i)[1]));
      StubStore.setField(data[i], "d2", l.get(i)[0]);
    }
    if (src != null)
      src.pointsReturned = n;
    return l == null ? StubStore.NOT_FOUND : 0;
  }

  /** Fills data with the archived states (name) and their times (dval); returns their number, or -1 if not found. */
  public static int getArchivedData(String context, String server, String property, String device, int index,
      int size, double start, double stop, NAME64DBL[] data, int flags) {
    List<Object[]> l = points(context, server, property, device, start, stop);
    if (l == null)
      return -StubStore.NOT_FOUND;
    int n = Math.min(l.size(), data.length);
    for (int i = 0; i < n; i++) {
      data[i] = new NAME64DBL();
      data[i].name = (String) l.get(i)[1];
      data[i].dval = (Double) l.get(i)[0];
    }
    return n;
  }

  /** Seconds back to the oldest archived point of the context, 0 if it has none. */
  public static long getDepthInSeconds(String context) {
    double now = System.currentTimeMillis() / 1000., oldest = now;
    for (String k : StubStore.keys())
      if (k.startsWith("/" + context + "/") && k.endsWith("?ARCHIVE"))
        for (Map<?, ?> p : StubStore.fieldSets(StubStore.get(k)))
          oldest = Math.min(oldest, StubStore.time(StubStore.text(p.get("time")).trim()) / 1000.);
    return (long) (now - oldest);
  }

  /** The number of archived points in the interval, or -1 if the property has no archive. */
  public static int getNumPointsInInterval(String context, String server, String property, String device,
      double start, double stop) {
    List<Object[]> l = points(context, server, property, device, start, stop);
    return l == null ? -StubStore.NOT_FOUND : l.size();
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
