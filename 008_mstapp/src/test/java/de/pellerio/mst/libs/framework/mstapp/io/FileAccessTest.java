/*
 * Writes a two-line text file, then rewrites the same path with two shorter lines.
 */
package de.pellerio.mst.libs.framework.mstapp.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileAccessTest {

	@Test
	void rewritingATextFileWithShorterContentLeavesOnlyTheNewContent(@TempDir Path dir) throws Exception {
		final String file = dir.resolve("text.txt").toString();
		final FileAccess fileAccess = new FileAccess();
		fileAccess.writeTextFile(file, new ArrayList<String>(List.of("first long line", "second long line")));
		fileAccess.writeTextFile(file, new ArrayList<String>(List.of("a", "b")));

		// Checks that no bytes of the first content remain. The expected text shows the lines
		// joined by CRLF, with no line end after the last one.
		assertEquals("a\r\nb", Files.readString(Path.of(file)));
	}
}
