/*
 * Paints a JLabel turned by a quarter. BasicLabelUI.layoutCL lays out the text and icon in a frame
 * with width and height swapped. The Graphics is then rotated and shifted so that frame lands on
 * the component. The preferred size is swapped the same way. Every angle other than 90 is drawn as
 * 270.
 */
package JalveZo;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Draws a label's text and icon turned by a quarter: 90 reads from top to bottom, 270 from bottom
 * to top. The label's width and height swap their roles.
 */
public class DOOCSLabelUI extends BasicLabelUI {

    private final int angle;
    /**
     * These rectangles are reused on every paint, and the icon and text ones are reset to empty
     * before each layout.
     */
    private final Rectangle paintIconR = new Rectangle();
    private final Rectangle paintTextR = new Rectangle();
    private final Rectangle paintViewR = new Rectangle();
    private Insets paintViewInsets = new Insets(0, 0, 0, 0);

    public DOOCSLabelUI(int angle) {
        this.angle = angle;
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        // A label that would want 80x16 lying flat asks for 16x80.
        Dimension d = super.getPreferredSize(c);
        return new Dimension(d.height, d.width);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        JLabel label = (JLabel) c;
        String text = label.getText();
        Icon icon = label.isEnabled() ? label.getIcon() : label.getDisabledIcon();
        // Nothing is drawn when there is neither an icon nor text.
        if (icon == null && text == null) {
            return;
        }
        FontMetrics fm = label.getFontMetrics(label.getFont());
        paintViewInsets = c.getInsets(paintViewInsets);
        // the text is laid out in the turned frame, where width and height are swapped
        paintViewR.x = paintViewInsets.top;
        paintViewR.y = paintViewInsets.left;
        paintViewR.width = c.getHeight() - (paintViewInsets.top + paintViewInsets.bottom);
        paintViewR.height = c.getWidth() - (paintViewInsets.left + paintViewInsets.right);
        paintIconR.setBounds(0, 0, 0, 0);
        paintTextR.setBounds(0, 0, 0, 0);
        // layoutCL may shorten the text to fit the view, and the shortened text is what gets
        // drawn.
        String clippedText = layoutCL(label, fm, text, icon, paintViewR, paintIconR, paintTextR);

        // Works on a copy so the rotation does not leak into the caller's Graphics; the copy is
        // disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        if (angle == 90) {
            // Here frame point (x,y) lands at (width-y, x), so the frame origin is the top-right
            // corner and text runs downward.
            g2.rotate(Math.PI / 2);
            g2.translate(0, -c.getWidth());
        } else {
            // Here frame point (x,y) lands at (y, height-x), so the frame origin is the
            // bottom-left corner and text runs upward.
            g2.rotate(-Math.PI / 2);
            g2.translate(-c.getHeight(), 0);
        }
        if (icon != null) {
            icon.paintIcon(c, g2, paintIconR.x, paintIconR.y);
        }
        if (text != null) {
            int textX = paintTextR.x;
            // The paint methods expect a baseline, so the ascent is added to the top of the text
            // box.
            int textY = paintTextR.y + fm.getAscent();
            if (label.isEnabled()) {
                paintEnabledText(label, g2, clippedText, textX, textY);
            } else {
                paintDisabledText(label, g2, clippedText, textX, textY);
            }
        }
        g2.dispose();
    }
}
