/*
 * Converts between NAME16 arrays carried in TDataType and lists of Strings, passing format code 9
 * and a caller-chosen size to the base class. On receipt, each of the first completion-length
 * entries contributes its name field to a new ArrayList. On sending, each list String is wrapped
 * in a new NAME16, kept in list order.
 */
package de.pellerio.io.tinex.wrapper;

import de.pellerio.tine.dataUtils.TDataType;
import de.pellerio.tine.types.NAME16;

import java.util.ArrayList;
import java.util.List;

public class TArrayName16Wrapper extends AbstractTDataWrapper
{
	public TArrayName16Wrapper(final int size)
	{
		super((short)9, size);
	}

	@Override
	public List<String> tine2object(final TDataType tineData)
	{
		final Object dataObject = tineData.getDataObject();

		if (dataObject == null)
			throw new IllegalArgumentException("dataObject == null!");

		if (!(dataObject instanceof NAME16[]))
			throw new IllegalArgumentException("unexpected object type: " + dataObject.getClass());

		final int actualSize = tineData.getCompletionLength();

		// The completion length must be at least 1. For example, a length of 2 on a 512-element
		// array yields a two-element list holding the names at index 0 and 1.
		if (actualSize <= 0)
			throw new IllegalArgumentException("invalid data size: " + actualSize);

		final List<String> list = new ArrayList<String>(actualSize);

		for (int i=0; i<actualSize; i++)
			list.add(((NAME16[])dataObject)[i].name);

		return list;
	}

	@Override
	public NAME16[] object2tine(final Object object)
	{
		if (object == null)
			throw new IllegalArgumentException("object == null!");

		// Only the List type is checked here; the element type is not checked.
		if (!(object instanceof List))
			throw new IllegalArgumentException("unexpected object type: " + object.getClass());

		@SuppressWarnings("unchecked")
		final List<String> list = (List<String>)object;

		// The outgoing array length follows list.size(), not the size given to the constructor.
		final NAME16[] names = new NAME16[list.size()];

		for (int i=0; i<names.length; i++)
			names[i] = new NAME16(list.get(i));

		return names;
	}
}
