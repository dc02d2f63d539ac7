package de.pellerio.mst.libs.framework.mstapp.tabellendaten;

import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.DeviceDetail;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.DeviceDetailKey;

/**
 * Tabelle der Device-Details, die beim Zugriff auf Default-Schluessel
 * zurueckgreift, wenn der genaue Schluessel fehlt.
 *
 * @param <D> Typ des Detail-Eintrages
 */
public class DeviceDetailTabelle<D extends DeviceDetail> extends Tabelle<DeviceDetailKey, D> {

	/**
	 * Konstruktor.
	 *
	 * @param tabId die tabId.
	 */
	public DeviceDetailTabelle(final String tabId) {
		super(tabId);
	}

	/**
	 * Das Device Detail
	 * @param key der Schluesselkomplex.
	 * @return das Device Detail
	 */
	public final D getDeviceDetail(final DeviceDetailKey key) {
		// Lookup tries the exact key, then the default key, then the super-default key; the first
		// one present wins.
		if (containsKey(key)) {
			return getEntry(key);
		}

		final DeviceDetailKey defaultKey = DeviceDetailKey.createDefaultKey(key);
		if (containsKey(defaultKey)) {
			return getEntry(defaultKey);
		}

		final DeviceDetailKey superDefaultKey = DeviceDetailKey.createSuperDefaultKey(key);
		if (containsKey(superDefaultKey)) {
			return getEntry(superDefaultKey);
		}

		// Null only when none of the three keys is in the table.
		return null;
	}

	/**
	 *
	 * @param devGrNo die Device-Gruppen-Nummer. 
	 * @param devNo die Device-Nummer.
	 * @param other die andere Device Detail Tabelle.
	 * @return ob die Teiltabellen inhaltlich gleich sind
	 */
	public boolean inSeinenWertenGleich(final int devGrNo, final int devNo, final DeviceDetailTabelle<D> other) {
		if (other == null) {
			return false;
		}

		// Both sides are reduced to the same device of the group first, so rows of other devices do
		// not affect the result.
		final DeviceDetailTabelle<D> thisSubTable = extractSubTable(devGrNo, devNo);
		final DeviceDetailTabelle<D> otherSubTable = other.extractSubTable(devGrNo, devNo);

		return thisSubTable.inSeinenWertenGleich(otherSubTable);
	}

	/**
	 *  Extrahiere einen Teil der Tabelle, wo genau dieses eine Device drinsteht. Liefere eine Tabelle mit nur diesen
	 *  Detail-Einträgen drin.
	 *
	 * @param devGrNo die Device-Gruppen-Nummer. 
	 * @param devNo die Device-Nummer.
	 * @return {@link DeviceDetailTabelle}
	 */
	public DeviceDetailTabelle<D> extractSubTable(final int devGrNo, final int devNo) {
		// The sub-table gets a derived id, e.g. id T with group 3, device 7 gives T###Computed
		// SubTable 3, 7###; it is not registered in AlleTabellen.
		final String tabIdSurrogat = getTabId() + "###" + "Computed SubTable " + devGrNo + ", " + devNo + "###";
		final DeviceDetailTabelle<D> subTable = new DeviceDetailTabelle<D>(tabIdSurrogat);

		for (final D detail : this) {
			if (detail.getDevGrNr() == devGrNo && detail.getDevNo() == devNo) {
				// Goes through add, so a duplicate key in the source would throw here.
				privatAdd(subTable, detail);
			}
		}
		return subTable;
	}

	/**
	 *
	 * @param subTable Die Tabelle
	 * @param detail Die Deviceinfo
	 * @return ob es geklappt hat
	 */
	private boolean privatAdd(final DeviceDetailTabelle<D> subTable, final D detail) {
		return subTable.add(detail);
	}
}
