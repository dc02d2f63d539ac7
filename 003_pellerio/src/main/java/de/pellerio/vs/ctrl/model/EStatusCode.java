package de.pellerio.vs.ctrl.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Codes are arbitrary values, not in declaration order, and must be unique. For example,
 * valueOf(143) returns UNAVAILABLE_DEVICE.
 */
public enum EStatusCode
{
	OK(0, "OK"),

	UNKNOWN(152, "unknown"),

	INVALID_VALUE(142, "Invalid property"),

	UNSYNCHRONIZED_VALUE(156, "Unavailable property"),

	UNASSIGNED_DRIVER(82, "Unassigned driver"),

	UNAVAILABLE_DEVICE(143, "Unavailable device");

	/** store all state codes for quick searches */
	private static Map<Integer, EStatusCode> map = new HashMap<Integer, EStatusCode>(EStatusCode.values().length);

	private int code;
	private String description;

	static
	{
		for (EStatusCode e : EStatusCode.values())
		{
			// Two constants sharing a code make class initialisation fail with InternalError.
			if (map.put(e.getCode(), e) != null)
			{
				throw new InternalError("duplicate value: " + e.getCode());
			}
		}
	}

	private EStatusCode(int code, String message)
	{
		this.code = code;
		this.description = message;
	}

	/**
	 * Unique status code (or error code).
	 * 
	 * @return integer value
	 */
	public int getCode()
	{
		return code;
	}

	/**
	 * Status (or error) message.
	 * 
	 * @return status message
	 */
	public String getMessage()
	{
		return description;
	}

	/**
	 * Returns status code by its code value.
	 * 
	 * @param code
	 * @return a {@link EStatusCode}
	 * @throws IllegalArgumentException
	 *           non-existent code value
	 */
	public static EStatusCode valueOf(int code) throws IllegalArgumentException
	{
		// An unknown code such as 1 throws IllegalArgumentException; no null is ever returned.
		EStatusCode protocol = map.get(code);
		if (protocol == null)
		{
			throw new IllegalArgumentException("non-existing status code: " + code);
		}

		return protocol;
	}
}
