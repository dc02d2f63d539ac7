/*
 * Converts long-array payloads between TDataType and plain Java long arrays, passing format code 6
 * and a caller-chosen size to the base class. Incoming data must be a non-null long[] whose
 * completion length is checked against the array length before trimming.
 */
package de.pellerio.io.tinex.wrapper;

import de.pellerio.tine.dataUtils.TDataType;

public class TArrayLongWrapper extends AbstractTDataWrapper
{
	public TArrayLongWrapper(final int size)
	{
		super((short)6, size);
	}

	@Override
	public long[] tine2object(final TDataType tineData)
	{
		final Object dataObject = tineData.getDataObject();

		if (dataObject == null)
			throw new IllegalArgumentException("dataObject == null!");

		if (!(dataObject instanceof long[]))
			throw new IllegalArgumentException("unexpected object type: " + dataObject.getClass());

		// The completion length decides how many leading values are kept; it must lie between 1
		// and data.length.
		final int actualSize = tineData.getCompletionLength();

		if (actualSize <= 0)
			throw new IllegalArgumentException("invalid data size: " + actualSize);

		final long[] data = (long[])dataObject;

		if (actualSize > data.length)
			throw new IllegalArgumentException("actual data size <" + actualSize + "> is greater than <" + data.length + ">");

		// When the lengths are equal, the array from getDataObject is returned itself. Otherwise,
		// for example length 5 on a 512-element array, a new 5-element array holds values 0 to 4.
		if (actualSize == data.length)
			return data;

		final long[] array = new long[actualSize];

		System.arraycopy(data, 0, array, 0, actualSize);

		return array;
	}

	@Override
	public long[] object2tine(final Object object)
	{
		// Outgoing arrays pass through unchanged; null fails with NullPointerException.
		if (object == null)
			throw new NullPointerException("object == null");

		if (!(object instanceof long[]))
			throw new IllegalArgumentException("unexpected object type: " + object.getClass());

		return (long[])object;
	}
}
