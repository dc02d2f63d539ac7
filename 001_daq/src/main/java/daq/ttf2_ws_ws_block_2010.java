/*
 * Decodes a two-channel spectrum record: a header, one statistics block per channel (a mask plus
 * 32 floats), then samples whose count comes from the header. Stream input goes through fillin or
 * fillin_nodata, and byte input goes through fill or fill_nodata. In both paths the header and
 * statistics are decoded first, and the sample length is taken from the freshly read header. The
 * sizes my_size_no_data and size_data are static, so every instance shares them and the last
 * writer wins. The description methods format the header, statistics and samples as text.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ttf2_ws_ws_block_2010 implements DAQItemExposeItself {

	public ttf2_spect_header_2010 header;
	public ttf2_spect_statistics_2010[] statistics;
	public float[] data = null;
	static int my_size_no_data;
	static int size_data;	
	public static int number_of_channels = 2;
    static int my_type=46;
	
	public ttf2_ws_ws_block_2010() {

		header = new ttf2_spect_header_2010();
		statistics = new ttf2_spect_statistics_2010[number_of_channels];
		for(int i=0;i<number_of_channels;i++)
		    statistics[i] = new ttf2_spect_statistics_2010();
		// Fixed part size is the header size plus two statistics blocks, recomputed by every
		// construction.
		my_size_no_data = ttf2_spect_header_2010.get_size()+number_of_channels*ttf2_spect_statistics_2010.get_size();
		size_data = 0;
	}

	public static int get_size_nodata() {
		return my_size_no_data;
	}
	public static int get_size_data() {
		return size_data;
	}
	
	/**
	 * Allocates room for len samples per channel only when the header reports a nonzero group
	 * size. It also records the byte size, for example len=100 gives 800. It returns false and
	 * leaves data unchanged when the group size is 0.
	 */
	public boolean init_data(){
	if(header.gs.group_size!=0)	{
		int len = header.get_data_size();
		data= new float[len*number_of_channels];	
		size_data = len*number_of_channels*4;
		return true;}
	return false;
	}
	/**
	 * Expects data already allocated by init_data. It copies only the first header-length values
	 * and returns false when f is shorter than that length.
	 */
	public boolean set_data(float[]f){
		int len = header.get_data_size();
		if (f.length<len)	{return false;}
		for(int i =0;i<len;i++)data[i]  = f[i];	
		return true;		
	}	

	public int fillin_nodata(DataInput is) {
		
		try {
			header.fillin(is);
			for(int i=0;i<number_of_channels;i++){
			    statistics[i].mask =is.readInt();
			    // Each channel's statistics are a mask int followed by exactly 32 floats, read in
			    // channel order.
			    for(int j =0;j<32;j++)statistics[i].val[j] = is.readFloat();
	        }

		} catch (IOException ex) {
			System.out.println("Fillin: " + ex.getMessage());
			return (-4);
		}
		return 0;

	}
	public int fillin(DataInput is) {
		
		try {
			
			fillin_nodata(is);
			// The sample length comes from the header that fillin_nodata just read, so the two
			// reads must stay in this order.
			int len =header.get_data_size(); 
			// The long product rejects lengths whose byte count would overflow an int array size.
			if (len < 0 || (long) len * 4 * number_of_channels > Integer.MAX_VALUE)
				throw new IOException("Invalid data length: " + len);
			byte[] bdata = new byte[len * 4 * number_of_channels];
			is.readFully(bdata);
			ByteBuffer bbf = ByteBuffer.wrap(bdata);
			data = new float[len * number_of_channels];
			bbf.asFloatBuffer().get(data);
		} catch (IOException ex) {
			System.out.println("Fillin: " + ex.getMessage());
			return (-4);
		}
		return 0;

	}

	/**
	 * Returns null for a short or missing buffer. Otherwise it returns the buffer positioned just
	 * after the statistics, so the caller can continue with the samples.
	 */
	public ByteBuffer fill_nodata( byte buffer[]  ) {

		if (buffer == null 
				|| buffer.length < my_size_no_data)
			return  null;
		ByteBuffer buf = ByteBuffer.wrap(buffer);
			header.fill(buf);
			for(int i=0;i<number_of_channels;i++){
			    statistics[i].mask =buf.getInt();
			    for(int j =0;j<32;j++)statistics[i].val[j] = buf.getFloat();}
		return buf;
	}

	public boolean fill(byte buffer[]) {

		if (buffer == null 
				|| buffer.length < my_size_no_data)
			return true;
		ByteBuffer buf = fill_nodata( buffer)  ;
		int len = header.get_data_size();
		// True signals failure, either because the remaining bytes cannot hold len floats per
		// channel or because the length is negative.
		if (len < 0 || (long) len * 4 * number_of_channels > buf.remaining())
			return true;
		data = new  float[len*number_of_channels];
		buf.asFloatBuffer().get(data);
		return false;
	}
	/**
	 * Decodes the header and statistics from a caller-owned buffer and advances its position; it
	 * always returns false.
	 */
	public boolean fill_nodata(ByteBuffer buf) {
		header.fill(buf);
		for(int i=0;i<number_of_channels;i++){
		    statistics[i].mask =buf.getInt();
		    for(int j =0;j<32;j++)statistics[i].val[j] = buf.getFloat();
        }
		return false;
	}

    @Override
    public   String GetDescription(int  dstart,int  ndata,int  stepdata,int  dataline,int  indx){
    		String out="";
    		out+=header.GetSpect();;
    		// Statistics are printed between the header and the samples.
    		out+=DAQGetDataString.GetStatsString(statistics);
    		out+=DAQGetDataString.GetDataString(my_type,data,dstart,ndata,stepdata,dataline);
    		return out;
    }
    @Override
    public   String GetDescriptionNoData(int  indx)
    {
    		String out="\n";
    		out+=header.GetSpect();;
    		out+=DAQGetDataString.GetStatsString(statistics);
    		return out;
    }

    @Override
    public   String GetOnlyData(int  dstart,int  ndata,int  stepdata,int  dataline,int  indx)
    {
		String out="\n";
		if(data==null||data.length==0)
			out+="NO DATA";
		else
		out+=DAQGetDataString.GetDataString(my_type,data,dstart,ndata,stepdata,dataline);
		return out;
    }


}
