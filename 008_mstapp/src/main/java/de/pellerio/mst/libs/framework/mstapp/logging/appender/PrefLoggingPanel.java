/*
 * Swing panel that shows one appender's filter in a table and applies table edits back to it.
 * guiToSystem compares the table's filter with the appender's, applies the table's settings only
 * when isChanged finds a difference, and then registers or removes the bypass entry according to
 * the new mode. systemToGui reloads the table from the appender. The save string is built from the
 * appender's filter, so it reflects applied settings rather than pending table edits.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.appender;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.logging.filter.FilterModus;
import de.pellerio.mst.libs.framework.mstapp.logging.filter.StdLogFilter;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefContainer;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPrefManager;
import de.pellerio.mst.libs.framework.mstapp.preferences.IPreferences;
import de.pellerio.mst.libs.framework.mstapp.preferences.helper.APrefClientPanel2;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.JTextComponent;

class PrefLoggingPanel extends APrefClientPanel2 {

	// ///////////////////////
	// Konstanten & Static
	// ///////////////////////

	private static final long serialVersionUID = 1L;

	// ///////////////////////
	// Instanzvariablen
	// ///////////////////////

	private final ILogAppender logAppender;
	private final IPrefManager prefManager;
	private final IPreferences prefLoggingBypass;

	// ///////////////////////
	// Komponenten
	// ///////////////////////

	private final JTableForLogFilter table;

	// ///////////////////////
	// Static Methoden
	// ///////////////////////

	/**
	 * Meldet den Bypass-Filter beim PrefManager an, wenn der Filter im Modus
	 * STANDARD ist, ansonsten ab.
	 * <p>
	 *
	 * @param filter nicht zwingend aber bevorzugt der HauptFilter.
	 * @param prefMgr hier wird an- bzw. abgemeldet
	 * @param prefByPassFilter ein Anzeigekandidat, sofern notwendig
	 */
	static void managePrefByPassFilter(final StdLogFilter filter,
			final IPrefManager prefMgr,
			final IPreferences prefByPassFilter) {

		// The panel accepts a null manager or bypass entry, so this guard turns the register step
		// into a no-op instead of a failure.
		if (filter == null || prefMgr == null || prefByPassFilter == null) {
			return;
		}

		// Example: switching the filter to ALWAYS_PASS deregisters the bypass entry, and switching
		// back to STANDARD registers it again.
		if (filter.getModus() == FilterModus.STANDARD) {
			prefMgr.register(prefByPassFilter);
		} else {
			prefMgr.deRegister(prefByPassFilter);
		}
	}

	// ///////////////////////
	// Konstuktoren
	// ///////////////////////

	public PrefLoggingPanel(IPrefContainer prefContainer,
			ILogAppender logAppender,
			IPrefManager prefManager,
			IPreferences prefLoggingBypass) {

		super(prefContainer);
		if (logAppender == null) {
			throw new NullPointerException("Der Filter darf nicht null sein.");
		}
		this.logAppender = logAppender;
		this.prefManager = prefManager;
		this.prefLoggingBypass = prefLoggingBypass;

		this.table = createTable();

		this.setLayout(new BorderLayout());
		this.add(new JScrollPane(this.table), BorderLayout.CENTER);
		// The read-only text shows the appender's toString and repeats it as the tooltip.
		this.add(createTextCmp(this.logAppender.toString()),
				BorderLayout.SOUTH);

		// This is called last, after the table exists, to load the appender's current filter into
		// it.
		systemToGui();
	}

	// ///////////////////////
	// Private Methoden
	// ///////////////////////

	private JTableForLogFilter createTable() {
		final ActionListener listener = new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				// Each table edit recomputes the changed state through updateIsChanged.
				PrefLoggingPanel.this.updateIsChanged();
			}
		};
		return new JTableForLogFilter(this.getFilterSystem(), listener);
	}

	private JTextComponent createTextCmp(String text) {
		final JTextComponent textCmp = new JTextPane();
		textCmp.setText(text);
		textCmp.setEditable(false);
		textCmp.setToolTipText(text);
		return textCmp;
	}

	// ///////////////////////
	// Abstrakte Methoden
	// ///////////////////////

	@Override
	public void onDispose() {
		// Nichts nötig.
	}

	@Override
	public String getSaveString() {
		// The base class's save string is passed in, and the filter combines it with its own state
		// under this panel's title.
		final String saveString = this.getFilterSystem().getSaveString(
				this.getTitle(), super.getSaveString());

		return saveString;
	}

	// ///////////////////////
	// Übernahme zum / vom System
	// ///////////////////////

	@Override
	public void guiToSystem() {
		// Returning early on unchanged state avoids rewriting the filter and re-evaluating the
		// bypass registration.
		if (!this.isChanged()) {
			return;
		}

		// This applies the table's settings to the filter object the appender holds. The bypass
		// check below must come after it, because it reads the mode just set.
		this.getFilterSystem().set(this.getFilterGUI());
		managePrefByPassFilter(this.getFilterSystem(),
				this.prefManager,
				this.prefLoggingBypass);

		Logger.SWFW.info("PrefLoggingPanel just updated '"
				+ this.getPrefContainer().getTitle()
				+ "' filter to " + this.getFilterSystem()
				+ ".");
	}

	@Override
	public void systemToGui() {
		this.getTable().setFilter(this.getFilterSystem());
	}

	// ///////////////////////
	// Status
	// ///////////////////////

	@Override
	public boolean isChanged() {
		// - Eine Erleichterung beim Testen macht die Umwandlung in
		// standardisiertes Format; ansonsten entstehen viele Fehlmeldungen.
		// - Die fragile Eigenschaft des saveString kommt hier nicht zum Tragen,
		// da beide Strings durch STD formatiert sind.
		// - Die Beschreibung ist bereits enthalten
		final StdLogFilter filterGUI = new StdLogFilter(this.getFilterGUI());
		final StdLogFilter filterSystem = new StdLogFilter(
				this.getFilterSystem());

		return !filterGUI.equals(filterSystem);
	}

	// ###################################
	// Zugriff und Member
	// ###################################

	private final JTableForLogFilter getTable() {
		return this.table;
	}

	ILogAppender getLogAppender() {
		return this.logAppender;
	}

	private final StdLogFilter getFilterGUI() {
		return this.getTable().getFilterClone();
	}

	StdLogFilter getFilterSystem() {
		return this.getLogAppender().getFilter();
	}
}
