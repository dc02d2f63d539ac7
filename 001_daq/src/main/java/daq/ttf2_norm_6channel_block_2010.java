/*
 * Reads a six-channel block and formats it for display. The block is a spectrum header, six
 * statistics records and len*6 floats, where len is the per-channel count from get_data_size().
 * Both the DataInput path (fillin) and the byte-array path (fill) first read the prefix through
 * their fillin_nodata or fill_nodata variant, then size and read the samples. fill returns false
 * when it has filled data and true when it has not, and fillin returns 0 or -4. init_data()
 * allocates the sample array and sets the static size_data, which set_data() then writes into.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ttf2_norm_6channel_block_2010 implements DAQItemExposeItself
{
public
    ttf2_spect_header_2010               header ;
public
    ttf2_spect_statistics_2010           statistics [];
	public float []                      data = null;
	/**
	 * Static, so the value is shared by all instances and set again by every constructor.
	 */
	static int                           my_size_no_data;
	static int                           size_data;
	public static int                    number_of_channels = 6;
	static int                           my_type = 52; //0x34

public                                       ttf2_norm_6channel_block_2010()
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
	// Integer.MAX_VALUE/24 is 89478485, the largest len whose byte count len*24 fits an int; len
	// 100 gives 600 floats and size_data 2400.
	if(len < 0 || len > Integer.MAX_VALUE/(4*number_of_channels)) return false;
    data                = new float [len*number_of_channels];
    size_data           =  len * number_of_channels*4;
	return true;
}

public boolean                      set_data(float [] f)
{
	int len = header.get_data_size();
	// All six channels of len values are copied, into the array from init_data().
	if(f.length <  len*number_of_channels) return false;

	// With len 100, exactly 600 values are copied; a longer f has its extra values ignored.
	for(int i = 0 ; i < len*number_of_channels; i++)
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
		// Fills the header first, so the len taken on the next line comes from this block.
		fillin_nodata(in);
        int len = header.get_data_size();
		if(len < 0 || len > Integer.MAX_VALUE/(4*number_of_channels))
			throw new IOException("Invalid data size: "+len);

		// For len 100 this reads 2400 bytes; a stream that ends early throws EOFException, which
		// becomes -4.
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
	// Returns null for null or short input; otherwise the buffer is left at the first sample byte.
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
	// The null from fill_nodata covers both a null array and one shorter than the prefix, and
	// either one makes fill return true.
	if(buf == null) return true;

	int len = header.get_data_size();
	// With 480 bytes remaining, six channels allow at most 20 samples; len 21 returns true.
	if(len < 0 || len > buf.remaining()/(4*number_of_channels)) return true;
    data    = new float [len*number_of_channels];
    buf.asFloatBuffer().get(data);
	return false;
}

public boolean                      fill_nodata(ByteBuffer buf)
{

	// No size check is made; a buffer that runs out during the reads throws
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
	// An empty or null sample array returns a newline followed by NO DATA.
	if(data == null || data.length == 0) return out+ "NO DATA";
	out = out + DAQGetDataString.GetDataString(my_type,data, dstart, ndata, stepdata,dataline);
	return out;
}
}
