/*
 * Draws an ellipse that fills the box given to the shape hook.
 */
package JalveZo;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

/**
 * <code>DOOCSOval</code> draws an ellipse.
 */
public class DOOCSOval extends ShapeWidget {

    @Override
    Shape shape(int x, int y, int width, int height) {
        return new Ellipse2D.Float(x, y, width, height);
    }
}
