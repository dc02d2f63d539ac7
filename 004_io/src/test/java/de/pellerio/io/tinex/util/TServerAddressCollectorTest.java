/*
 * Registers four filter-and-model pairs on a TServerAddressCollector. One update then fills each
 * TAddressModel with the /context/server keys that its filter matches, where ? matches one
 * character and * matches any run.
 */
package de.pellerio.io.tinex.util;

import static org.junit.jupiter.api.Assertions.*;

import de.pellerio.io.tinex.model.TAddress;
import de.pellerio.io.tinex.model.TAddressModel;
import de.pellerio.tine.stub.StubStore;

import java.util.Set;

import org.junit.jupiter.api.Test;

/** Collects /ctx/srv of the servers matching each filter (tine stand-in seeded here). */
class TServerAddressCollectorTest {

	@Test
	void collectsTheServersMatchingEachFilter() {
		for (String a : new String[] { "/COLL1/SRVA/D/P", "/COLL1/SRVB/D/P", "/COLL1/OTHER/D/P", "/COLL2/SRVA/D/P" })
			StubStore.put(a, new int[] { 1 });
		TServerAddressCollector collector = new TServerAddressCollector("collector");
		TAddressModel srvInColl1 = new TAddressModel();
		TAddressModel allInColl2 = new TAddressModel();
		TAddressModel none = new TAddressModel();
		TAddressModel srvaInBoth = new TAddressModel();
		collector.addAddressModel(new TAddress("COLL1", "SRV*"), srvInColl1);
		// COLL?2 needs a character between COLL and 2, so neither context matches and that model
		// stays empty. C?LL2 matches COLL2 only, and COLL* with SRVA matches SRVA in both
		// contexts.
		collector.addAddressModel(new TAddress("COLL?2", "*"), none);
		collector.addAddressModel(new TAddress("C?LL2", "*"), allInColl2);
		collector.addAddressModel(new TAddress("COLL*", "SRVA"), srvaInBoth);

		collector.update();

		assertEquals(Set.of("/COLL1/SRVA", "/COLL1/SRVB"), srvInColl1.getEntries().keySet());
		assertEquals(Set.of("/COLL2/SRVA"), allInColl2.getEntries().keySet());
		assertEquals(Set.of(), none.getEntries().keySet());
		assertEquals(Set.of("/COLL1/SRVA", "/COLL2/SRVA"), srvaInBoth.getEntries().keySet());
	}
}
