package de.pellerio.md.utils;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StringUtilsTest
{
	@Test
	void wildcardFiltersMatchWholeNamesAndEscapeRegexCharacters()
	{
		assertTrue(StringUtils.matches(null, null));
		assertTrue(StringUtils.matches("*", "ANY"));
		assertTrue(StringUtils.matches("HERA*", "HERA.P"));
		assertTrue(StringUtils.matches("a?c", "abc"));
		assertFalse(StringUtils.matches("a?c", "abcd"));
		assertTrue(StringUtils.matches("a.b*", "a.bX"));
		assertFalse(StringUtils.matches("a.b*", "axbX"));
		assertFalse(StringUtils.hasWildcardFilter("*"));
		assertTrue(StringUtils.hasWildcardFilter("A*"));
	}
}
