/*
 * Splits the height evenly into doocsBits rows. rowHeight, bitAt, isSet and bitName share this
 * geometry, so painting, tooltips and clicks agree on which bit a y coordinate means. The last
 * read without error is kept in value: the monitor callback writes it, and painting, tooltips and
 * clicks read it. A click flips one bit with XOR and writes the whole new number. The shown value
 * changes only when the next read arrives, because value is set in the monitor callback alone.
 */
package JalveZo;

import editor.jddd;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import xmlparser.IntegerParser;

/**
 * <code>DOOCSStatusRegister</code> shows the bits of the value of its address, one row per bit
 * (bit 0 on top): a box in the on or off colour and the bit's name. When editable, a click on a
 * row flips that bit and writes the value.
 */
public class DOOCSStatusRegister extends JComponent implements DOOCSWidget {

    private final WidgetSupport w = new WidgetSupport(this);
    private String doocsBitNames = null;
    private int doocsBits = 8;
    private Color doocsOnColor = Color.GREEN;
    private Color doocsOffColor = Color.GRAY;
    private boolean doocsEnablePlot = false;
    private boolean doocsEditable = false;
    /**
     * Written by the monitor callback and read by painting and clicks; volatile makes each write
     * visible to other threads.
     */
    private volatile long value = 0;

    public DOOCSStatusRegister() {
        // A non-null tooltip registers the component with the tooltip manager, so
        // getToolTipText(MouseEvent) below is asked for every mouse position.
        setToolTipText("");
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int bit = bitAt(e.getY());
                // bit < doocsBits drops clicks in the leftover strip below the last row. For
                // example, height 100 with 8 bits gives rows of 12 pixels covering 0 to 95, so y
                // 96 to 99 maps to bit 8 and is ignored. Only the left button counts.
                if (isRunMode() && doocsEditable && e.getButton() == MouseEvent.BUTTON1 && bit < doocsBits) {
                    // XOR flips just that bit: value 5 (binary 101) with bit 1 becomes 7 (binary
                    // 111).
                    w.write(Long.toString(value ^ (1L << bit)), 0);
                }
            }
        });
    }

    @Override
    public WidgetSupport support() {
        return w;
    }

    @Override
    public void runStarted() {
        w.monitor(data -> {
            // Reads with a non-zero error are skipped, so the last good bits stay shown.
            if (data.error() == 0) {
                value = data.get_int();
                repaint();
            }
        });
    }

    private int rowHeight() {
        // The inner max avoids dividing by zero when bits is 0. The outer max keeps rows at least
        // one pixel high, so bitAt never divides by zero: height 4 with 8 bits gives 0, raised to
        // 1.
        return Math.max(1, getHeight() / Math.max(1, doocsBits));
    }

    private int bitAt(int y) {
        return y / rowHeight();
    }

    private String bitName(int bit) {
        // Fewer names than bits fall back to a number: with "Ready;Busy", bit 2 is shown as "bit
        // 2".
        String[] names = WidgetSupport.split(doocsBitNames);
        return bit < names.length ? names[bit] : "bit " + bit;
    }

    private boolean isSet(int bit) {
        // Shifts the wanted bit down to position 0 and masks everything else away.
        return (value >> bit & 1) != 0;
    }

    /** Over a row: the bit's name and state. */
    @Override
    public String getToolTipText(MouseEvent e) {
        int bit = bitAt(e.getY());
        // Returning null below the last row shows no tooltip there.
        return bit < doocsBits ? bitName(bit) + ": " + (isSet(bit) ? "1" : "0") : null;
    }

    @Override
    protected void paintComponent(Graphics g) {
        int h = rowHeight();
        for (int bit = 0; bit < doocsBits; bit++) {
            int y = bit * h;
            g.setColor(isSet(bit) ? doocsOnColor : doocsOffColor);
            // The box is a square of side h-2 inset by one pixel, and the name starts at h+2, just
            // right of it.
            g.fillRect(1, y + 1, h - 2, h - 2);
            g.setColor(getForeground());
            g.drawRect(1, y + 1, h - 2, h - 2);
            // The baseline sits about half the spare height above the row's bottom. For example, h
            // 20 and ascent 12 give an offset of 4, so the baseline is at y+16. It is never closer
            // than one pixel.
            g.drawString(bitName(bit), h + 2, y + h - Math.max(1, (h - g.getFontMetrics().getAscent()) / 2));
        }
    }

    public boolean getDoocsEnablePlot() {
        return doocsEnablePlot;
    }

    public boolean getDoocsEditable() {
        return doocsEditable;
    }

    /** The names of the bits, bit 0 first, ';'-separated. */
    public String getDoocsBitNames() {
        return doocsBitNames;
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        return WidgetSupport.list(WidgetSupport.p("adr", jddd.ParameterTypes.DOOCSADDRESS),
                WidgetSupport.p("updateTime", jddd.ParameterTypes.FLOAT),
                WidgetSupport.p("bits", jddd.ParameterTypes.INTEGER),
                WidgetSupport.p("bitNames", jddd.ParameterTypes.STRING),
                WidgetSupport.p("onColor", jddd.ParameterTypes.COLOR),
                WidgetSupport.p("offColor", jddd.ParameterTypes.COLOR),
                WidgetSupport.p("textColor", jddd.ParameterTypes.COLOR),
                WidgetSupport.p("textFont", jddd.ParameterTypes.FONT),
                WidgetSupport.p("enablePlot", jddd.ParameterTypes.BOOLEAN),
                WidgetSupport.p("editable", jddd.ParameterTypes.BOOLEAN));
    }

    @Override
    public void setDOOCSParameter(String parameter, String value) {
        // Lowercasing makes parameter names match in any letter case. Every change repaints,
        // including ones handed to WidgetSupport such as textColor and textFont.
        switch (parameter.toLowerCase()) {
            case "bits": doocsBits = IntegerParser.parseInt(value); break;
            case "bitnames": doocsBitNames = value; break;
            case "oncolor": doocsOnColor = DOOCSParameter.convertToColor(value); break;
            case "offcolor": doocsOffColor = DOOCSParameter.convertToColor(value); break;
            case "enableplot": doocsEnablePlot = Boolean.parseBoolean(value); break;
            case "editable": doocsEditable = Boolean.parseBoolean(value); break;
            default: w.set(parameter, value);
        }
        repaint();
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        switch (parameter.toLowerCase()) {
            case "bits": return doocsBits;
            case "bitnames": return doocsBitNames;
            // Colours are returned in the form produced by getDoocsColor, not as Color objects.
            case "oncolor": return DOOCSParameter.getDoocsColor(doocsOnColor);
            case "offcolor": return DOOCSParameter.getDoocsColor(doocsOffColor);
            case "enableplot": return doocsEnablePlot;
            case "editable": return doocsEditable;
            default: return w.get(parameter);
        }
    }
}
