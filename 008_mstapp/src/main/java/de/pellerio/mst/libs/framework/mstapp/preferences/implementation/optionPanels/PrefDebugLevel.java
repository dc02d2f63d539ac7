/*
 * Provides a preferences entry titled "Tine" that lets the user pick a debug level for the given
 * TineAnbindung connection. The constructor reads the connection's current level once, and
 * getPrefComponent builds a PrefDebugLevelPanel lazily, reusing it until onDispose or
 * destroyPanelPreferences clears it. getPrefClient hands back that same cached panel as the
 * IPrefClient, so it yields null before the panel is first built or after it is cleared.
 */
package de.pellerio.mst.libs.framework.mstapp.preferences.implementation.optionPanels;

import de.pellerio.mst.libs.framework.mstapp.MstApp;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefClient;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefContainer;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPreferences;

import javax.swing.JPanel;

/**
 * PrefDebugLevel
 * <HR>
 * 
 * Preferences entry to set the Tine debug level
 * 
 */
@Deprecated
public class PrefDebugLevel implements IPreferences {

	/*--------------------------------------------------------------------------------/
	/ Members
	/--------------------------------------------------------------------------------*/

	private JPanel                       jPanelPreferences= null;
	private IPreferences                 parent= null;
	private final String                 title= "Tine";
	/**
	 * Always null here, so getPrefContainer returns null; the container the panel works with
	 * arrives through getPrefComponent instead.
	 */
	private final IPrefContainer         prefContainer= null;
	private MstApp.TineAnbindung tine= null;
	private int actLevel=1;


	/*--------------------------------------------------------------------------------/
	/ Construction
	/--------------------------------------------------------------------------------*/

	public PrefDebugLevel(MstApp.TineAnbindung mapper) {
		tine=mapper;
		// Snapshot of the connection's level at construction; it is only logged on dispose and
		// never refreshed afterwards.
		actLevel=tine.getDebugLevel();
		initialize();
	}

	public void destroyPanelPreferences() {
		jPanelPreferences=null;
}
	/*--------------------------------------------------------------------------------/
	/ IPreferences
	/--------------------------------------------------------------------------------*/

	public String[] getKeyWords() {
		return new String[] {"Tine", "Debug"};
	}

	public IPreferences getParent() {
		return parent;
	}

	public JPanel getPrefComponent(IPrefContainer prefContainer) {
		// Built once and cached, so later calls with a different prefContainer still get the first
		// panel until it is cleared.
		if (jPanelPreferences == null) {
			jPanelPreferences= new PrefDebugLevelPanel(tine, prefContainer, actLevel);
		}
		return jPanelPreferences;
	}

	public String getTitle() {
		return title;
	}

	private void initialize() {
	}

	public void onRestoreDefault() {
Logger.SWFW.info("DebugLevel onRestoreDefault ");
	}

	public final void setParent(IPreferences ipParent) {
		parent= ipParent;
	}

	public final void onNewSaveString(String saveString) {
		
	}

	public IPrefClient getPrefClient() {
Logger.SWFW.info("DebugLevel getPreferenceClient ");
		// The cast holds because the cached field only ever holds a PrefDebugLevelPanel or null.
		return (IPrefClient)jPanelPreferences;
	}

	public void onDispose() {
		// Hiding and dropping the panel makes the next getPrefComponent call build a fresh one,
		// which reads the connection's current level again.
		if (jPanelPreferences != null) {
			jPanelPreferences.setVisible(false);
			jPanelPreferences= null;
		}
Logger.SWFW.info("DebugLevel, onDispose(), actLevel= " + actLevel);
	}

	public final IPrefContainer getPrefContainer() {
		return prefContainer;
	}

}
