package editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;

/**
 * The icon of a tab: a small cross to close the tab, followed by an optional icon of the tab's
 * own. getBounds gives where the cross was last painted (in the coordinates of the tab pane), so
 * that a click can be tested against it; a selected (hovered) cross is drawn in red.
 */
public class CloseTabIcon implements Icon {

    private static final int SIZE = 12;
    private final Icon extraIcon;
    private boolean selected;
    private final Rectangle bounds = new Rectangle();

    public CloseTabIcon(Icon extraIcon, boolean selected) {
        this.extraIcon = extraIcon;
        this.selected = selected;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // Centres the cross in the icon height, which the extra icon can make taller than SIZE: a
        // 16-pixel extra icon gives yc = y + 2.
        int yc = y + (getIconHeight() - SIZE) / 2;
        // Updated on every paint, so a click can only be tested against the cross after it has
        // been painted once.
        bounds.setBounds(x, yc, SIZE, SIZE);
        g.setColor(selected ? Color.RED : Color.DARK_GRAY);
        // drawRect covers width + 1 pixels, so SIZE - 1 keeps the frame inside the SIZE by SIZE
        // square.
        g.drawRect(x, yc, SIZE - 1, SIZE - 1);
        g.drawLine(x + 3, yc + 3, x + SIZE - 4, yc + SIZE - 4);
        g.drawLine(x + SIZE - 4, yc + 3, x + 3, yc + SIZE - 4);
        if (extraIcon != null) {
            // Starts 2 pixels right of the cross, the same gap getIconWidth counts.
            extraIcon.paintIcon(c, g, x + SIZE + 2, y + (getIconHeight() - extraIcon.getIconHeight()) / 2);
        }
    }

    @Override
    public int getIconWidth() {
        return SIZE + (extraIcon != null ? extraIcon.getIconWidth() + 2 : 0);
    }

    @Override
    public int getIconHeight() {
        return Math.max(SIZE, extraIcon != null ? extraIcon.getIconHeight() : 0);
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
