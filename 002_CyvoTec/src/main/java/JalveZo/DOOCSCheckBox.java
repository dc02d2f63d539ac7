/*
 * With the function "Device Data", runStarted has WidgetSupport monitor the address and tick the
 * box whenever the float value read is not 0. A user click raises actionPerformed, which writes 1
 * or 0. Swing's setSelected raises no ActionEvent, so the ticks set from monitored values are not
 * written back. Other names than text and function go to WidgetSupport.
 */
package JalveZo;

import editor.jddd;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * <code>DOOCSCheckBox</code> with the function "Device Data" shows whether the value of its
 * address is not 0 and writes 1 or 0 when the user ticks or clears it.
 */
public class DOOCSCheckBox extends JCheckBox implements DOOCSWidget, ActionListener {

    private final WidgetSupport w = new WidgetSupport(this);
    private String doocsFunction = "Device Data";

    public DOOCSCheckBox() {
        setText("CheckBox");
        addActionListener(this);
    }

    @Override
    public WidgetSupport support() {
        return w;
    }

    @Override
    public void runStarted() {
        if (doocsFunction.equalsIgnoreCase("Device Data")) {
            // For example 0.0 clears the box, while 2.5 or -1 ticks it.
            w.monitorAndShow(data -> data.get_float() != 0, on -> setSelected(on));
        }
    }

    /** The user changed the box: its state is written. */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (isRunMode() && doocsFunction.equalsIgnoreCase("Device Data")) {
            // The new state is written at index 0: "1" when ticked, "0" when cleared; in edit mode
            // a click only changes the box.
            w.write(isSelected() ? "1" : "0", 0);
        }
    }

    public String getDoocsFunction() {
        return doocsFunction;
    }

    @Override
    public String[] getDOOCSPropertyAllowedValues(String parameter) {
        // "Device Data" is the only choice the editor offers.
        return parameter.equalsIgnoreCase("function") ? new String[]{"Device Data"} : null;
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        return WidgetSupport.list(WidgetSupport.p("text", jddd.ParameterTypes.STRING),
                WidgetSupport.p("function", jddd.ParameterTypes.CHOICE),
                WidgetSupport.p("adr", jddd.ParameterTypes.DOOCSADDRESS),
                WidgetSupport.p("updateTime", jddd.ParameterTypes.FLOAT));
    }

    @Override
    public void setDOOCSParameter(String parameter, String value) {
        // Only text and function are held by the box itself; updateTime and adr are kept by
        // WidgetSupport.
        if (parameter.equalsIgnoreCase("text")) {
            setText(value);
        } else if (parameter.equalsIgnoreCase("function")) {
            doocsFunction = value;
        } else {
            w.set(parameter, value);
        }
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        if (parameter.equalsIgnoreCase("text")) {
            return getText();
        } else if (parameter.equalsIgnoreCase("function")) {
            return doocsFunction;
        }
        return w.get(parameter);
    }
}
