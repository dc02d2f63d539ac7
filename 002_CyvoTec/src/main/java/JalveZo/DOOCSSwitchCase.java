/*
 * Adds a "value" parameter to a layered pane; DOOCSSwitch compares it against what the switch's
 * address reads. set and get take "value" themselves and pass every other name to the superclass.
 */
package JalveZo;

import editor.jddd;

/**
 * One case of a DOOCSSwitch: shown when the switch reads this case's value.
 */
public class DOOCSSwitchCase extends DOOCSLayeredPane {

    /**
     * While null, the case never matches, because DOOCSSwitch.accepts returns false for a null
     * case value.
     */
    private String doocsValue = null;

    /** Shows this case and hides the others of its switch. */
    public void showThisCase() {
        DOOCSCaseSelector.showCase(this);
    }

    public void setDoocsValue(String value) {
        doocsValue = value;
    }

    public String getDoocsValue() {
        return doocsValue;
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        DOOCSParameter[] base = super.getDOOCSParameterList();
        // The array is one longer, with "value" placed second. A base of 4 entries gives base[0],
        // value, base[1], base[2], base[3]. At least one inherited parameter must exist.
        DOOCSParameter[] param = new DOOCSParameter[base.length + 1];
        param[0] = base[0];
        param[1] = new DOOCSParameter("value", jddd.ParameterTypes.STRING, jddd.Levels.NORMAL);
        System.arraycopy(base, 1, param, 2, base.length - 1);
        return param;
    }

    @Override
    public void setDOOCSParameter(String parameter, String value) {
        if (parameter.equalsIgnoreCase("value")) {
            setDoocsValue(value);
        } else {
            super.setDOOCSParameter(parameter, value);
        }
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        if (parameter.equalsIgnoreCase("value")) {
            return getDoocsValue();
        }
        return super.getDOOCSParameter(parameter);
    }
}
