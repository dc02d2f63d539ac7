package CyvoTec;

import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;

/**
 * The data tips of a channel: small markers at points of the trace that show a text when the
 * mouse is on them. The markers are placed by the data container (add); cancel removes them.
 */
public class DOOCSInfoTip {

    private final CyvoTec_2 plot;
    /**
     * positions and texts are parallel lists: entry i of one belongs to entry i of the other. add
     * and cancel keep them the same length.
     */
    private final ArrayList<Point> positions = new ArrayList<Point>();
    private final ArrayList<String> texts = new ArrayList<String>();
    static final int SIZE = 4;

    public DOOCSInfoTip(CyvoTec_2 p) {
        plot = p;
    }

    synchronized void add(Point p, String text) {
        positions.add(p);
        texts.add(text);
    }

    /** The index of the tip at pixel x,y, or -1. */
    public synchronized int isOnIndex(int x, int y) {
        for (int i = 0; i < positions.size(); i++) {
            Point p = positions.get(i);
            // A hit is anywhere within SIZE pixels on both axes (a 9×9 square). Where tips
            // overlap, the one added first wins.
            if (Math.abs(p.x - x) <= SIZE && Math.abs(p.y - y) <= SIZE) return i;
        }
        return -1;
    }

    public synchronized String getText(int idx) {
        return idx >= 0 && idx < texts.size() ? texts.get(idx) : null;
    }

    public synchronized Point getPosition(int idx) {
        return idx >= 0 && idx < positions.size() ? positions.get(idx) : null;
    }

    public synchronized void cancel() {
        positions.clear();
        texts.clear();
    }

    public synchronized void paintComponent(Graphics g) {
        // The drawn square spans p.x-4 to p.x+4, the same area isOnIndex accepts.
        for (Point p : positions) g.drawRect(p.x - SIZE, p.y - SIZE, 2 * SIZE, 2 * SIZE);
    }
}
