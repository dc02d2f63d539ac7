package de.pellerio.mst.libs.framework.mstapp.tabellendaten;

import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.TabellenEntry;

/**
 * Eine Meta-Tabelle, welche die Tabellen im User-Space repraesentiert.
 */
public class TabInfoTabelle extends Tabelle<Integer, TabellenEntry> {
	/** freundliche id. */
	public static final String TABID = "TabInfoTabelle";

	/**
	 * Konstruktor.
	 *
	 * @param theTabId die tabId.
	 */
	public TabInfoTabelle(final String theTabId) {
		super(theTabId);
	}

	public TabInfoTabelle() {
		this(TABID);
	}

	public final TabellenEntry getTabellenEntry(final int tbId) {
		return getEntry(Integer.valueOf(tbId));
	}

	public final TabellenEntry getTabellenEntry(final String name, final int versionId) {
		// Name matching ignores case; the version must match exactly.
		final String nameToUpperCase = name.toUpperCase();
		// Linear scan over all entries, since the (name, versionId) pair is not a map key.
		for (TabellenEntry entry : this) {
			if (entry.versionId == versionId && entry.name.toUpperCase().equals(nameToUpperCase)) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Prueft, dass das Paar (name, versionId) noch nicht vorkommt.
	 * @param zeile Paare
	 */
	@Override
	public boolean add(final TabellenEntry zeile) {
		// Checked before the key checks of super.add, so a duplicate (name, versionId) throws even
		// if the number key is new.
		checkDoublePairKey(zeile);
		return super.add(zeile);
	}

	/**
	 * @param zeile Paare
	 */
	private void checkDoublePairKey(final TabellenEntry zeile) {
		// Names differing only in case with the same versionId count as duplicates.
		if (getTabellenEntry(zeile.name, zeile.versionId) != null) {
			final String msg = "Eintrag mit (name, versionId) = (" + zeile.name + ", " + zeile.versionId + ") existiert schon.";
			final IllegalArgumentException e = new IllegalArgumentException(msg);
			Logger.SW.error(msg, e);
			throw e;
		}
	}
}
