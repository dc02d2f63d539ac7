package de.pellerio.vs.ctrl.model.basic;

import de.pellerio.md.collectionx.CollectionsX;
import de.pellerio.vs.ctrl.model.AbstractUniqueProperty;
import de.pellerio.vs.ctrl.model.EnumValue;
import de.pellerio.vs.usc.model.EUscDataType;

import java.io.InvalidObjectException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * This property is used to represent enumerations
 */
public class UEnumProperty extends AbstractUniqueProperty
{
	/**
	 * Enumeration values
	 */
	private List<EnumValue> enums;

	/**
	 * Default constructor
	 */
	public UEnumProperty()
	{
		setEnumValues(new ArrayList<EnumValue>(1));
	}

	public UEnumProperty(String name)
	{
		super(name);
		setEnumValues(new ArrayList<EnumValue>(1));
	}

	public UEnumProperty(String name, List<EnumValue> enumValues)
	{
		super(name);
		setEnumValues(enumValues);
	}

	public String[] getValues()
	{
		String[] values = new String[enums.size()];
		for (int i = 0; i < values.length; i++)
		{
			values[i] = enums.get(i).getName();
		}

		return values;
	}

	@Override
	public EUscDataType getType()
	{
		return EUscDataType.Enumeration;
	}

	/**
	 * Checks if the string in input matches any of pattern available
	 * 
	 * @param s
	 *            a string to be matched against the enumeration patterns
	 * @return the name of the first matching enumeration item
	 * @throws IllegalArgumentException
	 *             if no enumeration pattern matches the string
	 */
	@Override
	public String parseValue(String s) throws IllegalArgumentException
	{
		// Each item pattern must match the whole extracted string, not just a part of it.
		String value = getValueSting(s);

		// Items are tried in list order, so where patterns overlap the earlier item wins.
		for (EnumValue item : enums)
		{
			// The pattern is compiled again on every call; an invalid pattern throws
			// PatternSyntaxException.
			Pattern regex = Pattern.compile(item.getPattern());
			if(regex.matcher(value).matches())
			{
				return item.getName();
			}
		}

		throw new IllegalArgumentException("For input string: \"" + s + "\"");
	}

	/**
	 * Checks if the string in input is the name of an enumeration item
	 * 
	 * @param s
	 *            a string to be converted to an enumeration item
	 * @return the given string
	 * @throws IllegalArgumentException
	 *             if the string is <code>null</code> or no enumeration item has this name
	 */
	@Override
	public String valueOf(String s) throws IllegalArgumentException
	{
		if (s == null)
		{
			throw new IllegalArgumentException("null");
		}

		for (EnumValue item : enums)
		{
			if (s.equals(item.getName()))
			{
				return s;
			}
		}

		throw new IllegalArgumentException("For input string: \"" + s + "\"");
	}

	@Override
	public String toWriteString(Object value)
	{
		String ret;
		String writeExpression = getWriteExpression();
		if(writeExpression == null || writeExpression.isEmpty())
		{
			// Throws NullPointerException if the value names no item, because getEnumValue then
			// returns null.
			EnumValue item = getEnumValue((String) value);
			ret = item.getWrite();
		}
		else {
			ret = super.toWriteString(value);
		}

		return ret;
	}

	/**
	 * @return List of 'float' association values.
	 */
	public List<Float> getFloatValues()
	{
		// Keeps list order and duplicates, one entry per item.
		final List<Float> values = new ArrayList<Float>(enums.size());
		for (EnumValue item : enums)
		{
			values.add(item.getValue());
		}
		return values;
	}
	
	/**
	 * @return the name of the enumeration item with the given float value
	 * @throws NullPointerException
	 *             if value is <tt>null</tt>.
	 * @throws IllegalArgumentException
	 *             if no enumeration item has the given value.
	 */
	public String valueOf(Float value)
	{
		if(value != null)
		{
			for (EnumValue item : enums)
			{
				// Exact Float equality, so a value differing only by rounding finds no item.
				if (value.equals(item.getValue()))
				{
					return item.getName();
				}
			}
		}
		else
		{
			throw new NullPointerException("valuealue == null");
		}
		
		throw new IllegalArgumentException("Illegal float value: " + value);
	}

	/**
	 * @return the enums
	 */
	public List<EnumValue> getEnumValues()
	{
		return enums;
	}

	/**
	 * @param enums
	 *            the enums to set
	 */
	public void setEnumValues(List<EnumValue> enums)
	{
		// The list is wrapped rather than copied, so later changes through the caller's reference
		// still show up.
		List<EnumValue> newValue = CollectionsX.observableList(enums);
		Object oldValue = this.enums;
		this.enums = newValue;
		// The unwrapped list is passed as the new value, not the wrapper now held in the field.
		firePropertyChange("enumValues", oldValue, enums);
	}

	/**
	 * @return the enumeration item with the given name, or <tt>null</tt> if there is none
	 * @throws NullPointerException
	 *             if name is <tt>null</tt>.
	 */
	public EnumValue getEnumValue(String name)
	{
		if(name != null)
		{
			for (EnumValue item : enums)
			{
				// The first item with a matching name is returned when names repeat.
				if (name.equals(item.getName()))
				{
					return item;
				}
			}
		}
		else
		{
			throw new NullPointerException("name == null");
		}
		
		return null;
	}

	public List<String> getEnumValueNames() {
		List<String> ret = new ArrayList<String>(enums.size());
		for (EnumValue item : enums) {
			ret.add(item.getName());
		}

		return ret;
	}
	
	@Override
	public String toString()
	{
		StringBuilder res = new StringBuilder();
		String s = super.toString();
		if (s != null)
		{
			res.append(s);
		}
		if (getEnumValues() != null)
		{
			res.append("\"; values = ");
			res.append(getEnumValues());
		}
		return res.toString();
	}

	@Override
	public void validate(Object value) throws InvalidObjectException
	{
		if (value == null)
		{
			throw new InvalidObjectException("[" + getName() + "]: Value is undefined");
		}
		if (!(value instanceof String))
		{
			throw new InvalidObjectException("[" + getName() + "]: Invalid value type: " + value.getClass().getName());
		}
		EnumValue item = getEnumValue((String) value);
		if (item == null)
		{
			throw new InvalidObjectException("[" + getName() + "]: Invalid value: " + value);
		}
		Object minValue = getMinValue();
		if (minValue != null)
		{
			if(!(minValue instanceof String))
			{
				throw new InvalidObjectException("[" + getName() + "]: Invalid min value type: " + minValue.getClass().getName());
			}
			
			EnumValue minItem = getEnumValue((String)minValue);
			if(minItem == null)
			{
				throw new InvalidObjectException("[" + getName() + "]: Invalid min value: " + minValue);
			}
			
			// Min and max are item names and are compared through their float values, not by list
			// position.
			if (item.getValue() < minItem.getValue())
			{
				throw new InvalidObjectException("[" + getName() + "]: Value (" + value + ") is less than (" + minValue + ")");
			}
		}
		Object maxValue = getMaxValue();
		if (maxValue != null)
		{
			if(!(maxValue instanceof String))
			{
				throw new InvalidObjectException("Invalid max value type: " + maxValue.getClass().getName());
			}
			
			EnumValue maxItem = getEnumValue((String)maxValue);
			if(maxItem == null)
			{
				throw new InvalidObjectException("[" + getName() + "]: Invalid max value: " + maxValue);
			}
			
			if (item.getValue() > maxItem.getValue())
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
		// Item problems are checked even when base validation fails with IllegalStateException, so
		// an item error is thrown in its place.
		try
		{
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

			EnumValue minItem = null;

			Object minValue = getMinValue();
			if (minValue != null)
			{
				if(!(minValue instanceof String))
				{
					throw new InvalidObjectException("[" + getName() + "]: Invalid min value type: " + minValue.getClass().getName());
				}
				
				minItem = getEnumValue((String)minValue);
				if(minItem == null)
				{
					throw new InvalidObjectException("[" + getName() + "]: Invalid min value: " + minValue);
				}
			}
			
			Object maxValue = getMaxValue();
			if (maxValue != null)
			{
				if(!(maxValue instanceof String))
				{
					throw new InvalidObjectException("Invalid max value type: " + maxValue.getClass().getName());
				}
				
				EnumValue maxItem = getEnumValue((String)maxValue);
				if(maxItem == null)
				{
					throw new InvalidObjectException("[" + getName() + "]: Invalid max value: " + maxValue);
				}
				
				if (minValue != null)
				{
					// minItem is not null here because a null item already threw above.
					if (minItem.getValue() > maxItem.getValue())
					{
						throw new InvalidObjectException("[" + getName() + "]: Max value (" + maxValue + ") is less than Min value (" + minValue + ")");
					}
				}
			}

			Object increment = getIncrement();
			if(increment != null)
			{
				if(!(increment instanceof Number))
				{
					throw new InvalidObjectException("[" + getName() + "]: Invalid increment value type: " + increment.getClass().getName());
				}
			}
			
			validateEnums();
		}
		catch (IllegalStateException ex)
		{
			// If an item is broken its IllegalStateException replaces ex; otherwise ex is thrown
			// again.
			validateEnums();
			throw ex;
		}
	}

	/**
	 * Verify the correctness of the enumeration items.
	 * 
	 * @throws IllegalStateException
	 *             the enums list is undefined, empty or an element is not consistent.
	 * @throws InvalidObjectException
	 *             wrong enums list element.
	 */
	private void validateEnums() throws IllegalStateException, InvalidObjectException
	{
		// A null or empty list is always an error; an item failure is thrown only after every item
		// has been checked.
		if (enums != null)
		{
			if (!enums.isEmpty())
			{
				IllegalStateException ise = null;

				for (EnumValue item : enums)
				{
					try
					{
						item.validate();
					}
					catch (IllegalStateException ex)
					{
						// keep the first failure
						if (ise == null)
						{
							ise = ex;
						}
					}
				}

				if (ise != null)
				{
					throw ise;
				}
			}
			else
			{
				throw new IllegalStateException("[" + getName() + "]: Enumeration is empty.");
			}
		}
		else
		{
			throw new IllegalStateException("[" + getName() + "]: Enumeration is undefined.");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#clone()
	 */
	@Override
	public UEnumProperty clone() throws CloneNotSupportedException
	{
		UEnumProperty result = (UEnumProperty) super.clone();

		// (!) deep copy of object sub-items
		List<EnumValue> sublist = new ArrayList<EnumValue>(getEnumValues().size());
		for (EnumValue item : getEnumValues())
		{
			sublist.add(item.clone());
		}
		// Goes through the setter so the new list is wrapped and a change event is fired.
		result.setEnumValues(sublist);

		return result;
	}
}
