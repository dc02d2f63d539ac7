/*
 * Converts a single FLTINT value, passing format code 14 with size 1. Receiving requires a
 * FLTINT[] with completion length exactly 1 and returns its first element as is. Sending accepts
 * one FLTINT object, not an array, and returns it unchanged; null fails with
 * IllegalArgumentException.
 */
package de.pellerio.io.tinex.wrapper;

import de.pellerio.tine.dataUtils.TDataType;
import de.pellerio.tine.types.FLTINT;

public class TFloatIntWrapper extends AbstractTDataWrapper
{
	public TFloatIntWrapper()
	{
		super((short)14, 1);
	}

	@Override
	public FLTINT tine2object(final TDataType tineData)
	{
		final Object dataObject = tineData.getDataObject();

		if (dataObject == null)
			throw new IllegalArgumentException("dataObject == null!");

		if (!(dataObject instanceof FLTINT[]))
			throw new IllegalArgumentException("unexpected object type: " + dataObject.getClass());

		final int actualSize = tineData.getCompletionLength();

		if (actualSize != 1)
			throw new IllegalArgumentException("invalid data size: " + actualSize);

		return ((FLTINT[])dataObject)[0];
	}

	@Override
	public FLTINT object2tine(final Object object)
	{
		if (object == null)
			throw new IllegalArgumentException("object == null!");

		if (!(object instanceof FLTINT))
			throw new IllegalArgumentException("unexpected object type: " + object.getClass());

		return (FLTINT)object;
	}
}
