/*
 * Converts between the enumeration item names of a UEnumProperty and float values, and reports
 * Float as its type. toGenericValue looks up the item with the given name and returns the float
 * tied to it. toUniqueValue maps a float to the closest item value at or below it and returns that
 * item's name. Both conversions need the unique property to be set and to be a UEnumProperty, or
 * they throw AssertionError. A null input gives null.
 */
package de.pellerio.vs.ctrl.model.basic;

import de.pellerio.vs.ctrl.model.AbstractGenericProperty;
import de.pellerio.vs.ctrl.model.AbstractUniqueProperty;
import de.pellerio.vs.usc.model.EUscDataType;

import java.util.NavigableSet;
import java.util.TreeSet;

public class GFloatProperty4Enum extends AbstractGenericProperty
{

	public GFloatProperty4Enum()
	{
		super();
	}

	public GFloatProperty4Enum(String name)
	{
		super( name );
	}

	public GFloatProperty4Enum(AbstractUniqueProperty unique)
	{
		super( unique );
	}

	public GFloatProperty4Enum(String name, AbstractUniqueProperty unique)
	{
		super( name, unique );
	}

	@Override
	public EUscDataType getType()
	{
		return EUscDataType.Float;
	}

	/**
	 * Unique to Generic conversion.
	 * 
	 * @throws AssertionError
	 */
	@Override
	public Float toGenericValue(Object uniqueValue)
	{
		Float result = null;
		
		if (uniqueValue != null)
		{
			if ( uniqueValue instanceof String )
			{
				AbstractUniqueProperty uniqueProperty = getUniqueProperty(); 
				if (uniqueProperty != null)
				{
					if (uniqueProperty instanceof UEnumProperty)
					{
						UEnumProperty enumProperty = (UEnumProperty)uniqueProperty;
						// Matches the item by exact name and returns the float value stored with
						// it.
						result = enumProperty.getEnumValue((String)uniqueValue).getValue();
					}
					else
					{
						throw new AssertionError("[" + getName() + "] invalid type of the unique property '" + uniqueProperty.getName() + "': " + uniqueProperty.getClass().getName());
					}
				}
				else
				{
					throw new AssertionError("[" + getName() + "] unique property is undefined!");
				}
			}
			else
			{
				throw new AssertionError("unexpected type: " + uniqueValue.getClass().getName());
			}
		}

		return result;
	}
	
	/**
	 * Generic to Unique conversion.
	 * 
	 * @throws AssertionError
	 */
	@Override
	public String toUniqueValue(Object genericValue)
	{
		String result = null;
		
		if (genericValue != null)
		{
			if ( genericValue instanceof Float )
			{
				AbstractUniqueProperty uniqueProperty = getUniqueProperty(); 
				if (uniqueProperty != null)
				{
					if (uniqueProperty instanceof UEnumProperty)
					{
						UEnumProperty enumProperty = (UEnumProperty)uniqueProperty;
						// The TreeSet sorts the item values and drops duplicates, so floor and
						// ceiling can search them. For values {0, 1, 2}, an input of 1.5 gives a
						// floor of 1.0, and an input of 7 gives 2.0.
						NavigableSet<Float> ns = new TreeSet<Float>(enumProperty.getFloatValues());
						// Null when the input is below every item value; the smallest item value
						// is taken then.
						Float candidate = ns.floor((Float)genericValue);
						if (candidate == null)
						{
							candidate = ns.ceiling((Float)genericValue);
						}
						// The name comes from the first item in list order whose value equals the
						// candidate. If the list is empty, the candidate stays null and valueOf
						// throws NullPointerException.
						result = enumProperty.valueOf(candidate);
					}
					else
					{
						throw new AssertionError("[" + getName() + "] invalid type of the unique property '" + uniqueProperty.getName() + "': " + uniqueProperty.getClass().getName());
					}
				}
				else
				{
					throw new AssertionError("[" + getName() + "] unique property is undefined!");
				}
			}
			else
			{
				throw new AssertionError("unexpected type: " + genericValue.getClass().getName());
			}
		}

		return result;
	}
}
