/*
 * Holds two region-of-interest channels, each with its own statistics block, start, increment,
 * count and float samples, and the per-channel accessors select one by ch 0 or 1. Both readers
 * expect both stats blocks first, then the two parameter triples, then the samples of channel 1
 * followed by those of channel 2, all big-endian. Each data length is therefore known only after
 * both headers are read. init_data and set_data depend on the counts those readers set.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class ttf2_image_roi_channel_2 implements DAQItemExposeItself {
    public ttf2_image_roi_channel stat1;
    public ttf2_image_roi_channel stat2;
    public float start1;           //float         Start of data in eV
    public float inc1;             //float         Inc of data in eV
    int ndata1;
    public float start2;           //float         Start of data in eV
    public float inc2;             //float         Inc of data in eV
    int ndata2;
    
    public float[] data1 = null;   //float[ndata]  Data
    public float[] data2 = null;   //float[ndata]  Data
    int size_data1, size_data2;
    
    /**
     * Two 80-byte statistics blocks plus two triples of 4-byte start, inc and count: 184 bytes
     * before samples.
     */
    static final int size_no_data=2*80+2*(3*4);
    static int my_type=25;
    
    public ttf2_image_roi_channel_2(){
        stat1=new  ttf2_image_roi_channel();
        this.start1=0;
        this.inc1=0;
        size_data1=0;
         stat2=new  ttf2_image_roi_channel();
        this.start2=0;
        this.inc2=0;
        size_data2=0;
    }
    
    public static int get_size_nodata(){ return size_no_data;}
    /**
     * Byte sizes are set only by init_data; any ch other than 0 or 1 gives -1.
     */
    public int get_size_data(int ch){ 
        switch(ch){
            case 0:     return this.size_data1;
            case 1:     return this.size_data2;
            default:    return -1;
        }
    }
    public boolean init_data(int ch){
        switch(ch){
            case 0: 
                if(ndata1!=0){
                    this.data1=new float[ndata1];
                    size_data1=ndata1*4;
                    return true;
                }
                return false;
            case 1: 
                if(ndata2!=0){
                    this.data2=new float[ndata2];
                    size_data2=ndata2*4;
                    return true;
                }
                
            // Channel 1 with a zero count falls through to here and also returns false.
            default: return false;
        }
    }

    /**
     * Copies the first count values for the chosen channel. That channel's array must already hold
     * that many, and a short source or an unknown ch returns false.
     */
    public boolean set_data(float[] data,int ch){
        switch(ch){
            case 0:
                if(data.length<ndata1)return false;
                for(int i=0;i<ndata1;i++){ data1[i]=data[i]; }
                return true;
            case 1:
                if(data.length<ndata2)return false;
                for(int i=0;i<ndata2;i++){ data2[i]=data[i]; }
                return true;
            default: return false;
        }
    }

    /**
     * Same chunked reader as the single-channel class: 65536 floats at a time, doubling capped at
     * n, so a large count allocates only as data arrives; negative n throws.
     */
    private static float[] readFloats(DataInput ds, int n) throws IOException {
        if(n<0) throw new IOException("Invalid data length: "+n);
        final int chunk=65536;
        float[] out=new float[Math.min(n,chunk)];
        byte[] bdata=new byte[Math.min(n,chunk)*4];
        int done=0;
        while(done<n){
            int cnt=Math.min(chunk,n-done);
            ds.readFully(bdata,0,cnt*4);
            if(done+cnt>out.length) out=Arrays.copyOf(out,(int)Math.min((long)n,Math.max(2L*out.length,(long)done+cnt)));
            ByteBuffer.wrap(bdata,0,cnt*4).asFloatBuffer().get(out,done,cnt);
            done+=cnt;
        }
        return out;
    }

    public int fillin(DataInput  ds){
        try{
            stat1.fillin(ds);
            stat2.fillin(ds);
            start1=ds.readFloat();
            inc1=ds.readFloat();
            ndata1=ds.readInt();
            start2=ds.readFloat();
            inc2=ds.readFloat();
            ndata2=ds.readInt();
            // Both counts are known before either array is read, since the stream carries all
            // headers ahead of the samples.
            this.data1=readFloats(ds, ndata1);
            this.data2=readFloats(ds, ndata2);
            
        } catch (IOException ex) {
            System.out.println("Fillin: " + ex.getMessage());
            return -4;
        }
        return 0;
    }
    
     public boolean fill(byte[] dt){
        if((dt==null)||(dt.length<ttf2_image_roi_channel_2.get_size_nodata() )){
            return true ;
        }
        //ROI CHAN1 STATS
        stat1.fill(dt);
        // Each 80-byte strip moves the next block to offset 0, so stat2.fill sees its own stats.
        dt=Arrays.copyOfRange(dt,80,dt.length);
        
        //ROI CHAN2 STATS
        stat2.fill(dt);
        dt=Arrays.copyOfRange(dt,80,dt.length);
        
        //PARAMS
        ByteBuffer buf=ByteBuffer.wrap(dt);
        this.start1=buf.getFloat();
        this.inc1=buf.getFloat();
        this.ndata1=buf.getInt();
        this.start2=buf.getFloat();
        this.inc2=buf.getFloat();
        this.ndata2=buf.getInt();
        // Checks each count against the floats left, subtracting rather than adding, which avoids
        // the overflow a sum of two large counts could produce: with 40 bytes left, ndata1=6
        // allows ndata2 up to 4.
        if(ndata1<0||ndata2<0||ndata1>buf.remaining()/4||ndata2>buf.remaining()/4-ndata1) return true;
        this.data1=new float[ndata1];
        buf.asFloatBuffer().get(data1);
        // Reading through the float view leaves buf's position unchanged, so it is advanced by
        // hand past data1 before the view for data2 is made.
        buf.position(buf.position() + ndata1*4);
        this.data2=new float[ndata2];
        buf.asFloatBuffer().get(data2);
        return false;
    }

    @Override
    public String GetDescription(int dstart,int ndata,int stepdata,int linesdata,int indx){
        return GetDescriptionNoData(indx)+ GetOnlyData(dstart, ndata, stepdata,linesdata,indx);
    }
    @Override
    public String GetDescriptionNoData(int indx){
        String out="ROI CHAN2:\n";
        out+="ROI1:\n";
        out+=this.stat1.GetROIStats();
        out+="\n";
        out+=" Start: "+start1;
        out+=" Inc: "+inc1;
        out+=" Ndata: "+ndata1;
        out+="\nROI2:\n";
        out+=this.stat2.GetROIStats();
        out+="\n";
        out+=" Start: "+start2;
        out+=" Inc: "+inc2;
        out+=" Ndata: "+ndata2;
        return out;
    }
    @Override
    public String GetOnlyData(int dstart,int ndata,int stepdata,int linesdata,int indx){
        // Formats both arrays with type code 24, the code the single-channel class uses, appending
        // NO DATA in place of any null or empty one, with no separator between the two parts.
        String out="\n";
        if((data1!=null)&&(data1.length!=0))
            out+=DAQGetDataString.GetDataString(24, data1, dstart,ndata,stepdata,linesdata);
        else 
            out+="NO DATA";
        if((data2!=null)&&(data2.length!=0))
            out+=DAQGetDataString.GetDataString(24, data2, dstart,ndata,stepdata,linesdata);
        else 
            out+="NO DATA";
        
        return out;
    }

}
