package runtime;

import editor.DoocsFrameCache;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * The viewer's main window: the frame around the panel the viewer was started with. Closing it
 * closes the other panel windows and ends the viewer.
 */
public class FirstFrame extends JFrame {

    public FirstFrame(String title) {
        super(title);
        // The listener below does the closing: other panel windows are stopped first, then the
        // viewer exits with status 0.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                DoocsFrameCache.getInstance().fireStoppedAllFrames();
                dispose();
                System.exit(0);
            }
        });
    }
}
