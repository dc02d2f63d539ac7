/*
 * Formats two instants, one with whole seconds and one with milliseconds, and parses them back. It
 * then feeds the parser hand-written texts with offsets, short fractions, a T separator, two-digit
 * years and malformed input. Expected times are given as epoch milliseconds or Instants, so the
 * results do not depend on the JVM's time zone.
 */
package de.pellerio.mst.libs.framework.mstapp.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.ParseException;
import java.time.Instant;
import java.util.Date;

import org.junit.jupiter.api.Test;

/** The date forms of the .mlp files: ISO with milliseconds only when there are any; the parser reads them back. */
class MstDateFormatTest {

	@Test
	void isoWritesMillisecondsOnlyWhenPresentAndTheParserReadsBothBack() throws Exception {
		Date whole = new Date(1577930645000L);
		Date fraction = new Date(1577930645678L);

		String wholeText = MstDateFormat.ISO.format(whole);
		String fractionText = MstDateFormat.ISO.format(fraction);

		assertTrue(wholeText.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d [+-]\\d{4}"), wholeText);
		assertTrue(fractionText.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.678 [+-]\\d{4}"), fractionText);
		assertEquals(whole, MstDateFormatISOParser.parse(wholeText));
		assertEquals(fraction, MstDateFormatISOParser.parse(fractionText));
		// Only the year "20" and the seconds "05" are fixed here; day, month, hour and minute
		// depend on the default time zone.
		assertTrue(MstDateFormat.KURZ.format(whole).matches("\\d\\d\\.\\d\\d\\.20 \\d\\d:\\d\\d:05"));
	}

	@Test
	void theParserTakesTheOffsetShortMillisAndATSeparator() throws Exception {
		// ".6" is read as 600 ms: 03:04:05.6 at +0100 is 02:04:05.600 UTC, which is 1577930645600.
		assertEquals(1577930645600L, MstDateFormatISOParser.parse("2020-01-02 03:04:05.6 +0100").getTime());
		// The T separator is accepted, and 01:04:05 at -0100 is 02:04:05 UTC, the same second as
		// above.
		assertEquals(1577930645000L, MstDateFormatISOParser.parse("2020-01-02T01:04:05 -0100").getTime());
	}

	@Test
	void emptyTextAndAMalformedOffsetAreParseErrors() {
		assertThrows(ParseException.class, () -> MstDateFormatISOParser.parse(""));
		assertThrows(ParseException.class, () -> MstDateFormatISOParser.parse("2020-01-02 03:04:05 MEZ"));
	}

	@Test
	void fourDigitYearsStayTwoDigitYearsGetTheirCenturyAndAShortDateIsAParseError() throws Exception {
		assertEquals(Instant.parse("1950-06-01T12:00:00Z"),
				MstDateFormatISOParser.parse("1950-06-01 12:00:00 +0000").toInstant());
		assertEquals(Instant.parse("1999-01-02T03:04:05Z"),
				MstDateFormatISOParser.parse("99-01-02 03:04:05 +0000").toInstant());
		// A date without a day or a time part is rejected.
		assertThrows(ParseException.class, () -> MstDateFormatISOParser.parse("2007-04"));
	}
}
