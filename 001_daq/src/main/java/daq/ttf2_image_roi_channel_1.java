/*
 * Holds one region-of-interest channel: a statistics block, start and increment values, a sample
 * count and float samples. fillin reads it from a DataInput stream, fill reads it from a byte
 * array, fillout writes it back, and the Get methods render it as text. Both readers expect the
 * stats, start, inc and count, then the floats, all big-endian.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class ttf2_image_roi_channel_1 implements DAQItemExposeItself{
    public ttf2_image_roi_channel stat1;
    public float start1;                       //float         Start of data in eV
    public float inc1;                         //float         Inc of data in eV
    int ndata1;
    public float[] data1 = null;               //float[ndata]  Data
    int size_data;
    
    /**
     * 80 bytes of statistics, which fill skips after stat1.fill, plus three 4-byte fields: 92
     * bytes before any samples.
     */
    static final int size_no_data=80+3*4;
    static int my_type=24;
    
    public ttf2_image_roi_channel_1(){
        stat1=new  ttf2_image_roi_channel();
        this.start1=0;
        this.inc1=0;
        size_data=0;
       }
    
    public static int get_size_nodata(){ return size_no_data;}
    public int get_size_data(){ return size_data;}
    /**
     * Uses the count left by fillin or fill; ndata1=10 gives size_data=40, while a zero count
     * returns false and changes nothing.
     */
    public boolean init_data(){
        if(ndata1!=0){
            this.data1=new float[ndata1];
            size_data=ndata1*4;
            return true;
        }
        return false;
    }

    public boolean set_data(float[] data){
        if(data.length<ndata1)return false;
        for(int i=0;i<ndata1;i++){
            data1[i]=data[i];
        }
        return true;
    }

    /**
     * Reads in 65536-float chunks and grows the array by doubling, capped at n, so memory follows
     * the bytes actually read; n=200000 grows 65536, 131072, 200000. A negative n throws.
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

    /**
     * Returns 0, or -4 after printing any IOException.
     */
    public int fillin(DataInput  ds){
        try{
            stat1.fillin(ds);
            start1=ds.readFloat();
            inc1=ds.readFloat();
            ndata1=ds.readInt();
            this.data1=readFloats(ds, ndata1);
        } catch (IOException ex) {
            System.out.println("Fillin: " + ex.getMessage());
            return -4;
        }
        return 0;
    }

    public boolean fill(byte[] dt){
        // Unlike fillin, true means failure here; a null array or one under 92 bytes is rejected
        // untouched.
        if((dt==null)||(dt.length< ttf2_image_roi_channel_1.get_size_nodata() )){
            return true ;
        }
        //ROI CHAN1 STATS
        stat1.fill(dt);
        dt=Arrays.copyOfRange(dt,80,dt.length);

        //PARAMS
        ByteBuffer buf=ByteBuffer.wrap(dt);
        this.start1=buf.getFloat(); 
        this.inc1=buf.getFloat();     
        this.ndata1=buf.getInt();
        // The count must fit in what is left: a 132-byte array leaves 40 bytes, so at most 10
        // floats. ndata1 is already overwritten when this rejects.
        if(ndata1<0||ndata1>buf.remaining()/4) return true;
        this.data1=new float[ndata1];
        buf.asFloatBuffer().get(data1);
        return false;
    }
    public ByteBuffer fillout(ByteBuffer buf){
        if((buf==null)||(buf.array().length-buf.arrayOffset()<ttf2_image_roi_channel_1.get_size_nodata() )){
            return null;
        }
        //ROI CHAN1 STATS
       stat1.fillout(buf);
       //PARAMS
       buf.putFloat(this.start1); 
       buf.putFloat(this.inc1);     
       buf.putInt(this.ndata1);
       // The float view does not move buf's position, so the returned buffer sits just after the
       // count, not after the samples.
       buf.asFloatBuffer().put(data1);
        return buf;
    }
    
    @Override
    public String GetDescription(int dstart,int ndata,int stepdata,int dataline,int indx){
        return  GetDescriptionNoData(indx)+GetOnlyData(dstart, ndata, stepdata,dataline,indx);
    }
    @Override
    public String GetDescriptionNoData(int indx){
        String out="ROI CHAN1:\n";
        out+=this.stat1.GetROIStats();
        out+="\n";
        out+=" Start: "+start1;
        out+=" Inc: "+inc1;
        out+=" Ndata: "+ndata1;
        return out;
    }

    @Override
    public String GetOnlyData(int dstart,int ndata,int stepdata,int dataline,int indx){
        String out="\n";
        if((data1!=null)&&(data1.length!=0))
            out+=DAQGetDataString.GetDataString(my_type, data1, dstart,ndata,stepdata,dataline);
        else 
            out+="NO DATA";
        return out;
    }

}
