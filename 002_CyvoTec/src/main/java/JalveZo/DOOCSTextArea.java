package JalveZo;

import editor.jddd;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * <code>DOOCSTextArea</code> shows the text of its address (or its own "text") in a text area
 * that scrolls.
 */
public class DOOCSTextArea extends JScrollPane implements DOOCSWidget {

    private final WidgetSupport w = new WidgetSupport(this);
    private final JTextArea area = new JTextArea();
    private String doocsText = null;

    public DOOCSTextArea() {
        area.setEditable(false);
        area.setLineWrap(true);
        setViewportView(area);
    }

    @Override
    public WidgetSupport support() {
        return w;
    }

    @Override
    public void runStarted() {
        if (w.adr != null && !w.adr.isEmpty()) {
            w.monitor(data -> {
                String text = data.get_string();
                SwingUtilities.invokeLater(() -> area.setText(text));
            });
        }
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
            doocsText = value;
            area.setText(value);
        } else {
            w.set(parameter, value);
        }
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        return parameter.equalsIgnoreCase("text") ? doocsText : w.get(parameter);
    }
}
