/*
 * Converts byte-array payloads between TDataType and plain Java byte arrays, passing format code 2
 * and a caller-chosen size to the base class. Incoming data is checked in order: the object must
 * be non-null, then a byte[], then its completion length is checked against the array before
 * trimming.
 */
package de.pellerio.io.tinex.wrapper;

import de.pellerio.tine.dataUtils.TDataType;

public class TArrayByteWrapper extends AbstractTDataWrapper
{
	public TArrayByteWrapper(final int size)
	{
		super((short)2, size);
	}

	@Override
	public byte[] tine2object(final TDataType tineData)
	{
		final Object dataObject = tineData.getDataObject();

		if (dataObject == null)
			throw new IllegalArgumentException("dataObject == null!");

		if (!(dataObject instanceof byte[]))
			throw new IllegalArgumentException("unexpected object type: " + dataObject.getClass());

		// The completion length, not the array length, decides how many leading bytes are kept; it
		// must lie between 1 and data.length.
		final int actualSize = tineData.getCompletionLength();

		if (actualSize <= 0)
			throw new IllegalArgumentException("invalid data size: " + actualSize);

		final byte[] data = (byte[])dataObject;

		if (actualSize > data.length)
			throw new IllegalArgumentException("actual data size <" + actualSize + "> is greater than <" + data.length + ">");

		// When the lengths are equal, the very array returned by getDataObject is handed back.
		// Otherwise, for example completion length 3 on a 512-byte array, a new 3-element array
		// holds bytes 0 to 2.
		if (actualSize == data.length)
			return data;

		final byte[] array = new byte[actualSize];

		System.arraycopy(data, 0, array, 0, actualSize);

		return array;
	}

	@Override
	public byte[] object2tine(final Object object)
	{
		// Outgoing values pass through unchanged; null fails with NullPointerException rather than
		// IllegalArgumentException.
		if (object == null)
			throw new NullPointerException("object == null");

		if (!(object instanceof byte[]))
			throw new IllegalArgumentException("unexpected object type: " + object.getClass());

		return (byte[])object;
	}
}
