/*
 * Wraps a JSlider that fills the component. The slider itself holds min, max and orientation, so
 * reading those parameters asks it directly. Reads and user changes meet in the slider's value:
 * monitorAndShow pushes read values in, and the change listener pushes user changes out as writes.
 */
package JalveZo;

import editor.jddd;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JSlider;

import xmlparser.IntegerParser;

/**
 * <code>DOOCSSlider</code> is a slider between min and max that shows the value of its address in
 * run mode and writes the value the user sets when the knob is let go.
 */
public class DOOCSSlider extends JComponent implements DOOCSWidget {

    private final WidgetSupport w = new WidgetSupport(this);
    private final JSlider slider = new JSlider(0, 100, 0);

    public DOOCSSlider() {
        setLayout(new BorderLayout());
        add(slider, BorderLayout.CENTER);
        // Writes happen only in run mode, while w.showing is false and the knob is not being
        // dragged. Intermediate drag positions are therefore skipped, and the final change event,
        // with adjusting false, writes once.
        slider.addChangeListener(e -> {
            if (isRunMode() && !w.showing && !slider.getValueIsAdjusting()) {
                // The value goes out as a whole-number string, e.g. "42".
                w.write(Integer.toString(slider.getValue()), 0);
            }
        });
    }

    @Override
    public WidgetSupport support() {
        return w;
    }

    @Override
    public void runStarted() {
        // Math.round turns the float into an int, so 42.5 becomes 43 and 42.4 becomes 42. The
        // value is not applied while the user drags, so the knob does not jump under the mouse.
        w.monitorAndShow(data -> Math.round(data.get_float()), v -> {
            if (!slider.getValueIsAdjusting()) {
                // JSlider keeps the value inside its current minimum and maximum, so a read
                // outside the range shows at the nearer end.
                slider.setValue(v);
            }
        });
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        return WidgetSupport.list(WidgetSupport.p("adr", jddd.ParameterTypes.DOOCSADDRESS),
                WidgetSupport.p("updateTime", jddd.ParameterTypes.FLOAT),
                WidgetSupport.p("min", jddd.ParameterTypes.INTEGER),
                WidgetSupport.p("max", jddd.ParameterTypes.INTEGER),
                WidgetSupport.p("vertical", jddd.ParameterTypes.BOOLEAN));
    }

    @Override
    public void setDOOCSParameter(String parameter, String value) {
        if (parameter.equalsIgnoreCase("min")) {
            slider.setMinimum(IntegerParser.parseInt(value));
        } else if (parameter.equalsIgnoreCase("max")) {
            slider.setMaximum(IntegerParser.parseInt(value));
        } else if (parameter.equalsIgnoreCase("vertical")) {
            // Any text other than "true" in any letter case gives a horizontal slider.
            slider.setOrientation(Boolean.parseBoolean(value) ? JSlider.VERTICAL : JSlider.HORIZONTAL);
        } else {
            w.set(parameter, value);
        }
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        if (parameter.equalsIgnoreCase("min")) {
            return slider.getMinimum();
        } else if (parameter.equalsIgnoreCase("max")) {
            return slider.getMaximum();
        } else if (parameter.equalsIgnoreCase("vertical")) {
            // The orientation is reported back as a boolean, true for vertical.
            return slider.getOrientation() == JSlider.VERTICAL;
        }
        return w.get(parameter);
    }
}
