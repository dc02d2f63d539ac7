/*
 * Parses one block made of a spectrum header, three per-channel statistics records and a run of
 * float samples, and formats it as text for the DAQItemExposeItself interface. The input can be a
 * DataInput stream (fillin) or a byte array (fill). The header is always read first, because its
 * get_data_size() gives len, the number of samples per channel. The sample array then holds len*3
 * floats. fillin and fillin_nodata return 0 on success and -4 after an IOException, while fill
 * returns false on success and true on rejected input.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ttf2_norm_3channel_block_2010 implements DAQItemExposeItself
{
public
    ttf2_spect_header_2010               header ;
public
    ttf2_spect_statistics_2010           statistics [];
	public float []                      data = null;
	static int                           my_size_no_data;
	/**
	 * Static, so all instances share one value; every constructor resets it to 0, and the latest
	 * init_data() of any instance sets it.
	 */
	static int                           size_data;
	public static int                    number_of_channels = 3;
	static int                           my_type = 60; //0x3C

public                                       ttf2_norm_3channel_block_2010()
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
	// Keeps len*3*4 within int range: Integer.MAX_VALUE/12 is 178956970. Example: len 1000 gives
	// 3000 floats and size_data 12000 bytes.
	if(len < 0 || len > Integer.MAX_VALUE/(4*number_of_channels)) return false;
    data                = new float [len*number_of_channels];
    size_data           =  len * number_of_channels*4;
	return true;
}

public boolean                      set_data(float [] f)
{
	int len = header.get_data_size();
	// Up to len floats per channel are copied, and data must already be allocated by
	// init_data().
	if(f.length <  len) return false;

	// With len 1000, an f of 3000 values is copied whole, while an f of 1500 fills only the first
	// 1500 slots and the rest of data keeps its old values.
	for(int i = 0 ; i < Math.min(f.length, len * number_of_channels); i++)
                data[i] = f[i];
	return true;
}

public int                           fillin(DataInput in)
{
	try{
		// Reads the header and statistics first, so the stream sits at the samples and the header
		// already holds len.
		fillin_nodata(in);
        int len = header.get_data_size();
		if(len < 0 || len > Integer.MAX_VALUE/(4*number_of_channels))
			throw new IOException("Invalid data size: "+len);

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

			// Each channel record is one int mask followed by 32 floats, 132 bytes, read in
			// channel order.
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
	// The samples must fit in the bytes left after the prefix: with 1200 bytes remaining, three
	// channels allow at most 100 samples, so len 101 returns true and data stays unchanged.
	if(len < 0 || len > buf.remaining()/(4*number_of_channels)) return true;
    data    = new  float [len*number_of_channels];
    buf.asFloatBuffer().get(data);
	return false;
}

public ByteBuffer                    fill_nodata(byte [] dt)
{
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
	// No length check is made; a buffer that is too short makes the getInt or getFloat calls throw
	// BufferUnderflowException, and the method otherwise always returns false.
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

	// Null or empty data gives a newline plus NO DATA, and the formatter is never called.
	if(data == null || data.length == 0) return out+ "NO DATA";
	out = out + DAQGetDataString.GetDataString(my_type,data, dstart, ndata, stepdata,dataline);
	return out;
}
}
