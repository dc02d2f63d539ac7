package de.pellerio.io.doocsx.model;

import ttf.doocs.clnt.DataUnion;
import ttf.doocs.clnt.dNAME16;

/**
 * The Class DSTRING16.
 */
public class DSTRING16 extends dNAME16 implements IDType 
{


	public DSTRING16(DataUnion data)
	{
		// The union's byte array is kept by reference. No length limit is applied to it.
		str_data = data.d_char16;
	}
	
	/**
	 * To string.
	 *
	 * @return the string
	 */
	public String toString()
	{
		return (str_data == null) ? null : new String(str_data).trim();
	}

	/**
	 * Value of.
	 *
	 * @param arg the arg
	 * @return the string data
	 * @throws IllegalArgumentException 
	 */
	public static DSTRING16 valueOf(String arg) throws IllegalArgumentException
	{
		// create new data union
		DataUnion data_u = new DataUnion();
		// Null or blank input gives an empty array, so toString returns "" rather than null.
		if ((arg == null) || ((arg = arg.trim()).isEmpty())) {
			data_u.d_char16 = new byte[0];
			return new DSTRING16(data_u);
		}
		// The bytes use the platform default charset.
		data_u.d_char16 = arg.getBytes();
		return new DSTRING16(data_u);
	}

}
