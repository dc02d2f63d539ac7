package runtime;

/**
 * Named by the source that editor.CodeExecutor generates around a panel's code snippet, which
 * imports it; the snippet reaches the panel through the DOOCSLayeredPane it is given.
 */
public class jdddPanel {

    /**
     * Never instantiated; the class only serves as a name.
     */
    private jdddPanel() {
    }
}
