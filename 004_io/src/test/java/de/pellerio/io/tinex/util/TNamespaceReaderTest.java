/*
 * Lists contexts, servers and devices through TNamespaceReader with filters in which ? matches one
 * character and * matches any run, using entries seeded into StubStore. The first test relies only
 * on seeded property addresses. The second reads the names from naming-property lists.
 */
package de.pellerio.io.tinex.util;

import static org.junit.jupiter.api.Assertions.*;

import de.pellerio.tine.stub.StubStore;
import de.pellerio.tine.types.NAME64;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Contexts, servers and devices with wildcard filters, on the tine stand-in seeded here. */
class TNamespaceReaderTest {

	/**
	 * Wraps each string in a NAME64, the element type of the naming lists seeded below.
	 */
	private static NAME64[] names(String... names) {
		NAME64[] a = new NAME64[names.length];
		for (int i = 0; i < a.length; i++)
			a[i] = new NAME64(names[i]);
		return a;
	}

	@Test
	void listsContextsServersAndDevicesThroughQueries() {
		StubStore.put("/NSA/SRV1/DEV1/P", new int[] { 1 });
		StubStore.put("/NSA/SRV1/DEV2/P", new int[] { 1 });
		StubStore.put("/NSA/SRV2/DEV1/P", new int[] { 1 });
		StubStore.put("/NSA/OTHER/DEV1/P", new int[] { 1 });
		StubStore.put("/NSB/SRV1/DEV1/P", new int[] { 1 });
		TNamespaceReader reader = new TNamespaceReader();

		// NS? matches NSA and NSB, and a device filter that matches nothing gives an empty list.
		assertEquals(List.of("NSA", "NSB"), reader.getContexts("NS?"));
		assertEquals(List.of("SRV1", "SRV2"), reader.getServers("NSA", "SRV*", TNamespaceReader.DEFAULT_SUBSYS));
		assertEquals(List.of("DEV1", "DEV2"), reader.getDevices("NSA", "SRV1", "*"));
		assertEquals(List.of("DEV2"), reader.getDevices("NSA", "SRV1", "DEV2"));
		assertEquals(List.of(), reader.getDevices("NSA", "SRV1", "DEV3"));
	}

	@Test
	void readsContextsServersAndDevicesFromTheNamingProperties() throws IOException {
		// Seeds the context list, the server tags of ENSA and the device list of server S1 under
		// #0.
		StubStore.put("/DEFAULT/ENS/DEFAULT/CONTEXTS", names("ENSA", "ENSB", "XYZ"));
		StubStore.put("/DEFAULT/ENS/ENSA/TAGS", names("S1", "S2", "T1"));
		StubStore.put("/ENSA/S1/#0/DEVICES", names("D.1", "DX1", "E1"));
		TNamespaceReader reader = new TNamespaceReader();

		assertEquals(List.of("ENSA", "ENSB"), reader.getContexts("ENS*", 0));
		// The DEFAULT_CONTEXT filter returns every listed context, XYZ included.
		assertEquals(List.of("ENSA", "ENSB", "XYZ"), reader.getContexts(TNamespaceReader.DEFAULT_CONTEXT, 0));
		assertEquals(List.of("S1", "S2"), reader.getServers("ENSA", "S?", 0));
		// '.' in a filter is literal, not a regex wildcard
		assertEquals(List.of("D.1"), reader.getDevices("ENSA", "S1", "D.?", 0));
		// each read closes its property again
		assertFalse(reader.contains("/ENSA/S1/#0/DEVICES"));

		// A context with no seeded tag list makes getServers throw IOException.
		assertThrows(IOException.class, () -> reader.getServers("NOCTX", "*", 0));
	}
}
