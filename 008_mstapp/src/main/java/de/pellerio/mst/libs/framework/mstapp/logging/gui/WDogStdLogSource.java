package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * WDog Log files LogSource.
 * <p>
 * Wenn die gleiche Datei erneut eingelesen wird (Reload), dann
 * werden die bisherigen Ereignisse verworfen und neu eingelesen.
 */
class WDogStdLogSource extends ALogSource_File<WDogStdLogRow, WDogStdLogMsgModel> {
	/**
	 * Diese Liste hält alle Messages, die noch nicht gefiltert wurden
	 */
	private List<WDogStdLogRow> msgs;

	public static WDogStdLogSource create(File file) throws IOException {
		return create(ALogSource_File.calcInputLines(file), file);
	}

	/**
	 * Quelle ohne Kopplung an eine Datei.
	 */
	public static WDogStdLogSource create(final String[] inputLines) {
		return create(inputLines, null);
	}

	/**
	 * A null file means the source has no file to reload from.
	 */
	private static WDogStdLogSource create(final String[] inputLines, final File file) {
		return new WDogStdLogSource(WDogStdLogRow.createList(inputLines), file);
	}

	private WDogStdLogSource(final List<WDogStdLogRow> msgs, File file) {
		super(new WDogStdLogMsgModel(), file);
		this.msgs = Collections.unmodifiableList(msgs);
	}

	/**
	 * Die komplette Liste der Einträge dieser Logquelle - unabhängig von
	 * Filtereinstellungen.
	 */
	@Override
	public __IRList<WDogStdLogRow> getMessages() {
		return new __ListAdapt<>(msgs);
	}

	@Override
	public boolean hasMassiveDecodingProblems() {
		__IRList<WDogStdLogRow> messages = getMessages();
		int countBad = 0;
		for (SplitTextRow row : messages) {
			if (row.hasDecodingProblem()) {
				countBad++;
			}
		}

		// The result is true only when more than 10% of rows have decoding problems, e.g. 11 of
		// 100; an empty source gives false.
		return (countBad == 0) ? false : (countBad > 0.1 * messages.size());
	}

	@Override
	public void reloadAllData() throws IOException {
		final File file = getFile();
		if (file != null) {
			reloadAllData(file);
		}
	}

	@Override
	public String toString() {
		final File file = getFile();
		return "WDog Std Log Source ("
			+ ((file == null) ? "" : "', Datei = '" + file.getAbsolutePath())
			+ "') " + System.identityHashCode(this);
	}

	@Override
	public String getBezeichnung() {
		return getBezeichnung("WDog Std Log");
	}

	private void reloadAllData(File file) throws IOException {
		// The reloaded list is not wrapped as unmodifiable, unlike the list set in the
		// constructor.
		msgs = WDogStdLogRow.createList(calcInputLines(file));
	}
}
