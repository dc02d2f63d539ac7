/*
 * Shows text in a read-only component inside a scroll pane. The text is the stored "text"
 * parameter, or after runStarted the string of each reading of the widget's address. All other
 * parameters go to the shared WidgetSupport, which holds adr and updateTime and runs the monitor,
 * so they must be set before runStarted. A widget with no or an empty adr keeps its edited text in
 * run mode.
 */
package JalveZo;

import editor.jddd;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * The text widgets: a text component that scrolls and shows its own "text", or in run mode the
 * text of its address.
 */
abstract class TextWidget extends JScrollPane implements DOOCSWidget {

    final WidgetSupport w = new WidgetSupport(this);
    final JTextComponent textComponent;
    private String doocsText = null;

    TextWidget(JTextComponent textComponent) {
        this.textComponent = textComponent;
        textComponent.setEditable(false);
        setViewportView(textComponent);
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
                // Readings arrive on the reading thread, so the text is set later on the event
                // thread.
                SwingUtilities.invokeLater(() -> textComponent.setText(text));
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
            // doocsText keeps the edited value, so getDOOCSParameter("text") still returns it
            // after run mode has replaced the shown text.
            doocsText = value;
            textComponent.setText(value);
        } else {
            w.set(parameter, value);
        }
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        return parameter.equalsIgnoreCase("text") ? doocsText : w.get(parameter);
    }
}
