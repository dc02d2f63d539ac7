// Stand-in of the outside control-system library (de.pellerio.tine.*): the tagged structures known by tag.
package de.pellerio.tine.structUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TStructRegistry {
  private static final Map<String, TTaggedStructure> STRUCTS = new ConcurrentHashMap<>();

  static void add(String tag, TTaggedStructure s) {
    STRUCTS.putIfAbsent(tag, s);
  }

  public static boolean contains(String tag) {
    return STRUCTS.containsKey(tag);
  }

  public static Object get(String tag) {
    return STRUCTS.get(tag);
  }
}
