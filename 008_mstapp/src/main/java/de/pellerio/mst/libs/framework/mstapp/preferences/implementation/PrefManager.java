package de.pellerio.mst.libs.framework.mstapp.preferences.implementation;

import de.pellerio.mst.libs.framework.mstapp.Main;
import de.pellerio.mst.libs.framework.mstapp.MstApp;
import de.pellerio.mst.libs.framework.mstapp.ini.PrefStorage;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefManager;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps all registered {@link IPreferences} and shows them in a {@link PrefFrame}.
 */
public class PrefManager implements IPrefManager {
	/*--------------------------------------------------------------------------------/
	/ Members
	/--------------------------------------------------------------------------------*/
	/**
	 * Database of all preferences
	 */
	private final List<IPreferences>   iPreferences;

	/**
	 * The preferences window, created on first use
	 */
	private PrefFrame                  preferencesFrame= null;

	/**
	 * The root for all preferences
	 */
	private final PrefGeneral          root;

	/**
	 * The central storage facility for all prefs
	 */
	private final PrefStorage          storage;

	/**
	 * The mother program
	 */
	private final MstApp               mstApp;

	/*--------------------------------------------------------------------------------/
	/ Construction
	/--------------------------------------------------------------------------------*/

	public PrefManager(MstApp mstApp, PrefStorage prefStorage) {
		this.mstApp = mstApp;
		storage= prefStorage;
		iPreferences =new ArrayList<IPreferences>();
		// The root is created and added first, so it is always the first entry and the default
		// selection when no specific preferences are asked for.
		root = new PrefGeneral(this);
		iPreferences.add(root);
	}

	/*--------------------------------------------------------------------------------/
	/ Attributes
	/--------------------------------------------------------------------------------*/

	public final List<IPreferences> getIPreferences() {
		return iPreferences;
	}

	final MstApp getMstApp() {
		return mstApp;
	}

	final PrefGeneral getRoot() {
		return root;
	}

	public final PrefStorage getStorage() {
		return storage;
	}

	/*--------------------------------------------------------------------------------/
	/ IPrefManager
	/--------------------------------------------------------------------------------*/
	/**
	 * Adds {@code iPreferences} and hands it a stored save string, if there is one.
	 */
	public void register(IPreferences iPreferences) {
		// Null and an instance already in the list are ignored, so registering twice neither
		// duplicates the entry nor reloads its save string.
		if ((iPreferences != null) && !this.iPreferences.contains(iPreferences)) {
			this.iPreferences.add(iPreferences);
			// Maybe there is already a save string in the storage for this prefInterface; will install it
			if (storage.hasPrefString(iPreferences)) {
				String prefString= storage.getPrefString(iPreferences);

				// A failing save string is only logged, so one broken stored entry cannot stop the
				// registration; the entry stays in the list either way.
				try {
					iPreferences.onNewSaveString(prefString);
				} catch (Exception ex) {
					String msg = "Problem mit Laden der gespeicherten Einstellungen von " + iPreferences + " prefString = '" + prefString + "'.";

					Logger.SWApp.error(msg,  ex);
				}
			}
			
			// If there is already a preferences gui, this new implementation should be registered
			if (preferencesFrame != null) getPreferencesFrame().add(iPreferences);
		}
	}

	public void deRegister(IPreferences iPreferences) {
		if ((iPreferences != null) && this.iPreferences.contains(iPreferences)) {
			this.iPreferences.remove(iPreferences);

			// If there is already a preferences gui, this deregistered implementation should be also removed
			if (preferencesFrame != null) getPreferencesFrame().remove(iPreferences);
		}
	}

	public void showPreferencesFrame() {
		showPreferencesFrame(null);
	}

	public void showPreferencesFrame(IPreferences iPreferences) {
		final PrefFrame preferencesFrame= getPreferencesFrame();

		/* Root or iPreferences? */
		
		preferencesFrame.setPrefSelection((iPreferences == null) ? getRoot() : iPreferences);

		// Centering happens only when the frame is hidden, so a window the user has moved keeps
		// its place when shown again.
		if (!preferencesFrame.isVisible()) {
			Main.centerToMstFrameMain(preferencesFrame);
		}
		preferencesFrame.setVisible(true);
	}

	public PrefFrame getPreferencesFrame() {
		// Lazy creation: the frame is built on first request and reused afterwards.
		if (preferencesFrame == null) {
			preferencesFrame = new PrefFrame(this);
		}
		return preferencesFrame;
	}
}
