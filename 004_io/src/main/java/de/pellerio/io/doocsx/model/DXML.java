package de.pellerio.io.doocsx.model;

import ttf.doocs.clnt.DataUnion;
import ttf.doocs.clnt.dXML;

/**
 * The Class DXML.
 */
public class DXML extends dXML implements IDType 
{
	/**
	 * Instantiates a new dXML.
	 *
	 * @param data_u the data
	 */
	public DXML(DataUnion data_u) 
	{
		dXML data = data_u.d_xml;
		if (data != null) {
			// The XML is trimmed on construction, so surrounding whitespace passed to valueOf is
			// lost.
			if (data.d_xml_array != null)
				this.d_xml_array = new String(data.d_xml_array).trim().getBytes();
		}
	}

	/**
	 * Value of.
	 *
	 * @param arg the arg
	 * @return the DXML
	 */
	public static DXML valueOf(String arg) 
	{
		// create new data union
		DataUnion data_u = new DataUnion();
		// Null input becomes an empty array, which makes toString return "".
		data_u.d_xml = new dXML();
		// initialize the byte array
		data_u.d_xml.d_xml_array = (arg == null) ? new byte[0] : arg.getBytes();
		// now return a new object
		return new DXML(data_u);
	}
	
	/**
	 * To string.
	 *
	 * @return the string
	 */
	@Override
	public String toString() 
	{
		return (d_xml_array == null) ? null : new String(d_xml_array);
	}

}
