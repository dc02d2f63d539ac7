/*
 * Shows the DOOCS name hierarchy in a Swing tree, four levels deep (facility, device, location,
 * property), loading a level only when its node is expanded. Expansion events reach treeExpanded,
 * which turns the node's path into a wildcard address with getAddress. appendChildren then fills
 * the node from getSubElements, which asks the control system for names through EqCall and applies
 * the optional SYS_MASK filter, the regex filter and sorting. The fill methods instead load one
 * flat level of leaves under the root and select an entry by name. The nested renderer picks icons
 * from node depth and from the type code kept in each NameContainer.
 */
package editor;

import JalveZo.ShowException;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.regex.PatternSyntaxException;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;

/**
 * Registers itself for expansion and mouse events, so loading of children and the popup menu are
 * both driven from inside this class.
 */
public class DoocsTreeView extends JTree implements TreeExpansionListener, MouseListener {

    private DefaultTreeModel tmTreeModel;
    private DefaultMutableTreeNode tnRoot;
    private JPopupMenu pupTreeMenu;
    private JMenuItem sortMenuItem;
    /**
     * One-shot sort request set by the popup menu; getSubElements honours it and clears it on its
     * next call, so it affects a single load.
     */
    private boolean m_bSingleSort;
    /**
     * Persistent sort switch set through setSorted; unlike m_bSingleSort it is never cleared here.
     */
    private boolean doocsSorted = false;
    /**
     * Each loaded name must match this pattern as a whole (String.matches) to get a node; null
     * disables the filter.
     */
    public String regexFilter = null;
    /**
     * Numeric text, parsed as a double and rounded to a bit mask; an entry is dropped when its
     * SYS_MASK value shares no bit with it. Null disables the filter.
     */
    public String sysMaskFilter = null;


    /**
     * Creates a new instance of DoocsTreeView
     */
    public DoocsTreeView() {
        tnRoot = new DefaultMutableTreeNode("DeviceTree");
        // asksAllowsChildren is true, so a node that allows children shows as expandable even
        // while empty; that is what lets treeExpanded load each level on demand.
        tmTreeModel = new DefaultTreeModel(tnRoot, true);
        this.setCellRenderer(new DoocsCellRenderer());
        this.setModel(tmTreeModel);
        this.addTreeExpansionListener(this);
        m_bSingleSort = false;
        // Right-clicks open the popup menu only while the renderer's showIcon is true; see
        // mouseClicked.
        addMouseListener(this);
        pupTreeMenu = new JPopupMenu();
        sortMenuItem = new JMenuItem("Sort subelements alphabetically");
        // Sorting reloads the selected node's children once, in case-insensitive order.
        sortMenuItem.addActionListener(evt -> DoocsTreeView.this.sortMenuItemActionPerformed());
        pupTreeMenu.add(sortMenuItem);

    }

    /**
     * The colour also goes to the renderer, which applies it as the non-selection background. The
     * null check covers calls made before a renderer is set, and a renderer other than
     * DoocsCellRenderer would raise ClassCastException here.
     */
    public void setBackground(Color bg) {
        super.setBackground(bg);
        if (getCellRenderer() != null)
            ((DoocsCellRenderer) getCellRenderer()).bgcolor = bg;
    }

    /**
     * Each call adds one more registration of this listener, so calling it twice without removeML
     * delivers every mouse event twice.
     */
    public void addML() {
        addMouseListener(this);
    }

    public void removeML() {
        removeMouseListener(this);
    }

    //set if addresses should be sorted
    public void setSorted(boolean sort) {
        // Takes effect on the next load of children; nodes already in the tree are not reordered.
        doocsSorted = sort;
    }

    /**
     * clear the tree
     */
    public void clearTree() {
        // Removing children alone does not notify the view; reload makes the tree redisplay from
        // the root.
        tnRoot.removeAllChildren();
        tmTreeModel.reload();
    }


    /**
     * Loads the facilities under the root from the all-wildcard address and turns icons on, which
     * also enables the right-click menu. Depth 0 lets the new nodes allow children, so they can be
     * expanded further.
     */
    public void fillDefault() {
        ((DoocsCellRenderer) getCellRenderer()).showIcon = true;
        appendChildren(tnRoot, "*///", 0);
        this.expandPath(new TreePath(tnRoot));
    }

    /**
     * Lists all facilities as leaves under the root (depth 4 forbids children) and selects the one
     * named in fa. Icons and the popup menu are off in this mode.
     */
    public void fillFacility(EqAdr fa) {
        ((DoocsCellRenderer) getCellRenderer()).showIcon = false;
        String fac = fa.facility();
        appendChildren(tnRoot, "*///", 4);
        select(fac);
    }

    /**
     * Lists the devices of fa's facility as flat leaves and selects fa's device, or the first
     * listed one when the device is "*". The passed address is changed, with its device set to
     * "*". Nothing happens when the facility name is shorter than two characters, and nothing is
     * selected when no device comes back.
     */
    public void fillDevice(EqAdr fa) {
        ((DoocsCellRenderer) getCellRenderer()).showIcon = false;
        if (fa.facility().length() < 2) return;
        String dev = fa.device();
        fa.set_device("*");
        appendChildren(tnRoot, fa.toString(), 4);
        if (tnRoot.getChildCount() == 0) return;
        if (dev.equalsIgnoreCase("*")) dev = tnRoot.getFirstChild().toString();
        select(dev);
    }

    /**
     * Same scheme one level down: facility and device need at least two characters, and fa's
     * location is set to "*" and its property cleared before the names are fetched.
     */
    public void fillLocation(EqAdr fa) {
        ((DoocsCellRenderer) getCellRenderer()).showIcon = false;
        if (fa.facility().length() < 2 || fa.device().length() < 2) return;
        String loc = fa.location();
        fa.set_location("*");
        fa.set_property("");
        appendChildren(tnRoot, fa.toString(), 4);
        if (tnRoot.getChildCount() == 0) return;
        if (loc.equalsIgnoreCase("*")) loc = tnRoot.getFirstChild().toString();
        select(loc);
    }

    /**
     * Lists the properties of fa's location; facility, device and location each need at least two
     * characters, and fa's property is left as "*".
     */
    public void fillProperty(EqAdr fa) {
        ((DoocsCellRenderer) getCellRenderer()).showIcon = false;
        if (fa.facility().length() < 2 || fa.device().length() < 2
                || fa.location().length() < 2) return;
        String prop = fa.property();
        fa.set_property("*");
        appendChildren(tnRoot, fa.toString(), 4);
        if (tnRoot.getChildCount() == 0) return;
        if (prop.equalsIgnoreCase("*")) prop = tnRoot.getFirstChild().toString();
        select(prop);
    }

    /**
     * Searches only the root's direct children, compares names case-insensitively and selects the
     * first match. The search is queued on the event thread, runs after the calling fill method
     * has inserted its nodes, and does nothing when no name matches.
     */
    public void select(String nodeName) {
        if (nodeName == null) return;

        SwingUtilities.invokeLater(() -> {
            TreePath path = new TreePath(tnRoot);
            TreeNode node = (TreeNode) path.getLastPathComponent();
            Enumeration e = node.children();
            while (e.hasMoreElements()) {
                TreeNode n = (TreeNode) e.nextElement();
                if (n.toString().equalsIgnoreCase(nodeName)) {
                    path = path.pathByAddingChild(n);
                    setSelectionPath(path);
                    scrollPathToVisible(path);
                    return;
                }
            }
        });
    }


    /**
     * expands the tree according to a given DOOCS address. The last element of the
     * address is matched against the beginning of the node names in the last level
     * (no exact matching possible)
     */
    public void setDoocsAddr(String doocsAddress) {

        //collapse current selection
        if (this.getSelectionPath() != null) collapsePath(this.getSelectionPath());


        // Addresses of three characters or fewer, or starting with "/", are ignored, though the
        // collapse above has already happened.
        if ((doocsAddress == null) || (doocsAddress.length() <= 3) || (doocsAddress.startsWith("/"))) return;

        //Get the selection target.
        String tmpAddress;
        TreePath path = new TreePath(tnRoot);

        TreeNode node = (TreeNode) path.getLastPathComponent();

        //expand tree util the last element
        while (doocsAddress.contains("/")) {
            // Each pass takes the text before the first "/" as the name to find at the current
            // level and keeps the rest. For "FAC/DEV/LOC/PROP" the passes consume FAC, DEV and
            // LOC, leaving "PROP" for the last step.
            tmpAddress = doocsAddress.substring(0, doocsAddress.indexOf('/'));
            doocsAddress = doocsAddress.substring(doocsAddress.indexOf('/') + 1);

            if (node.getChildCount() >= 0) {
                Enumeration e = node.children();
                //search matching element
                while (e.hasMoreElements()) {
                    TreeNode n = (TreeNode) e.nextElement();
                    if (n.toString().equalsIgnoreCase(tmpAddress)) {
                        path = path.pathByAddingChild(n);
                        node = (TreeNode) path.getLastPathComponent();
                        // A node with no loaded children gets them here from its path's address
                        // before being expanded. expandPath below then fires treeExpanded, which
                        // removes them and loads them again.
                        if (node.isLeaf()) {
                            this.setSelectionPath(path);
                            Object[] aoObjects = this.getSelectionPath().getPath();

                            appendChildren((MutableTreeNode) this.getLastSelectedPathComponent(), getAddress(aoObjects), aoObjects.length);
                        }
                        this.expandPath(path);
                    }
                }
            }
        }

        // The last part is matched as a prefix followed by a space, since names at this level can
        // hold further words (getAddress also cuts them at the first space). "PROP" matches "PROP
        // some text" but not "PROPX".
        Enumeration e = node.children();
        while (e.hasMoreElements()) {
            TreeNode n = (TreeNode) e.nextElement();
            if (n.toString().startsWith(doocsAddress + " ")) {
                path = path.pathByAddingChild(n);
                this.setSelectionPath(path);
            }
        }

        //make it visible
        final TreePath fpath = path;
        // path is reassigned above, so it is copied into the final fpath for the lambda; the
        // scroll is queued on the event thread.
        SwingUtilities.invokeLater(() -> scrollPathToVisible(fpath));
    }


    /**
     * get the DOOCSAddress of the last selected element
     */
    public String getDoocsAddr() {
        if (this.getSelectionPath() == null) return null;
        return getAddress(this.getSelectionPath().getPath());
    }

    /**
     * get the DOOCSAddresses of all selected items; the address-termination can be determined by the sSeperator string
     */
    public String getDoocsAddresses(String sSeperator) {
        StringBuilder sAddresses = new StringBuilder("");
        TreePath[] atpTreePaths = this.getSelectionPaths();
        // getSelectionPaths() returns null when nothing is selected, which gives an empty
        // result. The separator goes between entries only.
        if (atpTreePaths == null) return sAddresses.toString();
        // A selected device expands to one address per location, so one selection can contribute
        // several separator-joined entries.
        for (int nCount = 0; nCount < atpTreePaths.length; nCount++)
            if (nCount == atpTreePaths.length - 1)
                sAddresses.append(expandAddresses(atpTreePaths[nCount].getPath(), sSeperator));
            else
                sAddresses.append(expandAddresses(atpTreePaths[nCount].getPath(), sSeperator)).append(sSeperator);
        return sAddresses.toString();
    }

    /**
     * get the DOOCSAddresses of all selected items; the address-termination is fixed to <i>"/"</i>.
     */
    public String getDoocsAddresses() {
        return getDoocsAddresses(("/"));
    }


    /**
     * expand a given address branch: considered at the moment are only device elements,
     * which are expanded into the addresses of all their locations
     */
    protected String expandAddresses(Object[] aoObjects, String sSeperator) {
        if (aoObjects.length == 3) {
            StringBuilder sAddrList = new StringBuilder("");
            String sAddress = getAddress(aoObjects);
            String[] asAddrParts = sAddress.split("/");
            // These names go through the SYS_MASK filter and sorting of getSubElements but not
            // through regexFilter, which only appendChildren applies.
            ArrayList<NameContainer> vAddresses = getSubElements(sAddress);
            if (asAddrParts.length > 1) {
                String sPrefix = asAddrParts[0] + "/" + asAddrParts[1] + "/";
                for (int nCount = 0; nCount < vAddresses.size(); nCount++) {
                    sAddrList.append(sPrefix).append(vAddresses.get(nCount).getName()).append("/*");
                    if (nCount != vAddresses.size() - 1) sAddrList.append(sSeperator);
                }
            }
            return sAddrList.toString();
        } else {
            return getAddress(aoObjects);
        }
    }


    /**
     * get all subelements of a given doocsaddresses
     */
    protected ArrayList<NameContainer> getSubElements(String sAddress) {
        // Asks the control system for the names at the wildcard address; on error the message is
        // printed and an empty list is returned.
        EqAdr eaAddress = new EqAdr(sAddress);
        EqCall ecCall = new EqCall();
        EqData edInData = ecCall.names(eaAddress);

        ArrayList<NameContainer> vAdresses = new ArrayList<NameContainer>();
        if (edInData.error() != 0)
            System.out.println("Error ( " + edInData.get_string() + " )");
        else {
            // One copy of the address is reused for every SYS_MASK read; only its location and
            // property are set for each entry.
            EqAdr ea = new EqAdr(sAddress);
            ea.set_property("SYS_MASK");
            EqData sysdata = new EqData();
            EqData ed = new EqData();
            for (int nCount = 0; nCount < edInData.array_length(); nCount++) {

                //execute sysmask filter
                if (sysMaskFilter != null) {
                    // The entry name goes into the location field, so the read targets the
                    // SYS_MASK property under that name.
                    ea.set_location(edInData.get_string_arg(nCount));

                    sysdata.init();

                    ecCall.get(ea, ed, sysdata);

                    // When the mask read fails the entry is kept; only a successful read can
                    // exclude it.
                    if (sysdata.error() == 0) {
                        int sysMask = sysdata.get_int();

                        // Parsed for every entry; text that is not a number throws
                        // NumberFormatException, which is not caught here. Example: filter "6"
                        // keeps a mask of 4 (4 & 6 = 4) and drops a mask of 1 (1 & 6 = 0).
                        long sMaskFilter = Math.round(Double.parseDouble(sysMaskFilter));

                        if ((sysMask & sMaskFilter) == 0) continue;

                    }

                    sysdata.free();
                    ed.free();
                }


                // Names are cleaned by translateName and trimmed; the type code used by the
                // renderer comes from the i1_data of the entry's ustr value.
                vAdresses.add(new NameContainer(translateName(edInData.get_string_arg(nCount)).trim(), edInData.get_ustr(nCount).i1_data));
            }
        }

        // Sorting ignores case, unlike NameContainer.compareTo, so "abc" stays before "ABD".
        if (m_bSingleSort || doocsSorted) {
            Collections.sort(vAdresses, new Comparator<NameContainer>() {
                public int compare(NameContainer s1, NameContainer s2) {
                    return s1.getName().compareToIgnoreCase(s2.getName());
                }
            });
        }
        // Cleared after every call, sorted or not, so the menu's request covers only the next
        // load.
        m_bSingleSort = false;

        edInData.free();
        return vAdresses;
    }


    /**
     * Replace control characters by spaces and collapse whitespace runs to a single space
     */
    protected String translateName(String name) {
        // getBytes uses the platform default charset. Java bytes are signed, so any byte of 0x80
        // or more is negative, passes the test below and also becomes a space. Example: "A\tB\n"
        // becomes "A B " here, and the caller's trim gives "A B".
        byte[] abString = name.getBytes();

        for (int i = 0; i < abString.length; i++) {
            if (abString[i] < 0x20) abString[i] = 0x20;
        }

        String returnStr = new String(abString);

        returnStr = returnStr.replaceAll("\\s+", " ");

        return returnStr;
    }


    /**
     * appends child nodes to tnParent from the names contained in the structure
     * given by address
     */
    protected synchronized void appendChildren(MutableTreeNode tnParent, String sAddress, int nDepth) {
        // nDepth is the path length of tnParent, or 0 or 4 from the fill methods. New nodes may
        // have children unless it is 4, so properties under a location and all flat-list entries
        // are leaves.
        ArrayList<NameContainer> vAdresses = getSubElements(sAddress);

        try {
            for (int nCount = 0; nCount < vAdresses.size(); nCount++)
                //filter elements
                if (regexFilter == null || vAdresses.get(nCount).toString().matches(regexFilter)) {
                    DefaultMutableTreeNode tnTemp = new DefaultMutableTreeNode(vAdresses.get(nCount));
                    tnTemp.setAllowsChildren((nDepth != 4));
                    // insertNodeInto, unlike adding to the node directly, notifies the tree so the
                    // new rows appear.
                    tmTreeModel.insertNodeInto(tnTemp, tnParent, tnParent.getChildCount());
                }
        } catch (PatternSyntaxException pse) {
            ShowException.show(null, "Wrong Regex Syntax", pse);
        }

    }


    /**
     * returns a DOOCS address string from a given array of node objects
     */
    protected String getAddress(Object[] aoObjects) {
        StringBuilder sAddress = new StringBuilder("");
        for (int nCount = 1; nCount < 5; nCount++) {
            if (nCount == aoObjects.length) {
                sAddress.append("*");
            } else if (nCount < aoObjects.length) {
                if (nCount < 4)
                    sAddress.append(aoObjects[nCount].toString());
                else
                    sAddress.append(aoObjects[nCount].toString().split(" ")[0]);
            }
            if (nCount < 4) sAddress.append("/");
        }
        return sAddress.toString();
    }


    // <editor-fold defaultstate="collapsed" desc=" TreeExpansionListener ">
    public void treeExpanded(TreeExpansionEvent e) {
        // Selecting the expanded path first matters, because the removal and reload below work on
        // the last selected node.
        this.setSelectionPath(e.getPath());

        // remove the previous children
        for (int nCount = tmTreeModel.getChildCount((MutableTreeNode) this.getLastSelectedPathComponent()); nCount > 0; nCount--)
            tmTreeModel.removeNodeFromParent((MutableTreeNode) tmTreeModel.getChild((MutableTreeNode) this.getLastSelectedPathComponent(), nCount - 1));


        // Old children are removed from the last index down, so the remaining indices stay valid.
        // The node is then refilled, so every expansion queries the control system again.
        Object[] aoObjects = this.getSelectionPath().getPath();

        appendChildren((MutableTreeNode) this.getLastSelectedPathComponent(), getAddress(aoObjects), aoObjects.length);

    }

    /**
     * Collapsing keeps the loaded children; the next expansion replaces them.
     */
    public void treeCollapsed(TreeExpansionEvent e) {
    }
    // </editor-fold>


    // <editor-fold defaultstate="collapsed" desc=" MouseListener ">
    public void mousePressed(MouseEvent e) {
    }

    /**
     * Sets the one-shot sort flag, then reloads. A collapsed node is expanded later, which fires
     * treeExpanded. An expanded one gets treeExpanded called directly, since expanding it again
     * would fire no event.
     */
    protected void sortMenuItemActionPerformed() {
        if (this.getSelectionPath() != null) {
            TreeExpansionEvent eTreeExp = new TreeExpansionEvent(this, this.getSelectionPath());
            m_bSingleSort = true;
            if (!this.isExpanded(this.getSelectionPath())) {
                SwingUtilities.invokeLater(() -> expandPath(getSelectionPath()));
            } else {
                treeExpanded(eTreeExp);
            }
        }
    }


    public void mouseReleased(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
        // The menu is offered only while icons are shown, as after fillDefault. The clicked row
        // becomes the selection the sort acts on; a click on empty space clears the selection, so
        // sorting then does nothing.
        if (SwingUtilities.isRightMouseButton(e) && ((DoocsCellRenderer) getCellRenderer()).showIcon) {
            setSelectionPath(this.getPathForLocation(e.getX(), e.getY()));
            pupTreeMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }
    // </editor-fold>


    /**
     * A cell renderer which asigns icons to doocs records and properties
     */
    protected static class DoocsCellRenderer extends DefaultTreeCellRenderer {

        // <editor-fold defaultstate="collapsed" desc=" Data ">

        private ImageIcon iiFacilityIcon;
        private ImageIcon iiFacilityIconOpen;
        private ImageIcon iiDeviceIcon;
        private ImageIcon iiDeviceIconOpen;
        private ImageIcon iiLocationIcon;
        private ImageIcon iiLocationIconOpen;
        private ImageIcon iiPropertyIcon;

        private ImageIcon iiStringIcon;
        private ImageIcon iiIntIcon;
        private ImageIcon iiFloatIcon;
        private ImageIcon iiBoolIcon;

        private ImageIcon iiFISIcon;
        private ImageIcon iiIFFFIcon;
        private ImageIcon iiIIIIIcon;
        private ImageIcon iiTDSIcon;
        private ImageIcon iiTTIIIcon;
        private ImageIcon iiUSTRIcon;
        private ImageIcon iiXYIcon;
        private ImageIcon iiXYTIcon;
        private ImageIcon iiYTIcon;
        private ImageIcon iiSPECTRUMIcon;

        private ImageIcon iiA_USTRIcon;
        private ImageIcon iiA_FISIcon;
        private ImageIcon iiA_IntIcon;
        private ImageIcon iiA_FloatIcon;
        private ImageIcon iiA_TDSIcon;
        private ImageIcon iiA_TDSiIcon;
        private ImageIcon iiA_ByteIcon;
        private ImageIcon iiA_XYIcon;
        // </editor-fold>

        /**
         * you can set this flag and the renderer will render no icon
         */
        public boolean showIcon = true;
        /**
         * Taken from the renderer's own background at construction; DoocsTreeView.setBackground
         * replaces it.
         */
        public Color bgcolor = getBackground();

        public DoocsCellRenderer() {

            // Icons come from the classpath under icons/doocstree; a missing file gives a null
            // URL, and the ImageIcon constructor throws NullPointerException for it.
            iiFacilityIcon = new ImageIcon(getClass().getClassLoader().getResource("icons/doocstree/facility.png"));
            iiFacilityIconOpen = new ImageIcon(getClass().getClassLoader().getResource("icons/doocstree/facility_open.png"));
            iiDeviceIcon = new ImageIcon(getClass().getClassLoader().getResource("icons/doocstree/device.png"));
            iiDeviceIconOpen = new ImageIcon(getClass().getClassLoader().getResource("icons/doocstree/device_open.png"));
            iiLocationIcon = new ImageIcon(getClass().getClassLoader().getResource("icons/doocstree/location.png"));
            iiLocationIconOpen = new ImageIcon(getClass().getClassLoader().getResource("icons/doocstree/location_open.png"));
            iiPropertyIcon = new ImageIcon(getClass().getClassLoader().getResource("icons/doocstree/property_light.png"));

            iiStringIcon = new ImageIcon(getClass().getClassLoader().getResource("icons/doocstree/string.png"));
            iiIntIcon = new ImageIcon(getClass().getClassLoader().getResource("icons/doocstree/integer.png"));
            iiFloatIcon = new ImageIcon(getClass().getClassLoader().getResource("icons/doocstree/float.png"));
            iiBoolIcon = new ImageIcon(getClass().getClassLoader().getResource("icons/doocstree/bool.png"));

            iiFISIcon = new ImageIcon(getClass().getClassLoader().getResource("icons/doocstree/fis.png"));
            iiIFFFIcon = new ImageIcon(getClass().getClassLoader().getResource("icons/doocstree/ifff.png"));
            iiIIIIIcon = new ImageIcon(getClass().getClassLoader().getResource("icons/doocstree/iiii.png"));
            iiTDSIcon = new ImageIcon(getClass().getClassLoader().getResource("icons/doocstree/tds.png"));
            iiTTIIIcon = new ImageIcon(getClass().getClassLoader().getResource("icons/doocstree/ttii.png"));
            iiUSTRIcon = new ImageIcon(getClass().getClassLoader().getResource("icons/doocstree/ustr.png"));
            iiXYIcon = new ImageIcon(getClass().getClassLoader().getResource("icons/doocstree/xy.png"));
            iiXYTIcon = new ImageIcon(getClass().getClassLoader().getResource("icons/doocstree/xyt.png"));
            iiSPECTRUMIcon = new ImageIcon(getClass().getClassLoader().getResource("icons/doocstree/spectrum.png"));
            iiYTIcon = new ImageIcon(getClass().getClassLoader().getResource("icons/doocstree/yt.png"));

            iiA_USTRIcon = new ImageIcon(getClass().getClassLoader().getResource("icons/doocstree/a_ustr.png"));
            iiA_FISIcon = new ImageIcon(getClass().getClassLoader().getResource("icons/doocstree/a_fis.png"));
            iiA_IntIcon = new ImageIcon(getClass().getClassLoader().getResource("icons/doocstree/a_integer.png"));
            iiA_FloatIcon = new ImageIcon(getClass().getClassLoader().getResource("icons/doocstree/a_float.png"));
            iiA_ByteIcon = new ImageIcon(getClass().getClassLoader().getResource("icons/doocstree/a_byte.png"));
            iiA_TDSIcon = new ImageIcon(getClass().getClassLoader().getResource("icons/doocstree/a_tds.png"));
            iiA_TDSiIcon = new ImageIcon(getClass().getClassLoader().getResource("icons/doocstree/a_tdsi.png"));
            iiA_XYIcon = new ImageIcon(getClass().getClassLoader().getResource("icons/doocstree/a_xy.png"));

        }

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                      boolean leaf, int row, boolean hasFocus) {
            ImageIcon tempIcon = null;
            // The superclass sets text, colours and its default icon first; the code below only
            // overrides the icon.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            // workarround to hack the background property
            SwingUtilities.invokeLater(() -> setBackgroundNonSelectionColor(bgcolor));

            // With showIcon off no icon is drawn at all.
            if (!showIcon) {
                this.setIcon(null);
                return this;
            }
            // Nodes below the root hold the NameContainer that appendChildren inserted as user
            // object.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

            // The user-object path length is the node's depth plus one: 2 facility, 3 device, 4
            // location, 5 property. The root (1) keeps the superclass icon.
            switch (node.getUserObjectPath().length) {
                case 2:
                    tempIcon = (expanded) ? iiFacilityIconOpen : iiFacilityIcon;
                    break;

                case 3:
                    tempIcon = (expanded) ? iiDeviceIconOpen : iiDeviceIcon;
                    break;

                case 4:
                    tempIcon = (expanded) ? iiLocationIconOpen : iiLocationIcon;
                    break;

                case 5:

                    // icon chosen by the DOOCS data type of the property
                    switch (((NameContainer) node.getUserObject()).getType()) {
                        case 1: // int
                        case 25:
                        case 26:
                        case 27:
                        case 28:
                        case 29:
                            tempIcon = iiIntIcon;
                            break;

                        case 2: // FLOAT
                            tempIcon = iiFloatIcon;
                            break;

                        case 3: // STRING
                            tempIcon = iiStringIcon;
                            break;

                        case 4: // BOOLEAN
                            tempIcon = iiBoolIcon;
                            break;

                        case 5:
                            tempIcon = iiStringIcon;
                            break;

                        case 14:
                            tempIcon = iiIIIIIcon;
                            break;

                        case 15:  // Integer and 3 floats
                            tempIcon = iiIFFFIcon;
                            break;

                        case 18:
                            tempIcon = iiTTIIIcon;
                            break;

                        case 11:
                            tempIcon = iiXYTIcon;
                            break;

                        case 10:
                            tempIcon = iiYTIcon;
                            break;

                        case 19: // spectra
                            tempIcon = iiSPECTRUMIcon;
                            break;

                        case 12: // time domain source (like yt)
                            tempIcon = iiTDSIcon;
                            break;

                        case 13: // xy data
                            tempIcon = iiXYIcon;
                            break;

                        case 16:
                            tempIcon = iiUSTRIcon;
                            break;

                        case 17:  // Float, Integer, String
                            tempIcon = iiFISIcon;
                            break;

                        case 103: // Array of UStrings
                            tempIcon = iiA_USTRIcon;
                            break;

                        case 104:  // Array of structs FIS
                            tempIcon = iiA_FISIcon;
                            break;

                        case 100: // Array of floats
                            tempIcon = iiA_FloatIcon;
                            break;

                        case 105:  // Array of integer
                        case 113:
                        case 114:
                        case 116:
                        case 117:
                        case 118:
                            tempIcon = iiA_IntIcon;
                            break;

                        case 102: // Array of xy arrays
                            tempIcon = iiA_XYIcon;
                            break;

                        case 101: // Array of time domain source float
                            tempIcon = iiA_TDSIcon;
                            break;

                        case 107:  // Array of time domain source integer
                            tempIcon = iiA_TDSiIcon;
                            break;

                        case 106:  // Array of bytes
                            tempIcon = iiA_ByteIcon;
                            break;

                        // Unlisted codes, including 0 from the one-argument NameContainer
                        // constructor, get the generic property icon.
                        default:
                            tempIcon = iiPropertyIcon;
                            break;
                    }
                    break;

            }


            // When no case picked an icon, the superclass choice stays.
            if (tempIcon != null) this.setIcon(tempIcon);

            return this;
        }


    }


    /**
     * Holds one name from the control system with its type code. toString gives the name, which is
     * what the tree shows and what regexFilter, select and setDoocsAddr compare against.
     */
    protected static class NameContainer implements Comparable<NameContainer> {
        protected String m_name;
        protected int m_type;

        NameContainer(String name, int type) {
            m_name = name;
            m_type = type;
        }

        /**
         * Type 0 matches no case in the renderer's switch, so such entries get the generic
         * property icon.
         */
        NameContainer(String name) {
            m_name = name;
            m_type = 0;
        }

        /**
         * Case-sensitive, unlike the comparator getSubElements sorts with.
         */
        public int compareTo(NameContainer other) {
            return m_name.compareTo(other.getName());
        }

        public String toString() {
            return m_name;
        }

        public int getType() {
            return m_type;
        }

        public String getName() {
            return m_name;
        }

    }  // NameContainer
}
