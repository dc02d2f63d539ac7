package editor.undo;

import java.awt.Component;

/**
 * One change of a component's stacking position (or of a tab's index), from start to stop, kept
 * for undo and redo.
 */
public class MoveComp {

    public Component comp;
    /**
     * start is the position before the change and stop the position after it.
     */
    public int start;
    public int stop;

    public MoveComp(Component comp, int start, int stop) {
        this.comp = comp;
        this.start = start;
        this.stop = stop;
    }
}
