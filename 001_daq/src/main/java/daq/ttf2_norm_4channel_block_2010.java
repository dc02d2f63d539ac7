/*
 * Decodes one four-channel block and renders it as text through DAQItemExposeItself. The block
 * holds a spectrum header, four statistics records (a mask and 32 floats each) and len*4 float
 * samples, where len comes from the header. The stream path is fillin, which reads the header and
 * statistics through fillin_nodata and then the samples. The byte-array path is fill, which leaves
 * the buffer after the prefix through fill_nodata and then reads the samples. To build samples in
 * memory, call init_data() first so that data exists, then set_data().
 */
package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ttf2_norm_4channel_block_2010 implements DAQItemExposeItself
{
public
    ttf2_spect_header_2010               header ;
public
    ttf2_spect_statistics_2010           statistics [];
	public float []                      data = null;
	/**
	 * Static and shared by all instances; each constructor recomputes it as the header size plus
	 * four statistics record sizes.
	 */
	static int                           my_size_no_data;
	static int                           size_data;
	public static int                    number_of_channels = 4;
	static int                           my_type = 47; //0x2F

public                                       ttf2_norm_4channel_block_2010()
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
	// A zero group size in the header means nothing is allocated and false is returned.
	if(header.gs.group_size == 0) return false;
	int     len         = header.get_data_size();
	// Integer.MAX_VALUE/16 is 134217727, the largest len whose byte count len*16 still fits in an
	// int; len 500 gives 2000 floats and size_data 8000.
	if(len < 0 || len > Integer.MAX_VALUE/(4*number_of_channels)) return false;
    data                = new float [len*number_of_channels];
    size_data           =  len * number_of_channels*4;
	return true;
}

public boolean                      set_data(float [] f)
{
	int len = header.get_data_size();
	// Copies up to len values per channel into the array allocated by init_data().
	if(f.length <  len) return false;

	// The copy stops at the shorter of f and len*4; for len 500 and an f of 2000 values, all 2000
	// are copied.
	for(int i = 0 ; i < Math.min(f.length, len * number_of_channels); i++)
                data[i] = f[i];
	return true;
}



public int                           fillin(DataInput in)
{
	try{
		fillin_nodata(in);
        int len = header.get_data_size();
		if(len < 0 || len > Integer.MAX_VALUE/(4*number_of_channels))
			throw new IOException("Invalid data size: "+len);

		byte []  bdata   = new byte  [len*4*number_of_channels];
		// readFully waits for all len*16 bytes or throws EOFException, which is caught and turned
		// into -4.
		in.readFully (bdata);
		ByteBuffer  bbf   = ByteBuffer.wrap(bdata);
		data              = new float [len*number_of_channels];
		// A wrapped ByteBuffer is big-endian by default, so every four bytes are read as one float
		// in that order.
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


public boolean                       fill(byte [] dt)
{
	if(dt == null || dt.length < my_size_no_data) return true;
	ByteBuffer buf = fill_nodata(dt);

	int len = header.get_data_size();
	// Example: 800 bytes left after the prefix allow up to 50 samples per channel, so len 51
	// returns true.
	if(len < 0 || len > buf.remaining()/(4*number_of_channels)) return true;
    data    = new float [len*number_of_channels];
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
	// Reads the prefix at the buffer's current position and moves it forward; a short buffer
	// raises BufferUnderflowException.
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
	// When no samples are held, the result is a newline followed by NO DATA.
	if(data == null || data.length == 0) return out+"NO DATA";
	out = out + DAQGetDataString.GetDataString(my_type,data, dstart, ndata, stepdata,dataline);
	return out;
}
}
