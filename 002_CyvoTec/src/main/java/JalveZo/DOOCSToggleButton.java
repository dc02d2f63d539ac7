/*
 * A toggle button that is selected while the number read from its address is not 0. In run mode it
 * writes "1" when selected and "0" when deselected, to element 0. Its "text" parameter is the
 * button label; every other parameter goes to the shared WidgetSupport.
 */
package JalveZo;

import editor.jddd;

import javax.swing.JToggleButton;

/**
 * <code>DOOCSToggleButton</code> is pressed while the value of its address is not 0; toggling it
 * writes 1 or 0.
 */
public class DOOCSToggleButton extends JToggleButton implements DOOCSWidget {

    private final WidgetSupport w = new WidgetSupport(this);

    public DOOCSToggleButton() {
        setText("Toggle");
        addActionListener(e -> {
            if (isRunMode()) {
                // Writes only in run mode, so clicking the button in the editor changes nothing on
                // the address.
                w.write(isSelected() ? "1" : "0", 0);
            }
        });
    }

    @Override
    public WidgetSupport support() {
        return w;
    }

    @Override
    public void runStarted() {
        // A reading selects the button when its float value is not 0, e.g. 0.5 selects and 0
        // deselects. setSelected fires no action event, so showing a reading does not write it
        // back.
        w.monitorAndShow(data -> data.get_float() != 0, on -> setSelected(on));
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        return WidgetSupport.list(WidgetSupport.p("text", jddd.ParameterTypes.STRING),
                WidgetSupport.p("adr", jddd.ParameterTypes.DOOCSADDRESS),
                WidgetSupport.p("updateTime", jddd.ParameterTypes.FLOAT));
    }

    @Override
    public void setDOOCSParameter(String parameter, String value) {
        if (parameter.equalsIgnoreCase("text")) {
            setText(value);
        } else {
            w.set(parameter, value);
        }
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        return parameter.equalsIgnoreCase("text") ? getText() : w.get(parameter);
    }
}
