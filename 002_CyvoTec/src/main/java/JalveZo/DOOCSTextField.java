package JalveZo;

import editor.jddd;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import xmlparser.IntegerParser;

/**
 * <code>DOOCSTextField</code> shows the value of its address in run mode (not while it has the
 * focus) and writes the text the user enters when Enter is pressed.
 */
public class DOOCSTextField extends JTextField implements DOOCSWidget, ActionListener {

    private final WidgetSupport w = new WidgetSupport(this);
    /** Element of an array address that is shown and written; -1 for the whole value. */
    private int doocsIndex = 0;

    public DOOCSTextField() {
        addActionListener(this);
    }

    @Override
    public WidgetSupport support() {
        return w;
    }

    @Override
    public void runStarted() {
        w.monitor(data -> {
            // The index is used only for array types (100 to 999); -1 or a scalar shows the whole
            // value as text.
            String text = doocsIndex >= 0 && data.type() >= 100 && data.type() < 1000 ? data.get_string(doocsIndex) : data.get_string();
            SwingUtilities.invokeLater(() -> {
                // While focused the reading is skipped, so text being typed is kept.
                if (!hasFocus()) {
                    setText(text);
                }
            });
        });
    }

    /** Enter: the text is written to the address. */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (isRunMode()) {
            // Only in run mode; written at doocsIndex, -1 for the whole value.
            w.write(getText(), doocsIndex);
        }
    }

    public void setDoocsIndex(int index) {
        doocsIndex = index;
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        return WidgetSupport.list(WidgetSupport.p("adr", jddd.ParameterTypes.DOOCSADDRESS),
                WidgetSupport.p("index", jddd.ParameterTypes.INTEGER),
                WidgetSupport.p("updateTime", jddd.ParameterTypes.FLOAT),
                WidgetSupport.p("textFont", jddd.ParameterTypes.FONT));
    }

    @Override
    public void setDOOCSParameter(String parameter, String value) {
        if (parameter.equalsIgnoreCase("index")) {
            setDoocsIndex(IntegerParser.parseInt(value));
        } else {
            w.set(parameter, value);
        }
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        if (parameter.equalsIgnoreCase("index")) {
            return doocsIndex;
        }
        return w.get(parameter);
    }
}
