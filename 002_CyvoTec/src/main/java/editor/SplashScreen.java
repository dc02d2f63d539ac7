/*
 * Shows an undecorated window with an image above a progress bar, centred on the default screen.
 * Callers advance the bar step by step with setProgressValue. The window closes itself once a
 * reported value reaches the maximum given at construction, or when the user presses the mouse on
 * it. It becomes visible inside the constructor, so no separate show call is needed.
 */
package editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class SplashScreen extends JWindow {
  
  private JProgressBar progressBar = null;
  /**
   * The progress value at or above which setProgressValue closes the window; it is also the bar's
   * upper bound.
   */
  private int maxValue = 0;

  /**
   * Create the splash screen.
   */
  public SplashScreen(Frame f, int intProgressMaxValue) {
    super(f);

    // Maximum value for progress bar
    this.maxValue = intProgressMaxValue;

    // Create progress bar
    this.progressBar = new JProgressBar(0, intProgressMaxValue);
    this.progressBar.setStringPainted(true);
    this.progressBar.setBackground(new Color(8,2,121));
    this.progressBar.setForeground(new Color(104,139,194));
    this.progressBar.setBorderPainted(false);
    getContentPane().add(this.progressBar, BorderLayout.SOUTH);

    // Create image label
    ImageIcon icon = new ImageIcon(getClass().getClassLoader().getResource("icons/editor/splash_jddd.png"));
    JLabel image = new JLabel(icon);
    getContentPane().add(image, BorderLayout.CENTER);

    // Sizes the window to the image plus the bar before it is placed and shown.
    pack();

    // Position at center
    GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
    Rectangle r = device.getDefaultConfiguration().getBounds();
    int screenWidth  = r.width;
    int screenHeight = r.height;
    Dimension labelSize = image.getPreferredSize();
    // Centring uses only the image's preferred size, so a 400x300 image on a 1920x1080 screen puts
    // the window's corner at (960-200, 540-150) = (760, 390).
    setLocation(screenWidth / 2 - (labelSize.width / 2), screenHeight / 2 - (labelSize.height / 2));

    addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        setVisible(false);
        dispose();
      }
    });
    
    setVisible(true);
  }
  
  public void setProgressValue(int value, String text) {
    progressBar.setValue(value);
    progressBar.setString(text);
    // invokeAndWait throws an Error when called on the event dispatch thread, so reaching the
    // maximum through this path expects a worker thread.
    if (value >= maxValue) {
      try {
        SwingUtilities.invokeAndWait(closerRunner);
      } catch (InterruptedException | InvocationTargetException e) {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Shared by the close-on-maximum path so that hiding and disposing run on the event dispatch
   * thread.
   */
  final Runnable closerRunner = new Runnable() { 
    @Override
    public void run() { 
      setVisible(false); 
      dispose(); 
    }
  };
}
