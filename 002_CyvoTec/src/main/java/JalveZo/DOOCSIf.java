package JalveZo;

import java.awt.Component;

/**
 * Shows the first DOOCSIfCase whose condition holds for the value read from the address; none
 * when no condition holds.
 */
public class DOOCSIf extends DOOCSCaseSelector {

    /**
     * Only DOOCSIfCase children are ever accepted, and one of them only when its condition holds
     * for the value.
     */
    @Override
    boolean accepts(Component c, String value) {
        return c instanceof DOOCSIfCase && ((DOOCSIfCase) c).holds(value);
    }
}
