/*
 * Adapts a Swing component to the DOOCSComponent interface by delegating to its peer. Parameters
 * go to the peer. Run mode, address, errors and reconnect go to the peer's data connection. The
 * component itself keeps only its initial bounds and handles painting, layout and XML output.
 * Subclasses supply the painting in paintComponent(Graphics2D) and the list of parameters that
 * trigger a new layout.
 */
package DalsaBex;

import JalveZo.DOOCSComponent;
import JalveZo.DOOCSParameter;

import DalsaBex.dcpeers.DCPeer_Basic;
import DalsaBex.dcutil.DCStringUtil;

import editor.undo.SetProperty;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.MouseInputListener;

/**
 * A DOOCSComponent whose parameters, run mode and address are held by its peer T: the component
 * only shows them. Parameters at their default value are not written to the panel file.
 */
public abstract class ADOOCS_JComponent<T extends DCPeer_Basic> extends JComponent implements DOOCSComponent {

    /**
     * The peer is fixed at construction and is told about this component straight away, so calls
     * back from the peer can reach it.
     */
    private final T peer;
    private Rectangle initialBounds;

    protected ADOOCS_JComponent(T peer) {
        this.peer = peer;
        peer.setDCPeerAsComponent(this);
    }

    public T getDCPeer() {
        return peer;
    }

    public void fire_RePaint() {
        repaint();
    }

    /** A graphics to measure with: the component's, or one of an image while it is not shown; with the component's font. */
    public Graphics2D getGraphics2D() {
        Graphics g = getGraphics();
        // getGraphics returns null while the component is not displayable, so a 1×1 image gives a
        // graphics that can still measure text.
        Graphics2D g2 = g != null ? (Graphics2D) g : new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        g2.setFont(getFont());
        return g2;
    }

    /** For the changes this component does not make (such as rotating): nothing changes. */
    public ArrayList<SetProperty> undo(ArrayList<SetProperty> change) {
        return change;
    }

    /** Whether the data connection waits after a write before it reads again. */
    public boolean isDeadTime() {
        return peer.getPeDataCon().isDeadTime();
    }

    public boolean isDesignMode() {
        return !isRunMode();
    }

    public void beep() {
        Toolkit.getDefaultToolkit().beep();
    }

    /** Whether the parameter has its default value (here: none). */
    public boolean isDefaultValue(String doocsParameterName) {
        return DCStringUtil.isTrivial(getDOOCSParameter(doocsParameterName));
    }

    /** The parameters after whose change the component is laid out again. */
    protected abstract List<String> getListOfDoocsParameterNamesThatRequireReLayout();

    protected abstract void paintComponent(Graphics2D g2);

    @Override
    protected void paintComponent(Graphics g) {
        // Painting happens on a copy, so the rendering hints do not leak into the caller's
        // graphics; the copy is disposed afterwards.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        paintComponent(g2);
        g2.dispose();
    }

    @Override
    public void setDnDText(String text) {
        setFullDoocsAddress(text);
    }

    @Override
    public String getDnDText() {
        return getFullDoocsAddress();
    }

    @Override
    public void setDoocsScale(boolean scale) {
        setDOOCSParameter("scale", Boolean.toString(scale));
    }

    @Override
    public boolean getDoocsScale() {
        // String.valueOf turns a null parameter into "null", which parses to false.
        return Boolean.parseBoolean(String.valueOf(getDOOCSParameter("scale")));
    }

    @Override
    public void setFullDoocsAddress(String address) {
        peer.getPeDataCon().setFullDoocsAddress(address);
    }

    @Override
    public String getFullDoocsAddress() {
        return peer.getPeDataCon().getFullDoocsAddress();
    }

    @Override
    public void setDoocsToolTipText(String toolTipText) {
        setToolTipText(toolTipText);
    }

    @Override
    public String getDoocsToolTipText() {
        return getToolTipText();
    }

    @Override
    public void setDoocsLayer(String layer) {
        setDOOCSParameter("layer", layer);
    }

    @Override
    public String getDoocsLayer() {
        return (String) getDOOCSParameter("layer");
    }

    @Override
    public void setRunMode(boolean bRun) {
        peer.getPeDataCon().setRunMode(bRun);
        repaint();
    }

    @Override
    public boolean isRunMode() {
        return peer.getPeDataCon().isRunMode();
    }

    @Override
    public void setInitialBounds(Rectangle bounds) {
        initialBounds = bounds;
    }

    @Override
    public Rectangle getInitialBounds() {
        return initialBounds;
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        List<DOOCSParameter> list = new ArrayList<>();
        peer.addDoocsParameter(list, this);
        return list.toArray(new DOOCSParameter[0]);
    }

    @Override
    public String[] getDOOCSPropertyAllowedValues(String parameter) {
        return peer.getDOOCSPropertyAllowedValues(parameter);
    }

    @Override
    public StringBuffer getDOOCSXmlStructure() {
        String tag = getClass().getSimpleName();
        // Example: a subclass named Lamp with name "a" gives <Lamp name="a" bounds="…">, then one
        // element per parameter that is not at its default value, then </Lamp> and a newline. Name
        // and bounds are written only as attributes.
        StringBuffer xml = new StringBuffer("<").append(tag).append(" ");
        xml.append("name=\"").append(DOOCSParameter.correct(getName())).append("\" ");
        xml.append("bounds=\"").append(DOOCSParameter.getDoocsBounds(getBounds())).append("\">");
        for (DOOCSParameter param : getDOOCSParameterList()) {
            if (param.parameter.equalsIgnoreCase("name") || param.parameter.equalsIgnoreCase("bounds")
                    || isDefaultValue(param.parameter)) {
                continue;
            }
            xml.append("<").append(param.parameter).append(">")
                    .append(DOOCSParameter.correct(String.valueOf(getDOOCSParameter(param.parameter))))
                    .append("</").append(param.parameter).append(">");
        }
        return xml.append("</").append(tag).append(">\n");
    }

    @Override
    public void setDOOCSParameter(String parameter, String value) {
        peer.setDOOCSParameter(parameter, value, this);
        // Only the parameters the subclass lists cause a new layout. Every change causes a
        // repaint.
        if (getListOfDoocsParameterNamesThatRequireReLayout().contains(parameter)) {
            revalidate();
        }
        fire_RePaint();
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        return peer.getDOOCSParameter(parameter, this);
    }

    @Override
    public void addDOOCSMouseListener(MouseInputListener ml) {
        addMouseListener(ml);
        addMouseMotionListener(ml);
    }

    @Override
    public ArrayList<SetProperty> flipHorizontal(ArrayList<SetProperty> change) {
        // Flipping and rotating return the change list unchanged, so an undo restores nothing
        // extra.
        return undo(change);
    }

    @Override
    public ArrayList<SetProperty> flipVertical(ArrayList<SetProperty> change) {
        return undo(change);
    }

    @Override
    public ArrayList<SetProperty> rotateLeft(ArrayList<SetProperty> change) {
        return undo(change);
    }

    @Override
    public ArrayList<SetProperty> rotateRight(ArrayList<SetProperty> change) {
        return undo(change);
    }

    @Override
    public String getErrorMessage() {
        return peer.getPeDataCon().getErrorMessage();
    }

    @Override
    public void reconnect() {
        peer.getPeDataCon().reconnect();
    }

    @Override
    public void dispose() {
        // Leaving run mode is done through the data connection and also repaints the component.
        setRunMode(false);
    }
}
