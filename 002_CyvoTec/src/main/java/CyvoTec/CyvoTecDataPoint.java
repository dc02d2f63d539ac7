/*
 * Turns data points into pixels and draws one trace segment per call. Each coordinate goes through
 * axisValue and then the affine transform tr; y pixels are clamped to ±30000. In compressed mode,
 * draw only opens, widens and flushes pixel columns through colX, colMin, colMax and colLast.
 * Otherwise it draws the channel's line style, an error bar and a mark, and stores the point in
 * lastX and lastY. A trace is drawn by calling draw for each point in order and then drawRemaining
 * once, to flush the open column and redraw the last mark.
 */
package CyvoTec;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import CyvoTec.DOOCSChannel.LineStyle;
import CyvoTec.DOOCSChannel.Marks;

/**
 * Draws a trace point by point: each call gives the previous and the new data point (in data
 * units; on log axes they are taken as log10, non-positive values as -20) and draws the segment
 * between them in a line style with a mark. In compressed mode the points that fall on one pixel
 * column are gathered and drawn as one vertical line from their minimum to their maximum;
 * drawRemaining draws the last column.
 */
public class CyvoTecDataPoint {

    /**
     * The constructor casts the given Graphics, so it must be a Graphics2D.
     */
    private final Graphics2D g;
    private final CyvoTecAxis xaxis;
    private final CyvoTecAxis yaxis;
    private final DOOCSChannel channel;
    private final Color color;
    /**
     * Maps axis units (log10 on a log axis) to pixels.
     */
    private final AffineTransform tr;
    /**
     * Scratch points shared by px, py and baseY; each call overwrites them.
     */
    private final Point2D.Double src = new Point2D.Double();
    private final Point2D.Double dst = new Point2D.Double();
    private double barBase = 0.0;

    // compressed column
    private int colX = Integer.MIN_VALUE;
    /**
     * Pixel y range of the open column; colLast is the latest point's y, where the line to the
     * next column starts.
     */
    private int colMin, colMax, colLast;
    /**
     * Set only by the style draw and read by drawRemaining for the final mark.
     */
    private int lastX, lastY;
    private boolean hasLast = false;

    public CyvoTecDataPoint(Graphics gr, CyvoTecAxis x, CyvoTecAxis y, DOOCSChannel ch, Color col, AffineTransform t, int len) {
        g = (Graphics2D) gr;
        xaxis = x;
        yaxis = y;
        channel = ch;
        color = col;
        tr = t;
        // The channel's colour is set at once, before any draw call.
        g.setColor(col);
    }

    /** The base line of bars and filled styles, in axis units (log10 on a log axis). */
    public void setBarBase(double base) {
        barBase = base;
    }

    /**
     * On a log axis 1000 gives 3, while 0 or a negative value gives -20.
     */
    private static double axisValue(CyvoTecAxis a, double v) {
        if (a.isLog) return v > 0 ? Math.log10(v) : -20.0;
        return v;
    }

    /**
     * Unlike py, the x pixel is not clamped.
     */
    private int px(double x, double y) {
        src.setLocation(axisValue(xaxis, x), axisValue(yaxis, y));
        tr.transform(src, dst);
        return (int) Math.round(dst.getX());
    }

    private int py(double x, double y) {
        src.setLocation(axisValue(xaxis, x), axisValue(yaxis, y));
        tr.transform(src, dst);
        // A point far off screen, such as a y pixel of 1e6, is drawn at 30000.
        return (int) Math.max(-30000, Math.min(30000, Math.round(dst.getY())));
    }

    private int baseY() {
        // barBase is already in axis units, so it does not pass through axisValue.
        src.setLocation(0, barBase);
        tr.transform(src, dst);
        return (int) Math.max(-30000, Math.min(30000, Math.round(dst.getY())));
    }

    public void draw(double xPrev, double yPrev, double x, double y, double sPrev, double s, int status, boolean first, boolean compress) {
        if (compress) {
            int ix = px(x, y);
            int iy = py(x, y);
            // Any nonzero status draws in the channel's error colour for that status.
            g.setColor(status != 0 ? channel.getErrorColor(status) : color);
            if (ix != colX) {
                flushColumn();
                // No line is drawn from the previous column when the point is the first of a
                // segment or no column is open.
                if (colX != Integer.MIN_VALUE && !first) g.drawLine(colX, colLast, ix, iy);
                colX = ix;
                colMin = iy;
                colMax = iy;
            } else {
                colMin = Math.min(colMin, iy);
                colMax = Math.max(colMax, iy);
            }
            colLast = iy;
            return;
        }
        draw(xPrev, yPrev, x, y, sPrev, s, status, first, channel.lineStyle, channel.marks);
    }

    /**
     * Same as the double version; the int error value is widened to double.
     */
    public void draw(double xPrev, double yPrev, double x, double y, double sPrev, int s, int status, boolean first, boolean compress) {
        draw(xPrev, yPrev, x, y, sPrev, (double) s, status, first, compress);
    }

    public void draw(double xPrev, double yPrev, double x, double y, double sPrev, double s, int status, boolean first, LineStyle style, Marks mark) {
        int x1 = px(xPrev, yPrev), y1 = py(xPrev, yPrev);
        int x2 = px(x, y), y2 = py(x, y);
        // Base line pixel for bars and filled styles, from barBase.
        int y0 = baseY();
        g.setColor(status != 0 ? channel.getErrorColor(status) : color);
        // A first point has no previous point, so only the bar styles, which need just the new
        // point, draw anything.
        if (!first) {
            switch (style) {
                case NoLine:
                    break;
                case Bar:
                case VarBar:
                    g.drawLine(x2, y0, x2, y2);
                    break;
                case BarFilled:
                    // For x1=10, x2=14, y0=100, y2=60 this fills (10, 60, 4, 40); width and height
                    // are at least 1 pixel.
                    g.fillRect(Math.min(x1, x2), Math.min(y0, y2), Math.max(1, Math.abs(x2 - x1)), Math.max(1, Math.abs(y0 - y2)));
                    break;
                case LineFilled:
                    // Fills the quadrilateral between the segment and the base line.
                    g.fillPolygon(new int[] {x1, x2, x2, x1}, new int[] {y1, y2, y0, y0}, 4);
                    break;
                case StepLine:
                    // Stays at the old y up to the new x, then steps to the new y.
                    g.drawLine(x1, y1, x2, y1);
                    g.drawLine(x2, y1, x2, y2);
                    break;
                case CandleStickFull:
                case CandleStickAvr:
                    g.drawLine(x1, y1, x2, y2);
                    break;
                default:
                    g.drawLine(x1, y1, x2, y2);
            }
        } else if (style == LineStyle.Bar || style == LineStyle.VarBar) {
            g.drawLine(x2, y0, x2, y2);
        }
        // Draws an error bar from y-|s| to y+|s| in data units, so it also passes through
        // axisValue, with 5-pixel caps; sPrev is not used.
        if (s != 0.0) {
            int ys1 = py(x, y - Math.abs(s));
            int ys2 = py(x, y + Math.abs(s));
            g.drawLine(x2, ys1, x2, ys2);
            g.drawLine(x2 - 2, ys1, x2 + 2, ys1);
            g.drawLine(x2 - 2, ys2, x2 + 2, ys2);
        }
        drawMark(g, mark, x2, y2);
        lastX = x2;
        lastY = y2;
        hasLast = true;
    }

    /**
     * Draws one segment with a 6-on, 4-off dash in the channel's line width, then restores the
     * previous stroke. It uses the base colour for any status and draws no mark or error bar.
     */
    public void drawDashed(double xPrev, double yPrev, double x, double y, double sPrev, double s, int status, boolean first, boolean compress) {
        Stroke old = g.getStroke();
        g.setStroke(new BasicStroke(channel.strokeSize.getLineWidth(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[] {6.0f, 4.0f}, 0.0f));
        g.setColor(color);
        g.drawLine(px(xPrev, yPrev), py(xPrev, yPrev), px(x, y), py(x, y));
        g.setStroke(old);
    }

    private void flushColumn() {
        // A column holding one pixel row is still drawn, as a one-pixel line, so a single point
        // stays visible; colX is reset by the caller.
        if (colX != Integer.MIN_VALUE && colMax != colMin) g.drawLine(colX, colMin, colX, colMax);
        else if (colX != Integer.MIN_VALUE) g.drawLine(colX, colMin, colX, colMin);
    }

    /** Draws what the compressed mode still holds: the last column. */
    public void drawRemaining() {
        // Without the reset of colX below, the next compressed draw would connect to this column.
        flushColumn();
        colX = Integer.MIN_VALUE;
        // Marks the last point drawn by the style draw; hasLast is never cleared, so a later call
        // marks that point again.
        if (hasLast) drawMark(g, channel.marks, lastX, lastY);
    }

    static void drawMark(Graphics2D g, Marks mark, int x, int y) {
        // A null mark draws nothing.
        if (mark == null) return;
        // Half-size of most marks, giving about 7-pixel shapes; Cross reaches 4 pixels out and
        // CrossSmall 2.
        int d = 3;
        switch (mark) {
            case Dot:
                g.fillOval(x - 2, y - 2, 4, 4);
                break;
            case Cross:
                g.drawLine(x - d - 1, y, x + d + 1, y);
                g.drawLine(x, y - d - 1, x, y + d + 1);
                break;
            case CrossSmall:
                g.drawLine(x - 2, y, x + 2, y);
                g.drawLine(x, y - 2, x, y + 2);
                break;
            case Square:
                g.drawRect(x - d, y - d, 2 * d, 2 * d);
                break;
            case Cross45:
                g.drawLine(x - d, y - d, x + d, y + d);
                g.drawLine(x - d, y + d, x + d, y - d);
                break;
            case Circle:
                g.drawOval(x - d, y - d, 2 * d, 2 * d);
                break;
            case Triangle:
                g.drawPolygon(new int[] {x - d, x + d, x}, new int[] {y + d, y + d, y - d}, 3);
                break;
            case Diamond:
                g.drawPolygon(new int[] {x - d, x, x + d, x}, new int[] {y, y - d, y, y + d}, 4);
                break;
            default:
        }
    }
}
