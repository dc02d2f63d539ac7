/*
 * Modal dialog that gathers a title, an author, a body text and a printer choice for printing a
 * logbook entry, and shows a location the user cannot edit. Callers fill the fields through the
 * setters and call showDialog, which requests focus for the text area and blocks until OK, Cancel
 * or the window close. They then check the returned code and read the fields back through the
 * getters. The printer row lists the comma-separated names given to setPrinters and is visible
 * only when there is more than one. getInstance returns one shared modal instance, while the
 * public constructor builds a separate dialog.
 */
package editor.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class PrintLogbookDialog extends JDialog {

  public static final int OK_OPTION = 0;
  public static final int CANCEL_OPTION = 1;
  public static final int ERROR_OPTION = -1;
  // The static instance of this singleton class
  private static PrintLogbookDialog instance = null;
  /**
   * Written by the OK, Cancel and window-closing handlers, and read by showDialog after setVisible
   * returns.
   */
  protected int dialogResultValue = ERROR_OPTION;
  /**
   * Holds the names from the last setPrinters call, in the order they were added to the combo box.
   */
  private String[] printers = null;

  /**
   * Builds the dialog lazily on the first call; synchronized so that two threads cannot each
   * create one.
   */
  public static synchronized PrintLogbookDialog getInstance() {
    if (instance == null) {
      instance = new PrintLogbookDialog();
    }
    return instance;
  }

  /** Creates new form PrintLogbookDialog */
  private PrintLogbookDialog() {
    setModal(true);// semiModal / modeless / apllicationModal / toolkitModal
    initComponents();
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        dialogResultValue = CANCEL_OPTION;
      }
    });
  }

  /**
   * Builds a separate dialog placed relative to comp. It skips setModal and the closing listener,
   * so JDialog's default modeless state applies: showDialog on this dialog returns at once, with
   * ERROR_OPTION unless a button handler has already run.
   */
  public PrintLogbookDialog(java.awt.Component comp) {
    initComponents();
    this.setLocationRelativeTo(comp);
  }

  /**
   * Clears the combo box, then adds each comma-separated name. "lp1,lp2" adds two entries and
   * shows the printer row; "lp1" adds one entry and hides the row, leaving that printer selected
   * with no visible choice.
   */
  public void setPrinters(String txt) {
    jComboBox1.removeAllItems();
    if (txt.contains(",")) {
      jPanel7.setVisible(true);
    } else {
      jPanel7.setVisible(false);
    }
    printers = txt.split(",");
    for (String printer:printers) {
      jComboBox1.addItem(printer);
    }
  }

  /**
   * Until setPrinters has added an entry, the combo box has no selection, getSelectedItem returns
   * null and this call throws NullPointerException.
   */
  public String getSelectedPrinter() {
    return jComboBox1.getSelectedItem().toString();
  }

  public void setLogTitle(String title) {
    jTextField1.setText(title);
  }

  public String getLogTitle() {
    return jTextField1.getText();
  }

  public void setAuthor(String au) {
    jTextField3.setText(au);
  }

  public String getAuthor() {
    return jTextField3.getText();
  }

  /**
   * The location field is disabled, so the value it shows comes only from this setter.
   */
  public void setPrintLocation(String loc) {
    jTextField2.setText(loc);
  }

  public String getPrintLocation() {
    return jTextField2.getText();
  }

  public void setText(String text) {
    jTextArea1.setText(text);
  }

  public String getText() {
    return jTextArea1.getText();
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
  private void initComponents() {

    jPanel1 = new JPanel();
    jPanel1.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
    // BoxLayout.Y_AXIS stacks the rows vertically.
    BoxLayout boxlayout = new BoxLayout(jPanel1, BoxLayout.Y_AXIS);
    jPanel1.setLayout(boxlayout);

    // title, location, author and printer panels
    jPanel4 = new JPanel();
    jPanel4.setLayout(new BorderLayout());
    jPanel4.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    jPanel5 = new JPanel();
    jPanel5.setLayout(new BorderLayout());
    jPanel5.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    jPanel6 = new JPanel();
    jPanel6.setLayout(new BorderLayout());
    jPanel6.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    jPanel7 = new JPanel();
    jPanel7.setLayout(new BorderLayout());
    jPanel7.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

    jTextField1 = new JTextField();
    jTextField2 = new JTextField();
    // Disabled so that the user cannot edit the location.
    jTextField2.setEnabled(false);
    jTextField3 = new JTextField();

    jComboBox1 = new JComboBox<String>();

    jPanel4.add(new JLabel("Title:   "), BorderLayout.WEST);
    jPanel4.add(jTextField1, BorderLayout.CENTER);
    jPanel6.add(new JLabel("Author:   "), BorderLayout.WEST);
    jPanel6.add(jTextField3, BorderLayout.CENTER);
    jPanel5.add(new JLabel("Location:   "), BorderLayout.WEST);
    jPanel5.add(jTextField2, BorderLayout.CENTER);
    jPanel7.add(new JLabel("Printer:   "), BorderLayout.WEST);
    jPanel7.add(jComboBox1, BorderLayout.EAST);

    // The printer row goes first, above the title, author and location rows in that order.
    jPanel1.add(jPanel7);
    jPanel1.add(jPanel4);
    jPanel1.add(jPanel6);
    jPanel1.add(jPanel5);

    // text panel
    jPanel2 = new JPanel();
    jPanel2.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    jPanel2.setLayout(new BorderLayout());
    jTextArea1 = new JTextArea();
    // The text area sits directly in the panel without a scroll pane, so pack sizes the centre of
    // the dialog from this preferred size.
    jTextArea1.setPreferredSize(new Dimension(500, 200));
    // Wraps long lines at word boundaries.
    jTextArea1.setLineWrap(true);
    jTextArea1.setWrapStyleWord(true);
    jPanel2.add(new JLabel("Text:"), BorderLayout.NORTH);
    jPanel2.add(jTextArea1, BorderLayout.CENTER);

    // button panel
    jPanel3 = new JPanel();
    jButtonOK = new JButton();
    jButtonOK.setText("OK");
    jButtonOK.addActionListener((ActionEvent ae) -> {
      dialogResultValue = OK_OPTION;
      setVisible(false);
    });
    // Pressing Enter in the dialog triggers OK.
    getRootPane().setDefaultButton(jButtonOK);
    jPanel3.add(jButtonOK);

    jButtonCancel = new JButton();
    jButtonCancel.setText("Cancel");
    jButtonCancel.addActionListener((ActionEvent ae) -> {
      dialogResultValue = CANCEL_OPTION;
      setVisible(false);
    });
    jPanel3.add(jButtonCancel);

    // the main pane
    getContentPane().add(jPanel1, BorderLayout.NORTH);
    getContentPane().add(jPanel2, BorderLayout.CENTER);
    getContentPane().add(jPanel3, BorderLayout.SOUTH);

    pack();
  }// </editor-fold>//GEN-END:initComponents

  /**
   * Resets the result so that an earlier choice is not returned; for the getInstance dialog,
   * setVisible blocks until a handler hides it.
   */
  public int showDialog(Component parent) {
    dialogResultValue = ERROR_OPTION;
    this.setLocationRelativeTo(parent);
    jTextArea1.requestFocus();
    this.setVisible(true);
    return dialogResultValue;
  }
  // Variables declaration - do not modify//GEN-BEGIN:variables
  private JButton jButtonCancel;
  private JButton jButtonOK;
  private JComboBox<String> jComboBox1;
  private JTextField jTextField1;
  private JTextField jTextField2;
  private JTextField jTextField3;
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JPanel jPanel3;
  private JPanel jPanel4;
  private JPanel jPanel5;
  private JPanel jPanel6;
  private JPanel jPanel7;
  private JTextArea jTextArea1;
  // End of variables declaration//GEN-END:variables
}
