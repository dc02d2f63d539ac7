/*
 * Shows either a picture file (SVG or raster) or an SVG drawing whose text comes from a DOOCS
 * address, and lets the display editor configure, rotate and persist it. An icon file takes
 * precedence: while one is set, setFullDoocsAddress ignores addresses, and setRunMode reloads the
 * file instead of monitoring. In run mode a monitor is started on a background thread through
 * EqCall. dataCallback then turns each new value into SVG text and hands it to the Swing thread,
 * where setDoocsIconFilefromAdr parses it. The stopState flag is shared between setRunMode,
 * setFullDoocsAddress and those start threads, so a monitor whose start was overtaken by a stop or
 * an address change is removed again.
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.swing.svg.JSVGComponent;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Document;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqCallback;
import ttf.doocs.clnt.EqData;

/**
 * SVG content is rendered by the Batik JSVGComponent superclass. Raster images are kept in myimage
 * and drawn by paintComponent with their own scaling and rotation.
 */
public class DOOCSIcon extends JSVGComponent implements DOOCSComponent, EqCallback {

    private String doocsIconFile = null;
    private String doocsToolTipText = null;
    private boolean doocsScale = true;
    private String doocsRotate = "0";
    private String doocsLayer = "NONE";
    private boolean doocsRunMode = false;
    /**
     * Copied from the current component size each time setIcon loads a raster image.
     */
    public int m_initialWidth = 0;
    public int m_initialHeight = 0;
    private Rectangle m_initialBounds;
    /**
     * Raster image drawn when isSVG is false; when it is null, paintComponent draws only a gray
     * frame.
     */
    private Image myimage;
    /**
     * Selects the paint path: true delegates to Batik, false uses myimage.
     */
    private boolean isSVG = false;
    private boolean doocsKeepAspectRatio = false;
    private String errorMessage = null;
    /**
     * Raw "adr" value as edited and saved in the XML; monitoring uses fullDoocsAddress instead.
     */
    private String doocsAddress = null;
    /**
     * Address actually monitored, set through setFullDoocsAddress; it stays null while an icon
     * file is set.
     */
    private String fullDoocsAddress = null;
    /**
     * Zero selects monitor mode 1, any other value selects mode 3 with this period; it is read
     * only when a monitor starts.
     */
    private float doocsUpdateTime = 0;
    /**
     * Last text passed to the SVG parser, used to skip repeated identical values; it is reset when
     * run mode ends, so re-entering run mode redraws even unchanged text.
     */
    private String oldSvgText = null;
    /**
     * data and ed are both handed to get_monitor and are released only in dispose.
     */
    private final EqData data = new EqData();
    private EqCall eq = new EqCall();
    private final EqData ed = new EqData();
    /**
     * Null when no valid address is set; it guards each clear_monitor call.
     */
    private EqAdr adrData = null;
    /**
     * Monitor id returned by get_monitor and needed to clear that monitor later.
     */
    private int adrDataId = 0;
    /**
     * Cancellation flag for the monitor start threads: true means a pending start must not run, or
     * must undo itself.
     */
    protected boolean stopState = false;

    /**
     * Starts at 20x20 until an image or saved bounds give it a real size.
     */
    public DOOCSIcon() {
        super();
        setPreferredSize(new Dimension(20, 20));
        setSize(new Dimension(20, 20));
        addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                // Only in run mode are right-button presses re-sent to the parent
                // DOOCSLayeredPane, with the same modifiers, position and click count, so the
                // pane's own listeners receive them.
                if (isRunMode()) {
                    if (e.getButton() == MouseEvent.BUTTON3) {
                        if (getParent() != null && getParent() instanceof DOOCSLayeredPane) {
                            DOOCSLayeredPane dlp = (DOOCSLayeredPane) getParent();
                            dlp.dispatchEvent(
                                    new MouseEvent(dlp, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), e.getModifiersEx(),
                                            e.getX(), e.getY(), e.getClickCount(), false, MouseEvent.BUTTON3));
                        }
                    }
                }
            }
        });
    }

    /**
     * Drag-and-drop text is not supported: the setter ignores its input and the getter returns
     * null.
     */
    @Override
    public void setDnDText(String text) {
    }

    @Override
    public String getDnDText() {
        return null;
    }

    @Override
    public String toString() {
        return getName();
    }

    public void setDoocsKeepAspectRatio(boolean keepAspectRatio) {
        doocsKeepAspectRatio = keepAspectRatio;
    }

    public boolean getDoocsKeepAspectRatio() {
        return doocsKeepAspectRatio;
    }

    /**
     * Clamps the image rectangle into the parent. Example: parent 100 wide, x=90, icon 30 wide
     * gives x=70; icon 150 wide gives x=-50, then x=0 and width=100. A non-null parent must
     * implement DOOCSComponent or the cast fails. A null icon only clears myimage.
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
            // Bounds are moved only in edit mode. The preferred size and image are always updated.
            if (DOOCSParameter.getParentLayeredPane(this) != null && DOOCSParameter.getParentLayeredPane(this).isEditMode()) {
                setBounds(rect);
            }
            // Read after setBounds, so in edit mode this is the clamped size, otherwise the size
            // the component already had.
            m_initialWidth = getWidth();
            m_initialHeight = getHeight();
            setPreferredSize(new Dimension(width, height));
            myimage = icon.getImage();
        } else {
            myimage = null;
        }
    }

    /**
     * Parses the given text as an SVG document and displays it. Null or empty text leaves the
     * current drawing in place. The text is converted with the platform default charset. Parse
     * IOExceptions are only printed.
     */
    public void setDoocsIconFilefromAdr(String data) {
        if (data == null || data.equalsIgnoreCase("")) {
            return;
        }
        isSVG = true;
        String parser = XMLResourceDescriptor.getXMLParserClassName();
        SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser);
        try {
            InputStream iStream = new ByteArrayInputStream(data.getBytes());
            Document svgd = factory.createDocument("http://www.w3.org/2000/svg", iStream);
            setDocument(svgd);
            setBackground(new Color(0, 0, 0, 0));
            repaint();
        } catch (IOException ex) {
            System.out.println("DOOCSIcon.setDoocsIconFilefromAdr: " + ex);
        }
    }

    /**
     * The raw value is stored before any $ substitution, so getDoocsIconFile and the saved XML
     * keep the placeholder form.
     */
    public void setDoocsIconFile(String file) {
        doocsIconFile = file;
        if (file != null) {
            // Files containing $ are loaded only in run mode, because the $ parts are replaced
            // from the parent pane's full address, which the code reads only in run mode.
            if (file.contains("$") && !isRunMode()) {
                return;
            }
            if (file.contains("$") && DOOCSParameter.getParentLayeredPane(this) != null) {
                String tmpadr = DOOCSParameter.getParentLayeredPane(this).getFullDoocsAddress();
                file = DOOCSParameter.replaceDollar(tmpadr, file, this);
            }
            // Valid URIs are fetched directly. Anything else is resolved into a byte buffer by
            // DOOCSParameter.getDoocsFilePath.
            if (URIValidator.isValidURI(file)) {
                try {
                    // The extension test is case-sensitive, so a name ending in "SVG" takes the
                    // raster branch.
                    if (file.endsWith("svg")) {
                        isSVG = true;
                        String parser = XMLResourceDescriptor.getXMLParserClassName();
                        SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser);
                        Document svgd = factory.createDocument(file);
                        setDocument(svgd);
                        setBackground(new Color(0, 0, 0, 0));
                    } else {
                        isSVG = false;
                        setIcon(new ImageIcon(new URL(file)));
                    }
                } catch (MalformedURLException mue) {
                    System.out.println("DOOCSIcon.setDoocsIconFile: " + mue);
                } catch (IOException ex) {
                    System.out.println("DOOCSIcon.setDoocsIconFile: " + ex);
                }
            } else {
                JSVNFileInfo fInfo = DOOCSParameter.getDoocsFilePath(file, this);
                if (file.endsWith("svg")) {
                    isSVG = true;
                    if (fInfo != null && fInfo.buf != null) {
                        String parser = XMLResourceDescriptor.getXMLParserClassName();
                        SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser);
                        try {
                            InputStream iStream = new ByteArrayInputStream(fInfo.buf);
                            Document svgd = factory.createDocument("http://www.w3.org/2000/svg", iStream);
                            setDocument(svgd);
                            setBackground(new Color(0, 0, 0, 0));
                        } catch (IOException ex) {
                            System.out.println("DOOCSIcon.setDoocsIconFile: " + ex);
                        }
                    } else {
                        // An SVG file that could not be read clears the displayed document.
                        setDocument(null);
                    }
                } else {
                    isSVG = false;
                    // A raster image is installed only when a parent layered pane exists and bytes
                    // were read.
                    if (DOOCSParameter.getParentLayeredPane(this) != null && fInfo != null && fInfo.buf != null) {
                        setIcon(new ImageIcon(fInfo.buf));
                    }
                    if (fInfo != null && fInfo.buf == null) {
                        System.err.println("Couldn't open file: " + file);
                    }
                }
            }
        } else {
            // A null file clears only the raster image; the isSVG flag and any SVG document are
            // left as they are.
            setIcon(null);
        }
    }

    public String getDoocsIconFile() {
        return doocsIconFile;
    }

    @Override
    public void setDoocsScale(boolean scale) {
        doocsScale = scale;
    }

    @Override
    public boolean getDoocsScale() {
        return doocsScale;
    }

    /**
     * Starts monitoring a new address. It ignores null, any call while an icon file is set, and an
     * address equal to the current one, compared ignoring case.
     */
    @Override
    public void setFullDoocsAddress(String address) {
        if (address == null) {
            return;
        }
        if (doocsIconFile != null) {
            return;
        }
        if (fullDoocsAddress == null || !address.equalsIgnoreCase(fullDoocsAddress)) {
            fullDoocsAddress = address;
            // stop old monitors and remove them
            if (adrData != null) {
                // The previous monitor is cleared before adrData is replaced, because the old id
                // would otherwise be lost.
                eq.clear_monitor(adrDataId);
            }
            // Set before the new address is checked, so a start thread still pending for the old
            // address gives up. It is reset only when a new thread is launched.
            stopState = true;
            adrData = new EqAdr(fullDoocsAddress);
            // Invalid addresses leave adrData null, so startMonitors and clear_monitor do nothing
            // for them.
            if (!EqAdr.isValidAdr(fullDoocsAddress)) {
                adrData = null;
            } else if (doocsRunMode) {
                stopState = false;
                // The monitor is started off the calling thread so the caller does not wait for
                // get_monitor.
                Thread thread = new Thread() {

                    @Override
                    public void run() {
                        try {
                            // stopState may have been set between thread start and run, for
                            // example by setRunMode(false); in that case nothing is started.
                            if (stopState) {
                                System.out.println("Was canceled before!!!!!!!!!!!!!!!!!  " + getFullDoocsAddress());
                            } else {
                                startMonitors();
                                // If cancellation arrived while get_monitor was running, the
                                // monitor just created is removed at once.
                                if (adrData != null && stopState) {
                                    eq.clear_monitor(adrDataId);
                                    System.out.println("Was canceled after --> remove monitor!!!!!!!!!!!!!!!!!  " + getFullDoocsAddress());
                                }
                            }
                        } catch (Exception e) {
                            System.out.println("Exception in startMonitoring!!!!!!!!!!!!!!!!!  " + e.toString() + " Adr:" + getFullDoocsAddress());
                        }
                    }
                };
                thread.setName("startMonitor");
                thread.start();
            }
        }
    }

    @Override
    public String getFullDoocsAddress() {
        return fullDoocsAddress;
    }

    @Override
    public void setDoocsToolTipText(String toolTipText) {
        doocsToolTipText = toolTipText;
    }

    @Override
    public String getDoocsToolTipText() {
        return doocsToolTipText;
    }

    /**
     * Changing between a horizontal (0/180) and a vertical (90/270) rotation swaps width and
     * height, then shifts the component back inside its parent. Example: 40x10 at y=80 in a
     * 100x100 parent, rotated 0 to 90, becomes 10x40, and y+40 > 100 moves y to 60. Other values
     * are stored without resizing. The value must not be null.
     */
    public void setDoocsRotate(String rotate) {
        if ((doocsRotate.equalsIgnoreCase("0") || doocsRotate.equalsIgnoreCase("180"))
                && (rotate.equalsIgnoreCase("90") || rotate.equalsIgnoreCase("270"))
                || ((doocsRotate.equalsIgnoreCase("90") || doocsRotate.equalsIgnoreCase("270"))
                && (rotate.equalsIgnoreCase("0") || rotate.equalsIgnoreCase("180")))) {
            setPreferredSize(new Dimension(getHeight(), getWidth()));
            setSize(getHeight(), getWidth());
            Container parent = this.getParent();
            if (parent != null) {
                // Clamping is skipped only when the parent is an EditorPanel of exactly 100x100.
                if (!(parent instanceof EditorPanel) || parent.getWidth() != 100 || parent.getHeight() != 100) {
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
        // Stored after the comparison above, which needs the previous value.
        doocsRotate = rotate;
    }

    public String getDoocsRotate() {
        return doocsRotate;
    }

    @Override
    public void setDoocsLayer(String layer) {
        doocsLayer = layer;
    }

    @Override
    public String getDoocsLayer() {
        return doocsLayer;
    }

    /**
     * Entering run mode reloads the icon file, so $ placeholders can now be resolved, or else
     * starts the monitor for an already validated address. Leaving run mode clears the monitor and
     * cancels any pending start.
     */
    @Override
    public void setRunMode(boolean bRun) {
        this.doocsRunMode = bRun;
        if (bRun) {
            if (doocsIconFile != null) {
                setDoocsIconFile(doocsIconFile);
                repaint();
            } else if (fullDoocsAddress != null && fullDoocsAddress.length() > 5 && doocsIconFile == null) {
                stopState = false;
                Thread thread = new Thread() {

                    @Override
                    public void run() {
                        try {
                            if (stopState) {
                                System.out.println("Was canceled before!!!!!!!!!!!!!!!!!  " + getFullDoocsAddress());
                            } else {
                                startMonitors();
                                // Same cancel-after-start check as in setFullDoocsAddress; here
                                // the message is printed only when an update time is set.
                                if (adrData != null && stopState) {
                                    eq.clear_monitor(adrDataId);
                                    if (doocsUpdateTime != 0) {
                                        System.out.println("Icon.setFullDoocsAddress: Was canceled during --> start monitor!!!!!!!!!!!!!!!!!  "
                                                + getFullDoocsAddress());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            System.out.println("Exception in startMonitoring!!!!!!!!!!!!!!!!!  " + e.toString() + " Adr:" + getFullDoocsAddress());
                        }
                    }
                };
                thread.setName("startMonitor");
                thread.start();
            }
        } else {
            oldSvgText = null;
            if (adrData != null) {
                eq.clear_monitor(adrDataId);
            }
            // Set after clearing, so a start thread that has not yet run will not register a new
            // monitor.
            stopState = true;
        }
    }

    @Override
    public boolean isRunMode() {
        return this.doocsRunMode;
    }

    @Override
    public void setInitialBounds(Rectangle bounds) {
        m_initialBounds = bounds;
    }

    @Override
    public Rectangle getInitialBounds() {
        return m_initialBounds;
    }

    /**
     * Registers a monitor for adrData with this component as callback and keeps its id in
     * adrDataId. It does nothing without a valid address.
     */
    private void startMonitors() {
        if (adrData == null) {
            return;
        }
        // Resets the data object before it is reused for a new monitor.
        data.init();
        // mode 1 without an update time, mode 3 with a periodic update time
        if (doocsUpdateTime == 0) {
            adrDataId = eq.get_monitor(adrData, ed, data, 1, doocsUpdateTime, this, null);
        } else {
            adrDataId = eq.get_monitor(adrData, ed, data, 3, doocsUpdateTime, this, null);
        }
    }

    /**
     * Builds the SVG text from the monitored value. Array data is joined without separators: for
     * example, elements "<svg " and "/>" give "<svg />". On an error, only the first error, and
     * only in run mode, is stored, printed and used as the text. Later errors give an empty
     * string, which setDoocsIconFilefromAdr ignores.
     */
    @Override
    public void dataCallback(final EqData data, Object userData) {
        StringBuffer buffer = new StringBuffer("");
        if (data.error() == 0) {
            if (data.array_length() > 1) {
                for (int i = 0; i < data.array_length(); i++) {
                    buffer.append(data.get_string_arg(i));
                }
            } else {
                buffer.append(data.get_string());
            }
        } else if (errorMessage == null && doocsRunMode) {
            errorMessage = data.get_string_arg();
            System.out.println(CyvoTecAxis.actualTimeAsString() + " " + DOOCSParameter.getFullName(this) + ": " + fullDoocsAddress + ": " + errorMessage);
            buffer.append(errorMessage);
        }
        final String svgText = new String(buffer);
        // Values differing from the last one only in letter case also count as unchanged and are
        // not parsed again.
        if (svgText.equalsIgnoreCase(oldSvgText)) {
            return;
        }
        // Document changes are made on the Swing event thread, since the callback may come from
        // another thread.
        SwingUtilities.invokeLater(() -> {
            setDoocsIconFilefromAdr(svgText);
        });
        oldSvgText = svgText;
    }

    /**
     * A new update time takes effect only the next time startMonitors runs.
     */
    public void setDoocsUpdateTime(float time) {
        doocsUpdateTime = time;
    }

    public float getDoocsUpdateTime() {
        return doocsUpdateTime;
    }

    public void setDoocsAddress(String address) {
        doocsAddress = address;
    }

    public String getDoocsAddress() {
        return doocsAddress;
    }

    /**
     * Lists the editable parameters in the order getDOOCSXmlStructure writes them. "size" and
     * "runMode" are accepted by setDOOCSParameter but are not listed here, so they are never
     * saved.
     */
    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        DOOCSParameter[] parameters = new DOOCSParameter[10];
        parameters[0] = new DOOCSParameter("name", jddd.ParameterTypes.STRING, jddd.Levels.NORMAL);
        parameters[1] = new DOOCSParameter("iconFile", jddd.ParameterTypes.ICONFILE, jddd.Levels.NORMAL);
        parameters[2] = new DOOCSParameter("adr", jddd.ParameterTypes.DOOCSADDRESS, jddd.Levels.NORMAL);
        parameters[3] = new DOOCSParameter("updateTime", jddd.ParameterTypes.FLOAT, jddd.Levels.NORMAL);
        parameters[4] = new DOOCSParameter("toolTipText", jddd.ParameterTypes.STRING, jddd.Levels.NORMAL);
        parameters[5] = new DOOCSParameter("rotate", jddd.ParameterTypes.CHOICE, jddd.Levels.NORMAL);
        parameters[6] = new DOOCSParameter("layer", jddd.ParameterTypes.LAYER, jddd.Levels.EXPERT);
        parameters[7] = new DOOCSParameter("keepAspectRatio", jddd.ParameterTypes.BOOLEAN, jddd.Levels.SCALE);
        parameters[8] = new DOOCSParameter("scale", jddd.ParameterTypes.BOOLEAN, jddd.Levels.SCALE);
        parameters[9] = new DOOCSParameter("bounds", jddd.ParameterTypes.BOUNDS, jddd.Levels.SCALE);
        return parameters;
    }

    /**
     * Only "rotate" has a fixed set of choices; every other parameter returns null, meaning free
     * input.
     */
    @Override
    public String[] getDOOCSPropertyAllowedValues(String parameter) {
        if (parameter.equalsIgnoreCase("rotate")) {
            String[] allowedValues = new String[4];
            allowedValues[0] = "0";
            allowedValues[1] = "90";
            allowedValues[2] = "180";
            allowedValues[3] = "270";
            return allowedValues;
        }
        return null;
    }

    /**
     * Writes name and bounds as attributes and every other listed parameter as a child element.
     * Null values and defaults are left out. Example: rotate "90" gives <rotate>90</rotate>, while
     * rotate "0" writes nothing.
     */
    @Override
    public StringBuffer getDOOCSXmlStructure() {
        StringBuffer xmlStructure = new StringBuffer("<DOOCSIcon ");
        xmlStructure.append("name=\"").append(DOOCSParameter.correct(getName())).append("\" ");
        xmlStructure.append("bounds=\"").append(DOOCSParameter.getDoocsBounds(getBounds())).append("\">");
        DOOCSParameter param[] = getDOOCSParameterList();
        for (int i = 0; i < param.length; i++) {
            if (param[i].parameter.equalsIgnoreCase("name") || param[i].parameter.equalsIgnoreCase("bounds")) {
                continue;
            }
            Object paramValue = getDOOCSParameter(param[i].parameter);
            if (paramValue != null) {
                if (param[i].parameter.equalsIgnoreCase("adr") && paramValue.toString().equalsIgnoreCase("")) {
                    continue;
                }
                // A zero update time prints as "0.0" from the Float returned by getDOOCSParameter,
                // so that text is the default.
                if (param[i].parameter.equalsIgnoreCase("updateTime") && paramValue.toString().equalsIgnoreCase("0.0")) {
                    continue;
                }
                if (param[i].parameter.equalsIgnoreCase("rotate") && paramValue.toString().equalsIgnoreCase("0")) {
                    continue;
                }
                if (param[i].parameter.equalsIgnoreCase("toolTipText") && paramValue.toString().equalsIgnoreCase("")) {
                    continue;
                }
                if (param[i].parameter.equalsIgnoreCase("layer") && paramValue.toString().equalsIgnoreCase("NONE")) {
                    continue;
                }
                if (param[i].parameter.equalsIgnoreCase("keepAspectRatio") && paramValue.toString().equalsIgnoreCase("false")) {
                    continue;
                }
                if (param[i].parameter.equalsIgnoreCase("scale") && paramValue.toString().equalsIgnoreCase("true")) {
                    continue;
                }
                xmlStructure.append("<").append(param[i].parameter).append(">");
                // Values pass through DOOCSParameter.correct before being embedded, as the name
                // attribute does.
                xmlStructure.append(DOOCSParameter.correct(paramValue.toString()));
                xmlStructure.append("</").append(param[i].parameter).append(">");
            }
        }
        xmlStructure.append("</DOOCSIcon>\n");
        return xmlStructure;
    }

    /**
     * Parameter names match ignoring case. A bad number for updateTime throws
     * NumberFormatException to the caller. Any boolean text other than "true" in any case becomes
     * false. Unknown names are only printed. Each call ends with a repaint, even for unknown
     * names.
     */
    @Override
    public void setDOOCSParameter(String parameter, String value) {
        if (parameter.equalsIgnoreCase("name")) {
            setName(value);
        } else if (parameter.equalsIgnoreCase("iconFile")) {
            // "iconFile" alone loads content at once; "adr" only stores the raw address, and
            // monitoring starts through setFullDoocsAddress.
            setDoocsIconFile(value);
        } else if (parameter.equalsIgnoreCase("adr")) {
            setDoocsAddress(value);
        } else if (parameter.equalsIgnoreCase("updateTime")) {
            setDoocsUpdateTime(Float.parseFloat(value));
        } else if (parameter.equalsIgnoreCase("toolTipText")) {
            setDoocsToolTipText(value);
        } else if (parameter.equalsIgnoreCase("rotate")) {
            setDoocsRotate(value);
        } else if (parameter.equalsIgnoreCase("layer")) {
            setDoocsLayer(value);
        } else if (parameter.equalsIgnoreCase("scale")) {
            setDoocsScale(Boolean.parseBoolean(value));
        } else if (parameter.equalsIgnoreCase("bounds")) {
            setBounds(DOOCSParameter.convertToBounds(value));
        } else if (parameter.equalsIgnoreCase("size")) {
            setSize(DOOCSParameter.convertToSize(value));
        } else if (parameter.equalsIgnoreCase("keepAspectRatio")) {
            setDoocsKeepAspectRatio(Boolean.parseBoolean(value));
        } else if (parameter.equalsIgnoreCase("runMode")) {
            setRunMode(Boolean.parseBoolean(value));
        } else {
            System.out.println("DOOCSIcon.setDOOCSParameter: wrong parameter " + parameter);
        }
        this.repaint();
    }

    /**
     * Returns boxed values for the numeric and boolean parameters and null for unknown names.
     */
    @Override
    public Object getDOOCSParameter(String parameter) {
        if (parameter.equalsIgnoreCase("name")) {
            return getName();
        }
        if (parameter.equalsIgnoreCase("iconFile")) {
            return getDoocsIconFile();
        }
        if (parameter.equalsIgnoreCase("adr")) {
            return getDoocsAddress();
        }
        if (parameter.equalsIgnoreCase("updateTime")) {
            return getDoocsUpdateTime();
        }
        if (parameter.equalsIgnoreCase("toolTipText")) {
            return getDoocsToolTipText();
        }
        if (parameter.equalsIgnoreCase("rotate")) {
            return getDoocsRotate();
        }
        if (parameter.equalsIgnoreCase("layer")) {
            return getDoocsLayer();
        }
        if (parameter.equalsIgnoreCase("scale")) {
            return getDoocsScale();
        }
        if (parameter.equalsIgnoreCase("bounds")) {
            return DOOCSParameter.getDoocsBounds(getBounds());
        }
        if (parameter.equalsIgnoreCase("size")) {
            return DOOCSParameter.getDoocsSize(getSize());
        }
        if (parameter.equalsIgnoreCase("keepAspectRatio")) {
            return getDoocsKeepAspectRatio();
        }
        if (parameter.equalsIgnoreCase("runMode")) {
            return isRunMode();
        }
        if (parameter.equalsIgnoreCase("adr")) {
            return null;
        }
        return null;
    }

    /**
     * The same listener is registered for clicks and motion so the editor can select and drag the
     * component.
     */
    @Override
    public void addDOOCSMouseListener(MouseInputListener ml) {
        this.addMouseListener(ml);
        this.addMouseMotionListener(ml);
    }

    /**
     * For 90 and 270 the box is measured with width and height swapped, so the scale factors
     * compare the image with the unrotated frame.
     */
    @Override
    public void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        if (g2d == null) {
            return;
        }
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        int width, height;
        if (doocsRotate.equalsIgnoreCase("0") || doocsRotate.equalsIgnoreCase("180")) {
            width = getSize().width;
            height = getSize().height;
        } else {
            width = getSize().height;
            height = getSize().width;
        }
        // SVG drawing, including its scaling, is left to Batik; rotation and aspect settings below
        // apply only to raster images.
        if (isSVG) {
            super.paintComponent(g2d);
        } else if (myimage != null) {
            // Example: a 100x50 component at rotation 0 with a 50x50 image gives xFactor 2 and
            // yFactor 1.
            double xFactor = (double) width / myimage.getWidth(this);
            double yFactor = (double) height / myimage.getHeight(this);
            // Keeping the aspect ratio uses the smaller factor for both axes, so the 2 and 1 above
            // both become 1 and the image stays 50x50.
            if (doocsKeepAspectRatio) {
                if (xFactor > yFactor) {
                    xFactor = yFactor;
                }
                if (yFactor > xFactor) {
                    yFactor = xFactor;
                }
            }
            if (xFactor != 1.0 || yFactor != 1.0) {
                if (doocsRotate.equalsIgnoreCase("0") || doocsRotate.equalsIgnoreCase("180")) {
                    g2d.scale(xFactor, yFactor);
                } else {
                    g2d.scale(yFactor, xFactor);
                }
            }
            // Rotation turns the image out of view, and the translate moves it back. Example: a
            // 50x100 component with a 100x50 image at 90 has factors 1 and 1, and a translate of
            // (0,-50) followed by the quarter turn maps image point (x,y) to (50-y,x), filling
            // 0..50 by 0..100.
            if (doocsRotate.equalsIgnoreCase("90")) {
                g2d.rotate(Math.PI / 2);
                g2d.translate(0, -getWidth() / yFactor);
            }
            if (doocsRotate.equalsIgnoreCase("180")) {
                g2d.rotate(Math.PI);
                g2d.translate(-getWidth() / xFactor, -getHeight() / yFactor);
            }
            if (doocsRotate.equalsIgnoreCase("270")) {
                g2d.rotate(-Math.PI / 2);
                g2d.translate(-getHeight() / xFactor, 0);
            }
            g2d.drawImage(myimage, 0, 0, this);
        } else {
            // Without an image, a gray outline marks the component so it stays visible in the
            // editor.
            g2d.setColor(Color.GRAY);
            g2d.drawRect(0, 0, width - 1, height - 1);
        }
    }

    /**
     * Mirroring left-right swaps 90 and 270 and leaves 0 and 180 alone. An undo entry is added
     * only when the value changed.
     */
    @Override
    public ArrayList<SetProperty> flipHorizontal(ArrayList<SetProperty> change) {
        String oldValue = getDoocsRotate();
        if (oldValue.equalsIgnoreCase("90")) {
            setDoocsRotate("270");
        }
        if (oldValue.equalsIgnoreCase("270")) {
            setDoocsRotate("90");
        }
        if (!oldValue.equalsIgnoreCase(getDoocsRotate())) {
            change.add(new SetProperty(this, "rotate", oldValue, getDoocsRotate()));
        }
        return change;
    }

    /**
     * Mirroring top-bottom swaps 0 and 180 and leaves 90 and 270 alone. An undo entry is added
     * only when the value changed.
     */
    @Override
    public ArrayList<SetProperty> flipVertical(ArrayList<SetProperty> change) {
        String oldValue = getDoocsRotate();
        if (oldValue.equalsIgnoreCase("0")) {
            setDoocsRotate("180");
        }
        if (oldValue.equalsIgnoreCase("180")) {
            setDoocsRotate("0");
        }
        if (!oldValue.equalsIgnoreCase(getDoocsRotate())) {
            change.add(new SetProperty(this, "rotate", oldValue, getDoocsRotate()));
        }
        return change;
    }

    /**
     * Each test compares the saved oldValue, not the current rotation, so only one step fires.
     * Testing the current value would carry 0 to 270 and then on to 180. The undo entry is added
     * even when the value was not one of the four choices and stayed the same.
     */
    @Override
    public ArrayList<SetProperty> rotateLeft(ArrayList<SetProperty> change) {
        String oldValue = getDoocsRotate();
        if (oldValue.equalsIgnoreCase("0")) {
            setDoocsRotate("270");
        }
        if (oldValue.equalsIgnoreCase("90")) {
            setDoocsRotate("0");
        }
        if (oldValue.equalsIgnoreCase("180")) {
            setDoocsRotate("90");
        }
        if (oldValue.equalsIgnoreCase("270")) {
            setDoocsRotate("180");
        }
        change.add(new SetProperty(this, "rotate", oldValue, getDoocsRotate()));
        return change;
    }

    /**
     * Turns 90 degrees the other way, using the same oldValue rule and the same unconditional undo
     * entry as rotateLeft.
     */
    @Override
    public ArrayList<SetProperty> rotateRight(ArrayList<SetProperty> change) {
        String oldValue = getDoocsRotate();
        if (oldValue.equalsIgnoreCase("0")) {
            setDoocsRotate("90");
        }
        if (oldValue.equalsIgnoreCase("90")) {
            setDoocsRotate("180");
        }
        if (oldValue.equalsIgnoreCase("180")) {
            setDoocsRotate("270");
        }
        if (oldValue.equalsIgnoreCase("270")) {
            setDoocsRotate("0");
        }
        change.add(new SetProperty(this, "rotate", oldValue, getDoocsRotate()));
        return change;
    }

    /**
     * Holds the first error text received in run mode; the shown code never resets it.
     */
    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Intentionally empty: reconnecting has no effect on this component.
     */
    @Override
    public void reconnect() {
    }

    /**
     * Frees the data objects and the EqCall and drops eq. After this call the component must not
     * get a new address or enter run mode, because starting a monitor would use the null eq.
     */
    @Override
    public void dispose() {
        ed.free();
        data.free();
        eq.free();
        eq = null;
        adrData = null;
    }
}
