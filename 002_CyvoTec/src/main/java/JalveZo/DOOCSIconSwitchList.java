package JalveZo;

import editor.jddd;

import java.util.Map;
import java.util.TreeMap;

/**
 * The value-to-icon table of a DOOCSIconSwitch: pairs of parameters statusValueN and statusIconN
 * (N = 1, 2, ...). The icon of the first pair whose value equals the value read is shown; numbers
 * are compared as numbers, so "1" matches "1.0".
 */
public class DOOCSIconSwitchList {

    /**
     * TreeMaps keep ascending N, so the lowest matching N wins.
     */
    private final Map<Integer, String> values = new TreeMap<>();
    private final Map<Integer, String> icons = new TreeMap<>();

    /** The pairs set so far and one empty pair after them, for a new entry. */
    public DOOCSParameter[] getDOOCSParameterList() {
        // n is the highest N in either map; gaps below it are listed too.
        int n = 0;
        for (Integer i : values.keySet()) {
            n = Math.max(n, i);
        }
        for (Integer i : icons.keySet()) {
            n = Math.max(n, i);
        }
        // Pairs up to 3 give 8 parameters, the last two empty for a new entry.
        DOOCSParameter[] param = new DOOCSParameter[2 * (n + 1)];
        for (int i = 1; i <= n + 1; i++) {
            param[2 * i - 2] = new DOOCSParameter("statusValue" + i, jddd.ParameterTypes.STRING, jddd.Levels.NORMAL);
            param[2 * i - 1] = new DOOCSParameter("statusIcon" + i, jddd.ParameterTypes.ICONFILE, jddd.Levels.NORMAL);
        }
        return param;
    }

    /** Sets the value of the pair named by parameter ("statusValue3"). */
    public void setDoocsValue(String parameter, String value) {
        values.put(index(parameter, "statusValue"), value);
    }

    /** Sets the icon file of the pair named by parameter ("statusIcon3"). */
    public void setDoocsIcon(String parameter, String icon) {
        icons.put(index(parameter, "statusIcon"), icon);
    }

    public Object getDoocsValue(String parameter) {
        return values.get(index(parameter, "statusValue"));
    }

    public Object getDoocsIcon(String parameter) {
        return icons.get(index(parameter, "statusIcon"));
    }

    /** The icon file for the value read, or null when no pair has that value. */
    public String getDoocsIconString(String value) {
        if (value == null) {
            return null;
        }
        for (Map.Entry<Integer, String> e : values.entrySet()) {
            if (e.getValue() != null && same(e.getValue(), value)) {
                // A matching value without icon gives null, as no match does.
                return icons.get(e.getKey());
            }
        }
        return null;
    }

    private static boolean same(String a, String b) {
        try {
            // Numeric when both parse: "1" equals "1.0"; otherwise trimmed texts are compared.
            return Double.parseDouble(a.trim()) == Double.parseDouble(b.trim());
        } catch (NumberFormatException ex) {
            return a.trim().equals(b.trim());
        }
    }

    private static int index(String parameter, String prefix) {
        // A suffix that is no number, or none, throws NumberFormatException.
        return Integer.parseInt(parameter.substring(prefix.length()).trim());
    }
}
