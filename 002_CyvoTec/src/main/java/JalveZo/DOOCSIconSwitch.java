/*
 * Shows an icon chosen by a live control-system value, for use both in an editor and at run time.
 * A monitor on the full address delivers updates to dataCallback, which picks one element of the
 * data, optionally masks it to 0 or 1, and looks it up in doocsIconSwitchList. It then hands the
 * chosen icon file, or the otherwise icon, to changeIcon, which loads either an SVG document
 * (drawn by the Batik superclass) or a raster image (drawn by paintComponent with scaling and
 * rotation). Monitors start on background threads when run mode is on and an address is set. The
 * shared stopState flag lets a later stop or address change cancel a start that is still in
 * flight. The editor side exposes every setting by parameter name, writes them as XML leaving out
 * default values, and records rotate and flip steps as undo entries.
 */
package JalveZo;

import CyvoTec.CyvoTecAxis;

import JSVNBrowser.JSVNFileInfo;

import editor.EditorPanel;
import editor.URIValidator;
import editor.jddd;
import editor.undo.SetProperty;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.event.MouseInputListener;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.swing.svg.JSVGComponent;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Document;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqCallback;
import ttf.doocs.clnt.EqData;

import xmlparser.IntegerParser;

/**
 * Extends JSVGComponent so SVG icons are painted by the superclass, and implements EqCallback so
 * monitor updates arrive in dataCallback.
 */
public class DOOCSIconSwitch extends JSVGComponent implements DOOCSComponent, EqCallback {

    /**
     * Client used to open monitors in startMonitors and to close them by adrDataId.
     */
    private final EqCall eq;
    private final EqData ed;
    /**
     * Reset with init() before each monitor start and passed to get_monitor after ed.
     */
    private final EqData data;
    /**
     * Null whenever the full address is unset or invalid; startMonitors then does nothing and no
     * monitor is cleared.
     */
    private EqAdr adrData;
    /**
     * Id returned by get_monitor; the only handle clear_monitor gets, so it must belong to the
     * monitor currently open.
     */
    private int adrDataId;
    /**
     * Value of the latest good callback after index selection and bit masking; this is the key
     * looked up in the switch list.
     */
    private String value;
    /**
     * Value the current icon was chosen for; it starts null, so the first good callback always
     * loads an icon.
     */
    private String oldVal;
    /**
     * First error text of a run of failed callbacks; cleared on the next good one, so each run of
     * errors is logged once.
     */
    private String errorMessage;
    /**
     * Cancellation flag shared with the start threads; they test it before and after
     * startMonitors.
     */
    protected boolean stopState;
    /**
     * Address kept as the "adr" parameter for the editor and XML; monitoring uses
     * fullDoocsAddress, which is set separately.
     */
    private String doocsAddress;
    private String fullDoocsAddress;
    private int doocsIndex;
    /**
     * Mask text, read as hexadecimal when it starts with "0x" and as decimal otherwise.
     */
    private String doocsBitMask;
    /**
     * Passed to get_monitor; 0 also selects mode 1 instead of 3 there and enables the delayed
     * retry in dataCallback.
     */
    private float doocsUpdateTime;
    public DOOCSIconSwitchList doocsIconSwitchList;
    private String doocsOtherwiseIcon;
    private String doocsToolTipText;
    private boolean doocsScale;
    private String doocsRotate;
    private String doocsLayer;
    private boolean doocsRunMode;
    /**
     * Set in setIcon from the component's size after the bounds step, not from the icon's own
     * size.
     */
    public int m_initialWidth;
    public int m_initialHeight;
    private Rectangle m_initialBounds;
    private Image myimage;
    /**
     * Chooses the paint path: true paints through the Batik superclass, false draws myimage.
     */
    private boolean isSVG;
    private boolean doocsKeepAspectRatio;


    /**
     * These defaults equal the values getDOOCSXmlStructure leaves out (updateTime 1.0, rotate "0",
     * layer "NONE", scale true, keepAspectRatio false). A new switch therefore writes no optional
     * elements until something changes.
     */
    public DOOCSIconSwitch() {
        this.doocsUpdateTime = 1.0F;
        this.errorMessage = null;
        this.stopState = false;
        this.doocsAddress = null;
        this.fullDoocsAddress = null;
        this.doocsIndex = 0;
        this.doocsOtherwiseIcon = null;
        this.doocsToolTipText = null;
        this.doocsScale = true;
        this.doocsRotate = "0";
        this.doocsLayer = "NONE";
        this.doocsRunMode = false;
        this.m_initialWidth = 0;
        this.m_initialHeight = 0;
        this.isSVG = false;
        this.doocsKeepAspectRatio = false;
        this.adrData = null;
        this.eq = new EqCall();
        this.ed = new EqData();
        this.data = new EqData();
        this.adrDataId = 0;

        this.setPreferredSize(new Dimension(20, 20));
        this.setSize(new Dimension(20, 20));

        this.doocsIconSwitchList = new DOOCSIconSwitchList();
    }


    /**
     * Opens one monitor for adrData and stores its id. Mode 1 is used when the update time is
     * exactly 0 and mode 3 otherwise, with the update time and this object as the callback.
     */
    private void startMonitors() {
        if (this.adrData == null) {
            return;
        }

        // Clears the receiving data before every start, so values from an earlier monitor are not
        // carried over.
        this.data.init();

        if (this.doocsUpdateTime == 0.0D) {
            this.adrDataId = this.eq.get_monitor(this.adrData, this.ed, this.data, 1, this.doocsUpdateTime, this, null);
        } else {
            this.adrDataId = this.eq.get_monitor(this.adrData, this.ed, this.data, 3, this.doocsUpdateTime, this, null);
        }

    }

    /**
     * Drag-and-drop text is ignored here and never supplied.
     */
    public void setDnDText(String string) {
    }

    public String getDnDText() {
        return null;
    }

    /**
     * Lists that show this component display its name.
     */
    public String toString() {
        return this.getName();
    }

    /**
     * Whatever the argument is called, it sets keepAspectRatio, which makes paintComponent use the
     * smaller scale factor on both axes.
     */
    public void setDoocsKeepAspectRatio(boolean circle) {
        this.doocsKeepAspectRatio = circle;
    }

    public boolean getDoocsKeepAspectRatio() {
        return this.doocsKeepAspectRatio;
    }

    public void setDoocsAddress(String address) {
        this.doocsAddress = address;
    }

    public String getDoocsAddress() {
        return this.doocsAddress;
    }

    /**
     * Restarts monitoring only when the address really changes. Null is ignored, and a
     * case-insensitive match of the current address returns at once, so repeated calls do not
     * reopen a monitor.
     */
    public void setFullDoocsAddress(String address) {
        if (address == null) {
            return;
        }

        if (this.fullDoocsAddress == null || !this.fullDoocsAddress.equalsIgnoreCase(address)) {
            this.fullDoocsAddress = address;
            if (this.adrData != null) {
                // Closes the old address's monitor before adrData is replaced, while adrDataId
                // still names it.
                this.eq.clear_monitor(this.adrDataId);
            }

            // Set before any new thread starts, so a start thread from an earlier call that has
            // not yet run gives up.
            this.stopState = true;
            this.adrData = new EqAdr(this.fullDoocsAddress);
            // An invalid address leaves adrData null, and no monitor is started; outside run mode
            // the monitor starts later from setRunMode(true).
            if (!EqAdr.isValidAdr(this.fullDoocsAddress)) {
                this.adrData = null;
            } else if (this.doocsRunMode) {
                this.stopState = false;
                Thread thread = new Thread() {
                    public void run() {
                        try {
                            // Checked again inside the thread, because setRunMode(false) or
                            // another address change can run between start() and run().
                            if (DOOCSIconSwitch.this.stopState) {
                                System.out.println("Was canceled before!!!!!!!!!!!!!!!!!  " + DOOCSIconSwitch.this.getFullDoocsAddress());
                            } else {
                                DOOCSIconSwitch.this.startMonitors();
                                // A stop that arrived while get_monitor was running would find the
                                // old id. The monitor just opened is closed here instead.
                                if (DOOCSIconSwitch.this.adrData != null && DOOCSIconSwitch.this.stopState) {
                                    DOOCSIconSwitch.this.eq.clear_monitor(DOOCSIconSwitch.this.adrDataId);
                                    System.out.println("Was canceled after --> remove monitor!!!!!!!!!!!!!!!!!  " + DOOCSIconSwitch.this.getFullDoocsAddress());
                                }
                            }
                        } catch (Exception e) {
                            // Failures are only logged; the switch keeps its current icon and no
                            // retry is scheduled.
                            System.out.println("Exception in startMonitoring!!!!!!!!!!!!!!!!!  " + e.toString() + " Adr:" + DOOCSIconSwitch.this.getFullDoocsAddress());
                        }

                    }
                };
                thread.setName("startMonitor");
                thread.start();
            }
        }

    }

    public String getFullDoocsAddress() {
        return this.fullDoocsAddress;
    }

    public void setDoocsIndex(int index) {
        this.doocsIndex = index;
    }

    public int getDoocsIndex() {
        return this.doocsIndex;
    }

    public void setBitMask(String bitmask) {
        this.doocsBitMask = bitmask;
    }

    public String getBitMask() {
        return this.doocsBitMask;
    }

    public void setDoocsUpdateTime(float time) {
        this.doocsUpdateTime = time;
    }

    public float getDoocsUpdateTime() {
        return this.doocsUpdateTime;
    }

    public void setDoocsOtherwiseIcon(String ico) {
        this.doocsOtherwiseIcon = ico;
    }

    public String getDoocsOtherwiseIcon() {
        return this.doocsOtherwiseIcon;
    }


    /**
     * Clamps the icon's rectangle into the parent. Example: parent 100 wide, x 90, icon 30 wide
     * gives x 70. With an icon 120 wide, x first becomes -20, then 0, and the width is cut to 100.
     * The parent must be a DOOCSComponent or null, since it is cast without a check.
     */
    private void setIcon(ImageIcon icon) {
        if (icon != null) {
            int x = this.getX();
            int y = this.getY();
            int width = icon.getIconWidth();
            int height = icon.getIconHeight();
            DOOCSComponent bgcomponent = (DOOCSComponent) this.getParent();
            if (bgcomponent != null) {
                if (x + width > bgcomponent.getWidth()) {
                    x = bgcomponent.getWidth() - width;
                }

                if (y + height > bgcomponent.getHeight()) {
                    y = bgcomponent.getHeight() - height;
                }

                if (x < 0) {
                    x = 0;
                    if (bgcomponent.getWidth() < width) {
                        width = bgcomponent.getWidth();
                    }
                }

                if (y < 0) {
                    y = 0;
                    if (bgcomponent.getHeight() < height) {
                        height = bgcomponent.getHeight();
                    }
                }
            }

            Rectangle rect = new Rectangle(x, y, width, height);
            // Bounds change only in edit mode; in run mode the laid-out size stays and
            // paintComponent scales the image to it.
            if (DOOCSParameter.getParentLayeredPane(this) != null && DOOCSParameter.getParentLayeredPane(this).isEditMode()) {
                this.setBounds(rect);
            }
            
            this.m_initialWidth = this.getWidth();
            this.m_initialHeight = this.getHeight();
            // Preferred size follows the clamped icon size even when the bounds were not changed.
            this.setPreferredSize(new Dimension(width, height));
            this.myimage = icon.getImage();
        } else {
            // With no image and no SVG, paintComponent draws only a gray frame, and only outside
            // run mode.
            this.myimage = null;
        }

    }

    /**
     * Loads the icon named by file, or clears both the SVG document and the raster image when file
     * is null. Names ending in "svg" go to the Batik parser; others become ImageIcons. A valid URI
     * is read directly, and any other name is fetched as bytes through
     * DOOCSParameter.getDoocsFilePath.
     */
    public void changeIcon(String file) {
        if (file != null) {
            // Names with "$" placeholders are only used in run mode; in edit mode the call returns
            // and the current icon stays.
            if (file.contains("$") && !this.isRunMode()) {
                return;
            }

            if (file.contains("$") && DOOCSParameter.getParentLayeredPane(this) != null) {
                String tmpadr = DOOCSParameter.getParentLayeredPane(this).getFullDoocsAddress();
                // Placeholders are filled from the parent layered pane's full address; with no
                // such pane, the "$" name is used as it stands.
                file = DOOCSParameter.replaceDollar(tmpadr, file, this);
            }

            if (URIValidator.isValidURI(file)) {
                try {
                    if (file.endsWith("svg")) {
                        this.isSVG = true;
                        String parser = XMLResourceDescriptor.getXMLParserClassName();
                        SAXSVGDocumentFactory f = new SAXSVGDocumentFactory(parser);
                        Document svgd = f.createDocument(file);
                        this.setDocument(svgd);
                        // A fully transparent background leaves only the SVG's own shapes visible.
                        this.setBackground(new Color(0, 0, 0, 0));
                    } else {
                        this.isSVG = false;
                        this.setIcon(new ImageIcon(new URL(file)));
                    }
                } catch (MalformedURLException mue) {
                    System.out.println("DOOCSIcon.setDoocsIconFile: " + mue);
                } catch (IOException ex) {
                    System.out.println("DOOCSIcon.setDoocsIconFile: " + ex);
                }
            } else {
                // Looked up once and reused by both the SVG and the raster branch.
                JSVNFileInfo fInfo = DOOCSParameter.getDoocsFilePath(file, this);
                if (file.endsWith("svg")) {
                    this.isSVG = true;
                    String parser = XMLResourceDescriptor.getXMLParserClassName();
                    SAXSVGDocumentFactory f = new SAXSVGDocumentFactory(parser);

                    try {
                        // A missing file aborts before parsing and leaves the previous document in
                        // place.
                        if (fInfo == null || fInfo.buf == null) {
                            System.err.println("Couldn't open file: " + file);
                            return;
                        }
                        InputStream iStream = new ByteArrayInputStream(fInfo.buf);
                        Document svgd = f.createDocument("http://www.w3.org/2000/svg", iStream);
                        this.setDocument(svgd);
                        this.setBackground(new Color(0, 0, 0, 0));
                    } catch (IOException ex) {
                        System.out.println("DOOCSIcon.setDoocsIconFile: " + ex);
                    }
                } else {
                    this.isSVG = false;
                    // A raster read from the buffer is applied only while the switch sits in a
                    // layered pane.
                    if (DOOCSParameter.getParentLayeredPane(this) != null) {
                        if (fInfo != null && fInfo.buf != null) {
                            this.setIcon(new ImageIcon(fInfo.buf));
                        }

                        this.repaint();
                    }

                    // A null file info is not logged here; only an info without bytes is.
                    if (fInfo != null && fInfo.buf == null) {
                        System.err.println("Couldn't open file: " + file);
                    }
                }
            }
        } else {
            this.setDocument(null);
            this.setIcon(null);
            this.repaint();
        }

    }

    public void setDoocsScale(boolean scale) {
        this.doocsScale = scale;
    }

    public boolean getDoocsScale() {
        return this.doocsScale;
    }

    public void setDoocsToolTipText(String ttt) {
        this.doocsToolTipText = ttt;
    }

    public String getDoocsToolTipText() {
        return this.doocsToolTipText;
    }

    /**
     * Swaps width and height only when moving between the horizontal group (0, 180) and the
     * vertical group (90, 270). Example: 40x20 at "0" set to "90" becomes 20x40, while "0" to
     * "180" keeps 40x20. The old value is compared before it is stored at the end, so that
     * assignment must stay last. rotate must be non-null whenever the stored value is one of the
     * four angles.
     */
    public void setDoocsRotate(String rotate) {
        if (this.doocsRotate.equalsIgnoreCase("0") || this.doocsRotate.equalsIgnoreCase("180")) {
            if (rotate.equalsIgnoreCase("90") || rotate.equalsIgnoreCase("270")) {
                this.setPreferredSize(new Dimension(this.getHeight(), this.getWidth()));
                this.setSize(this.getHeight(), this.getWidth());
                Container parent = this.getParent();
                // Position clamping is skipped when the parent is missing or is an EditorPanel
                // exactly 100 by 100.
                if (parent != null && (!(parent instanceof EditorPanel) || parent.getWidth() != 100 || parent.getHeight() != 100)) {
                    if (this.getX() < 0) {
                        this.setLocation(0, this.getY());
                    }

                    if (this.getY() < 0) {
                        this.setLocation(this.getX(), 0);
                    }

                    // The right and bottom checks run after the left and top ones, so they win for
                    // a component wider than its parent. Example: parent 30 wide, component 40
                    // wide: x becomes 0, then -10.
                    if (this.getX() + this.getWidth() > parent.getWidth()) {
                        this.setLocation(parent.getWidth() - this.getWidth(), this.getY());
                    }

                    if (this.getY() + this.getHeight() > parent.getHeight()) {
                        this.setLocation(this.getX(), parent.getHeight() - this.getHeight());
                    }
                }
            }
        } else if (this.doocsRotate.equalsIgnoreCase("90") || this.doocsRotate.equalsIgnoreCase("270")) {
            if (rotate.equalsIgnoreCase("0") || rotate.equalsIgnoreCase("180")) {
                this.setPreferredSize(new Dimension(this.getHeight(), this.getWidth()));                
                this.setSize(this.getHeight(), this.getWidth());
                Container parent = this.getParent();
                if (parent != null && (!(parent instanceof EditorPanel) || parent.getWidth() != 100 || parent.getHeight() != 100)) {
                    if (this.getX() < 0) {                        
                        this.setLocation(0, this.getY());
                    }

                    if (this.getY() < 0) {                        
                        this.setLocation(this.getX(), 0);
                    }

                    if (this.getX() + this.getWidth() > parent.getWidth()) {
                        this.setLocation(parent.getWidth() - this.getWidth(), this.getY());
                    }

                    if (this.getY() + this.getHeight() > parent.getHeight()) {
                        this.setLocation(this.getX(), parent.getHeight() - this.getHeight());
                    }
                }
            }
        }

        // Values other than the four angles take neither branch and are stored without resizing.
        this.doocsRotate = rotate;
    }

    public String getDoocsRotate() {
        return this.doocsRotate;
    }

    public void setDoocsLayer(String layer) {
        this.doocsLayer = layer;
    }

    public String getDoocsLayer() {
        return this.doocsLayer;
    }

    /**
     * True clears stopState and opens the monitor on a background thread; false closes the monitor
     * and sets stopState. A start still in flight then closes its own monitor.
     */
    public void setRunMode(boolean bRun) {
        this.doocsRunMode = bRun;
        if (bRun) {
            this.stopState = false;
            Thread thread = new Thread() {
                public void run() {
                    try {
                        if (DOOCSIconSwitch.this.stopState) {
                            System.out.println("Was canceled before!!!!!!!!!!!!!!!!!  " + DOOCSIconSwitch.this.getFullDoocsAddress());
                        } else {
                            DOOCSIconSwitch.this.startMonitors();
                            if (DOOCSIconSwitch.this.adrData != null && DOOCSIconSwitch.this.stopState) {
                                DOOCSIconSwitch.this.eq.clear_monitor(DOOCSIconSwitch.this.adrDataId);
                                System.out.println("Was canceled after --> remove monitor!!!!!!!!!!!!!!!!!  " + DOOCSIconSwitch.this.getFullDoocsAddress());
                            }
                        }
                    } catch (Exception e) {
                        System.out.println("Exception in startMonitoring!!!!!!!!!!!!!!!!!  " + e.toString() + " Adr:" + DOOCSIconSwitch.this.getFullDoocsAddress());
                    }

                }
            };
            thread.setName("startMonitor");
            thread.start();
        } else {
            // Without a valid address no monitor was opened, so there is nothing to clear.
            if (this.adrData != null) {
                this.eq.clear_monitor(this.adrDataId);
            }

            this.stopState = true;
        }

    }

    public boolean isRunMode() {
        return this.doocsRunMode;
    }

    public void setInitialBounds(Rectangle bounds) {
        this.m_initialBounds = bounds;
    }

    public Rectangle getInitialBounds() {
        return this.m_initialBounds;
    }

    /**
     * Returns, in this order, the head settings, then the status value/icon pairs from
     * doocsIconSwitchList, then the display settings. This order is the element order in the XML.
     * "size" and "runMode" are handled by the parameter getter and setter but are not listed, so
     * they are never written.
     */
    public DOOCSParameter[] getDOOCSParameterList() {
        DOOCSParameter[] parameters1 = new DOOCSParameter[]{new DOOCSParameter("name", jddd.ParameterTypes.STRING, jddd.Levels.NORMAL), new DOOCSParameter("adr", jddd.ParameterTypes.DOOCSADDRESS, jddd.Levels.NORMAL), new DOOCSParameter("dataIndex", jddd.ParameterTypes.INTEGER, jddd.Levels.NORMAL), new DOOCSParameter("bitMask", jddd.ParameterTypes.STRING, jddd.Levels.NORMAL), new DOOCSParameter("updateTime", jddd.ParameterTypes.FLOAT, jddd.Levels.NORMAL)};
        DOOCSParameter[] parameters2 = this.doocsIconSwitchList.getDOOCSParameterList();
        DOOCSParameter[] parameters3 = new DOOCSParameter[]{new DOOCSParameter("otherwiseIcon", jddd.ParameterTypes.ICONFILE, jddd.Levels.NORMAL), new DOOCSParameter("toolTipText", jddd.ParameterTypes.STRING, jddd.Levels.NORMAL), new DOOCSParameter("rotate", jddd.ParameterTypes.CHOICE, jddd.Levels.NORMAL), new DOOCSParameter("layer", jddd.ParameterTypes.LAYER, jddd.Levels.EXPERT), new DOOCSParameter("keepAspectRatio", jddd.ParameterTypes.BOOLEAN, jddd.Levels.SCALE), new DOOCSParameter("scale", jddd.ParameterTypes.BOOLEAN, jddd.Levels.SCALE), new DOOCSParameter("bounds", jddd.ParameterTypes.BOUNDS, jddd.Levels.SCALE)};
        DOOCSParameter[] parameters = new DOOCSParameter[parameters1.length + parameters2.length + parameters3.length];
        System.arraycopy(parameters1, 0, parameters, 0, parameters1.length);
        System.arraycopy(parameters2, 0, parameters, parameters1.length, parameters2.length);
        System.arraycopy(parameters3, 0, parameters, parameters1.length + parameters2.length, parameters3.length);
        return parameters;
    }

    /**
     * Only "rotate" has a fixed choice list; every other parameter returns null.
     */
    public String[] getDOOCSPropertyAllowedValues(String parameter) {
        if (parameter.equalsIgnoreCase("rotate")) {
            return new String[]{"0", "90", "180", "270"};
        } else {
            return null;
        }
    }

    /**
     * Writes name and bounds as attributes and every other listed parameter as a child element.
     * Values that are null or equal to their default (compared as text, ignoring case) are left
     * out. Example: updateTime 1.0 prints as "1.0" and is skipped, while 0.5 gives
     * <updateTime>0.5</updateTime>.
     */
    public StringBuffer getDOOCSXmlStructure() {
        StringBuffer xmlStructure = new StringBuffer();
        xmlStructure.append("<DOOCSIconSwitch ");
        xmlStructure.append("name=\"").append(DOOCSParameter.correct(this.getName())).append("\" ");
        xmlStructure.append("bounds=\"").append(DOOCSParameter.getDoocsBounds(this.getBounds())).append("\">");
        DOOCSParameter[] param = this.getDOOCSParameterList();

        for (int i = 0; i < param.length; ++i) {
            if (!param[i].parameter.equalsIgnoreCase("name") && !param[i].parameter.equalsIgnoreCase("bounds")) {
                Object paramValue = this.getDOOCSParameter(param[i].parameter);
                // The statusValue and statusIcon prefixes are matched case-sensitively with
                // startsWith; the other names are matched with equalsIgnoreCase.
                if (paramValue != null && ((!param[i].parameter.equalsIgnoreCase("adr") || !paramValue.toString().equalsIgnoreCase("")) && (!param[i].parameter.equalsIgnoreCase("dataIndex") || !paramValue.toString().equalsIgnoreCase("0")) && (!param[i].parameter.equalsIgnoreCase("bitMask") || !paramValue.toString().equalsIgnoreCase("")) && (!param[i].parameter.equalsIgnoreCase("updateTime") || !paramValue.toString().equalsIgnoreCase("1.0")) && (!param[i].parameter.startsWith("statusValue") || !paramValue.toString().equalsIgnoreCase("")) && (!param[i].parameter.startsWith("statusIcon") || !paramValue.toString().equalsIgnoreCase("")) && (!param[i].parameter.equalsIgnoreCase("otherwiseIcon") || !paramValue.toString().equalsIgnoreCase("")) && (!param[i].parameter.equalsIgnoreCase("rotate") || !paramValue.toString().equalsIgnoreCase("0")) && (!param[i].parameter.equalsIgnoreCase("toolTipText") || !paramValue.toString().equalsIgnoreCase("")) && (!param[i].parameter.equalsIgnoreCase("layer") || !paramValue.toString().equalsIgnoreCase("NONE")) && (!param[i].parameter.equalsIgnoreCase("keepAspectRatio") || !paramValue.toString().equalsIgnoreCase("false")) && (!param[i].parameter.equalsIgnoreCase("scale") || !paramValue.toString().equalsIgnoreCase("true")))) {
                    xmlStructure.append("<").append(param[i].parameter).append(">");
                    xmlStructure.append(DOOCSParameter.correct(paramValue.toString()));
                    xmlStructure.append("</").append(param[i].parameter).append(">");
                }
            }
        }

        xmlStructure.append("</DOOCSIconSwitch>\n");
        return xmlStructure;
    }

    /**
     * Routes one named setting to its setter and repaints after every call, including for unknown
     * names. "adr" only stores the address; monitoring follows setFullDoocsAddress. A bad number
     * for updateTime throws NumberFormatException to the caller. Any boolean text other than
     * "true" (any case) counts as false.
     */
    public void setDOOCSParameter(String parameter, String value) {
        if (parameter.equalsIgnoreCase("name")) {
            this.setName(value);
        } else if (parameter.equalsIgnoreCase("adr")) {
            this.setDoocsAddress(value);
        } else if (parameter.equalsIgnoreCase("dataIndex")) {
            this.setDoocsIndex(IntegerParser.parseInt(value));
        } else if (parameter.equalsIgnoreCase("bitMask")) {
            this.setBitMask(value);
        } else if (parameter.equalsIgnoreCase("updateTime")) {
            this.setDoocsUpdateTime(Float.parseFloat(value));
        } else if (parameter.startsWith("statusValue")) {
            this.doocsIconSwitchList.setDoocsValue(parameter, value);
        } else if (parameter.startsWith("statusIcon")) {
            this.doocsIconSwitchList.setDoocsIcon(parameter, value);
        } else if (parameter.equalsIgnoreCase("otherwiseIcon")) {
            this.setDoocsOtherwiseIcon(value);
        } else if (parameter.equalsIgnoreCase("toolTipText")) {
            this.setDoocsToolTipText(value);
        } else if (parameter.equalsIgnoreCase("rotate")) {
            this.setDoocsRotate(value);
        } else if (parameter.equalsIgnoreCase("layer")) {
            this.setDoocsLayer(value);
        } else if (parameter.equalsIgnoreCase("scale")) {
            this.setDoocsScale(Boolean.parseBoolean(value));
        } else if (parameter.equalsIgnoreCase("bounds")) {
            this.setBounds(DOOCSParameter.convertToBounds(value));
        } else if (parameter.equalsIgnoreCase("size")) {
            this.setSize(DOOCSParameter.convertToSize(value));
        } else if (parameter.equalsIgnoreCase("keepAspectRatio")) {
            this.setDoocsKeepAspectRatio(Boolean.parseBoolean(value));
        } else if (parameter.equalsIgnoreCase("runMode")) {
            this.setRunMode(Boolean.parseBoolean(value));
        } else {
            System.out.println("DOOCSIcon.setDOOCSParameter: wrong parameter " + parameter);
        }

        this.repaint();
    }

    /**
     * Mirror of the setter: numbers and booleans come back boxed, bounds and size as
     * DOOCSParameter text, and unknown names as null.
     */
    public Object getDOOCSParameter(String parameter) {
        if (parameter.equalsIgnoreCase("name")) {
            return this.getName();
        } else if (parameter.equalsIgnoreCase("adr")) {
            return this.getDoocsAddress();
        } else if (parameter.equalsIgnoreCase("dataIndex")) {
            return this.getDoocsIndex();
        } else if (parameter.equalsIgnoreCase("bitMask")) {
            return this.getBitMask();
        } else if (parameter.equalsIgnoreCase("updateTime")) {
            return this.getDoocsUpdateTime();
        } else if (parameter.startsWith("statusValue")) {
            return this.doocsIconSwitchList.getDoocsValue(parameter);
        } else if (parameter.startsWith("statusIcon")) {
            return this.doocsIconSwitchList.getDoocsIcon(parameter);
        } else if (parameter.equalsIgnoreCase("otherwiseIcon")) {
            return this.getDoocsOtherwiseIcon();
        } else if (parameter.equalsIgnoreCase("toolTipText")) {
            return this.getDoocsToolTipText();
        } else if (parameter.equalsIgnoreCase("rotate")) {
            return this.getDoocsRotate();
        } else if (parameter.equalsIgnoreCase("layer")) {
            return this.getDoocsLayer();
        } else if (parameter.equalsIgnoreCase("scale")) {
            return this.getDoocsScale();
        } else if (parameter.equalsIgnoreCase("bounds")) {
            return DOOCSParameter.getDoocsBounds(this.getBounds());
        } else if (parameter.equalsIgnoreCase("size")) {
            return DOOCSParameter.getDoocsSize(this.getSize());
        } else if (parameter.equalsIgnoreCase("keepAspectRatio")) {
            return this.getDoocsKeepAspectRatio();
        } else {
            return parameter.equalsIgnoreCase("runMode") ? this.isRunMode() : null;
        }
    }

    /**
     * Turns one monitor update into an icon change, or logs and handles an error when error() is
     * non-zero.
     */
    public void dataCallback(EqData dataOut, Object userData) {
        
        if (dataOut.error() == 0) {
            if (this.errorMessage != null) {
                this.errorMessage = null;
            }

            // Array data longer than one element is read at doocsIndex only for the listed type
            // codes; other types use element 0. Single values always use doocsIndex.
            if (dataOut.array_length() > 1) {
                if (dataOut.type() != 111 && dataOut.type() != 113 && dataOut.type() != 116 && dataOut.type() != 105 && dataOut.type() != 117) {
                    this.value = dataOut.get_string(0);
                } else {
                    this.value = dataOut.get_string(this.doocsIndex);
                }
            } else {
                this.value = dataOut.get_string(this.doocsIndex);
            }

            // Masks the value down to 0 or 1. Example: value "6" with mask "0x4" gives 6 & 4 = 4,
            // stored as "1"; with "0x1" it gives 0, stored as "0". "6.7" is first truncated to 6.
            if (this.doocsBitMask != null && this.doocsBitMask.length() > 0) {
                try {
                    long bitMask;
                    if (this.doocsBitMask.startsWith("0x")) {
                        bitMask = Long.parseLong(this.doocsBitMask.substring(2), 16);
                    } else {
                        bitMask = Long.parseLong(this.doocsBitMask);
                    }

                    long resValue = Double.valueOf(this.value).longValue() & bitMask;
                    if (resValue > 0L) {
                        resValue = 1L;
                    }

                    this.value = resValue + "";
                } catch (NumberFormatException nfe) {
                    System.out.println(CyvoTecAxis.actualTimeAsString() + " " + DOOCSParameter.getFullName(this) + ": NumberFormatException on setting bitMask");
                }
            }

            // An unchanged value (ignoring case) stops here, so the icon file is not reloaded on
            // every update.
            if (this.value.equalsIgnoreCase(this.oldVal)) {
                return;
            }

            this.oldVal = this.value;
            String iconString = this.doocsIconSwitchList.getDoocsIconString(this.value);
            // No matching status entry falls back to the otherwise icon; if that is also null,
            // changeIcon clears the icon.
            if (iconString == null) {
                iconString = this.doocsOtherwiseIcon;
            }

            this.changeIcon(iconString);
        } else {
            // Only the first error of a run is recorded and logged, and only in run mode.
            if (this.errorMessage == null && this.doocsRunMode) {
                this.errorMessage = dataOut.get_string_arg();
                System.out.println(CyvoTecAxis.actualTimeAsString() + " " + DOOCSParameter.getFullName(this) + ": " + this.fullDoocsAddress + ": " + this.errorMessage);
            }

            // Schedules reconnect after 10 seconds, only when the update time is 0 and the message
            // does not start with "(local)".
            if (this.errorMessage != null && !this.errorMessage.startsWith("(local)") && this.doocsRunMode) {
                if (this.doocsUpdateTime == 0.0D) {
                    Thread thread = new Thread() {
                        public void run() {
                            try {
                                Thread.sleep(10000L);
                                DOOCSIconSwitch.this.reconnect();
                            } catch (InterruptedException e) {
                                ;
                            }

                        }
                    };
                    thread.start();
                }
            }
        }

    }

    /**
     * The same listener receives both clicks and motion events.
     */
    public void addDOOCSMouseListener(MouseInputListener ml) {
        this.addMouseListener(ml);
        this.addMouseMotionListener(ml);
    }

    /**
     * Draws the raster icon scaled to the component and rotated by doocsRotate. SVG content is
     * left to the superclass, and an empty switch in edit mode gets a gray frame.
     */
    public void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        if (g2d == null) {
            return;
        }

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        // for 90 and 270 degrees the image is drawn rotated, so width and height are swapped
        int width;
        int height;
        // setDoocsRotate already swapped the component's size, so the swap here gives the
        // unrotated frame the image is measured in.
        if (!doocsRotate.equalsIgnoreCase("0") && !doocsRotate.equalsIgnoreCase("180")) {            
            width  = this.getSize().height;                        
            height = this.getSize().width;
        }else{
            width  = this.getSize().width;
            height = this.getSize().height;
        }         
                
        if (this.isSVG) {
            super.paintComponent(g2d);
        } else if (this.myimage != null) {
            // Example: frame 40x20 and image 20x20 give xFactor 2 and yFactor 1; with
            // keepAspectRatio both become 1, the smaller.
            double xFactor = (double) width / (double) this.myimage.getWidth(this);
            double yFactor = (double) height / (double) this.myimage.getHeight(this);
            
            if (this.doocsKeepAspectRatio) {
                if (xFactor > yFactor) {
                    xFactor = yFactor;
                }

                if (yFactor > xFactor) {
                    yFactor = xFactor;
                }
            }

            if (xFactor != 1.0D || yFactor != 1.0D) {
                if(doocsRotate.equalsIgnoreCase("0") || doocsRotate.equalsIgnoreCase("180")){
                    g2d.scale(xFactor, yFactor);                
                }else{
                    // For 90 and 270 the factors are applied swapped, matching the swapped frame.
                    g2d.scale(yFactor, xFactor);
                }
            }

            if (this.doocsRotate.equalsIgnoreCase("90")) {                                
                g2d.rotate(Math.PI / 2);                                                
                // Rotating about the top-left corner moves the image out of view, so this shifts
                // it back. The shift is divided by the scale factor because it is applied in
                // scaled coordinates.
                g2d.translate(0, -this.getWidth() / yFactor);
            }

            if (this.doocsRotate.equalsIgnoreCase("180")) {
                g2d.rotate(Math.PI);                        
                g2d.translate(-this.getWidth() / xFactor, -this.getHeight() / yFactor);
            }

            if (this.doocsRotate.equalsIgnoreCase("270")) {
                g2d.rotate(-Math.PI / 2);                        
                g2d.translate(-this.getHeight() / xFactor, 0);
            }

            g2d.drawImage(this.myimage, 0, 0, this);
        } else if (!this.isRunMode()) {
            g2d.setColor(Color.GRAY);
            g2d.drawRect(0, 0, width - 1, height - 1);
        }

    }
    
    /**
     * Swaps only 90 and 270; at 0 or 180 nothing changes and no undo entry is added. Returns the
     * same list it was given.
     */
    public ArrayList<SetProperty> flipHorizontal(ArrayList<SetProperty> change){
        
        String oldValue = this.getDoocsRotate();        
        
        if(oldValue.equalsIgnoreCase("90")){
            this.setDoocsRotate("270");
        }
        if(oldValue.equalsIgnoreCase("270")){
            this.setDoocsRotate("90");
        }
        if(!oldValue.equalsIgnoreCase(this.getDoocsRotate())){
            change.add(new SetProperty (this,"rotate",oldValue,this.getDoocsRotate()));
        }
        return change;
    }

    /**
     * Swaps only 0 and 180; at 90 or 270 nothing changes and no undo entry is added.
     */
    public ArrayList<SetProperty> flipVertical(ArrayList<SetProperty> change){
        
        String oldValue = this.getDoocsRotate();        
        
        if(oldValue.equalsIgnoreCase("0")){
            this.setDoocsRotate("180");
        }
        if(oldValue.equalsIgnoreCase("180")){
            this.setDoocsRotate("0");
        }
        if(!oldValue.equalsIgnoreCase(this.getDoocsRotate())){        
            change.add(new SetProperty (this,"rotate",oldValue,this.getDoocsRotate()));
        }
        return change;
    }

    /**
     * Steps one quarter turn counter-clockwise (0 to 270, 90 to 0, and so on). Each test reads
     * oldValue, so only one step is taken. An undo entry is added even when the old value is none
     * of the four angles and nothing changed.
     */
    public ArrayList<SetProperty> rotateLeft(ArrayList<SetProperty> change){
        
        String oldValue = this.getDoocsRotate();
        
        if(oldValue.equalsIgnoreCase("0")){
            this.setDoocsRotate("270");
        }
        if(oldValue.equalsIgnoreCase("90")){
            this.setDoocsRotate("0");
        }
        if(oldValue.equalsIgnoreCase("180")){
            this.setDoocsRotate("90");
        }
        if(oldValue.equalsIgnoreCase("270")){
            this.setDoocsRotate("180");
        }
        change.add(new SetProperty (this,"rotate",oldValue,this.getDoocsRotate()));
        return change;
    }
    
    /**
     * Steps one quarter turn clockwise (0 to 90, ..., 270 to 0), with the same single-step and
     * undo-entry behavior as rotateLeft.
     */
    public ArrayList<SetProperty> rotateRight(ArrayList<SetProperty> change){
        
        String oldValue = this.getDoocsRotate();
        
        if(oldValue.equalsIgnoreCase("0")){
            this.setDoocsRotate("90");
        }
        if(oldValue.equalsIgnoreCase("90")){
            this.setDoocsRotate("180");
        }
        if(oldValue.equalsIgnoreCase("180")){
            this.setDoocsRotate("270");
        }
        if(oldValue.equalsIgnoreCase("270")){
            this.setDoocsRotate("0");
        }
        
        change.add(new SetProperty (this,"rotate",oldValue,this.getDoocsRotate()));
        return change;
    }
    
    /**
     * Always returns null; the errorMessage field is read only inside dataCallback.
     */
    public String getErrorMessage() {
        return null;
    }

    /**
     * The body is empty; the delayed retry thread in dataCallback calls it.
     */
    public void reconnect() {
    }

    /**
     * The body is empty; monitors are closed only by setRunMode(false) and by address changes.
     */
    public void dispose() {
    }
}
