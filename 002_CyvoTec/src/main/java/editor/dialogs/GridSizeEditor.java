/*
 * Modal dialog that edits a pair of grid values, X and Y, in two text fields that both start at
 * 10. Callers fill the fields either from an "x,y" string with setText or from floats with
 * setGridX and setGridY. They then call showDialog, which blocks until OK, Cancel or the window
 * close, and read the fields back as a checked string with getText or as floats. getInstance hands
 * out one shared instance, so the last values entered remain for the next call.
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

public class GridSizeEditor extends JDialog {

  public static final int OK_OPTION = 0;
  public static final int CANCEL_OPTION = 1;
  public static final int ERROR_OPTION = -1;
  // The static instance of this singleton class
  private static GridSizeEditor instance = null;
  /**
   * Written by the OK, Cancel and window-closing handlers, and read by showDialog after the modal
   * wait ends.
   */
  protected int dialogResultValue = ERROR_OPTION;

  /**
   * Builds the dialog lazily on the first call; synchronized so that two threads cannot each
   * create one.
   */
  public static synchronized GridSizeEditor getInstance() {
    if (instance == null) {
      instance = new GridSizeEditor();
    }
    return instance;
  }

  /** Creates new form GridSizeEditor */
  private GridSizeEditor() {
    setModal(true);// semiModal / modeless / apllicationModal / toolkitModal
    initComponents();
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        dialogResultValue = CANCEL_OPTION;
      }
    });
  }

  /**
   * Splits at the first comma: "20,5" puts 20 in X and 5 in Y, while "1,2,3" puts 1 in X and "2,3"
   * in Y. The text must contain a comma; with none, indexOf returns -1 and substring throws
   * StringIndexOutOfBoundsException.
   */
  public void setText(String text) {
    int komma = text.indexOf(',');
    String gridx = text.substring(0, komma);
    String gridy = text.substring(komma + 1);
    jTextField1.setText(gridx);
    jTextField2.setText(gridy);
  }

  /**
   * Returns "x,y" or null. The first pattern accepts integers of one to four digits. The second
   * accepts decimals such as "2.5,0.5" or ".5,5", but not an empty side as in "10,".
   */
  public String getText() {
    // Beyond the cases above, "12345,1" fails the first pattern because it has five digits but
    // still passes the second, whose digit runs are unbounded; "-1,2" matches neither and yields
    // null.
    String text = jTextField1.getText() + "," + jTextField2.getText();
    if (text.matches("^\\d{1,4},\\d{1,4}$")) {
      return text;
    } 
    else if (text.matches("^([0-9]+\\.?[0-9]*|\\.[0-9]+),([0-9]+\\.?[0-9]*|\\.[0-9]+)$")) {
      return text;
    } 
    else {
      return null;
    }
  }

  public void setGridX(float gridx) {
    // Concatenating a float with "" prints a decimal point, so 10f shows as "10.0", which getText
    // accepts through its second pattern.
    jTextField1.setText("" + gridx);
  }

  public void setGridY(float gridy) {
    jTextField2.setText("" + gridy);
  }

  public float getGridX() {
    // Throws NumberFormatException when the field does not hold a parsable float; a non-null
    // getText means both sides matched patterns that Float.parseFloat accepts.
    return Float.parseFloat(jTextField1.getText());
  }

  public float getGridY() {
    return Float.parseFloat(jTextField2.getText());
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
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

    // Two rows of label and field, with a 10-pixel horizontal gap and a 40-pixel vertical gap.
    jPanel1.setLayout(new GridLayout(2, 2, 10, 40));

    jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(
            new Color(0, 0, 0)), "Grid Size Editor"));
    jLabel1.setText("  Grid X:");
    jPanel1.add(jLabel1);

    jTextField1.setText("10");
    jPanel1.add(jTextField1);

    jLabel2.setText("  Grid Y:");
    jPanel1.add(jLabel2);

    jTextField2.setText("10");
    jPanel1.add(jTextField2);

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
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JTextField jTextField1;
  private JTextField jTextField2;
  // End of variables declaration//GEN-END:variables
}
