package JalveZo;

import editor.jddd;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import xmlparser.IntegerParser;

/**
 * <code>DOOCSSlider</code> is a slider between min and max that shows the value of its address in
 * run mode and writes the value the user sets when the knob is let go.
 */
public class DOOCSSlider extends JComponent implements DOOCSWidget {

    private final WidgetSupport w = new WidgetSupport(this);
    private final JSlider slider = new JSlider(0, 100, 0);
    /** True while a reading is shown, so that it is not written back. */
    private boolean showing = false;

    public DOOCSSlider() {
        setLayout(new BorderLayout());
        add(slider, BorderLayout.CENTER);
        slider.addChangeListener(e -> {
            if (isRunMode() && !showing && !slider.getValueIsAdjusting()) {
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
        w.monitor(data -> {
            if (data.error() == 0) {
                int v = Math.round(data.get_float());
                SwingUtilities.invokeLater(() -> {
                    if (!slider.getValueIsAdjusting()) {
                        showing = true;
                        slider.setValue(v);
                        showing = false;
                    }
                });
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
            return slider.getOrientation() == JSlider.VERTICAL;
        }
        return w.get(parameter);
    }
}
