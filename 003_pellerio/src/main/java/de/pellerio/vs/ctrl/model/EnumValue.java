package de.pellerio.vs.ctrl.model;

import java.io.InvalidObjectException;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * One item of an enumeration property ({@link de.pellerio.vs.ctrl.model.basic.UEnumProperty}):
 * the displayed name, the string written to select it, the regular expression that recognises it
 * in the read-back data, and its float value.
 * <p>
 * A JavaBean (public no-argument constructor and setters), since device models are saved with
 * {@link java.beans.XMLEncoder}.
 */
public class EnumValue
{
	/**
	 * All are null until set when the item is built by the XML decoder; validate() rejects that.
	 */
	private String name;
	private String write;
	private String pattern;
	private float value;

	/**
	 * Empty item, for the XML decoder.
	 */
	public EnumValue()
	{
	}

	/**
	 * @param name
	 *            displayed name
	 * @param write
	 *            string written to the device to select the item
	 * @param pattern
	 *            regular expression matched against the read-back data
	 * @param value
	 *            float value of the item
	 */
	public EnumValue(String name, String write, String pattern, float value)
	{
		this.name = name;
		this.write = write;
		this.pattern = pattern;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getWrite()
	{
		return write;
	}

	public void setWrite(String write)
	{
		this.write = write;
	}

	public String getPattern()
	{
		return pattern;
	}

	public void setPattern(String pattern)
	{
		this.pattern = pattern;
	}

	public float getValue()
	{
		return value;
	}

	public void setValue(float value)
	{
		this.value = value;
	}

	/**
	 * Verify the correctness of the item.
	 * 
	 * @throws IllegalStateException
	 *             name, write string or pattern is undefined or empty.
	 * @throws InvalidObjectException
	 *             the pattern is no valid regular expression.
	 */
	public void validate() throws IllegalStateException, InvalidObjectException
	{
		// The name is checked first, since the later messages start with it.
		if (name == null || name.isEmpty())
		{
			throw new IllegalStateException("Enumeration item name is undefined.");
		}
		if (write == null || write.isEmpty())
		{
			throw new IllegalStateException("[" + name + "]: Enumeration item write string is undefined.");
		}
		if (pattern == null || pattern.isEmpty())
		{
			throw new IllegalStateException("[" + name + "]: Enumeration item pattern is undefined.");
		}
		try
		{
			// Compiled only to check the syntax; the compiled pattern is not kept.
			Pattern.compile(pattern);
		}
		catch (PatternSyntaxException e)
		{
			// Only the message of the PatternSyntaxException is kept, not the exception itself.
			throw new InvalidObjectException("[" + name + "]: Invalid enumeration item pattern: " + e.getMessage());
		}
	}

	/**
	 * Builds a new item instead of calling super.clone(), so Cloneable is not needed. The strings
	 * are shared, which is fine since they cannot change.
	 */
	@Override
	public EnumValue clone()
	{
		return new EnumValue(name, write, pattern, value);
	}

	@Override
	public String toString()
	{
		// A null field prints as "null" inside the quotes, the same as the text "null".
		return "{name=\"" + name + "\"; write=\"" + write + "\"; pattern=\"" + pattern + "\"; value=" + value + "}";
	}
}
