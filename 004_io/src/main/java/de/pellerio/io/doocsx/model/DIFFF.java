package de.pellerio.io.doocsx.model;

import ttf.doocs.clnt.DataUnion;
import ttf.doocs.clnt.dIFFF;

/**
 * The Class DIFFF.
 */
public class DIFFF extends dIFFF implements IDType
{

	/**
	 * Instantiates a new DIFFF.
	 *
	 * @param data_u the DataUnion
	 */
	public DIFFF(DataUnion data_u)
	{
		// copy the fields
		dIFFF data = data_u.d_ifff;
		// A union without d_ifff leaves every field at its default value.
		if (data != null) {
			i1_data = data.i1_data;
			f1_data = data.f1_data;
			f2_data = data.f2_data;
			f3_data = data.f3_data;
		}
	}

	/**
	 * Value of.
	 *
	 * @param arg the arg
	 * @return the DIFFF
	 * @throws IllegalArgumentException the illegal argument exception
	 */
	public static DIFFF valueOf(String arg) throws IllegalArgumentException
	{
		// create new data union
		DataUnion data_u = new DataUnion();
		data_u.d_ifff = new dIFFF();

		if ((arg == null) || ((arg = arg.trim()).isEmpty()))
			return new DIFFF(data_u);

		// splitts the string array
		String[] split = arg.split("\\s+");
		// Tokens are split on runs of whitespace, so "1  2.0 3 4" gives four tokens. Tokens after
		// the fourth are ignored.
		if (split.length < 4)
			throw new IllegalArgumentException("invalid arg: " + arg);

		// parse the array
		data_u.d_ifff.i1_data = parseInt(split[0]);
		data_u.d_ifff.f1_data = parseFloat(split[1]);
		data_u.d_ifff.f2_data = parseFloat(split[2]);
		data_u.d_ifff.f3_data = parseFloat(split[3]);

		return new DIFFF(data_u);
	}

	/**
	 * Parses the int.
	 *
	 * @param arg the arg
	 * @return the int
	 */
	public static int parseInt(String arg)
	{
		return ((arg == null) || ((arg = arg.trim()).isEmpty())) ? 0 : Integer.parseInt(arg);
	}

	/**
	 * Parses the float.
	 *
	 * @param arg the arg
	 * @return the float
	 */
	public static float parseFloat(String arg)
	{
		// Null or blank text parses to 0f. Any other non-numeric text throws
		// NumberFormatException.
		return ((arg == null) || ((arg = arg.trim()).isEmpty())) ? 0 : Float.parseFloat(arg);
	}
	
	/**
	 * To string.
	 *
	 * @return the string
	 */
	public String toString()
	{
		return i1_data + " " + f1_data + " " +
				f2_data + " " + f3_data;
	}

}
