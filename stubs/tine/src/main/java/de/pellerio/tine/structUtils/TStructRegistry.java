// Stand-in of the outside control-system library (de.pellerio.tine.*): the tagged structures known by tag (the first
// declared structure of a tag, or a layout acquired from a server's seeded structure description).
package de.pellerio.tine.structUtils;

import de.pellerio.tine.stub.StubStore;

import java.util.Map;

public class TStructRegistry {
  private static final Map<String, TTaggedStructure> STRUCTS = StubStore.STRUCTS;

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
