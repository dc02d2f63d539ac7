/*
 * Checks that DeviceTabelle refuses a second Device whose name is already present and leaves the
 * table as it was before the refused add.
 */
package de.pellerio.mst.libs.framework.mstapp.tabellendaten;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.Device;

import org.junit.jupiter.api.Test;

class Tabelle2Test {

	@Test
	void aRowRefusedForItsSecondKeyIsKeptUnderNeitherKey() {
		final DeviceTabelle<Device> tabelle = new DeviceTabelle<>("Devices");
		tabelle.add(new Device(1, 1, "Magnet"));

		// The second row differs only in its second number. add throws, and afterwards key 2 is
		// absent while "Magnet" still resolves to the first row.
		assertThrows(IllegalArgumentException.class, () -> tabelle.add(new Device(1, 2, "Magnet")));

		assertEquals(1, tabelle.size());
		assertFalse(tabelle.containsKey(2));
		assertEquals(1, tabelle.getDevice("Magnet").getDevNo());
	}
}
