package editor.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class ReplaceAddressDialog extends JDialog  {
    public static final int OK_OPTION = 0;
    public static final int CANCEL_OPTION = 1;
    public static final int ERROR_OPTION = -1;
    private static ReplaceAddressDialog instance;
    protected int dialogResultValue = ERROR_OPTION;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JTextField jTextField1;
    private JTextField jTextField2;
    private JButton jButtonCancel;
    private JButton jButtonOK;
    private JPanel jPanel1;
    private JPanel jPanel2;
    
    
    /**
     * All callers share one dialog, so text from the last use stays in the fields unless clearText
     * or setText is called first.
     */
    public static synchronized ReplaceAddressDialog getInstance() {
        if(instance == null) {
            instance = new ReplaceAddressDialog();
        }
        return instance;
    }

    private ReplaceAddressDialog() {
        setModal(true);
        initComponents();
        // The default close operation only hides the dialog, so the singleton can be shown again.
        // This listener makes the close box count as Cancel.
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
    
    public void setText(String text) {
        // Text must contain a comma, or indexOf gives -1 and substring(0,-1) throws. Only the
        // first comma splits, so "a,b,c" puts "a" in the find field and "b,c" in the replace
        // field.
        int komma = text.indexOf(',');
        String gridx = text.substring(0,komma);
        String gridy = text.substring(komma+1);
        jTextField1.setText(gridx);
        jTextField2.setText(gridy);
    }
    
    public String getText1() {
        return jTextField1.getText();
    }

    public String getText2() {
        return jTextField2.getText();
    }
    
    private void initComponents() {
        
        setTitle("Replace Address Dialog");
        jPanel1 = new JPanel();
        jPanel1.setBorder(new EmptyBorder(10,10,10,10));
        jPanel1.setPreferredSize(new Dimension(450, 140));
        jPanel2 = new JPanel();
        jButtonOK = new JButton();
        jButtonCancel = new JButton();
        
        jLabel1 = new JLabel();
        jTextField1 = new JTextField();
        jLabel2 = new JLabel();
        jTextField2 = new JTextField();

        jPanel1.setLayout(new GridLayout(4, 1, 10, 5));

        jLabel1.setText("Find text in address:");
        jPanel1.add(jLabel1);
        jPanel1.add(jTextField1);
        jLabel2.setText("Replace with:");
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
        // Preset so that a hide by any path other than the buttons or the close box is reported as
        // ERROR_OPTION.
        dialogResultValue = ERROR_OPTION;
        setLocationRelativeTo(parent);
        // The dialog is modal, so this call blocks until a listener hides it. The value returned
        // is the one that listener set.
        setVisible(true);
        return dialogResultValue;
    }
}
