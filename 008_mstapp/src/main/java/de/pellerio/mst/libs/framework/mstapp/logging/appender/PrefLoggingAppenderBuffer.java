/*
 * Preference entry that sets the capacity of one LogAppenderBuffer from stored settings and offers
 * a panel for editing it. Incoming save strings are searched for the capacity key. A found value
 * is parsed and passed to setCapacity, which clamps it to the buffer's limits, flushes before
 * shrinking and drops the oldest messages beyond the new size.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.appender;

import de.pellerio.mst.libs.framework.mstapp.ini.PrefStorage;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefContainer;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPreferences;
import de.pellerio.mst.libs.framework.mstapp.preferences.helper.APrefClientPanel;
import de.pellerio.mst.libs.framework.mstapp.preferences.helper.APreferences;

/**
 * <code>PrefLoggingAppenderBuffer</code> stellt die Einstellungen für die
 * Kapazität eines <code>LogAppenderBuffer</code> bereit.
 *
 */
class PrefLoggingAppenderBuffer extends APreferences {

	// ////////////////////////
	// Konstanten & Static
	// ////////////////////////

	static final String KEY_SYSTEM_LOG_CAPACITY = "System Log Capacity ";

	private static final String TITLE = "System Log Konfiguration";
	private static final String[] KEYWORDS = { "Logging", "Protokoll",
			"System", "Memory", "Appender", "Buffer" };

	// ////////////////////////
	// Instanzvariablen
	// ////////////////////////

	private final LogAppenderBuffer buffer;

	// ///////////////////////////////////////
	// Konstruktoren
	// ///////////////////////////////////////

	/**
	 *
	 * @param buffer
	 *            der zu konfigurierende Puffer
	 * @param parent
	 *            Vater kann <code>null</code> sein.
	 */
	public PrefLoggingAppenderBuffer(final LogAppenderBuffer buffer,
			final IPreferences parent) {

		super(TITLE, parent, KEYWORDS);

		this.buffer = buffer;
	}

	// ////////////////////////
	// Abstrakte Methoden
	// ////////////////////////

	@Override
	public APrefClientPanel createPrefClientPanel(IPrefContainer prefContainer) {
		return new PrefLoggingPanelAppenderBuffer(prefContainer, this.buffer);
	}

	@Override
	public void onNewSaveString(String saveString) {
		if (saveString == null || saveString.isEmpty()) {
			return;
		}

		this.handleCapacityFromSaveString(saveString);
	}

	// ////////////////////////
	// Instanzmethoden
	// ////////////////////////

	private void handleCapacityFromSaveString(String saveString) {
		// The key includes its trailing space, so the value is looked up under exactly that text.
		// When extract yields null, the capacity stays unchanged.
		final String capacityString = PrefStorage.extract(saveString,
				KEY_SYSTEM_LOG_CAPACITY);
		if (capacityString == null) {
			return;
		}

		try {
			// Example: "3" parses to 3, and setCapacity raises it to the minimum of 5. "abc"
			// throws NumberFormatException, which the catch below logs as a warning, leaving the
			// capacity as it was.
			final int capacity = Integer.parseInt(capacityString);
			this.buffer.setCapacity(capacity);

			Logger.SWFW.info("PrefLoggingAppenderBuffer.onNewSaveString("
					+ saveString + ") Kapzität auf '" + capacityString
					+ "' gesetzt.");
		} catch (Exception ex) {
			Logger.SWFW
					.warn("PrefLoggingAppenderBuffer.onNewSaveString("
							+ saveString + ") unerwartete Exception.", ex);
		}
	}
}
