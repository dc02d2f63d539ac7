/*
 * Places each component at its design rectangle, scaled by separate horizontal and vertical
 * factors that only layoutContainer computes and applies. Constraints are stored as components are
 * added and dropped as they are removed. The preferred size is the design size plus the
 * container's insets. The zero minimum and unbounded maximum let the container shrink or grow
 * freely.
 */
package layoutmanager;

import JalveZo.DOOCSComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Lays the components out at their designed bounds, stretched by the ratio between the
 * container's current size and its designed size. A component's designed bounds are its initial
 * bounds when it is a widget that has them, else the ScaleConstraints it was added with; other
 * components are left alone. A widget whose "scale" is false keeps its designed size and only
 * moves.
 */
public class ScaleLayout implements LayoutManager2 {

    private final Dimension designSize;
    /**
     * Weak keys let an entry disappear once its component is no longer referenced elsewhere;
     * removeLayoutComponent drops it at once.
     */
    private final Map<Component, ScaleConstraints> constraints = new WeakHashMap<>();

    public ScaleLayout(Dimension designSize) {
        // Copied, so later changes to the caller's Dimension do not change the scale factors.
        this.designSize = new Dimension(designSize);
    }

    @Override
    public void addLayoutComponent(Component comp, Object cons) {
        // A null or any other constraint object is not stored, so such a component is placed only
        // if it is a widget with initial bounds.
        if (cons instanceof ScaleConstraints) {
            constraints.put(comp, (ScaleConstraints) cons);
        }
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        constraints.remove(comp);
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        Insets in = parent.getInsets();
        return new Dimension(designSize.width + in.left + in.right, designSize.height + in.top + in.bottom);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return new Dimension(0, 0);
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    @Override
    public void invalidateLayout(Container target) {
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int w = parent.getWidth() - in.left - in.right;
        int h = parent.getHeight() - in.top - in.bottom;
        // A zero design width or height leaves that factor at 1 rather than dividing by zero; a
        // design width of 400 in a container 800 wide inside its insets gives sx 2.
        double sx = designSize.width > 0 ? (double) w / designSize.width : 1.0;
        double sy = designSize.height > 0 ? (double) h / designSize.height : 1.0;
        for (Component c : parent.getComponents()) {
            Rectangle r = null;
            if (c instanceof DOOCSComponent) {
                r = ((DOOCSComponent) c).getInitialBounds();
            }
            if (r == null && constraints.get(c) != null) {
                ScaleConstraints sc = constraints.get(c);
                r = new Rectangle(sc.x, sc.y, sc.width, sc.height);
            }
            if (r == null) {
                continue;
            }
            // Non-widget components, placed through ScaleConstraints alone, always stretch.
            boolean scale = !(c instanceof DOOCSComponent) || ((DOOCSComponent) c).getDoocsScale();
            int x = in.left + (int) Math.round(r.x * sx);
            int y = in.top + (int) Math.round(r.y * sy);
            // The size is the distance between the rounded edges, so neighbours meet without a gap
            // or overlap: x 1, width 1 at sx 1.5 gives left 2, right 3, width 1, whereas rounding
            // 1.5 alone gives 2 and would cover a neighbour at x 2, which is placed at 3.
            int cw = scale ? (int) Math.round((r.x + r.width) * sx) - (int) Math.round(r.x * sx) : r.width;
            int ch = scale ? (int) Math.round((r.y + r.height) * sy) - (int) Math.round(r.y * sy) : r.height;
            c.setBounds(x, y, cw, ch);
        }
    }
}
