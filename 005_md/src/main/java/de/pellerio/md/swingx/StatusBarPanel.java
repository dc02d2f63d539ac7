package de.pellerio.md.swingx;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * One field of a {@link StatusBar}: a sunken panel that holds the components shown there.
 */
public class StatusBarPanel extends JPanel
{

  private static final long serialVersionUID = 1L;

  /**
   * Creates an empty field of free width.
   */
  public StatusBarPanel()
  {
    // Left-aligned, with 2 pixels between components and no vertical gap.
    super( new FlowLayout( FlowLayout.LEFT, 2, 0 ) );
    setBorder( BorderFactory.createLoweredBevelBorder() );
  }

  /**
   * @return the extra width of the field, -1 for none
   */
  public int getPanelWidth()
  {
    // -1 here and false below make the field share the free width.
    return -1;
  }

  /**
   * @return true if the field keeps its width, false if it shares the free width of the bar
   */
  public boolean isWidthFixed()
  {
    return false;
  }

}
