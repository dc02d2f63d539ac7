package daq;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * PACKET FORMAT
 * int          w       //Image frame width in pixels
 * int          h       //Image frame height in pixels
 * int          bpp     //Data [1,2,4]
 * int          flag    //Flag[0->2] BIN(RBY_DATA=1 or BW_DATA=2) Flag[3-5] pixel value (SIGNED_DATA=4 or UNSIGNED_DATA=0) data flag[6] :SLICE=0x040 PXDATA=0x080
 * int          x0      //Start coordinate of the ROI X (in original frame).
 * int          y0      //Start coordinate of the ROI Y (in original frame). 0 if ROI is full frame
 * int          hs      //Width of the ROI in pixels.
 * int          vs      //Height of the ROI in pixels.
 * float        angle   //Angle of the ROI.
 * int          cw      //Set of the parameters valid: 0: for class w & h; 1: for NormGaussFit class
 * int          cs      //Size of the bytes for class, valid for CLASS_REGISTRY data
 * float[8]     prm[8]  //Array of additional parameters. Gauss fit etc.
 */


public class ttf2_image_roi_param {

    int w;       //Image frame width in pixels
    int h;       //Image frame height in pixels
    int bpp;     //Data [1,2,4]
    int flag;    //Flag[0->2] BIN(RBY_DATA=1 or BW_DATA=2) Flag[3-5] pixel value (SIGNED_DATA=4 or UNSIGNED_DATA=0) data flag[6] :SLICE=0x040 PXDATA=0x080
    int x0;      //Start coordinate of the ROI X (in original frame).
    int y0;      //Start coordinate of the ROI Y (in original frame). 0 if ROI is full frame
    int hs;      //Width of the ROI in pixels. 0 if ROI was not set
    int vs;      //Height of the ROI in pixels. 0 if ROI was not set
    float angle; //Angle of the ROI.
    int cw=0;       //First class word. If not 0 than set of the parameters valid for some specific class.
    int cs=0;    //Size of the bytes for class, valid for CLASS_REGISTRY data only.
    float[] prm;  //Array of additional parameters. Gauss fit etc.

    /**
     * Eleven 4-byte fields (w through cs) plus 8 floats of prm: 44+32 = 76 bytes. There is no
     * variable part, so size_data is 0.
     */
    static final int size_no_data=(11*4)+8*4;
    static final int size_data=0;
    
    public ttf2_image_roi_param(){
        cw=0;
        vs=0;
        hs=0;
        y0=0;
        x0=0;
        flag=0;
        bpp=0;
        h=0;
        w=0;
        // prm length is fixed at 8, so fillin, fill and fillout always move exactly 32 bytes for
        // it.
        prm=new float[8];
        for(int i=0;i<8;i++) prm[i]=0;
    }
    
    /**
     * Only w, h and bpp are copied into the frame head before its getters are read. The other
     * fields are printed directly.
     */
    public String GetROIParams(){
        ttf2_image_frame_head imhd=new ttf2_image_frame_head();
        imhd.w=this.w;
        imhd.h=this.h;
        imhd.bpp=this.bpp;
        
        String out="\nROI PARAM:\n";
        out+="ORIG IMAGE Width: "+imhd.GET_WIDTH()+ " Height:" +imhd.GET_HEIGHT()+ " Xstart:" +imhd.GET_XSTART()+ " Ystart:" +imhd.GET_YSTART()
                + " Hbin:" +imhd.GET_HBIN()+ " Vbin:" +imhd.GET_VBIN()+ " BPP:" +bpp+ " FLAGS:" +Integer.toBinaryString(flag)+"\n";
        out+="ROI X0:"+x0+ " Y0: "+y0+ " HS:"+hs+" VS:"+vs+" Angle:"+angle+" CW:"+cw+" CS:" +cs+"\n";
        out+="ADDITIONAL PARAMS\n";
        for(int i=0;i<8;i++)
            out+=" ["+i+"]: "+prm[i];
        return out;
    }
    
    public static int get_size_nodata(){ return size_no_data;}
    public static int get_size_data(){ return size_data;}
    
    /**
     * Read order is the packet order in the header comment. Returns -4 on a read error, with
     * fields read so far updated.
     */
    public int fillin(DataInput  fd){
        try{
            this.w=fd.readInt();
            this.h=fd.readInt();
            this.bpp=fd.readInt();
            this.flag=fd.readInt();
            this.x0=fd.readInt();
            this.y0=fd.readInt();
            this.hs=fd.readInt();
            this.vs=fd.readInt();
            this.angle=fd.readFloat();
            this.cw=fd.readInt();
            this.cs=fd.readInt();
            for(int i=0;i<this.prm.length;i++){this.prm[i]=fd.readFloat();}
        } catch (IOException ex) {
            System.out.println("Fillin: " + ex.getMessage());
            return -4;
        }
        return 0;
    }
    
      
    /**
     * Returns true on failure, leaving fields untouched, and false after reading 76 bytes from
     * offset 0.
     */
    public boolean fill(byte[] dt){
        if((dt==null)||(dt.length<ttf2_image_roi_param.get_size_nodata() )){
            return true ;
        }
        ByteBuffer buf=ByteBuffer.wrap(dt);
        this.w=buf.getInt();
        this.h=buf.getInt();
        this.bpp=buf.getInt();
        this.flag=buf.getInt();
        this.x0=buf.getInt();
        this.y0=buf.getInt();
        this.hs=buf.getInt();
        this.vs=buf.getInt();
        this.angle=buf.getFloat();
        this.cw=buf.getInt();
        this.cs=buf.getInt();
        for(int i=0;i<this.prm.length;i++){this.prm[i]=buf.getFloat();}
        return false;
    }
    
    /**
     * Writes the 76 bytes at the start of dt. The returned buffer's position is 76.
     */
    public ByteBuffer fillout(byte[] dt){
        if((dt==null)||(dt.length<ttf2_image_roi_param.get_size_nodata() )){
            return null;
        }
        ByteBuffer buf=ByteBuffer.wrap(dt);
        buf.putInt(this.w);
        buf.putInt(this.h);
        buf.putInt(this.bpp);
        buf.putInt(this.flag);
        buf.putInt(this.x0);
        buf.putInt(this.y0);
        buf.putInt(this.hs);
        buf.putInt(this.vs);
        buf.putFloat(this.angle);
        buf.putInt(this.cw);
        buf.putInt(this.cs);
        for(int i=0;i<this.prm.length;i++){buf.putFloat(this.prm[i]);}       
        return buf;
    }
}
