/*
 * Converts between NAME64I arrays carried in TDataType and maps from each entry's integer value to
 * its name, passing format code 37 and a caller-chosen size to the base class. Receiving builds a
 * HashMap from the first completion-length entries. Sending builds one NAME64I per map key.
 */
package de.pellerio.io.tinex.wrapper;

import de.pellerio.tine.dataUtils.TDataType;
import de.pellerio.tine.types.NAME64I;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TArrayName64iWrapper extends AbstractTDataWrapper
{
	public TArrayName64iWrapper(final int size)
	{
		super((short)37, size);
	}

	@Override
	public Map<Integer, String> tine2object(final TDataType tineData)
	{
		final Object dataObject = tineData.getDataObject();

		if (dataObject == null)
			throw new IllegalArgumentException("dataObject == null!");

		if (!(dataObject instanceof NAME64I[]))
			throw new IllegalArgumentException("invalid dataObject class: " + dataObject.getClass());

		final int actualSize = tineData.getCompletionLength();

		// Only negative counts are rejected, so a completion length of 0 yields an empty map.
		if (actualSize < 0)
			throw new IllegalArgumentException("invalid data size: " + actualSize);

		final Map<Integer, String> map = new HashMap<Integer, String>(actualSize);

		final NAME64I[] values = (NAME64I[])dataObject;

		for (int i=0; i<actualSize; i++)
		{
			final NAME64I value = values[i];
			// A repeated integer value overwrites the earlier entry. For example, entries (1,"a")
			// and (1,"b") leave a one-entry map holding 1 to "b".
			map.put(value.getIntegerValue(), value.getName());
		}

		return map;
	}

	@Override
	public NAME64I[] object2tine(final Object object)
	{
		if (object == null)
			throw new IllegalArgumentException("object == null!");

		if (!(object instanceof Map))
			throw new IllegalArgumentException("unexpected object type: " + object.getClass());

		@SuppressWarnings("unchecked")
		final Map<Integer, String> map = (Map<Integer, String>)object;

		// The array is sized by map.size() and filled in the key iteration order of the given map,
		// which for a HashMap is not insertion order.
		final NAME64I[] values = new NAME64I[map.size()];

		final Set<Integer> keys = map.keySet();

		int i = 0;

		for (final Integer key : keys)
			values[i++] = new NAME64I(map.get(key), key);

		return values;
	}
}
