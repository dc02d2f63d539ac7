/*
 * Checks the .mlp log line format from both ends. A message formatted by one formatter instance is
 * parsed back by a deformatter built around a second instance, after the deformatter has read the
 * header that getHeader wrote. The second test covers the padded console form and the way a list
 * of messages is joined.
 */
package de.pellerio.mst.libs.framework.mstapp.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.Test;

/** The .mlp line format: what the formatter writes, the deformatter reads back. */
class EinfacherLogFormatterTest {

	@Test
	void aMessageWithEscapesNewlinesAndAThrowableReadsBackFromOneLine() {
		EinfacherLogFormatter formatter = EinfacherLogFormatter.createNopadNothrowableFormatter();
		// The text holds a tab, quotes, an ampersand, literal entity-like codes and a newline. The
		// round trip holds only if each of them is escaped reversibly and the literal codes are
		// not taken for escapes.
		String text = "Tab\there, \"quoted\" & literal &tab; &nl; codes\nsecond line";
		LogMsg msg = new LogMsg(LogLvl.warn, new Date(1234567890123L), "App", "pc1", Logger.SWApp, text,
				new IllegalStateException("kaputt"));

		String header = formatter.getHeader(true);
		String line = formatter.format(msg);
		assertEquals(Arrays.asList("Nr", "Level", "Datum", "Applikation", "PCName", "Kategorie", "Meldung", "RunId"),
				Arrays.asList(header.trim().split("\t")));
		assertFalse(line.contains("\n"), line);
		// Limit -1 keeps trailing empty fields, so all eight columns count even when the last one
		// is empty; a tab leaking out of the message would raise the count.
		assertEquals(8, line.split("\t", -1).length);

		EinfacherLogDeformatter deformatter = new EinfacherLogDeformatter(new EinfacherLogFormatter());
		deformatter.deformatSpaltenTitel(header.trim());
		assertFalse(deformatter.hasBadHeader());
		LogMsg back = deformatter.deformatMessageEntry(line);

		assertEquals(msg.nr, back.nr);
		assertEquals(LogLvl.warn, back.level);
		assertEquals(msg.date, back.date);
		assertEquals("App", back.applikation);
		assertEquals("pc1", back.pcName);
		assertEquals(Logger.SWApp, back.kategorie);
		assertEquals(msg.runId, back.runId);
		// The throwable is folded into the message text. The text read back is the original text,
		// a newline, the exception line and then its first stack frame.
		assertTrue(back.message.startsWith(text + "\njava.lang.IllegalStateException: kaputt\n\tat "), back.message);
	}

	@Test
	void theConsoleFormPadsAndKeepsLineBreaksAndAListEndsEachMessageWithALineBreak() {
		EinfacherLogFormatter console = new EinfacherLogFormatter();
		LogMsg a = new LogMsg(LogLvl.info, Logger.SW, "eins\nzwei");
		LogMsg b = new LogMsg(LogLvl.error, Logger.SW, "drei");

		String both = console.format(Arrays.asList(a, b));

		assertEquals(console.format(a) + console.getMultiMessageSeparator() + console.format(b)
				+ console.getMultiMessageSeparator(), both);
		// In the console form the level is padded to a fixed width ("info" plus four spaces), and
		// the quoted message keeps its line break as it is.
		assertTrue(console.format(a).contains("\tinfo    \t"));
		assertTrue(console.format(a).contains("\"eins\nzwei\""));
	}
}
