/*
 * Describes the three String columns of a watchdog log row: PC name, date as raw text, and
 * message, at indexes 0 to 2. Each column gets a text-area filter editor. The three static
 * instances are the fields the message model registers, and get reads a row's column by the
 * field's index.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import java.io.Serializable;

/**
 * Feldinformationen
 */
class WDogStdLogField<E extends Serializable> extends AField<E, WDogStdLogRow> {
	private static final long serialVersionUID = 1L;

	static final WDogStdLogField<String> PCNAME_FIELD;
	static final WDogStdLogField<String> DATE_FIELD;
	static final WDogStdLogField<String> MSG_FIELD;

	static {
		//Breiter Editor für die Meldung (langer Text)
		final boolean isWideEditor = true;

		// The sample strings are passed as valueForPrefSize. Only the message field gets a wide
		// editor, because it holds long text.
		PCNAME_FIELD = new WDogStdLogField(0, "PC Name", "Name des PCs auf dem der Watchdog lief",
				String.class, "MSTDOALARM", false);
		DATE_FIELD = new WDogStdLogField(1, "Datum", "Datum im Original Textformat",
				String.class, "22.07.08 16:41:49", false);
		MSG_FIELD = new WDogStdLogField(2, "Meldung", "Watchdog Meldung",
				String.class, "Eine Meldung wwwwwwwwwwwwww", isWideEditor);
	}

	/**
	 * Builds the text-area filter GUI factory used by the public constructor.
	 */
	private static AFieldFilterGUIFactory.AsJTextArea<String, WDogStdLogRow, WDogStdLogMsgModel> createFFFactory(String name, String description, boolean isWideEditor) {
		return new AFieldFilterGUIFactory.AsJTextArea<>(name, description, isWideEditor);
	}

	public WDogStdLogField(int index, String name, String description, Class<E> clazz, E valueForPrefSize, boolean isWideEditor) {
		this(index, name, description, clazz, valueForPrefSize, createFFFactory(name, description, isWideEditor));
	}
	private WDogStdLogField(int index, String name, String description,
			Class<E> clazz, E valueForPrefSize, AFieldFilterGUIFactory filterFactory) {
		super(index, name, description, clazz, valueForPrefSize, filterFactory);
	}

	@SuppressWarnings("unchecked")
	@Override
	E get(WDogStdLogRow logRow) {
		// Unchecked cast: E must match what the row stores at that index, String for all three
		// fields here, otherwise the caller gets a ClassCastException.
		return (E) logRow.get(getIndex());
	}
}
