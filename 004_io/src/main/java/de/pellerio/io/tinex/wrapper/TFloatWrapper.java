/*
 * Converts a single float between TDataType and a boxed Float. It passes format code 5 like the
 * float array wrapper, but with size 1. Receiving requires a float[] whose completion length is
 * exactly 1 and returns element 0 autoboxed.
 */
package de.pellerio.io.tinex.wrapper;

import de.pellerio.tine.dataUtils.TDataType;

public class TFloatWrapper extends AbstractTDataWrapper
{
	public TFloatWrapper()
	{
		super((short)5, 1);
	}

	@Override
	public Float tine2object(final TDataType tineData)
	{
		final Object dataObject = tineData.getDataObject();

		if (dataObject == null)
			throw new IllegalArgumentException("dataObject == null!");

		if (!(dataObject instanceof float[]))
			throw new IllegalArgumentException("unexpected object type: " + dataObject.getClass());

		final int actualSize = tineData.getCompletionLength();

		if (actualSize != 1)
			throw new IllegalArgumentException("invalid data size: " + actualSize);

		return ((float[])dataObject)[0];
	}

	@Override
	public Float object2tine(final Object object)
	{
		// Null fails with NullPointerException; any other object must already be a Float.
		if (object == null)
			throw new NullPointerException("object == null");

		if (!(object instanceof Float))
			throw new IllegalArgumentException("unexpected object type: " + object.getClass());

		return (Float)object;
	}
}
