package CyvoTec;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * The legend under the plot: one line per channel with a data container, a bullet in the
 * channel's colour, then its legend text (description, unit, math result, or the error).
 */
public class CyvoTecLegend extends JComponent {

    /** The channels shown, set by DOOCSAdrList.setLegend. */
    public volatile List<DOOCSChannel> listChan = new ArrayList<DOOCSChannel>();

    private final DOOCSAdrList adrList;
    private final CyvoTec_2 plot;

    public CyvoTecLegend(DOOCSAdrList list, CyvoTec_2 p) {
        adrList = list;
        plot = p;
    }

    /** The texts of the lines, without html. */
    public List<String> getLines() {
        List<String> res = new ArrayList<String>();
        // Includes hidden channels too, unlike paintLegend, and strips every html tag.
        for (DOOCSChannel ch : listChan) res.add(ch.getLegendString().replaceAll("<[^>]*>", ""));
        return res;
    }

    void paintLegend(Graphics g, int x0, int y0, int width, int lineHeight) {
        FontMetrics fm = g.getFontMetrics();
        int y = y0 + fm.getAscent();
        for (DOOCSChannel ch : listChan) {
            // A hidden channel takes no line, so the lines below move up.
            if (!ch.isVisible) continue;
            g.setColor(ch.lineColor);
            // The bullet is ascent-2 pixels across, set 2 pixels below the top of the text.
            g.fillOval(x0, y - fm.getAscent() + 2, fm.getAscent() - 2, fm.getAscent() - 2);
            // Text of a channel with a legend error is drawn in red.
            g.setColor(ch.getLegendError() ? Color.RED : plot.scaleColor);
            String s = ch.getLegendString().replaceAll("<[^>]*>", "");
            g.drawString(s, x0 + fm.getAscent() + 2, y);
            y += lineHeight;
        }
    }
}
