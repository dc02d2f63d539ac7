package de.pellerio.md.utils;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Produces names like "base (1)", "base (2)" that avoid a list of used names.
 */
public class NameGenerator
{

	/**
	 * Generate a name from a base name that does not exist in a list of names.
	 * 
	 * @param base Base name.
	 * @param existsNames Names that are already used.
	 * @return Generated name.
	 */
	public static String generate(String base, List<String> existsNames)
	{
		if (base == null) throw new NullPointerException("base == null");
		
		String name = base;
		
		// Matches a trailing " (n)", so "Plot (3)" continues counting from 4 instead of becoming
		// "Plot (3) (1)".
		Pattern p = Pattern.compile("[ ][(](\\d+)[)]$");
		Matcher m = p.matcher(base);
		
		if (m.find())
		{
			String s = m.group();
			// Group is " (n)"; dropping the first two and the last char leaves the digits, e.g. "
			// (12)" gives 12.
			int start = Integer.parseInt(s.substring(2, s.length()-1));
			
			for (int i = start + 1; i < Integer.MAX_VALUE; i++)
			{
				name = m.replaceFirst(" ("+i+")");
				// A null list means nothing is taken, so the first candidate is returned.
				if (existsNames == null || !existsNames.contains(name)) return name;
			}
		}
		else
		{
			// First tries the base itself unchanged, then "base (1)", "base (2)", and so on.
			for (int i = 1; i < Integer.MAX_VALUE; i++)
			{
				if (existsNames == null || !existsNames.contains(name)) return name;
				name = base + " (" + i + ")";
			}
		}

		throw new AssertionError("Cannot generate name from: "+base);	
	}
	/**
	 * Generate a name from a base name that does not exist in a list of names.
	 * 
	 * @param base Base name.
	 * @param existsNames Names that are already used.
	 * @return Generated name.
	 */
	public static String generate(String base, String[] existsNames)
	{
		// A null array makes Arrays.asList throw, unlike a null list in the other overload.
		return generate(base, Arrays.asList(existsNames));
	}
}
