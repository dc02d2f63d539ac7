/*
 * Shows a modal chooser in which the user picks an address from one of two trees, one unsorted and
 * one sorted, and trims it with four checkboxes before accepting it. Tree selections, checkbox
 * clicks and double-clicks all call getAddr, which reads whichever tree is shown, keeps the
 * checked parts and writes the result into the text field. showDialog blocks until OK, Cancel, a
 * double-click or closing the window hides the dialog, then returns the code left in
 * dialogResultValue. getInstance hands out one shared instance, so the selection, checkbox states
 * and text carry over between uses.
 */
package editor.dialogs;

import editor.DoocsTreeView;
import daq.IAddrEditor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;

public class DoocsAddrEditor extends JDialog implements IAddrEditor {

  /**
   * Result codes returned by showDialog; ERROR_OPTION remains only if the dialog is hidden by
   * something other than its buttons, a double-click or the window close.
   */
  public static final int OK_OPTION = 0;
  public static final int CANCEL_OPTION = 1;
  public static final int ERROR_OPTION = -1;
  // The static instance of this singleton class
  private static DoocsAddrEditor instance = null;
  /**
   * Written by the button, double-click and window-closing handlers, and read by showDialog once
   * the modal setVisible call returns.
   */
  protected int dialogResultValue = ERROR_OPTION;
  /**
   * Mirrors the sort checkbox; true makes getAddr read treeViewSorted instead of treeView.
   */
  private boolean isSortSelected = false;

  /**
   * Builds the dialog lazily on the first call; synchronized so that two threads cannot each
   * create one.
   */
  public static synchronized DoocsAddrEditor getInstance() {
    if (instance == null) {
      instance = new DoocsAddrEditor();
    }
    return instance;
  }

  private DoocsAddrEditor() {
    setModal(true);
    initComponents();
    setTitle("Doocs Address Chooser");
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        dialogResultValue = CANCEL_OPTION;
      }
    });
  }

  /**
   * Returns the field as it stands, which can differ from getAddr if the user has typed into it.
   */
  @Override
  public String getTextFieldAddr() {
    return jTextField1.getText();
  }

  /**
   * Splits the shown tree's address on "/" and rebuilds four slots, appending each part only if it
   * exists and its checkbox is checked. The slashes are always written, so there are three of
   * them: "A/B/C/D" with device unchecked gives "A//C/D", and "A/B" with all boxes checked gives
   * "A/B//". Returns null when the shown tree has no address.
   */
  @Override
  public String getAddr() {
    String[] temp;
    if (!isSortSelected) {
      if (treeView.getDoocsAddr() == null) {
        return null;
      }
      temp = treeView.getDoocsAddr().split("/");
    } 
    else {
      if (treeViewSorted.getDoocsAddr() == null) {
        return null;
      }
      temp = treeViewSorted.getDoocsAddr().split("/");
    }

    StringBuilder buf = new StringBuilder("");
    for (int i=0; i<4; i++) {
      if (i == 0 && temp.length > 0 && fac.isSelected()) {
        buf.append(temp[i]);
      }
      if (i == 1 && temp.length > 1 && dev.isSelected()) {
        buf.append(temp[i]);
      }
      if (i == 2 && temp.length > 2 && loc.isSelected()) {
        buf.append(temp[i]);
      }
      if (i == 3 && temp.length > 3 && prop.isSelected()) {
        buf.append(temp[i]);
      }
      if (i < 3) {
        buf.append("/");
      }
    }
    return buf.toString();
  }

  /**
   * Both trees get the address, so it stays selected whichever view the sort checkbox shows.
   */
  @Override
  public void setAddr(String addr) {
    treeView.setDoocsAddr(addr);
    treeViewSorted.setDoocsAddr(addr);
  }

  /**
   * Registers the listener on both trees rather than on the dialog window, so callers hear clicks
   * in either view.
   */
  @Override
  public void addMouseListener(MouseListener ml) {
    treeView.addMouseListener(ml);
    treeViewSorted.addMouseListener(ml);
  }

  /**
   * One listener serves both buttons, so it must tell them apart by the event's source or command.
   */
  @Override
  public void addActionListener(ActionListener al) {
    jButtonCancel.addActionListener(al);
    jButtonOK.addActionListener(al);
  }

  /**
   * JCheckBox.setSelected fires no ActionEvent, so the text field is not refreshed here; it
   * updates on the next tree selection or checkbox click.
   */
  public void setCheckBoxSelection(boolean f, boolean d, boolean l, boolean p) {
    fac.setSelected(f);
    dev.setSelected(d);
    loc.setSelected(l);
    prop.setSelected(p);
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
  private void initComponents() {
    jScrollPane1 = new JScrollPane();
    jScrollPane1.setPreferredSize(new Dimension(400,600));
    treeView = new DoocsTreeView();
    treeView.fillDefault();
    // Every selection change rewrites the text field, replacing anything the user typed there.
    treeView.addTreeSelectionListener((TreeSelectionEvent e) -> {
      jTextField1.setText(getAddr());
    });
    treeView.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent evt) {
        // A double-click accepts the current address the way OK does: it hides the dialog, and
        // showDialog then returns OK_OPTION.
        if (evt.getClickCount() == 2) {
          jTextField1.setText(getAddr());
          dialogResultValue = OK_OPTION;
          setVisible(false);
        }
      }
    });
    treeViewSorted = new DoocsTreeView();
    treeViewSorted.setSorted(true);
    treeViewSorted.fillDefault();
    treeViewSorted.addTreeSelectionListener((TreeSelectionEvent e) -> {
      jTextField1.setText(getAddr());
    });
    treeViewSorted.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent evt) {
        if (evt.getClickCount() == 2) {
          jTextField1.setText(getAddr());
          dialogResultValue = OK_OPTION;
          setVisible(false);
        }
      }
    });
    // The unsorted tree is shown first, which matches isSortSelected starting as false.
    jScrollPane1.setViewportView(treeView);
    getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);
    
    jPanelSort = new JPanel();
    // With a null layout, the checkbox appears only because setBounds gives it an explicit
    // position and size.
    jPanelSort.setLayout(null);
    sort = new JCheckBox("Sort full tree");
    sort.setBounds(5, 5, 120, 20);
    sort.addItemListener((ItemEvent evt) -> {
      evt_Selected(evt);
    });
    jPanelSort.add(sort);

    jPanel1 = new JPanel();
    fac = new JCheckBox("facility", true);
    // Toggling any part checkbox recomputes the address from the tree that is shown.
    fac.addActionListener((ActionEvent e) -> {
      jTextField1.setText(getAddr());
    });
    dev = new JCheckBox("device", true);
    dev.addActionListener((ActionEvent e) -> {
      jTextField1.setText(getAddr());
    });
    loc = new JCheckBox("location", true);
    loc.addActionListener((ActionEvent e) -> {
      jTextField1.setText(getAddr());
    });
    prop = new JCheckBox("property", true);
    prop.addActionListener((ActionEvent e) -> {
      jTextField1.setText(getAddr());
    });
    jPanel1.add(fac);
    jPanel1.add(dev);
    jPanel1.add(loc);
    jPanel1.add(prop);
    getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

    jPanel2 = new JPanel();
    jTextField1 = new JTextField();
    jTextField1.setSize(380, 25);
    jTextField1.setPreferredSize(new Dimension(380, 25));
    jPanel2.add(jTextField1);

    jPanel3 = new JPanel();
    jButtonOK = new JButton();
    jButtonCancel = new JButton();
    jButtonOK.setText("OK");
    // Pressing Enter in the dialog triggers OK.
    getRootPane().setDefaultButton(jButtonOK);
    jPanel3.add(jButtonOK);
    jButtonOK.addActionListener((ActionEvent ae) -> {
      dialogResultValue = OK_OPTION;
      setVisible(false);
    });
    jButtonCancel.setText("Cancel");
    jPanel3.add(jButtonCancel);
    jButtonCancel.addActionListener((ActionEvent ae) -> {
      dialogResultValue = CANCEL_OPTION;
      setVisible(false);
    });

    jPanelSouth = new JPanel();
    // Four equal rows: sort option, part checkboxes, address field and buttons.
    jPanelSouth.setLayout(new GridLayout(4, 1));
    jPanelSouth.add(jPanelSort);
    jPanelSouth.add(jPanel1);
    jPanelSouth.add(jPanel2);
    jPanelSouth.add(jPanel3);
    getContentPane().add(jPanelSouth, java.awt.BorderLayout.SOUTH);

    pack();
  }// </editor-fold>//GEN-END:initComponents

  /**
   * Resets the result so that a value from an earlier use is not returned; because the dialog is
   * modal, setVisible blocks until a handler hides it.
   */
  public int showDialog(Component parent) {
    dialogResultValue = ERROR_OPTION;
    this.setLocationRelativeTo(parent);
    this.setVisible(true);
    return dialogResultValue;
  }
  
  /**
   * Handles both directions of the sort checkbox: it copies the shown tree's address into the
   * other tree, then swaps which tree the scroll pane displays.
   */
  private void evt_Selected(ItemEvent evt) {
    if (evt.getStateChange() == ItemEvent.SELECTED) {
      // The flag is set before the calls below so that any selection events they fire make getAddr
      // read the tree that is about to be shown.
      isSortSelected = true;
      treeViewSorted.clearSelection();
      treeViewSorted.setDoocsAddr(treeView.getDoocsAddr());
      // The viewport swap is queued to run after this item event has finished dispatching.
      SwingUtilities.invokeLater(() -> {
        jScrollPane1.setViewportView(treeViewSorted);
      });
    } 
    else {
      isSortSelected = false;
      treeView.clearSelection();
      treeView.setDoocsAddr(treeViewSorted.getDoocsAddr());
      SwingUtilities.invokeLater(() -> {
        jScrollPane1.setViewportView(treeView);
      });
    }
  }
  private JButton jButtonOK;
  private JButton jButtonCancel;
  private DoocsTreeView treeView;
  private DoocsTreeView treeViewSorted;
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JPanel jPanel3;
  private JPanel jPanelSouth;
  private JPanel jPanelSort;
  private JCheckBox fac, dev, loc, prop;
  private JCheckBox sort;
  private JScrollPane jScrollPane1;
  private JTextField jTextField1;
  // End of variables declaration//GEN-END:variables
}
