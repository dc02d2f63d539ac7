/*
 * Binds a combo box to an address in both directions. Setting "items" refills the list. In run
 * mode a user's pick is written as that entry's value, and runStarted subscribes so that each read
 * selects the entry whose value matches. The shared w.showing flag marks selection changes made by
 * this code, and the action listener skips writes while it is set. Every parameter except items
 * and values is handled by the WidgetSupport.
 */
package JalveZo;

import editor.jddd;

import javax.swing.JComboBox;
import javax.swing.JPopupMenu;

/**
 * <code>DOOCSComboBox</code> offers its items (";"-separated); in run mode it shows the item whose
 * value equals the value of its address and writes the value of the item the user picks. The
 * values are the "values" entries, else the item numbers 0, 1, ...
 */
public class DOOCSComboBox extends JComboBox<Object> implements DOOCSWidget {

    private final WidgetSupport w = new WidgetSupport(this);
    private String doocsItems = null;
    private String doocsValues = null;

    public DOOCSComboBox() {
        // JComboBox fires this listener when code changes the selection as well as on a user pick,
        // so the showing flag and the run-mode check decide whether anything is written. The index
        // is -1 when nothing is selected, for example with an empty list.
        addActionListener(e -> {
            if (isRunMode() && !w.showing && getSelectedIndex() >= 0) {
                // The values text is split again on every pick, so a later "values" setting takes
                // effect without refilling the list.
                w.write(WidgetSupport.choiceValue(WidgetSupport.split(doocsValues), getSelectedIndex()), 0);
            }
        });
    }

    @Override
    public WidgetSupport support() {
        return w;
    }

    @Override
    public void runStarted() {
        // Each read is turned into a string and matched against the split values, or against the
        // item count when there are none, and the resulting index is selected.
        w.monitorAndShow(data -> data.get_string(),
                read -> setSelectedIndex(WidgetSupport.choiceOf(WidgetSupport.split(doocsValues), getItemCount(), read)));
    }

    /** The list that drops down. */
    public JPopupMenu getPopupMenu() {
        // Returns null when the UI's first accessible child is not a JPopupMenu, so callers must
        // handle null.
        Object child = getUI().getAccessibleChild(this, 0);
        return child instanceof JPopupMenu ? (JPopupMenu) child : null;
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        return WidgetSupport.list(WidgetSupport.p("adr", jddd.ParameterTypes.DOOCSADDRESS),
                WidgetSupport.p("updateTime", jddd.ParameterTypes.FLOAT),
                WidgetSupport.p("items", jddd.ParameterTypes.STRING),
                WidgetSupport.p("values", jddd.ParameterTypes.STRING));
    }

    @Override
    public void setDOOCSParameter(String parameter, String value) {
        // Parameter names are compared ignoring case, so "Items" and "ITEMS" both refill the list.
        if (parameter.equalsIgnoreCase("items")) {
            doocsItems = value;
            // removeAllItems and the first addItem change the selection and fire the action
            // listener, and this flag keeps the refill from writing anything. After the refill,
            // the first item is selected.
            w.showing = true;
            removeAllItems();
            for (String item : WidgetSupport.split(value)) {
                addItem(item);
            }
            w.showing = false;
        } else if (parameter.equalsIgnoreCase("values")) {
            // Only stored; it is used at the next pick or read.
            doocsValues = value;
        } else {
            w.set(parameter, value);
        }
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        // Returns the raw strings as they were set, or null if never set.
        if (parameter.equalsIgnoreCase("items")) {
            return doocsItems;
        } else if (parameter.equalsIgnoreCase("values")) {
            return doocsValues;
        }
        return w.get(parameter);
    }
}
