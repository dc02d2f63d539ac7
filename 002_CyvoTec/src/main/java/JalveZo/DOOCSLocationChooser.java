/*
 * Asks the control system for the location names of the device in this widget's address and fills
 * a sorted box with them, with the current location selected. When another location is picked in
 * run mode, that location is written into the outermost panel's address, DOOCSParser.inherit is
 * run on that panel, and the old address in the window title is replaced by the new one. The
 * filling flag keeps the selection changes made while refilling from moving the panel.
 */
package JalveZo;

import editor.jddd;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;

import xmlparser.DOOCSParser;

/**
 * <code>DOOCSLocationChooser</code> lists, in run mode, the locations of the device of its panel's
 * address in an AutoComplete box; choosing one moves the panel (and its window title) to that
 * location.
 */
public class DOOCSLocationChooser extends JPanel implements DOOCSWidget, ActionListener {

    private final WidgetSupport w = new WidgetSupport(this);
    private final AutoComplete chooser = new AutoComplete();
    /** True while the list is filled, so that no location is chosen. */
    private boolean filling = false;

    public DOOCSLocationChooser() {
        super(new BorderLayout());
        chooser.setModel(new SortedComboBoxModel());
        add(chooser, BorderLayout.CENTER);
        // In Swing, addItem and setSelectedItem also fire action events, which is why filling
        // exists.
        chooser.addActionListener(this);
    }

    @Override
    public WidgetSupport support() {
        return w;
    }

    @Override
    public void runStarted() {
        // Without an address nothing is queried and the box keeps its items.
        if (getFullDoocsAddress() == null) {
            return;
        }
        EqAdr ea = new EqAdr(getFullDoocsAddress());
        EqData names = new EqCall().names(new EqAdr(ea.facility() + "/" + ea.device() + "/*/"));
        SwingUtilities.invokeLater(() -> {
            filling = true;
            chooser.removeAllItems();
            // A query with an error leaves the box empty.
            for (int i = 0; names.error() == 0 && i < names.array_length(); i++) {
                chooser.addItem(names.get_string_arg(i));
            }
            chooser.setSelectedItem(ea.location());
            // Cleared only after the preselection, so that selection too is ignored.
            filling = false;
        });
    }

    /** A location was chosen: the panel's address gets it. */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The outermost panel is used, not the nearest one.
        DOOCSLayeredPane lp = DOOCSParameter.getLastLayeredPane(this);
        Object chosen = chooser.getSelectedItem();
        // Nothing happens while filling, outside run mode, outside a panel, with nothing selected
        // or when the panel has no address.
        if (filling || !isRunMode() || lp == null || chosen == null || lp.getFullDoocsAddress() == null) {
            return;
        }
        String old = lp.getFullDoocsAddress();
        EqAdr ea = new EqAdr(old);
        // Choosing the location the panel already has does nothing.
        if (ea.location().equals(chosen.toString())) {
            return;
        }
        // Only the location part changes, and facility, device and property stay.
        ea.set_location(chosen.toString());
        lp.setFullDoocsAddress(ea.show_adr());
        DOOCSParser.inherit(lp);
        JFrame frame = DOOCSParameter.getParentFrame(this);
        if (frame != null) {
            // A title that does not contain the old address text stays unchanged.
            frame.setTitle(frame.getTitle().replace(old, ea.show_adr()));
        }
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        return WidgetSupport.list(WidgetSupport.p("textFont", jddd.ParameterTypes.FONT));
    }
}
