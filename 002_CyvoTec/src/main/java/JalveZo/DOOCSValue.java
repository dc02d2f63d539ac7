/*
 * A label that shows each reading of its address. On an error it shows the error text in red.
 * Otherwise it shows the value, formatted with a printf pattern when one is set and the value is
 * numeric, and followed by the unit when one is set. The text is built on the delivering thread
 * and set on the Swing event thread. In run mode with enableValueDialog on, a right press opens a
 * DOOCSValueDialog for the same address, shown only when that address could be read.
 */
package JalveZo;

import editor.jddd;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import ttf.doocs.clnt.EqData;

/**
 * <code>DOOCSValue</code> shows the value of its address in run mode, formatted by an optional
 * printf format and followed by an optional unit. A right click opens the value dialog when it is
 * enabled.
 */
public class DOOCSValue extends JLabel implements DOOCSWidget {

    private final WidgetSupport w = new WidgetSupport(this);
    private String doocsFormat = null;
    private String doocsUnit = null;
    private boolean doocsEnablePlot = false;
    private boolean doocsEnableValueDialog = false;
    /**
     * Type code of the last reading without an error, and 0 until the first such reading;
     * dataIsString tests it.
     */
    private int dataType = 0;
    /** The text colour to go back to after an error is shown in red. */
    private Color textColor = null;

    public DOOCSValue() {
        setText("Value");
        setHorizontalAlignment(RIGHT);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (isRunMode() && doocsEnableValueDialog && SwingUtilities.isRightMouseButton(e)) {
                    // The dialog reads the address in its constructor; a dialog whose read failed
                    // is disposed without being shown.
                    DOOCSValueDialog dialog = new DOOCSValueDialog(getFullDoocsAddress());
                    if (dialog.isFilled()) {
                        dialog.showDialog(DOOCSValue.this);
                    } else {
                        dialog.dispose();
                    }
                }
            }
        });
    }

    @Override
    public WidgetSupport support() {
        return w;
    }

    @Override
    public void runStarted() {
        // Captured each time run mode starts, before any reading can turn the text red, so later
        // readings without an error restore this colour.
        textColor = getForeground();
        w.monitor(this::show);
    }

    /** Shows one reading: the error text in red, else the formatted value. */
    private void show(EqData data) {
        String text;
        if (data.error() != 0) {
            // On an error dataType keeps its last value, and neither format nor unit is applied.
            text = data.get_string();
        } else {
            dataType = data.type();
            text = data.get_string();
            // The format gets the float value as a double, e.g. "%.2f" with 3.14159 gives "3.14".
            // Locale.ENGLISH keeps the decimal separator a dot whatever the default locale is.
            if (doocsFormat != null && !dataIsString()) {
                text = String.format(Locale.ENGLISH, doocsFormat, (double) data.get_float());
            }
            if (doocsUnit != null) {
                text = text + " " + doocsUnit;
            }
        }
        // text is reassigned above, so it is copied into a local that the lambda, which runs later
        // on the event thread, can capture.
        boolean error = data.error() != 0;
        String shown = text;
        SwingUtilities.invokeLater(() -> {
            setText(shown);
            setForeground(error ? Color.RED : textColor);
        });
    }

    /** Whether the last value read is text rather than a number. */
    public boolean dataIsString() {
        // For these type codes the format is skipped and the string of the reading is shown as it
        // is.
        return dataType == 3 || dataType == 5 || dataType == 7 || dataType == 16 || dataType == 20;
    }

    public boolean getDoocsEnablePlot() {
        return doocsEnablePlot;
    }

    public boolean getDoocsEnableValueDialog() {
        return doocsEnableValueDialog;
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        return WidgetSupport.list(WidgetSupport.p("adr", jddd.ParameterTypes.DOOCSADDRESS),
                WidgetSupport.p("updateTime", jddd.ParameterTypes.FLOAT),
                WidgetSupport.p("format", jddd.ParameterTypes.STRING),
                WidgetSupport.p("unit", jddd.ParameterTypes.STRING),
                WidgetSupport.p("textColor", jddd.ParameterTypes.COLOR),
                WidgetSupport.p("textFont", jddd.ParameterTypes.FONT),
                WidgetSupport.p("alignX", jddd.ParameterTypes.ALIGNX),
                WidgetSupport.p("enablePlot", jddd.ParameterTypes.BOOLEAN),
                WidgetSupport.p("enableValueDialog", jddd.ParameterTypes.BOOLEAN));
    }

    @Override
    public void setDOOCSParameter(String parameter, String value) {
        if (parameter.equalsIgnoreCase("format")) {
            doocsFormat = value;
        } else if (parameter.equalsIgnoreCase("unit")) {
            doocsUnit = value;
        } else if (parameter.equalsIgnoreCase("alignX")) {
            // alignX is kept only as the label's horizontal alignment, converted both ways through
            // DOOCSParameter.
            setHorizontalAlignment(DOOCSParameter.convertToAlignX(value));
        } else if (parameter.equalsIgnoreCase("enablePlot")) {
            doocsEnablePlot = Boolean.parseBoolean(value);
        } else if (parameter.equalsIgnoreCase("enableValueDialog")) {
            doocsEnableValueDialog = Boolean.parseBoolean(value);
        } else {
            // Any other parameter, such as adr or updateTime, goes to the shared WidgetSupport.
            w.set(parameter, value);
        }
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        if (parameter.equalsIgnoreCase("format")) {
            return doocsFormat;
        } else if (parameter.equalsIgnoreCase("unit")) {
            return doocsUnit;
        } else if (parameter.equalsIgnoreCase("alignX")) {
            return DOOCSParameter.getAlignX(getHorizontalAlignment());
        } else if (parameter.equalsIgnoreCase("enablePlot")) {
            return doocsEnablePlot;
        } else if (parameter.equalsIgnoreCase("enableValueDialog")) {
            return doocsEnableValueDialog;
        }
        return w.get(parameter);
    }
}
