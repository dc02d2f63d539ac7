package JalveZo;

import java.awt.Component;

/**
 * Shows the DOOCSSwitchCase whose value equals the value read from the switch's address (numbers
 * are compared as numbers, so "1" matches "1.0"); none when no case has it.
 */
public class DOOCSSwitch extends DOOCSCaseSelector {

    @Override
    boolean accepts(Component c, String value) {
        if (!(c instanceof DOOCSSwitchCase) || value == null || ((DOOCSSwitchCase) c).getDoocsValue() == null) {
            return false;
        }
        String caseValue = ((DOOCSSwitchCase) c).getDoocsValue();
        Double a = number(caseValue);
        Double b = number(value);
        // Numbers compare by value; if either side gives no number, the trimmed texts must match
        // exactly.
        return a != null && b != null ? a.doubleValue() == b.doubleValue() : caseValue.trim().equals(value.trim());
    }
}
