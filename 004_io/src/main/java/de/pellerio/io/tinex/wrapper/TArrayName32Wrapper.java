/*
 * Converts between NAME32 arrays carried in TDataType and lists of Strings, passing format code 13
 * and a caller-chosen size to the base class. On receipt, each of the first completion-length
 * entries contributes its name field to a new ArrayList. On sending, each list String is wrapped
 * in a new NAME32, kept in list order.
 */
package de.pellerio.io.tinex.wrapper;

import de.pellerio.tine.dataUtils.TDataType;
import de.pellerio.tine.types.NAME32;

import java.util.ArrayList;
import java.util.List;

public class TArrayName32Wrapper extends AbstractTDataWrapper
{
	public TArrayName32Wrapper(final int size)
	{
		super((short)13, size);
	}

	@Override
	public List<String> tine2object(final TDataType tineData)
	{
		final Object dataObject = tineData.getDataObject();

		if (dataObject == null)
			throw new IllegalArgumentException("dataObject == null!");

		if (!(dataObject instanceof NAME32[]))
			throw new IllegalArgumentException("invalid dataObject class: " + dataObject.getClass());

		final int actualSize = tineData.getCompletionLength();

		// Only negative counts are rejected, so a completion length of 0 produces an empty list. A
		// length of 3 yields the names at index 0 to 2.
		if (actualSize < 0)
			throw new IllegalArgumentException("invalid data size: " + actualSize);

		final List<String> list = new ArrayList<String>(actualSize);

		for (int i=0; i<actualSize; i++)
			list.add(((NAME32[])dataObject)[i].name);

		return list;
	}

	@Override
	public NAME32[] object2tine(final Object object)
	{
		if (object == null)
			throw new IllegalArgumentException("object == null!");

		// Only the List type is checked; the element type is not checked.
		if (!(object instanceof List))
			throw new IllegalArgumentException("unexpected object type: " + object.getClass());

		@SuppressWarnings("unchecked")
		final List<String> list = (List<String>)object;

		// The outgoing array length follows list.size(), not the size given to the constructor.
		final NAME32[] names = new NAME32[list.size()];

		for (int i=0; i<names.length; i++)
			names[i] = new NAME32(list.get(i));

		return names;
	}

}
