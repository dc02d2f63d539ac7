// Stand-in of the outside control-system library (de.pellerio.tine.*): a filter on central-logger entries: text is a
// part of the entry's text, context/tag/logger are equal (null or empty = any), priority and status are minimums
// (0 = any), the time logged lies in [start, stop].
package de.pellerio.tine.server.logger;

public class ClogFilter {
  private final String text, context, tag, logger;
  private final int priority, status;
  private final long timeStart, timeStop;

  public ClogFilter(String text, String context, String tag, String logger, int priority, int status,
      long timeStart, long timeStop) {
    this.text = text == null ? "" : text; // the library's text fields are never null
    this.context = context == null ? "" : context; // the library's text fields are never null
    this.tag = tag == null ? "" : tag; // the library's text fields are never null
    this.logger = logger == null ? "" : logger; // the library's text fields are never null
    this.priority = priority;
    this.status = status;
    this.timeStart = timeStart;
    this.timeStop = timeStop;
  }

  boolean matches(Clog c) {
    return (text == null || text.isEmpty() || (c.getText() != null && c.getText().contains(text)))
        && same(context, c.getContext()) && same(tag, c.getTag()) && same(logger, c.getLogger())
        && c.getPriority() >= priority && c.getStatus() >= status
        && c.getTimeLogged() >= timeStart && c.getTimeLogged() <= timeStop;
  }

  private static boolean same(String f, String v) {
    return f == null || f.isEmpty() || f.equals(v);
  }

  public String getText() {
    return text;
  }

  public String getContext() {
    return context;
  }

  public String getTag() {
    return tag;
  }

  public String getLogger() {
    return logger;
  }

  public int getPriority() {
    return priority;
  }

  public int getStatus() {
    return status;
  }

  public long getTimeStart() {
    return timeStart;
  }

  public long getTimeStop() {
    return timeStop;
  }
}
