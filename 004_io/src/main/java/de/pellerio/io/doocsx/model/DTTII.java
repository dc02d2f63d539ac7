package de.pellerio.io.doocsx.model;

import java.text.SimpleDateFormat;
import java.util.Date;

import ttf.doocs.clnt.DataUnion;
import ttf.doocs.clnt.dTTII;
import ttf.doocs.clnt.time_t;

/**
 * The Class DTTII.
 */
public class DTTII extends dTTII implements IDType {
	/**
	 * Instantiates a new d t t ii.
	 *
	 * @param data_u the data_u
	 */
	public DTTII(DataUnion data_u) {
		// data_u.d_ttii must be non-null, otherwise the constructor throws NullPointerException.
		dTTII data = data_u.d_ttii;
		// copy the struct fields
		tm1 = (data.tm1 == null) ? new time_t() : new time_t(data.tm1.value);
		tm2 = (data.tm2 == null) ? new time_t() : new time_t(data.tm2.value);
		i1_data = data.i1_data;
		i2_data = data.i2_data;
	}

	/**
	 * Value of.
	 *
	 * @param s_tm1 the tm1
	 * @param s_tm2 the tm2
	 * @param s_i1 the i1
	 * @param s_i2 the i2
	 * @return the dTTI
	 */
	public static DTTII valueOf(String s_tm1, String s_tm2, String s_i1, String s_i2) {
		// create new DataUnion
		DataUnion data_u = new DataUnion();
		data_u.d_ttii = new dTTII();
		// Each null or blank argument becomes 0.
		data_u.d_ttii.tm1 = new time_t(parseInt(s_tm1));
		data_u.d_ttii.tm2 = new time_t(parseInt(s_tm2));
		data_u.d_ttii.i1_data = parseInt(s_i1);
		data_u.d_ttii.i2_data = parseInt(s_i2);
		// now return a new DTTII object
		return new DTTII(data_u);
	}

	/**
	 * Value of.
	 *
	 * @param arg the arg
	 * @return the d t t ii
	 * @throws IllegalArgumentException the illegal argument exception
	 */
	public static DTTII valueOf(String arg) throws IllegalArgumentException {
		// create new DataUnion
		DataUnion data_u = new DataUnion();
		data_u.d_ttii = new dTTII();
		
		// check to NULL
		if ((arg == null) || ((arg = arg.trim()).isEmpty()))
			return new DTTII(data_u);

		// splitts the string array
		String[] split = arg.split(" ");
		// Eight single-space tokens are required, read as fixed positions. Tokens 2 and 5 are the
		// times and tokens 6 and 7 are the ints, and the rest are skipped. This matches toString's
		// layout of a time, a date and the raw seconds twice, followed by the two ints.
		if (split.length < 8)
			throw new IllegalArgumentException("invalid arg: " + arg);

		// parse the array
		data_u.d_ttii.tm1 = new time_t(parseInt(split[2]));
		data_u.d_ttii.tm2 = new time_t(parseInt(split[5]));
		data_u.d_ttii.i1_data = parseInt(split[6]);
		data_u.d_ttii.i2_data = parseInt(split[7]);

		// now return a new DTTII object
		return new DTTII(data_u);
	}

	public static int parseInt(String arg) {
		return ((arg == null) || ((arg = arg.trim()).isEmpty())) ? 0 : Integer.parseInt(arg);
	}

	/**
	 * Format date.
	 *
	 * @param tm the time_t
	 * @return the string
	 */
	private String formatDate(time_t tm) {
		if (tm == null)
			tm = new time_t();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss dd.MMM.yyyy");
		// The value is in seconds and is multiplied into milliseconds. For example 60 gives 60000
		// ms. The date uses the default time zone.
		Date date = new Date(tm.value * 1000L);
		// The raw seconds are appended after the date so the string can be parsed back by
		// position.
		return sdf.format(date) + " " + String.valueOf(tm.value);
	}

	/**
	 * To string.
	 *
	 * @return the string
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(formatDate(tm1)).append(" ");
		sb.append(formatDate(tm2)).append(" ");
		sb.append(i1_data).append(" ");
		sb.append(i2_data);
		return sb.toString();
	}

	/**
	 * @return the tm1
	 */
	public Integer getTm1() {
		return (tm1 == null) ? null : tm1.value;
	}

	/**
	 * @return the tm2
	 */
	public Integer getTm2() {
		return (tm2 == null) ? null : tm2.value;
	}

	/**
	 * @return the i1
	 */
	public int getI1() {
		return i1_data;
	}

	/**
	 * @return the i2
	 */
	public int getI2() {
		return i2_data;
	}

}
