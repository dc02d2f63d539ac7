/*
 * Checks that a request for a device table makes MaschineGuessBestSetting report the machine of
 * that table's device group to its observers. The table is added and the observer registered
 * before the call, and both are removed in finally so no later test finds them.
 */
package de.pellerio.mst.libs.framework.mstapp.tabellendaten;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import de.pellerio.mst.libs.framework.mstapp.mode.IMaschineGuessBestSettingObserver;
import de.pellerio.mst.libs.framework.mstapp.mode.Maschine;
import de.pellerio.mst.libs.framework.mstapp.mode.MaschineGuessBestSetting;
import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.DeviceGruppe;

import org.junit.jupiter.api.Test;

class AlleTabellenTest {

	// The guess is made only on the first getDeviceTabelle call in the JVM, so no other test may call it.
	@Test
	void theFirstDeviceTableRequestGuessesTheMachineOfItsGroup() {
		final DeviceTabelle<?> tabelle = new DeviceTabelle<>(DeviceGruppe.PeMag.tabId);
		final List<Maschine> geraten = new ArrayList<>();
		// The observer only records the guessed machine and ignores the list of allowed machines.
		final IMaschineGuessBestSettingObserver observer = (maschine, erlaubte) -> geraten.add(maschine);
		AlleTabellen.add(tabelle);
		MaschineGuessBestSetting.registerObserver(observer);
		try {
			assertSame(tabelle, AlleTabellen.getDeviceTabelle(DeviceGruppe.PeMag));
			// Exactly one guess is expected, for the machine of PeMag.
			assertEquals(List.of(DeviceGruppe.PeMag.getMaschine()), geraten);
		} finally {
			MaschineGuessBestSetting.deregisterObserver(observer);
			AlleTabellen.remove(DeviceGruppe.PeMag.tabId);
		}
	}
}
