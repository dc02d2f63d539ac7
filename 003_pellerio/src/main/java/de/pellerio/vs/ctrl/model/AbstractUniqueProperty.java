/*
 * Holds the settings of a single device property that has its own value: current and default
 * value, min, max, increment, a status code, and the read command and write format used to talk to
 * the device. Each setter stores the new value and then reports the old and new value through
 * firePropertyChange under one of the PROPERTY_* names, so observers see every change.
 * getValueSting cuts this property's field out of a raw data string using dataIndex and dataSize.
 * Subclasses turn that text into a typed value through valueOf, and toWriteString formats a value
 * for writing.
 */
package de.pellerio.vs.ctrl.model;

import java.io.InvalidObjectException;

/**
 * Common class for all device properties having distinctive value
 */
public abstract class AbstractUniqueProperty extends AbstractProperty
{
	/** Property name */
	public static final String PROPERTY_VALUE = "value";

	/** Property name */
	public static final String PROPERTY_DEFAULT = "default";

	/** Property name */
	public static final String PROPERTY_READ_CMD = "readCommand";

	/** Property name */
	public static final String PROPERTY_WRITE_EXPR = "writeExpression";

	/** Property name */
	public static final String PROPERTY_DATA_INDEX = "dataIndex";

	/** Property name */
	public static final String PROPERTY_DATA_SIZE = "dataSize";

	/** Property name */
	public static final String PROPERTY_MIN = "min";

	/** Property name */
	public static final String PROPERTY_MAX = "max";

	/** Property name */
	public static final String PROPERTY_INCR = "incr";

	/** Property name */
	public static final String PROPERTY_STATUS = "statusCode";

	private Object value;
	private Object defaultValue;
	private String readCommand;
	private String writeExpression;
	private Integer dataIndex;
	private Integer dataSize;
	private Object min;
	private Object max;
	private Number incr;
	/**
	 * Starts as UNKNOWN until a setter assigns a status for the property.
	 */
	private EStatusCode statusCode = EStatusCode.UNKNOWN;

	/**
	 * Subclasses parse the text of this property into their own value type and throw
	 * IllegalArgumentException when the text does not fit it.
	 */
	public abstract Object valueOf(String data) throws IllegalArgumentException;

	/**
	 * Default constructor.
	 */
	public AbstractUniqueProperty()
	{
		super();
	}

	/**
	 * Constructor with property name argument.
	 * 
	 * @param name
	 */
	public AbstractUniqueProperty(String name)
	{
		super(name);
	}

	@Override
	public boolean isGeneric()
	{
		// Always false here; callers such as data loading use it to tell that this property
		// carries a value of its own.
		return false;
	}

	@Override
	public Object getValue()
	{
		return value;
	}

	@Override
	public void setValue(Object value)
	{
		// The old value is kept so the change event can carry both the old and the new value.
		Object oldValue = this.value;
		this.value = value;

		firePropertyChange(PROPERTY_VALUE, oldValue, value);
	}

	@Override
	public Object getDefaultValue()
	{
		return defaultValue;
	}

	public void setDefaultValue(Object defaultValue)
	{
		Object oldValue = this.defaultValue;
		this.defaultValue = defaultValue;

		firePropertyChange(PROPERTY_DEFAULT, oldValue, defaultValue);
	}

	public String getReadCommand()
	{
		return readCommand;
	}

	public void setReadCommand(String readCommand)
	{
		Object oldValue = this.readCommand;
		this.readCommand = readCommand;

		firePropertyChange(PROPERTY_READ_CMD, oldValue, readCommand);
	}

	public String getWriteExpression()
	{
		return writeExpression;
	}

	public void setWriteExpression(String writeExpression)
	{
		Object oldValue = this.writeExpression;
		this.writeExpression = writeExpression;

		firePropertyChange(PROPERTY_WRITE_EXPR, oldValue, writeExpression);
	}

	/**
	 * Data index (position) for value string.
	 * 
	 * @return integer number or <b><code>null</code></b>
	 */
	public Integer getDataIndex()
	{
		return dataIndex;
	}

	/**
	 * Sets data index for value string.
	 * 
	 * @param index
	 *          data index (position)
	 */
	public void setDataIndex(Integer index)
	{
		Integer oldValue = this.dataIndex;
		dataIndex = index;

		firePropertyChange(PROPERTY_DATA_INDEX, oldValue, index);
	}

	public Integer getDataSize()
	{
		return dataSize;
	}

	public void setDataSize(Integer size)
	{
		Integer oldValue = this.dataSize;
		this.dataSize = size;

		firePropertyChange(PROPERTY_DATA_SIZE, oldValue, size);
	}

	@Override
	public String toWriteString(Object value)
	{
		// writeExpression is used as a String.format pattern with the value as its only argument,
		// e.g. "SET %d" with 5 gives "SET 5"; with no expression set, String.format throws
		// NullPointerException.
		return String.format(writeExpression, value);
	}

	/**
	 * Get value sting from provided arguments.
	 * 
	 * @param data
	 * @return value string
	 * @throws NullPointerException
	 *           data string is <code>null</code>
	 * @throws IllegalArgumentException
	 *           data string is empty or wrong configuration (data index and size are depend on data
	 *           length)
	 */
	public String getValueSting(String data)
	{
		if (data == null)
		{
			throw new NullPointerException("data == null!");
		}
		else if (data.isEmpty())
		{
			throw new IllegalArgumentException("data is empty!");
		}

		// A missing index means the field starts at the first character.
		int beginIndex = dataIndex == null ? 0 : dataIndex;
		// Counts the characters from beginIndex to the end; zero or less means the index lies at
		// or past the end, e.g. index 6 on "ABCDEF", which is rejected below.
		int size = data.length() - beginIndex;
		if (size <= 0)
		{
			throw new IllegalArgumentException("Data length " + data.length() + " is too small for data index " + beginIndex + "!");
		}
		// dataSize can only shorten the field, never lengthen it. For "ABCDEF" with index 2, a
		// size of 3 gives substring(2, 5) = "CDE", while a size of 10 is clipped to 4 and gives
		// "CDEF". A size of 0 yields an empty string.
		size = (dataSize == null) ? size : Math.min(dataSize, size);

		return data.substring(beginIndex, beginIndex + size);
	}

	@Override
	public Object getMinValue()
	{
		return min;
	}

	public void setMinValue(Object min)
	{
		Object oldValue = this.min;
		this.min = min;

		firePropertyChange(PROPERTY_MIN, oldValue, min);
	}

	@Override
	public Object getMaxValue()
	{
		return max;
	}

	public void setMaxValue(Object max)
	{
		Object oldValue = this.max;
		this.max = max;

		firePropertyChange(PROPERTY_MAX, oldValue, max);
	}

	@Override
	public Number getIncrement()
	{
		return incr;
	}

	/**
	 * Sets the value increment
	 * 
	 * @param incr
	 *          value increment
	 */
	public void setIncrement(Number incr)
	{
		Number oldValue = this.incr;
		this.incr = incr;

		firePropertyChange(PROPERTY_INCR, oldValue, incr);
	}

	@Override
	public EStatusCode getStatusCode()
	{
		return statusCode;
	}

	public void setStatusCode(EStatusCode statusCode)
	{
		EStatusCode oldValue = this.statusCode;
		this.statusCode = statusCode;

		firePropertyChange(PROPERTY_STATUS, oldValue, statusCode);
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		String ss = super.toString();
		if (ss != null)
		{
			sb.append(ss);
		}
		// Each field is appended only when set, as "; name=value", after the base class text.
		if (getValue() != null)
		{
			sb.append("; value=").append(getValue());
		}
		if (getDefaultValue() != null)
		{
			sb.append("; default=").append(getDefaultValue());
		}
		if (getMinValue() != null)
		{
			sb.append("; min=").append(getMinValue());
		}
		if (getMaxValue() != null)
		{
			sb.append("; max=").append(getMaxValue());
		}
		if (getIncrement() != null)
		{
			sb.append("; incr=").append(getIncrement());
		}
		if (getDataIndex() != null)
		{
			sb.append("; dataIndex=").append(getDataIndex());
		}
		if (getDataSize() != null)
		{
			sb.append("; dataSize=").append(getDataSize());
		}
		if (getReadCommand() != null)
		{
			sb.append("; readCommand=\"").append(getReadCommand()).append("\"");
		}
		if (getWriteExpression() != null)
		{
			sb.append("; writeExpression=\"").append(getWriteExpression()).append("\"");
		}

		return sb.toString();
	}

	@Override
	public void validate() throws IllegalStateException, InvalidObjectException
	{
		// Base checks run first, then the index and size checks; these reject only negative
		// numbers, since null means "use the default" in getValueSting.
		super.validate();

		Integer dataIndex = getDataIndex();
		if ((dataIndex != null) && (dataIndex < 0))
		{
			throw new InvalidObjectException("[" + getName() + "] Invalid data index: " + dataIndex);
		}

		Integer dataSize = getDataSize();
		if ((dataSize != null) && (dataSize < 0))
		{
			throw new InvalidObjectException("[" + getName() + "] Invalid data size: " + dataSize);
		}
	}

	@Override
	public AbstractUniqueProperty clone() throws CloneNotSupportedException
	{
		// The fields below are assigned to the clone by reference, so value objects are shared
		// between the original and the clone.
		AbstractUniqueProperty property = (AbstractUniqueProperty) super.clone();

		property.value = value;
		property.defaultValue = defaultValue;
		property.readCommand = readCommand;
		property.writeExpression = writeExpression;
		property.dataIndex = dataIndex;
		property.dataSize = dataSize;
		property.min = min;
		property.max = max;
		property.incr = incr;

		return property;
	}

}
