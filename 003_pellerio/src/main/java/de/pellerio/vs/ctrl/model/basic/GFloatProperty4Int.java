/*
 * Links Integer unique values to Float generic values by widening one way and truncating the
 * other. A null input gives null in both directions.
 */
package de.pellerio.vs.ctrl.model.basic;

import de.pellerio.vs.ctrl.model.AbstractGenericProperty;
import de.pellerio.vs.ctrl.model.AbstractUniqueProperty;
import de.pellerio.vs.usc.model.EUscDataType;

public class GFloatProperty4Int extends AbstractGenericProperty
{

	public GFloatProperty4Int()
	{
		super();
	}

	public GFloatProperty4Int(String name)
	{
		super( name );
	}

	public GFloatProperty4Int(AbstractUniqueProperty unique)
	{
		super( unique );
	}

	public GFloatProperty4Int(String name, AbstractUniqueProperty unique)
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
	 * @see de.pellerio.vs.ctrl.model.AbstractGenericProperty#toGenericValue(java.lang.Object)
	 */
	@Override
	public Float toGenericValue(Object uniqueValue)
	{
		Float result = null;
		
		if (uniqueValue != null)
		{
			// Widening from int to float loses precision above 2^24 in magnitude. For example,
			// 16777217 becomes 16777216.0f.
			result = ((Integer)uniqueValue).floatValue();
		}

		return result;
	}
	
	/**
	 * Generic to Unique conversion.
	 * 
	 * @see de.pellerio.vs.ctrl.model.AbstractGenericProperty#toUniqueValue(java.lang.Object)
	 */
	@Override
	public Integer toUniqueValue(Object genericValue)
	{
		Integer result = null;
		
		if (genericValue != null)
		{
			// intValue truncates toward zero, so 2.9f gives 2 and -2.9f gives -2. NaN gives 0, and
			// values out of range clamp to Integer.MAX_VALUE or Integer.MIN_VALUE.
			result = ((Float)genericValue).intValue();
		}

		return result;
	}
}
