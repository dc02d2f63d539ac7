/*
 * Holds one shared instance of each wrapper as public constants, together with a pass-through
 * DEFAULT. Every array wrapper is sized DEFAULT_SIZE, 512, while the scalar and image wrappers set
 * their own sizes. The private constructor and SINGLETON make getInstance return the same object
 * every time, though the instance has no state of its own; the constants are static.
 */
package de.pellerio.io.tinex.wrapper;

import de.pellerio.tine.dataUtils.TDataType;

/**
 * Utility class to extract the TData.getDataObject() objects
 */
public class TDataWrapper
{
	public static final int DEFAULT_SIZE = 512;

	private static final TDataWrapper SINGLETON = new TDataWrapper();

	private TDataWrapper()
	{
	}

	public static TDataWrapper getInstance()
	{
		return SINGLETON;
	}

	/**
	 * DEFAULT uses format 254, the code the no-argument base constructor also uses, with size 512.
	 * It returns objects in both directions without any checks or conversion.
	 */
	public static final AbstractTDataWrapper DEFAULT = new AbstractTDataWrapper((short)254, DEFAULT_SIZE)
	{
		@Override
		public Object tine2object(final TDataType tineData)
		{
			return tineData.getDataObject();
		}

		@Override
		public Object object2tine(final Object object)
		{
			return object;
		}
	};

	/**
	 * Each wrapper keeps only its final format and size fields, so one instance per kind is shared
	 * by all users of these constants.
	 */
	public static final AbstractTDataWrapper
	ARRAY_BYTE = new TArrayByteWrapper(DEFAULT_SIZE),
	ARRAY_SHORT = new TArrayShortWrapper(DEFAULT_SIZE),
	ARRAY_INTEGER = new TArrayIntegerWrapper(DEFAULT_SIZE),
	ARRAY_LONG = new TArrayLongWrapper(DEFAULT_SIZE),
	ARRAY_FLOAT = new TArrayFloatWrapper(DEFAULT_SIZE),
	ARRAY_DOUBLE = new TArrayDoubleWrapper(DEFAULT_SIZE),
	ARRAY_NAME16 = new TArrayName16Wrapper(DEFAULT_SIZE),
	ARRAY_NAME32 = new TArrayName32Wrapper(DEFAULT_SIZE),
	ARRAY_NAME64 = new TArrayName64Wrapper(DEFAULT_SIZE),
	ARRAY_NAME64I = new TArrayName64iWrapper(DEFAULT_SIZE),
	SHORT = new TShortWrapper(),
	INTEGER = new TIntegerWrapper(),
	LONG = new TLongWrapper(),
	FLOAT = new TFloatWrapper(),
	DOUBLE = new TDoubleWrapper(),
	NAME16 = new TName16Wrapper(),
	NAME32 = new TName32Wrapper(),
	NAME64 = new TName64Wrapper(),
	IMAGE = new TImageWrapper(),
	FLTINT = new TFloatIntWrapper()
			;
}
