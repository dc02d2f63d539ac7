/*
 * Holds and decodes one five-channel block: a spectrum header, five statistics records of one int
 * mask and 32 floats, then len*5 float samples, where len is the header's get_data_size(). The
 * header must be parsed before the sample array can be sized, so fillin and fill each read the
 * prefix first and then the samples. Stream reads report 0 or -4. fill reports false on success
 * and true when the array is too short or len does not fit. The GetDescription methods pass the
 * header, statistics and samples, tagged with my_type, to DAQGetDataString.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ttf2_norm_5channel_block_2010 implements DAQItemExposeItself
{
public
    ttf2_spect_header_2010               header ;
public
    ttf2_spect_statistics_2010           statistics [];
	public float []                      data = null;
	/**
	 * Static prefix length shared by all instances, recomputed by every constructor.
	 */
	static int                           my_size_no_data;
	static int                           size_data;
	public static int                    number_of_channels = 5;
	static int                           my_type = 61; //0x3D

public                                       ttf2_norm_5channel_block_2010()
{
	int i;
	header = new ttf2_spect_header_2010();
	statistics                         = new ttf2_spect_statistics_2010 [number_of_channels];
	for (i = 0; i < number_of_channels; i++) {
		statistics [i] = new ttf2_spect_statistics_2010();
	}
	my_size_no_data  = ttf2_spect_header_2010.get_size()+
    				           ttf2_spect_statistics_2010.get_size()*number_of_channels;
	size_data = 0;
}


public static int                   get_size_nodata()
{
	return my_size_no_data;
}

public static int                   get_size_data()
{
	return size_data;
}


public boolean                      init_data()
{
	if(header.gs.group_size == 0) return false;
	int     len         = header.get_data_size();
	// The largest len accepted is Integer.MAX_VALUE/20, which is 107374182; len 200 gives 1000
	// floats and size_data 4000 bytes.
	if(len < 0 || len > Integer.MAX_VALUE/(4*number_of_channels)) return false;
    data                = new float [len*number_of_channels];
    size_data           =  len * number_of_channels*4;
	return true;
}

public boolean                      set_data(float [] f)
{
	// Here len is the total float count over all five channels, so f must hold at least header
	// size times five values.
	int len = header.get_data_size()*number_of_channels;
	// Copies len floats per channel, for all channels, into the array made by init_data().
	if(f.length <  len) return false;

	for(int i = 0 ; i < len; i++)
                data[i] = f[i];
	return true;
}

public int                           fillin(DataInput in)
{
	try{
		// Consumes the header and statistics so the next bytes are the samples and len is known.
		fillin_nodata(in);
        int len = header.get_data_size();
		if(len < 0 || len > Integer.MAX_VALUE/(4*number_of_channels))
			throw new IOException("Invalid data size: "+len);

		// Five channels of four-byte floats: len 200 reads 4000 bytes.
		byte []  bdata   = new byte  [len*4*number_of_channels];
		in.readFully (bdata);
		ByteBuffer  bbf   = ByteBuffer.wrap(bdata);
		data              = new float [len*number_of_channels];
		bbf.asFloatBuffer().get(data);
	}catch (IOException ex) {
		System.out.println("Fillin: "+	ex.getMessage());
		return -4; //-IOexception
	}
	return 0;
}

public int                           fillin_nodata(DataInput in)
{
	try{
		header.fillin(in);
        int len = header.get_data_size();
		for(int i = 0; i <  number_of_channels; i++){

			// The records are read in channel order, 132 bytes each.
			statistics[i].mask   = in.readInt  ();
			for(int j = 0; j < 32; j++)
				statistics[i].val  [j] = in.readFloat  ();
		}
	}catch (IOException ex) {
		System.out.println("Fillin: "+	ex.getMessage());
		return -4; //-IOexception
	}
	return 0;
}


public boolean                       fill(byte [] dt)
{
	if(dt == null || dt.length < my_size_no_data) return true;
	ByteBuffer buf = fill_nodata(dt);

	int len = header.get_data_size();
	// With 2000 bytes left after the prefix, len may be at most 100; anything larger returns true
	// and keeps the old data.
	if(len < 0 || len > buf.remaining()/(4*number_of_channels)) return true;
    data    = new  float [len*number_of_channels];
    buf.asFloatBuffer().get(data);
	return false;
}

public ByteBuffer                    fill_nodata(byte [] dt)
{
	// Rejects null or short arrays with null; otherwise the returned buffer is positioned just
	// past the statistics.
	if(dt == null || dt.length < my_size_no_data) return null;
	ByteBuffer buf = ByteBuffer.wrap(dt);
    header.fill(buf);
	for(int i = 0; i <  number_of_channels; i++){
		statistics[i].mask   = buf.getInt  ();
		for(int j = 0; j < 32; j++)
			statistics[i].val  [j] = buf.getFloat  ();
    }
	return buf;
}

public boolean                      fill_nodata(ByteBuffer buf)
{
	// Always returns false; a buffer too short to hold the prefix makes the reads throw
	// BufferUnderflowException.
	header.fill(buf);
    for(int i = 0; i < number_of_channels; i++){
        statistics[i].mask   = buf.getInt  ();
        for(int j = 0; j < 32; j++)
        	statistics[i].val  [j] = buf.getFloat  ();
    }
    return false;
}

/*
**************************** EXPOSE ITSELF **************************
*/
public String            GetDescription(int dstart, int ndata, int stepdata,int dataline,int indx)
{
	String out = "";
	out = out + header.GetSpect();
    out = out + DAQGetDataString.GetStatsString(statistics);
    out = out + DAQGetDataString.GetDataString(my_type,data, dstart, ndata, stepdata,dataline);
	return out;
}

public String            GetDescriptionNoData(int indx)
{
	String out = "\n";;
	out = out + header.GetSpect();
	out = out + DAQGetDataString.GetStatsString(statistics);

	return out;
}

public String            GetOnlyData(int dstart, int ndata, int stepdata,int dataline,int indx)
{
	String out = "\n";
	// Null or empty data yields a newline and NO DATA.
	if(data == null || data.length == 0) return out+"NO DATA";

	out = out + DAQGetDataString.GetDataString(my_type,data, dstart, ndata, stepdata,dataline);
	return out;
}

}
