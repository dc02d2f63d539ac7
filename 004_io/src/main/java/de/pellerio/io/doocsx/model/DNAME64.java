package de.pellerio.io.doocsx.model;

import ttf.doocs.clnt.dNAME64;

/**
 * The Class DNAME64.
 */
public class DNAME64 extends dNAME64 implements IDType
{

	/**
	 * Instantiates a new DNAME64.
	 *
	 * @param str_name the str_name
	 */
	public DNAME64(byte[] str_name) 
	{
		// The array is kept by reference, not copied, so later changes by the caller show through.
		this.str_data = str_name;
	}
	
	/**
	 * To string.
	 *
	 * @return the string
	 */
	@Override
	public String toString()
	{
		// Trimming drops surrounding whitespace and control characters, including zero padding.
		return (str_data == null) ? null : new String(str_data).trim();
	}


}
