/*
 * Checks StringUtils in four areas. Wildcard matching covers whole names with * and ?, with other
 * regex characters taken literally. Host names are validated by label rules. File names are
 * validated by creating and then deleting a probe file. JVM system properties are read as typed
 * values, with a default text and an error that names the bad property.
 */
package de.pellerio.md.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StringUtilsTest
{
	@Test
	void wildcardFiltersMatchWholeNamesAndEscapeRegexCharacters()
	{
		// Two nulls count as a match.
		assertTrue(StringUtils.matches(null, null));
		assertTrue(StringUtils.matches("*", "ANY"));
		assertTrue(StringUtils.matches("HERA*", "HERA.P"));
		assertTrue(StringUtils.matches("a?c", "abc"));
		// ? stands for exactly one character, and the whole name must match, so the extra "d"
		// makes it fail.
		assertFalse(StringUtils.matches("a?c", "abcd"));
		assertTrue(StringUtils.matches("a.b*", "a.bX"));
		// The dot is literal rather than a regex wildcard, so "x" in its place does not match.
		assertFalse(StringUtils.matches("a.b*", "axbX"));
		// A lone * counts as no filter; a pattern with other characters, such as "A*", does.
		assertFalse(StringUtils.hasWildcardFilter("*"));
		assertTrue(StringUtils.hasWildcardFilter("A*"));
	}

	@Test
	void hostNamesNeedDotSeparatedLabelsWithALetter()
	{
		StringUtils.validateHostName("host-01.example");
		StringUtils.validateHostName("a");
		// Labels of 40 characters are accepted; the 64-character label in the loop below is
		// rejected.
		StringUtils.validateHostName("x".repeat(40) + "." + "y".repeat(40) + ".example");
		assertThrows(NullPointerException.class, () -> StringUtils.validateHostName(null));
		// The bad names are: empty text, a leading space, an empty label, a label starting or
		// ending with a hyphen, labels made only of digits, a trailing dot, and a 64-character
		// label.
		for (String bad : new String[] { "", " host", "a..b", "-a", "a-", "123.45", "a.", "x".repeat(64) })
		{
			assertThrows(IllegalArgumentException.class, () -> StringUtils.validateHostName(bad), bad);
		}
	}

	@Test
	void fileNamesAreCheckedByCreatingTheFile(@TempDir File dir)
	{
		StringUtils utils = new StringUtils();
		File name = new File(dir, "probe.txt");
		utils.validateFileName(name.getPath());
		// The check creates the file and deletes it again, so afterwards the file does not exist.
		assertFalse(name.exists(), "the probe file is removed again");
		assertThrows(IllegalArgumentException.class, () -> utils.validateFileName(null));
		// A trailing space makes the name invalid.
		assertThrows(IllegalArgumentException.class, () -> utils.validateFileName(name.getPath() + " "));
		// A path inside directories that do not exist fails, because the probe file cannot be
		// created there.
		assertThrows(IllegalArgumentException.class, () -> utils.validateFileName(new File(dir, "no/such/dir").getPath()));
	}

	@Test
	void jvmPropertiesFallBackToTheDefaultAndNameTheBadOne()
	{
		// The properties are set here and cleared in finally, so other tests never see them.
		System.setProperty("stringUtilsTest.n", "42");
		System.setProperty("stringUtilsTest.bad", "4x");
		try
		{
			assertEquals(42, StringUtils.getPropertyInt("stringUtilsTest.n", "7"));
			// An unset property falls back to the default text, which is parsed into the requested
			// type.
			assertEquals(7L, StringUtils.getPropertyLong("stringUtilsTest.unset", "7"));
			assertEquals(0.5, StringUtils.getPropertyDouble("stringUtilsTest.unset", "0.5"));
			assertEquals(TimeUnit.SECONDS, StringUtils.getPropertyTimeUnit("stringUtilsTest.unset", "SECONDS"));
			IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
					() -> StringUtils.getPropertyInt("stringUtilsTest.bad", "7"));
			// The error message names the property whose value could not be parsed.
			assertTrue(e.getMessage().contains("stringUtilsTest.bad"));
			// Time unit names are matched case-sensitively, so "seconds" fails where "SECONDS"
			// works.
			assertThrows(IllegalArgumentException.class, () -> StringUtils.getPropertyTimeUnit("stringUtilsTest.unset", "seconds"));
		}
		finally
		{
			System.clearProperty("stringUtilsTest.n");
			System.clearProperty("stringUtilsTest.bad");
		}
	}
}
