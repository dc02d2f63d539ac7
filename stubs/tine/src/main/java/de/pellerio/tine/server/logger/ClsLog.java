// Stand-in of the outside control-system library (de.pellerio.tine.*): the central logger. Entries are kept in memory;
// with -Dtine.stub.logfile=FILE they go to that file instead (one tab-separated line each), so that a program
// reading the log sees what another program logged.
package de.pellerio.tine.server.logger;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

public class ClsLog {
  public enum ClogPriority {
    CLOG_PRIORITY_NONE, CLOG_PRIORITY_USEFUL, CLOG_PRIORITY_IMPORTANT, CLOG_PRIORITY_URGENT
  }

  public enum ClogStatus {
    CLOG_STATUS_NONE, CLOG_STATUS_INFO, CLOG_STATUS_WARN, CLOG_STATUS_ERR
  }

  private static final List<Clog> ENTRIES = new ArrayList<>();

  private static Path file() {
    String f = System.getProperty("tine.stub.logfile");
    return f == null || f.isEmpty() ? null : Path.of(f);
  }

  public static int log(String text) {
    return log(text, null, null, null, ClogPriority.CLOG_PRIORITY_NONE, ClogStatus.CLOG_STATUS_NONE);
  }

  public static int log(String text, String context, String tag, String logger, ClogPriority priority,
      ClogStatus status) {
    long now = System.currentTimeMillis();
    Clog c = new Clog(text, context, tag, logger, priority == null ? 0 : priority.ordinal(),
        status == null ? 0 : status.ordinal(), now, now);
    Path f = file();
    if (f == null) {
      synchronized (ENTRIES) {
        ENTRIES.add(c);
      }
      return 0;
    }
    String line = String.join("\t", Long.toString(c.getTimeSent()), Long.toString(c.getTimeLogged()),
        Integer.toString(c.getPriority()), Integer.toString(c.getStatus()), esc(context), esc(tag), esc(logger),
        esc(text)) + "\n";
    try {
      synchronized (ENTRIES) {
        Files.write(f, line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
      }
      return 0;
    } catch (IOException e) {
      return de.pellerio.tine.stub.StubStore.NOT_FOUND;
    }
  }

  public static Clog[] getEntries(ClogFilter[] filters) throws IOException {
    return getEntries(filters, Integer.MAX_VALUE);
  }

  /** The first 'max' entries, in the order logged, that every filter matches. */
  public static Clog[] getEntries(ClogFilter[] filters, int max) throws IOException {
    List<Clog> all;
    Path f = file();
    if (f == null) {
      synchronized (ENTRIES) {
        all = new ArrayList<>(ENTRIES);
      }
    } else {
      all = new ArrayList<>();
      if (Files.exists(f))
        for (String l : Files.readAllLines(f, StandardCharsets.UTF_8)) {
          String[] p = l.split("\t", -1);
          if (p.length == 8)
            all.add(new Clog(unesc(p[7]), unesc(p[4]), unesc(p[5]), unesc(p[6]), Integer.parseInt(p[2]),
                Integer.parseInt(p[3]), Long.parseLong(p[0]), Long.parseLong(p[1])));
        }
    }
    List<Clog> r = new ArrayList<>();
    for (Clog c : all) {
      boolean ok = true;
      if (filters != null)
        for (ClogFilter cf : filters)
          ok &= cf == null || cf.matches(c);
      if (ok && r.size() < max)
        r.add(c);
    }
    return r.toArray(new Clog[0]);
  }

  private static String esc(String s) {
    if (s == null)
      return "\\N";
    return s.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r");
  }

  private static String unesc(String s) {
    if (s.equals("\\N"))
      return null;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\\' && i + 1 < s.length()) {
        char n = s.charAt(++i);
        sb.append(n == 't' ? '\t' : n == 'n' ? '\n' : n == 'r' ? '\r' : n);
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }
}
