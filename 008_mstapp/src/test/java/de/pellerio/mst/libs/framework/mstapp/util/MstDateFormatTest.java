package de.pellerio.mst.libs.framework.mstapp.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.ParseException;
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
		assertTrue(MstDateFormat.KURZ.format(whole).matches("\\d\\d\\.\\d\\d\\.20 \\d\\d:\\d\\d:05"));
	}

	@Test
	void theParserTakesTheOffsetShortMillisAndATSeparator() throws Exception {
		assertEquals(1577930645600L, MstDateFormatISOParser.parse("2020-01-02 03:04:05.6 +0100").getTime());
		assertEquals(1577930645000L, MstDateFormatISOParser.parse("2020-01-02T01:04:05 -0100").getTime());
	}

	@Test
	void emptyTextAndAMalformedOffsetAreParseErrors() {
		assertThrows(ParseException.class, () -> MstDateFormatISOParser.parse(""));
		assertThrows(ParseException.class, () -> MstDateFormatISOParser.parse("2020-01-02 03:04:05 MEZ"));
	}
}
