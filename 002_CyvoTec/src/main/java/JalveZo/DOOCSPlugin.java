/*
 * Creates the component named by the "className" parameter with its no-argument constructor and
 * fills the whole area with it. Each new class name clears the previous content and loads again.
 * Every other parameter goes to the shared WidgetSupport. A load that fails leaves the component
 * empty and puts the error text into w.errorMessage instead of throwing.
 */
package JalveZo;

import editor.StartParameters;
import editor.jddd;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;

/**
 * <code>DOOCSPlugin</code> holds a component of a plugin: the class named by "className", loaded
 * through the plugin class loader of StartParameters, fills it.
 */
public class DOOCSPlugin extends JComponent implements DOOCSWidget {

    private final WidgetSupport w = new WidgetSupport(this);
    private String doocsClassName = null;

    public DOOCSPlugin() {
        setLayout(new BorderLayout());
    }

    @Override
    public WidgetSupport support() {
        return w;
    }

    /**
     * Removing first means a failed load shows nothing rather than the previous plugin; revalidate
     * runs on both paths so the layout takes up the change.
     */
    private void load() {
        removeAll();
        try {
            // Passing true runs the class's static initialisers before the instance is created.
            Class<?> cl = Class.forName(doocsClassName, true, StartParameters.getInstance().getClassLoader());
            // A class that is not a Component fails the cast with ClassCastException, which the
            // catch below records like a missing class or a linkage problem.
            add((Component) cl.getDeclaredConstructor().newInstance(), BorderLayout.CENTER);
        } catch (ReflectiveOperationException | ClassCastException | LinkageError ex) {
            w.errorMessage = "cannot load " + doocsClassName + ": " + ex;
        }
        revalidate();
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        return WidgetSupport.list(WidgetSupport.p("className", jddd.ParameterTypes.STRING));
    }

    @Override
    public void setDOOCSParameter(String parameter, String value) {
        if (parameter.equalsIgnoreCase("className")) {
            doocsClassName = value;
            load();
        } else {
            w.set(parameter, value);
        }
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        return parameter.equalsIgnoreCase("className") ? doocsClassName : w.get(parameter);
    }
}
