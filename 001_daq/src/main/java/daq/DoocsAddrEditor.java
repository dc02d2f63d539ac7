/*
 * Presents a dialog in which the user picks an entry from a DoocsTreeView. The picked address is
 * shown in a text field, where it can also be edited. Each tree selection and each toggle of the
 * four check boxes rebuilds the text through getAddr, which keeps only the checked
 * facility/device/location/property parts. OK and Cancel carry the action commands "DOOCSok" and
 * "DOOCScancel", so one listener added through addActionListener can handle both.
 */
package daq;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * <p>Dialog for choosing a DOOCS address from a tree view.</p>
 */
public class DoocsAddrEditor extends JDialog implements IAddrEditor{


    /**
     * When this is non-null, getAddr drops any property part that does not contain it, and it is
     * also given to the tree view.
     */
    private String property_pattern = null;
    private JButton jButtonOK;
    private JButton jButtonCancel;

    private DoocsTreeView treeView;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanelSouth;
    private JCheckBox fac;
    private JCheckBox dev;
    private JCheckBox loc;
    private JCheckBox prop;

    private JScrollPane jScrollPane1;
    private JTextField jTextField1;


    /**
     * Editor creator
     */
    public DoocsAddrEditor() {
        initComponents();
        setTitle("Doocs Address Chooser");

    }


    /**
     * Editor creator with considering patterns
     * @param ptrn pattern a property must contain to be included in the DOOCS address
     */
    public DoocsAddrEditor(String ptrn) {
        // Must be set before initComponents, because initComponents passes it to the DoocsTreeView
        // it creates.
        property_pattern = ptrn;
        initComponents();
        setTitle("Doocs Address Chooser");

    }

    @Override
    public String getTextFieldAddr(){
        // Returns what is in the text field, which may differ from getAddr if the user has edited
        // it.
        return jTextField1.getText();
    }


    /**
     * Builds the address from the selected tree entry, keeping only
     * the parts whose check boxes are selected.
     */
    @Override
    public String getAddr() {
        // Returns null when the tree view reports no address.
        if(treeView.getDoocsAddr() == null)
        {
            return null;
        }

        String[] temp = treeView.getDoocsAddr().split("/");
        StringBuffer buf = new StringBuffer("");

        // Always gives four slots with three slashes, and an unchecked or missing part is left
        // empty. For example, "F/D/L/P" with device unchecked gives "F//L/P", and "F/D" with all
        // boxes checked gives "F/D//".
        for(int i = 0;i<4;i++){
        if (i == 0 && temp.length > 0)if (fac.isSelected())buf.append(temp[i]);
        if (i == 1 && temp.length > 1)if (dev.isSelected())buf.append(temp[i]);
        if (i == 2 && temp.length > 2)if (loc.isSelected())buf.append(temp[i]);
        if (i == 3 && temp.length > 3)if (prop.isSelected())
            if(property_pattern == null || temp[i].contains(property_pattern)) buf.append(temp[i]);
        if(i < 3)buf.append("/");
        }
        return buf.toString();
    }

    public int getDOOCSType(){ return treeView.getDoocsType();}


    @Override
     public void setAddr(String addr) {
         treeView.setDoocsAddr(addr);
    }


    @Override
    public void addMouseListener(MouseListener ml) {
         treeView.addMouseListener(ml);
    }


    @Override
    public void addActionListener(ActionListener al) {
        jButtonCancel.addActionListener(al);
        jButtonOK.addActionListener(al);
    }


     /**
      * setSelected fires no ActionEvent, so these changes do not refresh the text field until the
      * next tree selection or check box click.
      */
     public void setCheckBoxSelection(boolean f, boolean d, boolean l, boolean p){
        fac.setSelected(f);
        dev.setSelected(d);
        loc.setSelected(l);
        prop.setSelected(p);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */

    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        jScrollPane1.setPreferredSize(new Dimension(400, 600));
        treeView = new DoocsTreeView(property_pattern);
        // Keeps the text field in step with the tree selection.
        treeView.addTreeSelectionListener( new TreeSelectionListener(){
            public void valueChanged(TreeSelectionEvent arg0) {
               jTextField1.setText(getAddr());
            }
        });

        jScrollPane1.setViewportView(treeView);
        getContentPane().add(jScrollPane1, BorderLayout.CENTER);
        jPanel1 = new JPanel();
        fac = new JCheckBox("facility",true);
        // Each check box rebuilds the text field the same way, so toggling a part shows its effect
        // at once.
        fac.addActionListener( new ActionListener(){
            public void actionPerformed(ActionEvent arg0) {
               jTextField1.setText(getAddr());
            }
        });
        dev = new JCheckBox("device",true);
        dev.addActionListener( new ActionListener(){
            public void actionPerformed(ActionEvent arg0) {
               jTextField1.setText(getAddr());
            }
        });
        loc = new JCheckBox("location",true);
        loc.addActionListener( new ActionListener(){
            public void actionPerformed(ActionEvent arg0) {
               jTextField1.setText(getAddr());
            }
        });
        prop = new JCheckBox("property",true);
        prop.addActionListener( new ActionListener(){
            public void actionPerformed(ActionEvent arg0) {
               jTextField1.setText(getAddr());
            }
        });
        jPanel1.add(fac);
        jPanel1.add(dev);
        jPanel1.add(loc);
        jPanel1.add(prop);
        getContentPane().add(jPanel1, BorderLayout.NORTH);
        jPanel2 = new JPanel();
        jTextField1 = new JTextField();
        jTextField1.setSize(380,25);
        jTextField1.setPreferredSize(new Dimension(380, 25));
        jPanel2.add(jTextField1);

        jPanel3 = new JPanel();
        jButtonOK = new JButton();
        jButtonCancel = new JButton();
        

        jButtonOK.setText("OK");
        // The action command tells a shared listener which button was pressed; as the default
        // button, OK also responds to Enter.
        jButtonOK.setActionCommand("DOOCSok");
        getRootPane().setDefaultButton(jButtonOK);

        jPanel3.add(jButtonOK);

        jButtonCancel.setText("Cancel");

        jPanel3.add(jButtonCancel);
        jButtonCancel.setActionCommand("DOOCScancel");

        jPanelSouth = new JPanel();
        jPanelSouth.setLayout(new GridLayout(3, 1));
        // Adding jPanel1 here moves the check box row out of the NORTH position, because a Swing
        // component can have only one parent.
        jPanelSouth.add(jPanel1);
        jPanelSouth.add(jPanel2);
        jPanelSouth.add(jPanel3);
        getContentPane().add(jPanelSouth, BorderLayout.SOUTH);

        pack();

    }

    /**
     * Sets only the property check box and, like setCheckBoxSelection, does not refresh the text
     * field.
     */
    public void SetPropState(boolean st){
        prop.setSelected(st);
    }
}
