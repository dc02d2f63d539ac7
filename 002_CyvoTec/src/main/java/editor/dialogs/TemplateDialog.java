package editor.dialogs;

import JalveZo.DOOCSParameter;

import JSVNBrowser.JSVNBrowser_2;
import JSVNBrowser.JSVNFileInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.tmatesoft.svn.core.SVNDirEntry;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import xmlparser.DOOCSParser;

/**
 * Modal picker over the XML templates under templatePath, shown as thumbnails three per row. A
 * single click selects a template and a double click selects and confirms.
 */
public class TemplateDialog extends JDialog  {
    public static final int OK_OPTION = 0;
    public static final int CANCEL_OPTION = 1;
    public static final int ERROR_OPTION = -1;
    private static TemplateDialog instance;
    protected int dialogResultValue = ERROR_OPTION;
    public static final String templatePath = "/svn/templates";
    private JSVNFileInfo selectedFInfo = null;
    private JScrollPane jScrollPane1;
    private JButton jButtonCancel;
    private JButton jButtonOK;
    private JPanel jPanel1;
    private JPanel jPanel2;
    
    public static synchronized TemplateDialog getInstance() {
        if(instance == null) {
            instance = new TemplateDialog();
        }
        return instance;
    }
    
    private TemplateDialog() {
        setModal(true);
        setTitle("Panel Templates from "+ templatePath);
        initComponents();
        // fill runs once, in the singleton's constructor, so templates added to the repository
        // later are not listed by this instance.
        fill();

        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dialogResultValue = CANCEL_OPTION;
            }
        });
    }
    
    private void initComponents() {
        
        jScrollPane1 = new JScrollPane();
        jPanel1 = new JPanel();
        jPanel1.setLayout(new GridLayout(0,3));
        jScrollPane1.setPreferredSize(new Dimension(500,400));
        
        jPanel2 = new JPanel();
        jButtonOK = new JButton();
        jButtonCancel = new JButton();
        
        jScrollPane1.getViewport().add(jPanel1);
        
        getContentPane().add(jScrollPane1, BorderLayout.CENTER);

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
    
    private void fill() {
        
        JSVNBrowser_2 browser = JSVNBrowser_2.getInstance();
        Collection fileList = browser.getFileList(templatePath);
        // With no listing the panel stays empty and getNumberOfTemplates returns 0.
        if(fileList == null) return;
        
        List<SVNDirEntry> flist = new ArrayList<>(fileList);
        
        // Sorted by name ignoring case, so "b.xml" comes before "C.xml".
        Collections.sort(flist, new Comparator<SVNDirEntry>() {
            public int compare(SVNDirEntry f1, SVNDirEntry f2){ return (f1.getName().toLowerCase()).compareTo(f2.getName().toLowerCase()); } 
        });
        for(SVNDirEntry entry:flist) {
            final String filename = entry.getName();
            if(!filename.endsWith("xml")) continue;
            
            final JSVNFileInfo fInfo = browser.openFile(templatePath.substring(5) + "/" + filename); // strip the leading "/svn/"
            ImageIcon icon = null;
            String size = null;
            String description = null;
            // If the file cannot be opened, the label is still added without icon, size or
            // tooltip, and selecting it yields a null file.
            if(fInfo != null) {
                Document doc = DOOCSParser.parseXmlStringBuffer(fInfo.buf,false);
                icon = DOOCSParameter.getThumbnailIcon(doc);
                if(doc == null) continue;
                
                // The layout root is either the document's last child or that child's first child.
                // Any other shape gets no size or description.
                Node rootNode = doc.getLastChild();
                if(!rootNode.getNodeName().equalsIgnoreCase("DOOCSLayeredPane")) rootNode = rootNode.getFirstChild();
                if(rootNode.getNodeName().equalsIgnoreCase("DOOCSLayeredPane")) {
                    // bounds is read as "x,y,width,height" and needs at least four fields. For
                    // example, "0,0,800,600" shows "800 x 600" above the name.
                    String constr = rootNode.getAttributes().getNamedItem("bounds").getNodeValue();
                    String[] bounds = constr.split(",");
                    size = "<p>"+bounds[2]+" x "+bounds[3]+"<p>";
                    if(rootNode.hasChildNodes()) {
                        NodeList list = rootNode.getChildNodes();
                        for(int i=0; i<list.getLength();i++) {
                            Node subNode = list.item(i);
                            String nodeName = subNode.getNodeName();
                            // If there are several description nodes, the last one wins.
                            if(nodeName.equalsIgnoreCase("description") && subNode.getFirstChild()!=null) {
                                description = subNode.getFirstChild().getNodeValue();
                            }
                        }
                    }
                }
            }
            // The name is cut at the first ".xml", so "panel.xml" is shown as "panel".
            int xmlIndex = filename.indexOf(".xml");
            String filenameShort =  xmlIndex >= 0 ? filename.substring(0,xmlIndex) : filename;
            String text = "<html><center>"+(size != null ? size : "") + filenameShort+"</center></html>";
            final JLabel label = new JLabel(text,icon,JLabel.CENTER);
            label.setVerticalTextPosition(JLabel.BOTTOM);
            label.setHorizontalTextPosition(JLabel.CENTER);
            label.setOpaque(false);
            label.setToolTipText(description);
            label.addMouseListener(new MouseListener() {
                public void mouseClicked(MouseEvent e) {
                    // Clears the highlight on every label so only the clicked one stays orange.
                    for(int i=0;i<jPanel1.getComponentCount();i++) {
                        Component comp = jPanel1.getComponent(i);
                        if(comp instanceof JLabel) {
                            ((JLabel) comp).setOpaque(false);
                            comp.repaint();
                        }
                    }
                    label.setOpaque(true);
                    label.setBackground(Color.ORANGE);

                    // selectedFInfo is not reset in showDialog. OK without a click returns the
                    // pick from the previous use, or null on first use.
                    selectedFInfo = fInfo;
                    if(e.getClickCount() == 2) {
                        dialogResultValue = OK_OPTION;
                        setVisible(false);
                    }
                }

                public void mousePressed(MouseEvent e) {

                }
                public void mouseReleased(MouseEvent e) {
                }
                public void mouseEntered(MouseEvent e) {
                }
                public void mouseExited(MouseEvent e) {
                }
            });
            
            jPanel1.add(label);
        }
        jPanel1.repaint();
    }

    /**
     * Counts every label fill added: each xml entry except those whose document failed to parse.
     */
    public int getNumberOfTemplates() {
        return jPanel1.getComponentCount();
    }
    
    public JSVNFileInfo getSelectedFile() {
        return selectedFInfo;
    }
    
    public int showDialog(Component parent) {
        dialogResultValue = ERROR_OPTION;
        setLocationRelativeTo(parent);
        setVisible(true);
        return dialogResultValue;
    }
}
