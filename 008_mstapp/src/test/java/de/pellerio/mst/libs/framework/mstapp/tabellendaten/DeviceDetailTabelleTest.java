/*
 * Checks that DeviceDetailTabelle selects rows by their first two numbers. Of three rows, two have
 * 1 and 2. extractSubTable(1, 2) must return those two, and inSeinenWertenGleich must find them
 * equal to a table holding only them.
 */
package de.pellerio.mst.libs.framework.mstapp.tabellendaten;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pellerio.mst.libs.framework.mstapp.tabellendaten.entry.DeviceDetail;

import org.junit.jupiter.api.Test;

class DeviceDetailTabelleTest {

	/**
	 * Row type for the tables below. Its constructor passes devGrNr, devNo and userKey through
	 * unchanged.
	 */
	static class Detail extends DeviceDetail {
		Detail(final int devGrNr, final int devNo, final int userKey) {
			super(devGrNr, devNo, userKey);
		}
	}

	@Test
	void theSubTableOfOneDeviceHoldsOnlyThatDevicesRows() {
		final DeviceDetailTabelle<Detail> twoDevices = new DeviceDetailTabelle<>("Details");
		twoDevices.add(new Detail(1, 2, 0));
		twoDevices.add(new Detail(1, 2, 1));
		twoDevices.add(new Detail(1, 3, 0));
		final DeviceDetailTabelle<Detail> oneDevice = new DeviceDetailTabelle<>("Details");
		oneDevice.add(new Detail(1, 2, 0));
		oneDevice.add(new Detail(1, 2, 1));

		assertEquals(2, twoDevices.extractSubTable(1, 2).size());
		assertTrue(twoDevices.inSeinenWertenGleich(1, 2, oneDevice));
	}
}
