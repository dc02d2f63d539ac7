/*
 * Builds one radio button per ';'-separated item, and a button's position in the list is also its
 * choice index. build() runs again whenever items or horizontal change and replaces the group and
 * all buttons. In run mode monitorAndShow turns each read string into a button index through
 * choiceOf with the "values" list and selects that button. A user click turns the index back into
 * a value through choiceValue and writes it. Setting "values" does not rebuild, because only the
 * labels and the layout depend on items.
 */
package JalveZo;

import editor.jddd;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * <code>DOOCSRadioButtons</code> has one radio button per item (";"-separated); in run mode the
 * button whose value equals the value of its address is selected, and selecting one writes its
 * value. The values are the "values" entries, else the item numbers 0, 1, ...
 */
public class DOOCSRadioButtons extends JPanel implements DOOCSWidget, ActionListener {

    private final WidgetSupport w = new WidgetSupport(this);
    /**
     * Button i stands for item i, so runStarted and actionPerformed can move between button and
     * value by index alone.
     */
    private final List<JRadioButton> buttons = new ArrayList<>();
    private ButtonGroup group = new ButtonGroup();
    private String doocsItems = null;
    private String doocsValues = null;
    private boolean doocsHorizontal = false;

    public DOOCSRadioButtons() {
        setOpaque(false);
    }

    @Override
    public WidgetSupport support() {
        return w;
    }

    @Override
    public void runStarted() {
        w.monitorAndShow(data -> data.get_string(), read -> {
            int i = WidgetSupport.choiceOf(WidgetSupport.split(doocsValues), buttons.size(), read);
            // A negative index means the read value matches no button, so the group is cleared and
            // no earlier selection stays visible.
            if (i >= 0) {
                buttons.get(i).setSelected(true);
            } else {
                group.clearSelection();
            }
        });
    }

    /** A button was selected: its value is written. */
    @Override
    public void actionPerformed(ActionEvent e) {
        int i = buttons.indexOf(e.getSource());
        // indexOf gives -1 for a source that is not a current button. Outside run mode a click
        // only changes the selection and writes nothing.
        if (isRunMode() && i >= 0) {
            w.write(WidgetSupport.choiceValue(WidgetSupport.split(doocsValues), i), 0);
        }
    }

    private void build() {
        removeAll();
        buttons.clear();
        // A fresh group drops the removed buttons, so mutual exclusion covers only the new ones.
        group = new ButtonGroup();
        String[] items = WidgetSupport.split(doocsItems);
        // Horizontal gives one row with a column per item, otherwise one column with a row per
        // item. For example, 3 items give a 1×3 or 3×1 grid; with no items the grid is 1×1.
        setLayout(doocsHorizontal ? new GridLayout(1, Math.max(items.length, 1)) : new GridLayout(Math.max(items.length, 1), 1));
        for (String item : items) {
            JRadioButton rb = new JRadioButton(item);
            rb.setOpaque(false);
            rb.addActionListener(this);
            group.add(rb);
            buttons.add(rb);
            add(rb);
        }
        revalidate();
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        return WidgetSupport.list(WidgetSupport.p("adr", jddd.ParameterTypes.DOOCSADDRESS),
                WidgetSupport.p("updateTime", jddd.ParameterTypes.FLOAT),
                WidgetSupport.p("items", jddd.ParameterTypes.STRING),
                WidgetSupport.p("values", jddd.ParameterTypes.STRING),
                WidgetSupport.p("horizontal", jddd.ParameterTypes.BOOLEAN));
    }

    @Override
    public void setDOOCSParameter(String parameter, String value) {
        if (parameter.equalsIgnoreCase("items")) {
            doocsItems = value;
            build();
        } else if (parameter.equalsIgnoreCase("values")) {
            // Only the mapping from buttons to values changes, so no rebuild is needed.
            doocsValues = value;
        } else if (parameter.equalsIgnoreCase("horizontal")) {
            // Any text other than "true" in any letter case gives false.
            doocsHorizontal = Boolean.parseBoolean(value);
            build();
        } else {
            w.set(parameter, value);
        }
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        if (parameter.equalsIgnoreCase("items")) {
            return doocsItems;
        } else if (parameter.equalsIgnoreCase("values")) {
            return doocsValues;
        } else if (parameter.equalsIgnoreCase("horizontal")) {
            return doocsHorizontal;
        }
        return w.get(parameter);
    }
}
