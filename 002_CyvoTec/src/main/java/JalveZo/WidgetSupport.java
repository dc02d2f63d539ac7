package JalveZo;

import editor.jddd;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;

/**
 * The state the widgets of this package (and the plots) share (name, bounds, layer, scale, address, update time)
 * and their access to the control system: reading, monitoring and writing the value of the
 * widget's full address through EqCall.
 */
public final class WidgetSupport {

    final JComponent c;
    boolean scale = true;
    String layer = "NONE";
    boolean runMode = false;
    Rectangle initialBounds;
    String adr;
    String fullAdr;
    String toolTip;
    String errorMessage;
    float updateTime = 1.0f;
    /** True while a reading is shown, so that it is not written back. */
    boolean showing = false;
    private final EqCall eq = new EqCall();
    /**
     * 0 means that no monitor is running.
     */
    private int monitorId = 0;
    private Consumer<EqData> onData;

    public WidgetSupport(JComponent c) {
        this.c = c;
    }

    static DOOCSParameter p(String name, jddd.ParameterTypes type) {
        return new DOOCSParameter(name, type, jddd.Levels.NORMAL);
    }

    /** name, the widget's own parameters, then layer, scale and bounds. */
    static DOOCSParameter[] list(DOOCSParameter... own) {
        // The order here is the order in which xml() writes the children.
        List<DOOCSParameter> l = new ArrayList<>();
        l.add(p("name", jddd.ParameterTypes.STRING));
        l.addAll(Arrays.asList(own));
        l.add(new DOOCSParameter("layer", jddd.ParameterTypes.LAYER, jddd.Levels.EXPERT));
        l.add(new DOOCSParameter("scale", jddd.ParameterTypes.BOOLEAN, jddd.Levels.SCALE));
        l.add(new DOOCSParameter("bounds", jddd.ParameterTypes.BOUNDS, jddd.Levels.SCALE));
        return l.toArray(new DOOCSParameter[0]);
    }

    /** ';'-separated entries; null or "" gives none. */
    static String[] split(String s) {
        // String.split drops trailing empty entries: "a;b;" gives two, and "a;;b" gives three with
        // an empty middle one.
        return s == null || s.isEmpty() ? new String[0] : s.split(";");
    }

    /** The value written for choice i: values[i], or i when there are fewer values. */
    static String choiceValue(String[] values, int i) {
        // For example, with values {"on","off"}, choice 2 writes "2".
        return i < values.length ? values[i] : Integer.toString(i);
    }

    /** The choice whose value equals the value read (numbers compared as numbers), or -1. */
    static int choiceOf(String[] values, int n, String read) {
        for (int i = 0; i < n; i++) {
            String v = choiceValue(values, i).trim();
            try {
                // Numbers are compared by value, so "1.0" matches "1". "NaN" parses but never
                // equals, so it never matches.
                if (Double.parseDouble(v) == Double.parseDouble(read.trim())) {
                    return i;
                }
            } catch (NumberFormatException ex) {
                // If either side does not parse as a number, the trimmed texts are compared.
                if (v.equals(read.trim())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** Sets a parameter all widgets share; false for any other name. */
    boolean set(String p, String v) {
        if (p.equalsIgnoreCase("name")) {
            c.setName(v);
        } else if (p.equalsIgnoreCase("bounds")) {
            c.setBounds(DOOCSParameter.convertToBounds(v));
        } else if (p.equalsIgnoreCase("layer")) {
            layer = v;
        } else if (p.equalsIgnoreCase("scale")) {
            scale = Boolean.parseBoolean(v);
        } else if (p.equalsIgnoreCase("adr")) {
            // This only stores adr; readings and writes use fullAdr, which is set separately
            // through setFullAdr.
            adr = v;
        } else if (p.equalsIgnoreCase("updateTime")) {
            // Text that is not a number throws NumberFormatException, and updateTime is left
            // unchanged.
            updateTime = Float.parseFloat(v);
        } else if (p.equalsIgnoreCase("toolTipText")) {
            toolTip = v;
            c.setToolTipText(v);
        } else if (p.equalsIgnoreCase("textColor")) {
            c.setForeground(DOOCSParameter.convertToColor(v));
        } else if (p.equalsIgnoreCase("textFont")) {
            c.setFont(DOOCSParameter.convertToFont(v));
        } else if (p.equalsIgnoreCase("bgColor")) {
            c.setBackground(DOOCSParameter.convertToColor(v));
        } else if (p.equalsIgnoreCase("bgTransparent")) {
            // bgTransparent true makes the component non-opaque.
            c.setOpaque(!Boolean.parseBoolean(v));
        } else {
            return false;
        }
        // Only known names are repainted; an unknown name returns false with no side effect.
        c.repaint();
        return true;
    }

    /** A parameter every container has (name, toolTipText, layer, scale, bounds, runMode); null for any other name. */
    Object frame(DOOCSComponent dc, String p) {
        switch (p.toLowerCase()) {
            case "name": case "tooltiptext": case "layer": case "scale": case "bounds": return get(p);
            case "runmode": return dc.isRunMode();
            default: return null;
        }
    }

    /** A shared parameter's value; null for any other name. */
    Object get(String p) {
        switch (p.toLowerCase()) {
            case "name": return c.getName();
            case "bounds": return DOOCSParameter.getDoocsBounds(c.getBounds());
            case "layer": return layer;
            case "scale": return scale;
            case "adr": return adr;
            case "updatetime": return updateTime;
            case "tooltiptext": return toolTip;
            case "textcolor": return DOOCSParameter.getDoocsColor(c.getForeground());
            case "textfont": return c.getFont() == null ? null : DOOCSParameter.getDoocsFont(c.getFont());
            case "bgcolor": return DOOCSParameter.getDoocsColor(c.getBackground());
            case "bgtransparent": return !c.isOpaque();
            default: return null;
        }
    }

    /** The element named after the widget's class; name and bounds as attributes, the other set parameters as children. */
    StringBuffer xml(DOOCSComponent dc) {
        // The runtime class is used, so each subclass writes its own element name.
        String tag = dc.getClass().getSimpleName();
        StringBuffer sb = new StringBuffer("<").append(tag).append(" ");
        sb.append("name=\"").append(DOOCSParameter.correct(c.getName())).append("\" ");
        sb.append("bounds=\"").append(DOOCSParameter.getDoocsBounds(c.getBounds())).append("\">");
        for (DOOCSParameter param : dc.getDOOCSParameterList()) {
            if (param.parameter.equalsIgnoreCase("name") || param.parameter.equalsIgnoreCase("bounds")) {
                continue;
            }
            // A null, empty, NONE layer or true scale value is not written; those are the
            // defaults.
            Object value = dc.getDOOCSParameter(param.parameter);
            if (value != null && !value.toString().isEmpty()
                    && !(param.parameter.equals("layer") && "NONE".equals(value))
                    && !(param.parameter.equals("scale") && Boolean.TRUE.equals(value))) {
                // The value is passed through correct(), but the parameter name is written as it
                // is.
                sb.append("<").append(param.parameter).append(">").append(DOOCSParameter.correct(value.toString()))
                        .append("</").append(param.parameter).append(">");
            }
        }
        return sb.append("</").append(tag).append(">\n");
    }

    /** A new address; a running monitor follows it. */
    void setFullAdr(String a) {
        fullAdr = a;
        if (onData != null) {
            // The callback is kept before stop() clears onData, so it can restart on the new
            // address. Without a running monitor, only the address is stored.
            Consumer<EqData> cb = onData;
            stop();
            monitor(cb);
        }
    }

    /**
     * Calls cb with each reading of the full address (on the reading thread): every updateTime
     * seconds, or once when updateTime is not positive.
     */
    void monitor(Consumer<EqData> cb) {
        // The callback is stored even when the address is invalid, so a later valid setFullAdr
        // starts the monitor.
        onData = cb;
        if (fullAdr == null || !EqAdr.isValidAdr(fullAdr)) {
            return;
        }
        // The mode follows the sign of updateTime.
        monitorId = eq.get_monitor(new EqAdr(fullAdr), new EqData(), new EqData(), updateTime > 0 ? 3 : 1,
                updateTime, (data, user) -> {
                    EqData copy = new EqData();
                    copy.copy_from(data);
                    // errorMessage is written on the reading thread: the error text, or null after
                    // a good reading.
                    errorMessage = copy.error() != 0 ? copy.get_string() : null;
                    cb.accept(copy);
                }, null);
    }

    /**
     * Monitors the full address (see monitor): each reading without error is turned into a value
     * by read on the reading thread and handed to show on the event thread, with showing set
     * meanwhile.
     */
    <T> void monitorAndShow(Function<EqData, T> read, Consumer<T> show) {
        monitor(data -> {
            // Readings with errors are never shown; only errorMessage records them.
            if (data.error() == 0) {
                T value = read.apply(data);
                SwingUtilities.invokeLater(() -> {
                    // showing stays true while show runs, so listeners fired by show can tell the
                    // change is a reading and not write it back.
                    showing = true;
                    show.accept(value);
                    showing = false;
                });
            }
        });
    }

    void stop() {
        // onData is cleared even when no monitor is running. The id is reset, so a second stop
        // does nothing.
        onData = null;
        if (monitorId != 0) {
            eq.clear_monitor(monitorId);
            monitorId = 0;
        }
    }

    /** The value of an address, read once. */
    EqData read(String address) {
        EqData d = new EqData();
        // This is a blocking single read; any failure is in d.error(), not thrown.
        eq.get(new EqAdr(address), new EqData(), d);
        return d;
    }

    /**
     * Writes the text as the value of the full address, in the type the address has (element
     * index of an array when index >= 0); the error text, or null when written.
     */
    String write(String value, int index) {
        if (fullAdr == null || !EqAdr.isValidAdr(fullAdr)) {
            // The assignment both records the error and returns it.
            return errorMessage = "invalid address: " + fullAdr;
        }
        // The current reading supplies the type the text is parsed into. A failed read is passed
        // through init() before filling.
        EqData d = read(fullAdr);
        if (d.error() != 0) {
            d.init();
        }
        // The index is used only when index >= 0 and the type lies in 100..999; otherwise the
        // whole text is parsed.
        int ok = index >= 0 && d.type() >= 100 && d.type() < 1000 ? d.set_from_string(value, index) : d.set_from_string(value);
        if (ok == 0) {
            return errorMessage = "\"" + value + "\" does not fit " + fullAdr;
        }
        EqData out = new EqData();
        eq.set(new EqAdr(fullAdr), d, out);
        // Returns null after a successful write, which also clears the previous error message.
        return errorMessage = out.error() != 0 ? out.get_string() : null;
    }
}
