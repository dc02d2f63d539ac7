/*
 * Checks that after one logbook print addressed to a Maschine, a print whose target is a file path
 * writes the heading, a blank line and the text lines into that file.
 */
package de.pellerio.mst.libs.framework.mstapp.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.pellerio.mst.libs.framework.mstapp.mode.Maschine;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MstPrintTextTest {

	@Test
	void textForANamedPrinterGoesToThatFileAfterAMachinesLogbook(@TempDir Path dir) throws Exception {
		final Path file = dir.resolve("printer.txt");
		final MstPrintText printText = new MstPrintText();
		printText.printToLogbookWithoutDialog(new String[] { "for the logbook" }, "Logbook", Maschine.Pe);

		// The target here is a path string, so the temp file must hold exactly these three lines
		// and none of the earlier logbook text.
		printText.printToLogbookWithoutDialog(new String[] { "first line" }, "Head", file.toString());

		assertEquals(List.of("Head", "", "first line"), Files.readAllLines(file));
	}
}
