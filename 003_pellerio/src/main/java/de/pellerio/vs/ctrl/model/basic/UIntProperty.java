package de.pellerio.vs.ctrl.model.basic;

import de.pellerio.vs.ctrl.model.AbstractUniqueProperty;
import de.pellerio.vs.usc.model.EUscDataType;

import java.io.InvalidObjectException;

/**
 * This property is used to represent integer values
 */
public class UIntProperty extends AbstractUniqueProperty
{
	/**
	 * Default data radix (numerical representation)
	 */
	public static final int DEFAULT_DATA_RADIX = 16;

	/**
	 * Data radix
	 */
	private Integer dataRadix;
	
	/**
	 * Default constructor
	 */
	public UIntProperty()
	{
		super();
	}

	public UIntProperty(String name)
	{
		super(name);
	}

	/**
	 * Converts the string in input to an int using the data radix (hexadecimal if not set) and returns the int value represented by the argument.
	 * 
	 * @param string
	 *            a string to be parsed.
	 * @return the int value represents by the argument in the data radix.
	 * @throws NumberFormatException
	 *             if the string does not contain a parsable int.
	 */
	@Override
	public Integer parseValue(String string) throws NumberFormatException
	{
		// With the default radix "ff" parses to 255 and "10" parses to 16.
		return Integer.valueOf(getValueSting(string), (dataRadix == null) ? DEFAULT_DATA_RADIX : dataRadix);
	}

	/**
	 * Returns an Integer object holding the value extracted from the specified String.
	 * 
	 * @param str
	 *            the string to be parsed.
	 * @return a Integer.
	 * @throws NumberFormatException
	 *             if the string cannot be parsed as an integer.
	 */
	@Override
	public Integer valueOf(String str) throws NumberFormatException
	{
		// Always decimal, unlike parseValue; "10" gives 10 here.
		return Integer.valueOf(str);
	}

	@Override
	public EUscDataType getType()
	{
		return EUscDataType.Integer;
	}

	@Override
	public void validate(Object value) throws InvalidObjectException
	{
		if (value == null)
		{
			throw new InvalidObjectException("[" + getName() + "]: Value is undefined");
		}
		if (!(value instanceof Integer))
		{
			throw new InvalidObjectException("[" + getName() + "]: Invalid value type: " + value.getClass().getName());
		}

		// Throws IllegalArgumentException rather than InvalidObjectException if the stored bound
		// is not an Integer.
		Integer minValue = getMinValue();
		if (minValue != null)
		{
			if (((Integer)value).intValue() < minValue.intValue())
			{
				throw new InvalidObjectException("[" + getName() + "]: Value (" + value + ") is less than (" + minValue + ")");
			}
		}

		Integer maxValue = getMaxValue();
		if (maxValue != null)
		{
			if (((Integer)value).intValue() > maxValue.intValue())
			{
				throw new InvalidObjectException("[" + getName() + "]: Value (" + value + ") is grether than (" + maxValue + ")");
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

		// Reading a bound of the wrong type throws IllegalArgumentException from these getters.
		Integer minValue = getMinValue();
		if(minValue != null)
		{
			Integer maxValue = getMaxValue();
			if(maxValue != null)
			{
				if (minValue.intValue() > maxValue.intValue())
				{
					throw new InvalidObjectException("[" + getName() + "]: Max value (" + maxValue + ") is less than Min value (" + minValue + ")");
				}
			}
		}
		
		// throws if the increment is not an Integer
		getIncrement();
		
		final Integer dataRadix = getDataRadix();
		// Only negative radixes are rejected here; 0, 1 or values above 36 pass this check, and
		// Integer.valueOf then throws NumberFormatException in parseValue.
		if((dataRadix != null) && (dataRadix < 0))
		{
			throw new InvalidObjectException("[" + getName() + "]: Invalid data radix: " + dataRadix);
		}
	}

	/**
	 * @return the dataRadix
	 */
	public Integer getDataRadix()
	{
		return dataRadix;
	}

	/**
	 * @param dataRadix
	 *            the dataRadix to set
	 */
	public void setDataRadix(Integer dataRadix) {
		Object oldValue = this.dataRadix;
		this.dataRadix = dataRadix;
		firePropertyChange("dataRadix", oldValue, dataRadix);
	}

	@Override
	public Integer getIncrement() {
		// Integer bound and increment getters narrow the base types and throw
		// IllegalArgumentException on any other Number or type.
		Number obj = super.getIncrement();
		Integer ret = null;
		if(obj != null) {
			if(obj instanceof Integer) {
				ret = (Integer) obj;
			}
			else {
				throw new IllegalArgumentException("[" + getName() + ".getIncrement()] Unexpected data type: " + obj.getClass());
			}
		}
		return ret;
	}

	@Override
	public Integer getMaxValue() {
		Object obj = super.getMaxValue();
		Integer ret = null;
		if(obj != null) {
			if(obj instanceof Integer) {
				ret = (Integer) obj;
			}
			else {
				throw new IllegalArgumentException("[" + getName() + ".getMaxValue()] Unexpected data type: " + obj.getClass());
			}
		}
		return ret;
	}
	
	@Override
	public Integer getMinValue() {
		Object obj = super.getMinValue();
		Integer ret = null;
		if(obj != null) {
			if(obj instanceof Integer) {
				ret = (Integer) obj;
			}
			else {
				throw new IllegalArgumentException("[" + getName() + ".getMinValue()] Unexpected data type: " + obj.getClass());
			}
		}
		return ret;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		StringBuilder res = new StringBuilder();

		String s = super.toString();
		if (s != null)
		{
			res.append(s);
		}
		if (getDataRadix() != null)
		{
			res.append("; dataRadix=").append(getDataRadix());
		}

		return res.toString();
	}
	
	@Override
	public UIntProperty clone() throws CloneNotSupportedException {
		// auto-magical copy of basic types (!) 
		UIntProperty result = (UIntProperty) super.clone();
		
		// copy references of object fields
		result.dataRadix = this.dataRadix;
		
		return result;
	}
}
