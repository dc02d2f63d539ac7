/*
 * String helpers cover host name checks by length and pattern, file name checks by trial file
 * creation, and turning * and ? wildcards into anchored regexes for filter matching. They also
 * parse typed values from JVM system properties. The filter helpers share one rule: null, empty or
 * "*" matches everything. Each property getter wraps any parse failure in an
 * IllegalArgumentException that names the property.
 */
package de.pellerio.md.utils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class StringUtils
{
	public static void validateHostName(String domainName) throws NullPointerException, IllegalArgumentException
	{
		if (domainName == null)
		{
			throw new NullPointerException("Host name must not be null.");
		}

		if (domainName.isEmpty())
		{
			throw new IllegalArgumentException("Host name must not be empty.");
		}

		String trimmed = domainName.trim();

		// A name with leading or trailing whitespace differs from its trimmed form and is rejected
		// before the length and pattern checks.
		if (!domainName.equals(trimmed))
		{
			throw new IllegalArgumentException("Host name must not start or end with a blank.");
		}
		else if (trimmed.length() > 253)
		{
			throw new IllegalArgumentException("Host name is too long.");
		}
		else
		{
			// Each label is either one alphanumeric character or 2 to 63 characters that start and
			// end alphanumeric with up to 61 letters, digits or hyphens between; rule joins labels
			// with single dots, so empty labels and a trailing dot fail.
			final String id = "((\\p{Alnum})([-]|(\\p{Alnum})){0,61}(\\p{Alnum}))|(\\p{Alnum})";
			final String rule = "(" + id + ")((\\.)(" + id + "))*";
			final String oneAlpha =  "(.)*((\\p{Alpha})|[-])(.)*"; //at least one alphabet
			
			if (!domainName.matches(rule) || !domainName.matches(oneAlpha))
			{
				throw new IllegalArgumentException("Incorrect format for host name.");
			}
		}
	}
	
	public void validateFileName(String fileName) throws NullPointerException, IllegalArgumentException
	{
		if (fileName == null)
		{
			throw new IllegalArgumentException("File name must not be null.");
		}
		else if (fileName.isEmpty())
		{
			throw new IllegalArgumentException("File name must not be empty.");
		}
		
		String trimmed = fileName.trim();

		if (!fileName.equals(trimmed))
		{
			throw new IllegalArgumentException("File name must not start or end with a blank.");
		}
		
		// An existing path passes untouched; otherwise validity is probed by creating the file and
		// deleting it again, which touches the file system.
		File f = new File(fileName);
		
		if (!f.exists())
		{
			try
			{
				boolean b = f.createNewFile();
				if (b)
					f.delete();
				else
					throw new IllegalArgumentException("Incorrect format for file name.");
			}
			catch (IOException ioe)
			{
				throw new IllegalArgumentException("Incorrect format for file name.");
			}
		}
		
	}

	public static String wildcardToRegex(String wildcard)
	{
		if (wildcard == null)
		{
			throw new NullPointerException("wildcard is Null");
		}

		// Example: "data?.*" becomes "^data.\..*$", where ? becomes one any-character, the dot is
		// escaped and * becomes ".*".
		StringBuilder s = new StringBuilder(wildcard.length());
		s.append('^');

		for (int i = 0, is = wildcard.length(); i < is; i++)
		{
			char c = wildcard.charAt(i);

			switch (c)
			{
				case '*':
					s.append(".*");
					break;
				case '?':
					s.append(".");
					break;
				case '(':
				case ')':
				case '[':
				case ']':
				case '$':
				case '^':
				case '.':
				case '{':
				case '}':
				case '|':
				case '+':
				case '\\':
					// Regex metacharacters are escaped so they match literally; every other
					// character is copied as it is.
					s.append("\\").append(c);
					break;
				default:
					s.append(c);
					break;
			}
		}

		s.append('$');

		return (s.toString());
	}

	@Deprecated
	public static boolean isWildcard(String str)
	{
		return (str.contains("*") || str.contains("?"));
	}
	
	public static boolean hasDefaultFilter(String filter)
	{
		return filter == null || filter.isEmpty() || "*".equals(filter);
	}

	public static boolean hasWildcardFilter(String filter)
	{
		// hasDefaultFilter runs first and handles null, so indexOf is never reached with a null
		// filter.
		return !hasDefaultFilter(filter) && (filter.indexOf('*') > -1 || filter.indexOf('?') > -1);
	}

	public static boolean matches(String filter, String str)
	{
		// A default filter short-circuits before any regex is built; otherwise the whole of str
		// must match, so "a*" matches "abc" but not "cab".
		return (hasDefaultFilter(filter) || Pattern.matches(wildcardToRegex(filter), str));
	}

	public static int getPropertyInt(String jvma, String deflt) throws IllegalArgumentException
	{
		try
		{
			// The default is used only when the property is unset; a malformed value, or an unset
			// property with a null default, ends in the wrapped exception.
			return Integer.parseInt(System.getProperty(jvma, deflt));
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Invalid Java VM argument '" + jvma + "' " + e.getMessage());
		}
	}

	public static long getPropertyLong(String jvma, String deflt) throws IllegalArgumentException
	{
		try
		{
			return Long.parseLong(System.getProperty(jvma, deflt));
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Invalid Java VM argument '" + jvma + "' " + e.getMessage());
		}
	}

	public static double getPropertyDouble(String jvma, String deflt) throws IllegalArgumentException
	{
		try
		{
			return Double.parseDouble(System.getProperty(jvma, deflt));
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Invalid Java VM argument '" + jvma + "' " + e.getMessage());
		}
	}

	public static TimeUnit getPropertyTimeUnit(String jvma, String deflt) throws IllegalArgumentException
	{
		try
		{
			// valueOf needs the exact constant name, such as "SECONDS", with matching case.
			return TimeUnit.valueOf(System.getProperty(jvma, deflt));
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Invalid Java VM argument '" + jvma + "' " + e.getMessage());
		}
	}
}
