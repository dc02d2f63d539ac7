/*
 * Float-typed property whose unique value is already a Float, so each conversion just casts and
 * returns the same object. A null input gives null.
 */
package de.pellerio.vs.ctrl.model.basic;

import de.pellerio.vs.ctrl.model.AbstractGenericProperty;
import de.pellerio.vs.ctrl.model.AbstractUniqueProperty;
import de.pellerio.vs.usc.model.EUscDataType;

public class GFloatProperty4Float extends AbstractGenericProperty
{

	public GFloatProperty4Float()
	{
		super();
	}

	public GFloatProperty4Float(String name)
	{
		super( name );
	}

	public GFloatProperty4Float(AbstractUniqueProperty unique)
	{
		super( unique );
	}

	public GFloatProperty4Float(String name, AbstractUniqueProperty unique)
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
			// Any value that is not a Float fails this cast with ClassCastException.
			result = (Float)uniqueValue;
		}

		return result;
	}
	
	/**
	 * Generic to Unique conversion.
	 * 
	 * @see de.pellerio.vs.ctrl.model.AbstractGenericProperty#toUniqueValue(java.lang.Object)
	 */
	@Override
	public Float toUniqueValue(Object genericValue)
	{
		Float result = null;
		
		if (genericValue != null)
		{
			// The same cast in the other direction, so the unique value comes back as the
			// identical Float instance.
			result = (Float)genericValue;
		}

		return result;
	}
}
