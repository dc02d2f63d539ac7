package editor;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An empty square icon; it keeps menu entries without a picture aligned with those that have one.
 */
public class DummyIcon implements Icon {

    private final int size;

    public DummyIcon(int size) {
        this.size = size;
    }

    /**
     * Paints nothing; only the size counts, the same for width and height.
     */
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
    }

    @Override
    public int getIconWidth() {
        return size;
    }

    @Override
    public int getIconHeight() {
        return size;
    }
}
