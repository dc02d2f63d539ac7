// Stand-in of the outside control-system library (de.pellerio.tine.*): the debug log (standard error).
package de.pellerio.tine.server.logger;

public class DbgLog {
  public static void log(String tag, String text) {
    System.err.println("[" + tag + "] " + text);
  }
}
