package de.pellerio.io.doocsx.model;

import ttf.doocs.clnt.dTDS;

/**
 * The Class DTDS.
 */
public class DTDS extends dTDS implements IDType
{

	/**
	 * Instantiates a new DTDS.
	 *
	 * @param d_tds the d_tds
	 */
	public DTDS(dTDS d_tds)
	{
		//copy the fields
		data = d_tds.data;
		// The passed object must not be null. Its status and tm are shared by reference, not
		// copied.
		status = d_tds.status;
		tm = d_tds.tm;
	}

	/**
	 * To string.
	 *
	 * @return the string
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("status=").append((status == null) ? null : status.value);
		sb.append(",tm=").append((tm == null) ? null :tm.value);
		sb.append(",data=").append(data);
		return sb.toString();
	}
	
}
