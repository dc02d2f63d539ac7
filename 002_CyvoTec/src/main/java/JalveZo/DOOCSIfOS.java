package JalveZo;

import java.awt.Component;
import java.util.Locale;

/**
 * Shows, in run mode, the DOOCSIfOSCase for the operating system the viewer runs on, or else the
 * case for "other"; in edit mode the first case until another is picked.
 */
public class DOOCSIfOS extends DOOCSLayeredPane {

    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        super.addImpl(comp, constraints, index);
        // Only the first child added starts visible, so edit mode shows the first case.
        comp.setVisible(getComponentCount() == 1);
    }

    @Override
    public void setRunMode(boolean bRun) {
        super.setRunMode(bRun);
        if (bRun) {
            // This is a prefix match on the lower-cased name: "windows 11" matches a "Windows"
            // case, and "mac os x" matches a "Mac" case.
            String os = System.getProperty("os.name").toLowerCase(Locale.ENGLISH);
            Component other = null;
            for (Component c : getComponents()) {
                if (c instanceof DOOCSIfOSCase && ((DOOCSIfOSCase) c).getDoocsOS() != null) {
                    String caseOS = ((DOOCSIfOSCase) c).getDoocsOS().toLowerCase(Locale.ENGLISH);
                    if (caseOS.equals("other")) {
                        // The first "other" case is kept as the fallback, while the first matching
                        // system case wins at once.
                        other = other == null ? c : other;
                    } else if (os.startsWith(caseOS)) {
                        DOOCSCaseSelector.showCase(c);
                        return;
                    }
                }
            }
            // With no match and no "other" case, the visibility stays as it was.
            if (other != null) {
                DOOCSCaseSelector.showCase(other);
            }
        }
    }
}
