// Stand-in of the outside control-system library (de.pellerio.tine.*): an entry of the central logger.
package de.pellerio.tine.server.logger;

public class Clog {
  private final String text, context, tag, logger;
  private final int priority, status;
  private final long timeSent, timeLogged;

  Clog(String text, String context, String tag, String logger, int priority, int status, long timeSent,
      long timeLogged) {
    this.text = text == null ? "" : text; // the library's text fields are never null
    this.context = context == null ? "" : context; // the library's text fields are never null
    this.tag = tag == null ? "" : tag; // the library's text fields are never null
    this.logger = logger == null ? "" : logger; // the library's text fields are never null
    this.priority = priority;
    this.status = status;
    this.timeSent = timeSent;
    this.timeLogged = timeLogged;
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

  public long getTimeSent() {
    return timeSent;
  }

  public long getTimeLogged() {
    return timeLogged;
  }

  @Override
  public String toString() {
    return timeLogged + " " + context + " " + tag + " " + logger + " " + priority + "/" + status + " " + text;
  }
}
