/*
 * Fills a scrolling panel with one DOOCSLabel per name when run starts. The names call on the full
 * address runs on the thread that calls runStarted. The labels are then built on the Swing event
 * thread, which replaces whatever the list held before.
 */
package JalveZo;

import editor.jddd;

import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;

/**
 * <code>DOOCSDynamicList</code> lists, in run mode, the names found under its address (its first
 * empty or '*' field, e.g. "F/D/*&#47;" lists the locations), one label per name, in a panel
 * that scrolls.
 */
public class DOOCSDynamicList extends JScrollPane implements DOOCSWidget {

    /**
     * Row height in pixels: the list's preferred height is the number of names times 20.
     */
    private static final int ROW_HEIGHT = 20;
    private final WidgetSupport w = new WidgetSupport(this);
    private final DOOCSLayeredPane list = new DOOCSLayeredPane();

    public DOOCSDynamicList() {
        setViewportView(list);
    }

    @Override
    public WidgetSupport support() {
        return w;
    }

    @Override
    public void runStarted() {
        // Without an address the list keeps its earlier contents.
        if (getFullDoocsAddress() == null) {
            return;
        }
        EqData names = new EqCall().names(new EqAdr(getFullDoocsAddress()));
        SwingUtilities.invokeLater(() -> {
            list.removeAll();
            // A call error gives zero names, which empties the list and sets its preferred height
            // to 0.
            int n = names.error() == 0 ? names.array_length() : 0;
            for (int i = 0; i < n; i++) {
                DOOCSLabel label = new DOOCSLabel();
                label.setDoocsText(names.get_string_arg(i));
                label.setName(names.get_string_arg(i));
                // The third name (i=2) is placed at y=40, as wide as the viewport is at this
                // moment.
                label.setBounds(0, i * ROW_HEIGHT, getViewport().getWidth(), ROW_HEIGHT);
                list.add(label);
            }
            // The preferred size is what lets the scroll pane scroll: 12 names give a height of
            // 240.
            list.setPreferredSize(new Dimension(getViewport().getWidth(), n * ROW_HEIGHT));
            list.revalidate();
            list.repaint();
        });
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        return WidgetSupport.list(WidgetSupport.p("adr", jddd.ParameterTypes.DOOCSADDRESS));
    }
}
