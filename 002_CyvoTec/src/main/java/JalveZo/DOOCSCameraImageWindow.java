package JalveZo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * A window that shows the camera image of one address, in run mode, until it is closed.
 */
public class DOOCSCameraImageWindow extends JFrame {

    private DOOCSCameraImageWindow(String address) {
        super(address);
        DOOCSCameraImage image = new DOOCSCameraImage();
        image.setPreferredSize(new Dimension(640, 480));
        getContentPane().add(image, BorderLayout.CENTER);
        // Closing disposes the frame, which fires windowClosed below.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                // Releases the image's data connection; otherwise it keeps reading after the
                // window is gone.
                image.dispose();
            }
        });
        // The address is set before run mode, so the run starts on it.
        image.setFullDoocsAddress(address);
        image.setRunMode(true);
    }

    /** Opens a window with the image of address next to comp. */
    public static void showImage(String address, Component comp) {
        DOOCSCameraImageWindow window = new DOOCSCameraImageWindow(address);
        window.pack();
        window.setLocationRelativeTo(comp);
        window.setVisible(true);
    }
}
