/*
 * Puts a spinner on an address through a DOOCSDialNumberModel. The stepSize and precision
 * parameters configure that model. runStarted formats each read as text and sets it into the
 * model. In run mode the change listener writes every model change made while w.showing is clear,
 * so each arrow step becomes one write.
 */
package JalveZo;

import editor.jddd;

import java.util.Locale;

import javax.swing.JSpinner;

import xmlparser.IntegerParser;

/**
 * <code>DOOCSDial</code> is a spinner on the value of its address: the arrows step it by
 * stepSize (with precision decimals, or whole numbers when precision is 0) and each step is
 * written.
 */
public class DOOCSDial extends JSpinner implements DOOCSWidget {

    private final WidgetSupport w = new WidgetSupport(this);
    private final DOOCSDialNumberModel model = new DOOCSDialNumberModel("0", 1.0, 0, false);

    public DOOCSDial() {
        setModel(model);
        // This fires on every value change, both arrow clicks and values set from reads. Changes
        // made while w.showing is set are not written.
        addChangeListener(e -> {
            if (isRunMode() && !w.showing) {
                w.write(String.valueOf(model.getValue()), 0);
            }
        });
    }

    @Override
    public WidgetSupport support() {
        return w;
    }

    @Override
    public void runStarted() {
        // With precision 2, a read of 3.14159 becomes "3.14". Locale.ENGLISH keeps the decimal
        // point a '.' whatever the default locale. With precision 0, Math.round turns 2.5 into "3"
        // and -2.5 into "-2".
        w.monitorAndShow(data -> model.getKomma()
                ? String.format(Locale.ENGLISH, "%." + model.getPrecision() + "f", data.get_float())
                : Long.toString(Math.round(data.get_float())), text -> model.setValue(text));
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        return WidgetSupport.list(WidgetSupport.p("adr", jddd.ParameterTypes.DOOCSADDRESS),
                WidgetSupport.p("updateTime", jddd.ParameterTypes.FLOAT),
                WidgetSupport.p("stepSize", jddd.ParameterTypes.DOUBLE),
                WidgetSupport.p("precision", jddd.ParameterTypes.INTEGER));
    }

    @Override
    public void setDOOCSParameter(String parameter, String value) {
        if (parameter.equalsIgnoreCase("stepSize")) {
            // Double.parseDouble throws NumberFormatException on text that is not a number.
            model.setStepSize(Double.parseDouble(value));
        } else if (parameter.equalsIgnoreCase("precision")) {
            model.setPrecision(IntegerParser.parseInt(value));
            // The decimal mode follows the precision. A precision of 0 or below selects whole
            // numbers, so a negative precision never reaches the "%.Nf" format.
            model.setKomma(model.getPrecision() > 0);
        } else {
            w.set(parameter, value);
        }
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        if (parameter.equalsIgnoreCase("stepSize")) {
            // Returns the step the model currently holds.
            return model.getStepSize();
        } else if (parameter.equalsIgnoreCase("precision")) {
            return model.getPrecision();
        }
        return w.get(parameter);
    }
}
