package editor.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import xmlparser.IntegerParser;

/**
 * Modal singleton for a component's width and height. The fields take free text, so callers check
 * it through getText or the grid getters.
 */
public class SizeEditor extends JDialog  {
    public static final int OK_OPTION = 0;
    public static final int CANCEL_OPTION = 1;
    public static final int ERROR_OPTION = -1;
    private static SizeEditor instance;
    protected int dialogResultValue = ERROR_OPTION;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JTextField jTextField1;
    private JTextField jTextField2;
    private JButton jButtonCancel;
    private JButton jButtonOK;
    private JPanel jPanel1;
    private JPanel jPanel2;
    
    
    public static synchronized SizeEditor getInstance() {
        if(instance == null) {
            instance = new SizeEditor();
        }
        return instance;
    }

    private SizeEditor() {
        setModal(true);
        initComponents();
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dialogResultValue = CANCEL_OPTION;
            }
        });
    }
    
    public void clearText() {
        jTextField1.setText("");
        jTextField2.setText("");
    }
    
    /**
     * text must contain a comma or substring throws. "120,45" puts 120 in Width and 45 in Height;
     * everything after the first comma goes to Height.
     */
    public void setText(String text) {
        int komma = text.indexOf(',');
        String gridx = text.substring(0,komma);
        String gridy = text.substring(komma+1);
        jTextField1.setText(gridx);
        jTextField2.setText(gridy);
    }
    
    public String getText() {
        String text = jTextField1.getText()+","+jTextField2.getText();
        // Both sides must be one to three digits. "120,45" is returned, while "1200,45", "-5,3" or
        // an empty field give null.
        if(text.matches("^\\d{1,3},\\d{1,3}$")) return text;
        return null;
    }
    
    public void setGridX(int gridx) {
        jTextField1.setText("" + gridx);
    }
    
    public void setGridY(int gridy) {
        jTextField2.setText("" + gridy);
    }
    
    public int getGridX() {
        return IntegerParser.parseInt(jTextField1.getText());
    }

    public int getGridY() {
        return IntegerParser.parseInt(jTextField2.getText());
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        jPanel1.setPreferredSize(new Dimension(200, 120));
        jPanel2 = new JPanel();
        jButtonOK = new JButton();
        jButtonCancel = new JButton();
        jLabel1 = new JLabel();
        jTextField1 = new JTextField();
        jLabel2 = new JLabel();
        jTextField2 = new JTextField();

        // Two rows of label beside field, with a 40 pixel vertical gap inside the 200x120 panel.
        jPanel1.setLayout(new GridLayout(2, 2, 10, 40));

        jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Component Size Editor"));

        jLabel1.setText("  Width:");
        jPanel1.add(jLabel1);
        jPanel1.add(jTextField1);
        jLabel2.setText("  Height:");
        jPanel1.add(jLabel2);
        jPanel1.add(jTextField2);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        jButtonOK.setText("OK");
        jButtonOK.addActionListener((ActionEvent ae) -> {
            dialogResultValue = OK_OPTION;
            setVisible(false);
        });
        getRootPane().setDefaultButton(jButtonOK);
        jPanel2.add(jButtonOK);

        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener((ActionEvent ae) -> {
            dialogResultValue = CANCEL_OPTION;
            setVisible(false);
        });
        jPanel2.add(jButtonCancel);
        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pack();
    }
    
    //  @param parent The component the dialog is positioned relative to
    //  @return The return value (OK_OPTION, CANCEL_OPTION, ERROR_OPTION) of the dialog

    public int showDialog(Component parent) {
        // Preset so a hide by any path other than the buttons or the close box reads as
        // ERROR_OPTION. The modal setVisible blocks until one of those hides the dialog.
        dialogResultValue = ERROR_OPTION;
        setLocationRelativeTo(parent);
        setVisible(true);
        return dialogResultValue;
    }
}
