/*
 * Shows fourteen clickable position tiles in two rows of seven, with a save checkbox below them. A
 * click sets this instance's screenIndex, repaints the tiles and tells the preference container
 * whether the pick differs from the baseline oldIndex. onSet repaints and moves the server frame
 * to the tile index plus one. onReset only restores the highlight. getSaveString and
 * getSpeicherMode report the pick and the chosen storage mode to the container.
 */
package de.pellerio.mst.libs.framework.mstapp.preferences.implementation.optionPanels;

import de.pellerio.mst.libs.framework.mstapp.MstServerFrameMain;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefClient;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefContainer;
import de.pellerio.mst.libs.framework.mstapp.preferences.PrefSpeicherMode;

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

public class PrefPositionServerPnl extends JPanel implements IPrefClient {

	// ====================>  Fields  <=========================

  private static final long serialVersionUID = 1L;

  /** Die Selektionsfarbe */
  private static final Color selectedColor = new Color(0, 200, 200);

  private JPanel jPnlPosition = null;

  private JPanel jPanel1 = null;

  private JPanel jPanel2 = null;

  private JPanel jPanel3 = null;

  private JPanel jPanel4 = null;

  private JLabel jLabel = null;

  /**
   * Tiles 0 to 6 form the upper row and tiles 7 to 13 the lower one. Their size comes from the
   * six-space text and the bevel border, because none is given a fixed size.
   */
  private final JLabel[] jLabels = new JLabel[14];

  /**
   * Per-instance selection, written by clicks and onReset and read by getSaveString and onSet.
   */
  private int screenIndex = 0;

  /**
   * Set only in initialize, so onReset always returns to the index the panel was built with.
   */
  private int oldIndex = 0;

  private boolean isChanged = false;

  private IPrefContainer prefContainer = null;
  
  private JCheckBox jCheckBox = null;
  
  private MstServerFrameMain serverMainFrame = null;

	// ====================>  Methods  <========================

  public PrefPositionServerPnl(MstServerFrameMain serverMainFrame, IPrefContainer prefContainer, int screenIndex) {
    this.serverMainFrame = serverMainFrame;
    this.prefContainer = prefContainer;
    this.screenIndex = screenIndex;
    initialize();
  }

  /**
	 * This method initializes this
	 */
  private void initialize() {

    this.setSize(300, 400);
    oldIndex = screenIndex;
    Logger.SWFW.info("PrefPositionPnl, initialize() screenIndex=" + screenIndex + ",  oldIndex=" + oldIndex);
    // Painting before the rows are built creates all fourteen labels, which getJPanel2 and
    // getJPanel3 then add.
    paintLabels(screenIndex);
    this.add(getJPnlPosition(), null);
  }

  private JPanel getJPanel1() {
    if (jPanel1 == null) {
      jLabel = new JLabel();
      @SuppressWarnings("nls")
      String s = "Klicken Sie auf die gewünschte Bildschirmposition:";
      jLabel.setText(s);
      jPanel1 = new JPanel();
      // The nested getter returns the field assigned just above, so BoxLayout receives the panel
      // it lays out.
      jPanel1.setLayout(new BoxLayout(getJPanel1(), BoxLayout.X_AXIS));
      jPanel1.add(jLabel, null);
    }
    return jPanel1;
  }

  private JLabel getJLabels(int ii) {
    if (jLabels[ii] == null) {
      jLabels[ii] = new JLabel();
      jLabels[ii].setOpaque(true);
      jLabels[ii].setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
      jLabels[ii].setText("      ");
      jLabels[ii].addMouseListener(new MouseAdapter() {

        @Override
        public void mouseClicked(MouseEvent e) {
          JLabel lbl = (JLabel) e.getSource();
          JLabel[] jLbls = jLabels;
          for (int i = 0; i < jLbls.length; i++) {
            jLbls[i].setBackground(Color.cyan);
          }
          lbl.setBackground(selectedColor);
          for (int i = 0; i < jLbls.length; i++) {
            // The label is found by identity, and its array index becomes the selection.
            if (jLbls[i].equals(lbl)) {
              screenIndex = i;
              break;
            }
          }

          // Example: with baseline 3, a click on tile 9 sends setChanged(true). Clicking tile 3
          // again sends setChanged(false).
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
   * @param screenIndex index of the label to highlight
   */
  public void paintLabels(int screenIndex) {
    Logger.SWFW.info("PrefPositionPnl, paintLabels() screenIndex=" + screenIndex + ",  oldIndex=" + oldIndex);

    // The bound matches the fourteen labels. An index outside 0 to 13 leaves all tiles cyan.
    for (int i = 0; i < 14; ++i) {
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
      for (int i = 0; i < 7; i++) {
        jPanel2.add(getJLabels(i), null);
      }
    }
    return jPanel2;
  }

  private JPanel getJPanel3() {
    if (jPanel3 == null) {
      jPanel3 = new JPanel();
      jPanel3.setLayout(new BoxLayout(getJPanel3(), BoxLayout.X_AXIS));
      for (int i = 7; i < 14; i++) {
        jPanel3.add(getJLabels(i), null);
      }
    }
    return jPanel3;
  }

  private JPanel getJPanel4() {
    if (jPanel4 == null) {
      jPanel4 = new JPanel();
      jPanel4.setLayout(new BoxLayout(getJPanel4(), BoxLayout.X_AXIS));
      jPanel4.add(getJCheckBox(), null);
    }
    return jPanel4;
  }

  private JPanel getJPnlPosition() {
    if (jPnlPosition == null) {
      jPnlPosition = new JPanel();
      jPnlPosition.setLayout(new BoxLayout(jPnlPosition, BoxLayout.Y_AXIS));
      @SuppressWarnings("nls")
      String s = "Programm Position";
      jPnlPosition.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.gray, 1), s,
          TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
      jPnlPosition.setAlignmentX(LEFT_ALIGNMENT);
      jPnlPosition.setPreferredSize(new Dimension(300, 200));
      Component vertStrut1 = Box.createVerticalStrut(15);
      Component vertStrut2 = Box.createVerticalStrut(15);
      Component vertStrut4 = Box.createVerticalStrut(15);
      Component vertGlue = Box.createGlue();
      vertStrut4.setPreferredSize(new Dimension(0, 80));
      // From top to bottom: spacer, prompt row, spacer, the two tile rows, glue that takes up
      // extra height, then the checkbox row.
      jPnlPosition.add(vertStrut1, null);
      jPnlPosition.add(getJPanel1(), null);
      jPnlPosition.add(vertStrut2, null);
      jPnlPosition.add(getJPanel2(), null);
      jPnlPosition.add(getJPanel3(), null);
      jPnlPosition.add(vertGlue, null);
      jPnlPosition.add(getJPanel4(), null);
    }

    return jPnlPosition;
  }

  @Override
  public String getSaveString() {
    // Example: index 10 gives PrefPosition=10.
    return "PrefPosition=" + screenIndex;
  }

  @Override
  public void onReset() {
    Logger.SWFW.info("PrefPositionPnl reSet() ");
    Logger.SWFW.info("PrefPositionPnl, reSet() screenIndex=" + screenIndex + ",  oldIndex=" + oldIndex);
    // Only the highlight is reverted; the frame is not moved here.
    screenIndex = oldIndex;
    paintLabels(screenIndex);
  }

  @Override
  public void onSet() throws Exception {
    Logger.SWFW.info("PrefPositionPnl set(); index= " + screenIndex);
    paintLabels(screenIndex);
    // Tile 0 maps to frame position 1 and tile 13 to position 14.
    serverMainFrame.setServerPosition(screenIndex + 1);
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

  private JCheckBox getJCheckBox() {
    if (jCheckBox == null) {
      jCheckBox = new JCheckBox();
      jCheckBox.setHorizontalAlignment(SwingConstants.LEFT);
      jCheckBox.setPreferredSize(new java.awt.Dimension(200, 21));
      @SuppressWarnings("nls")
      String s = "abspeichern?";
      jCheckBox.setText(s);
      jCheckBox.setMaximumSize(new java.awt.Dimension(200, 24));
      jCheckBox.setMinimumSize(new java.awt.Dimension(200, 24));
      jCheckBox.setVerticalAlignment(SwingConstants.BOTTOM);

    }
    return jCheckBox;
  }

}
