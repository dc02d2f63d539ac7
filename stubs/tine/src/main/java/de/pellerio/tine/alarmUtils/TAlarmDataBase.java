// Stand-in of the outside control-system library (de.pellerio.tine.*): the alarm database: action lists as they were
// set; a server's code list is that of its alarm definitions (TAlarmSystem).
package de.pellerio.tine.alarmUtils;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TAlarmDataBase {
  private static final Map<String, CasAction[]> ACTIONS = new ConcurrentHashMap<>();

  public static CasAction[] getActionList(String context, String group) {
    return ACTIONS.getOrDefault(context + "/" + group, new CasAction[0]).clone();
  }

  public static int[] getAlarmSystemCodeList(String context, String server) {
    return Arrays.stream(TAlarmSystem.definitions(context, server)).mapToInt(TAlarmSystem::code).distinct().toArray();
  }

  public static int reloadDataBase(String context) {
    return 0;
  }

  public static int setActionList(String context, String group, CasAction[] actions) {
    ACTIONS.put(context + "/" + group, actions.clone());
    return 0;
  }
}
