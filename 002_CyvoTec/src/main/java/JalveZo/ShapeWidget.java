/*
 * Base for widgets drawn as a single shape: a subclass only supplies shape. paintComponent draws
 * the shape antialiased, first filled with fillColor when filled is on, then outlined with
 * lineColor at lineWidth. The four drawing parameters are kept here and every other parameter goes
 * to the WidgetSupport. Each parameter change repaints.
 */
package JalveZo;

import editor.jddd;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;

import javax.swing.JComponent;

/**
 * The drawing of the shape widgets: the shape in their bounds, filled with fillColor when filled,
 * outlined with lineColor in lineWidth.
 */
abstract class ShapeWidget extends JComponent implements DOOCSWidget {

    final WidgetSupport w = new WidgetSupport(this);
    private Color lineColor = Color.BLACK;
    private Color fillColor = Color.LIGHT_GRAY;
    private int lineWidth = 1;
    private boolean filled = false;

    /** The shape in a box of this size (the line width kept inside). */
    abstract Shape shape(int x, int y, int width, int height);

    @Override
    public WidgetSupport support() {
        return w;
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The stroke is centred on the outline, so the box is inset by half the line width and
        // shrunk by the whole width. E.g. lineWidth 4 in a 100x50 component gives the box (2, 2,
        // 96, 46), which keeps the line inside the component.
        int half = lineWidth / 2;
        Shape s = shape(half, half, getWidth() - lineWidth, getHeight() - lineWidth);
        // Filling comes before the outline, so the outline is drawn on top of the fill.
        if (filled) {
            g2.setColor(fillColor);
            g2.fill(s);
        }
        g2.setColor(lineColor);
        g2.setStroke(new BasicStroke(lineWidth));
        g2.draw(s);
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        return WidgetSupport.list(WidgetSupport.p("lineColor", jddd.ParameterTypes.COLOR),
                WidgetSupport.p("lineWidth", jddd.ParameterTypes.INTEGER),
                WidgetSupport.p("filled", jddd.ParameterTypes.BOOLEAN),
                WidgetSupport.p("fillColor", jddd.ParameterTypes.COLOR));
    }

    @Override
    public void setDOOCSParameter(String parameter, String value) {
        // Names are matched in lower case, so "LineColor" and "linecolor" set the same field.
        switch (parameter.toLowerCase()) {
            case "linecolor": lineColor = DOOCSParameter.convertToColor(value); break;
            case "fillcolor": fillColor = DOOCSParameter.convertToColor(value); break;
            // A new line width also changes the box the shape is given at the next paint.
            case "linewidth": lineWidth = xmlparser.IntegerParser.parseInt(value); break;
            case "filled": filled = Boolean.parseBoolean(value); break;
            default: w.set(parameter, value);
        }
        repaint();
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        switch (parameter.toLowerCase()) {
            case "linecolor": return DOOCSParameter.getDoocsColor(lineColor);
            case "fillcolor": return DOOCSParameter.getDoocsColor(fillColor);
            case "linewidth": return lineWidth;
            case "filled": return filled;
            default: return w.get(parameter);
        }
    }
}
