package de.pellerio.io.tinex.wrapper;

import de.pellerio.tine.dataUtils.TDataType;

public class TArrayShortWrapper extends AbstractTDataWrapper
{
	/**
	 * Format code 1 and the given element count; the conversions do not consult the count.
	 */
	public TArrayShortWrapper(final int size)
	{
		super((short)1, size);
	}

	@Override
	public short[] tine2object(final TDataType tineData)
	{
		final Object dataObject = tineData.getDataObject();

		if (dataObject == null)
			throw new IllegalArgumentException("dataObject == null!");

		if (!(dataObject instanceof short[]))
			throw new IllegalArgumentException("unexpected object type: " + dataObject.getClass());

		// Completion length must lie in 1 to data.length, otherwise an IllegalArgumentException is
		// thrown.
		final int actualSize = tineData.getCompletionLength();

		if (actualSize <= 0)
			throw new IllegalArgumentException("invalid data size: " + actualSize);

		final short[] data = (short[])dataObject;

		if (actualSize > data.length)
			throw new IllegalArgumentException("actual data size <" + actualSize + "> is greater than <" + data.length + ">");

		// Exact fit returns the received array itself; a shorter fill is copied into a new trimmed
		// array.
		if (actualSize == data.length)
			return data;

		final short[] array = new short[actualSize];

		System.arraycopy(data, 0, array, 0, actualSize);

		return array;
	}

	@Override
	public short[] object2tine(final Object object)
	{
		if (object == null)
			throw new NullPointerException("object == null");

		if (!(object instanceof short[]))
			throw new IllegalArgumentException("unexpected object type: " + object.getClass());

		return (short[])object;
	}
}
