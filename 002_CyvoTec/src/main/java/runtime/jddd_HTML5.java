/*
 * Loads a panel description from an XML file found in a repository, builds a DOOCSLayeredPane from
 * it in run mode, and paints Swing components off-screen into images so a remote client can show
 * them. The click, drag, mouse-move and text methods take client coordinates, find the component
 * under them with getClickedComponent or getScrollPane, send it synthetic MouseEvents or
 * ActionEvents, and answer with a semicolon-separated reply such as "Open popup;<base64
 * PNG>;width;height", "TextField;text;x;y;w;h", "PIN" or null. State is shared between calls:
 * popupMenu holds the popup that calls with target "popup" search, fields such as textField,
 * comboBox, table and locationChooser record where a later text or list choice goes, and
 * dragStartComp links dragStart, drag and dragStop. prepareImageCreation must succeed before any
 * call that searches the panel.
 */
package runtime;

import JalveZo.AutoComplete;
import JalveZo.DOOCSButton;
import JalveZo.DOOCSCameraImage;
import JalveZo.DOOCSCheckBox;
import JalveZo.DOOCSComboBox;
import JalveZo.DOOCSIfCase;
import JalveZo.DOOCSLayeredPane;
import JalveZo.DOOCSLine;
import JalveZo.DOOCSLocationChooser;
import JalveZo.DOOCSOval;
import JalveZo.DOOCSParameter;
import JalveZo.DOOCSPropertiesTable;
import JalveZo.DOOCSRadioButtons;
import JalveZo.DOOCSRect;
import JalveZo.DOOCSStatusRegister;
import JalveZo.DOOCSSwitch;
import JalveZo.DOOCSSwitchCase;
import JalveZo.DOOCSTab;
import JalveZo.DOOCSTabbedPane;
import JalveZo.DOOCSTable;
import JalveZo.DOOCSTextField;
import JalveZo.DOOCSToggleButton;
import JalveZo.DOOCSTriangle;
import JalveZo.DOOCSValue;

import CyvoTec.CyvoTec_2;

import DalsaBex.dial.DalsaBex_2;

import JSVNBrowser.JSVNFileInfo;

import de.pellerio.tine.startup.TInitializerFactory;

import editor.DoocsCache;
import editor.DoocsTreeView;
import editor.jddd;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.metal.MetalScrollButton;
import javax.swing.text.DefaultCaret;
import javax.swing.tree.TreePath;
import javax.xml.bind.DatatypeConverter;

import ttf.doocs.clnt.ENS_DB;
import ttf.doocs.clnt.EqAdr;

import xmlparser.DOOCSParser;

///////////////////////////////////////////////////////
// Java Doocs Data Display, HTML 5 version
/////////////////////////////////////////////////////
public class jddd_HTML5 {

	public static final int doocsUpdateTime = 60;

	/**
	 * Root pane built by prepareImageCreation; it stays null until a file loads, and createImage()
	 * and every non-popup lookup start from it.
	 */
	public DOOCSLayeredPane panel;
	/**
	 * Set by the -file argument; the constructor loads the panel only when it is non-null.
	 */
	public String filePath = null;
	/**
	 * Panel size recorded right after parsing, before params are applied and run mode starts.
	 */
	public int panelWidth;
	public int panelHeight;
	/**
	 * Only read in the "Can't open" message of prepareImageCreation.
	 */
	public String repositoryPath = "";

	/**
	 * Popup opened or refreshed most recently; calls with target "popup" search it, and mouseMove
	 * arms items in it. Choosing a menu item does not clear it.
	 */
	private JPopupMenu popupMenu = null;
	/**
	 * DOOCSButton under the pointer in mouseMove; it gets MOUSE_EXITED when the pointer leaves it.
	 * Inside click the int parameter of the same name hides this field.
	 */
	private Component button = null;
	/**
	 * Layered pane whose popup a right click opened; a chosen menu item clears its popup, and
	 * textfieldChanged resets it.
	 */
	private DOOCSLayeredPane lp = null;
	/**
	 * Text field that the next textfieldChanged writes into; set by click for plain fields and for
	 * properties-table cells.
	 */
	private DOOCSTextField textField = null;
	/**
	 * Combo box whose list popup is open; a JList click in that popup copies the selected index
	 * into it and then clears it.
	 */
	private DOOCSComboBox comboBox = null;
	/**
	 * Plot whose popup is open; consulted when a submenu opens and cleared of its popup when an
	 * item is chosen.
	 */
	private CyvoTec_2 plot = null;
	/**
	 * DOOCSTable last clicked; textfieldChanged writes into its model at the selected cell and
	 * then resets it.
	 */
	private DOOCSTable table = null;
	/**
	 * Properties table last clicked; while it is set, textfieldChanged writes into its model
	 * instead of the plain-field path.
	 */
	private DOOCSPropertiesTable propTable = null;
	/**
	 * Camera image whose popup was requested; a second right click on it clears its popup instead
	 * of reopening it.
	 */
	private DOOCSCameraImage cameraImage = null;
	/**
	 * Location chooser with an open list; the chooser methods and JList clicks act on it and then
	 * reset it.
	 */
	private AutoComplete locationChooser = null;
	/**
	 * Last cursor name sent to the client: "default", "lightning" or "hist". mouseMove reports a
	 * special cursor only when leaving "default", and reports "default" only in its final else
	 * branch.
	 */
	private String cursor = "default";
	/**
	 * Component a drag began on, or the vertical scroll bar when the drag began inside a scroll
	 * pane; dragStop reads it and does not reset it.
	 */
	private Component dragStartComp = null;
	/**
	 * True between dragStart on a scroll pane and the first drag step, which then sends the
	 * delayed MOUSE_PRESSED to the scroll bar.
	 */
	private boolean dragScrollPaneInit = false;

	/**
	 * Reads command-line flags, matched without regard to case; each flag takes the following
	 * argument as its value. The panel loads only when -file was given, with -address and -params
	 * passed along.
	 */
	public jddd_HTML5(String[] args) {

		// Set the Look and Feel of the application
		jddd.setLookAndFeel();
		jddd.setUncaughtExceptionHandler();
		TInitializerFactory.getInstance().getInitializer().setRichClient(false);

		String baseAddress = null;
		String params = null;

		// detect CL params
		for (int i = 0; i < args.length; i++) {
			// Every if tests args[i] again after an earlier one may have moved i forward, so a
			// value that spells a later flag is also read as that flag.
			if (args[i] != null) {
				if (args[i].equalsIgnoreCase("-file")) {
					filePath = args[++i];
				}
				if (args[i].equalsIgnoreCase("-http")) {
					String s = args[++i];
				}
				if (args[i].equalsIgnoreCase("-address")) {
					baseAddress = args[++i];
				}
				if (args[i].equalsIgnoreCase("-params")) {
					params = args[++i];
				}
			}
		}
		// Without -file, panel stays null and createImage() returns null.
		if (filePath != null) {
			prepareImageCreation(filePath, baseAddress, params);
		}
	}

	/**
	 * Finds the file in the repository, parses it into a new non-editing DOOCSLayeredPane, merges
	 * an optional base address, applies params and then switches run mode on. If the file is not
	 * found, panel keeps its earlier value.
	 */
	public void prepareImageCreation(String file, String baseAddress, String params) {

		// check if xml file extension provided, append xml extension, if not provided
		if (!file.endsWith(".xml") && !file.contains(".")) {
			file = file + ".xml";
		}

		//clear cache to make sure up-to-date file is loaded
		DoocsCache.getInstance().clear();
		
		// find xml file in repository
		JSVNFileInfo fInfo = DOOCSParameter.getDoocsFilePath(file, null);
		
		// Returns before panel is replaced, so a failed lookup leaves any earlier panel in place.
		if (fInfo == null) {
			System.out.println("Can't open: " + file + "; in Repository: " + repositoryPath);
			return;
		}

		// The new pane is created only after the lookup succeeded.
		panel = new DOOCSLayeredPane();

		if (fInfo != null) {
			panel.setEditMode(false);
			// The base address is set before parsing and merged with the parsed address again
			// afterwards.
			if (baseAddress != null) {
				panel.setDoocsAddress(baseAddress);
			}
			panel.setDoocsXmlFilePath(fInfo.filepath);
			DOOCSParser.parseStringBuffer(panel, fInfo.buf);
			if (baseAddress != null) {
				// The address the parsed file left on the panel is merged with baseAddress through
				// EqAdr, stored as the full address, and DOOCSParser.inherit then runs on the
				// panel with that address in place.
				EqAdr ba = new EqAdr(panel.getDoocsAddress());
				ba.merge(baseAddress);
				panel.setFullDoocsAddress(ba.toString());
				DOOCSParser.inherit(panel);
			}
			
			// Captured before setParams and run mode, so these are the sizes the parsed file gave
			// the panel.
			panelWidth = panel.getSize().width;
			panelHeight = panel.getSize().height;

			// set params
			jddd_run.setParams(panel, params);

			// Run mode is switched on last, after the address and params are in place.
			panel.setRunMode(true);
		}

	}

	/**
	 * Returns null when no panel has been loaded.
	 */
	public BufferedImage createImage() {
		if (panel != null) {
			return createImage(panel);
		}
		return null;
	}

	// paints the component into an image, laying it out first if it is not displayable
	public synchronized BufferedImage createImage(Component component) {
		// Uses the current size. Only a component that is not displayable, such as a panel or
		// popup never shown on a screen, is resized to its preferred size when a dimension is zero
		// and then laid out. A displayable component with zero size is not resized and yields
		// null. The method is synchronized, so concurrent renders on one instance run one at a
		// time.
		Dimension d = component.getSize();

		if (!component.isDisplayable()) {
			if (d.width == 0 || d.height == 0) {
				d = component.getPreferredSize();
				component.setSize(d);
			}
			layoutComponent(component);
		}

		if (d.width == 0 || d.height == 0)
			return null;

		// TYPE_INT_RGB has no alpha, and its pixels start black.
		BufferedImage image = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = image.createGraphics();
		// A non-opaque component leaves pixels unpainted, so its background is filled first;
		// otherwise they would show black.
		if (!component.isOpaque()) {
			g2d.setColor(component.getBackground());
			g2d.fillRect(0, 0, d.width, d.height);
		}
		// An ArrayIndexOutOfBoundsException while painting is swallowed and the partly painted
		// image is still returned.
		try {
			component.paint(g2d);
		} catch (ArrayIndexOutOfBoundsException e) {
		}

		g2d.dispose();
		return image;
	}

	/**
	 * Calls doLayout parent first, so each child is laid out after its parent's layout manager has
	 * set its bounds; everything runs under the shared AWT tree lock.
	 */
	static void layoutComponent(Component component) {
		synchronized (component.getTreeLock()) {
			component.doLayout();
			if (component instanceof Container) {
				for (Component child : ((Container) component).getComponents())
					layoutComponent(child);
			}
		}
	}

	/**
	 * Registers a login with ENS_DB and returns its reply unchanged. A null username makes several
	 * click branches answer "PIN" instead of acting, so this call is what lets those actions
	 * through.
	 */
	public String addUser(String name, String password) {
		ENS_DB ens = new ENS_DB();
		String reply = ens.addAuth(name, password);
		// a login that the name service took makes that user the one who writes through the panel
		if (panel != null && reply.equals("user " + name + " added")) panel.setUsername(name);
		return reply;
	}

	/**
	 * Handles a click at client coordinates. button 0 acts as the primary button, and 2 is sent on
	 * as BUTTON3 to open popups. Target "popup" searches the popup opened by an earlier call;
	 * every other target searches the panel. The reply names what the client should do next, or is
	 * null.
	 */
	public String click(int x, int y, int button, String target, boolean isIOS) {
		compAndPos cp;

		// Needs popupMenu set by an earlier call that opened a popup.
		if (target.equalsIgnoreCase("popup")) {
			cp = getClickedComponent(popupMenu, x, y);
			System.out.println(
					"Clicked Component: " + cp.comp.getClass() + " " + cp.comp.getName() + " at " + cp.x + "," + cp.y);
			// Clicking a JMenu opens its submenu; the new popup image is sent back so the client
			// can replace the picture it shows.
			if (cp.comp instanceof JMenu && button == 0) {
				System.out.println("JMenu text: " + ((JMenu) cp.comp).getText());
				cp.comp.dispatchEvent(
						new MouseEvent(cp.comp, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, cp.x, cp.y, 1, true, MouseEvent.BUTTON1));
				// After a submenu is opened, whichever owner was used last supplies the visible
				// popup. The later checks win when several owners have a visible popup, so the order of
				// these lines matters.
				popupMenu = null;
				if (lp != null && lp.getVisiblePopup() != null) popupMenu = lp.getVisiblePopup();
				if (plot != null && plot.getVisiblePopup() != null) popupMenu = plot.getVisiblePopup();
				if (table != null && table.getVisiblePopup() != null) popupMenu = table.getVisiblePopup();
				if (cameraImage != null && cameraImage.getVisiblePopup() != null) popupMenu = cameraImage.getVisiblePopup();
				if (popupMenu == null) {
					System.out.println("CyvoTec.getVisiblePopup returned null !!!");
					return null;
				}
				// createImage gives null for a zero-size popup, and then there is nothing to send.
				BufferedImage popImage = createImage(popupMenu);
				if (popImage == null) return null;
				String encodedImage = null;
				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					ImageIO.write(popImage, "png", baos);
					encodedImage = DatatypeConverter.printBase64Binary(baos.toByteArray());
				} catch (IOException ex) {
					System.out.println(ex);
				}
				// If ImageIO throws, only the exception is printed, and the reply then holds the
				// text null in place of the image.
				return "Open sub popup;" + encodedImage + ";" + popupMenu.getWidth() + ";" + popupMenu.getHeight();
			} else if (cp.comp instanceof JMenuItem && button == 0) {
				System.out.println("JMenuItem text: " + ((JMenuItem) cp.comp).getText());
				if (lp != null) lp.popup = null;
				if (plot != null) plot.activePopup = null;
				if (table != null) table.popup = null;
				if (cameraImage != null) cameraImage.popup = null;
				((JMenuItem) cp.comp).doClick();
				// For this item the client is told to open rpc_test_editor.xml with a file in the
				// temp directory; with java.io.tmpdir "/tmp" and separator "/" the path becomes
				// "file:/tmp/jdddPlot".
				if (((JMenuItem) cp.comp).getText().equalsIgnoreCase("Show as text...")) {
					String tmpFile = System.getProperty("java.io.tmpdir") + System.getProperty("file.separator")
							+ "jdddPlot";
					return "Button New Window;rpc_test_editor.xml;file:" + tmpFile;
				}
			} else if (cp.comp instanceof JList && button == 0) {
				System.out.println("Jlist selected at: " + ((JList) cp.comp).getComponentAt(x, y));
				if (comboBox != null) {
					comboBox.setSelectedIndex(((JList) cp.comp).getSelectedIndex());
					comboBox = null;
				}
				// The chosen index is fired to the parent DOOCSLocationChooser as a
				// comboBoxChanged event, and the reply gives the client the panel's new full
				// address as the title.
				if (locationChooser != null) {
					locationChooser.setSelectedIndex(((JList) cp.comp).getSelectedIndex());
					((DOOCSLocationChooser) locationChooser.getParent())
							.actionPerformed(new ActionEvent(locationChooser, 0,
									"comboBoxChanged", 16));
					locationChooser = null;
					return "New Title;" + panel.getFullDoocsAddress();
				}
			} else if (cp.comp instanceof JScrollBar && button == 0) {
				cp.comp.dispatchEvent(new MouseEvent(cp.comp, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, cp.x, cp.y, 1, false, MouseEvent.BUTTON1));
			}

			return null;
		}

		// From here on the point is searched in the panel, and cp.x and cp.y are relative to the
		// component found.
		cp = getClickedComponent(panel, x, y);
		System.out.println(
				"Clicked Component: " + cp.comp.getClass() + " " + cp.comp.getName() + " at " + cp.x + "," + cp.y);
		String bfilePath;
		String baseAddress;
		String params;

		// Functions that need a new or changed window are not run here; they are returned to the
		// client as replies. Other functions get a real click further down.
		if (cp.comp instanceof DOOCSButton && button == 0) {

			// Only reported; no event reaches the button.
			if (((DOOCSButton) cp.comp).getDoocsFunction().equalsIgnoreCase("Shell Command")) {
				return "Button Shell Command";
			} else if (((DOOCSButton) cp.comp).getDoocsFunction().equalsIgnoreCase("Replace Window")) {
				// The panel is stopped, its frame disposed and its children removed before the
				// reply, so the client can load the named file in the same place.
				panel.setRunMode(false);
				DOOCSParameter.disposeFrame(panel);
				panel.removeAll();
				bfilePath = ((DOOCSButton) cp.comp).getDoocsXmlFile();
				bfilePath = DOOCSParameter.replaceDollar(((DOOCSButton) cp.comp).getFullDoocsAddress(), bfilePath, (DOOCSButton) cp.comp);
				// The indirect address is preferred, and the button's new full address is used
				// only when it is null. A null params ends up as the text null in the reply.
				baseAddress = ((DOOCSButton) cp.comp).getNewIndirectAdr(true); 
				if (baseAddress == null)
					baseAddress = ((DOOCSButton) cp.comp).getNewFullDoocsAddress();
				params = ((DOOCSButton) cp.comp).getDoocsParameters();
				// Dollar substitution runs only for params longer than three characters; "$1"
				// stays as it is, while "$1/X" is replaced. Params are resolved against the parent
				// layered pane's address, and the file path against the button's own address.
				if (params != null && params.length() > 3 && params.contains("$")) {
					params = DOOCSParameter.replaceDollar(DOOCSParameter.getParentLayeredPane((DOOCSButton) cp.comp).getFullDoocsAddress(), params, (DOOCSButton) cp.comp);
				}
				return "Button Replace Window;" + bfilePath + ";" + baseAddress + ";" + params;
			} else if (((DOOCSButton) cp.comp).getDoocsFunction().equalsIgnoreCase("New Window")) {
				bfilePath = ((DOOCSButton) cp.comp).getDoocsXmlFile();
				bfilePath = DOOCSParameter.replaceDollar(((DOOCSButton) cp.comp).getFullDoocsAddress(), bfilePath, (DOOCSButton) cp.comp);
				baseAddress = ((DOOCSButton) cp.comp).getNewIndirectAdr(true); 
				if (baseAddress == null)
					baseAddress = ((DOOCSButton) cp.comp).getNewFullDoocsAddress();
				params = ((DOOCSButton) cp.comp).getDoocsParameters();
				if (params != null && params.length() > 3 && params.contains("$")) {
					params = DOOCSParameter.replaceDollar(DOOCSParameter.getParentLayeredPane((DOOCSButton) cp.comp).getFullDoocsAddress(), params, (DOOCSButton) cp.comp);
					// A trailing ";" is removed so that it does not add an empty field to the
					// semicolon-separated reply: "A=x;" becomes "A=x". This happens only when
					// substitution ran.
					if (params.endsWith(";"))
						params = params.substring(0, params.length()-1);
				}
				return "Button New Window;" + bfilePath + ";" + baseAddress + ";" + params;
			} else if (((DOOCSButton) cp.comp).getDoocsFunction().equalsIgnoreCase("Override Window")) {
				bfilePath = ((DOOCSButton) cp.comp).getDoocsXmlFile();
				bfilePath = DOOCSParameter.replaceDollar(((DOOCSButton) cp.comp).getFullDoocsAddress(), bfilePath, (DOOCSButton) cp.comp);
				baseAddress = ((DOOCSButton) cp.comp).getNewIndirectAdr(true); 
				if (baseAddress == null)
					baseAddress = ((DOOCSButton) cp.comp).getNewFullDoocsAddress();
				params = ((DOOCSButton) cp.comp).getDoocsParameters();
				if (params != null && params.length() > 3 && params.contains("$")) {
					params = DOOCSParameter.replaceDollar(DOOCSParameter.getParentLayeredPane((DOOCSButton) cp.comp).getFullDoocsAddress(), params, (DOOCSButton) cp.comp);
				}
				return "Button New Window;" + bfilePath + ";" + baseAddress + ";" + params;
			} else if (((DOOCSButton) cp.comp).getDoocsFunction().equalsIgnoreCase("Close Window")) {
				panel.setRunMode(false);
				DOOCSParameter.disposeFrame(panel);
				panel.removeAll();
				return "Button Close Window";
			} else if (((DOOCSButton) cp.comp).getDoocsFunction().equalsIgnoreCase("Help")) {
				String helpURL = ((DOOCSButton) cp.comp).getDoocsHelpURL();
				helpURL = DOOCSParameter.replaceDollar(((DOOCSButton) cp.comp).getFullDoocsAddress(), helpURL, (DOOCSButton) cp.comp);
				return "Button Help;" + helpURL;
			}

			// Every remaining function gets a real click, so the button does its own work here;
			// the checks below only choose the reply.
			cp.comp.dispatchEvent(
					new MouseEvent(cp.comp, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, cp.x, cp.y, 1, false, MouseEvent.BUTTON1));

			if (((DOOCSButton) cp.comp).getDoocsFunction().equalsIgnoreCase("Data to Device")) {
				return "PIN";
			}
			// The reply depends on the printer name: "logbook" gives "Printed to logbook", another
			// name gives "Not Printed to ...", and a null printer falls through to null.
			if (((DOOCSButton) cp.comp).getDoocsFunction().equalsIgnoreCase("Print Panel")) {
				String printer = ((DOOCSButton) cp.comp).getDoocsPrinter();
				if (printer != null && printer.contains("log")) {
					return "Printed to " + printer;
				} else if (printer != null) {
					return "Not Printed to " + printer;
				}
			}

		} else if (cp.comp instanceof DOOCSLayeredPane && button == 2) {

			// The pane is remembered so that a later submenu or item click can find and clear its
			// popup.
			lp = (DOOCSLayeredPane) cp.comp;
			cp.comp.dispatchEvent(
					new MouseEvent(cp.comp, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, cp.x, cp.y, 1, false, MouseEvent.BUTTON3));
			popupMenu = lp.getVisiblePopup();
			if (popupMenu == null) {
				System.out.println("DOOCSLayeredPane.getVisiblePopup returned null !!!");
				return null;
			}
			BufferedImage popImage = createImage(popupMenu);
			String encodedImage = null;

			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ImageIO.write(popImage, "png", baos);
				encodedImage = DatatypeConverter.printBase64Binary(baos.toByteArray());
			} catch (IOException ex) {
				System.out.println(ex);
			}

			return "Open popup;" + encodedImage + ";" + popupMenu.getWidth() + ";" + popupMenu.getHeight();

		} else if (cp.comp instanceof DOOCSValue && button == 0) {
			DOOCSValue val = (DOOCSValue) cp.comp;
			if (val.getDoocsEnablePlot()) {
				if (val.dataIsString()) {
					return "Button New Window;HistInfo.xml;" + val.getFullDoocsAddress() + ".HIST";
				} else
					return "Button New Window;Plot_hist.xml;" + val.getFullDoocsAddress();
			}
			return null;
		} else if (cp.comp instanceof DOOCSValue && button == 2) {
			DOOCSValue val = (DOOCSValue) cp.comp;
			if (val.getDoocsEnableValueDialog()) {
			}
			return null;
		} else if (cp.comp instanceof DOOCSStatusRegister && button == 0) {
			DOOCSStatusRegister sr = (DOOCSStatusRegister) cp.comp;
			if (sr.getDoocsEnablePlot()) {
				return "Button New Window;ShowStatusRegisterHist.xml;" + sr.getFullDoocsAddress();
			} else if (sr.getDoocsEditable()) {
				cp.comp.dispatchEvent(new MouseEvent(cp.comp, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, cp.x, cp.y, 1, false, MouseEvent.BUTTON1));
				return "PIN";
			}
		} else if (cp.comp instanceof DOOCSTextField && button == 0) {
			// The field is remembered so that the text the client sends back through
			// textfieldChanged is written into it; the reply carries its text and absolute bounds.
			textField = (DOOCSTextField) cp.comp;
			return "TextField;" + textField.getText() + ";" + getComponentBounds(textField);
		} else if (cp.comp instanceof DOOCSCheckBox && button == 0) {
			DOOCSCheckBox box = (DOOCSCheckBox) cp.comp;
			// The selection is flipped here and then announced to the box as an action, because no
			// real mouse click is sent.
			if (box.isSelected()) 
				box.setSelected (false);
			else 
				box.setSelected (true);
			box.actionPerformed(new ActionEvent(cp.comp, 0, "mouseClicked"));
			if (((DOOCSCheckBox) cp.comp).getDoocsFunction().equalsIgnoreCase("Device Data")) {
				return "PIN";
			}
		} else if (cp.comp instanceof DOOCSComboBox && button == 0) {
			// Remembered before the username check, so the field is already set even when the
			// reply is "PIN".
			comboBox = (DOOCSComboBox) cp.comp;
			if (panel.getUsername() == null) return "PIN";
			// A BUTTON3 click is what makes the box build its popup list, which getPopupMenu then
			// returns for rendering.
			cp.comp.dispatchEvent(new MouseEvent(cp.comp, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, cp.x, cp.y, 1, true, MouseEvent.BUTTON3));

			popupMenu = ((DOOCSComboBox) cp.comp).getPopupMenu();
			if (popupMenu == null) {
				System.out.println("DOOCSComboBox.getPopupMenu() returned null !!!");
				return null;
			}
			BufferedImage popImage = createImage(popupMenu);
			String encodedImage = null;

			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ImageIO.write(popImage, "png", baos);
				encodedImage = DatatypeConverter.printBase64Binary(baos.toByteArray());
			} catch (IOException ex) {
				System.out.println(ex);
			}

			// getComponentPosition adds the box height, so the client places the menu just below
			// the box.
			return "ComboBox open menu;" + encodedImage + ";" + getComponentPosition(comboBox);
		} else if (cp.comp instanceof JRadioButton && button == 0) {
			// The parent is cast to DOOCSRadioButtons, so a radio button elsewhere would fail
			// here.
			if (panel.getUsername() == null) return "PIN";
			JRadioButton rb = (JRadioButton) cp.comp;
			rb.setSelected(true);
			((DOOCSRadioButtons) rb.getParent())
			.actionPerformed(new ActionEvent(rb, 0, "mouseClicked"));
			return null;
		} else if (cp.comp instanceof DoocsTreeView && button == 0) {
			DoocsTreeView tview = (DoocsTreeView)cp.comp;
			TreePath path = tview.getClosestPathForLocation(cp.x, cp.y);
			tview.setSelectionPath(path);
			return null;
		} else if (cp.comp instanceof AutoComplete && button == 0) {
			// Remembered so that chooserTextfieldChanged, the key methods and a JList click in its
			// popup act on this chooser.
			locationChooser = (AutoComplete) cp.comp;
			cp.comp.dispatchEvent(new MouseEvent(cp.comp, MouseEvent.MOUSE_CLICKED,System.currentTimeMillis(), 0, cp.x, cp.y, 1, true, MouseEvent.BUTTON3));

			popupMenu = ((AutoComplete) cp.comp).getPopupMenu();
			if (popupMenu == null) {
				System.out.println("LocationChooser.getPopupMenu() returned null !!!");
				return null;
			}
			BufferedImage popImage = createImage(popupMenu);
			String encodedImage = null;

			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ImageIO.write(popImage, "png", baos);
				encodedImage = DatatypeConverter.printBase64Binary(baos.toByteArray());
			} catch (IOException ex) {
				System.out.println(ex);
			}

			// Unlike the combo box reply, this one also carries the chooser's absolute bounds, so
			// the client can overlay its own input field.
			return "ComboBox open menu;" + encodedImage + ";" + getComponentPosition(locationChooser) + ";" + getComponentBounds(locationChooser);
		} else if (cp.comp instanceof DOOCSPropertiesTable && button == 0) {
			// The click point is shifted by both scroll offsets to find the cell in table
			// coordinates. Only column 1 opens an editor.
			propTable = (DOOCSPropertiesTable) cp.comp;
			JTable ptable = propTable.propertiesTable;
			int scrolly = propTable.getVerticalScrollBar().getValue();
			int scrollx = propTable.getHorizontalScrollBar().getValue();
			// With 20-pixel rows and a vertical scroll of 40, a click at y 50 maps to table y 90,
			// which is row 4.
			int row = ptable.rowAtPoint( new Point(cp.x + scrollx, cp.y + scrolly));
			int col = ptable.columnAtPoint( new Point(cp.x + scrollx, cp.y + scrolly));
			if (row < 0 || col < 0) return null;
			ptable.setRowSelectionInterval(row, row);
			ptable.setColumnSelectionInterval(col, col);

			if (col == 1) {
				if (panel.getUsername() == null) return "PIN";
				textField = (DOOCSTextField) propTable.myCellEditor.getTableCellEditorComponent(ptable, null, true, row, col);	
				// Row and column are found again without the scroll offsets, and their rectangle
				// gives where the edited cell is drawn on screen. In the same example, row 2's
				// rectangle at y 40 is where row 4 appears.
				row = ptable.rowAtPoint( new Point(cp.x, cp.y));
				col = ptable.columnAtPoint( new Point(cp.x, cp.y));
				Rectangle rect = ptable.getCellRect(row, col, true);
				int cx = cp.comp.getX() + rect.x;
				int cy = cp.comp.getY() + rect.y;

				// Adds parent offsets up to the first JViewport or the root, as getComponentBounds
				// does.
				while (cp.comp.getParent() != null && !(cp.comp.getParent() instanceof JViewport)) {
					cp.comp = (JComponent) cp.comp.getParent();
					cx += cp.comp.getX();
					cy += cp.comp.getY();
				}

				// wait at least 1s for a new value
				long timestamp = System.currentTimeMillis();
				try {
					// Waits until at least 1000 ms have passed and the text is non-null, checking
					// every 100 ms and blocking the calling thread. An interrupt leads to the
					// final null reply.
					while (textField.getText() == null || System.currentTimeMillis() - timestamp < 1000) {
						Thread.sleep(100);
					}
					return "TextField;" + textField.getText() + ";" + cx + ";" + cy + ";" + rect.width + ";" + rect.height;
				} catch (InterruptedException e) {
				}
			}
		} else if (cp.comp instanceof JTable && cp.comp.getParent().getParent() instanceof DOOCSTable && button == 2) {

			// The JTable sits in a viewport inside the DOOCSTable, so the grandparent is the table
			// whose popup is read.
			table = (DOOCSTable)cp.comp.getParent().getParent();
			cp.comp.dispatchEvent(new MouseEvent(cp.comp, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), MouseEvent.BUTTON3_DOWN_MASK, cp.x, cp.y, 1, true, MouseEvent.BUTTON3));

			popupMenu = table.getVisiblePopup();
			if (popupMenu == null) {
				System.out.println("DOOCSTable.getVisiblePopup returned null !!!");
				return null;
			}
			BufferedImage popImage = createImage(popupMenu);
			String encodedImage = null;

			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ImageIO.write(popImage, "png", baos);
				encodedImage = DatatypeConverter.printBase64Binary(baos.toByteArray());
			} catch (IOException ex) {
				System.out.println(ex);
			}

			return "Open popup;" + encodedImage + ";" + popupMenu.getWidth() + ";" + popupMenu.getHeight();
		} else if (cp.comp instanceof JTable && cp.comp.getParent().getParent() instanceof DOOCSTable && button == 0) {
			// A left click edits the cell: the cell is selected, and its value and screen
			// rectangle are returned for the client's input field.
			if (panel.getUsername() == null) return "PIN";
			table = (DOOCSTable) cp.comp.getParent().getParent();
			int row = table.propertiesTable.rowAtPoint( new Point(cp.x, cp.y));
			int col = table.propertiesTable.columnAtPoint( new Point(cp.x, cp.y));
			table.propertiesTable.setRowSelectionInterval(row, row);
			table.propertiesTable.setColumnSelectionInterval(col, col);

			String tb = getComponentBounds(table);
			Rectangle rect = table.propertiesTable.getCellRect(row, col, true);
			String[] tbs = tb.split(";");
			
			int rowHeaderWidth = 0;
			if (table.getRowHeader() != null) rowHeaderWidth = table.getRowHeader().getWidth();
			int colHeaderHeight = 0;
			if (table.getColumnHeader() != null) colHeaderHeight = table.getColumnHeader().getHeight();
			// Cell position is the table's absolute origin plus the cell offset, less the vertical
			// scroll, plus the header sizes. With the table at 100 and a row header 30 wide, cell x
			// 20 becomes 150.
			int cellx = Integer.parseInt(tbs[0]) + rect.x + rowHeaderWidth;
			int celly = Integer.parseInt(tbs[1]) + rect.y - table.getViewport().getViewPosition().y + colHeaderHeight;

			return "TextField;" + table.propertiesTable.getValueAt(row, col) + ";" + cellx + ";" + celly + ";" + rect.width + ";" + rect.height;
		} else if (cp.comp instanceof JScrollBar && button == 0) {
			cp.comp.dispatchEvent(new MouseEvent(cp.comp, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, cp.x, cp.y, 1, false, MouseEvent.BUTTON1));
		} else if (cp.comp instanceof CyvoTec_2 && (button == 2 || isIOS)) {

			plot = (CyvoTec_2) cp.comp;
			cp.comp.dispatchEvent(new MouseEvent(cp.comp, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, cp.x, cp.y, 1, true, MouseEvent.BUTTON3));

			popupMenu = plot.getVisiblePopup();
			if (popupMenu == null) {
				System.out.println("CyvoTec.getVisiblePopup returned null !!!");
				return null;
			}
			BufferedImage popImage = createImage(popupMenu);
			String encodedImage = null;

			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ImageIO.write(popImage, "png", baos);
				encodedImage = DatatypeConverter.printBase64Binary(baos.toByteArray());
			} catch (IOException ex) {
				System.out.println(ex);
			}

			return "Open popup;" + encodedImage + ";" + popupMenu.getWidth() + ";" + popupMenu.getHeight();
		} else if (cp.comp instanceof CyvoTec_2 && button == 0) {
			cp.comp.dispatchEvent(new MouseEvent(cp.comp, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, cp.x, cp.y, 1, false, MouseEvent.BUTTON1));
		} else if (cp.comp instanceof DOOCSCameraImage && button == 2) {

			// If the popup is already visible, a right click sends a BUTTON1 release and clears
			// the image's popup field instead of opening the popup again.
			cameraImage = (DOOCSCameraImage) cp.comp;
			popupMenu = cameraImage.getVisiblePopup();
			if (popupMenu == null) {
				cp.comp.dispatchEvent(new MouseEvent(cp.comp, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, cp.x, cp.y, 1, false, MouseEvent.BUTTON3));
				popupMenu = cameraImage.getVisiblePopup();
				if (popupMenu == null) {
					System.out.println("DOOCSCameraImage.getVisiblePopup returned null !!!");
					return null;
				}
				BufferedImage popImage = createImage(popupMenu);
				String encodedImage = null;
	
				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					ImageIO.write(popImage, "png", baos);
					encodedImage = DatatypeConverter.printBase64Binary(baos.toByteArray());
				} catch (IOException ex) {
					System.out.println(ex);
				}
	
				return "Open popup;" + encodedImage + ";" + popupMenu.getWidth() + ";" + popupMenu.getHeight();
			}
			
			cp.comp.dispatchEvent(new MouseEvent(cp.comp, MouseEvent.MOUSE_RELEASED, 
					System.currentTimeMillis(), 0, cp.x, cp.y, 1, true, MouseEvent.BUTTON1));
			cameraImage.popup = null;

		} else if (cp.comp instanceof DOOCSCameraImage && button == 0) {
			// The release carries a click count of 2.
			cp.comp.dispatchEvent(new MouseEvent(cp.comp, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, cp.x, cp.y, 2, false, MouseEvent.BUTTON1));
		} else if (cp.comp instanceof DOOCSTabbedPane && button == 0) { 
			cp.comp.dispatchEvent(new MouseEvent(cp.comp, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, cp.x, cp.y, 1, false, MouseEvent.BUTTON1));
		} else if (cp.comp instanceof JFormattedTextField && button == 0) { 
			JFormattedTextField ft = (JFormattedTextField) cp.comp;
			// The caret is put at the text position under the click; viewToModel2D maps the point
			// to an offset in the document.
			ft.setCaretPosition(ft.viewToModel2D(new Point(cp.x, cp.y)));
			((DefaultCaret)ft.getCaret()).setSelectionVisible(true);
			ft.dispatchEvent(new MouseEvent(ft, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, cp.x, cp.y, 1, false, MouseEvent.BUTTON1));
		} else if (cp.comp instanceof BasicArrowButton || cp.comp instanceof BasicComboPopup || 
				cp.comp instanceof DOOCSToggleButton || cp.comp instanceof JTextArea || cp.comp instanceof JSlider || 
				cp.comp instanceof DalsaBex_2) {
			// For these components, "PIN" is returned without any event when no user is logged in
			// and the component is a DalsaBex_2.
			if (cp.comp instanceof DalsaBex_2 && panel.getUsername() == null) return "PIN";
			if (button == 0) {
				cp.comp.dispatchEvent(new MouseEvent(cp.comp, MouseEvent.MOUSE_CLICKED,
						System.currentTimeMillis(), 0, cp.x, cp.y, 1, false, MouseEvent.BUTTON1));
			}
			// MetalScrollButton is a BasicArrowButton subclass, so scroll arrows land in this
			// group; they get a press and release and no reply. Every other component here answers
			// "PIN", whichever button was used.
			if (cp.comp instanceof MetalScrollButton) {
				cp.comp.dispatchEvent(new MouseEvent(cp.comp, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, cp.x, cp.y, 1, false, MouseEvent.BUTTON1));
				cp.comp.dispatchEvent(new MouseEvent(cp.comp, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, cp.x, cp.y, 1, false, MouseEvent.BUTTON1));
			} else return "PIN";
		}

		return null;
	}

	/**
	 * Returns null for any input.
	 */
	public String doubleClick(int x, int y, String target) {

		return null;
	}

	// helper class to store detected component and the position within that component
	public class compAndPos {
		/**
		 * x and y are relative to comp's own origin, not the panel's.
		 */
		public Component comp;
		public int x;
		public int y;

		public compAndPos(Component comp, int x, int y) {
			this.comp = comp;
			this.x = x;
			this.y = y;
		}
	}

	/**
	 * Descends from comp to the deepest child under (x, y), shifting the point into each child's
	 * coordinates. When no child is hit, comp itself is returned with the point unchanged.
	 */
	private compAndPos getClickedComponent(JComponent comp, int x, int y) {

		// A plot is returned without looking into its children, so it receives every click inside
		// it.
		if (comp instanceof CyvoTec_2) {
			return new compAndPos(comp, x, y);
		}

		// Child 1 of a properties table is cast to the scroll bar. Points inside the bar go to the
		// bar, and all other points go to the table.
		if (comp instanceof DOOCSPropertiesTable) {
			JScrollBar bar = (JScrollBar) ((DOOCSPropertiesTable) comp).getComponent(1);
			Rectangle b = bar.getBounds();
			if (x >= b.x && x <= b.x + b.width && y >= b.y && y <= b.y + b.height) {
				return getClickedComponent(bar, x - b.x, y - b.y);
			}
			return new compAndPos(comp, x, y);
		}

		for (int i = 0; i < comp.getComponentCount(); i++) {
			Component subcomp = comp.getComponent(i);
			// Shapes are skipped, so clicks reach whatever lies under them.
			if (subcomp instanceof DOOCSRect ||
					subcomp instanceof DOOCSOval ||
					subcomp instanceof DOOCSTriangle ||
					subcomp instanceof DOOCSLine)
				continue;
			// Only the child whose index among its siblings equals the selected tab index is
			// searched; hidden tabs are skipped.
			if (subcomp instanceof DOOCSTab && ((DOOCSTabbedPane)subcomp.getParent()).getSelectedIndex() != i)
				continue;
			Rectangle b = subcomp.getBounds();
			// Both edges count as inside, so a point on the edge shared by two siblings goes to
			// the earlier child. With two 100-wide siblings at x 0 and 100, x = 100 hits the first
			// one.
			if (x >= b.x && x <= b.x + b.width && y >= b.y && y <= b.y + b.height) {
				// found, now look if this component has sub components
				if (((JComponent) subcomp).getComponentCount() == 0 || subcomp instanceof DOOCSComboBox ||
						subcomp instanceof AutoComplete) {
					return new compAndPos(subcomp, x - b.x, y - b.y);
				} else {
					// Only the switch's child at (0, 0) is searched. If that search ends on the
					// case pane itself, nothing in it was hit, and later siblings are tried.
					if (subcomp instanceof DOOCSSwitch) {
						compAndPos cp = getClickedComponent((JComponent) ((DOOCSSwitch) subcomp).getComponentAt(0, 0), x - b.x,
								y - b.y);
						if (cp.comp instanceof DOOCSSwitchCase || cp.comp instanceof DOOCSIfCase) continue;
						return cp;							
					}
					return getClickedComponent((JComponent) subcomp, x - b.x, y - b.y);
				}
			}
		}
		// comp is returned when no child was hit.
		return new compAndPos(comp, x, y);
	}

	/**
	 * Finds the JScrollPane under the point, or null when the point lands on a leaf first. If
	 * nothing is hit, comp itself comes back, so callers still check for JScrollPane. Unlike
	 * getClickedComponent, it does not skip lines.
	 */
	private compAndPos getScrollPane(JComponent comp, int x, int y) {

		if (comp instanceof JScrollPane) {
			return new compAndPos(comp, x, y);
		}

		for (int i = 0; i < comp.getComponentCount(); i++) {
			Component subcomp = comp.getComponent(i);
			if (subcomp instanceof DOOCSRect ||
					subcomp instanceof DOOCSOval ||
					subcomp instanceof DOOCSTriangle)
				continue;
			if (subcomp instanceof DOOCSTab && ((DOOCSTabbedPane)subcomp.getParent()).getSelectedIndex() != i)
				continue;
			Rectangle b = subcomp.getBounds();
			if (x >= b.x && x <= b.x + b.width && y >= b.y && y <= b.y + b.height) {
				// found, now look if this component has sub components
				if (((JComponent) subcomp).getComponentCount() == 0) {
					return null;
				} else {
					if (subcomp instanceof JScrollPane) {
						return new compAndPos(subcomp, x - b.x, y - b.y);
					}
					return getScrollPane((JComponent) subcomp, x - b.x, y - b.y);
				}
			}
		}
		return new compAndPos(comp, x, y);
	}

	// calculate compounded component bounds, i.e. abs. x, y, width and height
	private String getComponentBounds(JComponent comp) {
		// A field at (10, 5) inside a container at (100, 200) on a panel at (0, 0) gives
		// "110;205;width;height". The top-level component's own position is included too.
		String size = comp.getWidth() + ";" + comp.getHeight();
		int x = comp.getX();
		int y = comp.getY();
		while (comp.getParent() != null && !(comp.getParent() instanceof JViewport)) {
			comp = (JComponent) comp.getParent();
			x += comp.getX();
			y += comp.getY();
		}
		return x + ";" + y + ";" + size;
	}

	// calculate compounded component position
	private String getComponentPosition(JComponent comp) {
		// Adding the height gives the bottom edge: a combo box at y 40 with height 20 on a panel
		// at (0, 0) gives y 60.
		int x = comp.getX();
		int y = comp.getY();
		if (comp instanceof DOOCSComboBox || comp instanceof AutoComplete) // no Idea why the y pos is shifted
			y += comp.getHeight();
		while (comp.getParent() != null && !(comp.getParent() instanceof JViewport)) {
			comp = (JComponent) comp.getParent();
			x += comp.getX();
			y += comp.getY();
		}
		return x + ";" + y;
	}

	/**
	 * Starts a drag. Inside a scroll pane, but not on one of its scroll bars, the drag is
	 * redirected to the vertical scroll bar and its press is put off until the first drag step.
	 * The y value is kept, and x is fixed at 5 inside the bar.
	 */
	public Component dragStart(int x, int y, String target) {
		compAndPos cp;
		if (target.equalsIgnoreCase("popup")) {
			cp = getScrollPane(popupMenu, x, y);
		} else {
			cp = getScrollPane(panel, x, y);
		}
		if (cp != null && cp.comp != null && cp.comp instanceof JScrollPane &&
				!(cp.comp.getComponentAt(cp.x, cp.y) instanceof JScrollBar)) { //drag on ScrollPane

			cp.comp = ((JScrollPane)cp.comp).getVerticalScrollBar();
			cp.x = 5;
			dragStartComp = cp.comp;
			dragScrollPaneInit = true;
			return cp.comp;
		}
		if (target.equalsIgnoreCase("popup")) {
			cp = getClickedComponent(popupMenu, x, y);
		} else {
			cp = getClickedComponent(panel, x, y);
		}
		System.out.println("Start Drag Component: " + cp.comp.getClass() + " " + cp.comp.getName() + " at " + cp.x + "," + cp.y);
		// Lists, combo boxes, trees, tables and buttons get no press here; all other components
		// do.
		if (!(cp.comp instanceof JList) && !(cp.comp instanceof JComboBox) && !(cp.comp instanceof JTree) && !(cp.comp instanceof JTable) && !(cp.comp instanceof JButton))
			cp.comp.dispatchEvent(
					new MouseEvent(cp.comp, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, cp.x, cp.y, 1, false, MouseEvent.BUTTON1));

		dragStartComp = cp.comp;
		return cp.comp;
	}

	/**
	 * Continues a drag. Scroll-pane drags go to the vertical bar, which first gets the press put
	 * off by dragStart and then a MOUSE_DRAGGED one pixel lower.
	 */
	public void drag(int x, int y, String target) {
		compAndPos cp;
		
		if (target.equalsIgnoreCase("popup")) {
			cp = getScrollPane(popupMenu, x, y);
		} else {
			cp = getScrollPane(panel, x, y);
		}
		if (cp != null && cp.comp != null && cp.comp instanceof JScrollPane &&
				!(cp.comp.getComponentAt(cp.x, cp.y) instanceof JScrollBar)) { //drag on ScrollPane

			cp.comp = ((JScrollPane)cp.comp).getVerticalScrollBar();
			cp.x = 5;
			if (dragScrollPaneInit) {
				cp.comp.dispatchEvent(
						new MouseEvent(cp.comp, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, cp.x, cp.y, 1, false, MouseEvent.BUTTON1));
				dragScrollPaneInit = false;
			}
			cp.comp.dispatchEvent(
					new MouseEvent(cp.comp, MouseEvent.MOUSE_DRAGGED, System.currentTimeMillis(), 0, cp.x, cp.y+1, 1, false, MouseEvent.BUTTON1));

			return;
			}
		if (target.equalsIgnoreCase("popup")) {
			cp = getClickedComponent(popupMenu, x, y);
		} else {
			cp = getClickedComponent(panel, x, y);
		}
		if (!(cp.comp instanceof JTable)) {
			// Tables get no drag events. A plot gets them only when the drag began on that same
			// plot.
			if (cp.comp instanceof CyvoTec_2 && cp.comp != dragStartComp) return;
			cp.comp.dispatchEvent(
					new MouseEvent(cp.comp, MouseEvent.MOUSE_DRAGGED, System.currentTimeMillis(), 0, cp.x, cp.y, 1, false, MouseEvent.BUTTON1));
		}

	}

	/**
	 * Ends a drag. Both points are located again: the start only identifies the component, and the
	 * end receives the release.
	 */
	public String dragStop(int x1, int y1, int x2, int y2, String target) {
		compAndPos cp1, cp2;

		if (target.equalsIgnoreCase("popup")) {
			cp1 = getClickedComponent(popupMenu, x1, y1);
		} else {
			cp1 = getClickedComponent(panel, x1, y1);
		}
		// A start point that lies on a scroll bar inside a properties table is moved onto that bar
		// with x fixed at 5, so it can match the end component.
		if (cp1.comp instanceof  DOOCSPropertiesTable && cp1.comp.getComponentAt(cp1.x, cp1.y) instanceof JScrollBar) { // scroll pane?
			// convert drag start from table to contained scrollbar
			cp1.comp = cp1.comp.getComponentAt(cp1.x, cp1.y);
			cp1.x = 5;
		}
		if (target.equalsIgnoreCase("popup")) {
			cp2 = getScrollPane(popupMenu, x2, y2);
		} else {
			cp2 = getScrollPane(panel, x2, y2);
		}
		// Ending inside a scroll pane releases its vertical bar and answers null, whatever the
		// start was.
		if (cp2 != null && cp2.comp != null && cp2.comp instanceof JScrollPane &&
			!(cp2.comp.getComponentAt(cp2.x, cp2.y) instanceof JScrollBar)) { //drag on ScrollPane
			System.out.println("Drag on ScrollPane " + cp2.x + "," + cp2.y);
			cp2.comp = ((JScrollPane)cp2.comp).getVerticalScrollBar();
			cp2.x = 5;
			cp2.comp.dispatchEvent(
					new MouseEvent(cp2.comp, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, cp2.x, cp2.y, 1, false, MouseEvent.BUTTON1));
			return null;
		}

		if (target.equalsIgnoreCase("popup")) {
			cp2 = getClickedComponent(popupMenu, x2, y2);
		} else {
			cp2 = getClickedComponent(panel, x2, y2);
		}
		// A release is sent only when the drag began and ended on the same component, and never
		// for lists, combo boxes, trees or check boxes.
		if (cp1.comp == cp2.comp) {			//drag on one component
			if (cp1.comp instanceof JList || cp1.comp instanceof JComboBox || cp1.comp instanceof JTree
					|| cp1.comp instanceof DOOCSCheckBox)
				return null;
			System.out.println("Drag from/to " + cp1.x + "," + cp1.y + "," + cp2.x + "," + cp2.y + " at " + cp1.comp.getClass());
			cp2.comp.dispatchEvent(
					new MouseEvent(cp2.comp, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, cp2.x, cp2.y, 1, false, MouseEvent.BUTTON1));
			if (cp2.comp instanceof JSlider) {
				return "PIN";
			}
			// Scrolling a popup's bar changes how the popup looks, so a fresh image is returned.
			if (cp2.comp instanceof JScrollBar && target.equalsIgnoreCase("popup")) {

				BufferedImage popImage = createImage(popupMenu);
				String encodedImage = null;

				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					ImageIO.write(popImage, "png", baos);
					encodedImage = DatatypeConverter.printBase64Binary(baos.toByteArray());
				} catch (IOException ex) {
					System.out.println(ex);
				}

				return "ComboBox update menu;" + encodedImage;
			}
		}
		// Reached only when none of the returns above was taken; a rubberband from a plot drag is
		// cleared.
		if (dragStartComp instanceof CyvoTec_2) ((CyvoTec_2)dragStartComp).clearRubberband();
		return null;
	}

	/**
	 * Applies the text the client entered to whatever click remembered, then resets all four
	 * targets. comboBox and locationChooser are left as they are.
	 */
	public void textfieldChanged(String text) {
		// A plain text field gets the text plus a "sendText" action only when no properties table
		// is pending.
		if (propTable == null && textField != null) {

			textField.setText(text);
			textField.actionPerformed(new ActionEvent(textField, 0, "sendText"));
		}
		// The model is written at the cell that click selected.
		if (table != null) {
			int row = table.propertiesTable.getSelectedRow();
			int col = table.propertiesTable.getSelectedColumn();
			table.myModel.setValueAt(text, row, col);
		}
		// For a properties table both the model and the editor field are updated, and the action
		// command is the logged-in username.
		if (propTable != null && textField != null) {
			int row = propTable.propertiesTable.getSelectedRow();
			int col = propTable.propertiesTable.getSelectedColumn();
			propTable.myModel.setValueAt(text, row, col);
			textField.setText(text);
			textField.actionPerformed(new ActionEvent(textField, 0, panel.getUsername()));
		}
		lp = null;
		textField = null;
		table = null;
		propTable = null;
	}

	/**
	 * The typed text becomes the selected item and is announced to the parent chooser as a
	 * comboBoxChanged event; the chooser is then reset.
	 */
	public void chooserTextfieldChanged(String text) {
		if (locationChooser != null) {

			locationChooser.setSelectedItem(text);
			((DOOCSLocationChooser) locationChooser.getParent())
					.actionPerformed(new ActionEvent(locationChooser, 0,
							"comboBoxChanged", 16));
			locationChooser = null;
		}
	}

	/**
	 * complete(text) updates the chooser's list and returns a suggestion, which is appended
	 * straight after the bounds with no separator added.
	 */
	public String chooserTextfieldKeypressed(String text) {
		if (locationChooser != null) {
			// trigger key press action for location chooser
			String suggestion = locationChooser.complete(text);
			popupMenu = locationChooser.getPopupMenu();
			if (popupMenu == null) {
				System.out.println("LocationChooser.getPopupMenu() returned null !!!");
				return null;
			}
			BufferedImage popImage = createImage(popupMenu);
			String encodedImage = null;

			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ImageIO.write(popImage, "png", baos);
				encodedImage = DatatypeConverter.printBase64Binary(baos.toByteArray());
			} catch (IOException ex) {
				System.out.println(ex);
			}
			// The reply has the same form as the open-menu reply in click, with the suggestion
			// appended at the end.
			return "ComboBox open menu;" + encodedImage + ";" + getComponentPosition(locationChooser) + ";" + getComponentBounds(locationChooser) + suggestion;
		}
		return null;
	}

	public String chooserTextfieldKeyupdown(int val) {
		if (locationChooser != null) {
			// move the selection of the location chooser up or down

			int index = locationChooser.getSelectedIndex() - val;
			// The new index is the selected index minus val: with 3 selected, val 1 gives 2. An
			// index outside the list returns null and changes nothing.
			if (index < 0 || index >= locationChooser.getItemCount()) return null;
			locationChooser.setSelectedIndex(index);

			// With item "ABC" the suffix is ";ABC;0;3".
			String suggestion = ";" + locationChooser.getSelectedItem().toString() + ";0;" + locationChooser.getSelectedItem().toString().length();

			popupMenu = locationChooser.getPopupMenu();
			if (popupMenu == null) {
				System.out.println("LocationChooser.getPopupMenu() returned null !!!");
				return null;
			}
			BufferedImage popImage = createImage(popupMenu);
			String encodedImage = null;

			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ImageIO.write(popImage, "png", baos);
				encodedImage = DatatypeConverter.printBase64Binary(baos.toByteArray());
			} catch (IOException ex) {
				System.out.println(ex);
			}
			return "ComboBox open menu;" + encodedImage + ";" + getComponentPosition(locationChooser) + ";" + getComponentBounds(locationChooser) + suggestion;
		}
		return null;
	}

	/**
	 * Handles pointer moves. Target "anker" drives hover events and cursor replies on the panel;
	 * target "popup" moves the highlight in the open popup. Any other target returns null.
	 */
	public String mouseMove(int x, int y, String target) {
		if (target.equalsIgnoreCase("anker")) {

			compAndPos cp = getClickedComponent(panel, x, y);

			if (cp.comp instanceof DOOCSButton) {
				// Events are sent only when the hovered button changes; moving inside the same
				// button returns null.
				if (button == null || button != cp.comp) {

					cp.comp.dispatchEvent(new MouseEvent(cp.comp, MouseEvent.MOUSE_ENTERED, System.currentTimeMillis(), 0, cp.x, cp.y, 1, true, MouseEvent.BUTTON1));
					if (button != null) button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, cp.x, cp.y, 1, true, MouseEvent.BUTTON1));
					button = cp.comp;

					String doocsFunction = ((DOOCSButton) button).getDoocsFunction();
					// For the functions listed here the cursor becomes lightning. Other button
					// functions leave the cursor as it is.
					if (doocsFunction.equalsIgnoreCase("Data to Device") || doocsFunction.equalsIgnoreCase("Component Value to Device") || doocsFunction.equalsIgnoreCase("Property to File") || doocsFunction.equalsIgnoreCase("Restore Values") || doocsFunction.equalsIgnoreCase("Shell Command")) {
						if (cursor.equalsIgnoreCase("default")) {
							cursor = "lightning";
							return "cursor lightning";
						}
					}
				}
				return null;
			} else {
				{
					// Leaving a button sends it MOUSE_EXITED and clears the hover.
					if (button != null) {
						button.dispatchEvent( new MouseEvent(button, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, cp.x, cp.y, 1, true, MouseEvent.BUTTON1));
						button = null;
					}
					// Scroll arrows are excluded, although they are BasicArrowButtons.
					if (cp.comp instanceof DOOCSToggleButton || (cp.comp instanceof BasicArrowButton && !(cp.comp instanceof MetalScrollButton)) || cp.comp instanceof JSlider) {
						if (cursor.equalsIgnoreCase("default")) {
							cursor = "lightning";
							return "cursor lightning";
						}
					} else if (cp.comp instanceof DOOCSCheckBox) {
						DOOCSCheckBox box = (DOOCSCheckBox)cp.comp;
						if (!box.getDoocsFunction().equalsIgnoreCase("Device Data")) return null;
						if (cursor.equalsIgnoreCase("default")) {
							cursor = "lightning";
							return "cursor lightning";
						}
					} else if (cp.comp instanceof DOOCSStatusRegister) {
						DOOCSStatusRegister sr = (DOOCSStatusRegister)cp.comp;						
						if (sr.getDoocsEditable()) {
							if (cursor.equalsIgnoreCase("default")) {
								cursor = "lightning";
								return "cursor lightning";
							}
						} else if (sr.getDoocsEnablePlot()) {
							if (cursor.equalsIgnoreCase("default")) {
								cursor = "hist";
								return "cursor hist";
							}	
						}
					} else if (!cursor.equalsIgnoreCase("default")) {
						// The cursor returns to default only here, when the pointer is over none
						// of the components handled above.
						cursor = "default";
						return "cursor default";
					}
				}
			}
		}
		// An "anker" move that returned nothing above also ends here with null.
		if (!target.equalsIgnoreCase("popup")) return null;

		if (popupMenu == null) {
			return null;
		}
		Component subcomp = null;
		// subcomp ends as the armed item, or as the last child when no item is armed.
		for (int i = 0; i < popupMenu.getComponentCount(); i++) {
			subcomp = popupMenu.getComponent(i);
			if (subcomp instanceof JMenuItem && ((JMenuItem) subcomp).isArmed()) {
				break;
			}
		}

		// The popup is searched again to find what the pointer is on now.
		compAndPos cp = getClickedComponent(popupMenu, x, y);

		if (cp.comp instanceof JMenuItem) {

			// Returns null without redrawing when the pointer is on the same item as before.
			if (subcomp == cp.comp) return null;

			if (subcomp != null) {
				((JMenuItem) subcomp).setArmed(false);
			}
			((JMenuItem) cp.comp).setArmed(true);

			// create new popup menu picture and return it
			BufferedImage popImage = createImage(popupMenu);
			String encodedImage = null;

			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ImageIO.write(popImage, "png", baos);
				encodedImage = DatatypeConverter.printBase64Binary(baos.toByteArray());
			} catch (IOException ex) {
				System.out.println(ex);
			}
			return "ComboBox update menu;" + encodedImage;
		} else if (cp.comp instanceof JList) {
			// The index stays 0 when the point lies in no cell, so a pointer below the last row
			// selects row 0. If the index has not changed, nothing is redrawn.
			int oldindex = ((JList) cp.comp).getSelectedIndex();
			int index = 0;
			for (int i = 0; i < ((JList) cp.comp).getModel().getSize(); i++) {
				if (((JList) cp.comp).getCellBounds(i, i).contains(new Point(cp.x, cp.y))) {
					index = i;
					break;
				}
			}

			if (index == oldindex) return null;

			((JList) cp.comp).setSelectedIndex(index);

			// create new popup menu picture and return it
			BufferedImage popImage = createImage(popupMenu);
			String encodedImage = null;

			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ImageIO.write(popImage, "png", baos);
				encodedImage = DatatypeConverter.printBase64Binary(baos.toByteArray());
			} catch (IOException ex) {
				System.out.println(ex);
			}
			return "ComboBox update menu;" + encodedImage;
		}

		return null;
	}
}
