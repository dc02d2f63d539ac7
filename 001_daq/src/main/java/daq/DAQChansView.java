package daq;

import java.awt.Component;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;

@SuppressWarnings("serial")
public class DAQChansView extends JTree implements
		DragGestureListener, DragSourceListener,
		TreeSelectionListener, TreeExpansionListener,
		MouseListener {
	private DefaultTreeModel tmTreeModel;
	private DefaultMutableTreeNode tnRoot;
	private JTabbedPane refParent;
	
	// Filter indicator
	private boolean m_bFiltered;

	// Sort indicator
	private boolean m_bSorted;

	// expand indicator
	private boolean m_bSingleSort;

	// The filter
	private String sFilter = new String("");
	private String device_name;
	
	// The popup menu
	private JPopupMenu pupTreeMenu;

	
	// The currently selected path
	private TreePath m_selPath;
	
	// Menu items
	private JMenuItem sortMenuItem = new JMenuItem("Sort subelements alphabetically");
	private JMenuItem filterMenuItem = new JMenuItem("Filter subelements");
	private JMenuItem setPropertyMenuItem = new JMenuItem("Set value");
	// Has no action here, so it is not added to the popup menu.
	private JMenuItem openStdPanelMenuItem = new JMenuItem("Open standard panel");

	// Builds the popup menu for every constructor
	{
		pupTreeMenu = new JPopupMenu();
		sortMenuItem.addActionListener(this::sortMenuItemActionPerformed);
		filterMenuItem.addActionListener(this::filterMenuItemActionPerformed);
		setPropertyMenuItem.addActionListener(this::setPropertyMenuItemActionPerformed);
		pupTreeMenu.add(sortMenuItem);
		pupTreeMenu.add(filterMenuItem);
		pupTreeMenu.add(setPropertyMenuItem);
	}

	Object input_obj;	
	int input_mode;
	
	/** Build mode:
	 * mode==0 - DAQ chan_descriptions, data type taken from the bit mask
	 * mode==1 - file names
	 * mode==2 - DAQ chan_descriptions, data type taken as is
	 * **/
	 
	public DAQChansView(JTabbedPane parent, String root_name, chan_descriptions descr)
	{
		// create icon renderer
		setCellRenderer(new DoocsCellRenderer());

		//Create the nodes
		tnRoot = new DefaultMutableTreeNode(root_name);
		tmTreeModel = new DefaultTreeModel(tnRoot, true);
		//Set the tree data model
		setModel(tmTreeModel);

		//Set to initials values
		m_bFiltered = false;
		m_bSorted = false;
		m_bSingleSort = false;
		
		//Expand to the roots children
		expandPath(new TreePath(tnRoot));

		// never display the root
		setRootVisible(false);
		
		//Register event listener
		addTreeExpansionListener(this);
		addTreeSelectionListener(this);
		
		//Build the tree from the input
		appendChildren(tnRoot, descr, 0);
		
		// Records mode 0, the mode this constructor built the tree with, so rebuildTree reuses it.
		input_mode = 0;
		input_obj = descr;
		addMouseListener(this);
		m_selPath = null;
		
		//Create drag Object
		DragSource dsDragSource = DragSource.getDefaultDragSource();
		dsDragSource.createDefaultDragGestureRecognizer(this,
				DnDConstants.ACTION_COPY_OR_MOVE, this);
		refParent = parent;
	}
	public DAQChansView(JTabbedPane parent, String root_name, chan_descriptions descr, int mode)
	{
		// create icon renderer
		setCellRenderer(new DoocsCellRenderer());

		//Create the nodes
		tnRoot = new DefaultMutableTreeNode(root_name);
		tmTreeModel = new DefaultTreeModel(tnRoot, true);
		//Set the tree data model
		setModel(tmTreeModel);

		//Set to initials values
		m_bFiltered = false;
		m_bSorted = false;
		m_bSingleSort = false;
		
		//Expand to the roots children
		expandPath(new TreePath(tnRoot));

		// never display the root
		setRootVisible(false);
		
		//Register event listener
		addTreeExpansionListener(this);
		addTreeSelectionListener(this);
		
		//Build the tree from the input
		appendChildren(tnRoot, descr, mode);
		
		input_mode = mode;
		input_obj = descr;
		addMouseListener(this);
		m_selPath = null;
		
		//Create drag Object
		DragSource dsDragSource = DragSource.getDefaultDragSource();
		dsDragSource.createDefaultDragGestureRecognizer(this,
				DnDConstants.ACTION_COPY_OR_MOVE, this);
		refParent = parent;
	}
	
	/**
	 * Create a tree from a list of file names.
	 */
	public DAQChansView(JTabbedPane parent, String root_name, Vector<String> files)
	{
		// create icon renderer
		setCellRenderer(new DoocsCellRenderer());

		//Create the nodes
		tnRoot = new DefaultMutableTreeNode(root_name);
		tmTreeModel = new DefaultTreeModel(tnRoot, true);
		//Set the tree data model
		setModel(tmTreeModel);

		//Set to initials values
		m_bFiltered = false;
		m_bSorted = false;
		m_bSingleSort = false;
		device_name = new String();
		
		//Expand to the roots children
		expandPath(new TreePath(tnRoot));

		// never display the root
		setRootVisible(false);
		
		//Register event listener
		addTreeExpansionListener(this);
		addTreeSelectionListener(this);
		
		//Build the tree from the input
		appendChildren(tnRoot, files, 1);
		input_mode = 1;
		input_obj = files;
		addMouseListener(this);
		m_selPath = null;
		
		//Create drag Object
		DragSource dsDragSource = DragSource.getDefaultDragSource();
		dsDragSource.createDefaultDragGestureRecognizer(this,
				DnDConstants.ACTION_COPY_OR_MOVE, this);
		refParent = parent;
	}

	protected void rebuildTree()
	{	
		// Editing and selection are cleared before the children are removed so no stale path
		// refers to a detached node.
		cancelEditing();
		clearSelection();

		//Reset the tree model
		tnRoot.removeAllChildren();
		// Rebuilds from the stored input and mode, so sorting changes only take effect through
		// this path.
		appendChildren(tnRoot, input_obj,  input_mode);
		tmTreeModel.reload();
	}
	
	public void setSorting(boolean enable)
	{
		m_bSorted = enable;
		rebuildTree();
	}
	/**
	 * Setting an address is not supported; always returns true.
	 */
	public boolean setDoocsAddr(String doocsAddress)
	{	return true;
	}

	/**
	 * Get the selected address.
	 * 
	 * @return The currently selected address
	 */
	public String getDoocsAddr()
	{
		// Throws if nothing is selected; callers must check the selection first.
		return getAddress(getSelectionPath().getPath());
	}
	
	public int getDoocsType()
	{
		//Get the current selection
		if (getSelectionPath() == null) 
			return 0;
		
		// The type comes from the first selected path only, even when several are selected.
		if (getSelectionPath().getPath() == null) 
			return 0;
		
		TreePath[] paths = getSelectionPaths();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[0]
		                 		                .getLastPathComponent();
		// The cast assumes every node holds a NameContainer; the root holds a plain String, but it
		// is never shown and so cannot be selected.
		return  ((NameContainer) node.getUserObject()).getType();
	}
	
	public String getDoocsAddresses(String sSeperator)
	{
		String sAddresses = "";
		String addr;
		//Get the current selection
		TreePath[] atpTreePaths = getSelectionPaths();
		String sblock="";
		if (atpTreePaths != null)
			for (int nCount = 0; nCount < atpTreePaths.length; nCount++)
			{
				// Each entry is terminated by the separator, so the result also ends with it; with
				// no selection the result is empty.
				addr = expandAddresses(atpTreePaths[nCount].getPath(), "");
				// For channel input each address carries four extra fields,
				// "addr:dtype:code:evtype:serverblock".
				if(input_mode == 0){
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) atpTreePaths[nCount]
		                 		                .getLastPathComponent();
					int dtype = ((NameContainer) node.getUserObject()).getType();
					int descr = ((NameContainer) node.getUserObject()).getDescriptionCode();
					int ev_type = ((NameContainer) node.getUserObject()).getEvType();
					sblock = ((NameContainer) node.getUserObject()).getServerBlock();
					String[] parts = addr.split("/");
					// Addresses with exactly four parts are sent with event type 0.
					if(parts.length == 4) ev_type = 0;
					if(nCount == (atpTreePaths.length - 1))
					{					
						sAddresses += addr + ":" + dtype + ":" + descr + ":" + ev_type + ":" + sblock + sSeperator;
					}else
					{					
						sAddresses += addr + ":" + dtype + ":" + descr + ":" + ev_type + ":" + sblock + sSeperator;
					}
				}else{
					if (nCount == atpTreePaths.length - 1)
					{					
						sAddresses = sAddresses + addr + sSeperator;
					}else
					{					
						sAddresses = sAddresses + addr + sSeperator;
					}
				}
			}

		return sAddresses;
	}
	
	public String getDoocsAddresses()
	{
		return getDoocsAddresses(";");
	}
	
	protected String expandAddresses(Object[] aoObjects, String sSeperator)
	{
		return getAddress(aoObjects);
	}
	
	/**
	 * Return a sorted vector with an entry for every file name or channel
	 * description of the input.
	 * 
	 * @param obj  The input, a vector of file names or the channel descriptions
	 * @param mode  The build mode
	 * 
	 * @return All entries, sorted by name
	 */
	protected Vector<NameContainer> getSubElements(Object obj, int mode)
	{
		EqData edInData = null;
		// Create the address vector
		Vector<NameContainer> vAdresses = new Vector<NameContainer>();


		// Just read out a list of properties on it
		if (mode == 1)
		{
			Vector<String> files = (Vector<String>) obj;
			for (int i = 0; i< files.size(); i++)
			{
				String file = files.elementAt(i);
				vAdresses.add(new NameContainer(file.trim(), 0, 1, -1));
			}
		}
		else if(mode == 0 || mode == 2)
		{
			chan_descriptions chs = (chan_descriptions) obj;
			if (chs == null) return vAdresses;
			int dtype;
			for(int kk = 0; kk < chs.chans.size(); kk++)
			{
				chan_descr ent = chs.chans.elementAt(kk);
				dtype = 0;
				if(mode == 0) 
				{
					// Data type is the index of the lowest set bit, negative masks count from 32
					int mask = ent.dtype;
					int plus = 0;
					if(mask < 0) {
						mask = -mask;
						plus = 32;
					}
					for(int j = 0; j < 32; j++) 
					{
						if(((mask  >> j) & 1) != 0)
						{
							dtype = j + plus;
							break;
						}
					}
					// Names with exactly four parts are forced to dtype 33, overriding the mask;
					// 33 is drawn with the float icon.
					String[] parts = ent.daq_name.split("/");
					if(parts.length == 4) dtype = 33;
				}
				else
				{
					dtype = ent.dtype;
				}
				vAdresses.add(new NameContainer(ent.daq_name, dtype, ent.count, ent.prop_name, ent.db_key, ent.sb_name, ent.ev_type));//add daq_name
				vAdresses.lastElement().setDescription(ent.prop_desc);
				if(ent.bits != null && ent.bits.size() > 0)
				{
					String bts = new String();
					bts = bts.concat (new String("<table>"));
					for(int ii = 0; ii < ent.bits.size(); ii++)
					{
						bit_descr bd = ent.bits.elementAt(ii);
						if(bd == null) continue;
						bts = bts.concat (new String("<tr><td>" + bd.bit + "</td><td><b>" + bd.bit_name 
								+ "</b></td><td>" + bd.bit_desc + "</td></tr>"));                                
					}
					bts = bts.concat (new String("</table>"));
					vAdresses.lastElement().setBits(bts);
				}
				if(ent.dims != null && ent.dims.size() > 0)
				{
					String dms = new String();
					dms = dms.concat (new String("<table>"));
					for(int ii = 0; ii < ent.dims.size(); ii++)
					{
						dim_descr dm = ent.dims.elementAt(ii);
						dms = dms.concat (new String("<tr><td><b>" + dm.dim_name + "</b></td><td>" + dm.dim_desc 
								+ "</td><td> units: " + dm.units + "</td></tr>"));  
					}
					dms = dms.concat (new String("</table>"));
					vAdresses.lastElement().setDims(dms);
				}
			}
		}
		// Sort entries
		Collections.sort(vAdresses);

		// Return the sorted list
		return vAdresses;
	}
	
	/**
	 * Appends all children to a specific node. Each entry name is split at
	 * '/' and a node is created for every part that does not exist yet.
	 *
	 * @param tnParent  The parent to start the appending from
	 * @param obj  The entry which will be appended. 
	 * @param mode  The build mode
	 */
	protected void appendChildren(MutableTreeNode tnParent, Object obj, int mode)
	{
		// Temporary value
		DefaultMutableTreeNode tnTemp = null;

		// Get all subentries
		Vector<NameContainer> vAdresses = getSubElements(obj, mode);

		// Go through the list of all returned properties
		for (int i = 0; i < vAdresses.size(); i++)
		{
			// Entries arrive sorted by name from getSubElements, so siblings appear in name order
			// whatever m_bSorted says.
			String item = vAdresses.elementAt(i).getName();
			String description = vAdresses.elementAt(i).getDescription();
			// Every part but the last keeps a trailing '/', so "A/B/C" yields nodes "A/", "B/" and
			// "C". Matching against existing children uses these suffixed labels, so a leaf "A"
			// and a branch "A/" never merge.
			String[] parts = item.split("/");
			DefaultMutableTreeNode nd = (DefaultMutableTreeNode) tnParent;
			for(int m = 0; m < parts.length; m++)
			{
				int found = -1;
				if(m != (parts.length - 1)) parts[m] = parts[m].concat(new String("/"));
				for(int ic = 0; ic < nd.getChildCount(); ic++)
				{
					String child = nd.getChildAt(ic).toString();
					if(parts[m].equals(child))
					{
						found = ic;
						break;
					}
				}
				// A missing part creates a node; the last part carries the full channel data, and
				// intermediate parts get a placeholder container with type 0 and code -1.
				if(found == -1)
				{
					DefaultMutableTreeNode ch;
					if(m == (parts.length - 1))
					{
						// The event type is negated here because this constructor reads a negative
						// value as the event type itself; passing the already decoded value
						// unnegated would run it through the bit mask path again.
						NameContainer nc = new NameContainer(parts[m], vAdresses.get(i).getType(), 
								vAdresses.get(i).getCount(), vAdresses.get(i).getPropName(), vAdresses.get(i).getDescriptionCode(), 
								vAdresses.get(i).getServerBlock(), -vAdresses.get(i).getEvType());
						nc.setDescription(description);
						if(vAdresses.get(i).getBits() != null) nc.setBits(vAdresses.get(i).getBits());
						if(vAdresses.get(i).getDims() != null) nc.setDims(vAdresses.get(i).getDims());
						ch = new DefaultMutableTreeNode(nc);
					}
					else
					{
						ch = new DefaultMutableTreeNode(new NameContainer(parts[m], 0, 0, -1));
					}
					// Insertion goes through the model so listeners see each node as it is added.
					tmTreeModel.insertNodeInto(ch, nd, nd.getChildCount());
					nd = ch;
				}else
				{
					nd = (DefaultMutableTreeNode) nd.getChildAt(found);
				}
			}
		}
	}
	
	/**
	 * Get the address associated with this object array. We expect it to be 
	 * the same length as the object used with getPath() on a TreePath
	 * 
	 * @param aoObjects  The objects to work on
	 * 
	 * @return The address, empty for empty objects
	 */
	protected String getAddress(Object[] aoObjects)
	{
		// Default address is top node
		String sAddress = "";

		// Put the string together, nCount's an array index so we start with 1
		for (int nCount = 1; nCount < 5; nCount++)
			// Does our objects also contain this one?
			if (nCount == aoObjects.length)
			{
				// Ok, append it and break the loop
				sAddress = sAddress + sFilter;
				break;
			}
			// Lower than length means the whole address is there
			else if (nCount < aoObjects.length)
				sAddress = sAddress + ((TreeNode) aoObjects[nCount]).toString().split(" ")[0];

		// Reset the filter
		sFilter = "";

		// Return the complete address	
		return sAddress;
	}
	
	/**
	 * Set the filter to true or false, called from the parent.
	 * 
	 * @param filter  The new filter setting
	 */
	public void setFilter(boolean filter)
	{
		m_bFiltered = filter;
	}
	
	/**
	 * Translate the names, so whitespaces are handled correctly
	 * 	 
	 * @param name The string to translate
	 * @return The translated String
	 */
	protected String translateName(String name)
	{
		// whitespace indicator
		boolean bSpace = false;
		
		// return String
		String returnStr = null;
		
		// Bytes below 0x20 (control characters) become spaces before runs of whitespace collapse
		// to one space. getBytes uses the platform charset, so bytes of multi-byte characters,
		// which are negative, are also replaced.
		byte[] abString = name.getBytes();
		for (int i = 0; i < abString.length; i++)
			if (abString[i] < 0x20)
				abString[i] = 0x20;
		returnStr = new String(abString);
		
		// return the modified string
		return returnStr.replaceAll("\\s+", " ");
	}
	
	
	
	
	/**
	 * Handle the drag gesture.
	 * 
	 * @param e The event for "begin-drag"
	 */
	public void dragGestureRecognized(DragGestureEvent e)
	{
		// A drag starts only when the selection yields a non-empty address list; the list is
		// rebuilt for each call.
		if ((getDoocsAddresses() != null) && (getDoocsAddresses().length() != 0)) {
			if (e != null) 
				e.startDrag(DragSource.DefaultCopyDrop,
					new StringSelection(getDoocsAddresses()), this);
		}
	}
	
	/** Drag & Drop events */
	public void dragDropEnd(DragSourceDropEvent e) {
	}
	public void dragEnter(DragSourceDragEvent e) {
	}
	public void dragExit(DragSourceEvent e) {
	}
	public void dragOver(DragSourceDragEvent e) {
	}
	public void dropActionChanged(DragSourceDragEvent e) {
	}	
	
	/**
	 * Handle a change of the tree selection.
	 * 
	 * @param e The selection event
	 */
	public void valueChanged(TreeSelectionEvent e)
	{
		// The returned address is ignored; the call is kept for its side effect of clearing
		// sFilter.
		if (!isSelectionEmpty())
		{
			// Build the address of the selection, which also resets the filter
			getAddress(getSelectionPath().getPath());
		}
	}
	
	/**
	 * Handle the expand of a tree. Nothing to do.
	 * 
	 * @param e  The event for "expand"
	 */
	public void treeExpanded(TreeExpansionEvent e)
	{
	}
	
	/**
	 * Handle the collapse of a tree. Nothing to do.
	 * 
	 * @param e The event for "collapse"
	 */	
	public void treeCollapsed(TreeExpansionEvent e)
	{
	}
	
	/**
	 * Popup menu for sorting and filtering
	 * 
	 * @param e The event for "mousePressed"
	 */
	public void mousePressed(MouseEvent e)
	{
		// Check if the popup is the right one
		maybeShowFilter(e);
	}
	
	/**
	 * Additional code for the mouseRelease. Again, needed for POP-UP menu
	 * 
	 * @param e
	 */
	public void mouseReleased(MouseEvent e)
	{
		maybeShowFilter(e);
	}	
	
	/**
	 * Show the popup menu for sorting and filtering
	 * 
	 * @param e
	 */
	public void maybeShowFilter(MouseEvent e)
	{
		// Filter magic
		if (e.isPopupTrigger())
		{
			// Get the selected row number and the path to the currently selected node
			int selRow = getRowForLocation(e.getX(), e.getY());
			TreePath selPath = getPathForLocation(e.getX(), e.getY());

			// Only if there is a node at the location
			if(selRow != -1)
			{
				System.out.println(selPath.toString());
				// Node selected
				if (selPath.getPathCount() != 3 && selPath.getPathCount() != 4)
					// No -> doesn't make sense to allow modification of the address
					filterMenuItem.setEnabled(false);
				else
					// Window with address
					filterMenuItem.setEnabled(true);
					
				if (selPath.getPathCount() == 3)
				{
					// Remembers the device label of a depth-3 row for the standard panel item.
					device_name = selPath.getLastPathComponent().toString();
					openStdPanelMenuItem.setEnabled(true);
				}
				else 
				{
					openStdPanelMenuItem.setEnabled(false);
				}
				if(m_bSorted)
				{
					sortMenuItem.setEnabled(false);
				}
				else
				{	
					sortMenuItem.setEnabled(true);
				}
				// Only depth-5 rows are complete addresses that can be read and written.
				if (selPath.getPathCount() == 5)
				{
					setPropertyMenuItem.setEnabled(true);
				}
				else 
				{
					setPropertyMenuItem.setEnabled(false);
				}
				//Get the current path
				m_selPath = selPath;
				pupTreeMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	/**
	 * Sort the single value, set the m_bSingleSort variable
	 * to true and fire and expand
	 * 
	 * @param e
	 */
	protected void sortMenuItemActionPerformed(ActionEvent e)
	{
		if (m_selPath != null)
		{
			TreeExpansionEvent eTreeExp = new TreeExpansionEvent(this, m_selPath);
			
			m_bSingleSort = true;			

			if (!isExpanded(m_selPath))
				expandPath(m_selPath);
			else
				// Run the expand handler on the selected path
				treeExpanded(eTreeExp);
			m_selPath = null;
		}
	}

	/**
	 * Filter the current value, get the filter string and fire
	 * an expand to get the entries
	 * 
	 * @param e
	 */
	protected void filterMenuItemActionPerformed(ActionEvent e)
	{
		if (m_selPath != null)
		{
			
		
		// Facility - Domain - Device - Property - Filter
		if (m_selPath.getPathCount() == 3 || m_selPath.getPathCount() == 4)
		{
		TreeExpansionEvent eTreeExp =
				new TreeExpansionEvent(this, m_selPath);
		// Starts at "*". A cancelled dialog sets sFilter to null and returns; getAddress then
		// appends "null" once before resetting it.
		sFilter  = (String) JOptionPane.showInputDialog(
				refParent,
				"Please enter filter string:",
				"Filter", JOptionPane.PLAIN_MESSAGE, null, null, "*");
		
		// Make shure the user wants this one
		if (sFilter == null)
			return;
		
		// New filter set, so expand the node
		if (!isExpanded(m_selPath))
			expandPath(m_selPath);
		else
			treeExpanded(eTreeExp);
		
		}
		// Get rid of the selection
		m_selPath = null; 
			
		}
	}

	/**
	 * Set the Value to the property
	 * 
	 * @param e
	 */
	protected void setPropertyMenuItemActionPerformed(ActionEvent e)
	{
		// The old value
		String sOldValue = "";

		// Depth 5 means root plus four segments, a full address.
		if (m_selPath != null && m_selPath.getPathCount() == 5)
		{
			EqData edOutData = new EqData();
			EqAdr eaAddress = new EqAdr(getAddress(m_selPath.getPath()));
			EqCall ecCall = new EqCall();
			
			// The current value is read first so the dialog can show it and the write can reuse
			// its data type.
			EqData edInData = ecCall.get(eaAddress, edOutData);
			
			if (edInData.error() != 0)
			{
				System.out.println("Error ( " + edInData.error() + " )");
			}
			else 
			{
				sOldValue = edInData.get_string().trim();
			}
			

			String sNewValue = (String) JOptionPane.showInputDialog(
					refParent,
					"Please change DOOCS Value:",
					m_selPath.getLastPathComponent().toString(),
					JOptionPane.PLAIN_MESSAGE, null, null, sOldValue);
			
			// Make shure the user wants this one
			if (sNewValue == null)
				return;
			
			m_selPath = null;

			// An unknown type (0) falls back to type 1 so set_from_string has a type to parse
			// against.
			if (edInData.type() != 0) 
				edOutData.set_type(edInData.type());
			else
				edOutData.set_type(1);
			
			// set_from_string returns 0 when the text does not fit the chosen type; nothing is
			// written then.
			if (edOutData.set_from_string(sNewValue) == 0)
			{
				JOptionPane.showMessageDialog(this,
					    new String("Invalid Data type"),
					    "Error",
					    JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			edInData =  ecCall.set(eaAddress, edOutData);
			
			if (edInData.error() != 0)
			{
				JOptionPane.showMessageDialog(this,
					    new String("Error ( " + edInData.error() + " )"),
					    "Error",
					    JOptionPane.ERROR_MESSAGE);
				System.out.println("Error ( " + edInData.error() + " )");
			}
		}
	}

	/**
	 * Cell renderer choosing the icons and tool tips by node type.
	 */
	protected class DoocsCellRenderer extends DefaultTreeCellRenderer
	{
		// Icons to use
		private ImageIcon iiFacilityIcon =  new ImageIcon(getClass().getResource("/icons/facility.png"));
		private ImageIcon iiFacilityIconOpen =  new ImageIcon(getClass().getResource("/icons/facility_open.png"));
		private ImageIcon iiDeviceIcon =  new ImageIcon(getClass().getResource("/icons/device.png"));
		private ImageIcon iiDeviceIconOpen =  new ImageIcon(getClass().getResource("/icons/device_open.png"));
		private ImageIcon iiLocationIcon =  new ImageIcon(getClass().getResource("/icons/location.png"));
		private ImageIcon iiLocationIconOpen =  new ImageIcon(getClass().getResource("/icons/location_open.png"));
		private ImageIcon iiPropertyIcon =  new ImageIcon(getClass().getResource("/icons/property.png"));
		
		private ImageIcon iiStringIcon =  new ImageIcon(getClass().getResource("/icons/string.png"));
		private ImageIcon iiIntIcon =  new ImageIcon(getClass().getResource("/icons/integer.png"));
		private ImageIcon iiFloatIcon =  new ImageIcon(getClass().getResource("/icons/float.png"));
		private ImageIcon iiBoolIcon =  new ImageIcon(getClass().getResource("/icons/bool.png"));
		private ImageIcon iiFISIcon =  new ImageIcon(getClass().getResource("/icons/fis.png"));
		private ImageIcon iiIFFFIcon =  new ImageIcon(getClass().getResource("/icons/ifff.png"));
		private ImageIcon iiIIIIIcon =  new ImageIcon(getClass().getResource("/icons/iiii.png"));
		private ImageIcon iiTDSIcon =  new ImageIcon(getClass().getResource("/icons/tds.png"));
		private ImageIcon iiTTIIIcon =  new ImageIcon(getClass().getResource("/icons/ttii.png"));
		private ImageIcon iiUSTRIcon =  new ImageIcon(getClass().getResource("/icons/ustr.png"));
		private ImageIcon iiXYIcon =  new ImageIcon(getClass().getResource("/icons/xy.png"));
		private ImageIcon iiXYTIcon =  new ImageIcon(getClass().getResource("/icons/xyt.png"));
		private ImageIcon iiYTIcon;
		private ImageIcon iiSPECTRUMIcon =  new ImageIcon(getClass().getResource("/icons/spectrum.png"));
		private ImageIcon iiA_USTRIcon;
		private ImageIcon iiA_FISIcon;
		private ImageIcon iiA_IntIcon;
		private ImageIcon iiA_FloatIcon;
		private ImageIcon iiA_TDSIcon;
		private ImageIcon iiA_TDSiIcon;
		private ImageIcon iiA_ByteIcon;
		private ImageIcon iiA_XYIcon;
		private ImageIcon iiSPECTRUMSTATIcon =  new ImageIcon(getClass().getResource("icons/doocstree/spectrum_stat.png"));
		private ImageIcon iiSPECTRUMSTATVARIcon =  new ImageIcon(getClass().getResource("icons/doocstree/spectrum_stat_var.png"));
		

		// Constructor
		public DoocsCellRenderer()
		{
			iiYTIcon =  new ImageIcon(getClass().getResource("/icons/yt.png"));
			iiA_USTRIcon =  new ImageIcon(getClass().getResource("/icons/a_ustr.png"));
			iiA_FISIcon =  new ImageIcon(getClass().getResource("/icons/a_fis.png"));
			iiA_IntIcon =  new ImageIcon(getClass().getResource("/icons/a_integer.png"));
			iiA_FloatIcon =  new ImageIcon(getClass().getResource("/icons/a_float.png"));
			iiA_ByteIcon =  new ImageIcon(getClass().getResource("/icons/a_byte.png"));
			iiA_TDSIcon =  new ImageIcon(getClass().getResource("/icons/a_tds.png"));
			iiA_TDSiIcon =  new ImageIcon(getClass().getResource("/icons/a_tdsi.png"));
			iiA_XYIcon =  new ImageIcon(getClass().getResource("/icons/a_xy.png"));
		}

		/**
		 * Types not listed get the generic property icon.
		 */
		public ImageIcon get_icon_from_type(int type)
		{
			 ImageIcon tempIcon = null;
			 switch(type) {
				case 1:
				case 3:
				case 4:
				case 5:
				case 33:
				case 35:
				case 36:
				case 37:
					tempIcon = iiFloatIcon;
					break;
				case 7:
				case 8:
				case 15:
				case 16:
				case 9:
				case 17:
				case 10:
				case 18:	
				case 11:
				case 19:
				case 14:
				case 20:
				case 6:
				case 21:
				case 24:
				case 25:
				case 26:
					tempIcon = iiSPECTRUMIcon;
					break;
				case 13:
				case 27:
					tempIcon = iiA_ByteIcon;
					break;
				case 22:
				case 23:
					tempIcon = iiA_USTRIcon;
					break;
				case 28:
					tempIcon = iiSPECTRUMSTATVARIcon;
					break;					
				case 38:
				case 39:
				case 40:
				case 41:
				case 42:
				case 43:
				case 44:
				case 45:
				case 46:
				case 47:
				case 48:
				case 49:
				case 50:
				case 51:
				case 52:
				case 53:
				case 60:
				case 61:
				case 62:
					tempIcon = iiSPECTRUMSTATIcon;
					break;
				default:
					tempIcon = iiPropertyIcon;
			 }
		return tempIcon;
		}
		
		public Component getTreeCellRendererComponent(JTree tree,
			Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus)
		{
			// Return icon
			ImageIcon tempIcon = null;

			// Do the base implementations
			super.getTreeCellRendererComponent(tree, value, sel, expanded,
					leaf, row, hasFocus);
			
			// Type o the Element
			DefaultMutableTreeNode node =
				(DefaultMutableTreeNode) value;
			if (node.isLeaf())
			{
				// This is the leaf of the tree
				if (node.getUserObject().getClass().getName().endsWith("NameContainer"))
				{
					int evtype = ((NameContainer) node.getUserObject()).getEvType();
					int dtype = ((NameContainer) node.getUserObject()).getType();
					int count = ((NameContainer) node.getUserObject()).getCount();
					String description = ((NameContainer) node.getUserObject()).getDescription();
					String bits = ((NameContainer) node.getUserObject()).getBits();
					String dims = ((NameContainer) node.getUserObject()).getDims();
					String sblock = ((NameContainer) node.getUserObject()).getServerBlock();
					String[] descrs = description.split("\n");
					description = new String();
					for(int kk = 0; kk < descrs.length; kk++)
					{
						description = description.concat("<p>" + descrs[kk]);
					}
							
					String prop_name = ((NameContainer) node.getUserObject()).getPropName();
					tempIcon = get_icon_from_type(dtype);
					// The type is used as a row index into the DaqEvent tables, so it must lie
					// within their bounds; the same holds for evtype when it is not negative.
					Integer subchObj = new Integer(DaqEvent.sblock_types_a[dtype][1]);
					int subch = subchObj;
					// Build the tool tip of the channel
					String tip = new String("<html> " + prop_name);
					if(evtype >= 0)					
					{
						tip = tip.concat (new String("<p> EventType:" + DaqEvent.event_types_a[evtype][2]));
					}
					tip = tip.concat (new String("<p> DataType:" + DaqEvent.sblock_types_a[dtype][2]));
					tip = tip.concat (new String("<p> ServerBlock:" + sblock));
					tip = tip.concat (new String("<p> DB Key:" + ((NameContainer) node.getUserObject()).d_code));
					
					// "None" is the container default, meaning no dimension table was set, so the
					// subchannel names from the type table are shown instead.
					if(dims == null || dims.equals("None"))
					{
						tip = tip.concat (new String("<p> Number of subchannels: " + subch));
						// Subchannel names start in column 4 of the type table and repeat every 3
						// columns: subchannel 0 is in column 4, 1 in column 7, 2 in column 10.
						int k = 4;
						if(subch != 0)
						{
							for(int i = 0; i < subch; i++)
							{
								tip = tip.concat(new String("<p> " + DaqEvent.sblock_types_a[dtype][k] + " "));
								k = k + 3;
							}
						}
					}
					else
					{
						tip = tip.concat (new String("<p> Subchannels: "));
						tip = tip.concat(new String("<p> " + dims));
					}
					tip = tip.concat(new String("<p> Description: " + description));
					if(bits != null)
					{
						tip = tip.concat (new String(bits));
					}
					tip = tip.concat(new String("<p> Events in first file: " + count + "</html>"));
					setToolTipText(tip);
				}
			}
			else
			{
				// Get the type of this node by its depth
				switch (node.getUserObjectPath().length)
				{
					// Facility and Domain
					case 1:	
						tempIcon = (expanded) ? iiFacilityIconOpen :
												iiFacilityIcon;
						break;
					case 2:
						tempIcon = (expanded) ? iiFacilityIconOpen :
							iiFacilityIcon;
						break;
					case 3:
						tempIcon = (expanded) ? iiDeviceIconOpen :
												iiDeviceIcon;
						break;
					case 4:
						tempIcon = (expanded) ? iiLocationIconOpen :
							iiLocationIcon;
						break;
								
							
				}
			}
			
			// Set the icon if found
			if (tempIcon != null)
				setIcon(tempIcon);
			
			return this;
		}
		
		public String getToolTipText(MouseEvent evt){
			 
			 return super.getToolTipText(evt);
			}
		protected String getDOOCSValue(String addr)
		{
			return addr;
		}
		
	}
	
	/** 
	 * An container for the DOOCS properties. Comparable so the entries can be sorted by name
	 */
	protected class NameContainer implements Comparable<NameContainer> 
	{
		// Marker for leaf and type
		protected String m_name;
		protected int m_type;
		protected int m_evtype = -1;
		protected int n_count;
		protected int d_code;
		protected String prop_name = new String("Unknown");
		protected String description = new String("Unknown");
		protected String bits = new String("None");
		protected String dims = new String("None");
		protected String sblock = new String("Unknown");
		
		// Constructor
		NameContainer(String name, int type, int count, int descr)
		{
			this.m_name = name;
			this.m_type = type;
			this.n_count = count;
			this.d_code = descr;
		}
		NameContainer(String name, int type, int count, String prop, int descr)
		{
			this.m_name = name;
			this.m_type = type;
			this.n_count = count;
			this.prop_name = prop;
			this.d_code = descr;
		}
		
		/**
		 * Evtype encoding: 0 is kept as 0, a negative value is the event type itself (-3 gives 3),
		 * a positive value is a bit mask reduced to the position of its highest set bit (8 gives
		 * 3, 12 gives 3). The shift loop only ends when levtype reaches 1, so a positive mask
		 * always terminates.
		 */
		NameContainer(String name, int type, int count, String prop, int descr, String sb, int evtype)
		{
			this.m_name = name;
			this.m_type = type;

			// Negative values are the event type itself, positive ones a bit mask
			int levtype = evtype;
			if (levtype != 0) 
			{					
				if(levtype < 0) 
				{
					this.m_evtype = -levtype;
				}
				else
				{
					int j = 0;
					while(true)
					{
						if(levtype == 1) break;
						levtype = levtype >> 1;
						j++;
					}
					this.m_evtype = j;
				}
			}
			else
			{
				this.m_evtype = levtype;
			}
			// A name with exactly four '/'-separated parts and event type 7 is stored with event
			// type 0; getDoocsAddresses applies the same four-part rule.
			if(this.m_evtype == 7)
			{
				String[] parts = name.split("/");
				if(parts.length == 4) this.m_evtype = 0;
			}
			this.n_count = count;
			this.prop_name = prop;
			this.d_code = descr;
			this.sblock = sb;
		}
		
		NameContainer(String name)
		{
			this.m_name = name;
			this.m_type = 0;
			this.n_count = 0;
			this.d_code = -1;
		}
		
		public void setDescription(String descr)
		{
			this.description = new String(descr);
		}
		public void setBits(String bts)
		{
			this.bits = new String(bts);
		}
		public void setDims(String dms)
		{
			this.dims = new String(dms);
		}
		public void setDescriptionCode(int code)
		{
			this.d_code = code;
		}
		public void setServerBlock(String sb)
		{
			this.sblock = sb;
		}
		public void EvType(int tp, int mode)
		{
			if(mode == 0) 
				this.m_evtype = tp;
			else
			{
				int levtype = tp;
				if (levtype != 0) 
				{					
					int j = 0;
					while(true)
					{
						if(levtype == 1) break;
						levtype = levtype >> 1;
						j++;
					}
					this.m_evtype = j;
				}
			}
		}
		/**
		 * Orders by name only; two entries with the same name compare equal.
		 */
		public int compareTo(NameContainer other)
		{
			// Needed for sorting
			return m_name.compareTo(other.getName());
		}
		
		public String toString()
		{
			// Used as the node label
			return m_name;
		}
		
		public int getType()
		{
			// Get the type of the name entry
			return m_type;
		}
		
		public int getEvType()
		{
			// Get the event type of the name entry
			return m_evtype;
		}
		
		public int getCount()
		{
			// Get the no. of events type of the name entry
			return n_count;
		}
		
		public String getName()
		{
			// Get the name of the name entry
			return m_name;
		}
		public String getPropName()
		{
			// Get the property name of the name entry
			return prop_name;
		}
		public String getDescription()
		{
			// Get the description of the name entry
			return description;
		}
		public String getBits()
		{
			// Get the description of bits of the name entry
			return bits;
		}
		public String getDims()
		{
			// Get the dimensions of subchannels
			return dims;
		}
		public int getDescriptionCode()
		{
			return d_code;
		}
		public String getServerBlock()
		{
			return sblock;
		}

	}

	@Override
	public void mouseExited(MouseEvent e) {
	}
	@Override
	public void mouseEntered(MouseEvent e) {
	}
	@Override
	public void mouseClicked(MouseEvent e) {
	}
}
