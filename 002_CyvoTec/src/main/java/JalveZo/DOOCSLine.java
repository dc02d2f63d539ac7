/*
 * Draws a straight line diagonally across the box it is given, and the rising flag picks which
 * diagonal. Either flip toggles that flag, repaints and appends a SetProperty for "rising" to the
 * caller's list. The flag is also read and written by name through the parameter methods, where it
 * is listed right after the first inherited parameter.
 */
package JalveZo;

import editor.jddd;
import editor.undo.SetProperty;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <code>DOOCSLine</code> draws a line across its bounds: from top left to bottom right, or, when
 * "rising", from bottom left to top right. Flipping swaps the two.
 */
public class DOOCSLine extends ShapeWidget {

    /**
     * false means top left to bottom right.
     */
    private boolean rising = false;

    @Override
    Shape shape(int x, int y, int width, int height) {
        // With x=0, y=0, width=10 and height=4, rising gives (0,4) to (10,0), and otherwise (0,0)
        // to (10,4).
        return rising ? new Line2D.Float(x, y + height, x + width, y) : new Line2D.Float(x, y, x + width, y + height);
    }

    private ArrayList<SetProperty> flip(ArrayList<SetProperty> change) {
        rising = !rising;
        // The flag is toggled first, so !rising here is the value before the flip and rising the
        // value after it.
        change.add(new SetProperty(this, "rising", Boolean.toString(!rising), Boolean.toString(rising)));
        repaint();
        return change;
    }

    @Override
    public ArrayList<SetProperty> flipHorizontal(ArrayList<SetProperty> change) {
        // Mirroring a diagonal either way gives the other diagonal, so both flips do the same
        // toggle.
        return flip(change);
    }

    @Override
    public ArrayList<SetProperty> flipVertical(ArrayList<SetProperty> change) {
        return flip(change);
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        List<DOOCSParameter> l = new ArrayList<>(Arrays.asList(super.getDOOCSParameterList()));
        // Index 1 needs at least one inherited parameter, or add throws IndexOutOfBoundsException.
        l.add(1, WidgetSupport.p("rising", jddd.ParameterTypes.BOOLEAN));
        return l.toArray(new DOOCSParameter[0]);
    }

    @Override
    public void setDOOCSParameter(String parameter, String value) {
        if (parameter.equalsIgnoreCase("rising")) {
            // Any value other than "true" (in any case), null included, gives false.
            rising = Boolean.parseBoolean(value);
            repaint();
        } else {
            super.setDOOCSParameter(parameter, value);
        }
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        return parameter.equalsIgnoreCase("rising") ? rising : super.getDOOCSParameter(parameter);
    }
}
