/*
 * Supplies a plain rectangle as the outline that ShapeWidget draws within the given bounds.
 */
package JalveZo;

import java.awt.Rectangle;
import java.awt.Shape;

/**
 * <code>DOOCSRect</code> draws a rectangle.
 */
public class DOOCSRect extends ShapeWidget {

    @Override
    Shape shape(int x, int y, int width, int height) {
        return new Rectangle(x, y, width, height);
    }
}
