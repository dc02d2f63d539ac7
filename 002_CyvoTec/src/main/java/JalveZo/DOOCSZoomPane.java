/*
 * A scroll pane holding a DOOCSLayeredPane whose preferred size is its designed size times the
 * zoom factor, so the viewport gains scroll bars once the zoomed panel outgrows it. Run mode and
 * reconnect are passed on to that inner panel. Setting bounds also sizes the inner panel when it
 * has no layout manager, then applies the zoom again. The XML is this pane's own element, followed
 * by the XML of each DOOCSComponent in the inner panel.
 */
package JalveZo;

import editor.jddd;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Locale;

import javax.swing.JScrollPane;

/**
 * A window onto a panel drawn "zoom" times its designed size (the size of this component), with
 * scroll bars when it does not fit. The widgets in it belong to the panel in its viewport.
 */
public class DOOCSZoomPane extends JScrollPane implements DOOCSWidget {

    private final WidgetSupport w = new WidgetSupport(this);
    private final DOOCSLayeredPane pane = new DOOCSLayeredPane();
    private double doocsZoom = 1.0;

    public DOOCSZoomPane() {
        setViewportView(pane);
    }

    public void setDoocsZoom(double zoom) {
        doocsZoom = zoom;
        // The designed size is this component's size when the inner panel has no layout manager,
        // else the layout's preferred size. E.g. 400x300 at zoom 1.5 gives a preferred size of
        // 600x450.
        Dimension d = pane.getLayout() == null ? getSize() : pane.getLayout().preferredLayoutSize(pane);
        pane.setPreferredSize(new Dimension((int) Math.round(d.width * zoom), (int) Math.round(d.height * zoom)));
        // revalidate makes the scroll pane take up the new preferred size and show or hide its
        // scroll bars.
        pane.revalidate();
    }

    public double getDoocsZoom() {
        return doocsZoom;
    }

    @Override
    public WidgetSupport support() {
        return w;
    }

    /**
     * Dropped text is ignored and getDnDText gives null; the pane has no address of its own.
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

    @Override
    public void setRunMode(boolean bRun) {
        // Run mode is held by the inner panel, not by this pane's WidgetSupport, so the widgets
        // inside start and stop with it.
        pane.setRunMode(bRun);
    }

    @Override
    public boolean isRunMode() {
        return pane.isRunMode();
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        return WidgetSupport.list(WidgetSupport.p("zoom", jddd.ParameterTypes.DOUBLE),
                WidgetSupport.p("toolTipText", jddd.ParameterTypes.STRING));
    }

    /** The element with its parameters, then the widgets of the zoomed panel. */
    @Override
    public StringBuffer getDOOCSXmlStructure() {
        StringBuffer xml = new StringBuffer("<DOOCSZoomPane ");
        xml.append("name=\"").append(DOOCSParameter.correct(getName())).append("\" ");
        xml.append("bounds=\"").append(DOOCSParameter.getDoocsBounds(getBounds())).append("\">");
        // Only values that differ from their defaults are written: zoom 1.0, an empty tooltip,
        // layer NONE and scale true.
        if (doocsZoom != 1.0) {
            xml.append("<zoom>").append(doocsZoom).append("</zoom>");
        }
        if (w.toolTip != null && !w.toolTip.isEmpty()) {
            xml.append("<toolTipText>").append(DOOCSParameter.correct(w.toolTip)).append("</toolTipText>");
        }
        if (!w.layer.equalsIgnoreCase("NONE")) {
            xml.append("<layer>").append(DOOCSParameter.correct(w.layer)).append("</layer>");
        }
        if (!w.scale) {
            xml.append("<scale>false</scale>");
        }
        // The child elements follow on a new line inside this element.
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
                // The inner panel gets bounds at the origin with this pane's width and height. The
                // zoom is then applied again to that size, which is getSize after setBounds.
                pane.setDOOCSParameter("bounds", "0,0," + r.width + "," + r.height);
                setDoocsZoom(doocsZoom);
            }
        } else if (parameter.equalsIgnoreCase("runMode")) {
            setRunMode(Boolean.parseBoolean(value));
        } else {
            // An unknown name is only printed, and the pane still repaints.
            System.out.println("DOOCSZoomPane.setDOOCSParameter: wrong parameter " + parameter);
        }
        repaint();
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        if (parameter.equalsIgnoreCase("zoom")) {
            // The zoom is returned as its decimal text, e.g. 1.5 as "1.5".
            return String.format(Locale.ENGLISH, "%s", doocsZoom);
        }
        // Every other parameter is answered by the WidgetSupport's frame method for this
        // component.
        return w.frame(this, parameter);
    }

    @Override
    public void reconnect() {
        pane.reconnect();
    }
}
