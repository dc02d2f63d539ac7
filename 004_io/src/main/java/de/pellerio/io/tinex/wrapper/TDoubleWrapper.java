/*
 * Converts a single double between TDataType and a boxed Double. It passes format code 0 like the
 * double array wrapper, but with size 1. Receiving requires a double[] whose completion length is
 * exactly 1 and returns element 0 autoboxed.
 */
package de.pellerio.io.tinex.wrapper;

import de.pellerio.tine.dataUtils.TDataType;

public class TDoubleWrapper extends AbstractTDataWrapper
{
	public TDoubleWrapper()
	{
		super((short)0, 1);
	}

	@Override
	public Double tine2object(final TDataType tineData)
	{
		final Object dataObject = tineData.getDataObject();

		if (dataObject == null)
			throw new IllegalArgumentException("dataObject == null!");

		if (!(dataObject instanceof double[]))
			throw new IllegalArgumentException("unexpected object type: " + dataObject.getClass());

		final int actualSize = tineData.getCompletionLength();

		if (actualSize != 1)
			throw new IllegalArgumentException("invalid data size: " + actualSize);

		return ((double[])dataObject)[0];
	}

	@Override
	public Double object2tine(final Object object)
	{
		// Null fails with NullPointerException; any other object must already be a Double.
		if (object == null)
			throw new NullPointerException("object == null");

		if (!(object instanceof Double))
			throw new IllegalArgumentException("unexpected object type: " + object.getClass());

		return (Double)object;
	}
}
