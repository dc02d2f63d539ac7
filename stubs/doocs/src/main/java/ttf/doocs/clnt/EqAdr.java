// Stand-in for the outside control-system client library (package ttf.doocs.clnt): an address
// FACILITY/DEVICE/LOCATION/PROPERTY. No registry serves that library; this module replaces it.
package ttf.doocs.clnt;

import java.util.ArrayList;
import java.util.List;

public class EqAdr {

    /** Protocol name of this package's own addresses ("ttf.<name>.clnt"). */
    static final String PROTOCOL = EqAdr.class.getPackageName().split("\\.")[1];

    private final String[] f = {"", "", "", ""};
    private int count;

    public EqAdr() {
    }

    public EqAdr(String adr) {
        adr(adr);
    }

    /** Parses "FACILITY/DEVICE/LOCATION/PROPERTY"; a property may itself hold '/'. */
    public void adr(String adr) {
        String[] p = split(adr);
        count = p.length;
        for (int i = 0; i < 4; i++) f[i] = i < p.length ? p[i] : "";
    }

    private static String[] split(String adr) {
        if (adr == null || adr.trim().isEmpty()) return new String[0];
        String[] p = adr.trim().split("/", 4);
        for (int i = 0; i < p.length; i++) p[i] = p[i].trim();
        return p;
    }

    public String facility() { return f[0]; }
    public String device() { return f[1]; }
    public String location() { return f[2]; }
    public String property() { return f[3]; }

    /** Host of a message-broker address: the device field. */
    public String host() { return f[1]; }

    /** Topic (file) of a message-broker address: LOCATION/PROPERTY. */
    public String file() { return f[3].isEmpty() ? f[2] : f[2] + "/" + f[3]; }

    public void set_device(String s) { f[1] = s == null ? "" : s.trim(); count = 4; }
    public void set_location(String s) { f[2] = s == null ? "" : s.trim(); count = 4; }
    public void set_property(String s) { f[3] = s == null ? "" : s.trim(); count = 4; }

    String field(int i) { return f[i]; }

    public String show_adr() {
        return f[0] + "/" + f[1] + "/" + f[2] + "/" + f[3];
    }

    @Override
    public String toString() {
        return show_adr();
    }

    /** Non-empty fields of adr replace this one's; a field starting with '.' is appended. */
    public void merge(String adr) {
        String[] p = split(adr);
        for (int i = 0; i < p.length && i < 4; i++) {
            if (p[i].isEmpty()) continue;
            f[i] = p[i].startsWith(".") ? f[i] + p[i] : p[i];
        }
        count = Math.max(count, p.length);
    }

    public boolean isValidAdr() {
        return count == 4 && !f[0].isEmpty();
    }

    public static boolean isValidAdr(String adr) {
        return new EqAdr(adr).isValidAdr();
    }

    /** All four fields set and none a wildcard. */
    public boolean isValidFullAdr() {
        for (String s : f) if (s.isEmpty() || s.contains("*")) return false;
        return count == 4;
    }

    public String protocol() {
        return PROTOCOL.toLowerCase();
    }

    /** Expands each list "[A;B;C]" in the address into one address per element. */
    public static List<String> expandAdrString(String adr) {
        List<String> out = new ArrayList<>();
        int a = adr.indexOf('['), b = adr.indexOf(']', a + 1);
        if (a < 0 || b < 0) {
            out.add(adr);
            return out;
        }
        for (String s : adr.substring(a + 1, b).split(";")) {
            if (!s.trim().isEmpty()) out.addAll(expandAdrString(adr.substring(0, a) + s.trim() + adr.substring(b + 1)));
        }
        return out;
    }
}
