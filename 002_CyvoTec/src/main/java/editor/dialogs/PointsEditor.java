/*
 * Modal dialog that edits four integer values, labelled X1, Y1, X2 and Y2, in four text fields. A
 * caller loads them from a comma-separated string with setText, waits in showDialog until OK,
 * Cancel or the window close, and reads them back with getText. getText returns the joined string
 * only when all four values are integers of one to four digits. getInstance hands out one shared
 * instance, so the fields keep their last contents between uses.
 */
package editor.dialogs;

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

public class PointsEditor extends JDialog {

  public static final int OK_OPTION = 0;
  public static final int CANCEL_OPTION = 1;
  public static final int ERROR_OPTION = -1;
  // The static instance of this singleton class
  private static PointsEditor instance = null;
  /**
   * Written by the OK, Cancel and window-closing handlers, and read by showDialog after the modal
   * wait ends.
   */
  protected int dialogResultValue = ERROR_OPTION;

  /**
   * Builds the dialog lazily on the first call; synchronized so that two threads cannot each
   * create one.
   */
  public static synchronized PointsEditor getInstance() {
    if (instance == null) {
      instance = new PointsEditor();
    }
    return instance;
  }

  /** Creates new form PointsEditor */
  private PointsEditor() {
    setModal(true);// semiModal / modeless / apllicationModal / toolkitModal
    initComponents();
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        dialogResultValue = CANCEL_OPTION;
      }
    });
  }

  /**
   * Splits at the first three commas and fills the four fields in order: "10,20,110,220" gives
   * X1=10, Y1=20, X2=110 and Y2=220. Anything after the third comma, including further commas,
   * goes into the last field. With fewer than three commas, a later indexOf returns -1 and
   * substring throws StringIndexOutOfBoundsException.
   */
  public void setText(String text) {
    int komma1 = text.indexOf(',');
    int komma2 = text.indexOf(',', komma1 + 1);
    int komma3 = text.indexOf(',', komma2 + 1);
    String x = text.substring(0, komma1);
    String y = text.substring(komma1 + 1, komma2);
    String width = text.substring(komma2 + 1, komma3);
    String height = text.substring(komma3 + 1);
    jTextField1.setText(x);
    jTextField2.setText(y);
    jTextField3.setText(width);
    jTextField4.setText(height);
  }

  /**
   * Joins the fields with commas and tests the whole string: "10,20,300,4000" is returned, while
   * "10,20,30,40000", "1.5,2,3,4" or any negative value yields null. Until setText or the user
   * replaces it, each field holds placeholder text, so getText returns null.
   */
  public String getText() {
    String text = jTextField1.getText() + "," + jTextField2.getText() + ","
            + jTextField3.getText() + "," + jTextField4.getText();
    if (text.matches("^\\d{1,4},\\d{1,4},\\d{1,4},\\d{1,4}$")) {
      return text;
    } else {
      return null;
    }
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
  private void initComponents() {

    jPanel1 = new JPanel();
    jPanel1.setPreferredSize(new Dimension(200, 160));
    jPanel2 = new JPanel();
    jButtonOK = new JButton();
    jButtonCancel = new JButton();
    jLabel1 = new JLabel();
    jTextField1 = new JTextField();
    jLabel2 = new JLabel();
    jTextField2 = new JTextField();
    jLabel3 = new JLabel();
    jTextField3 = new JTextField();
    jLabel4 = new JLabel();
    jTextField4 = new JTextField();

    // Four rows of label and field, with a 10-pixel horizontal gap and a 20-pixel vertical gap.
    jPanel1.setLayout(new GridLayout(4, 2, 10, 20));

    jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(
            new Color(0, 0, 0)), "Points Editor"));
    jLabel1.setText("  X1:");
    jPanel1.add(jLabel1);

    jTextField1.setText("jTextField1");
    jPanel1.add(jTextField1);

    jLabel2.setText("  Y1:");
    jPanel1.add(jLabel2);

    jTextField2.setText("jTextField2");
    jPanel1.add(jTextField2);

    jLabel3.setText("  X2:");
    jPanel1.add(jLabel3);

    jTextField3.setText("jTextField3");
    jPanel1.add(jTextField3);

    jLabel4.setText("  Y2:");
    jPanel1.add(jLabel4);

    jTextField4.setText("jTextField4");
    jPanel1.add(jTextField4);

    getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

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

    getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

    pack();
  }// </editor-fold>//GEN-END:initComponents

  /**
   * Resets the result so that an earlier choice is not returned; the modal setVisible blocks until
   * a handler hides the dialog.
   */
  public int showDialog(Component parent) {
    dialogResultValue = ERROR_OPTION;
    this.setLocationRelativeTo(parent);
    this.setVisible(true);
    return dialogResultValue;
  }
  // Variables declaration - do not modify//GEN-BEGIN:variables
  private JButton jButtonCancel;
  private JButton jButtonOK;
  private JLabel jLabel1;
  private JLabel jLabel2;
  private JLabel jLabel3;
  private JLabel jLabel4;
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JTextField jTextField1;
  private JTextField jTextField2;
  private JTextField jTextField3;
  private JTextField jTextField4;
  // End of variables declaration//GEN-END:variables
}
