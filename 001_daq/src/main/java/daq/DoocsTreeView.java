package daq;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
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

/** Simple tree view for the doocs interface
 */
public class DoocsTreeView
        extends JTree implements TreeExpansionListener,
        		MouseListener{
	/** Tree model for this tree */
	private DefaultTreeModel	tmTreeModel;
	/** Root for the tree model of the tree */
	private DefaultMutableTreeNode	tnRoot;
	/**Popup menu for the tree**/
	private JPopupMenu pupTreeMenu;
	/**Menu item in the popup menu**/
	private JMenuItem sortMenuItem;

	/**If sorting was requested by a menu item, here it is recorded**/
	private boolean m_bSingleSort;
	int DoocsType = 0;
/**
Text a property name must contain to be shown; null shows all properties.
*/
	String property_pattern = null;

	/** Create a new DoocsTreeView object */
	public DoocsTreeView(String pattern){
		super();

		// Initialize the class
		property_pattern = pattern;
		// The root is depth 1; facility, device, location and property nodes sit at path lengths 2
		// to 5, which getAddress, the renderer and getDoocsType all rely on.
		tnRoot = new DefaultMutableTreeNode("DeviceTree");
		// Passing true makes leaf status follow getAllowsChildren, so an empty facility, device or
		// location still shows an expand handle and can be expanded to load its children.
		tmTreeModel = new DefaultTreeModel(tnRoot, true);
		setCellRenderer(new DoocsCellRenderer());
		setModel(tmTreeModel);
		expandPath(new TreePath(tnRoot));

		// Build the tree
		addTreeExpansionListener(this);
		// The wildcard address lists the facilities; they go under the root at depth 0.
		appendChildren(tnRoot, "*///", 0);

		// Cleared after the initial load so only a sort requested from the popup menu affects the
		// next fetch.
		m_bSingleSort = false;

		// The constructor already registers this listener, so calling addML without removeML first
		// adds it a second time and each click is handled twice.
		addMouseListener(this);
		pupTreeMenu = new JPopupMenu();

		sortMenuItem = new JMenuItem("Sort subelements alphabetically");
		sortMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				sortMenuItemActionPerformed(evt);
			}
		});
		pupTreeMenu.add(sortMenuItem);

	}

   /**  Add the MouseEvent listener to the tree  */
	public void addML(){
		addMouseListener(this);
	}
    /**  Remove MouseEvent listener   */
	public void removeML(){
		removeMouseListener(this);
	}



	/** Setter method for the Doocs address, and thereby also the selection */
	public void setDoocsAddr(String doocsAddress){
		// Only addresses longer than 3 characters and not starting with '/' are handled
		if(!(doocsAddress == null || doocsAddress.length() <= 3 || doocsAddress.startsWith("/"))){
			// Walks down from the root one address segment per pass; for "F/D/L/P" the loop
			// consumes "F", "D" and "L" and leaves "P" for the property match below.
			TreePath path = new TreePath(tnRoot);
			TreeNode node = (TreeNode) path.getLastPathComponent();
			String tmpAddress;
			while(doocsAddress != null && doocsAddress.contains("/")){
				tmpAddress = doocsAddress.substring(0, doocsAddress.indexOf("/"));
				doocsAddress = doocsAddress.substring(doocsAddress.indexOf("/") + 1);
				// getChildCount never returns a negative number, so this test always passes.
				if(node.getChildCount() >= 0){
					@SuppressWarnings("unchecked")
					Enumeration<? extends TreeNode> e = node.children();
					while(e.hasMoreElements()){
						TreeNode n = e.nextElement();
						if(n.toString().equalsIgnoreCase(tmpAddress)){
							path = path.pathByAddingChild(n);
							node = (TreeNode) path.getLastPathComponent();
							// A node that has not been loaded yet is a leaf, so its children are
							// fetched here before the next segment is searched.
							if(node.isLeaf()){
								setSelectionPath(path);
								Object[] aoObjects = getSelectionPath().getPath();
								// The depth passed is the path length, which is what
								// appendChildren uses to decide whether the new nodes may have
								// children.
								appendChildren((MutableTreeNode) getLastSelectedPathComponent(),getAddress(aoObjects),aoObjects.length);
							}
							// Expanding fires treeExpanded, which removes and reloads this node's
							// children.
							expandPath(path);
						}
					}
				}
			}
			// Property nodes are named "name type..." with a space after the name, so the last
			// segment is matched as a prefix followed by a space.
			@SuppressWarnings("unchecked")
			Enumeration<? extends TreeNode> e = node.children();
			while(e.hasMoreElements()){
				TreeNode n = e.nextElement();
				if(n.toString().startsWith(doocsAddress + " ")){
					path = path.pathByAddingChild(n);
					setSelectionPath(path);
				}
			}
			// If no segment matched, path still ends at the deepest node found, and that node is
			// scrolled into view.
			scrollPathToVisible(path);

		}
	}

	/** Get the current Doocs address */
	public String getDoocsAddr(){
		if(getSelectionPath() == null || getSelectionPath().getPath() == null){
			return null;
		}
		return getAddress(getSelectionPath().getPath());
	}

	/** Get type of EqData structure if leaf is selected */
	public int getDoocsType(){
		// Get current selection
		if(getSelectionPath() == null || getSelectionPath().getPath() == null){
			// 0 is also returned for a selection that is not a property node.
			return 0;
		}
		// Extract selected addresses
		TreePath[] atpTreePaths = getSelectionPaths();
		// Only the first selected path is considered when several are selected.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) atpTreePaths[0].getLastPathComponent();
		if (node.getUserObjectPath().length != 5) {   // not at the end of the tree
			return 0;
		} else {
			return ((NameContainer)node.getUserObject()).getType();   // returns end of the tree "(type)"
		}
	}
	/** Get the doocs addresses as a String in standard format, using
	 * the default seperator */
	public String getDoocsAddresses(){
		return getDoocsAddresses("/");
	}

    /** return in raw doocs format (listing Propertys for the
     * co-ordinates*/
	public String getDoocsAddresses(String sSeperator){
		// Get current selection
		StringBuffer sAddresses = new StringBuffer("");

		// Extract selected addresses
		TreePath[] atpTreePaths = getSelectionPaths();
		if(atpTreePaths == null){
			return sAddresses.toString();
		}
		// Several selected paths are joined with the separator, with none after the last one.
		for(int nCount = 0;nCount < atpTreePaths.length;nCount++){
		if(nCount == atpTreePaths.length - 1){
		    // Expand addresses to support 'co-ordinate' order
		    sAddresses.append(expandAddresses(atpTreePaths[nCount].getPath(),sSeperator));

		}else{
		    // Expand addresses to support 'co-ordinate' order
		    sAddresses.append(expandAddresses(atpTreePaths[nCount].getPath(),sSeperator)+sSeperator);

		}
		}
		return sAddresses.toString();
	}
	/** Expand addresses to get all possible Property extensions for coordinates  */
	protected String expandAddresses(Object[] aoObjects,String sSeperator){
		// Only do this for propertys on main node
		if(aoObjects.length != 3){
			return getAddress(aoObjects);
		} else {
			System.out.println("Main node for Drag 'n Drop seleted:");
		}
		// Go through each property on this node
		StringBuffer sAddrList = new StringBuffer("");
		String sAddress = getAddress(aoObjects);
		String asAddrParts[] = sAddress.split("/");
		

		// Get EqData for node
		Vector<NameContainer> vAddresses = getSubElements(sAddress);

		// Extract all addresses
		if(asAddrParts.length > 1){
			// Prefix properties
			String sPrefix = asAddrParts[0] + "/" + asAddrParts[1] + "/";

			for(int nCount = 0;nCount < vAddresses.size();nCount++){
				// Set the property
				sAddrList.append(sPrefix + vAddresses.get(nCount).getName() + "/*");

				// Add separator if needed
				if(nCount != vAddresses.size() - 1){
					sAddrList.append(sSeperator);
				}
			}
		}

		// Return everything for this location
		return sAddrList.toString();
	}
	/** Get a vector of addresses */
	protected Vector<NameContainer> getSubElements(String sAddress){
		// Get names from object
		EqAdr eaAddress = new EqAdr(sAddress);
		EqCall ecCall = new EqCall();
		// names() queries the control system for the elements under the address, so building a
		// node costs one remote call.
		EqData edInData = ecCall.names(eaAddress);

		// Create return vector
		Vector<NameContainer> vAdresses = new Vector<NameContainer>();

		// Check result
		if(edInData.error() != 0){
			// On error the vector stays empty, so the node shows no children.
			System.out.println("Error ( " + edInData.error() + " )");
		} else {
			// Get doocs names
			for(int nCount = 0;nCount < edInData.array_length();nCount++){
				// Each entry pairs the cleaned name with its i1 value, which the renderer uses as
				// the type code.
				vAdresses.add(new NameContainer(translateName(edInData.get_string_arg(nCount)).trim(), edInData.get_ustr
					(nCount).i1_data));
			}
		}
		// Sort single alphabetically
		if(m_bSingleSort){
			Collections.sort(vAdresses,new Comparator<NameContainer>() {
				public int compare(NameContainer s1,NameContainer s2){
					return (s1.getName().compareToIgnoreCase(s2.getName()));
				}
			});
		}
		// Reset and return
		m_bSingleSort = false;
		return vAdresses;
	}
    /** Translate UNICODE name extracted from DOOCS*/
    protected String translateName(String name){
	boolean bSpace = false;
	String returnStr = null;
	String helpStr;
	//Replace control characters by blanks
	byte[] abString = name.getBytes();
	for (int i=0;i<abString.length;i++){
	    // Bytes below 32 become spaces. Negative bytes from non-ASCII characters also count as
	    // below 32, so those bytes are blanked too.
	    if(abString[i]<32) abString[i]=32; 
	}
	helpStr = new String(abString);
	// For example "A\n\tB" becomes "A B".
	returnStr=helpStr.replaceAll("\\s+"," ");   // collapse runs of whitespace
	return returnStr;
	
    }
    /**Appends Children in the Tree structure to the corresponding node.**/
    protected void appendChildren(MutableTreeNode tnParent, String sAddress, int nDepth){
	String[] parts=sAddress.split("/");
	int sn=parts.length;
	DefaultMutableTreeNode tnTemp;
	Vector<NameContainer> vAdresses = getSubElements(sAddress);
	for(int nCount = 0;nCount < vAdresses.size();nCount++){
	    if( !(sn==4 && property_pattern != null ) || (sn==4 && property_pattern != null && vAdresses.elementAt(nCount).toString().contains(property_pattern) ) ){
		tnTemp = new DefaultMutableTreeNode(vAdresses.get(nCount));
		// Nodes made at depth 4, which are properties, cannot have children and stay leaves.
		tnTemp.setAllowsChildren(nDepth != 4);
		tmTreeModel.insertNodeInto(tnTemp, tnParent, tnParent.getChildCount());
	    }
	}
    }

	/** Get an address for a set of objects: stop when the last one is reached */
	protected String getAddress(Object[] aoObjects){
		StringBuffer sAddress = new StringBuffer("");
		for(int nCount = 1;nCount < 5;nCount++){
			// Check loop
			if(nCount == aoObjects.length){
				sAddress.append("*");
			} else if(nCount < aoObjects.length){
				if(nCount < 4){
					sAddress.append(aoObjects[nCount].toString());
				}
        else if(property_pattern==null || aoObjects[nCount].toString().split(" ")[0].contains(property_pattern)){
            sAddress.append(aoObjects[nCount].toString().split(" ")[0]);
        }
			}

			// Append slash
			if(nCount < 4){
				sAddress.append("/");
			}
		}
		// Return address
		return sAddress.toString();
	}

	// Tree expand listener interface
	public void treeExpanded(TreeExpansionEvent e){
		// Select node which was expanded
		setSelectionPath(e.getPath());

		// Remove all children
		for(int nCount = tmTreeModel.getChildCount((MutableTreeNode) getLastSelectedPathComponent());nCount > 0;
			nCount--){
			tmTreeModel.removeNodeFromParent((MutableTreeNode) tmTreeModel.getChild((MutableTreeNode)
				getLastSelectedPathComponent(), nCount - 1));
		}
		// Get next depth of doocs address
		Object[] aoObjects = getSelectionPath().getPath();

		// Add new children
		appendChildren((MutableTreeNode) getLastSelectedPathComponent(),getAddress(aoObjects),aoObjects.length);
	}

	public void treeCollapsed(TreeExpansionEvent e){
	}

	public void mousePressed(MouseEvent e){
	}

	public void mouseReleased(MouseEvent e){
	}

	public void mouseExited(MouseEvent e){
	}

	public void mouseEntered(MouseEvent e){
	}

	public void mouseClicked(MouseEvent e){
		// isMetaDown is true for a right-button click, which selects the node under the cursor and
		// then opens the sort menu.
		if(e.isMetaDown()){
			setSelectionPath(getPathForLocation(e.getX(), e.getY()));
			pupTreeMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	/** Class to render the cells that make up the tree */
	protected static class DoocsCellRenderer
		    extends DefaultTreeCellRenderer{
		/** Icon to use in cell renderer (facility level) */
		private ImageIcon iiFacilityIcon = new ImageIcon(
			    getClass().getResource("/icons/facility.png"));
		/** Icon to use in cell renderer (open facility level) */
		private ImageIcon iiFacilityIconOpen = new ImageIcon(
			    getClass().getResource("/icons/facility_open.png"));

		private ImageIcon iiDeviceIcon = new ImageIcon(
			    getClass().getResource("/icons/device.png"));
		/** Icon to use in cell renderer (open device level) */
		private ImageIcon iiDeviceIconOpen = new ImageIcon(
			    getClass().getResource("/icons/device_open.png"));

		private ImageIcon iiLocationIcon = new ImageIcon(
			    getClass().getResource("/icons/location.png"));
		/** Icon to use in cell renderer (open location level) */
		private ImageIcon iiLocationIconOpen = new ImageIcon(
			    getClass().getResource("/icons/location_open.png"));
		/** Icon to use in cell renderer (properties) */
		private ImageIcon iiPropertyIcon = new ImageIcon(
			    getClass().getResource("/icons/property_light.png"));

		private ImageIcon iiStringIcon = new ImageIcon(
		getClass().getResource("/icons/string.png"));
		private ImageIcon iiIntIcon = new ImageIcon(
		getClass().getResource("/icons/integer.png"));
		private ImageIcon iiFloatIcon = new ImageIcon(
		getClass().getResource("/icons/float.png"));
		private ImageIcon iiBoolIcon = new ImageIcon(
		getClass().getResource("/icons/bool.png"));
		private ImageIcon iiFISIcon = new ImageIcon(
		getClass().getResource("/icons/fis.png"));
		private ImageIcon iiIFFFIcon = new ImageIcon(
		getClass().getResource("/icons/ifff.png"));
		private ImageIcon iiIIIIIcon = new ImageIcon(
		getClass().getResource("/icons/iiii.png"));
		private ImageIcon iiTDSIcon = new ImageIcon(
		getClass().getResource("/icons/tds.png"));
		private ImageIcon iiTTIIIcon = new ImageIcon(
		getClass().getResource("/icons/ttii.png"));
		private ImageIcon iiUSTRIcon = new ImageIcon(
		getClass().getResource("/icons/ustr.png"));
		private ImageIcon iiXYIcon = new ImageIcon(
		getClass().getResource("/icons/xy.png"));
		private ImageIcon iiXYTIcon = new ImageIcon(
		getClass().getResource("/icons/xyt.png"));
		private ImageIcon iiYTIcon = new ImageIcon(
		getClass().getResource("/icons/yt.png"));
		private ImageIcon iiSPECTRUMIcon = new ImageIcon(
		getClass().getResource("/icons/spectrum.png"));
		private ImageIcon iiA_USTRIcon = new ImageIcon(
		getClass().getResource("/icons/a_ustr.png"));
		private ImageIcon iiA_FISIcon = new ImageIcon(
		getClass().getResource("/icons/a_fis.png"));
		private ImageIcon iiA_IntIcon = new ImageIcon(
		getClass().getResource("/icons/a_integer.png"));
		private ImageIcon iiA_FloatIcon = new ImageIcon(
		getClass().getResource("/icons/a_float.png"));
		private ImageIcon iiA_ByteIcon = new ImageIcon(
		getClass().getResource("/icons/a_byte.png"));
		private ImageIcon iiA_TDSIcon = new ImageIcon(
		getClass().getResource("/icons/a_tds.png"));
		private ImageIcon iiA_TDSiIcon = new ImageIcon(
		getClass().getResource("/icons/a_tdsi.png"));
		private ImageIcon iiA_XYIcon = new ImageIcon(
		getClass().getResource("/icons/a_xy.png"));

		/**
		 * The icon is chosen by depth and, for properties, by the type code stored in the
		 * NameContainer; unknown codes use the generic property icon.
		 */
		@Override
		public Component getTreeCellRendererComponent(JTree tree,Object value,boolean sel,boolean expanded,
			    boolean leaf,int row,boolean hasFocus){
			ImageIcon tempIcon = null;

			// Called first so the default text, colours and icon are set; setIcon below overrides
			// the icon.
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

			// The root has length 1 and has no case, so it keeps the default icon.
			switch(node.getUserObjectPath().length){
				case 2:
		    		tempIcon = expanded ? iiFacilityIconOpen : iiFacilityIcon;
		    		break;
				case 3:
		    		tempIcon = expanded ? iiDeviceIconOpen : iiDeviceIcon;
		    		break;
				case 4:
		    		tempIcon = expanded ? iiLocationIconOpen : iiLocationIcon;
		    		break;
				case 5:
		    		switch(((NameContainer)node.getUserObject()).getType()) {
					    case 1:
			    			tempIcon = iiIntIcon;
			    			break;
					    case 2:
			    			tempIcon = iiFloatIcon;
			    			break;
					    case 3:
			    			tempIcon = iiStringIcon;
			    			break;
					    case 4:
			    			tempIcon = iiBoolIcon;
			    			break;
					    case 5:
			    			tempIcon = iiStringIcon;
			    			break;
					    case 10:
			    			tempIcon = iiYTIcon;
			    			break;
					    case 11:
			    			tempIcon = iiXYTIcon;
			    			break;
					    case 12:
			    			tempIcon = iiTDSIcon;
			    			break;
					    case 13:
			    			tempIcon = iiXYIcon;
			    			break;
					    case 14:
			    			tempIcon = iiIIIIIcon;
			    			break;
					    case 15:
			    			tempIcon = iiIFFFIcon;
			    			break;
					    case 16:
			    			tempIcon = iiUSTRIcon;
			    			break;
					    case 17:
			    			tempIcon = iiFISIcon;
			    			break;
					    case 18:
			    			tempIcon = iiTTIIIcon;
			    			break;
					    case 19:
			    			tempIcon = iiSPECTRUMIcon;
			    			break;
					    case 100:
			    			tempIcon = iiA_FloatIcon;
			    			break;
					    case 101:
			    			tempIcon = iiA_TDSIcon;
			    			break;
					    case 102:
			    			tempIcon = iiA_XYIcon;
			    			break;
					    case 103:
			    			tempIcon = iiA_USTRIcon;
			    			break;
					    case 104:
			    			tempIcon = iiA_FISIcon;
			    			break;
					    case 105:
			    			tempIcon = iiA_IntIcon;
			    			break;
					    case 106:
			    			tempIcon = iiA_ByteIcon;
			    			break;
					    case 107:
			    			tempIcon = iiA_TDSiIcon;
			    			break;
					    case 1002:
			    			tempIcon = iiA_TDSIcon;
			    			break;
                        default:
			    			tempIcon = iiPropertyIcon;
			    			break;
			    		}
			} // switch
		// Set icon
		if(tempIcon != null){
			    setIcon(tempIcon);
		}

		return this;
	    }
	}

	/** Holds a name and its type */
	protected static class NameContainer
		    implements Comparable<NameContainer>{
		/** Name contained (address) */
		protected String m_name;

		/** Type of data-structure */
		protected int m_type;

		/** Create a new NameContainer for the given address and type (i.e ustr and i1)*/
		NameContainer(String name,int type){
			m_name = name;
			m_type = type;
		}

		/** Create a new NameContainer for the given address. Type will be filled with zero*/
		NameContainer(String name){
			m_name = name;
			m_type = 0;
		}

		/** Compare two NameContainer object (methods overridden from Comparable) according to their string values*/
		public int compareTo(NameContainer other){
			// Case-sensitive, unlike the popup sort, which ignores case.
			return m_name.compareTo(other.getName());
		}

		/** Get the name of the NameContainer channel*/
		@Override
		public String toString(){
			return m_name;
		}

		/** Get the type (i.e. property) of the channel*/
		public int getType(){
			return m_type;
		}

		/** Get the name (i.e. Doocs address) of the channel*/
		public String getName(){
			return m_name;
		}
	} // end class NameContainer

	/**Event that handles popoup menu action**/
	protected void sortMenuItemActionPerformed(ActionEvent e){
		if(getSelectionPath() != null){
			// Only one of the two branches runs, so the children are reloaded once either way.
			TreeExpansionEvent eTreeExp = new TreeExpansionEvent(this,getSelectionPath());
			m_bSingleSort = true;
			if(!isExpanded(getSelectionPath())){
				expandPath(getSelectionPath());
			} else {
				// A node that is already expanded fires no expansion event, so the reload is
				// called directly.
				treeExpanded(eTreeExp);
			}
		}
	}

}
