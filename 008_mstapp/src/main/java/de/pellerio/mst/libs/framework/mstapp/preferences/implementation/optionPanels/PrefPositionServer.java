/*
 * Server-side position preference that lazily builds one PrefPositionServerPnl and starts it at
 * the last index read from a save string. onNewSaveString parses a PrefPosition=n entry, repaints
 * an existing panel and moves the server frame to position n plus one. onDispose drops the panel,
 * so the next request builds a new one.
 */
package de.pellerio.mst.libs.framework.mstapp.preferences.implementation.optionPanels;

import de.pellerio.mst.libs.framework.mstapp.MstServerFrameMain;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefClient;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefContainer;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPreferences;

import java.awt.Component;
import java.util.StringTokenizer;

import javax.swing.JPanel;

public class PrefPositionServer implements IPreferences {
  
  // ====================>  Fields  <=========================
  private JPanel jPanelPreferences = null;
  
  private IPreferences parent = null;
  
  @SuppressWarnings("nls")
  private final String title = "Programmm-Position und Größe";
  
  private MstServerFrameMain serverMainFrame = null;
  
  /**
   * Last index read from a save string and handed to a newly built panel. Clicks in the panel do
   * not write back to this field.
   */
  private int screenIndex = 0;
  
  // ====================>  Methods  <========================
  
  public PrefPositionServer(MstServerFrameMain mainFrame) {
    serverMainFrame = mainFrame;
  }
  
  @SuppressWarnings("nls")
  @Override
  public String[] getKeyWords() {
    return new String[] { "Position", "Server" };
    
  }
  
  @Override
  public IPreferences getParent() {
    return parent;
  }
  
  @Override
  public IPrefClient getPrefClient() {
    Logger.SWFW.info("DebugLevel getPreferenceClient ");
    // Returns null before getPrefComponent has built the panel and again after onDispose.
    return (IPrefClient) jPanelPreferences;
  }
  
  @Override
  public Component getPrefComponent(IPrefContainer prefContainer) {
    // The panel is built once and reused until onDispose clears it.
    if (jPanelPreferences == null) {
      jPanelPreferences = new PrefPositionServerPnl(serverMainFrame, prefContainer, screenIndex);
    }
    return jPanelPreferences;
  }
  
  @Override
  public String getTitle() {
    return this.title;
  }
  
  @Override
  public void onDispose() {
    Logger.SWFW.info("PrefPosition onDispose ");
    // Hiding and dropping the panel makes the next getPrefComponent build a fresh one starting at
    // screenIndex.
    if (jPanelPreferences != null) {
      jPanelPreferences.setVisible(false);
      jPanelPreferences = null;
    }
  }
  
  @Override
  public void setParent(IPreferences preferences) {
    this.parent = preferences;
    
  }
  
  @Override
  public void onNewSaveString(String saveString) {
    Logger.SWFW.info("PrefPosition setSaveString() " + saveString);
    // Example: PrefPosition=3 splits into PrefPosition and 3, giving index 3 and frame position 4.
    // Other keys and entries without a value are ignored. A non-numeric value prints its stack
    // trace and changes nothing.
    StringTokenizer tokenizer = new StringTokenizer(saveString, "=");
    if (tokenizer.hasMoreTokens()) {
      if (tokenizer.nextToken().equals("PrefPosition")) {
        if (tokenizer.hasMoreTokens()) {
          try {
            int index = Integer.parseInt(tokenizer.nextToken());
            Logger.SWFW.info("PrefPosition setSaveString() " + index);
            screenIndex = index;
            if (getPrefClient() != null) {
              ((PrefPositionServerPnl) getPrefClient()).paintLabels(index);
            }
            // Frame positions are passed as the tile index plus one.
            serverMainFrame.setServerPosition(index + 1);
          } catch (NumberFormatException e) {
            e.printStackTrace();
          }
        }
      }
    }
  }
  
}
