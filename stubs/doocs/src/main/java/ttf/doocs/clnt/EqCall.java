// Stand-in for the outside control-system client library (package ttf.doocs.clnt): the call
// interface. No registry serves that library and its servers command machines; this stand-in
// reads and writes an in-memory store keyed by FACILITY/DEVICE/LOCATION/PROPERTY instead.
// Seeding: a file named by -Ddoocs.stub.data (lines "ADDRESS = VALUE", see EqData.set_from_line)
// or a test's own EqCall.set(...). Writes are visible to later reads and monitors in the JVM.
package ttf.doocs.clnt;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class EqCall {

    /** Error code of a read of an address the store lacks, or of an unusable address. */
    static final int ERR_NO_ADDRESS = 1;

    private static final Map<String, EqData> STORE = new TreeMap<>();
    private static final Map<Integer, MonitorItem> MONITORS = new TreeMap<>();
    private static int lastId;
    private static ScheduledExecutorService timer;

    static {
        String file = System.getProperty("doocs.stub.data");
        if (file != null && !file.isEmpty()) load(file);
    }

    private final List<Integer> own = new ArrayList<>();

    public EqCall() {
    }

    /** Reads the seed file: one "ADDRESS = VALUE" line each; '#' starts a comment line. */
    static void load(String file) {
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("EqCall: cannot read " + file + ": " + e);
            return;
        }
        for (String line : lines) {
            int eq = line.indexOf('=');
            if (line.trim().isEmpty() || line.trim().startsWith("#") || eq < 0) continue;
            EqAdr adr = new EqAdr(line.substring(0, eq));
            EqData d = new EqData();
            if (!adr.isValidFullAdr() || d.set_from_line(line.substring(eq + 1).trim()) == 0) {
                System.err.println("EqCall: bad line in " + file + ": " + line);
                continue;
            }
            synchronized (STORE) {
                STORE.put(adr.show_adr(), d);
            }
        }
    }

    public int get(EqAdr adr, EqData in, EqData out) {
        EqData stored;
        synchronized (STORE) {
            stored = STORE.get(adr.show_adr());
            if (stored != null) stored = copy(stored);
        }
        synchronized (out) {
            out.init();
            if (stored == null) {
                out.error(ERR_NO_ADDRESS, "no such address: " + adr.show_adr());
                return ERR_NO_ADDRESS;
            }
            out.copy_from(stored);
        }
        return 0;
    }

    public EqData get(EqAdr adr, EqData in) {
        EqData out = new EqData();
        get(adr, in, out);
        return out;
    }

    public int set(EqAdr adr, EqData in, EqData out) {
        out.init();
        if (!adr.isValidFullAdr()) {
            out.error(ERR_NO_ADDRESS, "invalid address: " + adr.show_adr());
            return ERR_NO_ADDRESS;
        }
        EqData d = copy(in);
        if (d.time_sec() == 0) d.set_time((int) (System.currentTimeMillis() / 1000));
        synchronized (STORE) {
            STORE.put(adr.show_adr(), d);
        }
        out.copy_from(d);
        return 0;
    }

    public int set(EqAdr adr, EqData in, EqData out, String user) {
        return set(adr, in, out);
    }

    public EqData set(EqAdr adr, EqData in) {
        EqData out = new EqData();
        set(adr, in, out);
        return out;
    }

    private static EqData copy(EqData d) {
        EqData c = new EqData();
        c.copy_from(d);
        return c;
    }

    /**
     * Lists the next level of the address from the store's keys: the first field that is empty
     * or holds '*' ("AB*" matches names starting with AB); the fields before it must match.
     * Result type 103, one USTR per name; on the property level i1 is the stored type code.
     */
    public EqData names(EqAdr adr) {
        EqData out = new EqData();
        int level = 0;
        while (level < 4 && !adr.field(level).isEmpty() && !adr.field(level).contains("*")) level++;
        if (level == 4) {
            out.error(ERR_NO_ADDRESS, "no wildcard in address: " + adr.show_adr());
            return out;
        }
        String glob = adr.field(level).isEmpty() ? "*" : adr.field(level);
        Pattern p = Pattern.compile(Pattern.quote(glob).replace("*", "\\E.*\\Q"));
        Map<String, Integer> found = new TreeMap<>();
        synchronized (STORE) {
            for (Map.Entry<String, EqData> e : STORE.entrySet()) {
                String[] k = e.getKey().split("/", 4);
                boolean match = true;
                for (int i = 0; i < level && match; i++) match = k[i].equals(adr.field(i));
                if (match && p.matcher(k[level]).matches()) found.put(k[level], level == 3 ? e.getValue().type() : 0);
            }
        }
        if (found.isEmpty()) {
            out.error(ERR_NO_ADDRESS, "no such address: " + adr.show_adr());
            return out;
        }
        out.allocate_array(103, found.size(), 0);
        int i = 0;
        for (Map.Entry<String, Integer> e : found.entrySet()) out.set(e.getValue(), 0f, 0f, 0, e.getKey(), i++);
        return out;
    }

    /**
     * Polls the address every max(rate, 0.1) seconds into out and calls cb.dataCallback(out,
     * userData); mode 1 polls once. Returns the monitor id (> 0).
     */
    public int get_monitor(EqAdr adr, EqData in, EqData out, int mode, float rate, EqCallback cb, Object userData) {
        MonitorItem m = new MonitorItem();
        m.adr = new EqAdr(adr.show_adr());
        m.id.copy_from(in);
        m.result = out;
        m.callBackFct = cb;
        m.userDataObj = userData;
        m.callMode = mode;
        m.time = System.currentTimeMillis();
        Runnable poll = () -> {
            get(m.adr, m.id, m.result);
            if (m.callBackFct != null) m.callBackFct.dataCallback(m.result, m.userDataObj);
        };
        int id;
        synchronized (MONITORS) {
            if (timer == null) {
                ScheduledThreadPoolExecutor t = new ScheduledThreadPoolExecutor(1, r -> {
                    Thread th = new Thread(r, "EqCall-monitor");
                    th.setDaemon(true);
                    return th;
                });
                t.setRemoveOnCancelPolicy(true);
                timer = t;
            }
            id = ++lastId;
            long period = (long) (Math.max(rate, 0.1f) * 1000);
            m.task = mode == 1 ? timer.schedule(poll, 0, TimeUnit.MILLISECONDS)
                    : timer.scheduleWithFixedDelay(poll, 0, period, TimeUnit.MILLISECONDS);
            MONITORS.put(id, m);
            own.add(id);
        }
        return id;
    }

    /** Stops a monitor; 0 = stopped, 1 = no such monitor. */
    public int clear_monitor(int id) {
        MonitorItem m;
        synchronized (MONITORS) {
            m = MONITORS.remove(id);
            own.remove((Integer) id);
        }
        if (m == null) return 1;
        m.cancel();
        return 0;
    }

    /** Stops the monitors started through this object. */
    public void free() {
        List<Integer> ids;
        synchronized (MONITORS) {
            ids = new ArrayList<>(own);
        }
        for (int id : ids) clear_monitor(id);
    }

    public int reconnect(EqAdr adr) {
        return 0;
    }

    /** Option 1: the protocol serving the address (this package's own, upper case). */
    public String get_option(EqAdr adr, int option) {
        return option == 1 ? EqAdr.PROTOCOL.toUpperCase() : "";
    }
}
