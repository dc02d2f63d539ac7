/*
 * Tracks whether the left mouse button or any key is down right now, through a program-wide AWT
 * event listener. Each tracker keeps the codes that were pressed and not yet released, and the
 * input counts as pressed while that set is non-empty. Only events dispatched after the tracker is
 * created are counted.
 */
package DalsaBex.dcutil.dcswingutil;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Whether an input is held down right now, anywhere in the program.
 */
public interface ITrackUIInputPressed {

    /** The left mouse button. */
    ITrackUIInputPressed TrackUILeftMousePressed = new __Tracker(true);

    /** Any key. */
    ITrackUIInputPressed TrackUIKeyPressed = new __Tracker(false);

    boolean isPressed();

    /** Follows the mouse (left button) or key events the program dispatches. */
    final class __Tracker implements ITrackUIInputPressed, AWTEventListener {

        /**
         * Concurrent, so isPressed may be read off the event dispatch thread; with two keys held,
         * releasing one leaves the other in the set and isPressed stays true.
         */
        private final Set<Integer> pressed = ConcurrentHashMap.newKeySet();

        __Tracker(boolean mouse) {
            // The mask picks which events reach eventDispatched: mouse events for the mouse
            // tracker, key events for the other.
            Toolkit.getDefaultToolkit().addAWTEventListener(this, mouse ? AWTEvent.MOUSE_EVENT_MASK : AWTEvent.KEY_EVENT_MASK);
        }

        @Override
        public boolean isPressed() {
            return !pressed.isEmpty();
        }

        @Override
        public void eventDispatched(AWTEvent e) {
            if (e instanceof MouseEvent && ((MouseEvent) e).getButton() == MouseEvent.BUTTON1) {
                update(e.getID() == MouseEvent.MOUSE_PRESSED, e.getID() == MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1);
            } else if (e instanceof KeyEvent) {
                update(e.getID() == KeyEvent.KEY_PRESSED, e.getID() == KeyEvent.KEY_RELEASED, ((KeyEvent) e).getKeyCode());
            }
        }

        private void update(boolean down, boolean up, int code) {
            if (down) {
                pressed.add(code);
            } else if (up) {
                pressed.remove(code);
            }
        }
    }
}
