package de.pellerio.io.doocsx.model;

import ttf.doocs.clnt.DataUnion;
import ttf.doocs.clnt.dTEXT;

/**
 * The Class DTEXT.
 */
public class DTEXT extends dTEXT implements IDType
{

	/**
	 * Instantiates a new DText.
	 * 
	 * @param data_u the DataUnion
	 */
	public DTEXT(DataUnion data_u)
	{
		dTEXT d_text = data_u.d_text;
		// Text is trimmed on construction, so surrounding whitespace passed to valueOf is lost.
		if (d_text != null) {
			if (d_text.d_text_array != null)
				this.d_text_array = new String(d_text.d_text_array).trim().getBytes();
		}
	}

	/**
	 * Value of.
	 *
	 * @param arg the arg
	 * @return the DTEXT
	 */
	public static DTEXT valueOf(String arg)
	{
		// create new data union
		DataUnion data_u = new DataUnion();
		// Null input becomes an empty array, which makes toString return "".
		data_u.d_text = new dTEXT();
		// initialize the byte array
		data_u.d_text.d_text_array = (arg == null) ? new byte[0] : arg.getBytes();
		// now return a new Text object
		return new DTEXT(data_u);
	}

	/**
	 * To string.
	 *
	 * @return the string
	 */
	@Override
	public String toString()
	{
		return (d_text_array == null) ? null : new String(d_text_array);
	}

}
