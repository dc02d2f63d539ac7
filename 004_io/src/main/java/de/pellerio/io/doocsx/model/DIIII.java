package de.pellerio.io.doocsx.model;

import ttf.doocs.clnt.DataUnion;
import ttf.doocs.clnt.dIIII;

/**
 * The Class DIIII.
 */
public class DIIII extends dIIII implements IDType
{
	/**
	 * Instantiates a new DIIII.
	 *
	 * @param data_u the DataUnion
	 */
	public DIIII(DataUnion data_u)
	{
		// copy the fields
		dIIII data = data_u.d_iiii;
		// A union without d_iiii leaves all four ints at 0.
		if (data != null) {
			// copy the fields
			i1_data = data.i1_data;
			i2_data = data.i2_data;
			i3_data = data.i3_data;
			i4_data = data.i4_data;
		}
	}

	/**
	 * Value of.
	 *
	 * @param arg the arg
	 * @return the data 4 i
	 * @throws IllegalArgumentException the illegal argument exception
	 */
	public static DIIII valueOf(String arg) throws IllegalArgumentException
	{
		// create new data union
		DataUnion data_u = new DataUnion();
		data_u.d_iiii = new dIIII();

		if ((arg == null) || ((arg = arg.trim()).isEmpty()))
			return new DIIII(data_u);

		// splitts the string array
		String[] split = arg.split("\\s+");
		// At least four whitespace-separated ints are required, and any further tokens are
		// ignored. For example "1 2 3 4" gives i1 to i4 as 1, 2, 3 and 4.
		if (split.length < 4)
			throw new IllegalArgumentException("invalid arg: " + arg);

		// parse the array
		data_u.d_iiii.i1_data = parseInt(split[0]);
		data_u.d_iiii.i2_data = parseInt(split[1]);
		data_u.d_iiii.i3_data = parseInt(split[2]);
		data_u.d_iiii.i4_data = parseInt(split[3]);

		return new DIIII(data_u);
	}
	
	/**
	 * Parses the int.
	 *
	 * @param arg the arg
	 * @return the int
	 */
	public static int parseInt(String arg)
	{
		// Null or blank text parses to 0. Any other non-numeric text throws NumberFormatException.
		return ((arg == null) || ((arg = arg.trim()).isEmpty())) ? 0 : Integer.parseInt(arg);
	}

	/**
	 * To string.
	 *
	 * @return the string
	 */
	public String toString()
	{
		return i1_data + " " + i2_data + " " +
				i3_data + " " + i4_data;
	}

}
