/*
 * Lists the device types, each with a numeric code and a text description, and maps codes back to
 * types. valueOf(int) looks up the code, e.g. 2 gives Digital and 5 throws
 * IllegalArgumentException, and validate rejects Unknown.
 */
package de.pellerio.vs.ctrl.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Supported device types
 */
public enum EDeviceType
{
	Unknown(0, "unknown"), Analogue(1, "analogue"), Digital(2, "digital");

	private static Map<Integer, EDeviceType> map = new HashMap<Integer, EDeviceType>(EDeviceType.values().length);

	private int code;
	private String description;

	static
	{
		for (EDeviceType e : EDeviceType.values())
		{
			// A second constant with the same code fails class initialization with InternalError
			// instead of silently replacing the first one in the lookup map.
			if (map.put(e.getCode(), e) != null)
			{
				throw new InternalError("duplicate value: " + e.getCode());
			}
		}
	}

	private EDeviceType(int code, String message)
	{
		this.code = code;
		this.description = message;
	}

	public int getCode()
	{
		return code;
	}

	public String getDescription()
	{
		return description;
	}

	public static EDeviceType valueOf(int code) throws IllegalArgumentException
	{
		EDeviceType protocol = map.get(code);
		if (protocol == null)
		{
			throw new IllegalArgumentException("non-existing status code: " + code);
		}

		return protocol;
	}

	/**
	 * Checks this instance configuration.
	 * 
	 * @throws IllegalStateException
	 *           unknown device type
	 */
	public void validate() throws IllegalStateException
	{
		if (this == Unknown)
		{
			throw new IllegalStateException("Unknown device type.");
		}
	}
}
