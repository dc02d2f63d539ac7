package de.pellerio.io.doocsx.model;

import java.text.SimpleDateFormat;
import java.util.Date;

import ttf.doocs.clnt.DataUnion;
import ttf.doocs.clnt.dUSTR;
import ttf.doocs.clnt.time_t;

/**
 * The Class DUSTR.
 */
public class DUSTR extends dUSTR implements IDType
{

	/**
	 * Instantiates a new DUSTR.
	 *
	 * @param data the data
	 */
	public DUSTR(dUSTR data)
	{
		//copy the fields
		f1_data = data.f1_data;
		f2_data = data.f2_data;
		i1_data = data.i1_data;
		str_data = data.str_data;
		tm = new time_t(data.tm.value);
	}

	/**
	 * Value of.
	 *
	 * @param arg the arg
	 * @return the data ustr
	 */
	public static DUSTR valueOf(String arg) throws IllegalArgumentException
	{
		// create new data
		dUSTR data = new dUSTR();

		if ((arg == null) || ((arg = arg.trim()).isEmpty()))
			return new DUSTR(data);

		DataUnion data_u = new DataUnion();
		// splitts the array
		String[] split = arg.split(" ");
		// At least six single-space tokens are needed. Token 0 is the int, tokens 1 and 2 are
		// the floats, token 5 is the time, and token 6 onward (if any) is the text. This matches the
		// toString layout, where the date takes two tokens and the seconds a third.
		if (split.length < 6)
			throw new IllegalArgumentException("invalid arg: " + arg);

		data_u.d_ustr_array = new dUSTR[1];
		data_u.d_ustr_array[0] = data;

		// parse the fields
		data_u.d_ustr_array[0].i1_data = parseInt(split[0]);
		data_u.d_ustr_array[0].f1_data = parseFloat(split[1]);
		data_u.d_ustr_array[0].f2_data = parseFloat(split[2]);
		data_u.d_ustr_array[0].tm = new time_t(parseInt(split[5]));

		// parse the string with spaces
		String str_value = (split.length > 6) ? split[6].trim() : "";
		// The remaining tokens are joined again with single spaces, so text containing spaces
		// survives the split.
		for (int i = 7; i < split.length; i++)
			str_value += (" " + split[i]);
		data_u.d_ustr_array[0].str_data = str_value.getBytes();

		// data was filled through the array slot, which points to the same object.
		return new DUSTR(data);
	}

	public static int parseInt(String arg)
	{
		return ((arg == null) || ((arg = arg.trim()).isEmpty())) ? 0 : Integer.parseInt(arg);
	}

	public static float parseFloat(String arg)
	{
		return ((arg == null) || ((arg = arg.trim()).isEmpty())) ? 0 : Float.parseFloat(arg);
	}

	/**
	 * Format date.
	 *
	 * @param tm the time_t
	 * @return the string
	 */
	private String formatDate(time_t tm)
	{
		if (tm == null)
			tm = new time_t();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss dd.MMM.yyyy");
		// Seconds are turned into milliseconds and formatted in the default time zone and locale.
		Date date = new Date(tm.value * 1000L);
		return sdf.format(date) + " " + String.valueOf(tm.value);
	}

	/**
	 * To string.
	 *
	 * @return the string
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(i1_data).append(" ");
		sb.append(f1_data).append(" ");
		sb.append(f2_data).append(" ");
		sb.append(formatDate(tm)).append(" ");
		sb.append((str_data == null) ? null : new String(str_data).trim());
		return sb.toString();
	}

}
