package CyvoTec.utils;

import CyvoTec.CyvoTecSelection;
import CyvoTec.CyvoTec_2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Steps the DAQ event a plot shows: shows the first, the actual and the last event of the
 * cache; the buttons move the actual event by one (within first..last).
 */
public class EventNumberDialog extends JDialog {

    private final CyvoTec_2 plot;
    private final JLabel label = new JLabel();

    public EventNumberDialog(CyvoTec_2 p) {
        // The owner is null when the plot is not inside a Frame. The dialog is non-modal.
        super(CyvoTec.utils.EventNumberDialog.frameOf(p), "Events", false);
        plot = p;
        JButton prev = new JButton("<");
        JButton next = new JButton(">");
        prev.addActionListener(e -> step(-1));
        next.addActionListener(e -> step(1));
        JPanel buttons = new JPanel(new FlowLayout());
        buttons.add(prev);
        buttons.add(next);
        getContentPane().add(label, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        updateData();
        pack();
    }

    private static java.awt.Frame frameOf(CyvoTec_2 p) {
        java.awt.Window w = javax.swing.SwingUtilities.getWindowAncestor(p);
        return w instanceof java.awt.Frame ? (java.awt.Frame) w : null;
    }

    /** Moves the actual event by delta, within the events of the cache. */
    public void step(int delta) {
        CyvoTecSelection sel = plot.cyvoTecSelection;
        int ev = sel.getEventActual() + delta;
        // The result is held in first..last. For example, with first 5, last 9 and actual 9, a
        // step of +1 stays at 9. If first exceeds last, last wins.
        if (ev < sel.getEventFirst()) ev = sel.getEventFirst();
        if (ev > sel.getEventLast()) ev = sel.getEventLast();
        sel.setEventActual(ev);
        // The plot is updated before the label is refreshed.
        plot.scheduleUpdate();
        updateData();
    }

    /** Shows the event numbers again. */
    public void updateData() {
        CyvoTecSelection sel = plot.cyvoTecSelection;
        // The label changes only through step and updateData, so event changes made elsewhere need
        // a call to updateData.
        label.setText(" Events " + sel.getEventFirst() + " ... " + sel.getEventLast() + ": " + sel.getEventActual() + " ");
    }
}
