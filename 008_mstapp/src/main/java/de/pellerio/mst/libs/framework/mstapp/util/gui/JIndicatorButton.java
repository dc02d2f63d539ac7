/*
 * A button that signals a running action: a click, while startStopAutomatic is set and no action
 * runs, calls start(), which disables the button, shows the progress icon and starts a Swing
 * Timer; after the set seconds the timer calls stop(), which re-enables the button and restores
 * the icon saved in oldIcon. start() and stop() also serve for manual control, and every icon
 * passed to setIcon is scaled to the button's current size.
 */
package de.pellerio.mst.libs.framework.mstapp.util.gui;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.Timer;

public class JIndicatorButton extends JButton {

  private static final long serialVersionUID = 1L;

  /** wird zum Starten/Stoppen der Animation verwendet */
  private Timer tline = null;

  /** Sekunden vor Abschalten der Animation */
  private int seconds;

  /**
   * True between start() and stop(); the click handler checks it so a second start cannot
   * overwrite oldIcon with the progress icon.
   */
  private boolean onAction;

  public static Icon ICON_BLUE;

  public static Icon ICON_BLACK;

  Icon icon = null;

  Icon oldIcon = null;

  /**
   * Wenn dieses Flag gesetzt ist, wird bei jedem Klicken in den Button die Animation
   * automatisch gestartet und nach der eingestellten Sekunden-Zahl (Verzögerung) wieder gestoppt.
   *
   * Der Normalfall ist, dass dies automatisch geschieht.
   *
   * Es kann aber benutzt werden, um manuell zu starten und manuell zu stoppen.
   */
  private boolean startStopAutomatic = true;
  
  public JIndicatorButton() {
    super();
    initialize();
  }

  public JIndicatorButton(String text) {
    setText(text);
    initialize();
  }

  /**
   * seconds is set before initialize(), which builds the timer from it; the constructors without
   * it leave 0, so the button stops right after a click unless setDelay is called.
   */
  public JIndicatorButton(int seconds) {
    this.seconds = seconds;
    initialize();
  }

  public JIndicatorButton(String text, int seconds) {
    setText(text);
    this.seconds = seconds;
    initialize();
  }

  private void initialize() {
    ICON_BLUE = new ImageIcon(
        getClass().getResource("/resources/indicatorbutton/progress_16x16_blue.gif"));
    ICON_BLACK = new ImageIcon(
        getClass().getResource("/resources/indicatorbutton/progress_16x16_black.gif"));
        
    icon = setEnabledIcon(ICON_BLACK);
    setHorizontalTextPosition(SwingConstants.CENTER);

    tline = new Timer(seconds, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        stop();
      }
    });
    // Swing timers count milliseconds, e.g. seconds = 3 gives 3000; the timer repeats by default,
    // but stop() halts it, so it fires once per start().
    tline.setInitialDelay(seconds * 1000);
    tline.setDelay(seconds * 1000);
    tline.stop();

    addMouseListener(new MouseListener() {

      public void mouseReleased(MouseEvent e) {
      }

      public void mousePressed(MouseEvent e) {
      }

      public void mouseExited(MouseEvent e) {
      }

      public void mouseEntered(MouseEvent e) {
      }

      public void mouseClicked(MouseEvent e) {
        if(startStopAutomatic) {
        	if(!onAction) { 
        		start();
        	}
        }
      }
    });
  }

  private Icon setEnabledIcon(Icon icon) {
    //Skalierung
    int height = (this.getHeight() > 0) ? (int)(this.getHeight() * 0.7) : 16;
    int width = (this.getWidth() > 0) ? (int)(this.getWidth() * 0.7) : 16;
    
    if (icon instanceof ImageIcon) {
      //skaliere immer auf Breite des Buttons
      if (width <= 0) {
        width = 1;
      }
      // Scales to the target width keeping the aspect ratio, then, if still too tall, to the
      // target height; null and non-ImageIcon icons pass through unchanged.
      icon = new ImageIcon(((ImageIcon) icon).getImage().getScaledInstance(width, -1,
          Image.SCALE_FAST));
      if (icon.getIconHeight() > height) {
        //skaliere auf Höhe des Buttons
        if (height <= 0) {
          height = 1;
        }
          icon = new ImageIcon(((ImageIcon) icon).getImage().getScaledInstance(-1, height,
              Image.SCALE_FAST));
      }
    }
      
    return icon;
}

  public Timer getTline() {
    return tline;
  }

  public void setTline(Timer tline) {
    this.tline = tline;
  }

  public double getDelay() {
    return tline.getInitialDelay() / 1000.;
  }

  public void setDelay(int seconds) {
    this.seconds = seconds;
    tline.setInitialDelay(seconds * 1000);
    tline.setDelay(seconds * 1000);
  }

  public void start() {
    setOnAction(true);
    tline.start();
  }

  public void stop() {
    tline.stop();
    setOnAction(false);
  }

  public void setOnAction(boolean b) {
    onAction = b;
    setEnabled(!b);
    if (b) {
      oldIcon = getIcon();
      setIcon(icon);
    } else {
      setIcon(oldIcon);
    }
  }

  public boolean isOnAction() {
    return onAction;
  }

  public Icon getAnimatedIcon() {
    return icon;
  }

  public void setAnimatedIcon(Icon icon) {
    this.icon = icon;
  }

  public void setIcon(Icon defaultIcon) {
    // Centers the text when there is no icon, otherwise places it after the icon; the icon is
    // rescaled on every call, including when oldIcon is restored.
    if(defaultIcon == null) {
    	setHorizontalTextPosition(SwingConstants.CENTER);
    } else {
    	setHorizontalTextPosition(SwingConstants.TRAILING);
    }
    super.setIcon(setEnabledIcon(defaultIcon));
  }

  /**
   * @return the startStopAutomatic
   */
  public boolean isStartStopAutomatic() {
    return startStopAutomatic;
  }

  /**
   * @param startStopAutomatic the startStopAutomatic to set
   */
  public void setStartStopAutomatic(boolean startStopAutomatic) {
    this.startStopAutomatic = startStopAutomatic;
  }

}
