/*
 * Implements a Swing label for a display editor that keeps a text template, a background colour,
 * an optional flow chart shape and a rotation, and exposes all of them as named string parameters.
 * setDOOCSParameter routes a parameter name to its setter, and getDOOCSParameter reads the same
 * names back. getDOOCSXmlStructure walks getDOOCSParameterList, asks getDOOCSParameter for each
 * value and writes only values that differ from fixed default strings. paintComponent fills the
 * chosen shape in the stored background colour before the label text is drawn. The rotate, flip
 * and rotation-step methods change properties and append SetProperty records to the list they are
 * given, and text and UI changes are deferred to the event thread.
 */
package JalveZo;

import editor.EditorPanel;
import editor.jddd;
import editor.undo.SetProperty;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.LabelUI;

import xmlparser.IntegerParser;

/**
 * <code>DOOCSLabel</code> is a <code>JLabel</code> implementation of
 * <code>DOOCSComponent</code>.
 */
public class DOOCSLabel extends JLabel implements DOOCSComponent {

    /**
     * Holds the template exactly as set, which can contain '$' placeholders; the shown JLabel text
     * can differ once setFullDoocsAddress has expanded them, and it stays null until setDoocsText
     * is called.
     */
    private String doocsText = null;                     // original text from editor
    private boolean doocsScale = true;
    private int doocsClipX = 2;             // = 2 unused
    private int doocsClipY = 2;             // = 2 unused
    /**
     * Stored as a string and compared case-insensitively; only "90" and "270" install a rotated
     * UI, and every other value falls back to defaultUI.
     */
    private String doocsRotate = "0";
    /**
     * Kept apart from the JLabel background because, once a flow chart symbol is set, the label is
     * no longer opaque and this colour is used only to fill the shape in paintComponent.
     */
    private Color doocsBgColor;
    /**
     * "none" means a plain rectangular label; the other accepted values are listed in
     * getDOOCSPropertyAllowedValues.
     */
    private String doocsFlowChartSymbol = "none";
    private String doocsLayer = "NONE";
    private boolean doocsRunMode = false;
    private Rectangle m_initialBounds;
    /**
     * Captured once after super() so that any rotation other than 90 or 270 can restore the
     * look-and-feel UI that the label started with.
     */
    private final LabelUI defaultUI;

    /**
     * Constructs a <code>DOOCSLabel</code>.
     */
    public DOOCSLabel() {
        super();
        // Records the look-and-feel background before any property is applied, so bgColor has a
        // value even if it is never set.
        doocsBgColor = getBackground();
        setFont(new Font("Arial", Font.BOLD, 12));
        setHorizontalAlignment(LEFT);
        setVerticalAlignment(BOTTOM);
        setPreferredSize(new Dimension(100, 20));
        // The initial text is set on the event thread and only on the JLabel; doocsText stays
        // null, so getDOOCSXmlStructure writes no text element until setDoocsText is called.
        SwingUtilities.invokeLater(() -> setText("Label"));
        defaultUI = getUI();
    }

    /**
     * This operation is only for DOOCSWidgets.
     *
     * @param str
     */
    @Override
    public void setDnDText(String str) {

    }

    /**
     * Returns the displayed text, which is the expanded form when an address has been substituted,
     * not the template held in doocsText.
     */
    @Override
    public String getDnDText() {
        return getText();
    }

    /**
     * Returns the component name, so it is null when no name has been set.
     */
    @Override
    public String toString() {
        return getName();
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
     * Expands the template only when a layered pane is found and that pane is not in edit mode; in
     * edit mode, or without a pane, the shown text stays unchanged.
     */
    @Override
    public void setFullDoocsAddress(String address) {
        if (DOOCSParameter.getLastLayeredPane(this) != null && !DOOCSParameter.getLastLayeredPane(this).isEditMode()) {
            String text = doocsText;
            // Templates without a '$' are left alone, so a plain label never has its text
            // rewritten.
            if (doocsText != null && doocsText.contains("$")) {
                if (address == null) {
                    // A null address is replaced with "///" before substitution, so replaceDollar
                    // never receives null.
                    address = "///";
                }
                // Substitution always starts from doocsText rather than the current display, so
                // repeated calls with different addresses do not build on earlier expansions.
                String newText = DOOCSParameter.replaceDollar(address, text, this);
                SwingUtilities.invokeLater(() -> setText(newText));
            }
        }
    }

    @Override
    public String getFullDoocsAddress() {
        return null;
    }

    /**
     * This operation is only for DOOCSWidgets.
     *
     * @param ttt
     */
    @Override
    public void setDoocsToolTipText(String ttt) {

    }

    /**
     * This operation is only for DOOCSWidgets.
     *
     * @return
     */
    @Override
    public String getDoocsToolTipText() {
        return null;
    }

    /**
     * Sets the DOOCS Label Text.
     *
     * @param ttt
     */
    public void setDoocsText(String ttt) {
        doocsText = ttt;
        SwingUtilities.invokeLater(() -> setText(doocsText));
    }

    /**
     * Returns the DOOCS Label Text.
     *
     * @return
     */
    public String getDoocsText() {
        return doocsText;
    }

    /**
     * Sets the DOOCS Label background color.
     *
     * @param col
     */
    public void setDoocsBgColor(Color col) {
        doocsBgColor = col;
        // The JLabel background is changed only when no symbol is set; with a symbol the colour is
        // only stored and then used by paintComponent.
        if (doocsFlowChartSymbol.equalsIgnoreCase("none")) {
            setBackground(col);
        }
    }

    /**
     * Returns the DOOCS Label background color.
     *
     * @return
     */
    public Color getDoocsBgColor() {
        return doocsBgColor;
    }

    /**
     * Sets the flow chart symbol.
     *
     * @param fcs
     */
    public void setDoocsFlowChartSymbol(String fcs) {
        doocsFlowChartSymbol = fcs;
        if (!fcs.equalsIgnoreCase("none")) {
            setHorizontalAlignment(CENTER);
            setVerticalAlignment(CENTER);
            setOpaque(false);
        }
        // Repaint so paintComponent draws the new shape straight away.
        repaint();
    }

    /**
     * Returns the current flow chart symbol.
     *
     * @return
     */
    public String getDoocsFlowChartSymbol() {
        return doocsFlowChartSymbol;
    }

    /**
     * This operation is only for DOOCSWidgets.
     *
     * @param clip
     */
    public void setDoocsClipX(int clip) {
        doocsClipX = clip;
    }

    /**
     * This operation is only for DOOCSWidgets.
     *
     * @return
     */
    public int getDoocsClipX() {
        return doocsClipX;
    }

    /**
     * This operation is only for DOOCSWidgets.
     *
     * @param clip
     */
    public void setDoocsClipY(int clip) {
        doocsClipY = clip;
    }

    /**
     * This operation is only for DOOCSWidgets.
     *
     * @return
     */
    public int getDoocsClipY() {
        return doocsClipY;
    }

    /**
     * Sets the DOOCS Label rotate property.
     *
     * @param rotate
     */
    public void setDoocsRotate(String rotate) {
        // Size handling applies only to a label that already has a parent; a detached label just
        // stores the new value and switches UI.
        if (getParent() != null) {
            // Width and height are swapped only when the orientation moves between horizontal (0
            // or 180) and vertical (90 or 270). For example, 0 to 90 on a 100x20 label gives
            // 20x100, while 0 to 180 keeps 100x20.
            if ((doocsRotate.equalsIgnoreCase("0") || doocsRotate.equalsIgnoreCase("180")) && (rotate.equalsIgnoreCase("90") || rotate.equalsIgnoreCase("270"))
                    || (doocsRotate.equalsIgnoreCase("90") || doocsRotate.equalsIgnoreCase("270")) && (rotate.equalsIgnoreCase("0") || rotate.equalsIgnoreCase("180"))) {
                // The preferred size is changed first; getWidth and getHeight still return the old
                // size on the next line, so setSize receives the swapped pair as well.
                setPreferredSize(new Dimension(getHeight(), getWidth()));
                setSize(getHeight(), getWidth());
                //make sure the component is inside limits
                Container parent = getParent();
                // Keeps the label inside its parent, except when the parent is an EditorPanel that
                // is exactly 100 by 100.
                if (parent != null && !(parent instanceof EditorPanel && parent.getWidth() == 100 && parent.getHeight() == 100)) {
                    // Left and top are clamped before right and bottom, so the right and bottom
                    // checks take priority. A label 100 wide at x=10 inside an 80-wide parent ends
                    // up at x=-20.
                    if (getX() < 0) {
                        setLocation(0, getY());
                    }
                    if (getY() < 0) {
                        setLocation(getX(), 0);
                    }
                    if (getX() + getWidth() > parent.getWidth()) {
                        setLocation(parent.getWidth() - getWidth(), getY());
                    }
                    if (getY() + getHeight() > parent.getHeight()) {
                        setLocation(getX(), parent.getHeight() - getHeight());
                    }
                }
            }
        }
        // The field is updated only after the size check, because that check compares the old
        // value with the new one.
        doocsRotate = rotate;
        // switch the UI on the EDT
        SwingUtilities.invokeLater(() -> {
            if (rotate.equalsIgnoreCase("270")) {
                // A fresh DOOCSLabelUI is created on every call; 180 has no UI of its own and
                // shares the default branch with 0.
                setUI(new DOOCSLabelUI(270));
            } else if (rotate.equalsIgnoreCase("90")) {
                setUI(new DOOCSLabelUI(90));
            } else {
                setUI(defaultUI);
                //restore normal UI
            }
        });
    }

    /**
     * Sets the DOOCS Label rotate property, without changing the
     * bounds values.
     *
     * @param rotate
     */
    public void setDoocsRotateText(String rotate) {
        // Same UI switch as setDoocsRotate but with no size swap or clamping; setDOOCSParameter
        // reaches it through the "rotateText" parameter.
        doocsRotate = rotate;
        // switch the UI on the EDT
        SwingUtilities.invokeLater(() -> {
            if (rotate.equalsIgnoreCase("270")) {
                setUI(new DOOCSLabelUI(270));
            } else if (rotate.equalsIgnoreCase("90")) {
                setUI(new DOOCSLabelUI(90));
            } else {
                setUI(defaultUI);
                //restore normal UI
            }
        });
    }

    /**
     * Returns the DOOCS Label rotate property.
     *
     * @return
     */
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

    @Override
    public void setRunMode(boolean bRun) {
        doocsRunMode = bRun;
    }

    @Override
    public boolean isRunMode() {
        return doocsRunMode;
    }

    @Override
    public void setInitialBounds(Rectangle bounds) {
        m_initialBounds = bounds;
    }

    @Override
    public Rectangle getInitialBounds() {
        return m_initialBounds;
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {

        // bgTransparent is offered only for a plain label, since any symbol forces the label to be
        // non-opaque; the match on "None" ignores case.
        if (doocsFlowChartSymbol.equalsIgnoreCase("None")) {

            DOOCSParameter param[]
                    = {
                        new DOOCSParameter("name", jddd.ParameterTypes.STRING, jddd.Levels.NORMAL),
                        new DOOCSParameter("text", jddd.ParameterTypes.STRING, jddd.Levels.NORMAL),
                        new DOOCSParameter("textColor", jddd.ParameterTypes.COLOR, jddd.Levels.NORMAL),
                        new DOOCSParameter("textFont", jddd.ParameterTypes.FONT, jddd.Levels.NORMAL),
                        new DOOCSParameter("bgColor", jddd.ParameterTypes.COLOR, jddd.Levels.NORMAL),
                        new DOOCSParameter("bgTransparent", jddd.ParameterTypes.BOOLEAN, jddd.Levels.NORMAL),
                        new DOOCSParameter("flowChartSymbol", jddd.ParameterTypes.CHOICE, jddd.Levels.NORMAL),
                        new DOOCSParameter("rotate", jddd.ParameterTypes.CHOICE, jddd.Levels.NORMAL),
                        new DOOCSParameter("alignX", jddd.ParameterTypes.ALIGNX, jddd.Levels.SCALE),
                        new DOOCSParameter("alignY", jddd.ParameterTypes.ALIGNY, jddd.Levels.SCALE),
                        new DOOCSParameter("layer", jddd.ParameterTypes.LAYER, jddd.Levels.EXPERT),
                        new DOOCSParameter("scale", jddd.ParameterTypes.BOOLEAN, jddd.Levels.SCALE),
                        new DOOCSParameter("bounds", jddd.ParameterTypes.BOUNDS, jddd.Levels.SCALE)};
            return param;
        } else {

            DOOCSParameter param[]
                    = {
                        new DOOCSParameter("name", jddd.ParameterTypes.STRING, jddd.Levels.NORMAL),
                        new DOOCSParameter("text", jddd.ParameterTypes.STRING, jddd.Levels.NORMAL),
                        new DOOCSParameter("textColor", jddd.ParameterTypes.COLOR, jddd.Levels.NORMAL),
                        new DOOCSParameter("textFont", jddd.ParameterTypes.FONT, jddd.Levels.NORMAL),
                        new DOOCSParameter("bgColor", jddd.ParameterTypes.COLOR, jddd.Levels.NORMAL),
                        new DOOCSParameter("flowChartSymbol", jddd.ParameterTypes.CHOICE, jddd.Levels.NORMAL),
                        new DOOCSParameter("rotate", jddd.ParameterTypes.CHOICE, jddd.Levels.NORMAL),
                        new DOOCSParameter("alignX", jddd.ParameterTypes.ALIGNX, jddd.Levels.SCALE),
                        new DOOCSParameter("alignY", jddd.ParameterTypes.ALIGNY, jddd.Levels.SCALE),
                        new DOOCSParameter("layer", jddd.ParameterTypes.LAYER, jddd.Levels.EXPERT),
                        new DOOCSParameter("scale", jddd.ParameterTypes.BOOLEAN, jddd.Levels.SCALE),
                        new DOOCSParameter("bounds", jddd.ParameterTypes.BOUNDS, jddd.Levels.SCALE)};
            return param;
        }
    }

    @Override
    public String[] getDOOCSPropertyAllowedValues(String parameter) {
        // Gives the choices for the two CHOICE parameters; every other name returns null, and a
        // null name throws at equalsIgnoreCase.
        if (parameter.equalsIgnoreCase("rotate")) {
            String values[] = {"0", "90", "180", "270"};
            return values;
        } else if (parameter.equalsIgnoreCase("flowChartSymbol")) {
            String values[] = {"none", "Start/End", "Process", "Decision", "Data"};
            return values;
        }
        return null;
    }

    @Override
    public StringBuffer getDOOCSXmlStructure() {

        // Name and bounds become attributes of the DOOCSLabel element, and every other written
        // parameter becomes a child element.
        StringBuffer xmlStructure = new StringBuffer("<DOOCSLabel ");

        // add name and bounds attribute
        xmlStructure.append("name=\"").append(DOOCSParameter.correct(getName())).append("\" ");
        xmlStructure.append("bounds=\"").append(DOOCSParameter.getDoocsBounds(getBounds())).append("\">");

        // Which children can appear depends on the current symbol's parameter list, so clipX,
        // clipY, size, runMode and rotateText are never written here.
        DOOCSParameter param[] = getDOOCSParameterList();
        for (int i = 0; i < param.length; i++) {
            // name and bounds are already set. Goto next parameter.
            if (param[i].parameter.equalsIgnoreCase("name")
                    || param[i].parameter.equalsIgnoreCase("bounds")) {
                continue;
            }

            // search for value
            Object paramValue = getDOOCSParameter(param[i].parameter);
            // Null values are skipped, for example text when doocsText was never set.
            if (paramValue != null) {

                // don't insert parameter if we have default values
                if ((param[i].parameter.equalsIgnoreCase("textColor") && paramValue.toString().equalsIgnoreCase("51,51,51"))
                        || (param[i].parameter.equalsIgnoreCase("textFont") && paramValue.toString().equalsIgnoreCase("Arial,1,12"))
                        || (param[i].parameter.equalsIgnoreCase("bgColor") && paramValue.toString().equalsIgnoreCase("238,238,238"))
                        || (param[i].parameter.equalsIgnoreCase("bgTransparent") && paramValue.toString().equalsIgnoreCase("true"))
                        || (param[i].parameter.equalsIgnoreCase("flowChartSymbol") && paramValue.toString().equalsIgnoreCase("none"))
                        || (param[i].parameter.equalsIgnoreCase("rotate") && paramValue.toString().equalsIgnoreCase("0"))
                        || (param[i].parameter.equalsIgnoreCase("layer") && paramValue.toString().equalsIgnoreCase("NONE"))
                        || (param[i].parameter.equalsIgnoreCase("alignX") && paramValue.toString().equalsIgnoreCase("LEFT"))
                        || (param[i].parameter.equalsIgnoreCase("alignY") && paramValue.toString().equalsIgnoreCase("BOTTOM"))
                        || (param[i].parameter.equalsIgnoreCase("scale") && paramValue.toString().equalsIgnoreCase("true"))) {
                    continue;
                }

                // add parameter if we have a value
                xmlStructure.append("<").append(param[i].parameter).append(">");
                // Only the value is passed through DOOCSParameter.correct; the element names come
                // straight from the parameter list.
                xmlStructure.append(DOOCSParameter.correct(paramValue.toString()));
                xmlStructure.append("</").append(param[i].parameter).append(">");
            }
        }

        xmlStructure.append("</DOOCSLabel>\n");

        return xmlStructure;
    }

    @Override
    public void addDOOCSMouseListener(MouseInputListener ml) {
        // A MouseInputListener handles both button and motion events, so the one object is
        // registered for both.
        addMouseListener(ml);
        addMouseMotionListener(ml);
    }

    @Override
    public void setDOOCSParameter(String parameter, String value) {
        // Names are matched case-insensitively; an unknown name changes nothing but still triggers
        // the repaint at the end.
        if (parameter.equalsIgnoreCase("name")) {
            setName(value);
        } else if (parameter.equalsIgnoreCase("text")) {
            setDoocsText(value);
        } else if (parameter.equalsIgnoreCase("textColor")) {
            setForeground(DOOCSParameter.convertToColor(value));

        } else if (parameter.equalsIgnoreCase("textFont")) {
            setFont(DOOCSParameter.convertToFont(value));
        } else if (parameter.equalsIgnoreCase("rotate")) {
            setDoocsRotate(value);
        } else if (parameter.equalsIgnoreCase("rotateText")) {
            setDoocsRotateText(value);
        } else if (parameter.equalsIgnoreCase("bgTransparent")) {
            // bgTransparent is stored as its inverse in the opaque flag, so "true" makes the label
            // non-opaque.
            setOpaque(!Boolean.parseBoolean(value));
        } else if (parameter.equalsIgnoreCase("bgColor")) {
            setDoocsBgColor(DOOCSParameter.convertToColor(value));
        } else if (parameter.equalsIgnoreCase("flowChartSymbol")) {
            setDoocsFlowChartSymbol(value);
        } else if (parameter.equalsIgnoreCase("clipX")) {
            // clipX and clipY are read and stored but take no part in painting or XML output in
            // this class.
            setDoocsClipX(IntegerParser.parseInt(value));
        } else if (parameter.equalsIgnoreCase("clipY")) {
            setDoocsClipY(IntegerParser.parseInt(value));
        } else if (parameter.equalsIgnoreCase("alignX")) {
            setHorizontalAlignment(DOOCSParameter.convertToAlignX(value));
        } else if (parameter.equalsIgnoreCase("alignY")) {
            setVerticalAlignment(DOOCSParameter.convertToAlignY(value));
        } else if (parameter.equalsIgnoreCase("layer")) {
            setDoocsLayer(value);
        } else if (parameter.equalsIgnoreCase("scale")) {
            setDoocsScale(Boolean.parseBoolean(value));
        } else if (parameter.equalsIgnoreCase("bounds")) {
            // bounds sets position and size, while size leaves the location unchanged.
            setBounds(DOOCSParameter.convertToBounds(value));
        } else if (parameter.equalsIgnoreCase("size")) {
            setSize(DOOCSParameter.convertToSize(value));
        } else if (parameter.equalsIgnoreCase("runMode")) {
            setRunMode(Boolean.parseBoolean(value));
        }
        repaint();
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        // Mirrors setDOOCSParameter by name: bgTransparent, scale and runMode come back as
        // Booleans, clipX and clipY as Integers, and the rest as strings or converted values;
        // "adr" returns null just like an unknown name.
        if (parameter.equalsIgnoreCase("name")) {
            return getName();
        }
        if (parameter.equalsIgnoreCase("text")) {
            return getDoocsText();
        }
        if (parameter.equalsIgnoreCase("textColor")) {
            return DOOCSParameter.getDoocsColor(getForeground());
        }
        if (parameter.equalsIgnoreCase("textFont")) {
            return DOOCSParameter.getDoocsFont(getFont());
        }
        if (parameter.equalsIgnoreCase("rotate")) {
            return getDoocsRotate();
        }
        if (parameter.equalsIgnoreCase("bgTransparent")) {
            return !isOpaque();
        }
        if (parameter.equalsIgnoreCase("bgColor")) {
            return DOOCSParameter.getDoocsColor(getDoocsBgColor());
        }
        if (parameter.equalsIgnoreCase("flowChartSymbol")) {
            return getDoocsFlowChartSymbol();
        }
        if (parameter.equalsIgnoreCase("clipX")) {
            return getDoocsClipX();
        }
        if (parameter.equalsIgnoreCase("clipY")) {
            return getDoocsClipY();
        }
        if (parameter.equalsIgnoreCase("alignX")) {
            return DOOCSParameter.getAlignX(getHorizontalAlignment());
        }
        if (parameter.equalsIgnoreCase("alignY")) {
            return DOOCSParameter.getAlignY(getVerticalAlignment());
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
        if (parameter.equalsIgnoreCase("runMode")) {
            return isRunMode();
        }
        if (parameter.equalsIgnoreCase("adr")) {
            return null;
        }
        return null;
    }

    @Override
    public void paintComponent(Graphics g) {
        // Antialiasing is set on the same Graphics object that super.paintComponent uses, so it
        // also applies to the text drawn afterwards.
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Every shape branch fills with this colour and then switches to black for the outline;
        // with "none" no branch runs and the JLabel paints its own background if it is opaque.
        g2d.setColor(doocsBgColor);

        if (doocsFlowChartSymbol.equalsIgnoreCase("Process")) {
            // Width-1 and height-1 keep the outline inside the component: a 100x20 label gets a
            // rectangle from (0,0) to (99,19).
            g2d.fillRect(0, 0, getSize().width - 1, getSize().height - 1);
            g2d.setColor(Color.BLACK);
            g2d.drawRect(0, 0, getSize().width - 1, getSize().height - 1);
        }
        if (doocsFlowChartSymbol.equalsIgnoreCase("Start/End")) {
            // Both the fill and the outline use 45-pixel corner arcs, so on a 20-pixel-high label
            // the ends come out fully rounded.
            g2d.fillRoundRect(0, 0, getSize().width - 1, getSize().height - 1, 45, 45);
            g2d.setColor(Color.BLACK);
            g2d.drawRoundRect(0, 0, getSize().width - 1, getSize().height - 1, 45, 45);
        }
        if (doocsFlowChartSymbol.equalsIgnoreCase("Decision")) {
            // Diamond points are left-middle, top-centre, right-middle and bottom-centre; for
            // 100x20 that gives (0,10), (50,0), (99,10) and (50,19).
            int[] xPoints = new int[]{0, Math.round(getWidth() / 2f), getWidth() - 1, Math.round(getWidth() / 2f)};
            int[] yPoints = new int[]{Math.round(getHeight() / 2f), 0, Math.round(getHeight() / 2f), getHeight() - 1};
            Shape shape = new Polygon(xPoints, yPoints, 4);
            g2d.fill(shape);
            g2d.setColor(Color.BLACK);
            g2d.draw(shape);
        }
        if (doocsFlowChartSymbol.equalsIgnoreCase("Data")) {
            // Parallelogram with its top edge shifted right by a quarter of the width; for 100x20
            // the points are (0,19), (25,0), (99,0) and (75,19).
            int[] xPoints = new int[]{0, Math.round(getWidth() / 4f), getWidth() - 1, Math.round((getWidth() / 4f) * 3)};
            int[] yPoints = new int[]{getHeight() - 1, 0, 0, getHeight() - 1};
            Shape shape = new Polygon(xPoints, yPoints, 4);
            g2d.fill(shape);
            g2d.setColor(Color.BLACK);
            g2d.draw(shape);
        }

        // The shape is painted first so that the label text appears on top of it.
        super.paintComponent(g);
    }

    /**
     * A horizontal mirror swaps 90 and 270 and leaves 0 and 180 as they are; a rotate record is
     * added only when the value actually changed, so a no-op flip adds no undo entry.
     */
    @Override
    public ArrayList<SetProperty> flipHorizontal(ArrayList<SetProperty> change) {
        //rotation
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

        //alignX
        oldValue = DOOCSParameter.getAlignX(getHorizontalAlignment());
        if (oldValue.equalsIgnoreCase("LEFT")) {
            setHorizontalAlignment(RIGHT);
        }
        if (oldValue.equalsIgnoreCase("RIGHT")) {
            setHorizontalAlignment(LEFT);
        }
        if (!oldValue.equalsIgnoreCase(DOOCSParameter.getAlignX(getHorizontalAlignment()))) {
            change.add(new SetProperty(this, "alignX", oldValue, DOOCSParameter.getAlignX(getHorizontalAlignment())));
        }

        // Returns the same list it received, with any new records appended.
        return change;
    }

    @Override
    public ArrayList<SetProperty> flipVertical(ArrayList<SetProperty> change) {
        String oldValue;

        // A vertical mirror of an unrotated label swaps TOP and BOTTOM; for 90 or 270 the text
        // runs vertically, so LEFT and RIGHT are swapped instead. For example, rotate 90 with
        // alignX LEFT becomes RIGHT.
        if (getDoocsRotate().equalsIgnoreCase("0") || getDoocsRotate().equalsIgnoreCase("180")) {
            // component is not rotated -> modify Y-alignment
            oldValue = DOOCSParameter.getAlignY(getVerticalAlignment());
            if (oldValue.equalsIgnoreCase("TOP")) {
                setVerticalAlignment(BOTTOM);
            }
            if (oldValue.equalsIgnoreCase("BOTTOM")) {
                setVerticalAlignment(TOP);
            }
            if (!oldValue.equalsIgnoreCase(DOOCSParameter.getAlignY(getVerticalAlignment()))) {
                change.add(new SetProperty(this, "alignY", oldValue, DOOCSParameter.getAlignY(getVerticalAlignment())));
            }
        } else {
            // component is rotated -> modify X-alignment
            oldValue = DOOCSParameter.getAlignX(getHorizontalAlignment());
            if (oldValue.equalsIgnoreCase("LEFT")) {
                setHorizontalAlignment(RIGHT);
            }
            if (oldValue.equalsIgnoreCase("RIGHT")) {
                setHorizontalAlignment(LEFT);
            }
            if (!oldValue.equalsIgnoreCase(DOOCSParameter.getAlignX(getHorizontalAlignment()))) {
                change.add(new SetProperty(this, "alignX", oldValue, DOOCSParameter.getAlignX(getHorizontalAlignment())));
            }
        }
        return change;
    }

    @Override
    public ArrayList<SetProperty> rotateLeft(ArrayList<SetProperty> change) {
        //rotation
        String oldValue = getDoocsRotate();
        // Steps 0 to 270, 270 to 180, 180 to 90 and 90 to 0. Each test reads the saved oldValue,
        // so only one branch can fire even though the ifs follow one another.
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
        // The rotate record is always appended, even when oldValue is not one of the four values
        // and nothing changed.
        change.add(new SetProperty(this, "rotate", oldValue, getDoocsRotate()));

        // if we have a turn greater 45 Grad we must swap the alignment
        if (getDoocsRotate().equalsIgnoreCase("90") || getDoocsRotate().equalsIgnoreCase("180")) {
            // alignX
            oldValue = DOOCSParameter.getAlignX(getHorizontalAlignment());
            if (oldValue.equalsIgnoreCase("LEFT")) {
                setHorizontalAlignment(RIGHT);
            }
            if (oldValue.equalsIgnoreCase("RIGHT")) {
                setHorizontalAlignment(LEFT);
            }
            if (!oldValue.equalsIgnoreCase(DOOCSParameter.getAlignX(getHorizontalAlignment()))) {
                change.add(new SetProperty(this, "alignX", oldValue, DOOCSParameter.getAlignX(getHorizontalAlignment())));
            }

            // ALignY
            oldValue = DOOCSParameter.getAlignY(getVerticalAlignment());
            if (oldValue.equalsIgnoreCase("TOP")) {
                setVerticalAlignment(BOTTOM);
            }
            if (oldValue.equalsIgnoreCase("BOTTOM")) {
                setVerticalAlignment(TOP);
            }
            if (!oldValue.equalsIgnoreCase(DOOCSParameter.getAlignY(getVerticalAlignment()))) {
                change.add(new SetProperty(this, "alignY", oldValue, DOOCSParameter.getAlignY(getVerticalAlignment())));
            }
        }
        return change;
    }

    @Override
    public ArrayList<SetProperty> rotateRight(ArrayList<SetProperty> change) {
        //rotation
        String oldValue = getDoocsRotate();
        // Steps 0 to 90, 90 to 180, 180 to 270 and 270 to 0; each setDoocsRotate call may also
        // swap the size and schedules a UI switch.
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

        // if we have a turn greater 45 Grad we must swap the alignment
        if (getDoocsRotate().equalsIgnoreCase("180") || getDoocsRotate().equalsIgnoreCase("270")) {
            // alignX
            oldValue = DOOCSParameter.getAlignX(getHorizontalAlignment());
            if (oldValue.equalsIgnoreCase("LEFT")) {
                setHorizontalAlignment(RIGHT);
            }
            if (oldValue.equalsIgnoreCase("RIGHT")) {
                setHorizontalAlignment(LEFT);
            }
            if (!oldValue.equalsIgnoreCase(DOOCSParameter.getAlignX(getHorizontalAlignment()))) {
                change.add(new SetProperty(this, "alignX", oldValue, DOOCSParameter.getAlignX(getHorizontalAlignment())));
            }

            // ALignY
            oldValue = DOOCSParameter.getAlignY(getVerticalAlignment());
            if (oldValue.equalsIgnoreCase("TOP")) {
                setVerticalAlignment(BOTTOM);
            }
            if (oldValue.equalsIgnoreCase("BOTTOM")) {
                setVerticalAlignment(TOP);
            }
            if (!oldValue.equalsIgnoreCase(DOOCSParameter.getAlignY(getVerticalAlignment()))) {
                change.add(new SetProperty(this, "alignY", oldValue, DOOCSParameter.getAlignY(getVerticalAlignment())));
            }
        }
        return change;
    }

    /*
     * For the Property validation. DOOCSLabel has nothing to report and
     * returns null.
     */
    @Override
    public String getErrorMessage() {
        return null;
    }

    /**
     * Turns run mode off and then on again; in this class setRunMode only stores the flag, so the
     * flag ends up true, as it was before.
     */
    @Override
    public void reconnect() {
        // restart run mode if it is active
        if (isRunMode()) {
            setRunMode(false);
            setRunMode(true);
        }
    }

    @Override
    public void dispose() {
        // nothing is connected here
    }
}
