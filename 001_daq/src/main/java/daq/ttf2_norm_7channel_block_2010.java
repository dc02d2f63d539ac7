/*
 * Decodes and displays one seven-channel block made of a spectrum header, seven statistics records
 * and len*7 float samples. len is the per-channel count the header reports once it has been read.
 * fillin reads from a DataInput and returns 0 or -4. fill reads from a byte array and returns
 * false on success or true on rejection. Both read the prefix before the samples, because the
 * header decides how many samples follow. The static size fields are shared by all instances, so
 * each constructor and init_data() call changes them for every block of this type.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ttf2_norm_7channel_block_2010 implements DAQItemExposeItself
{
public
    ttf2_spect_header_2010               header ;
public
    ttf2_spect_statistics_2010           statistics [];
	public float []                      data = null;
	static int                           my_size_no_data;
	/**
	 * Static byte size of the sample array, set to 0 by each constructor and to len*28 by
	 * init_data().
	 */
	static int                           size_data;
	public static int                    number_of_channels = 7;
	static int                           my_type = 62; //0x3E

public                                       ttf2_norm_7channel_block_2010()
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
	// Integer.MAX_VALUE/28 is 76695844, the largest len for which len*28 stays within int; len 10
	// gives 70 floats and 280 bytes.
	if(len < 0 || len > Integer.MAX_VALUE/(4*number_of_channels)) return false;
    data                = new float [len*number_of_channels];
    size_data           =  len * number_of_channels*4;
	return true;
}

public boolean                      set_data(float [] f)
{
	int len = header.get_data_size();
	// Copies up to all channels' floats that fit in data; data must already exist.
	if(f.length <  len) return false;

	// The count is limited by both arrays: with data of 70 floats and an f of 40, only 40 values
	// are copied, and an f of 90 copies 70.
	int n = Math.min(f.length, data.length);
	for(int i = 0 ; i < n; i++)
                data[i] = f[i];
	return true;
}

public int                           fillin_nodata(DataInput in)
{
	try{
		header.fillin(in);
		for(int i = 0; i <  number_of_channels; i++){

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

public int                           fillin(DataInput in)
{
	try{
		// The header and statistics come first, so len below belongs to this block and the stream
		// is at the samples.
		fillin_nodata(in);
        int len = header.get_data_size();
		if(len < 0 || len > Integer.MAX_VALUE/(4*number_of_channels))
			throw new IOException("Invalid data size: "+len);

		// len 10 reads 280 bytes; a short stream ends in EOFException and a return of -4.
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

public ByteBuffer                    fill_nodata(byte [] dt)
{
	// Null or short arrays give null; otherwise the buffer is positioned after the seven
	// statistics records.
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

public boolean                       fill(byte [] dt)
{

	ByteBuffer buf = fill_nodata(dt);
	// A null buffer means the array was null or too short for the prefix.
	if(buf == null) return true;

	int len = header.get_data_size();
	// With 560 bytes left, len may be at most 20; larger values return true and leave data as it
	// was.
	if(len < 0 || len > buf.remaining()/(4*number_of_channels)) return true;
    data    = new float [len*number_of_channels];
    buf.asFloatBuffer().get(data);
	return false;
}

public boolean                      fill_nodata(ByteBuffer buf)
{

	// The prefix is read from the current position with no length check, so a buffer that is too
	// short throws BufferUnderflowException.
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
	if(data == null || data.length == 0) return out+ "NO DATA";
	out = out + DAQGetDataString.GetDataString(my_type,data, dstart, ndata, stepdata,dataline);
	return out;
}
}
