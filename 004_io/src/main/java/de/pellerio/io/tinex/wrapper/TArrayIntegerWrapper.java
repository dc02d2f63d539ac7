/*
 * Converts int-array payloads between TDataType and plain Java int arrays, passing format code 3
 * and a caller-chosen size to the base class. Incoming data must be a non-null int[] whose
 * completion length is checked against the array length before trimming.
 */
package de.pellerio.io.tinex.wrapper;

import de.pellerio.tine.dataUtils.TDataType;

public class TArrayIntegerWrapper extends AbstractTDataWrapper
{
	public TArrayIntegerWrapper(final int size)
	{
		super((short)3, size);
	}

	@Override
	public int[] tine2object(final TDataType tineData)
	{
		final Object dataObject = tineData.getDataObject();

		if (dataObject == null)
			throw new IllegalArgumentException("dataObject == null!");

		if (!(dataObject instanceof int[]))
			throw new IllegalArgumentException("unexpected object type: " + dataObject.getClass());

		// The completion length decides how many leading values are kept; it must lie between 1
		// and data.length.
		final int actualSize = tineData.getCompletionLength();

		if (actualSize <= 0)
			throw new IllegalArgumentException("invalid data size: " + actualSize);

		final int[] data = (int[])dataObject;

		if (actualSize > data.length)
			throw new IllegalArgumentException("actual data size <" + actualSize + "> is greater than <" + data.length + ">");

		// When the lengths are equal, the array from getDataObject is returned itself. Otherwise,
		// for example length 10 on a 512-element array, a new 10-element array holds values 0 to
		// 9.
		if (actualSize == data.length)
			return data;

		final int[] array = new int[actualSize];

		System.arraycopy(data, 0, array, 0, actualSize);

		return array;
	}

	@Override
	public int[] object2tine(final Object object)
	{
		// Outgoing arrays pass through unchanged; null fails with NullPointerException.
		if (object == null)
			throw new NullPointerException("object == null");

		if (!(object instanceof int[]))
			throw new IllegalArgumentException("unexpected object type: " + object.getClass());

		return (int[])object;
	}
}
