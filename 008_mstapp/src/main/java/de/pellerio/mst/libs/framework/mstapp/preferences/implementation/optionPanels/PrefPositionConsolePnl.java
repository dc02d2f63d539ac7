/*
 * Shows nine clickable screen-position tiles: one full-screen tile, four quarter-screen tiles and
 * four half-screen tiles, each group framed by a titled border. The highlighted tile is the
 * current choice. A click stores the tile's index in the shared static screenIndex, repaints the
 * tiles and tells the preference container whether the choice differs from the baseline oldIndex.
 * onReset goes back to the baseline and asks prefPos to place the frame there. onSet hands the
 * save string to prefPos. The checkbox decides whether the setting is stored app-locally or kept
 * only in memory.
 */
package de.pellerio.mst.libs.framework.mstapp.preferences.implementation.optionPanels;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefClient;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefContainer;
import de.pellerio.mst.libs.framework.mstapp.preferences.PrefSpeicherMode;
import de.pellerio.mst.libs.framework.mstapp.util.gui.GUIFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

public class PrefPositionConsolePnl extends JPanel implements IPrefClient {
  
  // ====================>  Fields  <=========================

  private static final long serialVersionUID = 1L;
  
  /** Die Selektionsfarbe */
  private static final Color selectedColor = new Color(0, 200, 200);
  
  private JPanel jPnlPosition = null;
  
  private JPanel jPanel1 = null;
  
  private JPanel jPanel2 = null;
  
  private JPanel jPanel21 = null;
  
  private JPanel jPanel22 = null;
  
  private JPanel jPanel221 = null;
  
  private JPanel jPanel222 = null;
  
  private JPanel jPanel3 = null;
  
  private JPanel jPanel31 = null;
  
  private JPanel jPanel32 = null;
  
  private JLabel jLabel = null;
  
  /**
   * One label per tile, indexed 0 to 8, and the clicked label's index becomes screenIndex. The
   * constructor's first paintLabels call creates all nine labels before any panel adds them.
   */
  private final JLabel[] jLabels = new JLabel[9];
  
  /**
   * Static, so every instance of this panel shares one selection. It stays -1 only until the first
   * panel is built. After that it holds the index the last built panel started from, or the last
   * clicked or set index.
   */
  private static int screenIndex = -1;
  
  /**
   * Baseline that clicks are compared against. It is set in initialize and setLabels and restored
   * by onReset.
   */
  private int oldIndex = 0;
  
  /**
   * True when the last click picked a tile other than oldIndex. It is passed to the container
   * after every click.
   */
  private boolean isChanged = false;
  
  private IPrefContainer prefContainer = null;
  
  private JCheckBox jCheckBox = null;
  
  /**
   * Owner that receives this panel's save string and the position requests made on reset.
   */
  private PrefPositionConsole prefPos = null;
  
  
  // ====================>  Methods  <========================
  public PrefPositionConsolePnl(PrefPositionConsole prefPos, IPrefContainer prefContainer, int index) {
    this.prefPos = prefPos;
    this.prefContainer = prefContainer;
    // Each panel starts from the index its owner passes, the last one loaded or set.
    screenIndex = index;
    initialize();
  }
  
  /**
	 * This method initializes this
	 */
  private void initialize() {
    
    this.setSize(300, 400);
    // Using the starting index as the baseline means a click on the tile already shown reports no
    // change.
    oldIndex = screenIndex;
    Logger.SWFW.info("PrefPositionPnl, initialize() screenIndex=" + screenIndex + ",  oldIndex=" + oldIndex);
    // Painting first creates all nine labels through getJLabels, so the panels built next reuse
    // them and setLabels can index jLabels directly.
    paintLabels(screenIndex);
    this.add(getJPnlPosition(), null);
    this.add(getJCheckBox());
  }
  
  private JPanel getJPanel1() {
    if (jPanel1 == null) {
      jLabel = new JLabel();
      String s = "Klicken Sie auf die gewünschte Bildschirmposition:";
      jLabel.setText("Klicken Sie auf die gewünschte Bildschirmposition:");
      jPanel1 = new JPanel();
      // The nested getJPanel1() call returns the field assigned just above, so BoxLayout gets the
      // panel it lays out. Every panel getter below relies on the same order.
      jPanel1.setLayout(new BoxLayout(getJPanel1(), BoxLayout.X_AXIS));
    }
    return jPanel1;
  }
  
  /**
   * Creates the label for tile ii on first use and pins its size, so BoxLayout cannot stretch it.
   * ii must lie in 0 to 8.
   */
  private JLabel getJLabels(int ii) {
    if (jLabels[ii] == null) {
      jLabels[ii] = new JLabel();
      jLabels[ii].setOpaque(true);
      jLabels[ii].setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
      jLabels[ii].setText("      ");
      Dimension d = null;
      
      // The sizes make each group fill 100 by 80: tile 0 alone is 100x80, tiles 1 to 4 are 50x40
      // in two rows of two, tiles 5 and 6 are 100x40 stacked, and tiles 7 and 8 are 50x80 side by
      // side.
      switch (ii) {
        case 0:
          d = new Dimension(100, 80);
          break;
        case 1:
        case 2:
        case 3:
        case 4:
          d = new Dimension(50, 40);
          break;
        case 5:
        case 6:
          d = new Dimension(100, 40);
          break;
        case 7:
        case 8:
          d = new Dimension(50, 80);
          break;
      }
      jLabels[ii].setPreferredSize(d);
      jLabels[ii].setMaximumSize(d);
      jLabels[ii].setMinimumSize(d);
      jLabels[ii].addMouseListener(new MouseAdapter() {
        
        @Override
        public void mouseClicked(MouseEvent e) {
          // The clicked label's position in jLabels becomes the shared index. JLabel equals
          // compares identity, and each label is a separate object, so one entry matches.
          JLabel lbl = (JLabel) e.getSource();
          JLabel[] jLbls = jLabels;
          for (int i = 0; i < jLbls.length; i++) {
            jLbls[i].setBackground(Color.cyan);
          }
          lbl.setBackground(selectedColor);
          for (int i = 0; i < jLbls.length; i++) {
            if (jLbls[i].equals(lbl)) {
              screenIndex = i;
              break;
            }
          }
          
          // Example: with baseline 2, a click on tile 5 sends setChanged(true). A later click on
          // tile 2 sends setChanged(false), so returning to the baseline clears the pending
          // change.
          if (screenIndex != oldIndex) {
            isChanged = true;
            paintLabels(screenIndex);
          } else {
            isChanged = false;
          }
          prefContainer.setChanged(isChanged);
        }
      });
    }
    return jLabels[ii];
  }
  
  /**
   * Highlights the tile at the given index and resets the other eight to cyan, creating labels on
   * the first call. An index outside 0 to 8, such as -1, leaves every tile cyan.
   */
  private void paintLabels(int screenIndex) {
    Logger.SWFW.info("PrefPositionPnl, paintLabels() screenIndex=" + screenIndex + ",  oldIndex=" + oldIndex);
    
    for (int i = 0; i < 9; ++i) {
      if (i == screenIndex) {
        getJLabels(i).setBackground(selectedColor);
      } else {
        getJLabels(i).setBackground(Color.cyan);
      }
      getJLabels(i).repaint();
    }
  }
  
  private JPanel getJPanel2() {
    if (jPanel2 == null) {
      jPanel2 = new JPanel();
      jPanel2.setLayout(new BoxLayout(getJPanel2(), BoxLayout.X_AXIS));
      jPanel2.add(getJPanel21(), null);
      jPanel2.add(getJPanel22(), null);
    }
    return jPanel2;
  }
  
  private JPanel getJPanel21() {
    if (jPanel21 == null) {
      jPanel21 = new JPanel();
      jPanel21.setLayout(new BoxLayout(getJPanel21(), BoxLayout.X_AXIS));
      jPanel21.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.gray, 1), "Voller BildSchirm:",
          TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, GUIFactory.createButtonFont(), null));
      jPanel21.add(getJLabels(0), null);
    }
    return jPanel21;
  }
  
  private JPanel getJPanel22() {
    if (jPanel22 == null) {
      jPanel22 = new JPanel();
      jPanel22.setLayout(new BoxLayout(getJPanel22(), BoxLayout.Y_AXIS));
      jPanel22.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.gray, 1), "Viertel Bildschirm:",
          TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, GUIFactory.createButtonFont(), null));
      jPanel22.add(getJPanel221(), null);
      jPanel22.add(getJPanel222(), null);
    }
    return jPanel22;
  }
  
  private JPanel getJPanel221() {
    if (jPanel221 == null) {
      jPanel221 = new JPanel();
      jPanel221.setLayout(new BoxLayout(getJPanel221(), BoxLayout.X_AXIS));
      jPanel221.add(getJLabels(1), null);
      jPanel221.add(getJLabels(2), null);
    }
    return jPanel221;
  }
  
  private JPanel getJPanel222() {
    if (jPanel222 == null) {
      jPanel222 = new JPanel();
      jPanel222.setLayout(new BoxLayout(getJPanel222(), BoxLayout.X_AXIS));
      jPanel222.add(getJLabels(3), null);
      jPanel222.add(getJLabels(4), null);
    }
    return jPanel222;
  }
  
  private JPanel getJPanel3() {
    if (jPanel3 == null) {
      jPanel3 = new JPanel();
      jPanel3.setLayout(new BoxLayout(getJPanel3(), BoxLayout.X_AXIS));
      jPanel3.add(getJPanel31(), null);
      jPanel3.add(getJPanel32(), null);
    }
    return jPanel3;
  }
  
  private JPanel getJPanel31() {
    if (jPanel31 == null) {
      jPanel31 = new JPanel();
      jPanel31.setLayout(new BoxLayout(getJPanel31(), BoxLayout.Y_AXIS));
      jPanel31.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.gray, 1), "Halber BildSchirm:",
          TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, GUIFactory.createButtonFont(), null));
      jPanel31.add(getJLabels(5), null);
      jPanel31.add(getJLabels(6), null);
    }
    return jPanel31;
  }
  
  private JPanel getJPanel32() {
    if (jPanel32 == null) {
      jPanel32 = new JPanel();
      jPanel32.setLayout(new BoxLayout(getJPanel32(), BoxLayout.X_AXIS));
      jPanel32.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.gray, 1), "Halber Bildschirm:",
          TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, GUIFactory.createButtonFont(), null));
      jPanel32.add(getJLabels(7), null);
      jPanel32.add(getJLabels(8), null);
    }
    return jPanel32;
  }
  
  private JPanel getJPnlPosition() {
    if (jPnlPosition == null) {
      jPnlPosition = new JPanel();
      jPnlPosition.setLayout(new BoxLayout(jPnlPosition, BoxLayout.Y_AXIS));
      jPnlPosition.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.gray, 1),
          "Klicken Sie auf die gewünschte Bildschirmposition:", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
      jPnlPosition.setAlignmentX(LEFT_ALIGNMENT);
      jPnlPosition.setPreferredSize(new Dimension(300, 240));
      Component vertStrut4 = Box.createVerticalStrut(15);
      vertStrut4.setPreferredSize(new Dimension(0, 80));
      jPnlPosition.add(getJPanel1(), null);
      jPnlPosition.add(getJPanel2(), null);
      jPnlPosition.add(getJPanel3(), null);
    }
    
    return jPnlPosition;
  }
  
  @Override
  public String getSaveString() {
    // Reads the shared static index, so the string reflects the last click or set on any instance.
    // Index 4 gives PrefPosition=4.
    return "PrefPosition=" + screenIndex;
  }
  
  @Override
  public void onReset() {
    Logger.SWFW.info("PrefPositionPnl reSet() ");
    Logger.SWFW.info("PrefPositionPnl, reSet() screenIndex=" + screenIndex + ",  oldIndex=" + oldIndex);
    // Returns to the baseline, asks the owner to place the frame there, then repaints the tiles to
    // match.
    screenIndex = oldIndex;
    prefPos.setPositionOnScreen(screenIndex);
    paintLabels(screenIndex);
  }
  
  @Override
  public void onSet() throws Exception {
    Logger.SWFW.info("PrefPositionPnl set() " + screenIndex);
    // Goes through the owner's save string handling, so the owner keeps the index for the next
    // panel and this panel takes it as its new baseline before the frame is placed.
    prefPos.onNewSaveString(getSaveString());
    paintLabels(screenIndex);
  }
  
  /**
	 * This method initializes jCheckBox
	 *
	 * @return javax.swing.JCheckBox
	 */
  private JCheckBox getJCheckBox() {
    if (jCheckBox == null) {
      jCheckBox = new JCheckBox();
      jCheckBox.setHorizontalAlignment(SwingConstants.LEFT);
      jCheckBox.setPreferredSize(new java.awt.Dimension(200, 21));
      jCheckBox.setText("Einstellung abspeichern");
      jCheckBox.setMaximumSize(new java.awt.Dimension(200, 24));
      jCheckBox.setMinimumSize(new java.awt.Dimension(200, 24));
      jCheckBox.setVerticalAlignment(SwingConstants.BOTTOM);
      
    }
    return jCheckBox;
  }
  
  /**
	 * <br>
	 * Function: setLabels
	 * <br>
	 * Description: Legt das anzuzeigende Label fest und Zeichnet es
	 * <br>
	 * Parameters: index als int<br>
	 *
	 */
  public void setLabels(int index) {
    Logger.SWFW.info("PrefPositionPnl setSaveString() " + index);
    // All labels already exist because the constructor painted them. index must lie in 0 to 8, or
    // the array access below throws.
    for (int i = 0; i < jLabels.length; ++i) {
      jLabels[i].setBackground(Color.cyan);
    }
    jLabels[index].setBackground(selectedColor);
    screenIndex = index;
    // Setting oldIndex as well makes index the new baseline, so a later click on the same tile
    // reports no change and onReset returns here.
    oldIndex = index;
    paintLabels(screenIndex);
  }
  
  /**
   * @see de.pellerio.mst.libs.framework.mstapp.preferences.IPrefClient#getSpeicherMode()
   */
  @Override
  public PrefSpeicherMode getSpeicherMode() {
    // A checked box keeps the setting in app-local storage; an unchecked one keeps it in memory
    // only.
    return (jCheckBox.getModel().isSelected()) ? PrefSpeicherMode.APPLOCAL : PrefSpeicherMode.MEMORYONLY;
  }
}
