package editor.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Modal singleton for editing free text. showDialog returns OK_OPTION or CANCEL_OPTION, and
 * getText gives the edited text.
 */
public class TextEditor extends JDialog  {
    public static final int OK_OPTION = 0;
    public static final int CANCEL_OPTION = 1;
    public static final int ERROR_OPTION = -1;
    private static TextEditor instance;
    protected int dialogResultValue = ERROR_OPTION;
    private JButton jButtonCancel;
    private JButton jButtonOK;
    private JTextArea jTextArea1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    
    public static synchronized TextEditor getInstance() {
        if(instance == null) {
            instance = new TextEditor();
        }
        return instance;
    }

    private TextEditor() {
        setModal(true);
        initComponents();
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dialogResultValue = CANCEL_OPTION;
            }
        });
    }
    
    /**
     * Unlike getInstance, this builds a dialog that is not modal and has no close listener.
     * showDialog on it returns ERROR_OPTION at once instead of waiting for a button.
     */
    public TextEditor(Component comp) {
        initComponents();
        setLocationRelativeTo(comp);
    }
    
    public void setText(String text) {
        jTextArea1.setText(text);
    }

    public String getText() {
        return jTextArea1.getText();
    }
    
    /**
     * Replaces the whole border, and the title persists for later uses of the shared dialog.
     */
    public void setBorderText(String text) {
        jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), text));
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        jTextArea1 = new JTextArea();
        // Wraps at word boundaries so long text stays within the fixed width.
        jTextArea1.setLineWrap(true);
        jTextArea1.setWrapStyleWord(true);
        jScrollPane1 = new JScrollPane(jTextArea1);
        jScrollPane1.setPreferredSize(new Dimension(400, 100));

        jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Text Editor"));
        
        jPanel1.setLayout(new BorderLayout());
        jPanel1.add(jScrollPane1, BorderLayout.CENTER);
        
        jPanel2 = new JPanel();
        jButtonOK = new JButton();
        jButtonOK.setText("OK");
        jButtonOK.addActionListener((ActionEvent ae) -> {
            dialogResultValue = OK_OPTION;
            setVisible(false);
        });
        getRootPane().setDefaultButton(jButtonOK);
        jPanel2.add(jButtonOK);
        jButtonCancel = new JButton();
        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener((ActionEvent ae) -> {
            dialogResultValue = CANCEL_OPTION;
            setVisible(false);
        });
        jPanel2.add(jButtonCancel);

        getContentPane().add(jPanel1, BorderLayout.CENTER);
        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pack();
    }
    
    //  @param parent The component the dialog is positioned relative to
    //  @return The return value (OK_OPTION, CANCEL_OPTION, ERROR_OPTION) of the dialog

    public int showDialog(Component parent) {
        // Preset so only the buttons or the close box replace ERROR_OPTION. The modal setVisible
        // below blocks until one of them hides the dialog.
        dialogResultValue = ERROR_OPTION;
        setLocationRelativeTo(parent);
        jTextArea1.requestFocus();
        setVisible(true);
        return dialogResultValue;
    }
}
