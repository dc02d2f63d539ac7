/*
 * Runs LogbookFinder.main with System.out sent to a buffer. It checks that the output has exactly
 * one tab-containing line per Maschine value, each starting with that machine's name and a tab.
 */
package de.pellerio.mst.libs.framework.mstapp.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pellerio.mst.libs.framework.mstapp.mode.Maschine;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** LogbookFinder.main lists each machine with its logbook print queue (none on a machine without printers). */
class LogbookFinderTest {

	@Test
	void mainListsEveryMachineWithItsQueue() {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush and UTF-8 on both the writing and reading side let the buffer hold all printed
		// text, decoded as written.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			LogbookFinder.main();
		} finally {
			System.setOut(old);
		}
		// Only lines with a tab count, so headings or blank lines do not change the total.
		List<String> lines = Arrays.stream(out.toString(StandardCharsets.UTF_8).split("\\R"))
				.filter(l -> l.contains("\t")).collect(Collectors.toList());

		assertEquals(Maschine.values().length, lines.size(), lines.toString());
		for (Maschine m : Maschine.values()) {
			assertTrue(lines.stream().anyMatch(l -> l.startsWith(m + "\t")), m.toString());
		}
	}
}
