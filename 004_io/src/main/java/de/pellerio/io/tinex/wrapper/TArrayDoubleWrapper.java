/*
 * Converts double-array payloads between TDataType and plain Java double arrays, passing format
 * code 0 and a caller-chosen size to the base class. Incoming data must be a non-null double[]
 * whose completion length is checked against the array length before trimming.
 */
package de.pellerio.io.tinex.wrapper;

import de.pellerio.tine.dataUtils.TDataType;

public class TArrayDoubleWrapper extends AbstractTDataWrapper
{
	public TArrayDoubleWrapper(final int size)
	{
		super((short)0, size);
	}

	@Override
	public double[] tine2object(final TDataType tineData)
	{
		final Object dataObject = tineData.getDataObject();

		if (dataObject == null)
			throw new IllegalArgumentException("dataObject == null!");

		if (!(dataObject instanceof double[]))
			throw new IllegalArgumentException("unexpected object type: " + dataObject.getClass());

		// The completion length decides how many leading values are kept; it must lie between 1
		// and data.length, or an IllegalArgumentException is thrown.
		final int actualSize = tineData.getCompletionLength();

		if (actualSize <= 0)
			throw new IllegalArgumentException("invalid data size: " + actualSize);

		final double[] data = (double[])dataObject;

		if (actualSize > data.length)
			throw new IllegalArgumentException("actual data size <" + actualSize + "> is greater than <" + data.length + ">");

		// When the lengths are equal, the array from getDataObject is returned itself. Otherwise,
		// for example length 4 on a 512-element array, a new 4-element array holds values 0 to 3.
		if (actualSize == data.length)
			return data;

		final double[] array = new double[actualSize];

		System.arraycopy(data, 0, array, 0, actualSize);

		return array;
	}

	@Override
	public double[] object2tine(final Object object)
	{
		// Outgoing arrays pass through unchanged; null fails with NullPointerException.
		if (object == null)
			throw new NullPointerException("object == null");

		if (!(object instanceof double[]))
			throw new IllegalArgumentException("unexpected object type: " + object.getClass());

		return (double[])object;
	}
}
