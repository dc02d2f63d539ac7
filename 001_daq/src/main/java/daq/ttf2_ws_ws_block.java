/*
 * Decodes one waveform record: start, increment, a mean channel (X and V) and a count, followed by
 * that many samples for each of nchans channels. fillin reads from a DataInput and fill reads from
 * a byte array, and both leave the decoded values in the inherited fields. The description methods
 * then format those fields as text. my_size_no_data is static and only set by the constructor, so
 * size_no_data() returns 0 until one instance exists.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ttf2_ws_ws_block extends spectr_block implements DAQItemExposeItself {
public ttf2_ws_channel mean = null;

	public ttf2_ws_ws_block() {
			start=0.0F;
			inc=0.0F;
			ndata=0;
			data=null;
			mean=new ttf2_ws_channel();
		// header size plus the mean channel (X and V floats)
		my_size_no_data=size_no_data+8;
	 size_data=0;
	}
	public static int size_no_data(){return my_size_no_data;}
	
	public int fillin(DataInput is){try{
		start = is.readFloat();
        inc = is.readFloat();
	mean.X=is.readFloat();
	mean.V=is.readFloat();
        ndata = is.readInt();
        // The product is computed in long so that a large count is rejected instead of wrapping.
        // For example, ndata=300000000 with two channels gives 2.4e9 bytes, which is above
        // Integer.MAX_VALUE.
        if(ndata<0 || (long)ndata*4*nchans>Integer.MAX_VALUE)
            throw new IOException("Invalid data length: "+ndata);
		byte[] bdata = new byte[ndata*4*nchans];
        is.readFully(bdata);
        ByteBuffer bbf = ByteBuffer.wrap(bdata);
        data = new float[ndata*nchans];
        bbf.asFloatBuffer().get(data); }
        catch(IOException ex)
        {
	        System.out.println("Fillin: "+ex.getMessage());
                // Returns -4 on any read error and 0 on success; fields read before the failure
                // keep their new values.
                return(-4);
        }
       return 0;
   
	
	}
	public boolean fill(byte buffer[]) {
		// The return value is inverted: true means the buffer was rejected and false means it was
		// decoded.
		if(buffer == null || buffer.length<my_size_no_data)return true;
		ByteBuffer buf = ByteBuffer.wrap(buffer);
		start=buf.getFloat();
		inc=buf.getFloat();
		mean.X=buf.getFloat();
		mean.V=buf.getFloat();
		ndata=buf.getInt();
		// The five header values take 20 bytes, and what remains must hold ndata*nchans big-endian
		// floats. For example, ndata=10 needs 80 bytes.
		if(ndata<0 || (long)ndata*4*nchans>buf.remaining())return true;
		data= new float[ndata*nchans];
		buf.asFloatBuffer().get(data);
		return false;
	}
private String GetSpectrW()
{
	String out="";
	out+="Start: "+start;
	out+=" Inc  : "+inc;
	out+=" Ndata: "+ndata;
	out+=" MEAN V:"+mean.V+" X:"+mean.X;
	return out;
} 	
@Override
public String GetDescription(int  dstart,int  ndata,int  stepdata,int  dataline,int  indx){
	String out="\n";
	out+=GetSpectrW();
	out+="\n";
	out+=DAQGetDataString.GetDataString(my_type,data,dstart,ndata,stepdata,dataline);
	
	return out;
	
}

@Override
public	String GetDescriptionNoData(int indx) {
	String out="\n";
	out+=GetSpectrW();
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

        static int my_size_no_data;
        /**
         * Static and shared by every instance, so changing it changes the payload size expected by
         * both readers.
         */
        public static int nchans = 2;
    	static int my_type=14;

};
