package JalveZo;

import editor.jddd;
import editor.undo.SetProperty;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JScrollPane;
import javax.swing.event.MouseInputListener;

/**
 * A window onto a panel drawn "zoom" times its designed size (the size of this component), with
 * scroll bars when it does not fit. The widgets in it belong to the panel in its viewport.
 */
public class DOOCSZoomPane extends JScrollPane implements DOOCSComponent {

    private final DOOCSLayeredPane pane = new DOOCSLayeredPane();
    private double doocsZoom = 1.0;
    private boolean doocsScale = true;
    private String fullDoocsAddress = null;
    private String doocsToolTipText = null;
    private String doocsLayer = "NONE";
    private Rectangle m_initialBounds;

    public DOOCSZoomPane() {
        setViewportView(pane);
    }

    public void setDoocsZoom(double zoom) {
        doocsZoom = zoom;
        Dimension d = pane.getLayout() == null ? pane.getSize() : pane.getLayout().preferredLayoutSize(pane);
        pane.setPreferredSize(new Dimension((int) Math.round(d.width * zoom), (int) Math.round(d.height * zoom)));
        pane.revalidate();
    }

    public double getDoocsZoom() {
        return doocsZoom;
    }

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

    @Override
    public void setDoocsScale(boolean scale) {
        doocsScale = scale;
    }

    @Override
    public boolean getDoocsScale() {
        return doocsScale;
    }

    @Override
    public void setFullDoocsAddress(String address) {
        fullDoocsAddress = address;
    }

    @Override
    public String getFullDoocsAddress() {
        return fullDoocsAddress;
    }

    @Override
    public void setDoocsToolTipText(String text) {
        doocsToolTipText = text;
        setToolTipText(text);
    }

    @Override
    public String getDoocsToolTipText() {
        return doocsToolTipText;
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
        pane.setRunMode(bRun);
    }

    @Override
    public boolean isRunMode() {
        return pane.isRunMode();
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
        DOOCSParameter[] param = {
            new DOOCSParameter("name", jddd.ParameterTypes.STRING, jddd.Levels.NORMAL),
            new DOOCSParameter("zoom", jddd.ParameterTypes.DOUBLE, jddd.Levels.NORMAL),
            new DOOCSParameter("toolTipText", jddd.ParameterTypes.STRING, jddd.Levels.NORMAL),
            new DOOCSParameter("layer", jddd.ParameterTypes.LAYER, jddd.Levels.EXPERT),
            new DOOCSParameter("scale", jddd.ParameterTypes.BOOLEAN, jddd.Levels.SCALE),
            new DOOCSParameter("bounds", jddd.ParameterTypes.BOUNDS, jddd.Levels.SCALE)};
        return param;
    }

    @Override
    public String[] getDOOCSPropertyAllowedValues(String parameter) {
        return null;
    }

    /** The element with its parameters, then the widgets of the zoomed panel. */
    @Override
    public StringBuffer getDOOCSXmlStructure() {
        StringBuffer xml = new StringBuffer("<DOOCSZoomPane ");
        xml.append("name=\"").append(DOOCSParameter.correct(getName())).append("\" ");
        xml.append("bounds=\"").append(DOOCSParameter.getDoocsBounds(getBounds())).append("\">");
        if (doocsZoom != 1.0) {
            xml.append("<zoom>").append(doocsZoom).append("</zoom>");
        }
        if (doocsToolTipText != null && !doocsToolTipText.isEmpty()) {
            xml.append("<toolTipText>").append(DOOCSParameter.correct(doocsToolTipText)).append("</toolTipText>");
        }
        if (!doocsLayer.equalsIgnoreCase("NONE")) {
            xml.append("<layer>").append(DOOCSParameter.correct(doocsLayer)).append("</layer>");
        }
        if (!doocsScale) {
            xml.append("<scale>false</scale>");
        }
        xml.append("\n");
        for (Component c : pane.getComponents()) {
            if (c instanceof DOOCSComponent) {
                xml.append(((DOOCSComponent) c).getDOOCSXmlStructure());
            }
        }
        xml.append("</DOOCSZoomPane>\n");
        return xml;
    }

    @Override
    public void setDOOCSParameter(String parameter, String value) {
        if (parameter.equalsIgnoreCase("name")) {
            setName(value);
        } else if (parameter.equalsIgnoreCase("zoom")) {
            setDoocsZoom(Double.parseDouble(value));
        } else if (parameter.equalsIgnoreCase("toolTipText")) {
            setDoocsToolTipText(value);
        } else if (parameter.equalsIgnoreCase("layer")) {
            setDoocsLayer(value);
        } else if (parameter.equalsIgnoreCase("scale")) {
            setDoocsScale(Boolean.parseBoolean(value));
        } else if (parameter.equalsIgnoreCase("bounds")) {
            Rectangle r = DOOCSParameter.convertToBounds(value);
            setBounds(r);
            // the zoomed panel is designed at this component's size
            if (pane.getLayout() == null) {
                pane.setDOOCSParameter("bounds", "0,0," + r.width + "," + r.height);
                setDoocsZoom(doocsZoom);
            }
        } else if (parameter.equalsIgnoreCase("runMode")) {
            setRunMode(Boolean.parseBoolean(value));
        } else {
            System.out.println("DOOCSZoomPane.setDOOCSParameter: wrong parameter " + parameter);
        }
        repaint();
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        if (parameter.equalsIgnoreCase("name")) {
            return getName();
        }
        if (parameter.equalsIgnoreCase("zoom")) {
            return String.format(Locale.ENGLISH, "%s", doocsZoom);
        }
        if (parameter.equalsIgnoreCase("toolTipText")) {
            return getDoocsToolTipText();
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
        if (parameter.equalsIgnoreCase("runMode")) {
            return isRunMode();
        }
        return null;
    }

    @Override
    public void addDOOCSMouseListener(MouseInputListener ml) {
        addMouseListener(ml);
        addMouseMotionListener(ml);
    }

    @Override
    public ArrayList<SetProperty> flipHorizontal(ArrayList<SetProperty> change) {
        return change;
    }

    @Override
    public ArrayList<SetProperty> flipVertical(ArrayList<SetProperty> change) {
        return change;
    }

    @Override
    public ArrayList<SetProperty> rotateLeft(ArrayList<SetProperty> change) {
        return change;
    }

    @Override
    public ArrayList<SetProperty> rotateRight(ArrayList<SetProperty> change) {
        return change;
    }

    @Override
    public String getErrorMessage() {
        return null;
    }

    @Override
    public void reconnect() {
        pane.reconnect();
    }

    @Override
    public void dispose() {
    }
}
