/*
 * Supplies one plot trace whose y values are an array read from a file and whose x values are the
 * array indexes, optionally labelled with location names. The constructor resolves the channel's
 * DOOCS address, loads the labels from a "file:" path or from a DOOCS reference address,
 * optionally reads the unit text, and does a first read of the channel address. update() then
 * reloads the array from the file under the plot's SyncLock whenever the file is newer than the
 * last load, and sets dataLength. The scaling, label and drawing methods all read dataLength and
 * data, so they reflect the latest update().
 */
package CyvoTec;

import JalveZo.DOOCSParameter;
import JalveZo.ShowException;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;

public class DOOCSDataContainerLocationFile extends DOOCSDataContainer
{
    protected EqAdr refAdr;
    /**
     * Location names for the x indexes, read by getXString when hasLocStrings is set.
     */
    protected EqData dataLocStrings;
    /**
     * Set only when the labels loaded without an exception and, for a DOOCS reference, with error
     * code 0.
     */
    protected boolean hasLocStrings=false;    
    protected File file;
    /**
     * Load time in whole seconds since the epoch; starting at 0 makes the first update() read the
     * file.
     */
    protected long lastModified;
    /**
     * Point count from the last successful file read, forced to at least 1 after such a read; it
     * stays 0 until then.
     */
    int dataLength;
    
    /**
     * Gray with alpha 60 of 255.
     */
    protected Color bgColor;

    
    public DOOCSDataContainerLocationFile(DOOCSChannel ch,File f){
        super(ch);
        
        file=f;
        lastModified=0;
        channel=ch;
        
        color=new Color(0, 0, 0);
        bgColor=new Color(128,128,128,60);
        pt=new Point();
        ea=new EqAdr(ch.doocsAdr);
        dataLocStrings=new EqData();
        eq=new EqCall();
        descriptionMsg=facDev2Desc(channel.doocsAdr);

        //get meta data from DOOCS server
        if(ch.plot.doocsRefAdr!=null && ch.plot.doocsRefAdr.length()>6){
            if(ch.plot.doocsRefAdr.startsWith("file:")){
                try {
                    dataLocStrings.init();
                    dataLocStrings.set_type(103);
                    // Strips the five-character "file:" prefix, so "file:/a/loc.txt" reads
                    // "/a/loc.txt".
                    dataLocStrings.set_from_file(ch.plot.doocsRefAdr.substring(5));
                    errorMsg="";
                    hasLocStrings=true;
                } catch (Exception e){
                    errorMsg=String.format("Read ERROR : %s",e.getMessage());
                };
            } else {
                refAdr=new EqAdr(ch.plot.doocsRefAdr);
                // Keeps the text from the first slash at index 1 or later, e.g. "F/D/L/P" gives
                // "/D/L/P".
                descriptionMsg=ch.plot.doocsRefAdr.substring(ch.plot.doocsRefAdr.indexOf("/", 1));
                try {
                    dataLocStrings.init();
                    int sysMask=channel.plot.sysMask;
                    // The system mask is applied only when it is nonzero.
                    if(sysMask!=0) ed.set(sysMask);

                    eq.get(refAdr,ed,dataLocStrings);

                    if(dataLocStrings.error()==0) {
                        hasLocStrings=true;
                        if(ch.doocsReadEGU) {
                            EqAdr eaa=new EqAdr(ch.doocsAdr);
                            // The unit is asked for at the first label's location, with the
                            // property part taken from "///.EGU".
                            eaa.set_location(dataLocStrings.get_string_arg(0));
                            eaa.merge("///.EGU");
                            try {
                                data.init();
                                data.set_type(16);
                                eq.get(eaa, ed, data);
                                if(data.error()==0){
                                    // Brackets the unit, e.g. "dBm" becomes "[dBm]", which is the
                                    // form getToolTipText tests for.
                                    eguText="["+data.get_string_arg().trim()+"]";
                                } else {
                                    eguText=data.get_string();
                                }
                            }catch(Exception e){
                                errorMsg="EGU read error";
                            }
                        }
                    } else {
                        hasLocStrings=false;
                    }
                } catch (Exception e){
                    hasLocStrings=false;
                }
            }
        }        
        
        //now get the array or data as string
        try {
            data.init();
            int sysMask=channel.plot.sysMask;
            if(sysMask!=0) ed.set(sysMask);
            if(channel.plot.doocsRefAdr!=null && channel.plot.doocsRefAdr.length()>6){
                // The type code depends on whether a reference address is set; update() makes the
                // same choice.
                data.set_type(100);
            } else {
                data.set_type(103); //get as locations - long
            }

            eq.get(ea,ed,data);

            int i=data.error();
            // An array read without error but with no elements switches the channel to plain line
            // style.
            if(i==0 && data.array_length()==0){
                channel.lineStyle=DOOCSChannel.LineStyle.Line;
            }
            errorMsg="";
            // hasData is set even when data reports an error; hasValidData also checks the error
            // code.
            hasData=true;
        }catch(Exception e){
            errorMsg="read data error";
            hasData=false;
        }
    }

    @Override
    void startMonitoring() {
    }

    void cancel() {
        super.cancel();
        // Releases the labels and clears lastRedraw so a later draw starts fresh.
        dataLocStrings.free();
        lastRedraw=0;
        
    }
    
    //============================================================

    @Override
    public boolean update(){
        String line=null;
        int i=0;
        BufferedReader inputStream=null;
        synchronized(channel.plot.SyncLock){
           try {
                // Compares in whole seconds: the file's modification second must be later than the
                // load second for a reload.
                if (file.lastModified()/1000 > lastModified) {
                    if(channel.plot.doocsRefAdr!=null && channel.plot.doocsRefAdr.length()>6){
                        data.set_type(100);
                    } else {
                        data.set_type(103); //get as locations - long
                    }

                    // The whole array is replaced from the file on each reload.
                    data.set_from_file(file.getAbsolutePath());

                    
                    if(data.error()==0 ){
                        dataLength=data.array_length();
                        // An empty array counts as one point, so scaling and drawing treat it as a
                        // single value.
                        if(dataLength==0) dataLength=1;
                        errorMsg="";
                    }else {
                        // On error the previous dataLength is kept and the message comes from
                        // data.
                        errorMsg=data.get_string_arg();
                    }
                    hasData=true;
                    // Records the current time rather than the file's time.
                    lastModified = System.currentTimeMillis()/ 1000;
                }
                
           } catch (Exception e){
                // On an exception hasData and lastModified keep their values, so the next update()
                // tries again.
                errorMsg=String.format("File Read ERROR! Line=%d : %s",i,line);
           } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch(IOException e){
                    ShowException.show(null,"IOException", e);
                }
           }
        }
        // hasNewData mirrors hasData after every call, whether or not the file was reread.
        hasNewData=hasData;
        return hasData;
    }

    @Override
    public void autoScaleX(CyvoTecAxis xaxis,CyvoTecAxis yaxis){
        int i=1;
        if(hasData){
            i=dataLength;
        }
        // autoMax only grows here while autoMin is reset to 0; with dataLength 500 the x range
        // covers at least 0 to 500.
        if(i>xaxis.autoMax){
             xaxis.autoMax=i;
        }
        xaxis.autoMin=0;
    }

    @Override
    public void autoScaleY(CyvoTecAxis xaxis,CyvoTecAxis yaxis){
         //We can compute the auto scale parameters here
        double xMin=xaxis.actMin;
        double xMax=xaxis.actMax;

        // Only indexes inside the visible x range count, and on a log axis values at or below zero
        // are skipped.
        if(hasData && data.error()==0 && dataLength>0){
            for (int i=0;i<dataLength;i++){
                double x=i;
                if(x<xMin || x>xMax) continue;
                float y;
                if(dataLength==1) {
                    // A single point is read as a scalar value rather than by index.
                    y=data.get_float();
                } else {
                    y=data.get_float(i);
                }
                if(yaxis.isLog && (y<=0.0)) continue;

                if(y>yaxis.autoMax) yaxis.autoMax=y;
                if(y<yaxis.autoMin) yaxis.autoMin=y;
            }
        }
    }

    @Override
    public float[] getSelectedData(){
        return data.get_float_array();
    }

    @Override
    public int getDataLength(){
        return dataLength;
    }

    @Override
    public double getDataInc(){
        // X values are array indexes, one apart.
        return 1 ;
    }

    @Override
    public double getYData(int idx){
        return data.get_float(idx);
    }

    @Override
    public double getXData(int idx){
        return idx;
    }

    @Override
    public String getXString(int idx){
        // Labels take precedence, then strings from a data type 103 read, then the bare index.
        if(idx>=0 && idx<dataLength) {
            if(hasLocStrings){
                return dataLocStrings.get_string_arg(idx);
            } else if(data.type()==103) {
                return data.get_string_arg(idx);
            } else {
                return String.format("%d",idx);
            }
        } else {
            // Outside the range the index is shown only when there is no data; otherwise the label
            // is empty.
            if(dataLength==0){
                 return String.format("%d",idx);
            } else {
                return "";
            }
        }

    }

    @Override
    public String getStatusMsg(int idx){
        // A pending error message replaces the label.
        if(errorMsg.length()>0) return errorMsg;
        return getXString(idx);
    }

    @Override
    public String getToolTipText(double dataX, double dataY, double sigmaY, String adrString, String yExtra, Color fg){
        double y;
        // On a log y axis dataY is a log10 value, so 2 becomes 100.
        if(channel.plot.cyvoTecAxisY.isLog) y=Math.pow(10.0, dataY);
        else y=dataY;

        // Masking to the low 24 bits drops alpha for the six-digit hex colour.
        String tfg=String.format("style='color:#%06X;'",(fg.getRGB()&0xFFFFFF));
        String tcol=String.format("<span style='color:#%06X;'>&#9679;&nbsp;</span>",(channel.lineColor.getRGB()&0xFFFFFF));

        if(eguText.startsWith("[dBm]")) { //convert dBm to W
            // dBm to watts is 10^(y/10)/1000, so 30 dBm gives 1000/1000 = 1 W.
            String eng=DOOCSParameter.convertToEngineering(Math.pow(10, y/10)/1000.0,2);
            return String.format(Locale.ENGLISH,"<html><div %s>%s X=%s &nbsp;<br/>%s Y=%g %s = %sW&nbsp;<br/> %s : %s &nbsp;</div></html>", tfg,tcol,adrString,tcol,y,eguText,eng,yExtra,descriptionMsg);
        } else {
            return String.format(Locale.ENGLISH,"<html><div %s>%s X=%s &nbsp;<br/>%s Y=%g %s &nbsp;<br/> %s : %s &nbsp;</div></html>", tfg,tcol,adrString,tcol,y,eguText,yExtra,descriptionMsg);
        }
    }

    @Override
    public boolean hasValidData(){
        return hasData && (data.error()==0);
    }

    /**
     * Draw the data values over their array index within the visible x range
     * @param g
     * @param xaxis
     * @param yaxis
     * @param col color for this trace
     */
    @Override
    public void drawData(Graphics g,CyvoTecAxis xaxis,CyvoTecAxis yaxis,Color col){
        int x1,y1,x2=0,y2=0,y0;
        double xmin,xmax;
        double x,y;
        int idMin,idMax;

        xmin=xaxis.actMin;
        xmax=xaxis.actMax;

        // The visible x range is rounded to indexes, with the lower end clamped at 0.
        idMin=(int)Math.round(xmin);
        if(idMin<0) idMin=0;

        idMax=(int)Math.round(xmax);

        int iDelta=idMax-idMin;

        // Caps the range at the array end: idMin 10, idMax 600 and dataLength 500 give iDelta 490,
        // indexes 10 to 499.
        if(iDelta+idMin>dataLength){
            iDelta=dataLength-idMin;
        }

        Point2D po=new Point2D.Double();
        Graphics2D g2d=(Graphics2D)g;
        Rectangle clip=g.getClipBounds();

        setTransform(false);

        g2d.setColor(col);

        g2d.setStroke(channel.strokeSize);

        if(hasData && data.error()==0 && dataLength>0){
               x=idMin;
               // The baseline y0 is the screen y of the axis minimum on a log axis or of zero
               // otherwise.
               if(yaxis.isLog) y=Math.log10(yaxis.actMin);
               else y=0;

               po.setLocation(x,y);
               tr.transform(po,pt);
               y0=(int)pt.getY();
                
               if(xaxis.isLog){
                   // Non-positive values on a log axis are placed at -20, far below any visible
                   // decade.
                   if(x<=0) x=-20;
                   else x=Math.log10(x);
               }

               if(dataLength==1) {
                    y=data.get_float();
               } else {
                    // The starting y comes from element 0, not from element idMin.
                    y=data.get_float(0);
               }

               if(yaxis.isLog){
                   if(y<=0) y=-20;
                   else y=Math.log10(y);
               }

               pt_s=new Point2D.Double();
               pt_s.setLocation(x,y);
               tr.transform(pt_s,pt);

               x1=(int)pt.getX();
               y1=(int)pt.getY();

               // A single value is drawn as a level segment from idMin to the right end of the x
               // axis.
               if(dataLength==1){
                   x=xaxis.actMax;
                   if(xaxis.isLog){
                       if(x<=0) x=-20;
                       else x=Math.log10(x);
                   }

                   po.setLocation(x,y);
                   tr.transform(po,pt);
                   y2=(int)pt.getY();
                   x2=(int)pt.getX();

                   drawDataPoint(g2d, x1, y1, x2, y2, y0,false,false,false);
               } else {
                    for (int i=idMin;i<idMin+iDelta;i++){
                        x=i;
                        if(xaxis.isLog){
                            if(x<=0) x=-20;
                            else x=Math.log10(x);
                        }

                        if(dataLength==0) {
                            y=data.get_float();
                        } else {
                            y=data.get_float(i);
                        }

                        if(yaxis.isLog){
                            if(y<=0) y=-20;
                            else y=Math.log10(y);
                        }

                        pt_s.setLocation(x,y);
                        tr.transform(pt_s,pt);

                        x2=(int)pt.getX();
                        y2=(int)pt.getY();

                        // Segments wholly left or right of the clip are not drawn, but the
                        // previous point still advances so the next segment starts correctly.
                        if((x1<clip.x && x2<clip.x) || (x1>clip.x+clip.width && x2>clip.x+clip.width)){
                            x1=x2;
                            y1=y2;
                            continue;
                        }

                        drawDataPoint(g2d, x1, y1, x2, y2, y0,false,false,false);

                        x1=x2;
                        y1=y2;
                    }
                    // After the loop x1,y1 equal x2,y2, so this call ends the trace at the last
                    // point.
                    if(iDelta>0) drawDataPoint(g2d, x1, y1, x2, y2, y0,false,false,false);

               }
        }
    }

}
