/*
 * Shows one channel's parameters as a single line of text in a label; update_property replaces the
 * text and keeps the given parameters.
 */
package daq;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel that shows the channel parameters last handed back by ChanParamSetter.
 */
public class DAQListPanel extends JPanel {
    DAQChannelParams param = null;
    JLabel label = new JLabel();

    public DAQListPanel() {
        add(label);
    }

    public void update_property(DAQChannelParams prm) {
        param = prm;
        // A null argument clears the label, so the panel then shows nothing.
        if (prm == null) label.setText("");
        else label.setText(prm.name + " start:" + prm.start + " inc:" + prm.inc + " length:" + prm.length
                           + " tstart:" + prm.tstart + " tinc:" + prm.tinc + " tlength:" + prm.tlength);
    }
}
