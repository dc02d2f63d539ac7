/*
 * Checks how MaschinenKonfiguration.set replaces the allowed machines. Duplicates collapse to a
 * single entry, and a list without a usable machine is rejected while the previous machines stay
 * in place.
 */
package de.pellerio.mst.libs.framework.mstapp.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class MaschinenKonfigurationTest {

	@Test
	void settingADuplicateListDropsTheMachineNotInIt() {
		final MaschinenKonfiguration konfiguration = new MaschinenKonfiguration(List.of(Maschine.Pe, Maschine.D2));

		konfiguration.set(List.of(Maschine.Pe, Maschine.Pe));

		assertFalse(konfiguration.istErlaubt(Maschine.D2));
		// Pe, given twice, is listed once, and D2, which is missing from the new list, is no
		// longer allowed.
		assertEquals(List.of(Maschine.Pe), konfiguration.getASReadOnlyList());
	}

	@Test
	void settingNoMachineIsRejectedAndKeepsTheMachines() {
		final MaschinenKonfiguration konfiguration = new MaschinenKonfiguration(List.of(Maschine.Pe, Maschine.D2));

		assertThrows(IllegalArgumentException.class, () -> konfiguration.set(Arrays.asList((Maschine) null)));
		// A list holding only null and an empty list both throw, and neither changes the
		// configured machines.
		assertThrows(IllegalArgumentException.class, () -> konfiguration.set(Collections.<Maschine>emptyList()));

		assertEquals(List.of(Maschine.Pe, Maschine.D2), konfiguration.getASReadOnlyList());
	}
}
