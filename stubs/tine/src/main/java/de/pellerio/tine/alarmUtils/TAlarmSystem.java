// Stand-in of the outside control-system library (de.pellerio.tine.*): the alarm system. A server's alarm definitions
// and alarms are field sets in the stand-in store (/CTX/SRV/#0/ALARMDEFS, /CTX/SRV/#0/ALARMS), a context's alarm
// regions those of /CTX/SRV/#0/ALARMREGIONS of any of its servers; set definitions replace the stored ones.
package de.pellerio.tine.alarmUtils;

import de.pellerio.tine.server.alarms.TAlarmDefinition;
import de.pellerio.tine.server.alarms.TAlarmMessage;
import de.pellerio.tine.stub.StubStore;
import de.pellerio.tine.types.NAME16I;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class TAlarmSystem {
  static TAlarmDefinition[] definitions(String context, String server) {
    return StubStore.objects(StubStore.get("/" + context + "/" + server + "/#0/ALARMDEFS"), TAlarmDefinition.class);
  }

  static int code(Object alarm) {
    return (Integer) StubStore.field(alarm, "alarmCode");
  }

  public static int addToWatchTable(String context, String server, String device, String property, int size,
      int format, int interval, float high, float low) {
    return 0;
  }

  public static TAlarmDefinition[] getAlarmDefinitions(String context, String server) {
    return definitions(context, server);
  }

  /** The definitions of the code; one empty (null) entry if the server defines none. */
  public static TAlarmDefinition[] getAlarmDefinitions(String context, String server, int code) {
    List<TAlarmDefinition> l = new ArrayList<>();
    for (TAlarmDefinition d : definitions(context, server))
      if (code(d) == code)
        l.add(d);
    return l.isEmpty() ? new TAlarmDefinition[1] : l.toArray(new TAlarmDefinition[0]);
  }

  public static TAlarmDefinition[] getAlarmDefinitionsFromServer(String context, String server) {
    return getAlarmDefinitions(context, server);
  }

  public static NAME16I[] getAlarmRegions(String context) {
    for (String k : StubStore.keys())
      if (k.startsWith("/" + context + "/") && k.endsWith("/#0/ALARMREGIONS") && k.split("/").length == 5)
        return StubStore.objects(StubStore.get(k), NAME16I.class);
    return new NAME16I[0];
  }

  /** The server's alarms whose time stamp lies in [start, stop], of at least the severity (and of the device). */
  public static TAlarmMessage[] getAlarms(String context, String server, String device, long start, long stop,
      int severity, boolean a, boolean b) {
    List<TAlarmMessage> l = new ArrayList<>();
    for (TAlarmMessage m : StubStore.objects(StubStore.get("/" + context + "/" + server + "/#0/ALARMS"), TAlarmMessage.class)) {
      if (m.getServer().isEmpty())
        StubStore.fill(m, Map.of("server", server));
      if ((device == null || device.equals(m.getDevice())) && m.getTimeStamp() >= start && m.getTimeStamp() <= stop
          && (Integer) StubStore.field(m, "alarmSeverity") >= severity)
        l.add(m);
    }
    return l.toArray(new TAlarmMessage[0]);
  }

  public static TAlarmMessage[] getAlarms(String context, String server, long start, long stop, int severity) {
    return getAlarms(context, server, null, start, stop, severity, false, false);
  }

  public static TAlarmMessage[] getArchivedAlarms(String context, String server, long start, long stop, int severity) {
    return getAlarms(context, server, null, start, stop, severity, false, false);
  }

  public static boolean isDisabledAlarmActive(String context, String server, String device, int code) {
    return false;
  }

  public static TAlarmMessage[] removeDuplicates(TAlarmMessage[] alarms) {
    return new LinkedHashSet<>(Arrays.asList(alarms)).toArray(new TAlarmMessage[0]);
  }

  /** Stores the definition in place of the server's definition of the same code, else adds it. */
  public static int setAlarmDefinition(String context, String server, TAlarmDefinition def) {
    List<TAlarmDefinition> l = new ArrayList<>(Arrays.asList(definitions(context, server)));
    l.removeIf(d -> code(d) == code(def));
    l.add(def);
    StubStore.put("/" + context + "/" + server + "/#0/ALARMDEFS", l.toArray(new TAlarmDefinition[0]));
    return 0;
  }
}
