/*
 * Draws a triangle whose tip points in one of four directions, and turns that direction for the
 * editor's rotate and flip commands. Each turn is recorded as a SetProperty in the change list it
 * is given. ShapeWidget does the filling and outlining and calls shape with the box inside the
 * line width. This class adds the "direction" parameter, offered as a choice of the four names.
 */
package JalveZo;

import editor.jddd;
import editor.undo.SetProperty;

import java.awt.Polygon;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <code>DOOCSTriangle</code> draws a triangle pointing UP, RIGHT, DOWN or LEFT ("direction");
 * rotating and flipping turn it.
 */
public class DOOCSTriangle extends ShapeWidget {

    /**
     * The names are in clockwise order, so one step forward in the list is a quarter turn
     * clockwise.
     */
    private static final List<String> DIRECTIONS = Arrays.asList("UP", "RIGHT", "DOWN", "LEFT");
    private String direction = "UP";

    @Override
    Shape shape(int x, int y, int width, int height) {
        int r = x + width;
        int b = y + height;
        switch (direction) {
            case "RIGHT": return new Polygon(new int[]{x, r, x}, new int[]{y, y + height / 2, b}, 3);
            case "DOWN": return new Polygon(new int[]{x, r, x + width / 2}, new int[]{y, y, b}, 3);
            case "LEFT": return new Polygon(new int[]{r, x, r}, new int[]{y, y + height / 2, b}, 3);
            // Any direction that is none of the four names, e.g. one set through
            // setDOOCSParameter, is drawn pointing up.
            default: return new Polygon(new int[]{x, x + width / 2, r}, new int[]{b, y, b}, 3);
        }
    }

    /** Turns the direction by quarter steps (1 = clockwise) and records the change. */
    private ArrayList<SetProperty> turn(ArrayList<SetProperty> change, int steps) {
        String old = direction;
        // Adding 4 keeps the sum non-negative before the modulo. From UP (0), one step left gives
        // (0 - 1 + 4) % 4 = 3, LEFT. A name not in the list has index -1, so one step right gives
        // (-1 + 1 + 4) % 4 = 0, UP.
        direction = DIRECTIONS.get((DIRECTIONS.indexOf(direction) + steps + 4) % 4);
        change.add(new SetProperty(this, "direction", old, direction));
        repaint();
        return change;
    }

    @Override
    public ArrayList<SetProperty> rotateLeft(ArrayList<SetProperty> change) {
        return turn(change, -1);
    }

    @Override
    public ArrayList<SetProperty> rotateRight(ArrayList<SetProperty> change) {
        return turn(change, 1);
    }

    @Override
    public ArrayList<SetProperty> flipHorizontal(ArrayList<SetProperty> change) {
        // A horizontal flip changes only a triangle that points sideways, by a half turn (LEFT to
        // RIGHT). One pointing up or down stays as it is, and nothing is recorded.
        return direction.equals("LEFT") || direction.equals("RIGHT") ? turn(change, 2) : change;
    }

    @Override
    public ArrayList<SetProperty> flipVertical(ArrayList<SetProperty> change) {
        return direction.equals("UP") || direction.equals("DOWN") ? turn(change, 2) : change;
    }

    @Override
    public String[] getDOOCSPropertyAllowedValues(String parameter) {
        return parameter.equalsIgnoreCase("direction") ? DIRECTIONS.toArray(new String[0]) : null;
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        List<DOOCSParameter> l = new ArrayList<>(Arrays.asList(super.getDOOCSParameterList()));
        // Inserted at position 1, right after ShapeWidget's first parameter, lineColor.
        l.add(1, WidgetSupport.p("direction", jddd.ParameterTypes.CHOICE));
        return l.toArray(new DOOCSParameter[0]);
    }

    @Override
    public void setDOOCSParameter(String parameter, String value) {
        if (parameter.equalsIgnoreCase("direction")) {
            // Upper-cased so that e.g. "left" matches both the switch and the list.
            direction = value.toUpperCase();
            repaint();
        } else {
            super.setDOOCSParameter(parameter, value);
        }
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        return parameter.equalsIgnoreCase("direction") ? direction : super.getDOOCSParameter(parameter);
    }
}
