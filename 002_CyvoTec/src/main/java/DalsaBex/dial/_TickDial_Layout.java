package DalsaBex.dial;

import DalsaBex.dcutil.dcformattednumberutil.DCFormattedNumber.Operation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;

/**
 * The places of a tick dial: three rows (Inc ticks, the value, Dec ticks) of one cell per
 * character, in the font of the graphics it is laid out with.
 */
class _TickDial_Layout {

    /** The rows, top to bottom. */
    public enum _ERec {
        Inc, Val, Dec
    }

    private int cellWidth = 0;
    private int rowHeight = 0;
    private int ascent = 0;
    private int nChars = 0;

    /** The size the text needs in g2's font. */
    Dimension getSize(Graphics2D g2, String text) {
        FontMetrics fm = g2.getFontMetrics();
        // The width is the advance of '0' times the number of characters, which is exact only for
        // a monospaced font. Three rows give three line heights.
        return new Dimension(text.length() * fm.charWidth('0'), 3 * fm.getHeight());
    }

    /** Lays the cells out for text in g2's font. */
    void layOut(Graphics2D g2, String text) {
        FontMetrics fm = g2.getFontMetrics();
        // Until layOut has run, the cell width is 0, the width is 0 and calcPosition returns null.
        cellWidth = fm.charWidth('0');
        rowHeight = fm.getHeight();
        ascent = fm.getAscent();
        nChars = text.length();
    }

    int getWidth() {
        return nChars * cellWidth;
    }

    int getHeight() {
        return 3 * rowHeight;
    }

    Rectangle getRectangle(_ERec row) {
        // The row index is the ordinal, so the order Inc, Val, Dec must stay the same as rows 0, 1
        // and 2 in calcPosition and drawTicks.
        return new Rectangle(0, row.ordinal() * rowHeight, getWidth(), rowHeight);
    }

    /** The cell of the operation: its character in the row of its type. */
    Rectangle getRectangle(_RDOperation op) {
        return new Rectangle(op.iChar * cellWidth, row(op.opType).ordinal() * rowHeight, cellWidth, rowHeight);
    }

    private static _ERec row(Operation type) {
        // NULL, and any other type, maps to the value row.
        return type == Operation.Inc ? _ERec.Inc : type == Operation.Dec ? _ERec.Dec : _ERec.Val;
    }

    /** The operation of the cell at p, or null outside the cells. */
    _RDOperation calcPosition(Point p) {
        // Besides the bounds check, the size test keeps the divisions below from dividing by zero.
        if (cellWidth <= 0 || rowHeight <= 0 || p.x < 0 || p.y < 0 || p.x >= getWidth() || p.y >= getHeight()) {
            return null;
        }
        int r = p.y / rowHeight;
        Operation type = r == 0 ? Operation.Inc : r == 2 ? Operation.Dec : Operation.NULL;
        // With cellWidth 7, half is 3, so x % 7 from 0 to 2 counts as the left half and the middle
        // pixel counts as right.
        return new _RDOperation(type, p.x / cellWidth, p.x % cellWidth < cellWidth / 2);
    }

    /** Outlines every cell. */
    void paintBoxes(Graphics2D g2, Color color, BasicStroke stroke) {
        Color oldColor = g2.getColor();
        Stroke oldStroke = g2.getStroke();
        g2.setColor(color);
        g2.setStroke(stroke);
        for (int r = 0; r < 3; r++) {
            for (int i = 0; i < nChars; i++) {
                // drawRect reaches x + width, so neighbouring outlines share their edge pixels.
                g2.drawRect(i * cellWidth, r * rowHeight, cellWidth, rowHeight);
            }
        }
        g2.setStroke(oldStroke);
        g2.setColor(oldColor);
    }

    void drawStringVal(Graphics2D g2, String text) {
        // The baseline sits one row down plus the ascent, which puts the text in the middle row.
        g2.drawString(text, 0, rowHeight + ascent);
    }

    void drawStringInc(Graphics2D g2, String ticks) {
        drawTicks(g2, ticks, 0);
    }

    void drawStringDec(Graphics2D g2, String ticks) {
        drawTicks(g2, ticks, 2);
    }

    /** Each mark centred in its cell of the row. */
    private void drawTicks(Graphics2D g2, String ticks, int r) {
        FontMetrics fm = g2.getFontMetrics();
        for (int i = 0; i < ticks.length(); i++) {
            char c = ticks.charAt(i);
            if (c != ' ') {
                // For example, with cellWidth 8 and a mark 6 wide, the mark starts 1 pixel into
                // its cell.
                int x = i * cellWidth + (cellWidth - fm.charWidth(c)) / 2;
                g2.drawString(String.valueOf(c), x, r * rowHeight + ascent);
            }
        }
    }
}
