package de.pellerio.vs.ctrl.model.basic;

import de.pellerio.vs.ctrl.model.AbstractUniqueProperty;
import de.pellerio.vs.usc.model.EUscDataType;

import java.io.InvalidObjectException;

/**
 * This property is used to represent float values
 */
public class UFloatProperty extends AbstractUniqueProperty
{

	public UFloatProperty()
	{
		super();
	}

	public UFloatProperty(String name)
	{
		super(name);
	}

	/**
	 * Converts the string in input to a float by delegating to the {@link #valueOf(String)} method and returns the float value represented by the argument.
	 * 
	 * @param data
	 *            a string to be parsed.
	 * @return the float value represents by the argument.
	 * @throws NumberFormatException
	 *             if the string does not contain a parsable float.
	 */
	@Override
	public Float parseValue(String data) throws NumberFormatException
	{
		// Decimal parsing of the extracted string; hex notation such as "0x1p3" is also accepted
		// by Float.valueOf.
		String str = getValueSting(data);
		return valueOf(str);
	}

	/**
	 * Returns a Float object holding the value extracted from the specified String.
	 * 
	 * @param str
	 *            the string to be parsed.
	 * @return a Float.
	 * @throws NumberFormatException
	 *             if the string cannot be parsed as a float.
	 */
	@Override
	public Float valueOf(String str) throws NumberFormatException
	{
		return Float.valueOf(str);
	}

	@Override
	public EUscDataType getType()
	{
		return EUscDataType.Float;
	}

	@Override
	public void validate(Object value) throws InvalidObjectException
	{
		if (value == null)
		{
			throw new InvalidObjectException("[" + getName() + "]: Value is undefined");
		}
		if (!(value instanceof Float))
		{
			throw new InvalidObjectException("[" + getName() + "]: Invalid value type: " + value.getClass().getName());
		}

		Object minValue = getMinValue();
		if (minValue != null)
		{
			// A min value that is not a Float throws ClassCastException here, before validate()
			// reaches its own type check.
			if (((Float)value) < ((Float)minValue).floatValue())
			{
				throw new InvalidObjectException("[" + getName() + "]: Value (" + value + ") is less than (" + minValue + ")");
			}
		}

		Object maxValue = getMaxValue();
		if (maxValue != null)
		{
			if (((Float)value) > ((Float)maxValue))
			{
				throw new InvalidObjectException("[" + getName() + "]: Value (" + value + ") is greater than (" + maxValue + ")");
			}
		}
	}

	/**
	 * Verify the correctness of the property.
	 * 
	 * @throws IllegalStateException
	 *             the uscItem property is not consistent.
	 * @throws InvalidObjectException
	 *             wrong min, max, default or current values or inconsistence among all.
	 * @see de.pellerio.vs.ctrl.model.AbstractUniqueProperty#validate()
	 */
	@Override
	public void validate() throws IllegalStateException, InvalidObjectException
	{
		// Current and default values are checked before the bound types, so a wrong bound type can
		// show up as ClassCastException instead of InvalidObjectException.
		super.validate();

		Object value;

		value = getValue();
		if (value != null)
		{
			validate(value);
		}

		value = getDefaultValue();
		if (value != null)
		{
			validate(value);
		}

		Object minValue = getMinValue();
		if(minValue != null)
		{
			if(!(minValue instanceof Float))
			{
				throw new InvalidObjectException("[" + getName() + "]: Invalid min value type: " + minValue.getClass().getName());
			}
		}
		
		Object maxValue = getMaxValue();
		if(maxValue != null)
		{
			if(!(maxValue instanceof Float))
			{
				throw new InvalidObjectException("Invalid max value type: " + maxValue.getClass().getName());
			}
			
			if (minValue != null && ((Float) minValue) > ((Float) maxValue))
			{
				throw new InvalidObjectException("[" + getName() + "]: Max value (" + maxValue + ") is less than Min value (" + minValue + ")");
			}
		}
		
		Object increment = getIncrement();
		if(increment != null)
		{
			if (! (increment instanceof Float))
			{
				throw new InvalidObjectException("[" + getName() + "]: Invalid increment value type: " + increment.getClass().getName());
			}
		}
	}
}
