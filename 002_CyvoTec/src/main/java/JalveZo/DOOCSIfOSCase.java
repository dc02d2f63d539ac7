package JalveZo;

import editor.jddd;

/**
 * One case of a DOOCSIfOS, for the operating system whose name starts with "os" (Linux, Windows,
 * Mac) or for any "other".
 */
public class DOOCSIfOSCase extends DOOCSLayeredPane {

    /**
     * DOOCSIfOS matches these, lower-cased, as a prefix of the os.name property. "other" is the
     * fallback.
     */
    private static final String[] SYSTEMS = {"Linux", "Windows", "Mac", "other"};

    private String doocsOS = null;

    /** Shows this case and hides the others of its DOOCSIfOS. */
    public void showThisCase() {
        DOOCSCaseSelector.showCase(this);
    }

    public String getDoocsOS() {
        return doocsOS;
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        DOOCSParameter[] base = super.getDOOCSParameterList();
        DOOCSParameter[] param = new DOOCSParameter[base.length + 1];
        // "os" goes right after the first base entry, and the rest shift up by one.
        param[0] = base[0];
        param[1] = new DOOCSParameter("os", jddd.ParameterTypes.CHOICE, jddd.Levels.NORMAL);
        System.arraycopy(base, 1, param, 2, base.length - 1);
        return param;
    }

    @Override
    public String[] getDOOCSPropertyAllowedValues(String parameter) {
        // A copy is returned, so callers cannot change the list.
        return parameter.equalsIgnoreCase("os") ? SYSTEMS.clone() : null;
    }

    @Override
    public void setDOOCSParameter(String parameter, String value) {
        if (parameter.equalsIgnoreCase("os")) {
            // The value is stored as given. Null, or a name that no os.name starts with, leaves
            // this case unused in run mode.
            doocsOS = value;
        } else {
            super.setDOOCSParameter(parameter, value);
        }
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        if (parameter.equalsIgnoreCase("os")) {
            return doocsOS;
        }
        return super.getDOOCSParameter(parameter);
    }
}
