/*
 * Holds one branch of a DOOCSIf. The holds method tests the read value against the stored
 * caseValue with the chosen operator, and DOOCSIf shows the first case for which it returns true.
 * The operator and the value are extra parameters placed after the first base parameter.
 */
package JalveZo;

import editor.jddd;

/**
 * One case of a DOOCSIf: shown when "value OPERATOR caseValue" holds for the value read. The
 * operators &lt;, &lt;=, &gt; and &gt;= compare numbers; == and != compare numbers as numbers and
 * other texts as texts.
 */
public class DOOCSIfCase extends DOOCSLayeredPane {

    /**
     * The choices offered for "operator", returned as a clone.
     */
    private static final String[] OPERATORS = {"==", "!=", "<", "<=", ">", ">="};

    /**
     * The default "==" is not written out, because isDefaultValue treats it as default.
     */
    private String doocsOperator = "==";
    private String doocsValue = null;

    /** Shows this case and hides the others of its DOOCSIf. */
    public void showThisCase() {
        DOOCSCaseSelector.showCase(this);
    }

    boolean holds(String value) {
        // If no value was read or no caseValue is set, every operator is false, even "!=".
        if (value == null || doocsValue == null) {
            return false;
        }
        Double a = DOOCSCaseSelector.number(value);
        Double b = DOOCSCaseSelector.number(doocsValue);
        // If either side does not give a number, the trimmed texts are compared. "ON" and "on" are
        // then unequal, and <, <=, > and >= are always false.
        if (a == null || b == null) {
            boolean equal = value.trim().equals(doocsValue.trim());
            return doocsOperator.equals("==") ? equal : doocsOperator.equals("!=") && !equal;
        }
        // Double.compare treats NaN as equal to NaN and -0.0 as less than 0.0. Two texts that both
        // give 1.0, such as "1" and "1.0", make "==" hold.
        int cmp = Double.compare(a, b);
        switch (doocsOperator) {
            case "==":
                return cmp == 0;
            case "!=":
                return cmp != 0;
            case "<":
                return cmp < 0;
            case "<=":
                return cmp <= 0;
            case ">":
                return cmp > 0;
            case ">=":
                return cmp >= 0;
            // An operator outside the list can be stored, because setDOOCSParameter only trims it;
            // such an operator is never true.
            default:
                return false;
        }
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        DOOCSParameter[] base = super.getDOOCSParameterList();
        DOOCSParameter[] param = new DOOCSParameter[base.length + 2];
        param[0] = base[0];
        param[1] = new DOOCSParameter("operator", jddd.ParameterTypes.CHOICE, jddd.Levels.NORMAL);
        param[2] = new DOOCSParameter("value", jddd.ParameterTypes.STRING, jddd.Levels.NORMAL);
        System.arraycopy(base, 1, param, 3, base.length - 1);
        return param;
    }

    @Override
    public String[] getDOOCSPropertyAllowedValues(String parameter) {
        return parameter.equalsIgnoreCase("operator") ? OPERATORS.clone() : null;
    }

    @Override
    public void setDOOCSParameter(String parameter, String value) {
        if (parameter.equalsIgnoreCase("operator")) {
            // Trimmed so that " <= " matches the switch cases.
            doocsOperator = value.trim();
        } else if (parameter.equalsIgnoreCase("value")) {
            doocsValue = value;
        } else {
            super.setDOOCSParameter(parameter, value);
        }
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        if (parameter.equalsIgnoreCase("operator")) {
            return doocsOperator;
        }
        if (parameter.equalsIgnoreCase("value")) {
            return doocsValue;
        }
        return super.getDOOCSParameter(parameter);
    }

    @Override
    protected boolean isDefaultValue(String parameter, String value) {
        // Only the exact text "==" counts as default, unlike direction elsewhere, which ignores
        // case.
        return super.isDefaultValue(parameter, value) || (parameter.equalsIgnoreCase("operator") && value.equals("=="));
    }
}
