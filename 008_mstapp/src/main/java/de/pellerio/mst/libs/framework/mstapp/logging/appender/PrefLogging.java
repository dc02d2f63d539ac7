/*
 * Preference entry for one appender's filter settings, titled by the appender name. It owns a
 * second, anonymous entry for the bypass filter, with this entry as its parent. That child is
 * registered with the preference manager only while the main filter is in STANDARD mode; this is
 * checked at construction and again whenever the panel applies a change. Each entry builds its own
 * panel on demand and applies incoming save strings directly to the appender's main or bypass
 * filter.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.appender;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.logging.filter.StdLogFilter;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefContainer;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefManager;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPreferences;
import de.pellerio.mst.libs.framework.mstapp.preferences.helper.APrefClientPanel;
import de.pellerio.mst.libs.framework.mstapp.preferences.helper.APreferences;

/**
 * <code>PrefLogging</code> stellt die notwendigen Services für
 * die Filter-Einstellungen eines Appenders bereit.
 *
 */
class PrefLogging extends APreferences {

	// ////////////////////////
	// Konstanten & Static
	// ////////////////////////

	private static final String TITLE = "Filter für: ";
	private static final String[] KEYWORDS = { "Logging", "Protokoll", "Filter" };

	// ////////////////////////
	// Instanzvariablen
	// ////////////////////////

	private final ILogAppender appender;
	private final IPrefManager prefMgr;
	private final IPreferences prefLoggingBypass;

	// ///////////////////////////////////////
	// Konstruktoren
	// ///////////////////////////////////////

	/**
	 * Der Name des Appenders wird im Titel abgelegt.
	 *
	 * @param appenderName
	 * @param appender
	 * @param prefMgr
	 *            nicht <code>null</code>
	 * @param parent
	 *            Vater kann <code>null</code> sein.
	 */
	public PrefLogging(final String appenderName,
			final ILogAppender appender,
			final IPrefManager prefMgr,
			final IPreferences parent) {

		super(TITLE + appenderName, parent, KEYWORDS);
		// The check can only follow the super call, which Java requires first. A null manager
		// therefore fails after the base part has already been built.
		if (prefMgr == null) {
			throw new NullPointerException("Der PrefManager darf nicht null sein.");
		}
		this.appender = appender;
		this.prefMgr = prefMgr;
		// The bypass title embeds the same "Filter für: " prefix plus the appender name, and this
		// entry carries one more keyword, "Bypass".
		this.prefLoggingBypass = new APreferences(
				"Bypass Filter " + "Filter für: " + appenderName,
				this,
				KEYWORDS[0], KEYWORDS[1], KEYWORDS[2], "Bypass") {

			@Override
			public APrefClientPanel createPrefClientPanel(
					IPrefContainer prefContainer) {
				return new PrefLoggingPanelByPass(prefContainer, appender);
			}

			@Override
			public void onNewSaveString(String saveString) {
				// The bypass entry passes its own title, so the save string is read under the
				// bypass title and applied to the bypass filter, not the main one.
				PrefLogging.this.appender.getBypassFilter().
					setFromSaveString(this.getTitle(), saveString);
			}

		};

		PrefLoggingPanel.managePrefByPassFilter(appender.getFilter(),
				prefMgr, this.prefLoggingBypass);
	}

	// ////////////////////////
	// Abstrakte Methoden
	// ////////////////////////

	@Override
	public APrefClientPanel createPrefClientPanel(IPrefContainer prefContainer) {
		return new PrefLoggingPanel(prefContainer, this.appender,
				this.prefMgr, this.prefLoggingBypass);
	}

	@Override
	public void onNewSaveString(String saveString) {
		if (saveString == null || saveString.isEmpty()) {
			return;
		}

		// This is a substring test: any save string that contains this entry's title is accepted,
		// and all others are ignored here.
		if (!saveString.contains(this.getTitle())) {
			return; // unser Problem nicht.
		}

		Logger.SWFW.info("PrefLogging.onNewSaveString(" + saveString
						+ ") wird ausgeführt.");

		final StdLogFilter filterSystem = this.appender.getFilter();
		filterSystem.setFromSaveString(this.getTitle(), saveString);
	}
}
