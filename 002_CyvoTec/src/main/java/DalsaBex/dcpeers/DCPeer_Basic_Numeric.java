package DalsaBex.dcpeers;

import DalsaBex.dcpeers.dcpedatacons.DCPE_DataCon;
import DalsaBex.dcutil.DCAlgUtil;
import DalsaBex.dcutil.dcswingutil.ComponentPopupManager;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Adds context menus to enter new values and to read once.
 *
 */
public class DCPeer_Basic_Numeric extends DCPeer_Basic {

    /**
     * via Constructor injection
     *
     * @param peBasic BASIC PeerElement
     * @param peDataCon a (new) DataCon PE
     * @param extraPEs -
     * @throws IllegalArgumentException -
     */
    public DCPeer_Basic_Numeric(DCPE_Basic peBasic, DCPE_DataCon peDataCon, DCPeerElementExtra... extraPEs) throws IllegalArgumentException {
        super(peBasic, peDataCon, extraPEs);
        // Runs only after super(...) so the menu items go into the popup manager the superclass
        // provides. Each constructor calls it exactly once.
        registerAndCreateMItems();
    }

    /**
     * Same as {@link DCPeer_Basic_Numeric#DCPeer_Basic_Numeric(DCPE_Basic, DCPE_DataCon, DCPeerElementExtra...)} but
     * with the default DCPE_DataCon
     *
     * @param peBasic BASIC PeerElement
     * @param extraPEs -
     * @throws IllegalArgumentException -
     */
    public DCPeer_Basic_Numeric(DCPE_Basic peBasic, DCPeerElementExtra... extraPEs) throws IllegalArgumentException {
        super(peBasic, extraPEs);
        registerAndCreateMItems();
    }

    /**
     * Same as {@link DCPeer_Basic_Numeric#DCPeer_Basic_Numeric(DCPE_Basic, DCPE_DataCon, DCPeerElementExtra...)} but
     * with the default DCPE_Basic
     *
     * @param peDataCon -
     * @param extraPEs -
     * @throws IllegalArgumentException -
     */
    public DCPeer_Basic_Numeric(DCPE_DataCon peDataCon, DCPeerElementExtra... extraPEs) throws IllegalArgumentException {
        super(peDataCon, extraPEs);
        registerAndCreateMItems();
    }

    /**
     * Same as {@link DCPeer_Basic_Numeric#DCPeer_Basic_Numeric(DCPE_Basic, DCPE_DataCon, DCPeerElementExtra...)} but
     * with default DCPE_DataCon, DCPE_Basic
     *
     * @param extraPEs -
     * @throws IllegalArgumentException -
     */
    public DCPeer_Basic_Numeric(DCPeerElementExtra... extraPEs) throws IllegalArgumentException {
        super(extraPEs);
        registerAndCreateMItems();
    }

    /**
     * Create and register the MenuItems. These are:
     * <ul>
     * <li>Enter value...
     * <li>Read Once Now
     * </ul>
     */
    private void registerAndCreateMItems() {
        // The order of the calls sets the menu order: "Enter value ..." comes before "Read Once
        // Now".
        ComponentPopupManager manager = getComponentPopupManager();
        manager.addMenuComponents(createInputMItem());
        manager.addMenuComponents(createReadOnceMItem());

    }

    /**
     * @return "Enter value..." MenuItem
     */
    private JMenuItem createInputMItem() {
        JMenuItem newMItem = new JMenuItem("Enter value ...", KeyEvent.VK_E);

        ActionListener aLst = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                getAndSetUserInput();
            }
        };
        newMItem.addActionListener(aLst);

        return newMItem;
    }

    /**
     * @return "Read Once Now" Menuitem
     */
    private JMenuItem createReadOnceMItem() {
        JMenuItem newMItem = new JMenuItem("Read Once Now", KeyEvent.VK_R);

        ActionListener aLst = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                // readOnce() does nothing by default, so this item only has an effect when the
                // DataCon implementation overrides it.
                getPeDataCon().readOnce();
            }
        };
        newMItem.addActionListener(aLst);

        return newMItem;
    }

    /**
     * Inform the user what she can fill in. Then read in a loop the user input. Conversion of the input happens here
     * where errors are shown. User input (as Strings) is set as the "value" parameter.
     */
    private void getAndSetUserInput() {
        // Value, max and min are read once, before the loop. The range shown and checked therefore
        // stays fixed while the dialog repeats.
        Object oVal = getDOOCSParameter("value", getDCPeerAsComponent());
        Object oMax = getDOOCSParameter("max", getDCPeerAsComponent());
        Object oMin = getDOOCSParameter("min", getDCPeerAsComponent());

        String preFix = ""; // No preFix on first call
        String sUserInput;
        // Each rejected input becomes the prefix of the next dialog, so the user sees why the last
        // entry was refused.
        do {
            sUserInput = getUserInput(preFix, oVal, oMax, oMin);

            if (sUserInput == null) { // For user cancel from GUI and for headless GraphicsEnvironment
                return;
            }

            // User input was not null. Maybe its not good, and the user needs to be informed about that
            preFix = calcErrorPrefix(sUserInput, oMin, oMax);

            // Loop till user input was null, or valid
        } while (!preFix.isEmpty());

        // This is once reached with
        // a String that should be parseable as Double,
        // with a value within [oMin, oMax].

        // Give the new value to the dataCon peer element
        // The passed Component is null
        setDOOCSParameter("value", sUserInput, null);
    }

    /**
     * @param sUserInput -
     * @param oMin -
     * @param oMax -
     * @return A error report that can be used to extend the next inrtro. If its a empty String, no error occurred (this
     *         time).
     */
    static String calcErrorPrefix(String sUserInput, Object oMin, Object oMax) {
        // Checks run in a fixed order and the first failure is returned: NaN, then infinity, then
        // min, then max. A limit is enforced only when it is a normal finite number, so other
        // limit values impose no bound. Comparisons are strict, so the bounds are inclusive.
        // Example: with min "0" and max "10", input "10" returns "" and input "12" returns the
        // "smaller number" message.
        Double dMin = DCAlgUtil.toDouble(oMin);
        Double dMax = DCAlgUtil.toDouble(oMax);

        Double dUserInput = DCAlgUtil.toDouble(sUserInput);

        if (dUserInput.isNaN()) {
            return "Please input a valid number or press cancel.\n" //
                    + " \"" + sUserInput + "\"" + " is not a valid number.";
        }
        if (dUserInput.isInfinite()) {
            return "Please input a finite number or press cancel.\n" //
                    + " \"" + sUserInput + "\"" + " is not a finite number.";
        }

        if (DCAlgUtil.isNormalFiniteDouble(dMin)) {
            if (dUserInput < dMin) {
                return "Please input a larger number or press cancel.\n" //
                        + " \"" + sUserInput + "\"" //
                        + " is smaller than the minimum " + oMin + ".";

            }
        }

        if (DCAlgUtil.isNormalFiniteDouble(dMax)) {
            if (dMax < dUserInput) {
                return "Please input a smaller number or press cancel.\n" //
                        + " \"" + sUserInput + "\"" //
                        + " is larger than the maximum " + oMax + ".";
            }
        }

        // Any possible error did not apply, so say to caller.
        return "";
    }

    /**
     * @param preFix -
     * @param val -
     * @param max -
     * @param min -
     * @return A string that is either a user input (could be to test for null, ""), or null if the GraphicsEnvironment
     *         is headless.
     */
    private String getUserInput(String preFix, Object val, Object max, Object min) {
        // The newline is only added when there is an error text. For example, a NaN error becomes
        // "Please input ... not a valid number.\nEnter a value in the range [0, 10]."
        String infix = preFix == null || preFix.isEmpty() ? "" : "\n";
        String suffix = "Enter a value in the range [" + min + ", " + max + "].";

        // A headless environment returns null, which the caller treats as a cancel, so no value is
        // set.
        if (!GraphicsEnvironment.isHeadless()) {
            // The current value is offered as the initial text. Cancel returns null.
            return JOptionPane.showInputDialog(getDCPeerAsComponent(), //
                    preFix + infix + suffix, //
                    val);

        } else {
            return null;
        }

    }

}
