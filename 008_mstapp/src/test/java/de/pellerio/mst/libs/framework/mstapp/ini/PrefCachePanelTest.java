/*
 * Checks that stripVerzeichnis returns a one-level directory unchanged, both as given and with the
 * separator, mst_app and a trailing separator appended.
 */
package de.pellerio.mst.libs.framework.mstapp.ini;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;

class PrefCachePanelTest {

	@Test
	void aShortHomeDirectoryKeepsItsPathWithOrWithoutTheAppSuffix() {
		final PrefCachePanel panel = new PrefCachePanel();
		final String dir = File.separator + "tmp";

		assertEquals(dir, panel.stripVerzeichnis(dir));
		assertEquals(dir, panel.stripVerzeichnis(dir + File.separator + "mst_app" + File.separator));
	}
}
