/*
 * Offers a preferences entry that places the main frame in one of nine screen areas: full screen,
 * a quarter or a half. The placement is kept as an index; onNewSaveString parses a
 * "PrefPosition=<index>" string, updates the cached panel's labels if there is one, remembers the
 * index and resizes the frame at once. getPrefComponent lazily builds a PrefPositionConsolePnl
 * with this entry, the container and the current index, and onDispose drops it so the next request
 * rebuilds it from the latest index.
 */
package de.pellerio.mst.libs.framework.mstapp.preferences.implementation.optionPanels;

import de.pellerio.mst.libs.framework.mstapp.MstFrameMain;
import de.pellerio.mst.libs.framework.mstapp.Screen;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefClient;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefContainer;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPreferences;

import java.awt.Component;
import java.util.StringTokenizer;

import javax.swing.JPanel;

/**
 * PrefPositionConsole
 * <HR>
 * Preferences entry for the position and size of the main frame on the screen
 */
public class PrefPositionConsole implements IPreferences {

	/*--------------------------------------------------------------------------------/
	/ Members
	/--------------------------------------------------------------------------------*/

	private JPanel                       jPanelPreferences= null;
	private IPreferences                 parent= null;
	private final String                 title= "<html>Programmm-Position und Gr\u00f6\u00dfe <br>";
	private MstFrameMain mainFrame=null;
	/**
	 * Index into the placements handled by setPositionOnScreen; 0, full screen, until a save
	 * string sets another.
	 */
	private int screenIndex=0;


	/*--------------------------------------------------------------------------------/
	/ Construction
	/--------------------------------------------------------------------------------*/

	public PrefPositionConsole(MstFrameMain mainFrameParam) {
		mainFrame=mainFrameParam;
		
	}

	/*--------------------------------------------------------------------------------/
	/ IPreferences
	/--------------------------------------------------------------------------------*/

	public String[] getKeyWords() {
		return new String[] {"Position", "Server"};
	}

	public IPreferences getParent() {
		return parent;
	}

	public IPrefClient getPrefClient() {
Logger.SWFW.info("DebugLevel getPreferenceClient ");
		// Null before the panel is built or after disposal, which is why onNewSaveString checks it
		// first.
		return (IPrefClient)jPanelPreferences;
	}

	public Component getPrefComponent(IPrefContainer prefContainer) {
		if (jPanelPreferences == null) {
			// The panel receives this entry and the current index, so one built after a save
			// string starts from the stored placement.
			jPanelPreferences= new PrefPositionConsolePnl(this,prefContainer,screenIndex);
		}
		return jPanelPreferences;
	}

	public String getTitle() {
		return title;
	}

	public void onDispose() {
Logger.SWFW.info("PrefPosition onDispose ");
		if (jPanelPreferences != null) {
			jPanelPreferences.setVisible(false);
			jPanelPreferences= null;
		}
	}

	public void setPositionOnScreen(int i){
		// Indices outside 0 to 8 match no case and leave the frame where it is.
		switch(i){
			case 0: mainFrame.sizeThisForm(Screen.FULL_SCREEN); break; //full screen as default
			case 1: mainFrame.sizeThisForm(Screen.QUARTER.TOP_LEFT); break;
			case 2: mainFrame.sizeThisForm(Screen.QUARTER.TOP_RIGHT); break;
			case 3: mainFrame.sizeThisForm(Screen.QUARTER.BOTTOM_LEFT); break;
			case 4: mainFrame.sizeThisForm(Screen.QUARTER.BOTTOM_RIGHT); break;
			case 5: mainFrame.sizeThisForm(Screen.HALF.UPPER); break;
			case 6: mainFrame.sizeThisForm(Screen.HALF.LOWER); break;
			case 7: mainFrame.sizeThisForm(Screen.HALF.LEFT); break;
			case 8: mainFrame.sizeThisForm(Screen.HALF.RIGHT); break;
		}
	}
	
	public void setParent(IPreferences ipParent) {
		parent= ipParent;
	}
	
	public void onNewSaveString(String saveString) {
Logger.SWFW.info("PrefPosition onNewPrefString() "+saveString);
		// Splitting on '=' turns "PrefPosition=5" into the key "PrefPosition" and the token "5",
		// which selects the upper half.
		StringTokenizer st = new StringTokenizer(saveString, "=");
		if(st.hasMoreTokens()){
			String key = st.nextToken();
    
			// Strings with any other key, or with no value after the key, are ignored.
			if(key.equals("PrefPosition")){
				if(st.hasMoreTokens()){
					try{
						// A non-numeric value is caught below and only printed, keeping the
						// previous index and frame size; a number such as 12 is still stored but
						// moves nothing.
						int i=Integer.parseInt(st.nextToken());
Logger.SWFW.info("PrefPosition onNewPrefString() "+i);
						if(getPrefClient()!=null)
							((PrefPositionConsolePnl)getPrefClient()).setLabels(i);
						// Stored before positioning so a panel built later starts from this index.
						this.screenIndex=i;
						this.setPositionOnScreen(screenIndex);
					}catch(NumberFormatException e){
						e.printStackTrace();						
					}
				}
			}
		}
		
	}

	
}
