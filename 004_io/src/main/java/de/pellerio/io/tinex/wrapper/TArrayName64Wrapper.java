/*
 * Converts between NAME64 arrays carried in TDataType and lists of Strings, passing format code 36
 * and a caller-chosen size to the base class. On receipt, each of the first completion-length
 * entries contributes its name field to a new ArrayList. On sending, each list String is wrapped
 * in a new NAME64, kept in list order.
 */
package de.pellerio.io.tinex.wrapper;

import de.pellerio.tine.dataUtils.TDataType;
import de.pellerio.tine.types.NAME64;

import java.util.ArrayList;
import java.util.List;

public class TArrayName64Wrapper extends AbstractTDataWrapper
{
	public TArrayName64Wrapper(final int size)
	{
		super((short)36, size);
	}

	@Override
	public List<String> tine2object(final TDataType tineData)
	{
		final Object dataObject = tineData.getDataObject();

		if (dataObject == null)
			throw new IllegalArgumentException("dataObject == null!");

		if (!(dataObject instanceof NAME64[]))
			throw new IllegalArgumentException("invalid dataObject class: " + dataObject.getClass());

		final int actualSize = tineData.getCompletionLength();

		// Only negative counts are rejected, so a completion length of 0 produces an empty list. A
		// length of 3 yields the names at index 0 to 2.
		if (actualSize < 0)
			throw new IllegalArgumentException("invalid data size: " + actualSize);

		final List<String> list = new ArrayList<String>(actualSize);

		for (int i=0; i<actualSize; i++)
			list.add(((NAME64[])dataObject)[i].name);

		return list;
	}

	@Override
	public NAME64[] object2tine(final Object object)
	{
		if (object == null)
			throw new IllegalArgumentException("object == null!");

		// Only the List type is checked; the element type is not checked.
		if (!(object instanceof List))
			throw new IllegalArgumentException("unexpected object type: " + object.getClass());

		@SuppressWarnings("unchecked")
		final List<String> list = (List<String>)object;

		// The outgoing array length follows list.size(), not the size given to the constructor.
		final NAME64[] names = new NAME64[list.size()];

		for (int i=0; i<names.length; i++)
			names[i] = new NAME64(list.get(i));

		return names;
	}

}
