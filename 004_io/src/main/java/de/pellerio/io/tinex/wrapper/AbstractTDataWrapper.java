package de.pellerio.io.tinex.wrapper;

import de.pellerio.tine.dataUtils.TDataType;

/**
 * Base for converters between TINE data objects and plain Java values; each instance carries a
 * TINE format code and an element count, both fixed at construction.
 */
public abstract class AbstractTDataWrapper
{
	/** data size */
	private final int size;

	/** format of the data */
	private final short format;

	/**
	 * Transforms a received {@link TDataType} instance to a matching object
	 *
	 * @param tineData the data received from the server
	 *
	 * @return the transformed object
	 */
	public abstract Object tine2object(TDataType tineData);

	/**
	 * Transforms the given object to a matching TINE data object according to its class.
	 *
	 * @param object the object to be sent to the server
	 *
	 * @return the transformed object
	 */
	public abstract Object object2tine(Object object);

	public AbstractTDataWrapper()
	{
		// Format 254 is the same code the pass-through DEFAULT wrapper in TDataWrapper uses.
		this((short)254);
	}

	/**
	 * Single-value form: the size is always 1.
	 */
	public AbstractTDataWrapper(final short format)
	{
		this.size = 1;
		this.format = format;
	}

	public AbstractTDataWrapper(final short format, final int size)
	{
		this.format = format;
		this.size = size;
	}

	public int getSize()
	{
		return size;
	}

	public short getFormat()
	{
		return format;
	}
}
