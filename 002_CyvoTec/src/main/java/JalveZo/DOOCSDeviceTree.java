package JalveZo;

import editor.DoocsTreeView;
import editor.jddd;

import javax.swing.JScrollPane;

/**
 * <code>DOOCSDeviceTree</code> browses the control system's names as a tree; in run mode it opens
 * at its address.
 */
public class DOOCSDeviceTree extends JScrollPane implements DOOCSWidget {

    private final WidgetSupport w = new WidgetSupport(this);
    private final DoocsTreeView tree = new DoocsTreeView();

    public DOOCSDeviceTree() {
        setViewportView(tree);
    }

    @Override
    public WidgetSupport support() {
        return w;
    }

    @Override
    public void runStarted() {
        // Cleared and refilled each run start so it opens at the current address, not a previous
        // one.
        tree.clearTree();
        tree.fillDefault();
        tree.setDoocsAddr(getFullDoocsAddress());
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        return WidgetSupport.list(WidgetSupport.p("adr", jddd.ParameterTypes.DOOCSADDRESS));
    }
}
