/*
 * Holds three region-of-interest channels, each with a statistics block, start, increment, count
 * and float samples, and the per-channel accessors address them by ch 0 to 2. The layout used by
 * both fillin and fill is the three stats blocks, then the three parameter triples, then the three
 * sample runs in channel order, all big-endian. A channel's samples can be located only after
 * every header has been read. init_data and set_data depend on the counts those readers leave
 * behind.
 */
package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class ttf2_image_roi_channel_3 implements DAQItemExposeItself{
    public ttf2_image_roi_channel stat1;
    public ttf2_image_roi_channel stat2;
    public ttf2_image_roi_channel stat3;
    public float start1;           //float         Start of data in eV
    public float inc1;             //float         Inc of data in eV
    int ndata1;                   
    public float start2;           //float         Start of data in eV
    public float inc2;             //float         Inc of data in eV
    int ndata2;                   
    public float start3;           //float         Start of data in eV
    public float inc3;             //float         Inc of data in eV
    int ndata3;                   

    public float[] data1=null;     //float[ndata]  Data
    public float[] data2=null;     //float[ndata]  Data
    public float[] data3=null;     //float[ndata]  Data
    int size_data1,size_data2,size_data3;
    
    /**
     * Three 80-byte statistics blocks plus three 12-byte parameter triples: 276 bytes before
     * samples.
     */
    static final int size_no_data=3*80+3*(3*4);
    static int my_type=26;
    
    public ttf2_image_roi_channel_3(){
        stat1=new  ttf2_image_roi_channel();
        this.start1=0;
        this.inc1=0;
        size_data1=0;
        stat2=new  ttf2_image_roi_channel();
        this.start2=0;
        this.inc2=0;
        size_data2=0;
        stat3=new  ttf2_image_roi_channel();
        this.start3=0;
        this.inc3=0;
        size_data3=0;
        
    }
    
    public static int get_size_nodata(){ return size_no_data;}
    /**
     * Returns the byte size recorded by init_data, which is 0 until then, or -1 for a ch outside 0
     * to 2.
     */
    public int get_size_data(int ch){ 
        switch(ch){
            case 0:return this.size_data1;
            case 1:return this.size_data2;
            case 2:return this.size_data3;
            default: return -1;
        }
    }
    /**
     * Allocates the chosen channel's array from its count and records count*4 bytes; a zero count
     * returns false without touching the array.
     */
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
                return false;
            case 2: 
                if(ndata3!=0){
                    this.data3=new float[ndata3];
                    size_data3=ndata3*4;
                    return true;
                }
            // Channel 2 with a zero count falls through to here, giving the same false.
            default: return false;
        }
    }

    /**
     * The target array must already hold the channel's count, normally via init_data or a reader;
     * a source shorter than that count, or an unknown ch, returns false.
     */
    public boolean set_data(float[] data,int ch){
        switch(ch){
            case 0: 
                if(data.length<this.ndata1)return false;
                for(int i=0;i<ndata1;i++){
                    data1[i]=data[i];
                }
                return true;
            case 1: 
                if(data.length<this.ndata2)return false;
                for(int i=0;i<ndata2;i++){
                    data2[i]=data[i];
                }
                return true;
            case 2: 
                if(data.length<this.ndata3)return false;
                for(int i=0;i<ndata3;i++){
                    data3[i]=data[i];
                }
                return true;
            default:
                return false;
        }
    }
    /**
     * The result starts at min(n, 65536) and doubles, capped at n, only as chunks arrive, so
     * n=150000 grows 65536, 131072, 150000. n=0 returns an empty array, and a short stream ends
     * with readFully's EOFException.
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
     * Any IOException, including one for a negative count, is printed and turns into -4; fields
     * and arrays read before it keep their new values.
     */
    public int fillin(DataInput  ds){
        try{
            this.stat1.fillin(ds);
            this.stat2.fillin(ds);
            this.stat3.fillin(ds);
            start1=ds.readFloat();
            inc1=ds.readFloat();
            ndata1=ds.readInt();
            start2=ds.readFloat();
            inc2=ds.readFloat();
            ndata2=ds.readInt();
            start3=ds.readFloat();
            inc3=ds.readFloat();
            ndata3=ds.readInt();
            this.data1=readFloats(ds, ndata1);
            this.data2=readFloats(ds, ndata2);
            this.data3=readFloats(ds, ndata3);
            
        } catch (IOException ex) {
            System.out.println("Fillin: " + ex.getMessage());
            return -4;
        }
        return 0;
    }
    
     public boolean fill(byte[] dt){
        // True signals failure here, the opposite sense from fillin's 0; short input is rejected
        // before any field changes.
        if((dt==null)||(dt.length<ttf2_image_roi_channel_3.get_size_nodata() )){
            return true ;
        }
        //ROI CHAN1 STATS
        stat1.fill(dt);
        // Stripping 80 bytes after each block puts the next stats block at offset 0; after the
        // third strip the array begins at start1.
        dt=Arrays.copyOfRange(dt,80,dt.length);
        
        //ROI CHAN2 STATS
        stat2.fill(dt);
        dt=Arrays.copyOfRange(dt,80,dt.length);
        
        //ROI CHAN3 STATS
        stat3.fill(dt);
        dt=Arrays.copyOfRange(dt,80,dt.length);
        
        
        //PARAMS
        ByteBuffer buf=ByteBuffer.wrap(dt);
        this.start1=buf.getFloat();
        this.inc1=buf.getFloat();
        this.ndata1=buf.getInt();
        this.start2=buf.getFloat();
        this.inc2=buf.getFloat();
        this.ndata2=buf.getInt();
        this.start3=buf.getFloat();
        this.inc3=buf.getFloat();
        this.ndata3=buf.getInt();
        // Each count is checked against the floats not yet claimed by earlier channels, using
        // subtraction instead of a sum of counts. For example, 48 bytes left means 12 floats, so
        // ndata1=5 and ndata2=4 leave room for ndata3 up to 3.
        if(ndata1<0||ndata2<0||ndata3<0||ndata1>buf.remaining()/4||ndata2>buf.remaining()/4-ndata1
                ||ndata3>buf.remaining()/4-ndata1-ndata2) return true;
        this.data1=new float[ndata1];
        buf.asFloatBuffer().get(data1);
        // The float view reads without moving buf, so the position is advanced by hand past each
        // array before the next view is created.
        buf.position(buf.position() + ndata1*4);
        this.data2=new float[ndata2];
        buf.asFloatBuffer().get(data2);
        buf.position(buf.position() + ndata2*4);
        this.data3=new float[ndata3];
        buf.asFloatBuffer().get(data3);
        
        return false;
    }

    @Override
    public String GetDescription(int dstart,int ndata,int stepdata,int linesdata,int indx){
        return GetDescriptionNoData(indx)+ GetOnlyData(dstart, ndata, stepdata,linesdata,indx);
    }
    @Override
    public String GetDescriptionNoData(int indx){
        // For each of ROI1 to ROI3, appends its statistics text followed by start, inc and count
        // on one line.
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
        out+="\nROI3:\n";
        out+=this.stat3.GetROIStats();
        out+="\n";
        out+=" Start: "+start3;
        out+=" Inc: "+inc3;
        out+=" Ndata: "+ndata3;
        return out;
    }
    @Override
    public String GetOnlyData(int dstart,int ndata,int stepdata,int linesdata,int indx){
        // Each of the three arrays is formatted with type code 24, or replaced by NO DATA when
        // null or empty, and the parts are appended with no separator.
        String out="\n";
        if((data1!=null)&&(data1.length!=0))
            out+=DAQGetDataString.GetDataString(24, data1, dstart,ndata,stepdata,linesdata);
        else 
            out+="NO DATA";
        if((data2!=null)&&(data2.length!=0))
            out+=DAQGetDataString.GetDataString(24, data2, dstart,ndata,stepdata,linesdata);
        else 
            out+="NO DATA";
        
        if((data3!=null)&&(data3.length!=0))
            out+=DAQGetDataString.GetDataString(24, data3, dstart,ndata,stepdata,linesdata);
        else 
            out+="NO DATA";
        return out;
    }
}
