/*
 * Wraps a spectrum taken from a DataUnion: the constructor copies the status, time, start,
 * increment, comment and sample array from its d_spectrum member, and toString renders them as
 * comma-separated name=value text.
 */
package de.pellerio.io.doocsx.model;

import java.util.Arrays;

import ttf.doocs.clnt.DataUnion;
import ttf.doocs.clnt.dSPECTRUM;

/**
 * The Class DSPECTRUM.
 */
public class DSPECTRUM extends dSPECTRUM implements IDType
{


	/**
	 * Instantiates a new DDSPECTRUM.
	 *
	 * @param data_u the DataUnion
	 */
	public DSPECTRUM(DataUnion data_u)
	{
		// copy the fields
		dSPECTRUM data = data_u.d_spectrum;
		if (data != null) {
			// The comment is decoded, trimmed and re-encoded with the platform charset, so leading
			// and trailing blanks and control characters are dropped.
			if (data.comment != null)
				comment = new String(data.comment).trim().getBytes();
			s_inc = data.s_inc;
			s_start = data.s_start;
			status = data.status;
			tm = data.tm;
			// The array reference is shared, not copied, so changes to the source array show
			// through here.
			d_spect_array = data.d_spect_array;
		}
	}

	/**
	 * To string.
	 *
	 * @return the string
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("status=").append(status);
		// An absent or empty comment is left out of the text.
		if ((comment != null) && (comment.length != 0))
			sb.append(", comment=").append(new String(comment));
		sb.append(", inc=").append(s_inc);
		sb.append(", start=").append(s_start);
		sb.append(", status=").append(status);
		sb.append(", tm=").append(tm);
		sb.append(", array=").append(Arrays.toString(d_spect_array));
		return sb.toString();
	}

}
