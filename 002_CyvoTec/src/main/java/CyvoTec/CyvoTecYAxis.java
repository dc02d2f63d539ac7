/*
 * Draws the vertical scale of a plot and maps the "y..." parameters onto the axis state it
 * inherits from CyvoTecAxis. Painting uses pixel positions the owning plot sets in its layout just
 * before it paints: p0Y is the bottom (value actMin), p1Y the top (value actMax), p0X and p1X the
 * left and right edges. Major ticks run from actMin in steps of delMajor, or in decades on a log
 * scale, with optional minor ticks, dashed grid lines and numeric labels. In a logic history plot
 * the numeric labels give way to bit names. The parameter methods form the Y axis's link in the
 * plot's parameter chain and ignore or return null for names they do not know.
 */
package CyvoTec;

import JalveZo.DOOCSParameter;

import editor.jddd;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import xmlparser.IntegerParser;

/**
 * The Y axis of a plot: the vertical scale at the left of the plot area, with its parameters
 * named "y...". A logic history plot (status-register bits) labels each bit with its name.
 */
public class CyvoTecYAxis extends CyvoTecAxis {

    /**
     * Keeps the owning plot: painting checks it for a logic history plot, and "yIsLog" asks it for
     * the run mode.
     */
    public CyvoTecYAxis(CyvoTec_2 p) {
        super(AxisType.YAxis);
        plot = p;
    }

    /** The pixel row of value v. */
    private int toPixel(double v) {
        // Interpolates linearly between p0Y and p1Y, in log10 space when isLog; for example actMin
        // 0, actMax 16, p0Y 200, p1Y 40 and v 8.5 give 200 - 8.5 * 160 / 16 = 115.
        double lmin = isLog ? Math.log10(actMin) : actMin;
        double lmax = isLog ? Math.log10(actMax) : actMax;
        double lv = isLog ? (v > 0 ? Math.log10(v) : lmin) : v;
        // An empty range would divide by zero, so every value goes to the bottom row; on a log
        // axis a value of zero or below also maps to the bottom (lmin).
        if (lmax == lmin) return p0Y;
        return (int) Math.round(p0Y - (lv - lmin) * (p0Y - p1Y) / (lmax - lmin));
    }

    @Override
    public void paintComponent(Graphics g) {
        // Colour and stroke are saved and put back at the end because the plot goes on drawing
        // with the same Graphics after the axis.
        Graphics2D g2d = (Graphics2D) g;
        Color saveColor = g2d.getColor();
        Stroke saveStroke = g2d.getStroke();
        g2d.setFont(getFont());
        g2d.setColor(scaleColor);
        g2d.setStroke(new BasicStroke(strokeSize));
        FontMetrics fm = g2d.getFontMetrics();
        // Half the ascent is added to a tick's row so the label text sits centred on the tick.
        int ch2 = fm.getAscent() / 2;
        // Grid pattern: 1 pixel drawn, 3 pixels skipped.
        Stroke dash = new BasicStroke(strokeSize, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1.0f, new float[] {1.0f, 3.0f}, 0.0f);
        g2d.drawLine(p0X, p0Y, p0X, p1Y);
        g2d.drawLine(p1X, p0Y, p1X, p1Y);
        // Bit names apply only to a CyvoTecHist in logic mode; otherwise the array stays null and
        // the numeric labels are drawn.
        String[] bitNames = plot instanceof CyvoTecHist && ((CyvoTecHist) plot).isLogicPlot ? ((CyvoTecHist) plot).bitNames : null;
        // Labels go bottom-up, so iy shrinks with each one; a label is drawn only if its bottom
        // stays 2 pixels below the top of the last one drawn. With ascent 10 (ch2 5), a label at
        // row 150 sets lastLabel 145, and the next one needs iy < 138.
        int lastLabel = Integer.MAX_VALUE;
        // A tick count of zero still gives one interval, so both ends of the axis get a tick.
        int n = Math.max(1, nMajorTicks);
        for (int i = 0; i <= n; i++) {
            double d = isLog ? actMin * Math.pow(10, i) : actMin + delMajor * i;
            // The small tolerance keeps the last tick when rounding puts it just past actMax; any
            // later tick ends the loop.
            if (d > actMax * (1 + 1e-9) + 1e-12) break;
            int iy = toPixel(d);
            // Grid lines are drawn only for inner ticks; the first and last fall on the bottom and
            // top of the plot area. The solid stroke is restored straight after.
            if (hasGrid && i > 0 && i < n) {
                g2d.setStroke(dash);
                g2d.drawLine(p0X, iy, p1X, iy);
                g2d.setStroke(new BasicStroke(strokeSize));
            }
            g2d.drawLine(p0X - tickLength, iy, p0X, iy);
            // Minor ticks exist only on a linear scale and only between major ticks, not above the
            // last one; nMinorTicks 5 draws 4 half-length ticks per interval.
            if (!isLog && nMinorTicks > 1 && i < n) {
                for (int j = 1; j < nMinorTicks; j++) {
                    int iy2 = toPixel(d + delMajor * j / nMinorTicks);
                    g2d.drawLine(p0X - tickLength / 2, iy2, p0X, iy2);
                }
            }
            // With showMinMaxOnly only the first and last tick get a label; the overlap test
            // applies in both modes.
            if (showText && bitNames == null && (!showMinMaxOnly || i == 0 || i == n) && iy + ch2 < lastLabel - 2) {
                String s = numberToString(d);
                g2d.drawString(s, p0X - tickLength - 2 - fm.stringWidth(s), iy + ch2);
                lastLabel = iy - ch2;
            }
        }
        if (bitNames != null && showText) {
            // Bit i is labelled only if it lies in [actMin, actMax), at row i+0.5, halfway between
            // its clear and set levels; with the logic range 0..16 that is bits 0 to 15, limited
            // by the number of names. Math.max(1, ...) keeps a long name from starting left of the
            // component.
            for (int i = 0; i < bitNames.length && i < actMax; i++) {
                if (i < actMin) continue;
                int iy = toPixel(i + 0.5);
                String s = bitNames[i].trim();
                g2d.drawString(s, Math.max(1, p0X - tickLength - 2 - fm.stringWidth(s)), iy + ch2);
            }
        }
        // The unit text goes at the top left, just above the top of the axis.
        if (showText && eguText != null && eguText.length() > 0) {
            g2d.drawString(eguText, 2, p1Y - 2);
        }
        g2d.setStroke(saveStroke);
        g2d.setColor(saveColor);
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        // "yMinMax" has no entry here and no getter, so it works only as an input to
        // setDOOCSParameter.
        DOOCSParameter[] p = {
            new DOOCSParameter("yMin", jddd.ParameterTypes.DOUBLE, jddd.Levels.SCALE, "<html>Y axis minimum</html>"),
            new DOOCSParameter("yMax", jddd.ParameterTypes.DOUBLE, jddd.Levels.SCALE, "<html>Y axis maximum</html>"),
            new DOOCSParameter("yDefaultMin", jddd.ParameterTypes.DOUBLE, jddd.Levels.SCALE, "<html>Y min default: used when autoscale is off</html>"),
            new DOOCSParameter("yDefaultMax", jddd.ParameterTypes.DOUBLE, jddd.Levels.SCALE, "<html>Y max default: used when autoscale is off</html>"),
            new DOOCSParameter("yLimitMin", jddd.ParameterTypes.DOUBLE, jddd.Levels.SCALE, "<html>Y hard lower limit of the axis</html>"),
            new DOOCSParameter("yLimitMax", jddd.ParameterTypes.DOUBLE, jddd.Levels.SCALE, "<html>Y hard upper limit of the axis</html>"),
            new DOOCSParameter("yScaleFromServer", jddd.ParameterTypes.BOOLEAN, jddd.Levels.SCALE, "<html>Y scale read from server</html>"),
            new DOOCSParameter("yTextFont", jddd.ParameterTypes.FONT, jddd.Levels.SCALE, "<html>Y font of the axis</html>"),
            new DOOCSParameter("yTextColor", jddd.ParameterTypes.COLOR, jddd.Levels.SCALE, "<html>colour of the axis text</html>"),
            new DOOCSParameter("yIsLog", jddd.ParameterTypes.BOOLEAN, jddd.Levels.SCALE, "<html>Y is a log scale</html>"),
            new DOOCSParameter("yHasGrid", jddd.ParameterTypes.BOOLEAN, jddd.Levels.SCALE, "<html>Display Y grid lines</html>"),
            new DOOCSParameter("yAutoScale", jddd.ParameterTypes.BOOLEAN, jddd.Levels.SCALE, "<html>Do autoscaling</html>"),
            new DOOCSParameter("yShowText", jddd.ParameterTypes.BOOLEAN, jddd.Levels.SCALE, "<html>Show the text of the axis</html>"),
            new DOOCSParameter("yShowMinMaxOnly", jddd.ParameterTypes.BOOLEAN, jddd.Levels.SCALE, "<html>Show only min and max value</html>"),
            new DOOCSParameter("yStrokeSize", jddd.ParameterTypes.INTEGER, jddd.Levels.SCALE, "<html>Stroke size of the axis</html>"),
            new DOOCSParameter("yTickLength", jddd.ParameterTypes.INTEGER, jddd.Levels.SCALE, "<html>Tick mark length in pixel</html>")
        };
        return p;
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        // Names match without regard to case. Null for any other name lets the plot's lookup end
        // without a value.
        if (parameter.equalsIgnoreCase("yMin")) return getMin();
        if (parameter.equalsIgnoreCase("yMax")) return getMax();
        if (parameter.equalsIgnoreCase("yDefaultMin")) return getDefaultMin();
        if (parameter.equalsIgnoreCase("yDefaultMax")) return getDefaultMax();
        if (parameter.equalsIgnoreCase("yLimitMin")) return getLimitMin();
        if (parameter.equalsIgnoreCase("yLimitMax")) return getLimitMax();
        if (parameter.equalsIgnoreCase("yScaleFromServer")) return getScaleFromServer();
        if (parameter.equalsIgnoreCase("yTextFont")) return DOOCSParameter.getDoocsFont(getFont());
        if (parameter.equalsIgnoreCase("yTextColor")) return DOOCSParameter.getDoocsColor(scaleColor);
        if (parameter.equalsIgnoreCase("yIsLog")) return getIsLog();
        if (parameter.equalsIgnoreCase("yHasGrid")) return getHasGrid();
        if (parameter.equalsIgnoreCase("yAutoScale")) return getAutoScale();
        if (parameter.equalsIgnoreCase("yShowText")) return getShowText();
        if (parameter.equalsIgnoreCase("yShowMinMaxOnly")) return getShowMinMaxOnly();
        if (parameter.equalsIgnoreCase("yStrokeSize")) return getStrokeSize();
        if (parameter.equalsIgnoreCase("yTickLength")) return getTickLength();
        return null;
    }

    @Override
    public void setDOOCSParameter(String parameter, String value) {
        // A null name or value is ignored.
        if (parameter == null || value == null) return;
        // Each numeric setter gets the converted text, and convertDateOrNumber also receives the
        // current value.
        if (parameter.equalsIgnoreCase("yMin")) setMin(convertDateOrNumber(value, actMin));
        else if (parameter.equalsIgnoreCase("yMax")) setMax(convertDateOrNumber(value, actMax));
        else if (parameter.equalsIgnoreCase("yMinMax")) {
            // Splits at the first whitespace, so "0 10" gives min 0 and max 10. Autoscale is then
            // switched off so the next autoscale pass cannot replace the range.
            String[] parts = value.split("\\s", 2);
            setActMinMax(convertDateOrNumber(parts[0], actMin), convertDateOrNumber(parts[1], actMax));
            setAutoScale(false);
        } else if (parameter.equalsIgnoreCase("yDefaultMin")) setDefaultMin(convertDateOrNumber(value, defaultMin));
        else if (parameter.equalsIgnoreCase("yDefaultMax")) setDefaultMax(convertDateOrNumber(value, defaultMax));
        else if (parameter.equalsIgnoreCase("yLimitMin")) setLimitMin(convertDateOrNumber(value, limitMin));
        else if (parameter.equalsIgnoreCase("yLimitMax")) setLimitMax(convertDateOrNumber(value, limitMax));
        else if (parameter.equalsIgnoreCase("yScaleFromServer")) setScaleFromServer(Boolean.parseBoolean(value));
        else if (parameter.equalsIgnoreCase("yTextFont")) setFont(DOOCSParameter.convertToFont(value));
        else if (parameter.equalsIgnoreCase("yTextColor")) setColor(DOOCSParameter.convertToColor(value));
        else if (parameter.equalsIgnoreCase("yIsLog")) {
            setIsLog(Boolean.parseBoolean(value));
            // In run mode the current range is passed through roundUp again after the scale type
            // changes.
            if (plot.isRunMode()) roundUp(actMin, actMax);
        } else if (parameter.equalsIgnoreCase("yHasGrid")) setHasGrid(Boolean.parseBoolean(value));
        else if (parameter.equalsIgnoreCase("yAutoScale")) setAutoScale(Boolean.parseBoolean(value));
        else if (parameter.equalsIgnoreCase("yShowText")) setShowText(Boolean.parseBoolean(value));
        else if (parameter.equalsIgnoreCase("yShowMinMaxOnly")) setShowMinMaxOnly(Boolean.parseBoolean(value));
        else if (parameter.equalsIgnoreCase("yStrokeSize")) setStrokeSize(IntegerParser.parseInt(value));
        else if (parameter.equalsIgnoreCase("yTickLength")) setTickLength(IntegerParser.parseInt(value));
    }
}
