/*
 * Edits one of three spectrum settings (start, length or increment) of a DAQChannelParams in a
 * small window. Each setting is held twice, as a time in usec (float) and as a sample count (int),
 * and -1 marks the form that is not in use. The constructor picks which form to show. Ok writes
 * the entered number into the chosen form and sets the other to -1, while Cancel resets the chosen
 * form to -1. Both buttons then pass the same params object to the owner if it is a DAQListPanel,
 * and dispose the window.
 */
package daq;

/**
 * Dialog do enter spectrum parameters
 */

public class ChanParamSetter extends javax.swing.JFrame {

    /**
     * Edited in place, so the owner sees the changes through its own reference. If it is null, no
     * field is touched, and the buttons only notify the panel and dispose.
     */
    DAQChannelParams chan_param = null;
    /**
     * Selects which pair of fields is edited: 1 is start, 2 is length, 3 is increment. Any other
     * value, such as the 0 that main passes, leaves the title and text at their form defaults, and
     * both buttons then change nothing.
     */
    int selection = -1;
    /**
     * Only a DAQListPanel owner is notified; any other object, or null, is ignored.
     */
    Object parent = null;

    /**
     * Creates new form ChanParamSetter
     *
     */
    public ChanParamSetter(DAQChannelParams param, int what, Object obj) {
        chan_param = param;
        selection = what;
        parent = obj;
        // Must run before the switch, because it creates the label, text field and radio buttons
        // that the switch fills in. It also selects Samples by default.
        initComponents();
        if (chan_param != null) {
            switch (selection) {
                case 1:
                    title.setText("Enter the spectrum start");
                    // The time form wins: tstart is shown even when start is also set, and
                    // selecting time deselects sample through the shared button group. If both are
                    // -1, "-1" is shown with Samples selected, and pressing Ok unchanged writes
                    // start = -1 and tstart = -1.
                    if (chan_param.tstart != -1.f) {
                        value.setText("" + chan_param.tstart);
                        time.setSelected(true);

                    } else if (chan_param.start != -1) {
                        value.setText("" + chan_param.start);
                        sample.setSelected(true);
                    } else {
                        value.setText("-1");
                    }
                    break;
                case 2:
                    title.setText("Enter the spectrum length");
                    // Applies the same time-first rule to tlength and length.
                    if (chan_param.tlength != -1.f) {
                        value.setText("" + chan_param.tlength);
                        time.setSelected(true);

                    } else if (chan_param.length != -1) {
                        value.setText("" + chan_param.length);
                        sample.setSelected(true);

                    } else {
                        value.setText("-1");
                    }
                    break;
                case 3:
                    title.setText("Enter the spectrum increment");
                    // Applies the same time-first rule to tinc and inc.
                    if (chan_param.tinc != -1.f) {
                        value.setText("" + chan_param.tinc);
                        time.setSelected(true);

                    } else if (chan_param.inc != -1) {
                        value.setText("" + chan_param.inc);
                        sample.setSelected(true);
                    } else {
                        value.setText("-1");
                    }
                    break;
            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        up = new javax.swing.JPanel();
        title = new javax.swing.JLabel();
        down = new javax.swing.JPanel();
        settings = new javax.swing.JPanel();
        select = new javax.swing.JPanel();
        sample = new javax.swing.JRadioButton();
        time = new javax.swing.JRadioButton();
        enter = new javax.swing.JPanel();
        value = new javax.swing.JTextField();
        buttons = new javax.swing.JPanel();
        cancel = new javax.swing.JButton();
        ok = new javax.swing.JButton();

        // Closing the frame's window only disposes this window, as Cancel and Ok do.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        up.setLayout(new java.awt.BorderLayout());

        title.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.PLAIN, 14)); // NOI18N
        title.setForeground(new java.awt.Color(22, 57, 219));
        title.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        title.setText("Title");
        up.add(title, java.awt.BorderLayout.CENTER);

        getContentPane().add(up, java.awt.BorderLayout.NORTH);

        down.setLayout(new java.awt.BorderLayout());

        settings.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        settings.setLayout(new java.awt.BorderLayout());

        select.setLayout(new java.awt.BorderLayout());

        // The two radio buttons share one group, so exactly one is selected. The handlers test
        // only sample and treat any other state as time.
        buttonGroup1.add(sample);
        sample.setSelected(true);
        sample.setText("Samples");
        sample.setToolTipText("Request will be in samples");
        sample.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        select.add(sample, java.awt.BorderLayout.WEST);

        buttonGroup1.add(time);
        time.setText("Time (usec)");
        time.setToolTipText("Request will be in usec");
        time.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        select.add(time, java.awt.BorderLayout.EAST);

        settings.add(select, java.awt.BorderLayout.NORTH);

        enter.setLayout(new java.awt.BorderLayout());

        // This placeholder stays visible only when params is null or selection is not 1 to 3.
        value.setText("jTextField1");
        enter.add(value, java.awt.BorderLayout.CENTER);

        settings.add(enter, java.awt.BorderLayout.SOUTH);

        down.add(settings, java.awt.BorderLayout.CENTER);

        buttons.setLayout(new java.awt.BorderLayout());

        cancel.setText("Cancel");
        cancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelActionPerformed(evt);
            }
        });
        buttons.add(cancel, java.awt.BorderLayout.WEST);

        ok.setText("Ok");
        ok.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okActionPerformed(evt);
            }
        });
        buttons.add(ok, java.awt.BorderLayout.EAST);

        down.add(buttons, java.awt.BorderLayout.SOUTH);

        getContentPane().add(down, java.awt.BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void cancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelActionPerformed

        // Cancel does not restore the shown value. It sets the field of the currently selected
        // unit to -1 and leaves the other unit alone. Example: tstart 5.0 is shown with Time
        // selected; the user switches to Samples and cancels, so start becomes -1 and tstart stays
        // 5.0.
        if (chan_param != null) {
            switch (selection) {
                case 1:
                    if (!sample.isSelected()) {
                        chan_param.tstart = -1;
                    } else {
                        chan_param.start = -1;
                    }
                    break;
                case 2:
                    if (!sample.isSelected()) {
                        chan_param.tlength = -1;
                    } else {
                        chan_param.length = -1;
                    }
                    break;
                case 3:
                    if (!sample.isSelected()) {
                        chan_param.tinc = -1;
                    } else {
                        chan_param.inc = -1;
                    }
                    break;
            }
        }
        // The panel is told even on Cancel, and even when chan_param is null.
        if (parent instanceof DAQListPanel) {
            ((DAQListPanel) parent).update_property(chan_param);
        }

        dispose();
    }//GEN-LAST:event_cancelActionPerformed

    private void okActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okActionPerformed

        // The text is parsed as a float for both units, and Samples truncates toward zero, so
        // "12.7" gives start 12 and "-0.5" gives 0. Text that Float.parseFloat rejects, such as an
        // empty field, throws NumberFormatException before update_property and dispose run, so the
        // window stays open.
        if (chan_param != null) {
            switch (selection) {
                case 1:
                    if (!sample.isSelected()) {
                        chan_param.tstart = Float.parseFloat(value.getText());
                        // Clearing the other unit leaves at most one of the pair set, so the
                        // constructor's time-first check shows exactly what was entered here.
                        chan_param.start = -1;
                    } else {
                        chan_param.start = (int) Float.parseFloat(value.getText());
                        chan_param.tstart = -1.f;
                    }
                    break;
                case 2:
                    if (!sample.isSelected()) {
                        chan_param.tlength = Float.parseFloat(value.getText());
                        chan_param.length = -1;
                    } else {
                        chan_param.length = (int) Float.parseFloat(value.getText());
                        chan_param.tlength = -1.f;
                    }
                    break;
                case 3:
                    if (!sample.isSelected()) {
                        chan_param.tinc = Float.parseFloat(value.getText());
                        chan_param.inc = -1;
                    } else {
                        chan_param.inc = (int) Float.parseFloat(value.getText());
                        chan_param.tinc = -1.f;
                    }
                    break;
            }
        }
        if (parent instanceof DAQListPanel) {
            ((DAQListPanel) parent).update_property(chan_param);
        }
        dispose();
    }//GEN-LAST:event_okActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Builds the form on the Swing event thread with no params and selection 0, so only the
        // bare layout appears.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                new ChanParamSetter(null, 0, null).setVisible(true);
            }
        });
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JPanel buttons;
    private javax.swing.JButton cancel;
    private javax.swing.JPanel down;
    private javax.swing.JPanel enter;
    private javax.swing.JButton ok;
    private javax.swing.JRadioButton sample;
    private javax.swing.JPanel select;
    private javax.swing.JPanel settings;
    private javax.swing.JRadioButton time;
    private javax.swing.JLabel title;
    private javax.swing.JPanel up;
    private javax.swing.JTextField value;
    // End of variables declaration//GEN-END:variables
}
