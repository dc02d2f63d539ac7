/*
 * Passes an IMAGE object through in both directions after checking that it is non-null and of type
 * IMAGE, using format 55 and size 6291456. No completion length is read, so the received object is
 * returned whole.
 */
package de.pellerio.io.tinex.wrapper;

import de.pellerio.tine.dataUtils.TDataType;
import de.pellerio.tine.types.IMAGE;

public class TImageWrapper extends AbstractTDataWrapper
{
	public TImageWrapper()
	{
		super((short)55, 6291456);
	}

	@Override
	public IMAGE tine2object(final TDataType tineData)
	{
		final Object dataObject = tineData.getDataObject();

		if (dataObject == null)
			throw new IllegalArgumentException("dataObject == null!");

		if (!(dataObject instanceof IMAGE))
			throw new IllegalArgumentException("unexpected object type: " + dataObject.getClass());

		return (IMAGE)dataObject;
	}

	@Override
	public IMAGE object2tine(final Object object)
	{
		if (object == null)
			throw new NullPointerException("object == null!");

		if (!(object instanceof IMAGE))
			throw new IllegalArgumentException("unexpected object type: " + object.getClass());

		return (IMAGE)object;
	}
}
