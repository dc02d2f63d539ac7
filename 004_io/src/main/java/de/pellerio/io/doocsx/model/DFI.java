package de.pellerio.io.doocsx.model;

import ttf.doocs.clnt.DataUnion;
import ttf.doocs.clnt.dFI;

/**
 * The Class DFI.
 */
public class DFI extends dFI implements IDType
{
	/**
	 * Instantiates a new d fi.
	 *
	 * @param data the data
	 */
	public DFI(dFI data)
	{
		// copy the fields
		if (data != null) {
			f_data = data.f_data;
			i_data = data.i_data;
		}
	}

	/**
	 * Value of.
	 *
	 * @param arg the arg
	 * @return the d fi
	 * @throws IllegalArgumentException the illegal argument exception
	 */
	public static DFI valueOf(String arg) throws IllegalArgumentException
	{
		// create empty data
		dFI data = new dFI();

		// Null or blank input gives a DFI built from a default dFI.
		if ((arg == null) || ((arg = arg.trim()).isEmpty()))
			return new DFI(data);

		// create new data union
		DataUnion data_u = new DataUnion();

		// splitts the string array
		String[] split = arg.split(" ");
		// At least two space-separated tokens are needed, and only the first two are
		// read. A single space is the separator, so repeated spaces create empty tokens.
		if (split.length < 2)
			throw new IllegalArgumentException("invalid arg: " + arg);

		data_u.d_fi_array = new dFI[1];
		data_u.d_fi_array[0] = data;
		// parse the array
		data_u.d_fi_array[0].f_data = parseFloat(split[1]);
		// The int comes from the first token and the float from the second. For example "5 1.5 x"
		// gives i_data 5 and f_data 1.5.
		data_u.d_fi_array[0].i_data = parseInt(split[0]);

		return new DFI(data);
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
	 * Parses the float.
	 *
	 * @param arg the arg
	 * @return the float
	 */
	public static float parseFloat(String arg)
	{
		return ((arg == null) || ((arg = arg.trim()).isEmpty())) ? 0 : Float.parseFloat(arg);
	}
	
	/**
	 * To string.
	 *
	 * @return the string
	 */
	public String toString()
	{
		// The output order is float then int, the reverse of the input order valueOf expects.
		return f_data + " " + i_data;
	}
}
