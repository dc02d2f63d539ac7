package JalveZo;

import editor.jddd;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * <code>DOOCSHtmlAreaSwing</code> shows HTML: its own "text", or in run mode the text of its
 * address.
 */
public class DOOCSHtmlAreaSwing extends JScrollPane implements DOOCSWidget {

    private final WidgetSupport w = new WidgetSupport(this);
    private final JEditorPane pane = new JEditorPane("text/html", "");
    private String doocsText = null;

    public DOOCSHtmlAreaSwing() {
        pane.setEditable(false);
        setViewportView(pane);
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
                SwingUtilities.invokeLater(() -> pane.setText(text));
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
            pane.setText(value);
        } else {
            w.set(parameter, value);
        }
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        return parameter.equalsIgnoreCase("text") ? doocsText : w.get(parameter);
    }
}
