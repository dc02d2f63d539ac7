/*
 * Checks that NameGenerator returns the base name when nothing is in use, and otherwise appends a
 * number past the numbers already used. It also checks that ETimeRange finds its constants by
 * display text rather than by constant name, and that its list of texts starts with "1 min" and
 * ends with "All".
 */
package de.pellerio.md.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class NameGeneratorAndTimeRangeTest
{
	@Test
	void generatedNamesCountOnPastTheUsedOnes()
	{
		assertEquals("Plot", NameGenerator.generate("Plot", (List<String>) null));
		// "Plot" and "Plot (1)" are both taken, so the next free number is 2.
		assertEquals("Plot (2)", NameGenerator.generate("Plot", Arrays.asList("Plot", "Plot (1)")));
		// A base that already carries "(3)", with "(4)" in use, gives "(5)".
		assertEquals("Plot (5)", NameGenerator.generate("Plot (3)", new String[] { "Plot (4)" }));
	}

	@Test
	void timeRangesAreFoundByTheirDisplayText()
	{
		assertSame(ETimeRange.MIN_5, ETimeRange.get("5 min"));
		assertEquals(300000L, ETimeRange.get("5 min").getTime());
		// "All" has a time of 0, while "5 min" is 300000, i.e. five minutes in milliseconds.
		assertEquals(0L, ETimeRange.get("All").getTime());
		// Looking up the constant name instead of the display text fails.
		assertThrows(IllegalArgumentException.class, () -> ETimeRange.get("MIN_5"));
		Object[] texts = ETimeRange.getTexts().toArray();
		assertEquals("1 min", texts[0]);
		assertEquals("All", texts[texts.length - 1]);
	}
}
