package JalveZo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;

/**
 * A dialog that sets the value of one address: it shows the value (a DOOCSValue) and takes a new
 * one in a DOOCSTextField; "Set" (or Enter) writes it. It is filled when the address could be
 * read.
 */
public class DOOCSValueDialog extends JDialog {

    private final boolean filled;
    private final DOOCSValue current = new DOOCSValue();
    private final DOOCSTextField input = new DOOCSTextField();

    public DOOCSValueDialog(String address) {
        setTitle(address);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        EqData data = new EqData();
        // The value is read once, here, and blocks until EqCall returns; the dialog only shows the
        // address after that.
        new EqCall().get(new EqAdr(address), new EqData(), data);
        // Any reading error leaves the dialog unfilled, even though the fields below are still set
        // up and shown.
        filled = data.error() == 0;

        current.setFullDoocsAddress(address);
        current.setDOOCSParameter("updateTime", "0.5");
        input.setFullDoocsAddress(address);
        input.setDOOCSParameter("updateTime", "0");
        input.setText(data.get_string());
        input.setColumns(12);
        input.setName("input");

        JPanel fields = new JPanel(new GridLayout(2, 2, 4, 4));
        fields.add(new JLabel("Value:"));
        fields.add(current);
        fields.add(new JLabel("New value:"));
        fields.add(input);
        JButton set = new JButton("Set");
        set.setName("set");
        // "Set" fires the field's own action, so the button and Enter both write through the same
        // path.
        set.addActionListener(e -> input.postActionEvent());
        JButton close = new JButton("Close");
        close.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(set);
        buttons.add(close);
        getContentPane().add(new JLabel(address), BorderLayout.NORTH);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // DISPOSE_ON_CLOSE and the Close button both end in dispose(), so both stop the two
        // widgets' readings here.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                current.dispose();
                input.dispose();
            }
        });
    }

    /** Whether the address could be read. */
    public boolean isFilled() {
        return filled;
    }

    /** Shows the dialog next to comp, reading the value while it is open. */
    public void showDialog(Component comp) {
        // Reading starts only when the dialog is shown, not in the constructor.
        current.setRunMode(true);
        input.setRunMode(true);
        // Packing comes first so that the final size is known when the dialog is placed next to
        // comp.
        pack();
        setLocationRelativeTo(comp);
        setVisible(true);
    }
}
