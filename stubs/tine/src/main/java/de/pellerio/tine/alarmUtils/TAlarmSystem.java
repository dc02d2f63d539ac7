// Stand-in of the outside control-system library (de.pellerio.tine.*): the alarm system. Alarm definitions are kept as
// they were set; the stand-in raises no alarms, so alarm lists are empty.
package de.pellerio.tine.alarmUtils;

import de.pellerio.tine.server.alarms.TAlarmDefinition;
import de.pellerio.tine.server.alarms.TAlarmMessage;
import de.pellerio.tine.types.NAME16I;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TAlarmSystem {
  private static final Map<String, List<TAlarmDefinition>> DEFINITIONS = new ConcurrentHashMap<>();

  public static int addToWatchTable(String context, String server, String device, String property, int size,
      int format, int interval, float high, float low) {
    return 0;
  }

  public static TAlarmDefinition[] getAlarmDefinitions(String context, String server) {
    return DEFINITIONS.getOrDefault(context + "/" + server, new ArrayList<>()).toArray(new TAlarmDefinition[0]);
  }

  public static TAlarmDefinition[] getAlarmDefinitions(String context, String server, int code) {
    return getAlarmDefinitions(context, server);
  }

  public static TAlarmDefinition[] getAlarmDefinitionsFromServer(String context, String server) {
    return getAlarmDefinitions(context, server);
  }

  public static NAME16I[] getAlarmRegions(String context) {
    return new NAME16I[0];
  }

  public static TAlarmMessage[] getAlarms(String context, String server, String device, long start, long stop,
      int severity, boolean a, boolean b) {
    return new TAlarmMessage[0];
  }

  public static TAlarmMessage[] getAlarms(String context, String server, long start, long stop, int severity) {
    return new TAlarmMessage[0];
  }

  public static TAlarmMessage[] getArchivedAlarms(String context, String server, long start, long stop, int n) {
    return new TAlarmMessage[0];
  }

  public static boolean isDisabledAlarmActive(String context, String server, String device, int code) {
    return false;
  }

  public static TAlarmMessage[] removeDuplicates(TAlarmMessage[] alarms) {
    return new LinkedHashSet<>(Arrays.asList(alarms)).toArray(new TAlarmMessage[0]);
  }

  public static int setAlarmDefinition(String context, String server, TAlarmDefinition def) {
    DEFINITIONS.computeIfAbsent(context + "/" + server, k -> new ArrayList<>()).add(def);
    return 0;
  }
}
