package de.pellerio.mst.libs.framework.mstapp.tabellendaten;

import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.Device;

/**
 * Tabelle, die als Komfort-Zusatzfunktion einen Zugriff per Device-Name,
 * naemlich den String, erlaubt.
 *
 * @param <D> Typ des Device-Eintrages
 */
public class DeviceTabelle<D extends Device> extends Tabelle2<Integer, String, D> {
	/**
	 * Konstruktor.
	 *
	 * @param tabId die tabId.
	 */
	public DeviceTabelle(final String tabId) {
		super(tabId);
	}

	/**
	 * Das Device zum Namen bekommen.
	 *
	 * @param devName Device-Name
	 * @return Device
	 */
	public final D getDevice(final String devName) {
		// Lookup by name uses the second key; an unknown name gives null.
		return getEntry2(devName);
	}

	/**
	 *
	 * @param devNo Device-Nummer
	 * @return Device
	 */
	public final D getDevice(final int devNo) {
		return getEntry(devNo);
	}

	/**
	 * Alle Devicenamen selektieren.
	 *
	 * @return die Namen der Devices.
	 */
	public final String[] getDevNamen() {
		// Relies on the entry type having a column named devName; null names become empty strings.
		return getSpalteAsStringArray("devName");
	}
}
