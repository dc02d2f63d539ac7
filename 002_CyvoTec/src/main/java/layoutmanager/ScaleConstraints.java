package layoutmanager;

/**
 * The bounds of a component at the designed size of its container (see ScaleLayout).
 */
public class ScaleConstraints {

    /**
     * In pixels of the designed size, inside the container's insets; ScaleLayout multiplies them
     * by the current scale.
     */
    public final int x;
    public final int y;
    public final int width;
    public final int height;

    public ScaleConstraints(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
