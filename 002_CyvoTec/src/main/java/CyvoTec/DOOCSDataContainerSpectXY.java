/*
 * Plots one channel's spectrum against a reference channel's spectrum, pairing them by position t.
 * For each sample t of the reference, X is the reference's value at t and Y is this container's
 * value at t. The reference is the plot's first reference channel, looked up in init. Y
 * auto-scaling, hit-testing and drawing walk the reference samples in order. They skip positions
 * outside this container's own span and outside the plot's spectrum selection. On log axes, values
 * become log10, and non-positive values become -20, before tr turns them into pixels.
 */
package CyvoTec;

import JalveZo.DOOCSParameter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.io.PrintStream;
import java.util.Locale;

import ttf.doocs.clnt.EqData;

/**
 * 
 * Shows spectrum of DOOCSDataContainer data as Y versus specified reference channel
 * 
 */
public class DOOCSDataContainerSpectXY extends DOOCSDataContainerSpect {

    /**
     * Stays null until init finds a reference; most methods then return early, draw nothing or
     * report 0.
     */
    private DOOCSDataContainer refContainer;  // X data

    public DOOCSDataContainerSpectXY(DOOCSChannel ch)  {
        super(ch);
    }

    @Override
    public void dataCallback(EqData dataOut, Object userData) {
        super.dataCallback(dataOut,userData);
    }


    
    @Override
    protected void init() {
        // Reset before the run-mode check, so even outside run mode the container shows "no data"
        // and its address description.
        errorMsg = "no data";
        descriptionMsg = facDev2Desc(channel.doocsAdr);
        ea.adr(channel.doocsAdr);
        if ( !channel.plot.doocsRunMode ) return;
        if (ea.isValidFullAdr()) {
                if ( !channel.isRefChannel ) {
                    // For now we try the zero elements otherwise we should find channel with ref index
                    if ( refContainer == null ) {
                        // An already bound reference is kept; any failure here, such as an empty
                        // reference list, leaves it null so a later init can try again.
                        try {
                        refContainer = channel.plot.doocsRefChannels.channels.get(0).dataContainer;
                        } catch (Exception e) {
                            refContainer = null;    
                        }
                    }
                }
        readEGU();}

    }
    
    @Override
    public void readEGU() {
        super.readEGU();
        // The X axis label gets this container's unit text.
        channel.plot.cyvoTecAxisX.eguText = getEguText();
    }

    @Override
    public void autoScaleX(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        // Only widens autoMin/autoMax, comparing as float; it checks the selection but not this
        // container's span.
        if (refContainer == null) return;
        if ( refContainer.hasData && refContainer.data.error() == 0 &&  refContainer.getDataLength()>0 ) {
            for ( int i=0; i < refContainer.getDataLength();++i ) {
                double t = refContainer.getDataOffset() + refContainer.getDataInc()*i;
                if ( channel.plot.cyvoTecSelection.isInSpectRange(t, t)) {
                    double x = refContainer.getYofT(t);
                    if ( xaxis.isLog && (float)x<=0 ) continue;
                    if ( (float)x > xaxis.autoMax ) {
                        xaxis.autoMax = (float)x;
                    }
                    if ( (float)x < xaxis.autoMin ) {
                        xaxis.autoMin = (float)x;
                    }
              }
            }
          }
    }    
    
    @Override
    public void autoScaleY(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        if ( channel.isRefChannel) return;
        // Only points whose X lies in the visible X range count towards the Y scale.
        double xMin = xaxis.actMin;
        double xMax = xaxis.actMax;
        if (hasData && data.error() == 0 && refContainer != null && refContainer.getDataLength()>0 ) {
            double t0Y = getDataOffset();
            // End of this container's span, e.g. offset 0, increment 2, length 5 gives 10; the
            // break below relies on reference positions rising with i.
            double t1Y = t0Y + getDataInc()*getDataLength();
            for ( int i=0; i < refContainer.getDataLength();++i ) {
                double t = refContainer.getDataOffset() + refContainer.getDataInc()*i;
                if ( channel.plot.cyvoTecSelection.isInSpectRange(t, t)) {
                    if ( t<t0Y ) continue;
                    if ( t>t1Y ) break;
                    double y = getYofT(t);
                    double x = refContainer.getYofT(t);
                    if ( x < xMin || x > xMax) continue;
                    if ( yaxis.isLog && y<=0 ) continue;
                    if ( y > yaxis.autoMax ) {
                        yaxis.autoMax = y;
                    }
                    if ( (float)y < yaxis.autoMin ) {
                        yaxis.autoMin = y;
                    }
              }
            }
          }
    }

    
    @Override
    public double getXData(int idx) {
        if (refContainer == null) return 0;
        // Reports the reference's value at the same index, or 0 without a reference or past its
        // length.
        if ( idx > refContainer.getDataLength() ) return 0;
        return refContainer.getYData(idx);
    }
    
    @Override
    public void findClosestDataPoint(DOOCSFindDataPoint dp,CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        double xmin = xaxis.actMin;
        double xmax = xaxis.actMax;
        double ymin = yaxis.actMin;
        double ymax = yaxis.actMax;
        setTransform(true);
        if (hasValidData()) {
            double y,x;
            // Bounds move to log space so they compare with the log-mapped points below.
            if (xaxis.isLog) {xmin=Math.log10(xmin);xmax=Math.log10(xmax);}
            if (yaxis.isLog) {ymin=Math.log10(ymin);ymax=Math.log10(ymax);}
            int len = getDataLength();
            // A single sample is shown as a horizontal line, so both ends at the left and right
            // axis edge are offered as hits with the sample's Y.
            if (len <= 1) {
                float f= (float)getYData(0);
                x = xaxis.actMin;
                if (xaxis.isLog) {if (x<=0) x=-20; else x=Math.log10(x);}
                xmax = xaxis.actMax;
                if (xaxis.isLog) {if (xmax<=0) xmax=-20; else xmax=Math.log10(xmax);}
                y=f;
                if (yaxis.isLog) {if (y<=0) y=-20; else y=Math.log10(y);}
                pt_s.setLocation(x,y);
                tr.transform(pt_s,pt);
                int x1 = (int)(pt.getX());
                int y1 = (int)(pt.getY());
                pt_s.setLocation(xmax,y);
                tr.transform(pt_s,pt);
                int x2 = (int)(pt.getX());
                // Both hits carry the same data coordinates, the left edge X and the sample Y.
                dp.find(x1,y1,x,y,0,getLocationAdr(0),getStatusMsg(0),channel,""); 
                dp.find(x2,y1,x,y,0,getLocationAdr(0),getStatusMsg(0),channel,""); 
            } else if (len > 1 && refContainer != null) {
                double t0Y = getDataOffset();
                double t1Y = t0Y + getDataInc()*getDataLength();
                for ( int i=0; i < refContainer.getDataLength();++i ) {
                    double t = refContainer.getDataOffset() + refContainer.getDataInc()*i;
                    if ( channel.plot.cyvoTecSelection.isInSpectRange(t, t)) {
                        if ( t<t0Y ) continue;
                        if ( t>t1Y ) break;
                        y = getYofT(t);
                        x = refContainer.getYofT(t);
                        if (xaxis.isLog) {if (x<=0) x=-20; else x=Math.log10(x);}
                        if (yaxis.isLog) {if (y<=0) y=-20; else y=Math.log10(y);}
                        pt_s.setLocation(x,y);
                        tr.transform(pt_s,pt);
                        int x2 = (int)(pt.getX());
                        int y2 = (int)(pt.getY());
                        // Only points inside the visible, possibly log-mapped, axis box are
                        // offered to dp.
                        if (x>=xmin && x<=xmax && y>=ymin && y<=ymax )
                            dp.find(x2,y2,x,y,0,getLocationAdr(i),getStatusMsg(i),channel,"");                            
                    }
                }    
            }
        }
    }
   
    
    
    @Override
    public String getToolTipText(double dataX,double dataY,double sigmaY,String adrString,String yExtra,Color fg) {
        double x,y;
        String xEgu = "";
        // Hit coordinates arrive in log space on log axes and are turned back with 10^value.
        if ( channel.plot.cyvoTecAxisY.isLog ) y = Math.pow(10,dataY); else { y = dataY;}
        if ( channel.plot.cyvoTecAxisX.isLog ) x = Math.pow(10,dataX); else { x = dataX;}
        if ( refContainer != null ) xEgu = refContainer.eguText;
        // The mask drops alpha so the colour prints as six hex digits.
        String tfg = String.format("style='color:#%06X;'",Integer.valueOf(fg.getRGB() & 0x00ffffff));
        String tcol = String.format("<span style='color:#%06X;'>&#9679;&nbsp;</span>",Integer.valueOf(channel.lineColor.getRGB() & 0x00ffffff)); 
        // With the cross cursor shown, the tooltip gives differences from the cross position
        // instead of absolute values.
        if ( channel.plot.crossDP.isCrossVisible() ) return String.format(Locale.ENGLISH,"<html><div %s>%s &Delta;X=%g %s &nbsp;<br/>%s &Delta;Y=%g %s &nbsp;<br/> %s : %s &nbsp;</div></html>",
                                tfg,tcol,
                                 (x-channel.plot.crossDP.getDataX()),xEgu,
                                 tcol,(y-channel.plot.crossDP.getDataY()),eguText,
                                 yExtra,adrString);
        else { 
            if ( eguText.startsWith("[dBm]") ) {
                // dBm to watts: 10^(y/10) milliwatts divided by 1000, e.g. y = 30 gives 1000 mW,
                // which is 1 W.
                String eng = DOOCSParameter.convertToEngineering(Math.pow(10,y/10)/1000,2);
                return String.format(Locale.ENGLISH,"<html><div %s>%s X=%g %s &nbsp;<br/>%s Y=%g %s = %sW&nbsp;<br/> %s : %s &nbsp;</div></html>",
                                tfg,tcol,x,xEgu,
                                tcol,y,eguText,eng,yExtra,adrString);
            } else return String.format(Locale.ENGLISH,"<html><div %s>%s X=%g %s &nbsp;<br/>%s Y=%g %s &nbsp;<br/> %s : %s &nbsp;</div></html>",
                                tfg,tcol,x,xEgu,
                                tcol,y,eguText,yExtra,adrString);
        }
    }
    
    
    @Override
    void paintComponent(Graphics g,CyvoTecAxis xaxis,CyvoTecAxis yaxis) {
        Graphics2D offScreenGraphics;
        if (channel.plot.getPersistanceMode()) {if ((offScreenGraphics=channel.plot.getOffscreenGraphics())!=null) g=offScreenGraphics;}
        setTransform(false);
        // Draws only when persistence is off or no offscreen image exists; otherwise this call
        // just sets the transform and lastRedraw.
        if ((!channel.plot.getPersistanceMode()) || (channel.plot.getOffscreenGraphics()==null)) {
            synchronized(channel.plot.SyncLock) {
                // Holding SyncLock keeps drawing from interleaving with data updates that take the
                // same lock.
                drawData(g,xaxis,yaxis,channel.lineColor);
                wasCleared = false;
            }
        }
        if (hasData) lastRedraw=System.currentTimeMillis();
    }

    @Override
    protected void drawData(Graphics g, CyvoTecAxis xaxis,CyvoTecAxis yaxis,Color col) {
        if ( channel.isRefChannel) return;
        int x2=0,y2=0,x0=0,y0,x1,y1;
        Point2D po = new Point2D.Double();
        Graphics2D g2d = (Graphics2D)g;
        g2d.setColor(col);
        g2d.setStroke(channel.strokeSize);
        Rectangle clip = g.getClipBounds();
        if (hasData == false || data.error() != 0) return;
        // A received comment replaces the description once dataLength[0] is positive.
        if ( dataLength[0] > 0 && comment != null && comment.length() > 0 ) descriptionMsg = comment; 
        if (refContainer == null) return;
        double t0Y = getDataOffset();
        double t1Y = t0Y + getDataInc()*getDataLength();
        double t = refContainer.getDataOffset();
        if ( refContainer.getDataLength()>0 ) {
            double x = refContainer.getYofT(t);
            double y;
            // The baseline for drawDataPoint is the bottom of a log Y axis, or Y = 0 on a linear
            // axis.
            if (yaxis.isLog) y = Math.log10(yaxis.actMin); else y = 0;
            po.setLocation(x,y);
            tr.transform(po,pt);
            y0=(int)(pt.getY());
            if (xaxis.isLog) {if (x<=0) x=-20; else x=Math.log10(x);}
            y = getYofT(t);
            if (yaxis.isLog) {if (y<=0) y=-20; else y=Math.log10(y);}
            // The start point comes from the first reference sample, without the span or selection
            // checks applied in the loop.
            pt_s = new Point2D.Double();
            pt_s.setLocation(x,y);
            tr.transform(pt_s,pt);
            x1=(int)(pt.getX());
            y1=(int)(pt.getY());
            // Starts at 1 because sample 0 is the start point; each accepted sample draws a
            // segment from the previous accepted point.
            for (int i=1;i<refContainer.getDataLength();++i) {
                t = refContainer.getDataOffset() + refContainer.getDataInc()*i;
                if ( t<t0Y ) continue;
                if ( t>t1Y ) break;
                if ( channel.plot.cyvoTecSelection.isInSpectRange(t,t) ) {
                    y = getYofT(t);
                    x = refContainer.getYofT(t);
                    if (xaxis.isLog) {if (x<=0) x=-20; else x=Math.log10(x);}
                    if (yaxis.isLog) {if (y<=0) y=-20; else y=Math.log10(y);}
                    pt_s.setLocation(x,y);
                    tr.transform(pt_s,pt);
                    x2=(int)(pt.getX());
                    y2=(int)(pt.getY());
                    // A segment is skipped only when both ends lie left of the clip or both lie
                    // right of it.
                    if ( clip == null || ((x1 >= clip.x || x2 >= clip.x ) && (x1 <= clip.x+clip.width || x2 <= clip.x+clip.width) ) )
                          drawDataPoint(g2d,x1,y1,x2,y2,y0,false,false,false);
                    x1 = x2;
                    y1 = y2;
                    x0 = x2-x1;
                }
            }
            drawDataPoint(g2d,x1,y1,x2+x0,y2,y0,false,false,false);
        }
        wasCleared = false;
    }
    
 
    /**
     * This routine writes the data to the provided stream.
     * 
     * @param stream the print stream
     */
    @Override
    public void print(PrintStream stream) {
        if ( stream == null || refContainer == null) return;
        EqData xyData = new EqData();
        // Filled with one (x, y) pair per reference sample, with no span or selection filter,
        // unlike drawing.
        xyData.set_type(102);
        for ( int i=0; i < refContainer.getDataLength();++i ) {
            double t = refContainer.getDataOffset() + refContainer.getDataInc()*i;           
            float x = (float)refContainer.getYofT(t);
            float y = (float)getYofT(t);
            xyData.set(x, y, i);
        }
        // The header names the reference address, then "versus", then this channel's address.
        xyData.saveToStream(stream, refContainer.channel.doocsAdr + " versus " + channel.doocsAdr);
        xyData.free();        
    }    
    
    
    /**
     * just print data for debugging
     * @param fileName the filename to write to, if null or empty - shows the data in console
     */
    @Override
    public void print(String fileName) {
                int i;
                double t,x,y;
                if (refContainer==null) return;
                // An empty or null name prints raw Y values, raw reference values, then paired
                // points inside this container's span.
                if (fileName == null || fileName.length()<1) {
                    System.out.println("###Data of "+channel.doocsAdr+"; Description="+getStatusMsg(0));
                    for (i=0;i<getDataLength();++i) {
                        y = getYData(i);
                        System.out.println(""+i+" "+y);
                    }
                    if (refContainer!=null) {
                        System.out.println("###Ref Data of "+refContainer.channel.doocsAdr+"; Description="+refContainer.getStatusMsg(0));
                        for (i=0;i<refContainer.getDataLength();++i) {
                            x = refContainer.getYData(i);
                            System.out.println(""+i+" "+x);
                        }
                        System.out.println("###X/Y Data of "+refContainer.channel.doocsAdr+" versus "+channel.doocsAdr+"; Description="+getStatusMsg(0));
                    }
                    if ( mathResult != null && mathResult.length()>2 )
                            System.out.println("###Math result = " + mathResult);
                    double t0Y = getDataOffset();
                    double t1Y = t0Y + getDataInc()*getDataLength();
                    for (i=0;i<refContainer.getDataLength();++i) {
                            t = refContainer.getDataOffset() + refContainer.getDataInc()*i;
                            if ( t<t0Y ) continue;
                            if ( t>t1Y ) break;
                            float xf = (float)refContainer.getYofT(t);
                            float yf = (float)getYofT(t);
                            System.out.println("t="+t+" X="+xf+" Y="+yf);
                    }
                } else {
                    // try-with-resources closes the file; failures are only reported on standard
                    // error.
                    try (PrintStream ps = new PrintStream(fileName)) {
                        print(ps);
                        } catch (Exception ex) {System.err.println("DOOCSDataContainerSpectXY: " + ex); }
                }

    }

}
