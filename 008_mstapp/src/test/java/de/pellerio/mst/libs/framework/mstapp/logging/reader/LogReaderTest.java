/*
 * Feeds .mlp text to a LogReader through a StringReader and reads it one message at a time. A line
 * that can't be parsed comes back as an error-level entry carrying the exception, and reading goes
 * on with the next line. A header that lacks titles sets hasMassiveDecodingProblems.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.reader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pellerio.mst.libs.framework.mstapp.logging.LogLvl;
import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;

import java.io.StringReader;
import java.util.Date;

import org.junit.jupiter.api.Test;

/** Reading .mlp text: malformed lines become error entries, a bad header marks the source. */
class LogReaderTest {

	private static final String HEADER = "Nr\tLevel\tDatum\tApplikation\tPCName\tKategorie\tMeldung\tRunId\n";

	@Test
	void malformedLinesBecomeErrorEntriesAndAnUnreadableDateBecomesTheEpoch() throws Exception {
		LogReader reader = new LogReader(new StringReader(HEADER
				+ "7\twarn\t2020-01-02 03:04:05.678 +0100\tApp\tpc\tSW\t\"ok\"\t\n"
				+ "kaputt\n"
				+ "x7\tinfo\t2020-01-02 03:04:05 +0000\tApp\tpc\tSW\t\"nr\"\t\n"
				+ "8\tinfo\t2020-01-02 03:04:05 MEZ\tApp\tpc\tSW\t\"datum\"\t\n"));

		LogMsg ok = reader.readMsg();
		assertEquals(7, ok.nr);
		assertEquals(LogLvl.warn, ok.level);
		// The offset +0100 puts 03:04:05.678 at 02:04:05.678 UTC, which is 1577930645678 ms since
		// the epoch.
		assertEquals(1577930645678L, ok.date.getTime());
		assertEquals("ok", ok.message);

		LogMsg noSeparator = reader.readMsg();
		// "kaputt" contains no tab. The reader returns an error entry that quotes the line and
		// holds an IllegalArgumentException.
		assertEquals(LogLvl.error, noSeparator.level);
		assertTrue(noSeparator.message.contains("'kaputt'"), noSeparator.message);
		assertTrue(noSeparator.throwable instanceof IllegalArgumentException);

		LogMsg badNr = reader.readMsg();
		// "x7" is not a number, so the number parse fails, and that failure is attached to the
		// entry.
		assertTrue(badNr.throwable instanceof NumberFormatException);

		LogMsg badDate = reader.readMsg();
		// "MEZ" is not a numeric offset. The date falls back to the epoch while the rest of the
		// line is still read.
		assertEquals(new Date(0), badDate.date);
		assertEquals("datum", badDate.message);

		// After the last line, readMsg returns null.
		assertNull(reader.readMsg());
		assertFalse(reader.hasMoreMessages());
		assertFalse(reader.hasMassiveDecodingProblems());
	}

	@Test
	void aHeaderWithoutAllEightTitlesCountsAsMassiveDecodingProblem() throws Exception {
		// The header has only three of the eight titles, and the check already fails right after
		// construction.
		LogReader reader = new LogReader(new StringReader("Nr\tLevel\tText\n1\tinfo\tx\n"));

		assertTrue(reader.hasMassiveDecodingProblems());
	}
}
